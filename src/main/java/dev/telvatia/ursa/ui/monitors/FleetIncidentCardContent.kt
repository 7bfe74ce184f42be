/*
 * Renders one fleet incident as a card body: a header row with a status dot, the monitor name and
 * an active or resolved label, then start, resolution and duration lines, an optional message and
 * note preview, and a row of two buttons. The duration and the shared report both read the current
 * time from nowMillis. The note button only puts the incident into editingIncident, so whatever
 * observes that state handles the editing. The share button builds a plain-text report and hands
 * it to the system share chooser.
 */
package dev.telvatia.ursa.ui.monitors

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.MonitorStatus
import dev.telvatia.ursa.ui.StatusUi

@Composable
internal fun ColumnScope.FleetIncidentCardContent(
  incident: FleetIncident,
  note: String?,
  nowMillis: MutableLongState,
  notesEnabled: Boolean,
  context: Context,
  serverUrl: String,
  editingIncident: MutableState<FleetIncident?>,
) {
  Column(
    modifier = Modifier.padding(14.dp),
    verticalArrangement = Arrangement.spacedBy(5.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      modifier = Modifier,
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Status dot: red while the incident is active, green once resolved
      Box(
        Modifier
          .size(8.dp)
          .clip(CircleShape)
          .background(StatusUi.color(if (incident.active) MonitorStatus.DOWN else MonitorStatus.UP)),
      )
      Text(
        text = incident.monitorName,
        modifier = Modifier.weight(1f),
        style = MaterialTheme.typography.titleSmall,
      )
      Text(
        text = stringResource(
          if (incident.active) R.string.statuspage_incident_active else R.string.statuspage_incident_resolved,
        ),
        style = MaterialTheme.typography.labelSmall,
      )
    }
    // A null startedAt shows the unknown-start text. The same null also disables the note button
    // below.
    Text(
      text = incident.startedAt?.let { stringResource(R.string.incident_started_at, it) }
        ?: stringResource(R.string.incident_start_unknown),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
    incident.resolvedAt?.let { resolvedAt ->
      Text(
        text = stringResource(R.string.incident_resolved_at, resolvedAt),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
      )
    }
    // When incidentDurationMillis returns null, the duration line is left out. Reading
    // nowMillis.longValue here means the text updates whenever that state changes.
    incidentDurationMillis(incident, nowMillis.longValue)?.let { duration ->
      Text(
        text = stringResource(R.string.incident_duration, compactDuration(duration)),
        color = if (incident.active) {
          StatusUi.color(MonitorStatus.DOWN)
        } else {
          MaterialTheme.colorScheme.onSurfaceVariant
        },
        style = MaterialTheme.typography.labelMedium,
      )
    }
    // Null or blank messages show nothing, and long messages are cut to two lines.
    incident.message?.takeIf { it.isNotBlank() }?.let { message ->
      Text(
        text = message,
        maxLines = 2,
        style = MaterialTheme.typography.bodySmall,
      )
    }
    // A non-null note also switches the button label below from add to edit.
    if (note != null) {
      Text(
        text = stringResource(R.string.incident_note_preview, note),
        color = MaterialTheme.colorScheme.primary,
        maxLines = 3,
        style = MaterialTheme.typography.bodySmall,
      )
    }
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.End,
    ) {
      TextButton(
        onClick = remember(incident) { { editingIncident.value = incident } },
        enabled = notesEnabled && incident.startedAt != null,
      ) {
        Text(
          if (note != null) {
            stringResource(R.string.incident_note_edit)
          } else {
            stringResource(R.string.incident_note_add)
          },
        )
      }
      TextButton(
        onClick = remember(context, incident, note, serverUrl) {
          {
            val report = activeIncidentReportText(context, incident, note, serverUrl, nowMillis.longValue)
            val send = Intent(Intent.ACTION_SEND).apply {
              type = "text/plain"
              putExtra(Intent.EXTRA_TEXT, report)
            }
            // The chooser gets no custom title.
            context.startActivity(Intent.createChooser(send, null))
          }
        },
      ) {
        Text(stringResource(R.string.incident_share))
      }
    }
  }
}
