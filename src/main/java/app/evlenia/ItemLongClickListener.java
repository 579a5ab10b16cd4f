/*
 * Handles long presses on items of four different adapters, and kind selects how the stored
 * adapter and holder are cast. Kind 0, for search results, schedules a 500 ms DelayedTask that
 * clears the activity's loadingPending flag. Kinds 1, 2 and the default look up the item at the
 * holder's current binding position and pass it to the adapter's callback or fragment. Every
 * branch returns true, so the long press is consumed.
 */
package app.evlenia;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FrameItemListener;
import app.adapter.FrameViewHolder;
import app.adapter.MediaGridAdapter;
import app.callbacks.CallbackDispatcher;
import app.gallery.BackgroundAdapter;
import app.gallery.BackgroundViewHolder;
import app.callbacks.BackgroundSelectionCallback;
import app.sticker.catalog.StickerItemViewHolder;
import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.ui.home.PosterItem;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;

import java.util.ArrayList;

public final class ItemLongClickListener implements View.OnLongClickListener {
	public final int kind;
	public final RecyclerView.Adapter adapter;
	/**
	 * This field holds a ViewHolder for kinds 1 and up, but the PosterItem when built for search
	 * results; kind 0 never reads it.
	 */
	public final Object holder;

	public ItemLongClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int  kind) {
		this.kind = kind;
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * The position argument is not stored, and this constructor always sets kind 0.
	 */
	public ItemLongClickListener(SearchResultAdapter adapter, int position, PosterItem item) {
		this.kind = 0;
		this.adapter = adapter;
		this.holder  = item;
	}

	@Override
	public final boolean onLongClick(View v) {
		int opcode = this.kind;
		CallbackDispatcher listener;
		switch (opcode) {
			case 0: {
				SearchResultAdapter adapter2 = (SearchResultAdapter) adapter;
				listener = adapter2.listener;
				if (listener != null) {
					SearchResultActivity activity = (SearchResultActivity) listener.target;
					// loadingPending works as a lock: the first long press sets it and schedules
					// its release, so presses inside the 500 ms window do nothing.
					if (!activity.loadingPending) {
						activity.loadingPending = true;
						Handler handler = activity.handler;
						if (handler != null) {
							// DelayedTask with action 2 falls into its default branch, which sets
							// loadingPending back to false; when handler is null, no release is
							// scheduled.
							handler.postDelayed(new DelayedTask(activity, 2), 500L);
						}

					}
				}
			}

			return true;
			case 1: {
			MediaGridAdapter adapter2 = (MediaGridAdapter) adapter;
			FrameViewHolder holder = (FrameViewHolder) this.holder;

			if ((FrameItemListener) adapter2.callback != null) {
				// getBindingAdapterPosition returns -1 when the holder is not bound to an item;
				// both that case and an out-of-range index skip the callback.
				int position = holder.getBindingAdapterPosition();
				if (position != -1 && position < adapter2.items.size()) {
					FrameItem item = (FrameItem) adapter2.items.get(position);
					if (item != null) {
						String thumbnailUrl = item.thumbnailUrl;
						if (thumbnailUrl != null) {
							thumbnailUrl.isEmpty();
						}

						((FrameItemListener) adapter2.callback).onFrameSelected(item);
					}
				}
			}
			return true;
		}
			case 2:
			BackgroundAdapter adapter3 = (BackgroundAdapter) adapter;
				BackgroundViewHolder holder3 = (BackgroundViewHolder) holder;
				ArrayList list2 = adapter3.images;
				// scheduleLoad is called only when the fragment is set and the image at the
				// holder's position has a compressed image.
				if (adapter3.fragment != null) {
					int imagePosition = holder3.getBindingAdapterPosition();
					if (imagePosition != -1 && imagePosition < list2.size()) {
						BgImage image = (BgImage) list2.get(imagePosition);
						if (image != null && image.getCompressedImg() != null) {
							BackgroundFragment fragment = adapter3.fragment;
							// This call throws NullPointerException when the image has no id, so
							// scheduleLoad only receives images that have an id.
							image.getImgId().getClass();
							fragment.scheduleLoad(image);
						}
					}
				}

				return true;
			default: {
				MediaGridAdapter adapter4 = (MediaGridAdapter) adapter;
				StickerItemViewHolder holder4 = (StickerItemViewHolder) holder;
				ArrayList list3 = adapter4.items;
				if (adapter4.callback != null) {
					int itemPosition = holder4.getBindingAdapterPosition();
					if (itemPosition != -1 && itemPosition < list3.size()) {
						BgImage image = (BgImage) list3.get(itemPosition);
						if (image != null) {
							// The long click is forwarded only when getImageUrl gives a non-null,
							// non-empty string for the image.
							String imageUrl = MediaGridAdapter.getImageUrl(image);
							if (imageUrl != null && !imageUrl.isEmpty()) {
								((BackgroundSelectionCallback) adapter4.callback).onBackgroundLongClick(itemPosition, image);
							}
						}
					}
				}
				return true;
			}
		}
	}
}
