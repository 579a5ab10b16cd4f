package colortools;

import android.view.View;

import com.talnedor.birthdayinvitation.view.RemoveColorTools;

/**
 * A button of the remove-colour tool bar: tells the bar's listener its action (0 add, 1 remove,
 * 2 previous, 3 next, 4 pick, 5 colour button) with the colour index now shown.
 */
public final class ToolButtonClick implements View.OnClickListener {
    public final RemoveColorTools tools;
    public final int action;

    public ToolButtonClick(RemoveColorTools tools, int action) {
        this.tools = tools;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (tools.listener != null) {
            tools.listener.onToolAction(action, tools.currIndex);
        }
    }
}
