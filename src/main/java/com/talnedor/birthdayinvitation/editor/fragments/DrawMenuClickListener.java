/*
 * Forwards a draw-menu button click to DrawMenuFragment's undo handler when kind is 0, and to its
 * clear handler for every other kind.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class DrawMenuClickListener implements View.OnClickListener {
	public final int kind;
	public final DrawMenuFragment fragment;

	public DrawMenuClickListener(DrawMenuFragment drawMenuFragment, int kind) {
		this.kind = kind;
		fragment = drawMenuFragment;
	}

	@Override
	public final void onClick(View clicked) {
		switch (kind) {
			case 0:
				DrawMenuFragment.dispatchUndoClick(fragment, clicked);
				break;
			default:
				DrawMenuFragment.dispatchClearClick(fragment, clicked);
				break;
		}
	}
}
