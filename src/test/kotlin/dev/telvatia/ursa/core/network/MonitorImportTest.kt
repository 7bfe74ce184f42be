package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.MonitorTagAssignment
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class MonitorImportTest {
    private val draft = MonitorDraft("ping", "Gateway", hostname = "gw.test", active = false, transferReview = true)
    private fun row(draft: MonitorDraft?, status: MonitorImportStatus = MonitorImportStatus.READY) =
        MonitorImportRow(1, draft, status)

    @Test
    fun onlyAReadyReviewedPausedFreeStandingDraftOfASecretFreeTypeIsCreatedAutomatically() {
        assertSame(draft, row(draft).safeAutomaticDraftOrNull())
        listOf(
            row(draft, MonitorImportStatus.REVIEW_REQUIRED),
            row(null),
            row(draft.copy(type = "telnet")),
            row(draft.copy(id = 4, isNew = false)),
            row(draft.copy(transferReview = false)),
            row(draft.copy(active = true)),
            row(draft.copy(notificationIds = setOf(1))),
            row(draft.copy(parentId = 2)),
            row(draft.copy(tagAssignments = listOf(MonitorTagAssignment(1, 0, "prod", "#f00")))),
            row(draft.copy(type = "http", url = "https://web.test")),
            row(draft.copy(hostname = " ")),
        ).forEach { assertNull(it.toString(), it.safeAutomaticDraftOrNull()) }
    }
}
