/*
 * Binds a view model into a callback that passes each saved status page it is given to
 * openStatusPage.
 */
package dev.telvatia.ursa.ui.statuspage

internal val StatusPageOpen: (dev.telvatia.ursa.ui.UrsaViewModel) -> (dev.telvatia.ursa.data.model.SavedStatusPage) -> Unit =
    {
            vm ->
    { page: dev.telvatia.ursa.data.model.SavedStatusPage -> vm.openStatusPage(page) }
}
