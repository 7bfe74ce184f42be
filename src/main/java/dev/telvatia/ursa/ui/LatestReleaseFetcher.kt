/*
 * Asks the view model's release client for the latest release, passing the version given at
 * construction.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.update.AvailableRelease

internal class LatestReleaseFetcher(private val viewModel: UrsaViewModel, private val version: String) {
    suspend operator fun invoke(): AvailableRelease = viewModel.releaseClient.latest(version)
}
