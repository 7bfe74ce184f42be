package dev.telvatia.ursa.ui.connections

/**
 * Private top-level enum, so only code in this file can name these modes.
 */
private enum class BackupDialogMode { EXPORT, IMPORT }
