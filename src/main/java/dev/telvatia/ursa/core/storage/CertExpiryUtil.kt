/*
 * Works out a certificate's expiry time.
 */
package dev.telvatia.ursa.core.storage

import java.time.Instant
import java.time.format.DateTimeParseException

object CertExpiryUtil {
    /**
     * One day in milliseconds, as a Long.
     */
    private const val DAY_MILLIS = 24L * 60L * 60L * 1_000L

    /**
     * The expiry in epoch millis: [validTo] when it is ISO-8601 text, else [nowMillis] plus
     * [daysRemaining] whole days, else null.
     */
    fun resolveValidToMillis(validTo: String?, daysRemaining: Int?, nowMillis: Long): Long? {
        if (!validTo.isNullOrBlank()) {
            try {
                // Instant.parse accepts only an instant in UTC form ending in Z. A local date-time
                // or an offset form fails and falls through to the day count.
                return Instant.parse(validTo.trim()).toEpochMilli()
            } catch (e: DateTimeParseException) {
                // Unreadable text: the day count decides.
            }
        }
        // The Int is widened by the Long multiplication, so large day counts do not overflow Int.
        // For 3 days at nowMillis 1_000, the result is 259_201_000. A negative count gives a time
        // in the past.
        return daysRemaining?.let { nowMillis + it * DAY_MILLIS }
    }
}
