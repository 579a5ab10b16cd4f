package com.onesignal.features

/**
 * Canonical feature flag id: [raw] with every character lowercased.
 */
internal fun canonicalizeFeatureFlagId(raw: String): String =
    raw.map { it.lowercaseChar() }.joinToString(separator = "")
