package app.ui.delay;

/**
 * Provides one service object of the consent component each time it is asked.
 */
public interface ServiceFactory {
    Object zza_2();
}
