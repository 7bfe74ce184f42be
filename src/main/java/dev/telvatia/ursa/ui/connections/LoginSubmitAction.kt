/*
 * Zero-argument callback that passes the view model, connection list and sign-in form states to
 * loginScreenAction on every call. It holds the state objects themselves, so each call works on
 * their current values, not those present when it was built.
 */
package dev.telvatia.ursa.ui.connections

import androidx.compose.runtime.MutableState
import dev.telvatia.ursa.data.model.ServerConnection
import dev.telvatia.ursa.ui.UrsaViewModel

class LoginSubmitAction(
    private val model: UrsaViewModel,
    private val list: List<ServerConnection>,
    private val error: MutableState<String?>,
    private val url: MutableState<String>,
    private val username: MutableState<String>,
    private val password: MutableState<String?>,
    private val token: MutableState<String?>,
    private val insecure: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = loginScreenAction(model, list, error, url, username, password, token, insecure, busy)
}
