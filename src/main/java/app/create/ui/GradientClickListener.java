/*
 * Click handler for the gradient screen. Action 0 closes the activity. Any other value opens a
 * GradientMakerDialog, and the gradient it reports reaches the activity's size selection through
 * GradientSelectedListener.
 */
package app.create.ui;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.create.SelectGradientActivity;

import app.colorpicker.GradientMakerDialog;

public final class GradientClickListener implements View.OnClickListener {
	public final int action;
	public final SelectGradientActivity activity;

	public GradientClickListener(SelectGradientActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int action = this.action;
		SelectGradientActivity activity = this.activity;
		switch (action) {
			case 0:
				activity.finish();
				return;
			default:
				GradientMakerDialog dialog = new GradientMakerDialog(activity, null, new GradientSelectedListener(activity));
				dialog.show();
				return;
		}
	}
}
