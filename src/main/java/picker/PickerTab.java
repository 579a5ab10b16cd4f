package picker;

/** The tab the photo picker opens on: its photos tab. */
public final class PickerTab {
    public static final PickerTab INSTANCE = new PickerTab();

    private PickerTab() {
    }
}
