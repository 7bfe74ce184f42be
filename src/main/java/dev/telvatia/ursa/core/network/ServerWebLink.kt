package dev.telvatia.ursa.core.network

/** Pages of the server's own web interface. */
object ServerWebLink {
    /**
     * The web page of a monitor: the base URL without user info, query, fragment or trailing
     * slash, then /dashboard/<id>. A server behind a path keeps its path.
     */
    fun monitor(baseUrl: String, monitorId: Int): String {
        val base = urlWithoutUserInfo(baseUrl.trim().substringBefore('#').substringBefore('?'))
        return "${base.trimEnd('/')}/dashboard/$monitorId"
    }
}
