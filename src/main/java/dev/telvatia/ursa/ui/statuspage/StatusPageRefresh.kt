/*
 * Binds a view model into a no-argument action that calls refreshStatusPage on it.
 */
package dev.telvatia.ursa.ui.statuspage

internal val StatusPageRefresh: (dev.telvatia.ursa.ui.UrsaViewModel) -> () -> Unit =
    {
            vm ->
    { vm.refreshStatusPage() }
}
