/*
 * When invoked, shares the captured incident with its note, server URL and duration.
 */
package dev.telvatia.ursa.ui.monitors

import android.content.Context
import androidx.compose.runtime.MutableLongState

private class ShareIncidentAction(
    private val context: Context,
    private val incident: FleetIncident,
    private val note: String?,
    private val serverUrl: String?,
    private val nowMillis: MutableLongState
) : () -> Unit {

    override fun invoke() {

        // Duration uses the clock value at invoke time; a null duration skips formatting and
        // passes null.
        shareIncident(
            context,
            incident,
            note,
            incidentDurationMillis(
                incident,
                nowMillis.longValue
            )?.let(::compactDuration),
            serverUrl
        )

    }
}
