package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.ui.AppDeepLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MonitorInventoryExportTest {
    private val monitors = listOf(
        Monitor(1, "=HYPERLINK(\"x\")<script>alert(1)</script>\n", "http", url = "https://admin:s3cret@shop.test/health?apikey=k1#frag"),
        Monitor(2, "Db", "port", hostname = "root:pw2@db.test", port = 5432),
    )

    private fun export(format: MonitorInventoryExportFormat, list: List<Monitor> = monitors) = MonitorInventoryExport.create(
        format,
        list,
        "https://ops:pw0@kuma.test",
        AppDeepLink.serverScope("https://ops:pw0@kuma.test:443/"),
        0,
    )

    @Test
    fun escapesAHostileNameAndCarriesNoCredentialsInEitherFormat() {
        val csv = export(MonitorInventoryExportFormat.CSV)
        val html = export(MonitorInventoryExportFormat.HTML)
        listOf(csv, html).forEach { document ->
            listOf("s3cret", "admin", "k1", "frag", "pw0", "pw2").forEach { assertFalse(it, it in document.content) }
            assertTrue("https://shop.test/health" in document.content && "kuma.test" in document.content)
            assertEquals(2, document.rowCount)
            assertFalse(document.truncated)
        }
        assertEquals(3, csv.content.lines().count { it.isNotEmpty() })
        assertTrue("\"'=HYPERLINK(\"\"x\"\")<script>alert(1)</script>\"" in csv.content)
        assertFalse("<script>" in html.content)
        assertTrue("=HYPERLINK(&quot;x&quot;)&lt;script&gt;" in html.content)
        assertEquals("ursa-monitor-inventory-19700101-000000Z.html", html.fileName)
        assertEquals("text/csv", csv.mimeType)
    }

    @Test
    fun truncatesPastTenThousandRows() {
        val many = (1..10_001).map { Monitor(it, "m$it", "ping") }
        val document = export(MonitorInventoryExportFormat.CSV, many)
        assertTrue(document.truncated)
        assertEquals(10_000, document.rowCount)
        assertFalse("\"m10001\"" in document.content)
        assertFalse(export(MonitorInventoryExportFormat.HTML, many.take(10_000)).truncated)
    }

    @Test
    fun linksAndScopesLeaveCredentialsOut() {
        assertEquals(
            "https://kuma.test:3001/base/dashboard/7",
            ServerWebLink.monitor("https://ops:pw@kuma.test:3001/base/?token=x", 7),
        )
        assertEquals("https://kuma.test", AppDeepLink.serverScope("HTTPS://ops:pw@Kuma.Test:443/path?q=1"))
        assertEquals("http://kuma.test:3001", AppDeepLink.serverScope("kuma.test:3001"))
        assertTrue(AppDeepLink.serverScope("https://ops:pw@/").matches(Regex("server-[0-9a-f]{12}")))
    }
}
