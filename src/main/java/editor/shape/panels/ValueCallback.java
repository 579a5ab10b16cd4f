/*
 * Receives value updates; finished is false mid-drag and true when a drag ends.
 */
package editor.shape.panels;

public interface ValueCallback {
    void onValueChanged(float value, boolean finished);
}
