/*
 * Draws one fleet aggregate entry as composable column content: a status dot, the monitor name
 * with its check count, and on the right the uptime and average response time. The monitor is
 * optional and only feeds the dot color, while all text comes from the aggregate. The caller
 * supplies the NumberFormat used for uptime, so that formatting is decided outside this row.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.ui.StatusUi
import java.text.NumberFormat
import kotlin.math.roundToInt

/**
 * Implements a composable ColumnScope content function, so an instance can be passed wherever a
 * container expects column content.
 */
private class FleetAggregateRowContent(
    private val monitor: Monitor?,
    private val aggregate: MonitorAggregate,
    private val percent: NumberFormat
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The row spans the full width with 14dp padding, keeps 12dp gaps between the dot, the
        // text column and the numbers column, and centers them vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The dot takes the status color when a monitor is present; with a null monitor it
            // falls back to the neutral onSurfaceVariant theme color.
            Surface(
                modifier = Modifier.size(10.dp),
                shape = CircleShape,
                color = monitor?.let { StatusUi.color(it.status) } ?:
                MaterialTheme.colorScheme.onSurfaceVariant
            ) {}
            // Weight 1 gives the name column all the leftover width, so the uptime column keeps
            // its natural size on the right and long names get ellipsized.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = aggregate.monitorName,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Plural quantity must fit in an Int
                val checks = aggregate.checkCount.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                // The clamped Int only picks the plural form, and the full Long is passed as the
                // format argument, so 3,000,000,000 checks selects the form for 2,147,483,647
                // while the argument stays 3,000,000,000.
                Text(
                    text = pluralStringResource(
                        R.plurals.fleet_aggregate_checks,
                        checks,
                        aggregate.checkCount
                    ),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = percent.format(aggregate.uptime),
                    style = MaterialTheme.typography.labelLarge
                )
                // The average ping is rounded to whole milliseconds, so 41.6 becomes 42; a null
                // average shows the unavailable text instead.
                val ping = aggregate.avgPing?.roundToInt()
                Text(
                    text = ping?.let {
                        stringResource(
                            R.string.response_time_milliseconds,
                            it
                        )
                    } ?: stringResource(R.string.reliability_unavailable),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
