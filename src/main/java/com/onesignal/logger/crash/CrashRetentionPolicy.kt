/*
 * Bundles crash-record retention limits (72 hours' age, 50 records, 2 MiB total, 512 KiB each) and
 * the owned file suffix.
 */
package com.onesignal.logger.crash

data class CrashRetentionPolicy(
    val maxReadAgeMillis: Long = 72L * 60L * 60L * 1000L,
    val maxRecordCount: Int = 50,
    val maxTotalBytes: Long = 2L * 1024L * 1024L,
    val maxRecordBytes: Long = 512L * 1024L,
    val ownedSuffix: String = ".otlp",
) {
    /**
     * Computed on each read, so a copy with another ownedSuffix gets a matching temp suffix, e.g.
     * ".otlp.tmp".
     */
    val ownedTempSuffix: String
        get() = "$ownedSuffix.tmp"
}
