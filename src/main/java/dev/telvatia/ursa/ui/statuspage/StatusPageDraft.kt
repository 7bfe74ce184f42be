/*
 * Status page name, address, slug and insecure flag, visible only inside this file.
 */
package dev.telvatia.ursa.ui.statuspage

private data class StatusPageDraft(
    val name: String,
    val address: String,
    val slug: String,
    val insecure: Boolean,
)
