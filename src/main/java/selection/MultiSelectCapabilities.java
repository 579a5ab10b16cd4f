package selection;

/**
 * What the editor's current multi-selection allows: the kind of the selected items, how many are
 * selected, the grouping mode and how many of them are grouped.
 */
public final class MultiSelectCapabilities {
    public final int kind;
    public final int selectedCount;
    public final int mode;
    public final int groupCount;

    public MultiSelectCapabilities(int kind, int selectedCount, int mode, int groupCount) {
        this.kind = kind;
        this.selectedCount = selectedCount;
        this.mode = mode;
        this.groupCount = groupCount;
    }
}
