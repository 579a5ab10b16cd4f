package app.dispatch2;

/** Flags of the measurement service that trigger registration checks. */
public final class ChoiceRow {
    public static final String registerTriggerFlag = "measurement.register_trigger";
    public static final String classifyErrorsFlag = "measurement.classify_trigger_errors";
}
