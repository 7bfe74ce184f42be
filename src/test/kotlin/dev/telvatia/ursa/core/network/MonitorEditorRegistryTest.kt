package dev.telvatia.ursa.core.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MonitorEditorRegistryTest {
    private fun verified(type: String, version: String?) =
        MonitorEditorRegistry.createVerified(type, KumaCompatibility(version))

    @Test
    fun everyValidationFamilyHasADefinition() {
        assertEquals(
            MonitorEditorValidation.entries.toSet(),
            MonitorEditorRegistry.definitions.map { it.validation }.toSet(),
        )
    }

    @Test
    fun createIsVerifiedFromTheTypesVersionOnAndOnlyForAReleaseAtOrPastIt() {
        assertTrue(verified("http", null))
        assertFalse(verified("group", null))
        assertFalse(verified("group", "unknown"))
        assertTrue(verified("group", "1.21"))
        assertTrue(verified("group", "v1.23.16"))
        assertFalse(verified("rabbitmq", "1.23.16"))
        assertFalse(verified("rabbitmq", "2.0.0-beta.2"))
        assertTrue(verified("rabbitmq", "2.0.0"))
        assertTrue(verified("rabbitmq", "10.0.0"))
        assertFalse(verified("telnet", "99.0.0"))
    }
}
