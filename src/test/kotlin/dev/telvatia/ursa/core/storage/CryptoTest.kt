package dev.telvatia.ursa.core.storage

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class CryptoTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun roundTripsAcrossInstancesWithAFreshIvEachTime() {
        val first = Crypto(context).encrypt("jwt ü")
        assertNotEquals(first, Crypto(context).encrypt("jwt ü"))
        assertEquals("jwt ü", Crypto(context).decrypt(first))
    }

    @Test
    fun refusesTamperedTruncatedAndForeignText() {
        val crypto = Crypto(context)
        val bytes = Base64.getDecoder().decode(crypto.encrypt("secret"))
        bytes[bytes.size - 1] = (bytes[bytes.size - 1].toInt() xor 1).toByte()
        assertNull(crypto.decrypt(Base64.getEncoder().encodeToString(bytes)))
        assertNull(crypto.decrypt(Base64.getEncoder().encodeToString(bytes.copyOf(12))))
        assertNull(crypto.decrypt("not base64 !"))
    }
}
