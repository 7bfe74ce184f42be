/*
 * Behaves like StatusPageRefresh: a no-argument action that calls refreshStatusPage on the bound
 * view model.
 */
package dev.telvatia.ursa.ui.statuspage

internal val StatusPageRefreshSecond: (dev.telvatia.ursa.ui.UrsaViewModel) -> () -> Unit =
    {
            vm ->
    { vm.refreshStatusPage() }
}
