package app.ui.onboarding;

import androidx.activity.OnBackPressedCallback;

/**
 * Back on the onboarding screens (0 intro video, 1 questions, 2 trust screen, 3 welcome): the
 * press is taken and nothing happens, so the funnel is left only through its own buttons.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final int screen;

    public BackPressCallback(int screen, boolean enabled) {
        super(enabled);
        this.screen = screen;
    }

    @Override
    public void handleOnBackPressed() {
    }
}
