package app.seldara;

/**
 * Entry in the mode 1 list of ChoiceAdapter.
 */
public final class LogoItem {
    public int type;  // 1 = loading placeholder
    public String imageUrl;
    /**
     * Read when opening the editor. Null or empty blocks it.
     */
    public String responseJson;  // full API response JSON
}
