package dev.telvatia.ursa.ui.monitors

/** Default selector lambda for lazy content that always yields null. */
internal val DefaultItemKey: (Any?) -> Any? = { null }
