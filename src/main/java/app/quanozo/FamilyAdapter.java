/*
 * Fills a RecyclerView with font families, one row each. A row shows the name in the family's
 * preferred typeface, a variant count, an expand indicator, a download or pro icon, an optional
 * drag handle and, when expanded, a nested list of variants. Rows are FamilyViewHolder instances
 * whose nested lists all draw from this adapter's shared view pool, and each bind refills the
 * child adapter from the family. A cached typeface is applied at once; otherwise the default is
 * shown and a load is queued on the single loader thread, with the path stored as the view's tag.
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

import app.billing.ItemClickAction;
import app.category.AdapterHolder;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;
import com.talnedor.birthdayinvitation.editor.fragments.FontAdapter;
import com.talnedor.birthdayinvitation.editor.fragments.MenuLongClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Font Library list adapter showing font families with expandable variant lists.
 */
public final class FamilyAdapter extends RecyclerView.Adapter {

    /**
     * A single worker thread, so queued typeface loads run one at a time in the order submitted.
     */
    public static final ExecutorService LOADER_EXECUTOR =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(10));

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Only the application context is kept; here it formats the variant count string.
     */
    public final Context               appContext;
    public final ListRefreshListener listener;
    public ListRefreshListener currentListener;
    /**
     * Holds FontFamily objects in display order; onBindViewHolder casts each element, so nothing
     * else may be added.
     */
    public final ArrayList families = new ArrayList<>();
    /**
     * Shared by every row's nested variant list, so child views can be reused across family rows.
     */
    public final RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();
    /**
     * When false, binding hides the drag handle and removes its touch and long-click listeners.
     */
    public boolean dragEnabled = true;

    public FamilyAdapter(Context context, ListRefreshListener listener) {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    // ── RecyclerView.Adapter ─────────────────────────────────────────────────

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_font_library_family, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FamilyViewHolder viewHolder = (FamilyViewHolder) holder;
        FontFamily family = (FontFamily) this.families.get(position);

        ImageView indicator = viewHolder.indicator;
        ImageView statusIcon = viewHolder.statusIcon;
        TextView sizeView = viewHolder.sizeView;
        ImageView layerThumb = viewHolder.layerThumb;
        TextView nameView = viewHolder.nameView;

        nameView.setText(family.name);
        FamilyAdapter owner = viewHolder.adapter;
        // preferredVariant returns the first variant with a local file, else the first variant,
        // else null for an empty family. A null or non-local variant leaves the default typeface.
        FontVariant preferredVariant = family.preferredVariant();
        FamilyAdapter.applyTypeface(owner, nameView, preferredVariant);

        ArrayList variants = family.variants;
        // Drives the count label, the arrow and the click action. With 3 variants the label shows
        // 3 and the arrow is visible. With one variant the label is gone and the arrow is
        // INVISIBLE, so it still takes its space.
        boolean multipleVariants = variants.size() > 1;
        if (multipleVariants) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(owner.appContext.getString(StringIds.font_variant_count, variants.size()));
        } else {
            sizeView.setVisibility(View.GONE);
            // The text is cleared on hide so a recycled row keeps no old count.
            sizeView.setText("");
        }

        indicator.setVisibility(multipleVariants ? View.VISIBLE : View.INVISIBLE);
        // The arrow points sideways when collapsed and is turned 90 degrees when the family is
        // expanded.
        indicator.setRotation(family.expanded ? 90.0f : 0.0f);

        if (statusIcon != null) {
            // Starts true only for a non-empty family and drops to false at the first variant
            // without a local file, so an empty family counts as not downloaded.
            boolean downloaded = !variants.isEmpty();
            for (int i = 0; i < variants.size(); i++) {
                if (!((FontVariant) variants.get(i)).hasLocalFile()) {
                    downloaded = false;
                    break;
                }
            }

            // Hidden only when every variant is local and none is pro
            boolean showIcon = !(downloaded && !family.hasProVariant());
            // All variants local and all free hides the icon. All pro shows the crown, downloaded
            // or not. A mix of free and pro, or a free family with a missing file, shows the
            // download icon.
            if (showIcon) {
                boolean proOnly = family.hasProVariant() && !family.hasFreeVariant();
                int iconRes = proOnly ? DrawableIds.ic_crown : DrawableIds.ic_font_download;
                statusIcon.setImageResource(iconRes);
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }

        // Listeners are replaced on every bind, and set to null when dragging is off, so a
        // recycled row never keeps listeners from its earlier state.
        if (owner.dragEnabled) {
            layerThumb.setVisibility(View.VISIBLE);
            layerThumb.setImageResource(DrawableIds.ic_font_drag_handle);
            layerThumb.setOnTouchListener(new com.google.android.material.search.RepeatAndDragTouchListener(3, viewHolder));
            viewHolder.itemView.setOnLongClickListener(new MenuLongClickListener(3, viewHolder));
        } else {
            layerThumb.setVisibility(View.GONE);
            layerThumb.setOnTouchListener(null);
            viewHolder.itemView.setOnLongClickListener(null);
        }

        viewHolder.expandableLayout.setVisibility(family.expanded ? View.VISIBLE : View.GONE);
        // The child list is refilled only for expanded families; a collapsed row keeps its old
        // items, hidden inside the GONE container.
        if (family.expanded) {
            AdapterHolder childAdapter = viewHolder.childAdapter;
            childAdapter.family = family;
            childAdapter.items.clear();
            childAdapter.items.addAll(variants);
            childAdapter.notifyDataSetChanged();
        }

        // One listener instance serves both the whole row and the indicator area, so both taps
        // behave the same. It also receives whether the family has more than one variant.
        ItemClickAction click = new ItemClickAction(2, viewHolder, family, multipleVariants);
        viewHolder.itemView.setOnClickListener(click);
        viewHolder.indicatorLayout.setOnClickListener(click);
    }

    @Override
    public final int getItemCount() {
        return this.families.size();
    }

    // ── Typeface loading ─────────────────────────────────────────────────────
    public static void applyTypeface(FamilyAdapter adapter, TextView textView, FontVariant fontVariant) {
        // Only a variant with a non-empty file path is loaded; otherwise the tag is cleared and
        // the default typeface shown.
        if (fontVariant != null && fontVariant.hasLocalFile()) {
            String path = fontVariant.filePath;
            // Setting the tag to the path, or to null, records which font this view now expects.
            // TypefaceApplier, for one, sets a typeface only when its expected tag equals the
            // view's tag.
            textView.setTag(path);
            Typeface typeface = FontAdapter.getCachedTypeface(path);
            if (typeface != null) {
                textView.setTypeface(typeface);
            } else {
                // The default typeface is shown first so the view does not keep a font from a
                // previous row while the load is queued.
                textView.setTypeface(Typeface.DEFAULT);
                androidx.fragment.app.l_2 fontVariantTask = new androidx.fragment.app.l_2(adapter, path, textView, 24);
                LOADER_EXECUTOR.submit(fontVariantTask);
            }
        } else {
            textView.setTag(null);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }
}
