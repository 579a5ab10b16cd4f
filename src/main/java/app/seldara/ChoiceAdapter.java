/*
 * A RecyclerView adapter that serves one of three lists, fixed by mode at construction. Mode 0
 * shows titled thumbnails from a String array of titles (held in source) and a parallel array of
 * drawable ids (held in items). Mode 1 shows logo cards from a List of LogoItem, where type 1
 * entries are loading placeholders and the others load their image URL through Glide. Any other
 * mode shows size cards from a List of RatioItem, each with a preview box scaled to its aspect
 * ratio. The Object fields are cast per mode, so mode decides how they are read, and
 * selectedPosition marks the highlighted row in every mode.
 */
package app.seldara;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;
import com.talnedor.birthdayinvitation.ui.create.SelectSizeActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.actions.DispatchClickListener;
import app.create.ui.CollageItemViewHolder;
import app.create.ui.RatioItem;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceAdapter extends RecyclerView.Adapter {

    public final int mode;

    public final Object source;

    public final Object items;

    public final Object listener;

    public int selectedPosition;

    /**
     * Fixes mode 0: getItemCount takes the length of the titles array and binding indexes images
     * by the same position, so images must be at least as long as items.
     */
    public ChoiceAdapter(String[] items, int[] images, int selectedPosition, SelectionListener listener) {
        this.mode = 0;
        this.source = items;
        this.items = images;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    /**
     * Selection starts at row 0. For mode 1 the activity must be a SeldaRaResultActivity and for
     * higher modes a SelectSizeActivity, since inflation and binding cast source to those types;
     * mode 0 reads source as a String array and so fits the other constructor.
     */
    public ChoiceAdapter(AppCompatActivity activity, ArrayList<?> items, Object callback, int mode) {
        this.mode = mode;
        this.selectedPosition = 0;
        this.source = activity;
        this.items = items;
        this.listener = callback;
    }

    public void removePlaceholder() {
        // Removes the last loading placeholder (type 1)
        List<LogoItem> items = (List<LogoItem>) this.items;
        // Scans from the end and stops at the first match, so only the newest placeholder goes:
        // with types [0, 1, 0, 1] index 3 is removed and index 1 stays. If no item has type 1,
        // nothing changes and no notification is sent.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type == 1) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Mode 1 needs a non-null list, while the default branch counts a null list as 0 rows.
        switch (this.mode) {
            case 0:
                return ((String[]) this.source).length;
            case 1:
                return ((List<?>) this.items).size();
            default:
                List<?> list = (List<?>)this.items; return list != null ? list.size() : 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the holder to the class that onCreateViewHolder builds for the same
        // mode.
        switch (this.mode) {
            case 0: {
                PosterViewHolder posterHolder = (PosterViewHolder) holder;
                posterHolder.title.setText(((String[]) this.source)[position]);
                posterHolder.thumbnail.setImageResource(((int[]) this.items)[position]);

                boolean isSelected = position == selectedPosition;
                // Selection is set on every bind, so a recycled row never keeps the highlight of
                // the row it showed before.
                posterHolder.itemView.setSelected(isSelected);

                // The listener gets this adapter, the action code 2 and the holder, so the click
                // is resolved by the holder's position at tap time.
                posterHolder.itemView.setOnClickListener(new DispatchClickListener(this, 2, posterHolder));
                break;
            }
            case 1: {
                LogoViewHolder vh = (LogoViewHolder) holder;
                LogoItem item = ((List<LogoItem>) this.items).get(position);
                View loadingView = vh.loadingView;
                ImageView logoImage = vh.logoImage;
                FrameLayout cardRoot = vh.cardRoot;
                if (item.type == 1) {
                    // Show shimmer/loader
                    logoImage.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    vh.selectedBadge.setVisibility(View.GONE);
                    cardRoot.setSelected(false);
                    // Clearing the listener makes taps on a loading card do nothing, and drops any
                    // listener left by a real logo bound to this recycled view.
                    cardRoot.setOnClickListener(null);
                } else {
                    // Show actual logo image
                    loadingView.setVisibility(View.GONE);
                    // Glide then loads the URL into the image, showing bg_shimmer both while it
                    // loads and if it fails.
                    logoImage.setVisibility(View.VISIBLE);
                    ((RequestBuilder) ((RequestBuilder) Glide.with((SeldaRaResultActivity) source)
                            .load(item.imageUrl)
                            .placeholder(DrawableIds.bg_shimmer))
                            .error(DrawableIds.bg_shimmer))
                            .into(logoImage);

                    boolean isSelected = position == selectedPosition;
                    cardRoot.setSelected(isSelected);
                    vh.selectedBadge.setVisibility(isSelected ? View.VISIBLE : View.GONE);

                    // Only real logos get a listener, which receives this adapter, the holder and
                    // the bound item.
                    cardRoot.setOnClickListener(new DispatchClickListener(this, vh, item));
                }
                break;
            }
            default: {
                CollageItemViewHolder itemViewHolder = (CollageItemViewHolder) holder;
                RatioItem item = ((List<RatioItem>) this.items).get(position);
                TextView textView = itemViewHolder.title;
                View overlay = itemViewHolder.overlay;
                LinearLayout linearLayout = itemViewHolder.layout;
                CardView cardView = itemViewHolder.cardView;
                textView.setText(item.label);
                int width = item.width;
                int height = item.height;
                // The subtitle shows the raw size, for example "1080 x 1920".
                itemViewHolder.subtitle.setText(width + " x " + height);
                // The selected card gets the darker tint and a rounded border; other cards get the
                // lighter tint and no background, which also clears state left on recycled views.
                if (position == this.selectedPosition) {
                    cardView.setCardBackgroundColor(Color.parseColor("#FFE8DF"));
                    linearLayout.setBackgroundResource(DrawableIds.bg_color_picker_rounded_border);
                } else {
                    cardView.setCardBackgroundColor(Color.parseColor("#FFF6F3"));
                    linearLayout.setBackground(null);
                }
                // Floats keep the ratio from being cut to zero by integer division.
                float widthF = width;
                float heightF = height;
                try {
                    // Scale the preview box so its longer side is 40dp and the shorter at least 12dp
                    float density = ((SelectSizeActivity) this.source).getResources().getDisplayMetrics().density;
                    int boxWidth;
                    int boxHeight;
                    // With density 2.0, 1500 x 500 gives a box of 80 x max(24, 26) = 80 x 26 px,
                    // and 1080 x 1920 takes the else branch to give 45 x 80 px. A 0 x 0 item
                    // enters this branch, 0/0 is NaN and casts to 0, so the box becomes 80 x 24
                    // px.
                    if (widthF >= heightF) {
                        boxWidth = (int) (density * 40.0f);
                        boxHeight = Math.max((int) (12.0f * density), (int) (heightF / widthF * 40.0f * density));
                    } else {
                        boxWidth = Math.max((int) (12.0f * density), (int) (widthF / heightF * 40.0f * density));
                        boxHeight = (int) (density * 40.0f);
                    }
                    // The params object is changed and then set back, because setLayoutParams is
                    // what makes the view lay out again; if anything in this block throws, the box
                    // keeps the size it had before this bind.
                    ViewGroup.LayoutParams layoutParams = overlay.getLayoutParams();
                    layoutParams.width = boxWidth;
                    layoutParams.height = boxHeight;
                    overlay.setLayoutParams(layoutParams);
                } catch (Exception e) {
                }
                // One listener, with action code 3, serves both the row and the card; the card is
                // checked for null because its lookup can return null.
                MultiActionClickListener clickListener = new MultiActionClickListener(this, itemViewHolder, item, 3);
                itemViewHolder.itemView.setOnClickListener(clickListener);
                if (cardView != null) {
                    cardView.setOnClickListener(clickListener);
                }
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: the layout is picked by mode alone. Inflating with the parent and
        // false gives the view layout params from the parent without attaching it, leaving
        // attachment to RecyclerView.
        switch (this.mode) {
            case 0: {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_ai_style, parent, false);
                PosterViewHolder viewHolder = new PosterViewHolder(inflate);
                viewHolder.thumbnail = inflate.findViewById(ViewIds.img_style);
                viewHolder.title = inflate.findViewById(ViewIds.tv_style_name);
                return viewHolder;
            }
            case 1: {
                // The SeldaRaResultActivity cast fails unless the activity passed to the
                // constructor is one.
                View inflate = LayoutInflater.from((SeldaRaResultActivity) this.source).inflate(LayoutIds.item_logo_card, parent, false);
                LogoViewHolder viewHolder = new LogoViewHolder(inflate);
                viewHolder.cardRoot = inflate.findViewById(ViewIds.card_root);
                viewHolder.logoImage = inflate.findViewById(ViewIds.img_logo);
                viewHolder.loadingView = inflate.findViewById(ViewIds.state_loading);
                viewHolder.selectedBadge = inflate.findViewById(ViewIds.badge_selected);
                return viewHolder;
            }
            default: {
                View inflate = LayoutInflater.from((SelectSizeActivity) this.source).inflate(LayoutIds.item_select_size_ratio, parent, false);
                CollageItemViewHolder viewHolder = new CollageItemViewHolder(inflate);
                viewHolder.cardView = inflate.findViewById(ViewIds.card_ratio_item);
                viewHolder.layout = inflate.findViewById(ViewIds.lay_ratio_border);
                viewHolder.overlay = inflate.findViewById(ViewIds.view_ratio_box);
                ImageView findViewById = inflate.findViewById(ViewIds.img_custom_plus);
                viewHolder.title = inflate.findViewById(ViewIds.txt_ratio_name);
                viewHolder.subtitle = inflate.findViewById(ViewIds.txt_ratio_dim);
                return viewHolder;
            }
        }
    }
}
