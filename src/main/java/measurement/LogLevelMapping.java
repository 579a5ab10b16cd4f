package measurement;

/**
 * Maps a log level's ordinal to its case in the measurement logger: debug, error, warning, info;
 * anything else is verbose.
 */
public final class LogLevelMapping {
    public static final int[] ordinals = {1, 2, 3, 4, 5};

    private LogLevelMapping() {
    }
}
