package dev.telvatia.ursa.data.model

/**
 * The server-side notification through which the push service reaches this device; id is the
 * server's notification id.
 */
data class ManagedPushNotification(
    val id: Int,
) {
    companion object {
        private val SERVER_ID = Regex("^[A-Za-z0-9_-]{8,128}$")

        /**
         * A push server id is 8 to 128 letters, digits, '_' or '-'; null never is one. It becomes
         * part of preference keys and group names, so nothing else may pass.
         */
        fun isValidServerId(serverId: String?): Boolean = serverId != null && SERVER_ID.matches(serverId)
    }
}
