/*
 * Handles a click in the bezier tools panel by switching the panel from its second controls back
 * to its main controls, scrolling to the tools and then committing the pending transform on the
 * fragment. The fragment is stored as a BaseOptionFragment but cast to BezierOptionListener on
 * click, so the object passed in must be both.
 */
package app.colorpicker;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.BezierTools;

/**
 * Click listener of the bezier tools: shows the main controls, hides the second
 * controls and commits the transform (true for kind 0, false otherwise).
 */
public final class BezierCommitClickListener implements View.OnClickListener {
    public final int kind;
    public final BezierTools tools;
    public final BaseOptionFragment fragment;
    public BezierCommitClickListener(BezierTools tools, BezierOptionListener fragment, int kind) {
        // Kind is assigned inside the switch expression; both branches store the same fields, so
        // kind only matters later in onClick.
        switch (this.kind = kind) {
            case 1: {
                this.tools = tools;
                this.fragment = (BaseOptionFragment) fragment;
                return;
            }
            default: {
                this.tools = tools;
                this.fragment = (BaseOptionFragment) fragment;
            }
        }
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                BezierTools tools = this.tools;
                tools.mainControls.setVisibility(View.VISIBLE);
                tools.secondControls.setVisibility(View.GONE);
                BezierTools.scrollToTools(tools);
                ((BezierOptionListener) this.fragment).commitTransform(true);
                return;
            }
            default: {
                BezierTools tools2 = this.tools;
                tools2.mainControls.setVisibility(View.VISIBLE);
                tools2.secondControls.setVisibility(View.GONE);
                BezierTools.scrollToTools(tools2);
                ((BezierOptionListener) this.fragment).commitTransform(false);
            }
        }
    }
}
