/*
 * Shows a two-stage dialog for changing the check interval, retry interval and retry count of
 * several selected monitors at once. The caller's preview value picks the stage: while it is null
 * the dialog shows a form, and otherwise it lists each monitor's before and after values. From the
 * form, the confirm button passes a BulkMonitorEdit to onPreview; from the list, it hands the same
 * preview back to onApply. The caller owns preview and inFlight, and inFlight disables every
 * button and blocks dismissal while a request runs. Form state is held at the top of the dialog,
 * so values typed before previewing are still there after onBack.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.repository.BulkMonitorEdit
import dev.telvatia.ursa.data.repository.BulkMonitorEditPreview
import dev.telvatia.ursa.data.repository.BulkMonitorEditRow

@Composable
fun BulkMonitorEditDialog(
    selectedCount: Int,
    preview: BulkMonitorEditPreview?,
    inFlight: Boolean,
    onPreview: (BulkMonitorEdit) -> Unit,
    onApply: (BulkMonitorEditPreview) -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
) {
    // These flags and strings live in the dialog function, not in the form Column, so they are
    // kept while the preview is shown and the form is left out of composition.
    var changeInterval by remember { mutableStateOf(false) }
    var changeRetryInterval by remember { mutableStateOf(false) }
    var changeRetries by remember { mutableStateOf(false) }
    // The edit below is rebuilt from these strings on every recomposition: interval "30" with its
    // box checked gives 30, unchecked gives null, and an empty string with the box checked also
    // gives null because toIntOrNull returns null for it.
    var interval by remember { mutableStateOf("") }
    var retryInterval by remember { mutableStateOf("") }
    var retries by remember { mutableStateOf("") }

    // Unchecked fields stay null and are left untouched by the edit.
    val edit = BulkMonitorEdit(
        intervalSeconds = interval.toIntOrNull()?.takeIf { changeInterval },
        retryIntervalSeconds = retryInterval.toIntOrNull()?.takeIf { changeRetryInterval },
        maxRetries = retries.toIntOrNull()?.takeIf { changeRetries },
    )

    // Tapping outside or pressing back does nothing while inFlight is true.
    AlertDialog(
        onDismissRequest = { if (!inFlight) onDismiss() },
        confirmButton = {
            TextButton(
                onClick = { if (preview == null) onPreview(edit) else onApply(preview) },
                enabled = !inFlight && if (preview == null) edit.isValid else preview.rows.isNotEmpty(),
            ) {
                // With no preview, the confirm button is enabled only when edit.isValid is true.
                // With a preview, it needs at least one row, so a preview where every monitor is
                // unchanged or failed cannot be applied.
                Text(stringResource(if (preview == null) R.string.action_preview else R.string.action_apply))
            }
        },
        dismissButton = {
            TextButton(
                onClick = { if (preview == null) onDismiss() else onBack() },
                enabled = !inFlight,
            ) {
                // This button cancels the whole dialog from the form, but only calls onBack from
                // the preview.
                Text(stringResource(if (preview == null) R.string.action_cancel else R.string.action_back))
            }
        },
        title = {
            Text(
                if (preview == null) {
                    // selectedCount is passed both to choose the plural form and as the format
                    // argument.
                    pluralStringResource(R.plurals.bulk_edit_title, selectedCount, selectedCount)
                } else {
                    stringResource(R.string.bulk_edit_preview_title)
                },
            )
        },
        text = {
            if (preview == null) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(stringResource(R.string.bulk_edit_scope_help))
                    // Each row pairs a checkbox with its text field, and the checkbox decides
                    // whether that field's value goes into the edit.
                    BulkNumberField(
                        checked = changeInterval,
                        onCheckedChange = { changeInterval = it },
                        value = interval,
                        onValueChange = { interval = it },
                        label = stringResource(R.string.monitor_interval_label),
                    )
                    BulkNumberField(
                        checked = changeRetryInterval,
                        onCheckedChange = { changeRetryInterval = it },
                        value = retryInterval,
                        onValueChange = { retryInterval = it },
                        label = stringResource(R.string.monitor_retry_interval_label),
                    )
                    BulkNumberField(
                        checked = changeRetries,
                        onCheckedChange = { changeRetries = it },
                        value = retries,
                        onValueChange = { retries = it },
                        label = stringResource(R.string.monitor_retries_label),
                    )
                    // The message appears only when at least one box is checked and edit.isValid
                    // is false, so a fresh form with nothing checked shows no error.
                    if ((changeInterval || changeRetryInterval || changeRetries) && !edit.isValid) {
                        Text(stringResource(R.string.bulk_edit_invalid))
                    }
                }
            } else {
                // The height is capped at 560dp so that a long preview scrolls inside the dialog.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 560.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    item {
                        Text(stringResource(R.string.bulk_edit_preview_help))
                    }
                    // Rows are keyed by monitorId, so the ids in preview.rows must be unique, as
                    // LazyColumn rejects duplicate keys.
                    items(
                        preview.rows,
                        key = { row -> row.monitorId },
                    ) { row ->
                        BulkMonitorEditPreviewRow(row)
                        HorizontalDivider()
                    }
                    // The unchanged and failed summaries are added only when their lists are
                    // non-empty, and each passes its count twice, once to pick the plural and once
                    // to format it.
                    if (preview.unchangedIds.isNotEmpty()) {
                        item {
                            Text(
                                pluralStringResource(
                                    R.plurals.bulk_edit_unchanged,
                                    preview.unchangedIds.size,
                                    preview.unchangedIds.size,
                                ),
                            )
                        }
                    }
                    if (preview.failedIds.isNotEmpty()) {
                        item {
                            Text(
                                pluralStringResource(
                                    R.plurals.bulk_edit_preview_failed,
                                    preview.failedIds.size,
                                    preview.failedIds.size,
                                ),
                            )
                        }
                    }
                }
            }
        },
    )
}

/**
 * Renders one checkbox and number field pair, with the field disabled while the box is unchecked.
 * Unchecking keeps the typed text, so checking the box again restores the earlier value.
 */
@Composable
private fun BulkNumberField(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The checkbox reuses the field's label as its accessibility description.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.semantics { contentDescription = label },
        )
        // Capping input at five digits keeps the value at most 99999, so toIntOrNull in the dialog
        // never overflows and only returns null for empty text.
        OutlinedTextField(
            value = value,
            // Keep digits only, at most five of them.
            onValueChange = { onValueChange(it.filter(Char::isDigit).take(5)) },
            modifier = Modifier.weight(1f),
            enabled = checked,
            label = { Text(label) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
    }
}

/**
 * Lists a monitor's name followed by one line for each setting whose before and after values
 * differ. A row with no differences shows only the name, and the two intervals use the seconds
 * format while the retry count uses the plain number format.
 */
@Composable
private fun BulkMonitorEditPreviewRow(row: BulkMonitorEditRow) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(row.monitorName)
        if (row.before.intervalSeconds != row.after.intervalSeconds) {
            Text(
                stringResource(
                    R.string.bulk_edit_change_seconds,
                    stringResource(R.string.bulk_edit_check_interval),
                    row.before.intervalSeconds,
                    row.after.intervalSeconds,
                ),
            )
        }
        if (row.before.retryIntervalSeconds != row.after.retryIntervalSeconds) {
            Text(
                stringResource(
                    R.string.bulk_edit_change_seconds,
                    stringResource(R.string.bulk_edit_retry_interval),
                    row.before.retryIntervalSeconds,
                    row.after.retryIntervalSeconds,
                ),
            )
        }
        if (row.before.maxRetries != row.after.maxRetries) {
            Text(
                stringResource(
                    R.string.bulk_edit_change_number,
                    stringResource(R.string.monitor_retries_label),
                    row.before.maxRetries,
                    row.after.maxRetries,
                ),
            )
        }
    }
}
