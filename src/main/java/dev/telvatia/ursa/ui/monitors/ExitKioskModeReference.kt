/*
 * A no-argument callback bound to a view model; invoking it calls exitKioskMode on the receiver
 * given to the constructor.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class ExitKioskModeReference(receiver: UrsaViewModel) : FunctionReferenceImpl(
    0,
    receiver,
    UrsaViewModel::class.java,
    "exitKioskMode",
    "exitKioskMode()V",
    0,
), () -> Unit {
    override fun invoke() {
        (this.receiver as UrsaViewModel).exitKioskMode()
    }
}
