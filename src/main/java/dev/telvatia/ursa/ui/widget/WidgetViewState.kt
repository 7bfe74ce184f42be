/*
 * Pairs a widget's config with its snapshot, which may be null.
 */
package dev.telvatia.ursa.ui.widget

internal data class WidgetViewState(
    val config: WidgetConfig,
    val snapshot: WidgetSnapshot?
)
