/*
 * Holds four boolean flags, each false until a caller sets it.
 */
package app.svg;

public final class OptionFlags {
    public boolean firstOption;
    public boolean secondOption;
    public boolean thirdOption;
    public boolean fourthOption;
}
