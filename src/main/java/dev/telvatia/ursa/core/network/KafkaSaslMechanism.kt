/*
 * Maps the SASL mechanism strings used on the wire to enum entries, each of which keeps its own
 * wire string.
 */
package dev.telvatia.ursa.core.network

enum class KafkaSaslMechanism(val wireValue: String) {
    NONE("None"),
    PLAIN("plain"),
    SCRAM_SHA_256("scram-sha-256"),
    SCRAM_SHA_512("scram-sha-512"),
    AWS("aws"),
    UNSUPPORTED("");

    companion object {
        /**
         * Null becomes NONE, and the match is exact and case-sensitive, so "None" gives NONE but
         * "none" gives UNSUPPORTED.
         */
        fun fromWire(value: String?): KafkaSaslMechanism {
            if (value == null) return NONE
            return entries.firstOrNull { it.wireValue == value } ?: UNSUPPORTED
        }
    }
}
