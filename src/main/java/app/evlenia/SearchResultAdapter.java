/*
 * Search results grid adapter that mixes four row kinds chosen from each entry. A null entry is a
 * loading row, ids -20 and -21 mark two kinds of suggestion row, and any other entry is a poster
 * card. Non-poster rows take the full grid width. Poster cards are sized from itemWidth and the
 * poster's ratio or pixel size, clamped between half and twice that width, then filled by Glide
 * with the activity as lifecycle owner. Clicks go to listener objects that receive the adapter,
 * the bound position and the item.
 */
package app.evlenia;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callbacks.CallbackDispatcher;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.delay.CallbackHolder;
import lanrezo.SwatchViewHolder;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.ui.home.PosterItem;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;

import java.util.ArrayList;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    /**
     * Entries may be null; a null entry becomes a loading row (type 1), which onBindViewHolder
     * leaves untouched.
     */
    public ArrayList<PosterItem> items;
    /**
     * Column width in pixels. Every poster image is this wide and between itemWidth / 2 and
     * itemWidth * 2 tall.
     */
    public int itemWidth;
    public CallbackHolder dispatcher;
    public int spanCount;
    public boolean hasMore;
    public boolean isLoading;
    public int pageSize;
    public int pageIndex;
    public CallbackDispatcher listener;
    /**
     * Passed to Glide.with for every poster load and clear, so it must be set before poster rows
     * bind.
     */
    public SearchResultActivity activity;

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final long getItemId(int i) {
        // Falls back to the position when the entry or its id is null; a loading row at position
        // 40 gets id 40.
        PosterItem item = items.get(i);
        return item != null && item.getId() != null ? item.getId() : i;
    }

    @Override
    public final int getItemViewType(int i) {
        PosterItem posterItem = items.get(i);
        // Null entries take the loading layout in onCreateViewHolder.
        if (posterItem == null)
            return 1;

        // Check for suggestion items
        if (posterItem.getId() != null) {
            if (posterItem.getId().intValue() == -20) {
                return 2; // Suggestion item
            }
            if (posterItem.getId().intValue() == -21) {
                return 3; // Improved suggestion item
            }
        }

        return 0; // Normal poster item
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ArrayList<?> arrayList = this.items;
        // The type is recomputed from the same entry, so the casts below match the holder built in
        // onCreateViewHolder.
        int itemViewType = getItemViewType(i);

        // Let every non-poster row span the full width
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams gridParams = (StaggeredGridLayoutManager.LayoutParams) params;
            gridParams.setFullSpan(itemViewType != 0);
        }

        if (itemViewType == 0) {
            SearchResultViewHolder searchViewHolder = (SearchResultViewHolder) viewHolder;
            PosterItem posterItem = (PosterItem) arrayList.get(i);

            if (posterItem != null) {
                // Card height follows the poster's ratio, clamped between half and double the width
                int cardHeight;
                // cardHeight is set along one of three paths, all clamped the same way: a
                // parseable ratio string, else the poster's pixel width and height, else a square.
                String ratio = posterItem.getRatio();
                if (ratio != null && !ratio.isEmpty()) {
                    try {
                        // Parse ratio format "16:9" or "16.0:9.0"
                        float ratioValue = 1.0f;
                        // Spaces are trimmed here and around each part, so " 16 : 9 " parses like
                        // "16:9". Text without a colon must be a plain number such as "0.75".
                        // Anything unparseable throws into the catch below.
                        String trimmed = ratio.trim();
                        boolean validRatio = false;

                        // Needs exactly two parts and a positive height. "16:0" and "4:3:1" leave
                        // validRatio false and fall back to the pixel size.
                        if (trimmed.contains(":")) {
                            String[] parts = trimmed.split(":");
                            if (parts.length == 2) {
                                float width = Float.parseFloat(parts[0].trim());
                                float height = Float.parseFloat(parts[1].trim());
                                if (height > 0) {
                                    ratioValue = width / height;
                                    validRatio = true;
                                }
                            }
                        } else {
                            // Try parsing as decimal number
                            ratioValue = Float.parseFloat(trimmed);
                            validRatio = true;
                        }

                        if (validRatio) {
                            int calculatedHeight = (int) (itemWidth / ratioValue);
                            // Examples with itemWidth 300: "16:9" gives 168, "9:16" gives 533,
                            // "0.75" gives 400, and "1:3" gives about 900, clamped to 600. "0"
                            // makes an infinite quotient that casts to Integer.MAX_VALUE and
                            // clamps to 600. A negative ratio clamps to 150.
                            cardHeight = Math.max(itemWidth / 2, Math.min(itemWidth * 2, calculatedHeight));
                        } else {
                            // Fallback to dimensions
                            int originalWidth = (int) posterItem.getWidth();
                            int originalHeight = (int) posterItem.getHeight();
                            // Pixel-size fallback: 900×1200 gives 0.75, so a 400 px card at width
                            // 300. A missing or non-positive side gives a square card.
                            float fallbackRatio = (originalWidth > 0 && originalHeight > 0)
                                    ? (float) originalWidth / originalHeight
                                    : 1.0f;
                            int calculatedHeight = (int) (itemWidth / fallbackRatio);
                            cardHeight = Math.max(itemWidth / 2, Math.min(itemWidth * 2, calculatedHeight));
                        }
                    } catch (Exception e) {
                        // Invalid ratio, fallback to dimensions
                        int originalWidth = (int) posterItem.getWidth();
                        int originalHeight = (int) posterItem.getHeight();
                        // Reached when either number fails to parse; applies the same pixel-size
                        // fallback.
                        float fallbackRatio = (originalWidth > 0 && originalHeight > 0)
                                ? (float) originalWidth / originalHeight
                                : 1.0f;
                        int calculatedHeight = (int) (itemWidth / fallbackRatio);
                        cardHeight = Math.max(itemWidth / 2, Math.min(itemWidth * 2, calculatedHeight));
                    }
                } else {
                    // No ratio provided, fallback to dimensions
                    int originalWidth = (int) posterItem.getWidth();
                    int originalHeight = (int) posterItem.getHeight();
                    float fallbackRatio = (originalWidth > 0 && originalHeight > 0)
                            ? (float) originalWidth / originalHeight
                            : 1.0f;
                    int calculatedHeight = (int) (itemWidth / fallbackRatio);
                    cardHeight = Math.max(itemWidth / 2, Math.min(itemWidth * 2, calculatedHeight));
                }

                // Size the poster image to the column width and the computed height
                android.widget.ImageView posterImageView = searchViewHolder.posterImage;
                android.widget.ImageView badgeImageView = searchViewHolder.premiumBadge;
                View pageCountBadge = searchViewHolder.pageCountBadge;
                TextView categoryNameText = searchViewHolder.categoryNameText;

                // Only the image view is resized. Its params are rewritten on every bind because
                // recycled holders show posters of different shapes.
                ViewGroup.LayoutParams posterParams = posterImageView.getLayoutParams();
                posterParams.width = itemWidth;
                posterParams.height = cardHeight;
                posterImageView.setLayoutParams(posterParams);

                String imageToLoad = posterItem.getDisplayThumb();
                // Glide center-crops the image into the computed box and shows the shimmer
                // placeholder until it loads.
                if (imageToLoad != null && !imageToLoad.isEmpty()) {
                    // Use normal glide loading with placeholder
                    com.bumptech.glide.request.RequestOptions reqOptions = new com.bumptech.glide.request.RequestOptions()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                            .placeholder(DrawableIds.shimmer_gradient)
                            .error(DrawableIds.error_image)
                            .centerCrop()
                            .dontAnimate();

                    Glide.with(activity)
                            .load(imageToLoad)
                            .apply(reqOptions)
                            .into(posterImageView);
                } else {
                    // With no thumbnail, any pending load on this recycled view is cancelled and
                    // its old image removed, so a previous poster does not show through.
                    Glide.with(activity).clear(posterImageView);
                    posterImageView.setImageDrawable(null);
                }

                // Check premium badge
                boolean isPremium = posterItem.isPremium() && !SessionManager.getInstance().isAdFreePurchased();
                badgeImageView.setVisibility(isPremium ? View.VISIBLE : View.GONE);

                // Handle page count
                if (pageCountBadge != null) {
                    // Badge and count appear only for posters with more than one page. For 0 or 1
                    // pages the badge is hidden and its text left as it was.
                    int pageCount = posterItem.getPageCount();
                    if (pageCount > 1) {
                        TextView pageCountText = searchViewHolder.pageCountText;
                        if (pageCountText != null) {
                            pageCountText.setText(String.valueOf(pageCount));
                        }
                    }
                    pageCountBadge.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
                }

                // Handle category name
                if (categoryNameText != null && posterItem.getCategoryName() != null) {
                    categoryNameText.setText(posterItem.getCategoryName());
                    categoryNameText.setVisibility(View.VISIBLE);
                } else if (categoryNameText != null) {
                    categoryNameText.setVisibility(View.GONE);
                }

                // Set click listeners
                viewHolder.itemView.setOnClickListener(new com.talnedor.birthdayinvitation.editor.fragments.PosterClickListener(this, i, posterItem, 3));
                // Listeners are replaced on each bind and capture the position and the item as
                // they were when bound.
                viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, i, posterItem));
            }
        } else if (itemViewType == 2) {
            // Handle suggestion items
            SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) viewHolder;
            PosterItem posterItem = (PosterItem) arrayList.get(i);
            // Text and click listener are set only when the entry carries suggestion text.
            if (posterItem != null && posterItem.getSuggestionText() != null) {
                suggestionViewHolder.suggestionText.setText(posterItem.getSuggestionText());
                viewHolder.itemView.setOnClickListener(new SuggestionItemClickListener(this, i, posterItem, 0));
            }
        } else if (itemViewType == 3) {
            // Handle improved suggestion items
            ImprovedSearchViewHolder improvedViewHolder = (ImprovedSearchViewHolder) viewHolder;
            PosterItem posterItem = (PosterItem) arrayList.get(i);
            if (posterItem != null && posterItem.getSuggestionText() != null) {
                improvedViewHolder.suggestionView.setText("Did you mean: " + posterItem.getSuggestionText() + "?");
                // Shows text such as "Did you mean: cake?". Both suggestion kinds use
                // SuggestionItemClickListener and differ only in the last argument, 0 for type 2
                // and 1 here.
                viewHolder.itemView.setOnClickListener(new SuggestionItemClickListener(this, i, posterItem, 1));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Layouts follow the getItemViewType codes; any code other than 1, 2 or 3 gets the poster
        // card layout.
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());

        if (i == 1) {
            // Loading item
            View inflate = from.inflate(LayoutIds.item_loading, viewGroup, false);
            // Loading rows get a plain holder, and nothing is bound to them later.
            SwatchViewHolder swatchViewHolder = new SwatchViewHolder(inflate);
            ProgressBar progressBar = inflate.findViewById(ViewIds.progressBar);
            return swatchViewHolder;
        } else if (i == 2) {
            // Suggestion item
            View inflate = from.inflate(LayoutIds.item_search_suggestion, viewGroup, false);
            SuggestionViewHolder suggestionViewHolder = new SuggestionViewHolder(inflate);
            suggestionViewHolder.suggestionText = inflate.findViewById(ViewIds.suggestionText);
            return suggestionViewHolder;
        } else if (i == 3) {
            // Improved suggestion item
            View inflate = from.inflate(LayoutIds.item_improved_search, viewGroup, false);
            ImprovedSearchViewHolder improvedViewHolder = new ImprovedSearchViewHolder(inflate);
            improvedViewHolder.suggestionView = inflate.findViewById(ViewIds.searchSuggestion);
            return improvedViewHolder;
        } else {
            // Normal search result item
            View inflate = from.inflate(LayoutIds.item_search_result, viewGroup, false);
            // The optional badge, page-count and category views are looked up once here; bind
            // null-checks the page-count badge and category label.
            SearchResultViewHolder searchViewHolder = new SearchResultViewHolder(inflate);

            searchViewHolder.posterImage = inflate.findViewById(ViewIds.posterImage);
            searchViewHolder.premiumBadge = inflate.findViewById(ViewIds.premiumBadge);
            searchViewHolder.pageCountBadge = inflate.findViewById(ViewIds.page_count_badge);
            searchViewHolder.pageCountText = inflate.findViewById(ViewIds.txt_page_count);
            searchViewHolder.categoryNameText = inflate.findViewById(ViewIds.categoryName);

            RelativeLayout cardView = inflate.findViewById(ViewIds.container);

            return searchViewHolder;
        }
    }
}
