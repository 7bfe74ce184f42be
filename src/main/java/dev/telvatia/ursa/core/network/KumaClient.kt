/*
 * Keeps one live Socket.IO session with a monitoring server and turns what it pushes into state
 * flows. openSocket wires each server event to a handler that rebuilds the matching flow, and
 * publishMonitors merges raw monitors, latest beats and 24 h uptimes into monitors. Callers run
 * connect first, then login or loginByToken. Outgoing events go through call, request, mutation or
 * succeeded, each awaiting the server's ack with a timeout. The stored token lets onConnected sign
 * in again after a reconnect, and disconnect tears down the socket and its HTTP client.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.CertInfo
import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.data.model.KumaNotification
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.data.model.MonitorChartPoint
import dev.telvatia.ursa.data.model.MonitorStatus
import dev.telvatia.ursa.data.model.RequestHeader
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import java.io.IOException
import java.net.URI
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * The Socket.IO connection to one monitoring server at [url]. [insecure] accepts any TLS
 * certificate for this connection only; [headers] go on every request of the handshake.
 * The flows hold what the server has pushed since the sign-in; the suspend functions send one
 * event each and wait at most [ACK_TIMEOUT_MS] for the server's answer.
 */
class KumaClient(
    private val url: String,
    private val insecure: Boolean,
    private val headers: List<RequestHeader>,
) {
    /**
     * On success the state moves Disconnected, Connecting, Connected, Authenticated. Error comes
     * from a connect error or a close by the server, and AuthenticationFailed from a refused
     * sign-in.
     */
    private val _state = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val state: StateFlow<ConnectionState> = _state.asStateFlow()

    private val _failure = MutableStateFlow<ConnectionFailureReason?>(null)

    /** Why the connection or the sign-in last failed; null while nothing has failed. */
    val failure: StateFlow<ConnectionFailureReason?> = _failure.asStateFlow()

    /**
     * Replaced whole on each "info" event; an empty version string is kept as null.
     */
    private val _compatibility = MutableStateFlow(KumaCompatibility())
    val compatibility: StateFlow<KumaCompatibility> = _compatibility.asStateFlow()

    private val _monitors = MutableStateFlow<Map<Int, Monitor>>(emptyMap())

    /** Monitors by id, with the status and ping of their latest heartbeat and their 24 h uptime. */
    val monitors: StateFlow<Map<Int, Monitor>> = _monitors.asStateFlow()

    /**
     * disconnect sets this and notificationListReady back to false, so a new session waits for
     * fresh lists.
     */
    private val _monitorListReady = MutableStateFlow(false)

    /** True once the server has sent its whole monitor list after the sign-in. */
    val monitorListReady: StateFlow<Boolean> = _monitorListReady.asStateFlow()

    private val _notificationListReady = MutableStateFlow(false)

    /** True once the server has sent its notification list after the sign-in. */
    val notificationListReady: StateFlow<Boolean> = _notificationListReady.asStateFlow()

    private val _beatHistory = MutableStateFlow<Map<Int, List<Heartbeat>>>(emptyMap())

    /** The latest heartbeats of each monitor, oldest first, at most [HISTORY_LIMIT] each. */
    val beatHistory: StateFlow<Map<Int, List<Heartbeat>>> = _beatHistory.asStateFlow()

    /**
     * Holds up to 64 beats for slow collectors and drops the oldest when full, so tryEmit on the
     * event thread never suspends. With no collector, a beat is simply lost.
     */
    private val _heartbeats = MutableSharedFlow<Heartbeat>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** Each heartbeat as the server sends it live. */
    val heartbeats: SharedFlow<Heartbeat> = _heartbeats.asSharedFlow()

    /**
     * Certificate details by monitor id; each "certInfo" event adds or replaces one entry, and
     * entries stay across disconnect.
     */
    private val _certs = MutableStateFlow<Map<Int, CertInfo>>(emptyMap())
    val certs: StateFlow<Map<Int, CertInfo>> = _certs.asStateFlow()

    /**
     * Replaced whole, keyed by id, on each "maintenanceList" event.
     */
    private val _maintenances = MutableStateFlow<Map<Int, MaintenanceDraft>>(emptyMap())
    val maintenances: StateFlow<Map<Int, MaintenanceDraft>> = _maintenances.asStateFlow()

    private val _notifications = MutableStateFlow<List<KumaNotification>>(emptyList())
    val notifications: StateFlow<List<KumaNotification>> = _notifications.asStateFlow()

    // Raw monitor objects, latest beats and uptimes; monitors is rebuilt from them on every change.
    // All three are only touched on the socket's event thread.
    private var rawMonitors: Map<Int, JSONObject> = emptyMap()
    private val latestBeats = HashMap<Int, Heartbeat>()
    private val uptimes = HashMap<Int, Double>()

    /**
     * Volatile because the socket's event thread reads socket and token while callers' coroutines
     * set them.
     */
    @Volatile
    private var socket: Socket? = null

    /**
     * Kept so disconnect can shut down the threads of the client that openSocket built.
     */
    @Volatile
    private var http: OkHttpClient? = null

    /** The token of the last successful sign-in, sent again after the socket reconnects. */
    @Volatile
    private var token: String? = null

    /**
     * Opens the connection and waits until it is made or has failed; true when connected.
     * A connection that drops later is made again by itself.
     */
    suspend fun connect(): Boolean {
        val current = socket
        // An open connection is reused. A socket that exists but has dropped is connected again
        // rather than rebuilt.
        if (current != null && current.connected()) return true
        _failure.value = null
        // Set before connecting so the wait below sees the outcome of this attempt, not a
        // Connected or Error left from an earlier one.
        _state.value = ConnectionState.Connecting
        (current ?: openSocket().also { socket = it }).connect()
        // Suspends until a handler moves the state on: Connected through onConnected, or Error
        // through a connect error. Authenticated or AuthenticationFailed also end the wait and
        // count as connected.
        val settled = _state.first { it != ConnectionState.Connecting }
        return settled != ConnectionState.Error && settled != ConnectionState.Disconnected
    }

    /** Signs in with a password; gives the session token, or null when refused or not answered. */
    suspend fun login(username: String, password: String): String? {
        // A missing answer returns null without changing the sign-in state; request records
        // SERVER_UNREACHABLE if no other failure was set.
        val reply = request("login", JSONObject().put("username", username).put("password", password))
            ?: return null
        // A token counts only when ok is true and the token is non-empty. For example, {ok: true,
        // token: ""} is handled as a refusal.
        val newToken = reply.optString("token").takeIf { reply.optBoolean("ok") && it.isNotEmpty() }
        signedIn(newToken)
        return newToken
    }

    /**
     * Signs in with the token of an earlier sign-in; false when refused or not answered. A token
     * that is not answered is sent again once the socket connects.
     */
    suspend fun loginByToken(token: String): Boolean {
        // Without an answer the token is still stored, so onConnected sends it once the socket
        // connects.
        val reply = request("loginByToken", token) ?: return false.also { this.token = token }
        // A refused token is dropped and the state becomes AuthenticationFailed.
        signedIn(token.takeIf { reply.optBoolean("ok") })
        return reply.optBoolean("ok")
    }

    /** Closes the connection for good; the flows keep their last values. */
    fun disconnect() {
        // The token is cleared first so no later reconnect signs in again. off() removes every
        // handler so no late event updates the flows.
        token = null
        socket?.let {
            it.off()
            it.disconnect()
        }
        socket = null
        // Stops the client's dispatcher threads; the next connect builds a new client through
        // openSocket.
        http?.dispatcher()?.executorService()?.shutdown()
        http = null
        _monitorListReady.value = false
        _notificationListReady.value = false
        _state.value = ConnectionState.Disconnected
    }

    /** Up/down counts and average ping per time slice of the last [hours]; throws when refused. */
    suspend fun getChartData(monitorId: Int, hours: Int): List<MonitorChartPoint> {
        // monitorId and hours go as two arguments. A refusal or a missing data array becomes an
        // IOException carrying the server's msg.
        val reply = call("getMonitorChartData", monitorId, hours)
        val data = reply.optJSONArray("data")
        if (!reply.optBoolean("ok") || data == null) throw IOException(reply.optString("msg", "No chart data"))
        // A null or missing avgPing stays null instead of reading as NaN.
        return data.objects().map {
            MonitorChartPoint(
                up = it.optLong("up"),
                down = it.optLong("down"),
                avgPing = if (it.isNull("avgPing")) null else it.optDouble("avgPing"),
                timestamp = it.optLong("timestamp"),
            )
        }
    }

    /** Ids of the notifications that the monitor sends to, or null when it could not be read. */
    suspend fun monitorNotificationIds(monitorId: Int): Collection<Int>? {
        // notificationIDList maps id text to a flag, and only true entries with a numeric key
        // count. For example, {"3": true, "5": false, "x": true} gives {3}.
        val list = monitorJson(monitorId)?.optJSONObject("notificationIDList") ?: return null
        return list.keys().asSequence()
            .filter { list.optBoolean(it) }
            .mapNotNull { it.toIntOrNull() }
            .toSet()
    }

    /** The monitor as the server keeps it, or null when it is unknown or not answered. */
    suspend fun getMonitor(monitorId: Int): JsonObject? =
        monitorJson(monitorId)?.let { Json.parseToJsonElement(it.toString()).jsonObject }

    /** Adds a monitor from a payload without "id"; the result carries the new id. */
    suspend fun addMonitor(payload: JsonObject): MonitorMutationResult = mutation("add", JSONObject(payload.toString()))

    /** Replaces the monitor that the payload's "id" names with the payload. */
    suspend fun editMonitor(payload: JsonObject): MonitorMutationResult =
        mutation("editMonitor", JSONObject(payload.toString()))

    /**
     * True only when the server answers with ok; a down or silent connection gives false.
     */
    suspend fun pauseMonitor(monitorId: Int): Boolean = succeeded("pauseMonitor", monitorId)

    suspend fun resumeMonitor(monitorId: Int): Boolean = succeeded("resumeMonitor", monitorId)

    /** Deletes a monitor; a group's children go with it when [deleteChildren], else move to the top. */
    suspend fun deleteMonitor(monitorId: Int, deleteChildren: Boolean): MonitorMutationResult =
        mutation("deleteMonitor", monitorId, deleteChildren)

    /** The monitor's heartbeats of the last [hours], oldest first; throws when refused. */
    suspend fun getMonitorBeats(monitorId: Int, hours: Int): List<Heartbeat> =
        beats(call("getMonitorBeats", monitorId, hours))

    /** Heartbeats that changed a status, newest first, of one monitor or of all when null. */
    suspend fun importantHeartbeats(monitorId: Int? = null): List<Heartbeat> =
        beats(call("getImportantHeartbeats", monitorId))

    suspend fun pauseMaintenance(id: Int): Boolean = succeeded("pauseMaintenance", id)

    suspend fun resumeMaintenance(id: Int): Boolean = succeeded("resumeMaintenance", id)

    suspend fun deleteMaintenance(id: Int): Boolean = succeeded("deleteMaintenance", id)

    /**
     * Builds the socket and registers every event handler but does not connect. forceNew gives
     * this socket its own manager. Polling and WebSocket both go through the one OkHttp client, so
     * its timeouts and insecure trust apply to each.
     */
    private fun openSocket(): Socket {
        val client = httpClient().also { http = it }
        val options = IO.Options().apply {
            callFactory = client
            webSocketFactory = client
            forceNew = true
            // Headers for which normalizedOrNull gives null are dropped. Repeated names are
            // grouped into one list of values, the shape extraHeaders takes.
            extraHeaders = headers.mapNotNull { it.normalizedOrNull() }
                .groupBy({ it.name }, { it.value })
        }
        val socket = IO.socket(URI.create(url), options)
        socket.on(Socket.EVENT_CONNECT) { onConnected() }
        socket.on(Socket.EVENT_CONNECT_ERROR) { args ->
            _failure.value = failureOf(args.firstOrNull())
            _state.value = ConnectionState.Error
        }
        socket.on(Socket.EVENT_DISCONNECT) {
            // The socket connects again by itself, unless the server closed the session.
            _state.value = if (it.firstOrNull() == "io server disconnect") ConnectionState.Error else ConnectionState.Connecting
        }
        socket.on("info") { args ->
            val info = args.firstOrNull() as? JSONObject ?: return@on
            _compatibility.value = KumaCompatibility(info.optString("version").takeIf(String::isNotEmpty))
        }
        socket.on("monitorList") { args ->
            val list = args.firstOrNull() as? JSONObject ?: return@on
            // An entry is skipped when its value is not an object or its key is not numeric, even
            // if it has an "id"; otherwise "id" wins over the key. The map replaces rawMonitors
            // whole, so a deleted monitor disappears.
            rawMonitors = list.keys().asSequence().mapNotNull { key ->
                val monitor = list.optJSONObject(key) ?: return@mapNotNull null
                monitor.optInt("id", key.toIntOrNull() ?: return@mapNotNull null).let { it to monitor }
            }.toMap()
            publishMonitors()
            // Set after publishing, so a collector that waits for ready already finds the
            // monitors.
            _monitorListReady.value = true
        }
        socket.on("heartbeatList") { args ->
            val id = args.getOrNull(0).asInt() ?: return@on
            // Beats without a usable monitor id are dropped; a payload that is not an array
            // ignores the event.
            val list = (args.getOrNull(1) as? JSONArray)?.objects()?.mapNotNull { it.toHeartbeat() } ?: return@on
            _beatHistory.update { history ->
                val kept = if (args.getOrNull(2) == true) list else history[id].orEmpty() + list
                history + (id to kept.takeLast(HISTORY_LIMIT))
            }
            // The batch's last beat sets the monitor's current status; an empty batch leaves it as
            // it was.
            list.lastOrNull()?.let { latestBeats[id] = it }
            publishMonitors()
        }
        socket.on("heartbeat") { args ->
            val beat = (args.firstOrNull() as? JSONObject)?.toHeartbeat() ?: return@on
            // The history is trimmed to HISTORY_LIMIT and the monitor rebuilt before the beat goes
            // out on heartbeats, so collectors see matching state.
            _beatHistory.update { it + (beat.monitorId to (it[beat.monitorId].orEmpty() + beat).takeLast(HISTORY_LIMIT)) }
            latestBeats[beat.monitorId] = beat
            publishMonitors()
            _heartbeats.tryEmit(beat)
        }
        socket.on("uptime") { args ->
            val id = args.getOrNull(0).asInt() ?: return@on
            // The value is the third argument; a non-number drops the event.
            val value = (args.getOrNull(2) as? Number)?.toDouble() ?: return@on
            // Only the 24-hour figure is kept; the other periods, named by the second argument,
            // are ignored.
            if (args.getOrNull(1).asInt() == 24) {
                uptimes[id] = value
                publishMonitors()
            }
        }
        socket.on("certInfo") { args ->
            val id = args.getOrNull(0).asInt() ?: return@on
            // The certificate arrives as an object or as JSON text; text that does not parse drops
            // the event.
            val cert = when (val raw = args.getOrNull(1)) {
                is JSONObject -> raw
                is String -> runCatching { JSONObject(raw) }.getOrNull()
                else -> null
            } ?: return@on
            // A missing daysRemaining stays null rather than reading as 0.
            val info = CertInfo(
                valid = cert.optBoolean("valid"),
                validTo = cert.stringOrNull("validTo"),
                daysRemaining = if (cert.isNull("daysRemaining")) null else cert.optInt("daysRemaining"),
                issuer = cert.stringOrNull("issuer"),
                subject = cert.stringOrNull("subject"),
            )
            _certs.update { it + (id to info) }
        }
        socket.on("maintenanceList") { args ->
            val list = args.firstOrNull() as? JSONObject ?: return@on
            _maintenances.value = list.keys().asSequence().mapNotNull { key ->
                val item = list.optJSONObject(key) ?: return@mapNotNull null
                // Same key rules as monitorList: a non-numeric key skips the entry, and otherwise
                // "id" wins.
                val id = item.optInt("id", key.toIntOrNull() ?: return@mapNotNull null)
                id to MaintenanceDraft(
                    id = id,
                    title = item.optString("title"),
                    description = item.optString("description"),
                    active = item.optBoolean("active"),
                    status = item.optString("status"),
                )
            }.toMap()
        }
        socket.on("notificationList") { args ->
            val list = args.firstOrNull() as? JSONArray ?: return@on
            // Replaces the list; non-object entries are skipped, and a missing active counts as
            // true.
            _notifications.value = list.objects().map {
                KumaNotification(
                    id = it.optInt("id"),
                    name = it.optString("name"),
                    active = it.optBoolean("active", true),
                    isDefault = it.optBoolean("isDefault"),
                )
            }
            _notificationListReady.value = true
        }
        return socket
    }

    /**
     * Runs on every connect, including automatic reconnects. Without a stored token the state
     * stays Connected until a login call.
     */
    private fun onConnected() {
        _state.value = ConnectionState.Connected
        // After a reconnect the server knows nothing of the earlier sign-in, so the token goes again.
        val token = token ?: return
        // The answer's ok decides whether the token is kept with Authenticated or cleared with
        // AuthenticationFailed.
        socket?.emit(
            "loginByToken",
            arrayOf<Any>(token),
            Ack { reply -> signedIn(token.takeIf { (reply.firstOrNull() as? JSONObject)?.optBoolean("ok") == true }) },
        )
    }

    /**
     * The one place that stores the token and sets either sign-in outcome; a null token means
     * refused.
     */
    private fun signedIn(token: String?) {
        this.token = token
        if (token != null) {
            _failure.value = null
            _state.value = ConnectionState.Authenticated
        } else {
            _failure.value = ConnectionFailureReason.AUTHENTICATION
            _state.value = ConnectionState.AuthenticationFailed
        }
    }

    private fun publishMonitors() {
        // Rebuilds every monitor from its raw object, latest beat and 24 h uptime. Ids missing
        // from rawMonitors are left out even when beats have arrived for them.
        _monitors.value = rawMonitors.mapValues { (id, raw) -> raw.toMonitor(id, latestBeats[id], uptimes[id]) }
    }

    /**
     * A refused or silent request, or an answer without a monitor object, gives null.
     */
    private suspend fun monitorJson(monitorId: Int): JSONObject? =
        request("getMonitor", monitorId)?.takeIf { it.optBoolean("ok") }?.optJSONObject("monitor")

    /**
     * A down or silent connection becomes ok = false with the exception's message. monitorID is
     * read only when present and not null.
     */
    private suspend fun mutation(event: String, vararg args: Any?): MonitorMutationResult {
        val reply = try {
            call(event, *args)
        } catch (e: IOException) {
            return MonitorMutationResult(ok = false, message = e.message)
        }
        return MonitorMutationResult(
            ok = reply.optBoolean("ok"),
            monitorId = if (reply.isNull("monitorID")) null else reply.optInt("monitorID"),
            message = reply.stringOrNull("msg"),
        )
    }

    private suspend fun succeeded(event: String, vararg args: Any?): Boolean =
        request(event, *args)?.optBoolean("ok") == true

    /**
     * Shared by getMonitorBeats and importantHeartbeats and keeps the server's order; beats
     * without a monitor id are dropped.
     */
    private fun beats(reply: JSONObject): List<Heartbeat> {
        val data = reply.optJSONArray("data")
        if (!reply.optBoolean("ok") || data == null) throw IOException(reply.optString("msg", "No heartbeats"))
        return data.objects().mapNotNull { it.toHeartbeat() }
    }

    /** Like [call], but a connection that is down or silent gives null. */
    private suspend fun request(event: String, vararg args: Any?): JSONObject? =
        try {
            call(event, *args)
        } catch (e: IOException) {
            // The first failure wins, so a certificate or authentication reason is not overwritten
            // here.
            if (_failure.value == null) _failure.value = ConnectionFailureReason.SERVER_UNREACHABLE
            null
        }

    /** Sends [event] and gives the server's answer; throws IOException when down or not answered. */
    private suspend fun call(event: String, vararg args: Any?): JSONObject {
        // Only a connected socket is used; otherwise the call fails at once instead of queuing the
        // event.
        val socket = socket?.takeIf { it.connected() } ?: throw IOException("Not connected to $url")
        // Kotlin nulls become JSONObject.NULL so the server receives JSON null, for example from
        // importantHeartbeats(null) for all monitors.
        val values = args.map { it ?: JSONObject.NULL }.toTypedArray()
        // After ACK_TIMEOUT_MS the wait is cancelled and its null becomes an IOException; a later
        // ack does not resume the cancelled continuation.
        return withTimeoutOrNull(ACK_TIMEOUT_MS) {
            suspendCancellableCoroutine { continuation ->
                socket.emit(event, values, Ack { reply -> continuation.resume(reply.firstOrNull() as? JSONObject ?: JSONObject()) })
            }
        } ?: throw IOException("No answer to $event from $url")
    }

    private fun httpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            // Long polling holds a request open for up to the server's ping interval.
            .readTimeout(1, TimeUnit.MINUTES)
        // When insecure, the trust manager accepts every chain and every host name passes, for
        // this client only.
        if (insecure) {
            val trustAll = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = Unit

                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = Unit

                override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
            }
            val context = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), SecureRandom()) }
            builder.sslSocketFactory(context.socketFactory, trustAll).hostnameVerifier { _, _ -> true }
        }
        return builder.build()
    }

    private fun failureOf(error: Any?): ConnectionFailureReason {
        // Walks the error and its causes. A non-throwable error gives an empty sequence, and so
        // SERVER_UNREACHABLE.
        val causes = generateSequence(error as? Throwable) { it.cause }
        return if (causes.any { it is SSLException || it is CertificateException }) {
            ConnectionFailureReason.CERTIFICATE
        } else {
            ConnectionFailureReason.SERVER_UNREACHABLE
        }
    }

    companion object {
        /** How long a call waits for the server's answer. */
        const val ACK_TIMEOUT_MS = 15_000L

        /** How many heartbeats [beatHistory] keeps per monitor. */
        const val HISTORY_LIMIT = 100
    }
}

/**
 * Ids arrive as numbers or numeric text: for example, 12.0 and "12" both give 12, and "abc" gives
 * null.
 */
private fun Any?.asInt(): Int? = when (this) {
    is Number -> toInt()
    is String -> toIntOrNull()
    else -> null
}

/**
 * Elements that are not objects are skipped.
 */
private fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

/**
 * A missing key and a JSON null both give null, where optString would give text.
 */
private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

private fun JSONObject.toHeartbeat(): Heartbeat? {
    val monitorId = opt("monitorID").asInt() ?: return null
    return Heartbeat(
        monitorId = monitorId,
        status = MonitorStatus.from(optInt("status", MonitorStatus.PENDING.code)),
        time = optString("time"),
        ping = if (isNull("ping")) null else optInt("ping"),
        msg = stringOrNull("msg"),
        important = optBoolean("important"),
    )
}

/**
 * Status and ping come from the latest beat, so they are pending and null before any beat. A
 * missing interval or retryInterval reads as 60 seconds, and a missing active as true.
 */
private fun JSONObject.toMonitor(id: Int, latest: Heartbeat?, uptime24h: Double?) = Monitor(
    id = id,
    name = optString("name"),
    type = optString("type"),
    active = optBoolean("active", true),
    status = latest?.status ?: MonitorStatus.PENDING,
    weight = optInt("weight"),
    ping = latest?.ping,
    uptime24h = uptime24h,
    url = stringOrNull("url"),
    hostname = stringOrNull("hostname"),
    port = if (isNull("port")) null else optInt("port"),
    parent = if (isNull("parent")) null else optInt("parent"),
    interval = optInt("interval", 60),
    retryInterval = optInt("retryInterval", 60),
    maxRetries = optInt("maxretries"),
)
