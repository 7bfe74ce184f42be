/*
 * Lists the ways a push registration can fail, as enum constants.
 */
package dev.telvatia.ursa.core.push

enum class PushRegistrationError {
    INTERNAL_ERROR,
    NETWORK,
    ACTION_REQUIRED,
    VAPID_REQUIRED,
}
