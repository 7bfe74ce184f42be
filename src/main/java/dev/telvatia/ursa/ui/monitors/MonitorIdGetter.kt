/*
 * Property reference for Monitor.id; get casts its receiver to Monitor, so null or any other type
 * fails.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor
import kotlin.jvm.internal.PropertyReference1Impl

private object MonitorIdGetter : PropertyReference1Impl(Monitor::class.java, "id", "getId()I", 0) {
    override fun get(receiver: Any?): Any? = (receiver as Monitor).id
}
