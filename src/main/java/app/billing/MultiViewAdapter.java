package app.billing;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.DispatchClickListener;
import app.seldara.CallbackRouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.collage.CollageFrameViewHolder;
import app.colorpicker.ColorPickListener;
import app.colorpicker.GradientThumbViewHolder;
import app.colorpicker.ItemClickListener;
import app.create.ui.CollageResultCallback;
import app.image.ImageLoadOptions;
import app.preview.ThumbImageHolder;
import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.GlideRequests;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.LayerItem;
import app.svg.SvgEditor;
import app.text.KeyBuilder;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import com.caverock.androidsvg.SVGImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import editor.shape.panels.LayerClickListener;
import editor.shape.panels.LayerTouchListener;
import editor.shape.panels.LayerViewHolder;
import editor.shape.panels.LayersPanel;
import editor.shape.panels.ShapeIconDrawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class MultiViewAdapter extends RecyclerView.Adapter {


	public final int mode;
	public final List items;
	public final Object owner;
	public int selectedPosition;
	
	public MultiViewAdapter(TemplatePreviewActivity itemclicklistener, ArrayList arraylist)
    {
        super();
	    mode = 2; // ThumbImageHolder mode
	    owner = itemclicklistener;
	    selectedPosition = 0;
		this.items = arraylist;

    }

	public MultiViewAdapter(CollageResultCallback oncollageframeclicked) {
		
		super();
	    mode = 4; // CollageFrameViewHolder mode
	    items = new ArrayList();
	    selectedPosition = 0;
	   owner = oncollageframeclicked;
	}

	public MultiViewAdapter(LayersPanel layerspanel) {
		
		super();
	    this.mode = 1; // LayerViewHolder mode
	    this.owner = layerspanel;
	    this.items = new ArrayList();
	    selectedPosition = -1;
	}

	public MultiViewAdapter(ArrayList arraylist, ColorPickListener iteminteraction)
    {
        super();
	    this.mode = 3; // GradientThumbViewHolder
		selectedPosition = -1;
	    this.items = arraylist;
	    owner = iteminteraction;

    }

	public MultiViewAdapter(EventsFragmentCallback listener)
    {
        super();
	    mode = 0; // linkviewholder
	    items = new ArrayList();
	    selectedPosition = 2; // in this mode it selects the full event card layout
	    owner = listener;

    }

	@Override
	public final int getItemCount()
    {
		switch (this.mode) {
		case 0: // linkviewholder
			return ((ArrayList)this.items).size();
		case 1: // layerviewholder
			return ((ArrayList)this.items).size();
		case 2: // ThumbImageHolder
			return this.items.size();
		case 3: // GradientThumbViewHolder
			return  ((ArrayList)this.items).size();
			case 4: {
			   return ((ArrayList)this.items).size();
		   }
		default:
			return  ((ArrayList)this.items).size();
	}
}

	@Override
	public int getItemViewType(int pos)
    {
		switch (this.mode) {
		case 0: {
			// styles 0 and 1 show shareable link cards, any other style shows event cards
			int style = this.selectedPosition;
			return style != 0 && style != 1 ? 2 : 0;
		}
		default:
			return super.getItemViewType(pos);
		}
    }

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int pos)
    {
		switch (this.mode)
        {
	    case 0: {

        RecyclerView.ViewHolder linkOrEventOrEmpty;
		EventModel eventItem = (EventModel)((ArrayList)items).get(pos);
		final Context ctx = viewholder.itemView.getContext();
		linkOrEventOrEmpty = viewholder;
        if (linkOrEventOrEmpty instanceof LinkViewHolder) {
            LinkViewHolder linkVH = (LinkViewHolder) linkOrEventOrEmpty;
            ImageView img_link_cover = linkVH.coverImage;
            TextView txt_link_name = linkVH.nameText;
			txt_link_name.setText(eventItem.name != null && !eventItem.name.isEmpty() ? eventItem.name : ctx.getString(StringIds.lbl_event_name));
            TextView txt_create_text = linkVH.createdOnText; // optional
            if (txt_create_text != null) {
                txt_create_text.setText(StringIds.txt_created_on);
            }
			Date linkDate = e_2.t(eventItem.createdAt);
			if (linkDate == null) {
				linkDate = e_2.t(eventItem.startAt);
			}
			if (linkDate == null) {
				linkDate = e_2.t(eventItem.eventDate);
			}
			linkVH.dateText.setText(linkDate != null ? e_2.g(linkDate, "EEE, dd MMM yyyy") : e_2.g(new Date(), "EEE, dd MMM yyyy"));
			Date linkTime = e_2.t(eventItem.createdAt);
			if (linkTime == null) {
				linkTime = e_2.t(eventItem.startAt);
			}
			linkVH.timeText.setText(linkTime != null ? e_2.g(linkTime, "hh:mm a") : e_2.g(new Date(), "hh:mm a"));
            if (eventItem.coverImage != null && !eventItem.coverImage.trim().isEmpty()) {
                Glide.with(img_link_cover.getContext())
                    .load(EventApi.toAbsoluteUrl(eventItem.coverImage))
                    .placeholder(DrawableIds.bg_event_card_placeholder)
                    .error(DrawableIds.bg_event_card_placeholder)
                    .centerCrop()
                    .into(img_link_cover);
            } else {
				img_link_cover.setImageResource(DrawableIds.bg_event_card_placeholder);
            }
            linkVH.itemView.setOnClickListener(new EventItemClickListener(this, eventItem, 0));
			if (linkVH.moreButton != null) {
            	linkVH.moreButton.setOnClickListener(new EventItemClickListener(this, eventItem, 1));
			}
        } else if (linkOrEventOrEmpty instanceof EventViewHolder) {
            EventViewHolder eventVH = (EventViewHolder) linkOrEventOrEmpty;
            ImageView img_event_cover = eventVH.coverImage;
            TextView txt_event_time = eventVH.timeText;
            TextView txt_event_date = eventVH.dateText;
            TextView txt_event_status = eventVH.statusText;
            TextView txt_event_name = eventVH.nameText;
			txt_event_name.setText(eventItem.name != null && !eventItem.name.isEmpty() ? eventItem.name : ctx.getString(StringIds.lbl_event_name));
			Date date = e_2.t(eventItem.startAt);
			if (date == null) {
				date = e_2.t(eventItem.eventDate);
			}
            String displayDate = date != null ? e_2.g(date, "EEE, d MMM yyyy") : "";
            if (!displayDate.isEmpty()) {
                txt_event_date.setText(displayDate);
                txt_event_date.setVisibility(View.VISIBLE);
            } else {
                txt_event_date.setVisibility(View.GONE);
            }

			Date time = e_2.t(eventItem.startAt);
            String displayTime = time != null ? e_2.g(time, "h:mm a") : "";
            if (!displayTime.isEmpty()) {
                txt_event_time.setText(displayTime);
                txt_event_time.setVisibility(View.VISIBLE);
            } else {
                txt_event_time.setVisibility(View.GONE);
            }

            TextView txt_event_host = eventVH.hostText;
			String displayHostName;
            if (eventItem.hostName != null && !eventItem.hostName.trim().isEmpty() && !eventItem.hostName.equalsIgnoreCase("you")) {
                displayHostName = "Hosted by " + eventItem.hostName.trim();
            } else {
				displayHostName = "Hosted by you";
            }
			txt_event_host.setText(displayHostName);
            int displayTotalGuests = eventItem.count("yes");
            int displayTotalInvited = eventItem.count("invited");
            TextView txt_event_stats = eventVH.statsText;
			String displayEventSummary = displayTotalGuests + " going  " + "\u00b7" + "  " + displayTotalInvited + " invited";
            txt_event_stats.setText(displayEventSummary);
            String currentEventStatus = eventItem.status;
            String displayMainStatus = "SCHEDULED";
            if (currentEventStatus != null) {
                currentEventStatus = currentEventStatus.trim().toUpperCase(Locale.US);
                if (currentEventStatus.contains("CANCEL")) {
                    displayMainStatus = "CANCELED";
                } else if (currentEventStatus.contains("DRAFT")) {
                    displayMainStatus = "DRAFT";
                } else if (currentEventStatus.contains("COMPLETE")) {
                    displayMainStatus = "COMPLETED";
                } else if (!currentEventStatus.contains("SCHEDULE")) {
					Date d = e_2.t(eventItem.startAt);
                    if (d == null) {
                        d = e_2.t(eventItem.eventDate);
                    }
                    if (d != null && d.before(new Date())) {
                        displayMainStatus = "COMPLETED";
                    }
                }
            } else {
				Date d = e_2.t(eventItem.startAt);
				if (d == null) {
					d = e_2.t(eventItem.eventDate);
				}
				if (d != null && d.before(new Date())) {
					displayMainStatus = "COMPLETED";
				}
				}
            txt_event_status.setText(displayMainStatus);
            if ("COMPLETED".equals(displayMainStatus)) {
                txt_event_status.setTextColor(ctx.getColor(ColorResources.color_invitation_type_completed));
                txt_event_status.setBackgroundResource(DrawableIds.bg_invitation_type_completed);
            } else if ("DRAFT".equals(displayMainStatus)) {
                txt_event_status.setTextColor(ctx.getColor(ColorResources.color_invitation_type_draft));
                txt_event_status.setBackgroundResource(DrawableIds.bg_invitation_type_draft);
            } else if ("CANCELED".equals(displayMainStatus)) {
                txt_event_status.setTextColor(ctx.getColor(ColorResources.color_invitation_type_canceled));
                txt_event_status.setBackgroundResource(DrawableIds.bg_invitation_type_canceled);
            } else {
                txt_event_status.setTextColor(ctx.getColor(ColorResources.color_invitation_type_scheduled));
                txt_event_status.setBackgroundResource(DrawableIds.bg_invitation_type_scheduled);
            }
            if (eventItem.coverImage != null && !eventItem.coverImage.trim().isEmpty()) {
                Glide.with(img_event_cover.getContext())
                    .load(EventApi.toAbsoluteUrl(eventItem.coverImage))
                    .placeholder(DrawableIds.bg_event_card_placeholder)
                    .error(DrawableIds.bg_event_card_placeholder)
                    .centerCrop()
                    .into(img_event_cover);
            } else {
                img_event_cover.setImageResource(DrawableIds.bg_event_card_placeholder);
            }
            eventVH.itemView.setOnClickListener(new EventItemClickListener(this, eventItem, 2));
            if (eventVH.moreButton != null) {
				eventVH.moreButton.setOnClickListener(new EventItemClickListener(this, eventItem, 3));
            }
        }

            return;

        }
	    case 1: {

		final LayersPanel owner = ((LayersPanel) this.owner);
		final LayerViewHolder holder = (LayerViewHolder)viewholder;
		    final LayerItem item = ((ArrayList<LayerItem>) this.items).get(pos);

			int index = item.index;
	            String type = item.type;
	            Bitmap bitmap;
	            final int depth = item.depth;
	            boolean selected = index == this.selectedPosition;

	            MaterialCardView itemCard = holder.card;
	            MaterialButton button = holder.hideButton;
	            ImageView view = holder.thumb;
	            TextView prefix = holder.title;
	            MaterialButton button2 = holder.lockButton;
	            int color;
	            if (selected) {
	                itemCard.setStrokeWidth(Math.round(2.0f * holder.itemView.getResources().getDisplayMetrics().density));
	                color = ColorResources.sve_layer_selected_stroke;
	            } else {
	                itemCard.setStrokeWidth(Math.round(1.0f * holder.itemView.getResources().getDisplayMetrics().density));
	                color = ColorResources.sve_outline_variant;
	            }

	            itemCard.setStrokeColor(g_2.h(holder.itemView.getContext(), color));
	            if (selected) {
	                color = ColorResources.sve_layer_selected_bg;
	            } else {
	                color = ColorResources.sve_surface_low;
	            }

	            itemCard.setCardBackgroundColor(g_2.h(holder.itemView.getContext(), color));
	            // nested layers are indented by up to three spaces
	            String obj;
	            if (depth > 0) {
	                char[] c = new char[Math.min(depth, 3)];
	                obj = new String(c).replace('\u0000', ' ') + "\u00b7 ";
	            } else {
	                obj = "";
	            }

	            StringBuilder sb = KeyBuilder.builderOf(obj);
	            String newLabel = item.label;
	            String finalText = (newLabel == null || newLabel.isEmpty()) ? type : item.label;
	            prefix.setText(sb.append(finalText).toString());
	            prefix.setAlpha(item.selected ? 0.4f : 1.0f);

	            ImageView iconView = holder.typeIcon;
				boolean group = item.isGroup;
	            int outlineColor = ColorResources.sve_outline;
	            color = g_2.h(holder.itemView.getContext(), outlineColor);
	            iconView.setImageDrawable(new ShapeIconDrawable(color, type, group));
	            HashMap map = owner.heightCache;
	            HashSet seen = owner.seenKeys;
	            bitmap = (Bitmap) map.get(index);
	            view.setImageBitmap(bitmap);
	            float f = 1.0f;
	            if (item.selected) {
	                f = 0.25f;
	            }

	            view.setAlpha(f);
	            if (bitmap == null && !seen.contains(index)) {
	                seen.add(index);
	                SvgShapeEditorActivity activity = owner.owner;
	                CallbackRouter router = new CallbackRouter(24, this);
	                SvgEditor document = activity.shapeDocument;
	                if (document != null) {
	                    activity.renderExecutor.execute(new BitmapLoader(activity, document, index, router, 2));
	                }
	            }

	            button.setIconResource(item.selected ? DrawableIds.ic_sve_hidden : DrawableIds.ic_sve_visible);
	            button2.setIconResource(item.locked ? DrawableIds.ic_sve_lock : DrawableIds.ic_sve_lock_open);
	            button2.setAlpha(item.locked ? 1.0f : 0.55f);
	            holder.itemView.setOnClickListener(new LayerClickListener(this, item, 0));
	            button.setOnClickListener(new LayerClickListener(this, item, 1));
	            button2.setOnClickListener(new LayerClickListener(this, item, 2));
	            holder.moreButton.setOnClickListener(new LayerClickListener(this, item, 3));
	            holder.dragHandle.setOnTouchListener(new LayerTouchListener(this, holder, 0));
	            return;
		}

	    case 2: {
		ThumbImageHolder thumbHolder = (ThumbImageHolder)viewholder;
		String dummy = (String)this.items.get(pos);
        if (dummy != null && !dummy.isEmpty())  {
			ImageLoadOptions options = (ImageLoadOptions) ((ImageLoadOptions) (new ImageLoadOptions()).diskCacheStrategy(DiskCacheStrategy.ALL)).copy();
			final TemplatePreviewActivity activity = (TemplatePreviewActivity) this.owner;
			((GlideRequests) Glide.with(activity)).loadString(dummy).apply(options).into(thumbHolder.thumbImage);
		} else {
			thumbHolder.thumbImage.setImageResource(DrawableIds.bg_shimmer);
		}

	    float alpha = 1.0F;
	    if (pos != this.selectedPosition) {
	    	alpha = 0.55F;
	    }

		thumbHolder.itemView.setAlpha(alpha);
		thumbHolder.itemView.setOnClickListener(new DispatchClickListener(this, 22, thumbHolder));
			return;
	    }
	    case 3: {
		final GradientThumbViewHolder holder = (GradientThumbViewHolder)viewholder;
        String s = (String)((ArrayList)this.items).get(pos);
        int color = Color.parseColor(s);
        holder.thumbnail.setBackgroundColor(color);
	        if (selectedPosition == pos) {
	            holder.selectedBorder.setBackgroundResource(DrawableIds.bg_color_picker_selected_border);
	            holder.checkIcon.setVisibility(View.VISIBLE);
	        } else {
	            holder.selectedBorder.setBackgroundResource(DrawableIds.bg_color_picker_selected_border_trans);
	            holder.checkIcon.setVisibility(View.GONE);
	        }
	        holder.itemView.setOnClickListener(new ItemClickListener(this, 0, holder));
			return;
	    }
		case 4: {


            CollageFrameViewHolder holder = (CollageFrameViewHolder) viewholder;
            String assetName = ((ArrayList<String>)this.items).get(pos);

            holder.thumb.setImageAsset(assetName);

            boolean isSelected = (pos == this.selectedPosition);
            holder.itemView.setSelected(isSelected);

            holder.thumb.setAlpha(isSelected ? 1f : 0.78f);
            holder.itemView.setScaleX(isSelected ? 1.03f : 1f);
            holder.itemView.setScaleY(isSelected ? 1.03f : 1f);

            holder.itemView.setOnClickListener(new MultiActionClickListener(this, holder, assetName, 11));
		}

	    default:
		    return;
	    }

    }

	public void selectColor(int color255) {
        java.util.List<String> presets = ((ArrayList<String>) this.items);
        String hex = String.format("#%06X", Integer.valueOf(color255 & 0xFFFFFF)).toUpperCase();
        int oldSelected = this.selectedPosition;
        this.selectedPosition = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).equalsIgnoreCase(hex)) {
                this.selectedPosition = i;
                break;
            }
        }
        if (oldSelected != this.selectedPosition) {
            if (oldSelected >= 0) {
                this.notifyItemChanged(oldSelected);
            }
            if (this.selectedPosition >= 0) {
                this.notifyItemChanged(this.selectedPosition);
            }
        }
    }

    @Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder holder;
		switch (this.mode)
        {
	    case 0: {
			if (viewType == 0) {
                View view = LayoutInflater.from(group.getContext())
                        .inflate(LayoutIds.item_shareable_link, group, false);
                holder = new LinkViewHolder(view);
            } else {
                View view = LayoutInflater.from(group.getContext())
                        .inflate(LayoutIds.item_event, group, false);
                holder = new EventViewHolder(view);
            }
			return holder;
	    }
	    case 1: {
			return new LayerViewHolder(LayoutInflater.from(group.getContext())
                    .inflate(LayoutIds.item_sve_layer, group, false));
		}
	    case 2: {
            final TemplatePreviewActivity owner = (TemplatePreviewActivity) this.owner;
            View item = owner.getLayoutInflater().inflate(LayoutIds.item_preview_thumb, group, false);
            return new ThumbImageHolder(item);
        }
	    case 3: {
            View view = LayoutInflater.from(group.getContext())
                    .inflate(LayoutIds.item_color_picker_gradient_card, group, false);
            return new GradientThumbViewHolder(view);
        }
	    case 4: {
            View item = LayoutInflater.from(group.getContext())
                    .inflate(LayoutIds.item_collage_frame, group, false);
            CollageFrameViewHolder frameHolder = new CollageFrameViewHolder(item);
            frameHolder.thumb = (SVGImageView) item.findViewById(ViewIds.img_frame_thumb);
            return frameHolder;
        }
	    default:
			return null;
	    }

    }
}
