/*
 * Builds each row of a lazy list of saved server connections by index, passing ConnectionCard the
 * connection, whether its url equals the active url, and the shared connection state. Choosing a
 * card switches to it and closes the connection manager, while edit and remove only store the
 * connection in shared mutable state for other code to act on.
 */
package dev.telvatia.ursa.ui.connections

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import dev.telvatia.ursa.core.network.ConnectionState
import dev.telvatia.ursa.data.model.ServerConnection
import dev.telvatia.ursa.ui.UrsaViewModel

// Renders one row of the connection list.
class ConnectionItemContent(
    private val items: List<ServerConnection>,
    private val vm: UrsaViewModel,
    private val activeUrl: State<String?>,
    private val connectionState: State<ConnectionState>,
    private val editing: MutableState<ServerConnection?>,
    private val removing: MutableState<ServerConnection?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the list must match the
        // count given to the lazy list.
        val connection = items[index]
        // Arguments are positional, so the four callbacks must stay in ConnectionCard's parameter
        // order: select, edit, reauthenticate, remove.
        ConnectionCard(
            connection,
            connection.url == activeUrl.value,
            connectionState.value,
            {
                vm.switchTo(connection)
                vm.exitConnectionManager()
            },
            { editing.value = connection },
            { vm.reauthenticate(connection) },
            { removing.value = connection },
        )
    }
}
