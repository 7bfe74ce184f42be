/*
 * Serializable header name/value pair that can produce a trimmed and validated copy of itself, or
 * null when the copy would be unusable.
 */
package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
data class RequestHeader(
    val name: String,
    val value: String,
) {
    fun normalizedOrNull(): RequestHeader? =
        name.trim().let { trimmedName ->
            value.trim().let { trimmedValue ->
                if (HEADER_NAME.matches(trimmedName) && trimmedValue.isNotEmpty() && '\r' !in trimmedValue && '\n' !in trimmedValue) {
                    RequestHeader(trimmedName, trimmedValue)
                } else {
                    null
                }
            }
        }

    private companion object {
        /**
         * Allows only one or more token characters, so empty names and names with spaces or colons
         * fail.
         */
        val HEADER_NAME = Regex("^[!#\$%&'*+.^_`|~0-9A-Za-z-]+$")
    }
}
