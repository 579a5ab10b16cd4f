/*
 * Once the media player is ready, switches off looping, starts the activity's video view and posts
 * the activity's progressTicker to its handler.
 */
package app.ui.onboarding;

import android.media.MediaPlayer;

import com.talnedor.birthdayinvitation.onboarding.IntroVideoActivity;

public final class IntroPreparedListener implements MediaPlayer.OnPreparedListener {
    public IntroPreparedListener(IntroVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        int i2 = IntroVideoActivity.UNSET_VALUE;
        // Looping must be off, because a looping player never reports completion and
        // IntroCompletionListener would not fire.
        player.setLooping(false);
        IntroVideoActivity introVideoActivity = this.activity;
        introVideoActivity.videoView.start();
        // Posted only after start, so the first tick sees playback already running.
        introVideoActivity.handler.post(introVideoActivity.progressTicker);
    }

    public final IntroVideoActivity activity;
}
