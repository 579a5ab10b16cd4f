package app.configdata;

import org.json.JSONObject;

/**
 * The personalization part of fetched remote config: the chosen arm per key and the arm values.
 */
public final class ExperimentResult {
    public final JSONObject choices;
    public final JSONObject arms;

    public ExperimentResult(JSONObject choices, JSONObject arms) {
        this.choices = choices;
        this.arms = arms;
    }
}
