/*
 * Holds a status code and optional body; 200, 201, 202 and 304 count as success.
 */
package com.onesignal.features

internal data class FeatureFlagsHttpResponse(
    val statusCode: Int,
    val body: String?,
) {
    fun isSuccess(): Boolean =
        statusCode == 200 || statusCode == 201 || statusCode == 202 || statusCode == 304

    fun isClientError(): Boolean = statusCode.isHttpClientErrorStatus()
}
