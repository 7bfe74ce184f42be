package dev.telvatia.ursa.core.storage

/** Screenshot protection policy. */
enum class ScreenshotProtectionMode {
    OFF,

    SENSITIVE,

    /** Fallback for missing or unknown stored values. */
    ALWAYS;

    companion object {
        /**
         * A null or renamed stored value falls back to the strictest mode.
         */
        fun fromStored(value: String?): ScreenshotProtectionMode =
            entries.find { it.name == value } ?: ALWAYS
    }
}
