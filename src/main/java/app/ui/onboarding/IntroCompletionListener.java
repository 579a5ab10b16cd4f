/*
 * When the intro video reaches its end, calls the activity's showAdAndContinue, so watching to the
 * end leads on the same way as the click handler does.
 */
package app.ui.onboarding;

import android.media.MediaPlayer;

import com.talnedor.birthdayinvitation.onboarding.IntroVideoActivity;

public final class IntroCompletionListener implements MediaPlayer.OnCompletionListener {
    public IntroCompletionListener(IntroVideoActivity introVideoActivity) {
        this.activity = introVideoActivity;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int i2 = IntroVideoActivity.UNSET_VALUE;
        this.activity.showAdAndContinue();
    }

    public final IntroVideoActivity activity;
}
