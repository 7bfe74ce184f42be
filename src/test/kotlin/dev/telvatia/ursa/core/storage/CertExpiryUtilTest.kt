package dev.telvatia.ursa.core.storage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CertExpiryUtilTest {
    @Test
    fun theDateWinsThenTheDayCountElseNothing() {
        val now = 1_000_000L
        assertEquals(1_767_225_600_000L, CertExpiryUtil.resolveValidToMillis("2026-01-01T00:00:00Z", 5, now))
        assertEquals(now + 2 * 86_400_000L, CertExpiryUtil.resolveValidToMillis("Jan 1 2026", 2, now))
        assertNull(CertExpiryUtil.resolveValidToMillis(null, null, now))
    }
}
