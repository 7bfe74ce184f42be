package dev.telvatia.ursa.ui.connections

/**
 * Which backup dialog is open on the servers screen.
 */
internal enum class BackupDialogMode { EXPORT, IMPORT }
