/*
 * Gives the outcome of checking one import row; only READY rows count in readyRows.
 */
package dev.telvatia.ursa.core.network

enum class MonitorImportStatus { READY, REVIEW_REQUIRED, DUPLICATE, UNSUPPORTED, INVALID }
