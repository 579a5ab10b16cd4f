package delay;

/** The consent component's settings, as its provider hands them out. */
public final class ConsentConfig {
}
