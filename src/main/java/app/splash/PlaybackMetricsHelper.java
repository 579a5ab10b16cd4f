/*
 * Sets a fixed player version string on a playback metrics builder and returns whatever
 * setPlayerVersion returns, so calls can be chained.
 */
package app.splash;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsHelper
{
    public static PlaybackMetrics.Builder withPlayerVersion(final PlaybackMetrics.Builder builder)
    {
        return builder.setPlayerVersion("1.5.0-beta01");
    }
}
