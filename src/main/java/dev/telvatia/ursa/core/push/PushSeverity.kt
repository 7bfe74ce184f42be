package dev.telvatia.ursa.core.push

/**
 * Severity tier of a push. Each tier is mapped to a distinct notification channel.
 *
 * Pushes without a recognised severity fall back to [CRITICAL].
 */
enum class PushSeverity {
    /** Breaks through DND, plays the alarm sound, heads-up banner. */
    CRITICAL,

    /** Plays default sound, heads-up banner. */
    STANDARD,

    /** Status bar only, silent. */
    SILENT,
}
