/*
 * On any Volley error, clears the shared onboardingSubmitting flag, so the submitting state does
 * not stay set after a failed request.
 */
package app.ui.onboarding;

import app.svg.LayoutBehavior;

public final class ResponseErrorListener implements com.android.volley.Response.ErrorListener {
    @Override
    public final void onErrorResponse(com.android.volley.VolleyError networkError) {

        LayoutBehavior.onboardingSubmitting = false;
    }
}
