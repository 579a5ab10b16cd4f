/*
 * Keeps the walkthrough card inside the rectangle given by minX, minY, maxX and maxY, and moves
 * the pointer arrow with it. It does nothing until the overlay is active and the card has been
 * laid out with a nonzero width and height.
 */
package app.svg;

import android.view.View;

import com.talnedor.birthdayinvitation.utils.WalkthroughOverlay;

public final class ClampViewRunnable implements Runnable {

	public final WalkthroughOverlay overlay;
	public final int minX;
	public final int minY;
	public final int maxX;
	public final int maxY;

	public ClampViewRunnable(WalkthroughOverlay overlay, int minX, int minY, int maxX, int maxY) {
		this.overlay = overlay;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	@Override
	public void run() {
		WalkthroughOverlay view = this.overlay;
		View card = view.card;
		if (!view.active || card == null || card.getWidth() <= 0 || card.getHeight() <= 0) {
			return;
		}

		// Example: maxY 1000, card height 200 and y 900 give a limit of 800, so the card moves up
		// 100 and arrowY drops by 100. arrowY is shifted before setY because the shift is measured
		// against the old Y.
		int maxXLimit = maxX - card.getWidth();
		int maxYLimit = maxY - card.getHeight();
		float clampedX = Math.max((float) minX, Math.min(card.getX(), (float) maxXLimit));
		float clampedY = Math.max((float) minY, Math.min(card.getY(), (float) maxYLimit));

		// keep the arrow attached to the card when it moves vertically
		if (clampedY != card.getY()) {
			view.arrowY += clampedY - card.getY();
		}
		if (clampedX != card.getX()) card.setX(clampedX);
		if (clampedY != card.getY()) card.setY(clampedY);

		// The arrow's X stays at least dp(16) inside the card's left and right edges.
		view.arrowX = Math.max(
			clampedX + (float) view.dp(16.0f),
			Math.min(view.arrowX, clampedX + (float) card.getWidth() - (float) view.dp(16.0f)));

		view.invalidate();
	}
}
