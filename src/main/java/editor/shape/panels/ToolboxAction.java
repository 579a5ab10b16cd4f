package editor.shape.panels;

/**
 * One action button of a toolbox page: style 1 uses the primary layout,
 * style 2 the danger layout, any other value the default layout.
 */
public final class ToolboxAction {
    public final String label;
    public final int iconRes;
    public final Runnable onClick;
    /**
     * Style and enabled are read only when populateActions builds the buttons.
     */
    public int style = 0;
    public String key;
    public boolean enabled = true;

    public ToolboxAction(int iconRes, String label, Runnable onClick) {
        this.label = label;
        this.iconRes = iconRes;
        this.onClick = onClick;
    }
}
