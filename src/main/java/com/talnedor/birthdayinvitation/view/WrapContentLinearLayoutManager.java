/*
 * Declares a LinearLayoutManager subclass that passes the context, orientation and reverse-layout
 * flag straight to its parent.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Adds nothing to LinearLayoutManager beyond its constructor.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, final int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

}
