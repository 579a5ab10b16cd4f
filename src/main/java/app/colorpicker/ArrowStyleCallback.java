package app.colorpicker;

/**
 * Told which segment of a SegmentedSelector was tapped (arrow head, stroke cap, style ...).
 */
public interface ArrowStyleCallback {
    void onSegmentSelected(int index);
}
