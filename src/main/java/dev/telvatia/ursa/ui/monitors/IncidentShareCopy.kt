/*
 * Bundles ten strings for composing shared incident text: a heading, state words, field labels,
 * and redacted text.
 */
package dev.telvatia.ursa.ui.monitors

data class IncidentShareCopy(
    val heading: String,
    val active: String,
    val resolved: String,
    val started: String,
    val startUnknown: String,
    val resolvedAt: String,
    val duration: String,
    val message: String,
    val note: String,
    val redacted: String,
)
