/*
 * Routes a toggle's checked-state change to one of three static handlers on DrawMenuFragment,
 * chosen by the kind fixed at construction: 0 goes to dispatchFillChanged, 1 to
 * dispatchDashedChanged and any other value to dispatchNeonChanged.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.CompoundButton;

public final class DrawMenuCheckListener implements CompoundButton.OnCheckedChangeListener
{
  public final int kind;
  public final DrawMenuFragment fragment;

  public DrawMenuCheckListener(DrawMenuFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onCheckedChanged(CompoundButton toggle, boolean value) {
    // Any kind outside 0 and 1 falls through to the default branch, so it acts as the neon toggle.
    switch (this.kind) {
      default:
        DrawMenuFragment.dispatchNeonChanged(this.fragment, toggle, value);
        return;
      case 1:
        DrawMenuFragment.dispatchDashedChanged(this.fragment, toggle, value);
        return;
      case 0:
        DrawMenuFragment.dispatchFillChanged(this.fragment, toggle, value);
        return;
    }
  }
}
