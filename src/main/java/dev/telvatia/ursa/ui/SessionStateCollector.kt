/*
 * Flow collector that sets the view model's session flag when an Authenticated state arrives;
 * other states leave the flag unchanged.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.network.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal class SessionStateCollector(private val viewModel: UrsaViewModel) : FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) {
        if (value == ConnectionState.Authenticated) viewModel._hasSession.value = true
    }
}
