/*
 * Handles the OK button of the link input dialog. It checks the typed text with the chosen
 * option's validate method and, if a value comes back, adds a link sticker to the editor under the
 * given name.
 */
package app.actions;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorListenerHub;

public final class InputConfirmListener implements DialogInterface.OnClickListener {

    public final OptionItem validator;
    public final EditText input;
    public final EditorListenerHub element;
    public final String name;

    public InputConfirmListener(OptionItem validator, EditText input, EditorListenerHub element, String name){
        this.validator = validator;
        this.input = input;
        this.element = element;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = input.getText().toString();

        OptionItem opt = this.validator;

        // A null result means the input was rejected, and the dialog closes with no change. A
        // non-null result is the value stored on the sticker, not the raw input.
        String result = opt.validate(url);
        if (result == null) return;

        EditorActivity activity = element.activity;
        String displayName = name;

        EditorActivity.addLinkStickerBridge(activity, displayName, result, opt);
    }
}
