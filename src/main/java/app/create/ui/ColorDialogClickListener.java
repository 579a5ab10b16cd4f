/*
 * Click handler for the color screen whose action code picks what happens. Action 0 closes the
 * activity. Any other value opens a ColorPickerDialog that starts at white, and the color chosen
 * there reaches the activity's openSizeSelection through ColorSelectedListener.
 */
package app.create.ui;

import android.graphics.Color;
import android.view.View;

import com.talnedor.birthdayinvitation.ui.create.SelectColorActivity;

import app.colorpicker.ColorPickerDialog;

public final class ColorDialogClickListener implements View.OnClickListener {
	public final int action;
	public final SelectColorActivity activity;

	public ColorDialogClickListener(SelectColorActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int action = this.action;
		SelectColorActivity activity = this.activity;
		switch (action) {
			case 0:
				activity.finish();
				return;
			default:
				new ColorPickerDialog(activity, Color.WHITE, new ColorSelectedListener(activity), 0).show();
				return;
		}
	}
}
