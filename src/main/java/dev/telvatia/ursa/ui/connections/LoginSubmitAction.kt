package dev.telvatia.ursa.ui.connections

import androidx.compose.runtime.MutableState
import dev.telvatia.ursa.data.model.ServerConnection
import dev.telvatia.ursa.ui.UrsaViewModel

/**
 * Holds the state objects, not their values, so a submit reads the current form values.
 */
class LoginSubmitAction(
    private val model: UrsaViewModel,
    private val list: List<ServerConnection>,
    private val state0: MutableState<String?>,
    private val state1: MutableState<String>,
    private val state2: MutableState<String>,
    private val state3: MutableState<String?>,
    private val state4: MutableState<String?>,
    private val state5: MutableState<Boolean>,
    private val state6: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Several states share a type, so a swapped argument still compiles; keep this order matching
     * loginScreenAction.
     */
    override fun invoke() = loginScreenAction(model, list, state0, state1, state2, state3, state4, state5, state6)
}
