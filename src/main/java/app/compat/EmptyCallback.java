/*
 * A no-argument subclass of AndroidUtils that adds no members or overrides.
 */
package app.compat;

import app.export.AndroidUtils;

public final class EmptyCallback extends AndroidUtils {
    public EmptyCallback() {
    }
}
