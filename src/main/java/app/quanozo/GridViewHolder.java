/*
 * Holds the views of one grid card, looked up once when the card is built, plus the GridAdapter
 * that made it, whose mode binding reads.
 */
package app.quanozo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class GridViewHolder extends RecyclerView.ViewHolder {

    public final TextView    nameView;
    public final TextView    sampleText;
    public final ImageView   sampleImage;
    /**
     * Shown when binding starts a preview image load and hidden when the card uses a text sample.
     */
    public final ProgressBar progressBar;
    public final View freeLabel;
    public final View proBadge;
    public final GridAdapter  adapter;

    public GridViewHolder(GridAdapter adapter, View view) {
        super(view);
        this.adapter     = adapter;
        this.sampleImage = view.findViewById(ViewIds.imgFontSample);
        this.sampleText  = view.findViewById(ViewIds.txtFontSample);
        this.progressBar = view.findViewById(ViewIds.progressBar);
        this.freeLabel   = view.findViewById(ViewIds.freeLabel);
        this.proBadge    = view.findViewById(ViewIds.imgProBadge);
        this.nameView    = view.findViewById(ViewIds.txtFontFamilyName);
    }
}
