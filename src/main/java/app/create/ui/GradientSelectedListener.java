/*
 * Connects the gradient dialog to the activity: each GradientSpec reported through
 * onGradientChanged is passed unchanged to goToSizeSelection.
 */
package app.create.ui;

import com.talnedor.birthdayinvitation.ui.create.SelectGradientActivity;

import app.colorpicker.GradientListener;
import app.colorpicker.GradientSpec;

public final class GradientSelectedListener implements GradientListener {
	public final SelectGradientActivity activity;

	public GradientSelectedListener(SelectGradientActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGradientChanged(GradientSpec spec) {
		activity.goToSizeSelection(spec);
	}
}
