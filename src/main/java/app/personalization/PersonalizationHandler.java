package app.personalization;

import app.config.PersonalizationHolder;

/**
 * Logs which personalization choice a config value came from; the analytics sink is reached
 * through the holder.
 */
public final class PersonalizationHandler {
    public final PersonalizationHolder holder;

    public PersonalizationHandler(PersonalizationHolder holder) {
        this.holder = holder;
    }
}
