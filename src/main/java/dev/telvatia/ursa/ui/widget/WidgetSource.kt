/*
 * Names the two kinds of widget source, serializable through kotlinx.serialization.
 */
package dev.telvatia.ursa.ui.widget

import kotlinx.serialization.Serializable

@Serializable
enum class WidgetSource {
    PRIVATE_SERVER,
    PUBLIC_PAGE
}
