/*
 * Holds one monitor's interval, retry interval and max retries as non-null values.
 */
package dev.telvatia.ursa.data.repository

data class BulkMonitorEditValues(
    val intervalSeconds: Int,
    val retryIntervalSeconds: Int,
    val maxRetries: Int,
)
