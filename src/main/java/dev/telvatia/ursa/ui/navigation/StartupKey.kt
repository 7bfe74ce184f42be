package dev.telvatia.ursa.ui.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** The entry shown while the saved connection is read at start. */
@Serializable
internal data object StartupKey : NavKey
