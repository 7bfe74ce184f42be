/*
 * Property reference to BrowseSearchEntry.id; get casts its receiver and returns that id.
 */
package dev.telvatia.ursa.ui.browse

import kotlin.jvm.internal.PropertyReference1Impl

private object BrowseSearchEntryIdReference : PropertyReference1Impl(BrowseSearchEntry::class.java, "id", "getId()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as BrowseSearchEntry).id
}
