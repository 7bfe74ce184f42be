package dev.telvatia.ursa.data.repository

/** Field edits to apply to each selected monitor. null = leave as-is. */
data class BulkMonitorEdit(
    val intervalSeconds: Int? = null,
    val retryIntervalSeconds: Int? = null,
    val maxRetries: Int? = null,
) {
    /** True if at least one field is being changed and every changed field is in range. */
    val isValid: Boolean
        get() {
            val values = listOf(intervalSeconds, retryIntervalSeconds, maxRetries)
            // An edit with every field null would change nothing, so it is rejected.
            if (values.all { it == null }) return false
            if (intervalSeconds != null && intervalSeconds < 1) return false
            if (retryIntervalSeconds != null && retryIntervalSeconds < 1) return false
            // maxRetries accepts 0 through 100 inclusive, while both intervals only need to be at
            // least 1.
            if (maxRetries != null && (maxRetries < 0 || maxRetries > 100)) return false
            return true
        }
}
