/*
 * One toolbox page: its content view, a key used as title and preference suffix, and optional
 * back/done overrides.
 */
package editor.shape.panels;

import android.view.View;

public final class ToolboxPage {
    public final String key;
    public final View content;
    public Runnable onDone;
    public boolean collapsed;
    public Runnable onBack;

    public ToolboxPage(View content, String key) {
        this.key = key;
        this.content = content;
    }
}
