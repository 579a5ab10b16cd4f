package com.onesignal.features

/**
 * Desired and latched enabled state for the feature identified by [key].
 */
internal data class DeferredFeatureActivation(
    val key: String,
    val desiredEnabled: Boolean,
    val latchedEnabled: Boolean,
)
