package wd;

import java.util.Date;

/**
 * A set of Remote Config values as fetched or activated; c is when it was fetched, so two sets
 * with the same time are the same values.
 */
public final class d_2 {
    public final Date c;

    public d_2(Date fetchTime) {
        this.c = fetchTime;
    }
}
