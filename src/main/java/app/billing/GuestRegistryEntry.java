/*
 * Mutable registry row: name and URL, empty by default, with a per-field editing flag.
 */
package app.billing;

public final class GuestRegistryEntry {

    public String name = "";
    public String url = "";
    public boolean nameEditing = false;
    public boolean urlEditing = false;
}
