/*
 * Keeps the owning FontAdapter next to a label view. The constructor casts the root view, so it
 * throws ClassCastException when the inflated layout's root is not a TextView.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose root view is a TextView.
 */
public final class FontFamilyViewHolder2 extends RecyclerView.ViewHolder {

    public final FontAdapter adapter;
    public final TextView label;

    public FontFamilyViewHolder2(FontAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        label = (TextView) itemView;
    }

}
