/*
 * Fetches remote feature flags through the injected HTTP client and always returns a
 * RemoteFeatureFlagsFetchOutcome. Checks run in order (app id, version label, HTTP status, blank
 * body, JSON parse), and the first failure returns an unavailable outcome with its reason.
 */
package com.onesignal.features

internal class FeatureFlagsClient(
    private val http: IFeatureFlagsHttp,
) {
    suspend fun fetchRemoteFeatureFlags(
        appId: String,
        subject: String,
        sdkVersionLabel: String,
    ): RemoteFeatureFlagsFetchOutcome {
        // Invalid input fails before any request, so these outcomes carry no status code or body
        // snippet.
        if (!TurbineSdkFeatureFlagsPath.isValidAppIdSegment(appId)) {
            return RemoteFeatureFlagsFetchOutcome.unavailable(RemoteFeatureFlagsUnavailableReason.INVALID_APP_ID)
        }
        if (!TurbineSdkFeatureFlagsPath.isValidFeaturesSdkVersionLabel(sdkVersionLabel)) {
            return RemoteFeatureFlagsFetchOutcome.unavailable(RemoteFeatureFlagsUnavailableReason.INVALID_SDK_VERSION)
        }
        val path = TurbineSdkFeatureFlagsPath.buildGetPath(appId, subject, sdkVersionLabel)
        val response = http.get(path)
        val body = response.body
        // Because isSuccess accepts 304, a 304 passes here but still needs a non-blank body.
        if (!response.isSuccess()) {
            return RemoteFeatureFlagsFetchOutcome.unavailable(
                RemoteFeatureFlagsUnavailableReason.NON_SUCCESS_HTTP,
                response.statusCode,
                bodySnippet(body),
            )
        }
        val raw = body
        if (raw.isNullOrBlank()) {
            return RemoteFeatureFlagsFetchOutcome.unavailable(
                RemoteFeatureFlagsUnavailableReason.EMPTY_BODY,
                response.statusCode,
                bodySnippet(body),
            )
        }
        val parsed =
            FeatureFlagsJsonParser.parseSuccessful(raw)
                ?: return RemoteFeatureFlagsFetchOutcome.unavailable(
                    RemoteFeatureFlagsUnavailableReason.INVALID_JSON,
                    response.statusCode,
                    bodySnippet(body),
                )
        return RemoteFeatureFlagsFetchOutcome.success(parsed)
    }

    companion object {
        const val LOG_BODY_SNIPPET_MAX_CHARS = 200

        /**
         * Line breaks become spaces; a 250-character body keeps its first 200 characters plus an
         * ellipsis.
         */
        fun bodySnippet(body: String?): String {
            if (body.isNullOrEmpty()) return "<empty>"
            val collapsed = body.replace('\n', ' ').replace('\r', ' ')
            if (collapsed.length <= LOG_BODY_SNIPPET_MAX_CHARS) return collapsed
            return collapsed.take(LOG_BODY_SNIPPET_MAX_CHARS) + "…"
        }
    }
}
