package com.google.android.material.search;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.quanozo.FamilyViewHolder;
import app.quanozo.ListRefreshListener;
import app.res.ViewIds;

/**
 * Touch listeners, picked by kind: 2 stops a value button's repeat when the press ends, 3 starts
 * dragging a font family row from its handle while the list is unfiltered.
 */
public final class RepeatAndDragTouchListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public RepeatAndDragTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (kind == 2) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setTag(ViewIds.sve_repeat_tag, Boolean.FALSE);
            }
            // Not consumed, so the click and long-click listeners still run.
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) return false;
        FamilyViewHolder holder = (FamilyViewHolder) target;
        ListRefreshListener listener = holder.adapter.listener;
        if (listener == null || !listener.fragment.isUnfiltered()) return false;
        listener.fragment.itemTouchHelper.startDrag(holder);
        return true;
    }
}
