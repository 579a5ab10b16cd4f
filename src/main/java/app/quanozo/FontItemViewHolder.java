/*
 * Holds the title text and status icon of one row, looked up once when the row is built, together
 * with the FamilyAdapter that created it.
 */
package app.quanozo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

/**
 * ViewHolder for a row with a title and a status icon.
 */
public final class FontItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final ImageView statusIcon;
    public final FamilyAdapter adapter;

    public FontItemViewHolder(FamilyAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        title = view.findViewById(ViewIds.text1);
        statusIcon = view.findViewById(ViewIds.imgStatus);
    }
}
