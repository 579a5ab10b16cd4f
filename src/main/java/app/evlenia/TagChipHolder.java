/*
 * A view holder that exposes a horizontal scroll view, a nested RecyclerView and a chip group as
 * public fields. The constructor leaves all three null, so they must be assigned after creation.
 */
package app.evlenia;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

public final class TagChipHolder extends RecyclerView.ViewHolder {
    public HorizontalScrollView scrollView;

    public RecyclerView recyclerView;

    public ChipGroup chipGroup;

    public TagChipHolder(View itemView) {
        super(itemView);
    }
}
