/*
 * Hides a banner ad while the soft keyboard is open and shows it again after the keyboard closes.
 * It serves three screens chosen by kind: the search-result activity, the background options
 * fragment and the sticker options fragment. On each global layout pass it reads the watched
 * view's visible window frame. It treats the gap between the root view's height and the frame's
 * bottom as the keyboard height. The banner is shown again only when the ad-free purchase is not
 * set.
 */
package app.evlenia;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int kind;
	public final Object target;
	/**
	 * Any view attached to the window works here, because both the visible frame and the root
	 * height come from that window.
	 */
	public final View watchedView;

	public KeyboardVisibilityListener(View v, int kind, Object target) {
		this.kind = kind;
		this.target = target;
		this.watchedView = v;
	}

	@Override
	public final void onGlobalLayout() {
		int opcode = this.kind;
		Rect r2;
		int keyboardHeight, rootHeight;
		View adView, container;
		switch (opcode) {
			case 0:
			r2 = new Rect();
				View v2 = this.watchedView;
				v2.getWindowVisibleDisplayFrame(r2);
				int rootHeight2 = v2.getRootView().getHeight();
				// For example, a root height of 2000 and a visible bottom of 1400 give 600, which
				// is above the 300 limit, so the banner is hidden.
				keyboardHeight = rootHeight2 - r2.bottom;
				SearchResultActivity activity = (SearchResultActivity) this.target;
				View adView2 = activity.bannerAdView;
				if (adView2 != null) {
					// Treat more than 15% of the screen covered as the soft keyboard being open
					double limit = rootHeight2;
					limit *= 0.15;

					if (keyboardHeight > limit) {
						// 8 is View.GONE, so the hidden banner takes no layout space; the 0 below
						// is View.VISIBLE.
						adView2.setVisibility(8);
					} else if (!activity.adFreePurchased) {
						adView2.setVisibility(0);
					}
				}

				return;
			case 1:
				BackgroundOptFragment f3 = (BackgroundOptFragment) this.target;
						r2 = new Rect();
				View v3 = this.watchedView;
						v3.getWindowVisibleDisplayFrame(r2);
				rootHeight = v3.getRootView().getHeight();
				keyboardHeight = rootHeight - r2.bottom;
				if(keyboardHeight > rootHeight * 0.15) {
					BackgroundOptFragment.setViewVisibility(View.GONE, f3.bannerAdView);
				} else {
					if(!SessionManager.getInstance().isAdFreePurchased()) {
						BackgroundOptFragment.setViewVisibility(View.VISIBLE, f3.bannerAdView);
					}
				}
		return;
			default:
				// Any exception in the sticker case, including a failed cast of target, is caught
				// and dropped, so the layout pass goes on.
				try {
					r2 = new Rect();
					View v4 = this.watchedView;
					v4.getWindowVisibleDisplayFrame(r2);
					rootHeight = v4.getRootView().getHeight();
					keyboardHeight = rootHeight - r2.bottom;
					StickerOptFragment f4 = (StickerOptFragment) this.target;
					adView = f4.bannerAdView;
					if(adView!= null) {
						double threshold = rootHeight * 0.15;
						if (keyboardHeight > threshold) {
							adView.setVisibility(8);
						} else {
							if (!SessionManager.getInstance().isAdFreePurchased()) {
								container = f4.bannerAdView;
								if (container != null) {
									container.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
	}
}
