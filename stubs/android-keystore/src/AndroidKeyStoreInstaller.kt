// Part of the AndroidKeyStore stand-in (see AndroidKeyStoreStandIn.kt): a Robolectric plugin, found through
// META-INF/services, that registers the stand-in as the "AndroidKeyStore" provider before each test's
// application starts, so every Robolectric test and the app itself find it without doing anything.
package dev.telvatia.ursa.stubs.keystore

import java.security.Security
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class AndroidKeyStoreInstaller : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Kept when already there (its keys stay, as on a device); replaced when it comes from another
        // Robolectric sandbox, whose class loader sees other Android classes.
        val current = Security.getProvider(AndroidKeyStoreStandIn.NAME)
        if (current?.javaClass == AndroidKeyStoreStandIn::class.java) return
        if (current != null) Security.removeProvider(AndroidKeyStoreStandIn.NAME)
        Security.addProvider(AndroidKeyStoreStandIn())
    }
}
