package dev.telvatia.ursa.ui

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.network.ConnectionFailureReason
import dev.telvatia.ursa.core.network.ConnectionState
import dev.telvatia.ursa.core.network.HeartbeatHistoryRange
import dev.telvatia.ursa.core.network.KumaCompatibility
import dev.telvatia.ursa.core.network.MonitorDraft
import dev.telvatia.ursa.core.network.MonitorDraftCodec
import dev.telvatia.ursa.core.network.MonitorMutationResult
import dev.telvatia.ursa.core.storage.AlertStore
import dev.telvatia.ursa.core.storage.ConnectionStore
import dev.telvatia.ursa.core.storage.DisplayPreferenceStore
import dev.telvatia.ursa.core.storage.DynamicColorStore
import dev.telvatia.ursa.core.storage.EventLogStore
import dev.telvatia.ursa.core.storage.MonitorPreferenceStore
import dev.telvatia.ursa.core.storage.MonitorPreset
import dev.telvatia.ursa.core.storage.MonitorPresetCodec
import dev.telvatia.ursa.core.storage.MonitorPresetStore
import dev.telvatia.ursa.core.update.ReleaseClient
import dev.telvatia.ursa.core.work.ResponseAlertUtil
import dev.telvatia.ursa.data.model.CertInfo
import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.data.model.ServerConnection
import dev.telvatia.ursa.data.repository.BulkMonitorEdit
import dev.telvatia.ursa.data.repository.BulkMonitorEditPreview
import dev.telvatia.ursa.data.repository.BulkMonitorEditResult
import dev.telvatia.ursa.data.repository.MonitorRepository
import dev.telvatia.ursa.ui.monitors.HeartbeatRange
import dev.telvatia.ursa.ui.monitors.MonitorEditorState
import dev.telvatia.ursa.ui.monitors.SavedMonitorView
import dev.telvatia.ursa.ui.navigation.MainSection
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The app's state and actions: the saved servers and the live connection to the active one, the
 * monitors and their heartbeats, settings, and where the user is (section, monitor, editor).
 */
class UrsaViewModel(app: Application) : AndroidViewModel(app) {
    internal val store = ConnectionStore(app)
    internal val repo = MonitorRepository(app)
    internal val alertStore = AlertStore(app)
    internal val monitorPreferenceStore = MonitorPreferenceStore(app)
    internal val eventLogStore = EventLogStore(app)
    private val presetStore = MonitorPresetStore(app)
    private val displayPreferences = DisplayPreferenceStore(app)

    /** Made for each check, so a changed feed URL setting takes effect at once. */
    internal val releaseClient: ReleaseClient get() = ReleaseClient(ReleaseClient.feedUrl(getApplication()))

    internal val _hasSession = MutableStateFlow(false)
    val hasSession: StateFlow<Boolean> = _hasSession.asStateFlow()
    internal val _favorites = MutableStateFlow<Set<Int>>(emptySet())
    val favorites: StateFlow<Set<Int>> = _favorites.asStateFlow()
    internal val _savedViews = MutableStateFlow<List<SavedMonitorView>>(emptyList())
    internal val _slowAlertEnabled = MutableStateFlow(false)
    val slowAlertEnabled: StateFlow<Boolean> = _slowAlertEnabled.asStateFlow()
    internal val _slowThresholdMs = MutableStateFlow(AlertStore.DEFAULT_THRESHOLD_MS)
    val slowThresholdMs: StateFlow<Long> = _slowThresholdMs.asStateFlow()

    private val _loading = MutableStateFlow(true)
    /** True until the saved connection has been read at start. */
    val loading: StateFlow<Boolean> = _loading.asStateFlow()
    val connections: StateFlow<List<ServerConnection>> = store.connections.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val activeUrl: StateFlow<String?> = store.activeUrl.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val activeConnection: StateFlow<ServerConnection?> = combine(connections, activeUrl) { list, url -> list.firstOrNull { it.url == url } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /** The live list once the server has sent it, the saved copy before. */
    val monitors: StateFlow<List<Monitor>> = repo.monitors
    val showingCache: StateFlow<Boolean> = repo.isShowingCache
    val lastUpdatedMs: StateFlow<Long?> = repo.lastUpdatedMs.asStateFlow()
    val certs: StateFlow<Map<Int, CertInfo>> = repo.certs
    val kumaCompatibility: StateFlow<KumaCompatibility> = repo.compatibility
    val connectionState: StateFlow<ConnectionState> = repo.connectionState
    /** The recent pings of each monitor, oldest first, for the list's sparklines. */
    val pingHistory: StateFlow<Map<Int, List<Float?>>> = repo.beatHistory
        .map { history -> history.mapValues { (_, beats) -> beats.takeLast(SPARKLINE_BEATS).map { it.ping?.toFloat() } } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())
    val monitorPresets: StateFlow<List<MonitorPreset>> = presetStore.presets.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val compactDisplay: StateFlow<Boolean> = displayPreferences.compactDisplay

    private val _beatRange = MutableStateFlow(HeartbeatRange.DAY)
    val beatRange: StateFlow<HeartbeatRange> = _beatRange.asStateFlow()
    private val _beats = MutableStateFlow<List<Heartbeat>>(emptyList())
    /** Heartbeats of the selected monitor in the chosen range, oldest first. */
    val beats: StateFlow<List<Heartbeat>> = _beats.asStateFlow()

    private val selectedMonitorId = MutableStateFlow<Int?>(null)
    val selectedMonitor: StateFlow<Monitor?> = combine(selectedMonitorId, monitors, ::selectedMonitor)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    private val _editor = MutableStateFlow<MonitorEditorState?>(null)
    internal val editor: StateFlow<MonitorEditorState?> = _editor.asStateFlow()
    private val _section = MutableStateFlow(MainSection.MONITORS)
    internal val section: StateFlow<MainSection> = _section.asStateFlow()
    private val _connectionManagerOpen = MutableStateFlow(false)
    val connectionManagerOpen: StateFlow<Boolean> = _connectionManagerOpen.asStateFlow()
    private val _addingServer = MutableStateFlow(false)
    val addingServer: StateFlow<Boolean> = _addingServer.asStateFlow()
    private val _reauthTarget = MutableStateFlow<ServerConnection?>(null)
    /** The server whose sign-in form is open to sign in again, if any. */
    val reauthTarget: StateFlow<ServerConnection?> = _reauthTarget.asStateFlow()
    private val _updateState = MutableStateFlow<UpdateCheckUiState>(UpdateCheckUiState.Idle)
    val updateState: StateFlow<UpdateCheckUiState> = _updateState.asStateFlow()

    init {
        DynamicColorStore.load(app)
        viewModelScope.launch {
            _slowAlertEnabled.value = alertStore.isEnabled()
            _slowThresholdMs.value = alertStore.globalThresholdMs()
            val url = store.activeUrl.first()
            // A saved session opens the app on its server at once; its saved monitors show until
            // the server answers.
            val active = store.snapshot().firstOrNull { it.url == url && it.jwt != null }
            if (active != null) {
                _hasSession.value = true
                launch { repo.switchTo(active) }
            }
            _loading.value = false
        }
        viewModelScope.launch { repo.connectionState.collect(SessionStateCollector(this@UrsaViewModel)) }
        viewModelScope.launch { repo.heartbeats.collect(SlowResponseAlertCollector(this@UrsaViewModel)) }
        viewModelScope.launch { activeUrl.collectLatest { ActiveUserPreferencesLoader(this@UrsaViewModel)(it) } }
        viewModelScope.launch {
            combine(selectedMonitorId, _beatRange, ::Pair).collectLatest { (id, range) -> if (id != null) followBeats(id, range) }
        }
    }

    /** Loads the monitor's history for the range, then adds its live beats as they come. */
    private suspend fun followBeats(monitorId: Int, range: HeartbeatRange) {
        _beats.value = emptyList()
        val window = HeartbeatHistoryRange.recent(range.hours, System.currentTimeMillis())
        _beats.value = runCatching { repo.heartbeatHistory(monitorId, window).beats }
            .getOrElse { repo.beatHistory.value[monitorId].orEmpty() }
        repo.heartbeats.filter { it.monitorId == monitorId }.collect { beat -> _beats.update { it + beat } }
    }

    // Servers and sign-in

    /**
     * Connects to the server of [connection] and signs in, by password when one is given, else by
     * its session token. On success the server is saved with its new token and becomes the active
     * one; onResult gets null, or the reason the sign-in failed as text.
     */
    fun signIn(connection: ServerConnection, password: String?, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            val previous = activeConnection.value
            // Reset before connecting: the main screen shows as soon as the server accepts.
            showSection(MainSection.MONITORS)
            repo.switchTo(connection)
            val token = if (password != null) repo.login(connection.username, password) else connection.jwt
            // The repository's state follows the client's a moment later.
            val state = withTimeoutOrNull(SETTLE_MILLIS) { repo.connectionState.first { it in SETTLED } } ?: repo.connectionState.value
            if (token == null || state != ConnectionState.Authenticated) {
                val reason = ConnectionFailureResolver(getApplication()).resolve(repo.failure.value, state)
                // The server that was active before stays the active one.
                if (previous != null && previous.url != connection.url) repo.switchTo(previous)
                onResult(getApplication<Application>().getString(failureText(reason)))
                return@launch
            }
            val saved = connection.copy(jwt = token)
            store.upsert(saved)
            store.setActive(saved.url)
            _hasSession.value = true
            _addingServer.value = false
            _reauthTarget.value = null
            _connectionManagerOpen.value = false
            onResult(null)
        }
    }

    fun addServer() {
        _addingServer.value = true
    }

    /** Leaves the sign-in form opened to add a server or sign in again. */
    fun cancelSignIn() {
        _addingServer.value = false
        _reauthTarget.value = null
    }

    fun reauthenticate(connection: ServerConnection) {
        _reauthTarget.value = connection
    }

    fun openConnectionManager() {
        _connectionManagerOpen.value = true
    }

    fun exitConnectionManager() {
        _connectionManagerOpen.value = false
    }

    /** Makes [connection] the active server; one without a saved session asks to sign in again. */
    fun switchTo(connection: ServerConnection) {
        if (connection.jwt == null) return reauthenticate(connection)
        viewModelScope.launch {
            store.setActive(connection.url)
            showSection(MainSection.MONITORS)
            repo.switchTo(connection)
        }
    }

    /** A blank name goes back to the server's host. */
    fun renameConnection(connection: ServerConnection, alias: String) {
        viewModelScope.launch { store.upsert(connection.copy(alias = alias.trim().ifEmpty { null })) }
    }

    /**
     * Forgets a server. Removing the active one moves to another saved session, or signs out
     * when there is none.
     */
    fun removeConnection(connection: ServerConnection) {
        viewModelScope.launch {
            val wasActive = activeUrl.value == connection.url
            store.remove(connection.url)
            if (!wasActive) return@launch
            val next = store.snapshot().firstOrNull { it.jwt != null }
            if (next != null) {
                store.setActive(next.url)
                repo.switchTo(next)
            } else {
                repo.disconnect()
                _hasSession.value = false
                _connectionManagerOpen.value = false
            }
        }
    }

    // Navigation

    internal fun showSection(section: MainSection) {
        _section.value = section
        selectedMonitorId.value = null
        _editor.value = null
    }

    /** Opens the monitor's detail in the MONITORS section. */
    fun select(monitorId: Int) {
        showSection(MainSection.MONITORS)
        selectedMonitorId.value = monitorId
    }

    suspend fun selectMonitor(monitorId: Int) = select(monitorId)

    /** Closes the editor if it is open, else the monitor's detail. */
    fun back() {
        if (_editor.value != null) closeMonitorEditor() else selectedMonitorId.value = null
    }

    // Monitors

    fun setBeatRange(range: HeartbeatRange) {
        _beatRange.value = range
    }

    fun toggleFavorite(monitorId: Int) {
        val url = activeUrl.value ?: return
        viewModelScope.launch { monitorPreferenceStore.toggleFavorite(url, monitorId) }
    }

    fun pause(monitorId: Int, onResult: (Boolean) -> Unit) {
        viewModelScope.launch { onResult(repo.pauseMonitor(monitorId)) }
    }

    fun resume(monitorId: Int, onResult: (Boolean) -> Unit) {
        viewModelScope.launch { onResult(repo.resumeMonitor(monitorId)) }
    }

    fun deleteMonitor(monitorId: Int, deleteChildren: Boolean, onResult: (MonitorMutationResult) -> Unit) {
        viewModelScope.launch {
            val result = repo.deleteMonitor(monitorId, deleteChildren)
            if (result.ok && selectedMonitorId.value == monitorId) selectedMonitorId.value = null
            onResult(result)
        }
    }

    /** The monitor's own slow-response threshold on the active server, if it has one. */
    suspend fun monitorThresholdMs(monitorId: Int): Int? =
        activeUrl.value?.let { alertStore.thresholdFor(ResponseAlertUtil.monitorKey(it, monitorId)) }

    /** Null clears the monitor's own threshold, so the global one applies. */
    fun setMonitorThresholdMs(monitorId: Int, thresholdMs: Int?) {
        val url = activeUrl.value ?: return
        viewModelScope.launch { alertStore.setThreshold(ResponseAlertUtil.monitorKey(url, monitorId), thresholdMs) }
    }

    fun bulkSetActive(monitorIds: List<Int>, active: Boolean, onResult: (BulkMonitorEditResult) -> Unit) {
        viewModelScope.launch { onResult(repo.setMonitorsActive(monitorIds, active)) }
    }

    fun previewBulkEdit(monitorIds: Set<Int>, edit: BulkMonitorEdit, onResult: (BulkMonitorEditPreview) -> Unit) {
        viewModelScope.launch { onResult(repo.previewBulkEdit(monitorIds, edit)) }
    }

    fun applyBulkEdit(preview: BulkMonitorEditPreview, onResult: (BulkMonitorEditResult) -> Unit) {
        viewModelScope.launch { onResult(repo.applyBulkEdit(preview)) }
    }

    // The monitor editor

    /** Opens the editor on the monitor as the server has it now. */
    fun editMonitor(monitorId: Int) {
        _editor.value = MonitorEditorState()
        viewModelScope.launch {
            val draft = repo.getMonitor(monitorId)?.let(MonitorDraftCodec::fromServer)
            _editor.update { open -> open?.let { if (draft != null) it.copy(draft = draft) else it.copy(loadFailed = true) } }
        }
    }

    fun closeMonitorEditor() {
        _editor.value = null
    }

    /** Checks the draft, then adds or edits the monitor on the server; success closes the editor. */
    fun saveMonitor(draft: MonitorDraft) {
        MonitorDraftCodec.validate(draft)?.let { error ->
            _editor.update { it?.copy(error = error, message = null) }
            return
        }
        _editor.update { it?.copy(saving = true, error = null, message = null) }
        viewModelScope.launch {
            val payload = if (draft.isNew) MonitorDraftCodec.newPayload(draft) else MonitorDraftCodec.editPayload(draft)
            val result = payload?.let { if (draft.isNew) repo.addMonitor(it) else repo.editMonitor(it) }
            if (result?.ok == true) {
                _editor.value = null
                if (draft.isNew) result.monitorId?.let(::select)
            } else {
                val message = result?.message ?: getApplication<Application>().getString(R.string.monitor_save_failed)
                _editor.update { it?.copy(saving = false, message = message) }
            }
        }
    }

    /** Keeps the draft, stripped of what must not travel, as a preset named [title]. */
    fun saveMonitorPreset(title: String, draft: MonitorDraft) {
        viewModelScope.launch {
            val saved = presetStore.save(UUID.randomUUID().toString(), title, draft)
            val message = getApplication<Application>().getString(if (saved) R.string.monitor_preset_saved else R.string.monitor_preset_save_failed)
            _editor.update { it?.copy(message = message) }
        }
    }

    /** Opens the editor on a new monitor made from the preset. */
    fun createMonitorFromPreset(presetId: String) {
        val draft = monitorPresets.value.firstOrNull { it.id == presetId }?.let(MonitorPresetCodec::draft) ?: return
        _editor.value = MonitorEditorState(draft = draft)
    }

    fun deleteMonitorPreset(presetId: String) {
        viewModelScope.launch { presetStore.remove(presetId) }
    }

    // Settings

    fun setSlowAlertEnabled(enabled: Boolean) {
        _slowAlertEnabled.value = enabled
        viewModelScope.launch { alertStore.setEnabled(enabled) }
    }

    fun setSlowThresholdMs(thresholdMs: Long) {
        _slowThresholdMs.value = thresholdMs
        viewModelScope.launch { alertStore.setGlobalThresholdMs(thresholdMs) }
    }

    fun setCompactDisplayEnabled(enabled: Boolean) = displayPreferences.setCompactDisplay(enabled)

    fun setDynamicColor(enabled: Boolean) {
        viewModelScope.launch { DynamicColorStore.setEnabled(getApplication(), enabled) }
    }

    /** Reads the release feed and tells whether it holds a newer version than this one. */
    fun checkForUpdates() {
        _updateState.value = UpdateCheckUiState.Loading
        val app = getApplication<Application>()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
        viewModelScope.launch {
            _updateState.value = try {
                val release = LatestReleaseFetcher(this@UrsaViewModel, version)()
                if (release.newer) UpdateCheckUiState.Available(release) else UpdateCheckUiState.Current
            } catch (_: Exception) {
                UpdateCheckUiState.Error
            }
        }
    }

    override fun onCleared() {
        repo.close()
    }

    companion object {
        private const val SPARKLINE_BEATS = 30
        private const val SETTLE_MILLIS = 5_000L
        private val SETTLED = setOf(ConnectionState.Authenticated, ConnectionState.AuthenticationFailed, ConnectionState.Error, ConnectionState.Disconnected)

        /** Whether the device has a network that reaches the internet. */
        suspend fun networkAvailable(app: Application): Boolean {
            val manager = app.getSystemService(ConnectivityManager::class.java) ?: return false
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        private fun failureText(reason: ConnectionFailureReason?): Int = when (reason) {
            ConnectionFailureReason.AUTHENTICATION -> R.string.connection_reason_auth
            ConnectionFailureReason.DEVICE_OFFLINE -> R.string.connection_reason_device
            else -> R.string.connection_reason_server
        }
    }
}
