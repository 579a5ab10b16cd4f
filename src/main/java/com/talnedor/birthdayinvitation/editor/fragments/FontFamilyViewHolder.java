/*
 * Row holder for a nested list: each row hosts a vertical RecyclerView, filled by a
 * MultiViewTypeAdapter built from the parent FontAdapter.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class FontFamilyViewHolder extends RecyclerView.ViewHolder {
    public final FontAdapter parentAdapter;
    public final MultiViewTypeAdapter fontAdapter;
    public final RecyclerView fontList;

    public FontFamilyViewHolder(FontAdapter parentAdapter, View view) {
        super(view);
        this.parentAdapter = parentAdapter;
        this.fontAdapter = new MultiViewTypeAdapter(parentAdapter);
        this.fontList = view.findViewById(ViewIds.fontFamilyColumn);
        fontList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        // Sharing parentAdapter.viewPool lets the inner lists of different rows reuse each other's
        // item views instead of inflating new ones.
        fontList.setRecycledViewPool(parentAdapter.viewPool);
        fontList.setHasFixedSize(false);
        // Nested scrolling is off so the inner list does not scroll on its own inside the outer
        // list.
        fontList.setNestedScrollingEnabled(false);
        fontList.setAdapter(fontAdapter);
    }
}
