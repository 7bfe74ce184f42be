package dev.telvatia.ursa.data.repository

import android.content.Context
import dev.telvatia.ursa.core.network.ConnectionFailureReason
import dev.telvatia.ursa.core.network.ConnectionState
import dev.telvatia.ursa.core.network.HeartbeatHistoryRange
import dev.telvatia.ursa.core.network.HeartbeatHistoryResult
import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.core.network.KumaCompatibility
import dev.telvatia.ursa.core.network.MaintenanceDraft
import dev.telvatia.ursa.core.network.MonitorMutationResult
import dev.telvatia.ursa.core.network.filterHeartbeatHistory
import dev.telvatia.ursa.core.storage.CertExpiryStore
import dev.telvatia.ursa.core.storage.MonitorCacheRead
import dev.telvatia.ursa.core.storage.MonitorCacheStore
import dev.telvatia.ursa.data.model.CertInfo
import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.data.model.KumaNotification
import dev.telvatia.ursa.data.model.ManagedPushNotification
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.data.model.MonitorChartPoint
import dev.telvatia.ursa.data.model.ServerConnection
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

fun isShowingMonitorCache(cached: List<Monitor>, liveListReady: Boolean): Boolean =
    !liveListReady && cached.isNotEmpty()

/**
 * Once the live list is ready, it is shown even when empty.
 */
fun displayedMonitors(live: List<Monitor>, cached: List<Monitor>, liveListReady: Boolean): List<Monitor> =
    if (liveListReady) live else cached

/**
 * The monitors of the active server: owns the [KumaClient] of the active connection, keeps the
 * server's lists as flows, saves the monitor list and the certificate expiry dates as they arrive,
 * and sends the user's changes.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MonitorRepository(context: Context) {
    private val appContext = context.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val client = MutableStateFlow<KumaClient?>(null)
    private val switching = Mutex()

    val cache = MonitorCacheStore(appContext)
    val certExpiry = CertExpiryStore(appContext)

    private val _activeUrl = MutableStateFlow<String?>(null)

    /** URL of the active server; null before the first [switchTo]. */
    val activeUrl: StateFlow<String?> = _activeUrl.asStateFlow()
    val activeUrlValue: String? get() = _activeUrl.value

    val connectionState: StateFlow<ConnectionState> =
        fromClient<ConnectionState>(ConnectionState.Disconnected) { flow { emitConnectionState(it) } }
    val failure: StateFlow<ConnectionFailureReason?> = fromClient<ConnectionFailureReason?>(null) { flow { emitClientFailure(it) } }
    val compatibility: StateFlow<KumaCompatibility> =
        fromClient(KumaCompatibility()) { it?.compatibility ?: flowOf(KumaCompatibility()) }

    /** The active server's monitors as it sends them, sorted by name. */
    val liveMonitors: StateFlow<List<Monitor>> =
        fromClient(emptyList()) { SortedMonitorsFlow(flow { emitMonitors(it) }) }

    /** True once the active server has sent its whole monitor list. */
    val liveListReady: StateFlow<Boolean> = fromClient(false) { it?.monitorListReady ?: flowOf(false) }

    /** The saved monitor list of the active server, replaced by each live list. */
    val cachedMonitors = MutableStateFlow<List<Monitor>>(emptyList())

    /** When the list in [cachedMonitors] was captured (epoch millis); null when there is none. */
    val lastUpdatedMs = MutableStateFlow<Long?>(null)

    /** What the monitor list shows: the saved list until the live one is ready. */
    val monitors: StateFlow<List<Monitor>> = combine(liveMonitors, cachedMonitors, liveListReady, ::displayedMonitors)
        .stateIn(scope, SharingStarted.Eagerly, emptyList())
    val isShowingCache: StateFlow<Boolean> = combine(cachedMonitors, liveListReady, ::isShowingMonitorCache)
        .stateIn(scope, SharingStarted.Eagerly, false)

    val heartbeats: SharedFlow<Heartbeat> = client.flatMapLatest { flow { emitClientHeartbeats(it) } }
        .shareIn(scope, SharingStarted.Eagerly)
    val beatHistory: StateFlow<Map<Int, List<Heartbeat>>> = fromClient(emptyMap()) { flow { emitClientBeatHistory(it) } }
    val certs: StateFlow<Map<Int, CertInfo>> = fromClient(emptyMap()) { flow { emitClientCerts(it) } }

    /** Maintenances sorted by title. */
    val maintenances: StateFlow<List<MaintenanceDraft>> = MaintenanceSortingFlow(
        client.flatMapLatest { flow { emitClientMaintenances(it) } }
            .map { drafts -> drafts.mapKeys { (id, _) -> id.toString() } },
    ).stateIn(scope, SharingStarted.Eagerly, emptyList())
    val notifications: StateFlow<List<KumaNotification>> =
        fromClient(emptyList()) { flow { emitClientNotifications(it) } }

    init {
        scope.launch { liveMonitors.collect(MonitorListCollector(this@MonitorRepository)) }
        scope.launch {
            // The certificates go again when monitor names change, since each entry carries the
            // name of its monitor and the two lists arrive apart.
            val names = liveMonitors.map { list -> list.map { it.id to it.name } }.distinctUntilChanged()
            combine(certs, names) { certs, _ -> certs }.collect(CertExpiryCollector(this@MonitorRepository))
        }
    }

    /**
     * Makes [connection] the active server: drops the old client, shows the saved list of the new
     * server, connects and, when the connection holds a token, signs in with it, at once or as
     * soon as the server answers.
     */
    suspend fun switchTo(connection: ServerConnection) {
        switching.withLock {
            client.value?.disconnect()
            client.value = null
            _activeUrl.value = connection.url
            val saved = (cache.read(connection.url) as? MonitorCacheRead.Available)?.snapshot
            cachedMonitors.value = saved?.monitors.orEmpty()
            lastUpdatedMs.value = saved?.capturedAtMs
            val next = KumaClient(connection.url, connection.insecure, connection.headers)
            client.value = next
            next.connect()
            connection.jwt?.let { next.loginByToken(it) }
        }
    }

    /** Closes the active connection and forgets its server, as when signing out; switchTo opens the next. */
    suspend fun disconnect() {
        switching.withLock {
            client.value?.disconnect()
            client.value = null
            _activeUrl.value = null
            cachedMonitors.value = emptyList()
            lastUpdatedMs.value = null
        }
    }

    /** Signs in to the active server with a password; gives the session token, or null when refused. */
    suspend fun login(username: String, password: String): String? = client.value?.login(username, password)

    /** Disconnects and stops the repository's work for good. */
    fun close() {
        client.value?.disconnect()
        scope.cancel()
    }

    suspend fun pauseMonitor(id: Int): Boolean = client.value?.pauseMonitor(id) == true

    suspend fun resumeMonitor(id: Int): Boolean = client.value?.resumeMonitor(id) == true

    /** Deletes a monitor; a group's children go with it when [deleteChildren]. */
    suspend fun deleteMonitor(id: Int, deleteChildren: Boolean): MonitorMutationResult =
        client.value?.deleteMonitor(id, deleteChildren) ?: NOT_CONNECTED

    suspend fun getMonitor(id: Int): JsonObject? = client.value?.getMonitor(id)

    suspend fun addMonitor(payload: JsonObject): MonitorMutationResult = client.value?.addMonitor(payload) ?: NOT_CONNECTED

    suspend fun editMonitor(payload: JsonObject): MonitorMutationResult =
        client.value?.editMonitor(payload) ?: NOT_CONNECTED

    suspend fun pauseMaintenance(id: Int): Boolean = client.value?.pauseMaintenance(id) == true

    suspend fun resumeMaintenance(id: Int): Boolean = client.value?.resumeMaintenance(id) == true

    suspend fun deleteMaintenance(id: Int): Boolean = client.value?.deleteMaintenance(id) == true

    /** Pauses (or resumes, when [active]) each monitor one after the other. */
    suspend fun setMonitorsActive(ids: Collection<Int>, active: Boolean): BulkMonitorEditResult {
        val outcomes = ids.distinct().associateWith { if (active) resumeMonitor(it) else pauseMonitor(it) }
        return BulkMonitorEditResult(
            succeededIds = outcomes.filterValues { it }.keys,
            failedIds = outcomes.filterValues { !it }.keys,
        )
    }

    /**
     * What [edit] would change on each monitor, read fresh from the server. A monitor that cannot
     * be read, or any monitor of an invalid edit, is failed.
     */
    suspend fun previewBulkEdit(ids: Collection<Int>, edit: BulkMonitorEdit): BulkMonitorEditPreview {
        val rows = ArrayList<BulkMonitorEditRow>()
        val unchanged = LinkedHashSet<Int>()
        val failed = LinkedHashSet<Int>()
        for (id in ids.distinct()) {
            val monitor = if (edit.isValid) getMonitor(id) else null
            val before = monitor?.let(::editValues)
            if (before == null) {
                failed += id
                continue
            }
            val after = BulkMonitorEditValues(
                intervalSeconds = edit.intervalSeconds ?: before.intervalSeconds,
                retryIntervalSeconds = edit.retryIntervalSeconds ?: before.retryIntervalSeconds,
                maxRetries = edit.maxRetries ?: before.maxRetries,
            )
            if (after == before) {
                unchanged += id
            } else {
                rows += BulkMonitorEditRow(id, monitor["name"]?.jsonPrimitive?.content ?: "Monitor $id", before, after)
            }
        }
        return BulkMonitorEditPreview(edit, rows, unchanged, failed)
    }

    /** Applies the preview's edit to each of its rows, on the monitor as the server has it now. */
    suspend fun applyBulkEdit(preview: BulkMonitorEditPreview): BulkMonitorEditResult {
        val succeeded = LinkedHashSet<Int>()
        val failed = LinkedHashSet<Int>()
        for (row in preview.rows) {
            val monitor = getMonitor(row.monitorId)
            val changes = listOfNotNull(
                preview.edit.intervalSeconds?.let { "interval" to JsonPrimitive(it) },
                preview.edit.retryIntervalSeconds?.let { "retryInterval" to JsonPrimitive(it) },
                preview.edit.maxRetries?.let { "maxretries" to JsonPrimitive(it) },
            )
            val ok = monitor != null && editMonitor(JsonObject(monitor + changes)).ok
            if (ok) succeeded += row.monitorId else failed += row.monitorId
        }
        return BulkMonitorEditResult(succeeded, failed)
    }

    /** Chart data of the last [hours] for each monitor; null for one whose fetch failed. */
    suspend fun chartData(ids: List<Int>, hours: Int): Map<Int, List<MonitorChartPoint>?> {
        val client = client.value ?: return ids.associateWith { null }
        return coroutineScope { chartData(ids, Semaphore(PARALLEL_CALLS), client, hours) }
    }

    /**
     * For each monitor, whether it sends to [notification]; null where unknown. Waits until the
     * server has sent its notification list.
     */
    suspend fun managedPushAssignments(
        monitorIds: List<Int>,
        notification: ManagedPushNotification,
    ): Map<Int, Boolean?> {
        val client = client.value ?: return monitorIds.distinct().associateWith { null }
        awaitNotificationListReady(client)
        return coroutineScope { managedPushAssignments(monitorIds, Semaphore(PARALLEL_CALLS), client, notification) }
    }

    /** The monitor's heartbeats within [range]; throws IOException when they cannot be read. */
    suspend fun heartbeatHistory(monitorId: Int, range: HeartbeatHistoryRange): HeartbeatHistoryResult {
        val client = client.value ?: throw IOException("Not connected")
        val hours = range.requiredLookbackHours(System.currentTimeMillis())
        return filterHeartbeatHistory(client.getMonitorBeats(monitorId, hours), range)
    }

    /** Heartbeats that changed a status, newest first, of one monitor or of all when null. */
    suspend fun importantHeartbeats(monitorId: Int? = null): List<Heartbeat> =
        (client.value ?: throw IOException("Not connected")).importantHeartbeats(monitorId)

    private fun <T> fromClient(initial: T, select: (KumaClient?) -> Flow<T>): StateFlow<T> =
        client.flatMapLatest(select).stateIn(scope, SharingStarted.Eagerly, initial)

    private fun editValues(monitor: JsonObject): BulkMonitorEditValues? {
        fun field(name: String) = monitor[name]?.jsonPrimitive?.intOrNull
        return BulkMonitorEditValues(
            intervalSeconds = field("interval") ?: return null,
            retryIntervalSeconds = field("retryInterval") ?: return null,
            maxRetries = field("maxretries") ?: return null,
        )
    }

    private companion object {
        /** How many calls run at once for a batch. */
        const val PARALLEL_CALLS = 4
        val NOT_CONNECTED = MonitorMutationResult(ok = false, message = "Not connected")
    }
}
