/*
 * Wraps a map from flag id to stored JSON object string, built only through parse; ids and
 * jsonObjectForId read that map.
 */
package com.onesignal.features

/**
 * Per-flag metadata: the stored JSON object string for each flag id.
 */
internal class FeatureFlagMetadata private constructor(
    private val jsonObjectById: Map<String, String>,
) {
    fun ids(): List<String> = jsonObjectById.keys.toList()

    fun jsonObjectForId(id: String): String? = jsonObjectById[id]

    companion object {
        fun parse(metadataJson: String?): FeatureFlagMetadata? {
            // Null, empty or whitespace-only input yields null, not empty metadata.
            if (metadataJson.isNullOrBlank()) return null
            return FeatureFlagMetadata(FeatureFlagsJsonParser.parseStoredMetadataMap(metadataJson))
        }
    }
}
