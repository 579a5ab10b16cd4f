package app.ui.onboarding;

import app.svg.LayoutBehavior;

public final class ResponseErrorListener implements m4.p_2 {
    @Override
    public final void onErrorResponse(m4.v_2 networkError) {

        // Any network error leaves onboardingSubmitting false.
        LayoutBehavior.onboardingSubmitting = false;
    }
}
