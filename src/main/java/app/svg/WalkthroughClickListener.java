/*
 * Routes a walkthrough button click by action code. Code 0 dismisses the overlay, passing true,
 * and every other code advances it one step.
 */
package app.svg;

import android.view.View;

import com.talnedor.birthdayinvitation.utils.WalkthroughOverlay;

public final class WalkthroughClickListener implements View.OnClickListener {

	public final int action;
	public final WalkthroughOverlay overlay;

	public WalkthroughClickListener(WalkthroughOverlay overlay, int action) {
		this.action = action;
		this.overlay = overlay;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
			case 0:
				this.overlay.dismiss(true);
				break;
			default:
				this.overlay.advanceStep();
				break;
		}
	}
}
