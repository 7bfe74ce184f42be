/*
 * Three browse sections, each holding the string resource id of its label.
 */
package dev.telvatia.ursa.ui.browse

import androidx.annotation.StringRes
import dev.telvatia.ursa.R

internal enum class BrowseSection(@param:StringRes val labelRes: Int) {
    OPERATIONS(R.string.browse_operations),
    INSIGHTS(R.string.browse_insights),
    MANAGE(R.string.browse_manage),
}
