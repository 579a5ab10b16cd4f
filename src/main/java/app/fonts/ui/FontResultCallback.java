/*
 * Callback interface whose single method receives an IntervalSet result.
 */
package app.fonts.ui;

import app.svg.IntervalSet;

public interface FontResultCallback {
    void onResult(IntervalSet set);
}
