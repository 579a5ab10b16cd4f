package com.talnedor.birthdayinvitation.view;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Adds nothing to LinearLayoutManager beyond the orientation-only constructor.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(final int orientation) {
        super(orientation);
    }

}
