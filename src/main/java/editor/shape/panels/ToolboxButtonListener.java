/*
 * Handles the toolbox header buttons: action 0 is back and any other value is done. Either way,
 * the top page's own handler runs when one is set; otherwise the toolbox pops one page, which does
 * nothing on the root page.
 */
package editor.shape.panels;

import android.view.View;

public final class ToolboxButtonListener implements View.OnClickListener {
    public final Toolbox toolbox;
    public final int action;
    public ToolboxButtonListener(Toolbox toolbox, int action) {
        this.action = action;
        this.toolbox = toolbox;
    }

    @Override public void onClick(View v) {
        switch(action) {
        case 0: {
            // Back
            Toolbox toolbox = this.toolbox;
            ToolboxPage top = toolbox.stack.peek();
            if(top != null && top.onBack != null) top.onBack.run();
            else toolbox.goBack();
            break;
        }
        default: {
            // Done
            Toolbox toolbox = this.toolbox;
            ToolboxPage top = toolbox.stack.peek();
            if(top != null && top.onDone != null) top.onDone.run();
            else toolbox.goBack();
            break;
        }
        }
    }
}
