package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for the "More" row.
 */
public final class FontMoreViewHolder extends RecyclerView.ViewHolder {
    /**
     * This holder sets no click handling. FontAdapter.onBindViewHolder attaches it on every bind.
     */
    public final FontAdapter adapter;

    /**
     * Creates the "More" row view holder.
     *
     * @param adapter FontAdapter instance
     * @param view Root view of the "More" row
     */
    public FontMoreViewHolder(FontAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
