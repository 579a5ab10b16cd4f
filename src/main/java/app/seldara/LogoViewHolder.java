/*
 * Holds the four views of a logo card; ChoiceAdapter fills them after inflating and reads them
 * when binding.
 */
package app.seldara;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class LogoViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout cardRoot;
    public ImageView logoImage;
    public View loadingView;
    public ImageView selectedBadge;
    public LogoViewHolder(View v) { super(v); }
}
