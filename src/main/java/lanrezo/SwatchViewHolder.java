/*
 * Plain RecyclerView holder that wraps a swatch item view, with no fields or binding of its own.
 */
package lanrezo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SwatchViewHolder extends RecyclerView.ViewHolder {
    public SwatchViewHolder(View itemView) { super(itemView); }
}
