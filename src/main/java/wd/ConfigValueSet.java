package wd;

import java.util.Date;

/**
 * A set of Remote Config values as fetched or activated; c is when it was fetched, so two sets
 * with the same time are the same values.
 */
public final class ConfigValueSet {
    public final Date c;

    public ConfigValueSet(Date fetchTime) {
        this.c = fetchTime;
    }
}
