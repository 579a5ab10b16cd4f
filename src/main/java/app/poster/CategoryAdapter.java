/*
 * Shows one row per poster category, each with a name, an item count, a colored type indicator, a
 * nested horizontal list of template previews and a see-all control. onBindViewHolder takes the
 * category at the bound position. It cuts that category's templates down to a screen-dependent
 * number of columns and adds a SeeMoreItem when some are left out. It then hands that list and a
 * computed preview height to a TemplatesAdapter, which is created once per row and reused.
 * onViewRecycled empties that nested adapter so a reused row starts blank.
 */
package app.poster;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;

import app.actions.DispatchClickListener;
import app.res.ColorResources;
import app.res.Dimens;
import app.res.DrawableIds;
import app.res.LayoutIds;
import com.bumptech.glide.load.DecodeFormat;
import app.category.PosterDiffCallback;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.image.ImageLoadOptions;
import g2.PagedItemsAdapter;

import java.util.ArrayList;

public final class CategoryAdapter
        extends PagedItemsAdapter {

    public static final PosterDiffCallback DIFF_CALLBACK = new PosterDiffCallback(2);
    public final Context context;
    public final ImageLoadOptions imageOptions;
    public final RecyclerView.RecycledViewPool viewPool;
    public TemplatesCallback clickListener;

    public CategoryAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;

        viewPool = new RecyclerView.RecycledViewPool();

        // Keep at most 50 recycled views of type 0
        viewPool.setMaxRecycledViews(0, 50);

        // The shared image options ask for data-only disk caching and RGB_565 decoding, which uses
        // 2 bytes per pixel instead of 4. They also turn off animation and show the shimmer
        // drawable both while a preview loads and when it fails.
        ImageLoadOptions cachedOptions = new ImageLoadOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        ImageLoadOptions rgbOptions = cachedOptions.format(DecodeFormat.PREFER_RGB_565);
        ImageLoadOptions staticOptions = rgbOptions.dontAnimate();
        ImageLoadOptions placeholderOptions = staticOptions.placeholder(DrawableIds.bg_shimmer);
        this.imageOptions = placeholderOptions.error(DrawableIds.bg_shimmer);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int colorResId;
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        // A null item at this position leaves the row as it was bound before, with no new text,
        // templates or click handler.
        PosterDataList poster = (PosterDataList) c(position);
        if (poster == null) return;
        CategoryAdapter parent = categoryViewHolder.adapter;
        Context context = parent.context;

        categoryViewHolder.nameView.setText(poster.getCat_name());
        // The label counts the whole template list, not just the previews shown. Twelve templates
        // read "12 items" even when only five appear.
        int count = poster.getPoster_list() != null ? poster.getPoster_list().size() : 0;
        categoryViewHolder.countView.setText(count + " items");

        String categoryType = poster.getCategoryType();
        View indicator = categoryViewHolder.indicator;
        if (indicator != null) {
            // A null type is matched as the empty string, so it falls to the default colorPrimary
            // instead of throwing inside the switch.
            switch (categoryType != null ? categoryType : "") {
                case "Poster":
                    colorResId = ColorResources.category_poster_start;
                    break;
                case "Thumbnail":
                    colorResId = ColorResources.category_thumbnail_start;
                    break;
                case "Logo":
                    colorResId = ColorResources.category_logo_start;
                    break;
                case "Social Media":
                    colorResId = ColorResources.category_social_start;
                    break;
                default:
                    colorResId = ColorResources.colorPrimary;
                    break;
            }
            indicator.setBackgroundColor(context.getColor(colorResId));
        }

        RecyclerView recyclerView = categoryViewHolder.templatesList;

        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;

        // The column count sets how many previews appear: portrait phone 5, portrait tablet
        // (smallest width at least 600dp) 6, landscape phone 8, landscape tablet 10.
        int columnCount = 5;

        if (isLandscape && isTablet) columnCount = 10;
        else if (isLandscape) columnCount = 8;
        else if (isTablet) columnCount = 6;

        int remainingCount = 0;
        ArrayList<Object> itemsToShow = new ArrayList<>();

        if (poster.getPoster_list() != null) {
            int limit = columnCount;
            int actualCount = Math.min(limit, poster.getPoster_list().size());

            for (int i = 0; i < actualCount; i++) {
                itemsToShow.add(poster.getPoster_list().get(i));
            }

            // Example: twelve templates on a portrait phone give previews 0 to 4 plus
            // SeeMoreItem(7), which is 12 minus 5. Exactly five templates add no SeeMoreItem.
            if (poster.getPoster_list().size() > limit) {
                remainingCount = poster.getPoster_list().size() - limit;
                itemsToShow.add(new SeeMoreItem(remainingCount, poster));
            }
        }

        TemplatesAdapter templatesAdapter = (TemplatesAdapter) recyclerView.getAdapter();
        // The nested adapter is built only on a row's first bind. Later binds of the same row
        // reuse it, and both of its callbacks point back to this holder.
        if (templatesAdapter == null) {
            templatesAdapter = new TemplatesAdapter(context, parent.imageOptions,
                    new CategoryHolderRef(categoryViewHolder),
                    new CategoryHolderRef(categoryViewHolder));
            recyclerView.setAdapter(templatesAdapter);
        }

        Context adapterContext = templatesAdapter.context;
        if (!itemsToShow.isEmpty()) {
            // Item height follows the ratio ("width:height") of the first template
            for (Object item : itemsToShow) {
                if (!(item instanceof PosterThumbFull)) {
                    continue;
                }
                String ratioString = ((PosterThumbFull) item).getRatio();
                // A missing or empty ratio is treated as square, so the height starts equal to the
                // item width.
                if (ratioString == null || ratioString.isEmpty()) ratioString = "1:1";
                Integer computedHeight = null;
                // An unparsable ratio such as "a:b" throws here, and the exception is swallowed,
                // leaving computedHeight null. A ratio without exactly two parts also leaves it
                // null.
                try {
                    String[] parts = ratioString.split(":");
                    if (parts.length == 2) {
                        float widthPart = Float.parseFloat(parts[0]);
                        int itemWidth = (int) adapterContext.getResources().getDimension(Dimens.template_item_width);
                        // Height is the second part over the first, times the item width. A "16:9"
                        // ratio with a 160px width gives 9 / 16 * 160 = 90, which is then clamped
                        // between the min and max height dimensions.
                        int calculatedHeight = (int) (Float.parseFloat(parts[1]) / widthPart * itemWidth);
                        int minHeight = (int) adapterContext.getResources().getDimension(Dimens.template_item_min_height);
                        int maxHeight = (int) adapterContext.getResources().getDimension(Dimens.template_item_max_height);
                        computedHeight = Math.max(minHeight, Math.min(maxHeight, calculatedHeight));
                    }
                } catch (Exception ignored) {
                }
                // A null computedHeight falls back to the default template height.
                templatesAdapter.itemHeight = computedHeight != null
                        ? computedHeight
                        : (int) adapterContext.getResources().getDimension(Dimens.template_item_default_height);
                // Only the first PosterThumbFull in the list sets the height, and every other
                // preview shares it.
                break;
            }
            // When no PosterThumbFull is found, the loop leaves itemHeight at -1 from recycling or
            // an empty bind. This step replaces that value with the default height.
            if (templatesAdapter.itemHeight <= 0) {
                templatesAdapter.itemHeight = (int) adapterContext.getResources().getDimension(Dimens.template_item_default_height);
            }
            // A fresh copy is submitted so that later changes to itemsToShow cannot reach the list
            // the nested adapter holds.
            templatesAdapter.submitList(new ArrayList<>(itemsToShow));
        } else {
            // A category with no template list clears the nested adapter and marks the height as
            // unset with -1.
            templatesAdapter.itemHeight = -1;
            templatesAdapter.submitList(null);
        }

        // The see-all listener is set again on every bind, so a reused row dispatches for its
        // current category and never the previous one.
        categoryViewHolder.seeAllView.setOnClickListener(new DispatchClickListener(categoryViewHolder, 28, poster));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.item_category_row, parent, false);
        return new CategoryViewHolder(this, view);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        super.onViewRecycled(holder);
        TemplatesAdapter adapter = (TemplatesAdapter) categoryViewHolder.templatesList.getAdapter();
        if (adapter != null) {
            // The height is reset to -1 and the list emptied so a recycled row does not show the
            // last category's previews. The next bind sets a new height.
            adapter.itemHeight = -1;
            adapter.submitList(null);
        }
    }
}
