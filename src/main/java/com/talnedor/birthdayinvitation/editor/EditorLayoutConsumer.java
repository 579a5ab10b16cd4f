/*
 * Captures views and three int values up front, so that a later InsetsInfo can be applied to all
 * of them in one call to EditorActivity.applyInsetsToLayout. Only the insets arrive at accept
 * time, as the Consumer argument. Passing accept anything other than an InsetsInfo throws
 * ClassCastException.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Consumer;

import insets.InsetsInfo;

public final class EditorLayoutConsumer implements Consumer {
    public final View view;
    public final RelativeLayout relativeLayout;
    public final RecyclerView recyclerView;
    /**
     * firstValue, secondValue and thirdValue are passed through unread here, and their meaning
     * comes only from applyInsetsToLayout.
     */
    public final int firstValue;
    public final int secondValue;
    public final LinearLayout linearLayout;
    public final int thirdValue;

    public EditorLayoutConsumer(View view, RelativeLayout relativeLayout, RecyclerView recyclerView, int firstValue, int secondValue, LinearLayout linearLayout, int thirdValue) {
        this.view = view;
        this.relativeLayout = relativeLayout;
        this.recyclerView = recyclerView;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.linearLayout = linearLayout;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void accept(Object obj) {
        int thirdValue = this.thirdValue;
        InsetsInfo insetsInfo = (InsetsInfo) obj;
        // The captured values go out in constructor order, and the insets are appended as the last
        // argument.
        EditorActivity.applyInsetsToLayout(view, relativeLayout, recyclerView, firstValue, secondValue, linearLayout, thirdValue, insetsInfo);
    }
}
