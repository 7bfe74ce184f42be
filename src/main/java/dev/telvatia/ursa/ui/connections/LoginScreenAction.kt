package dev.telvatia.ursa.ui.connections

import android.app.Application
import androidx.compose.runtime.MutableState
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.ServerConnection
import dev.telvatia.ursa.ui.UrsaViewModel

/**
 * Submits the sign-in form. The states are, in order: the error shown under the form, the server
 * URL, the username, the password (null when signing in by session token), the session token (null
 * when signing in by password), whether self-signed certificates are trusted, and whether a
 * sign-in is running. A server already in list keeps its name and headers.
 */
fun loginScreenAction(
    model: UrsaViewModel,
    list: List<ServerConnection>,
    error: MutableState<String?>,
    url: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String?>,
    token: MutableState<String?>,
    insecure: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    if (busy.value) return
    val app = model.getApplication<Application>()
    val base = url.value.trim().trimEnd('/')
    if (!Regex("^https?://[^/\\s]+.*$").matches(base)) {
        error.value = app.getString(R.string.statuspage_error_invalid_url)
        return
    }
    // The form keeps Connect disabled until these are filled in.
    if ((password.value ?: token.value).isNullOrEmpty() || (password.value != null && username.value.isBlank())) return
    val connection = (list.firstOrNull { it.url == base } ?: ServerConnection(url = base, username = ""))
        .copy(username = username.value.trim(), insecure = insecure.value, jwt = token.value)
    error.value = null
    busy.value = true
    model.signIn(connection, password.value) { failure ->
        busy.value = false
        error.value = failure
    }
}
