package app.config;

import java.util.HashMap;
import java.util.Map;

/** The analytics consumer of personalization choices, and the choice logged per arm. */
public final class PersonalizationHolder {
    public final Object consumer;
    public final Map<String, String> assigned = new HashMap<>();

    public PersonalizationHolder(Object consumer) {
        this.consumer = consumer;
    }
}
