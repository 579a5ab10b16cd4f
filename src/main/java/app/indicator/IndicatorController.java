package app.indicator;

/** Holds the page indicator's current indicator. */
public final class IndicatorController {
    public Object indicator;

    public Object getIndicator() {
        return indicator;
    }
}
