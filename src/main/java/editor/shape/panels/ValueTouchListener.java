/*
 * Turns touches on a value control into edits of SveValueControls. A horizontal drag past
 * touchSlop changes the value live, and a tap opens a dialog for typing an exact number. Drag
 * updates are sent with finished false; when a drag ends, by release or cancel, the final value
 * goes to valueCallback with finished true. downX and startValue are captured on every down event,
 * so each move is computed from the start of the gesture.
 */
package editor.shape.panels;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.MultiActionListener;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;

import db.AlertDialogBuilder;

public final class ValueTouchListener implements View.OnTouchListener {
    public final SveValueControls owner;

    public boolean dragged;

    public float downX;

    public float startValue;

    public ValueTouchListener(SveValueControls owner) {
        this.owner = owner;
    }

    @Override public boolean onTouch(View v, MotionEvent e) {
        switch(e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            downX = e.getRawX();
            startValue = owner.value;
            dragged = false;
            // Stop ancestor scroll containers interrupting a horizontal drag
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning true on down is what makes the following move and up events arrive here.
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            // The value is always startValue plus the total offset, never accumulated per event,
            // so repeated moves do not compound. Example: density 2, step 0.1 and a finger 100 px
            // to the right give 50 dp, which adds 5.
            float deltaX = e.getRawX() - downX;
            if(!dragged && Math.abs(deltaX) > owner.touchSlop) dragged = true;
            if(dragged) {
                SveValueControls c = owner;
                float dp = deltaX / c.getResources().getDisplayMetrics().density;
                c.setValueAndNotify(startValue + dp * c.step, false);
            }
            return true;
        }
        case MotionEvent.ACTION_UP: {
            v.getParent().requestDisallowInterceptTouchEvent(false);
            // A plain tap opens a numeric entry dialog for exact values
            if(!dragged) {
                SveValueControls c = owner;
                TextView edit = new EditText(c.getContext());
                // Accepts signed numbers; the decimal flag is added only when the control shows
                // decimals.
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | (c.decimals > 0 ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
                edit.setText(c.formatValue(c.value));
                edit.setSelectAllOnFocus(true);
                int pad = c.dpToPx(20);
                LinearLayout container = new LinearLayout(c.getContext());
                container.setPadding(pad, c.dpToPx(8), pad, 0);
                container.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                AlertDialogBuilder builder = new AlertDialogBuilder(c.getContext(), 0);
                builder.setTitle(c.label);
                builder.setView(container);
                // Cancel only dismisses the dialog; OK hands the control and the field to
                // MultiActionListener with code 6.
                builder.setNegativeButton(android.R.string.cancel);
                builder.setPositiveButton(android.R.string.ok, new MultiActionListener(c, 6, edit));
                builder.show();
            } else {
                SveValueControls c3 = owner;
                if(c3.valueCallback != null) c3.valueCallback.onValueChanged(c3.value, true);
            }
            return true;
        }
        case MotionEvent.ACTION_CANCEL: {
            // A cancelled tap opens no dialog, while a cancelled drag still reports its last value
            // as finished.
            v.getParent().requestDisallowInterceptTouchEvent(false);
            if(dragged) {
                SveValueControls c2 = owner;
                if(c2.valueCallback != null) c2.valueCallback.onValueChanged(c2.value, true);
            }
            return true;
        }
        }
        return false;
    }
}
