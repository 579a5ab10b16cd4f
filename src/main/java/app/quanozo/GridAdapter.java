/*
 * Fills a grid with one card per font family, marked for the free or pro page by the mode fixed at
 * construction. A card with a preview URL shows that image through Glide with a progress bar. A
 * card without one shows the family name in its preferred variant's typeface, taken from the
 * typeface cache or loaded on this adapter's single loader thread, with the path stored as the
 * text view's tag. Both kinds of card get a click listener built from the holder and the family.
 */
package app.quanozo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.DispatchClickListener;
import app.fontlist.PreviewLoadListener;
import app.res.ColorResources;
import app.res.LayoutIds;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;
import com.talnedor.birthdayinvitation.editor.fragments.FontAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Font Library grid adapter — shows FontFamily items as cards.
 *
 * <p>When a family has a preview URL, the image is loaded with Glide; otherwise
 * the family name is shown in the family's own typeface, loaded in the background.</p>
 *
 * <p>Mode 1 shows the free label, mode 2 the pro badge.</p>
 */
public final class GridAdapter extends RecyclerView.Adapter {

    /**
     * One worker thread, so queued typeface loads run one after another.
     */
    public static final ExecutorService LOADER_EXECUTOR =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(11));

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public final Context               appContext;
    /**
     * 1 shows the free label, 2 the pro badge, and any other value shows neither.
     */
    final public int                    mode;
    public final GridRefreshListener listener;
    public final ArrayList families = new ArrayList<>();

    public GridAdapter(Context context, int mode, GridRefreshListener listener) {
        this.appContext = context.getApplicationContext();
        this.mode       = mode;
        this.listener   = listener;
    }

    // ── Adapter ──────────────────────────────────────────────────────────────

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_font_grid_card, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder viewHolder = (GridViewHolder) holder;
        FontFamily     family     = (FontFamily) this.families.get(position);

        View    progressBar  = viewHolder.progressBar;
        ImageView sampleImage = viewHolder.sampleImage;
        TextView  sampleText  = viewHolder.sampleText;

        viewHolder.nameView.setText(family.name);

        GridAdapter owner = viewHolder.adapter;
        int mode = owner.mode;

        // Free label for mode 1, pro badge for mode 2
        viewHolder.freeLabel.setVisibility(mode == 1 ? 0 : View.GONE);
        viewHolder.proBadge.setVisibility(mode == 2 ? 0 : View.GONE);

        String previewUrl = family.previewUrl;
        // Null and empty URLs both take the text branch.
        boolean hasPreview = previewUrl != null && !previewUrl.isEmpty();
        if (!hasPreview) {

            progressBar.setVisibility(View.GONE);
            // Clearing Glide's request for this image view stops an earlier preview load from
            // landing in a recycled card that now shows text.
            Glide.with(owner.appContext).clear(sampleImage);
            sampleImage.setImageDrawable(null);
            sampleImage.setBackgroundResource(ColorResources.editor_chip_bg);
            sampleText.setVisibility(View.VISIBLE);
            sampleText.setText(family.name);

            // Same choice as the list rows: the first variant with a local file, else the first
            // variant, else null.
            FontVariant fontVariant = family.preferredVariant();
            if (fontVariant == null || !fontVariant.hasLocalFile()) {
                sampleText.setTag(null);
                sampleText.setTypeface(Typeface.DEFAULT);
            } else {
                String path = fontVariant.filePath;
                // The tag records the path this view now expects, or null when there is none, so a
                // typeface meant for an earlier family can be told apart.
                sampleText.setTag(path);
                Typeface typeface = FontAdapter.getCachedTypeface(path);
                if (typeface != null) {
                    sampleText.setTypeface(typeface);
                } else {
                    // The default typeface is set first, so a recycled card shows no earlier
                    // family's font while its own loads.
                    sampleText.setTypeface(Typeface.DEFAULT);
                    androidx.fragment.app.l_2 fontVariantTask = new androidx.fragment.app.l_2(owner, path, sampleText, 25);
                    LOADER_EXECUTOR.submit(fontVariantTask);
                }
            }
            viewHolder.itemView.setOnClickListener(
                    new DispatchClickListener(viewHolder, 25, family));
            return;
        }

        // Preview branch: hides the sample text and chip background, shows the progress bar, then
        // hands the load to Glide with a PreviewLoadListener attached.
        sampleText.setVisibility(View.GONE);
        sampleImage.setBackground(null);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(owner.appContext)
                .load(family.previewUrl)
                .addListener(new PreviewLoadListener(viewHolder, 1))
                .into(sampleImage);

        // Set in both branches, so a recycled card always carries a listener for its current
        // family.
        viewHolder.itemView.setOnClickListener(
                new DispatchClickListener(viewHolder, 25, family));
    }

    @Override
    public final int getItemCount() {
        return this.families.size();
    }
}
