package dev.telvatia.ursa.ui

import dev.telvatia.ursa.data.model.AccessCapability
import dev.telvatia.ursa.data.model.AccessProfile
import dev.telvatia.ursa.data.model.ServerConnection

/** Whether this connection's access profile allows [capability]; no connection allows nothing. */
internal fun ServerConnection?.allows(capability: AccessCapability): Boolean =
    when (this?.accessProfile) {
        null -> false
        AccessProfile.FULL -> true
        AccessProfile.CUSTOM -> capability in customCapabilities
    }
