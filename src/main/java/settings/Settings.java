package settings;

/** The event transport's upload settings, handed to its EventProcessor. */
public final class Settings {
}
