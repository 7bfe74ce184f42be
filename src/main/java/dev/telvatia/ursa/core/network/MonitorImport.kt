/*
 * Returns an import row's draft for automatic use only when every check below passes, and null
 * otherwise.
 */
package dev.telvatia.ursa.core.network

fun MonitorImportRow.safeAutomaticDraftOrNull(): MonitorDraft? {
    val draft = draft ?: return null
    val definition = MonitorEditorRegistry.find(draft.type) ?: return null
    // Requires a READY, new, inactive, unlinked draft without sensitive fields, for which
    // MonitorDraftCodec.validate returns null.
    return if (
        status == MonitorImportStatus.READY &&
        draft.isNew &&
        draft.transferReview &&
        !draft.active &&
        draft.notificationIds.isEmpty() &&
        draft.parentId == null &&
        draft.tagAssignments.isEmpty() &&
        definition.sensitiveFields.isEmpty() &&
        MonitorDraftCodec.validate(draft) == null
    ) {
        draft
    } else {
        null
    }
}
