/*
 * Merges imported connections into the existing ones by URL, appending unseen URLs and overwriting
 * matches in place while keeping the current cleartext policy.
 */
package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.data.model.ServerConnection

object ConnectionImportMerge {
    fun merge(
        existing: List<ServerConnection>,
        imported: List<ServerConnection>,
        restoreAccessProfiles: Boolean = false,
    ): List<ServerConnection> = buildList {
        addAll(existing)
        for (candidate in imported) {
            // Searches the growing list, so a repeated imported URL merges over the earlier
            // imported entry; a null imported jwt keeps the current one.
            val index = indexOfFirst { it.url == candidate.url }
            if (index < 0) add(candidate) else {
                val current = this[index]
                this[index] = candidate.copy(
                    jwt = candidate.jwt ?: current.jwt,
                    accessProfile = if (restoreAccessProfiles) candidate.accessProfile else current.accessProfile,
                    customCapabilities = if (restoreAccessProfiles) candidate.customCapabilities else current.customCapabilities,
                    cleartextPolicy = current.cleartextPolicy,
                )
            }
        }
    }
}
