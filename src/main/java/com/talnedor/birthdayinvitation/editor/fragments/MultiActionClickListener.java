/*
 * One click listener multiplexes many unrelated handlers: the int `action` selects a branch, and
 * that branch casts the three untyped fields to the types it needs. A listener built with the
 * wrong objects for its action therefore fails with ClassCastException only when clicked. The
 * branches cover the color menu's transparent option, favorite toggles, tag and category
 * selection, size and collage-frame choice, guest import from typed emails, shape picking, project
 * repository work, and sticker or background selection. Actions 0–13 each have a branch, and every
 * other value falls through to the sticker-tag search branch.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.background.listeners.SearchItemCallbacks;
import app.editor.element.DispatchingClickListener;
import app.editor.element.ShapeType;
import app.gallery.StickerAdapter;
import app.evlenia.PosterCardViewHolder;
import app.evlenia.TagSearchAdapter;
import app.res.DrawableIds;
import app.res.StringIds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.sticker.callbacks.SearchStickerPagingListener;
import app.sticker.catalog.CatalogListAdapter;
import app.sticker.catalog.StickerGridAdapter;
import app.sticker.catalog.StickerViewHolder;
import app.sticker.catalog.TagAdapter;
import app.sticker.listeners.StickerItemListener;
import guide.AnchorPoints;

import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.ProjectRunnable;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.model.ShapeChoiceId;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.frames.FrameOptFragment;
import com.talnedor.birthdayinvitation.frames.FrameSearchFragment;
import com.talnedor.birthdayinvitation.frames.model.FrameCategoriesResponse.CategoryItem;
import com.talnedor.birthdayinvitation.inapp.FavoritesManager;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.networking.model.StickerTagAdapter;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;
import com.talnedor.birthdayinvitation.ui.create.SelectSizeActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.google.android.gms.internal.measurement.m4_2;

public final class MultiActionClickListener implements View.OnClickListener {
    // Selects which of the click handlers below runs
    public final int action;
    /**
     * Their types depend on `action`. For example, action 4 expects an EventDetailActivity, an
     * EditText and a BottomSheetDialog, in that order.
     */
    public final Object target, payload, extra;

    public MultiActionClickListener(Object target, Object payload, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            // Action 0 hands the fragment, editor view, extra view and clicked view to
            // ColorMenuFragment.setPartEditTransparent.
            ColorMenuFragment.setPartEditTransparent((ColorMenuFragment) target, (LogoEditorView) payload, (View) extra, v);
            return;
        }
        if (action == 1) {
            Context ctx = (Context) target;
            PosterThumbFull thumb = (PosterThumbFull) payload;
            ImageView iv = (ImageView) extra;
            // toggleFavorite returns the new state, so the icon shows filled only when the item is
            // now a favorite.
            boolean fav = FavoritesManager.getInstance(ctx).toggleFavorite(thumb);
            iv.setImageResource(
                    fav ? DrawableIds.ic_favorite_filled : DrawableIds.ic_unfavorite);
            return;
        }
        if (action == 2) {
            ((StickerTagAdapter) target).tagClicked((String) payload, (TagList) extra, v);
            return;
        }
        if (action == 3) {
            app.seldara.ChoiceAdapter adapter = (app.seldara.ChoiceAdapter) target;
            app.create.ui.RatioItem bucket = (app.create.ui.RatioItem) extra;
            int prevSelection = adapter.selectedPosition;
            adapter.selectedPosition = ((app.create.ui.CollageItemViewHolder) payload).getAdapterPosition();
            // Both the old and the new rows are notified: the old one redraws unselected and the
            // new one selected. Clicking the row that is already selected just notifies it twice.
            adapter.notifyItemChanged(prevSelection);
            adapter.notifyItemChanged(adapter.selectedPosition);

            // The adapter listener may be null, and then only the selection changes.
            app.seldara.CallbackRouter callback = (app.seldara.CallbackRouter) adapter.listener;
            if (callback != null) {
                SelectSizeActivity dialog = (SelectSizeActivity) callback.target;
                // The chosen ratio item's width and height become the canvas size. The label and
                // card layout are refreshed after both fields are set.
                dialog.canvasWidth = bucket.width;
                dialog.canvasHeight = bucket.height;
                dialog.updateSizeLabel();
                dialog.scheduleCardLayout();
            }
            return;
        }
        if (action == 4) {
            EventDetailActivity host = (EventDetailActivity) target;
            EditText field = (EditText) payload;
            com.google.android.material.bottomsheet.BottomSheetDialog sheet = (com.google.android.material.bottomsheet.BottomSheetDialog) extra;

            String text = AnchorPoints.trimmedText(field);
            // Blank input shows the "required" error and leaves the sheet open.
            if (TextUtils.isEmpty(text)) {
                field.setError(host.getString(StringIds.import_email_required));
                return;
            }

            org.json.JSONArray arr = new org.json.JSONArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            // Input splits on runs of commas, semicolons or whitespace, so any mix of separators
            // works.
            for (String token : text.split("[,;\\s]+")) {
                String email = token.trim();
                if (email.isEmpty()) continue;
                // Tokens that fail Android's EMAIL_ADDRESS pattern are skipped silently, not
                // reported.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) continue;
                // Duplicates are found case-insensitively, and the first spelling wins. For
                // example, the same address typed once in lower case and once in upper case adds
                // one guest.
                if (!seen.add(email.toLowerCase())) continue;
                try {
                    org.json.JSONObject guest = new org.json.JSONObject();
                    // The guest name is the part before '@'. Every address that passed the pattern
                    // contains one.
                    String display = email.substring(0, email.indexOf('@'));
                    guest.put("guest_name", display);
                    guest.put("guest_email", email);
                    arr.put(guest);
                } catch (Exception ignored) {
                }
            }

            // Text that held tokens but no valid address gets its own "none found" error.
            if (arr.length() == 0) {
                field.setError(host.getString(StringIds.import_email_none));
                return;
            }

            // The sheet closes before the network call starts. The toast text adds the count, for
            // example "(3)" for three guests.
            sheet.dismiss();
            String toast = host.getString(StringIds.csv_imported) + " (" + arr.length() + ")";
            com.talnedor.birthdayinvitation.data.remote.EventApi.addGuests(host, host.eventId, arr,
                    new m4_2(host, 16, toast));
            return;
        }
        if (action == 5) {
            app.evlenia.TemplateGridAdapter owner = (app.evlenia.TemplateGridAdapter) target;
            PosterThumbFull item = (PosterThumbFull) payload;
            PosterCardViewHolder vh = (PosterCardViewHolder) extra;

            // Same toggle as action 1, but it takes the context from the adapter and updates the
            // holder's badge image.
            boolean isFav = FavoritesManager.getInstance(owner.context).toggleFavorite(item);
            vh.badgeImage.setImageResource(isFav ?
                    DrawableIds.ic_favorite_filled :
                    DrawableIds.ic_unfavorite);
            return;
        }
        if (action == 6) {
            TagSearchAdapter owner = (TagSearchAdapter) target;
            TagList tag = (TagList) payload;
            String tagName = (String) extra;
            // Search opens only when the adapter has a fragment, the tag has an id and the tag
            // name is non-empty. Otherwise the click does nothing.
            if (owner.fragment != null && tag.getId() != null) {
                HomeSearchFragment pager = owner.fragment;
                tag.getId();
                pager.getClass();
                if (tagName != null && !tagName.isEmpty()) {
                    pager.openSearchResults(tagName);
                }
            }
            return;
        }
        if (action == 7) {
            BottomSheetDialog dialog = (BottomSheetDialog) target;
            app.callbacks2.ListenerRouter grid = (app.callbacks2.ListenerRouter) payload;
            ShapeType type = (ShapeType) extra;
            // The preview view is reached through the grid's target listener, whose source is the
            // ShapeChoiceId.
            ShapeChoiceId preview = (ShapeChoiceId) ((DispatchingClickListener) grid.target).source;

            app.editor.element.ShapePath drawer = preview.shapeDrawer;
            drawer.type = type;
            drawer.setRatioForType();
            // All eight corner and edge flags are set to true first, then setOptionsForType
            // adjusts them for the new type. The outline path is then cleared.
            drawer.options.topLeft = drawer.options.topRight = drawer.options.bottomLeft = drawer.options.bottomRight = true;
            drawer.options.left = drawer.options.top = drawer.options.right = drawer.options.bottom = true;
            drawer.setOptionsForType();
            drawer.path.reset();

            // The listener is notified, the preview redraws with the new shape, and the picker
            // sheet closes.
            if (preview.changeListener != null) preview.changeListener.onShapeSelected(type);
            preview.invalidate();
            dialog.dismiss();
            return;
        }
        if (action == 8) {
            ProjectsFragment self = (ProjectsFragment) target;
            AlertDialog dialog = (AlertDialog) payload;
            ProjectEntity project = (ProjectEntity) extra;

            // The dialog closes first, and the repository work runs on ProjectRepository.EXECUTOR
            // rather than the click thread. The id is passed as a string.
            dialog.dismiss();
            ProjectRepository repo = self.projectStore;
            // Only the numeric id goes to the runnable. The whole entity goes to the Dispatcher.
            int pid = project.id;
            app.dispatch2.Dispatcher dispatcher = new app.dispatch2.Dispatcher(self, 25, project);
            repo.getClass();
            ProjectRepository.EXECUTOR.execute(new ProjectRunnable(repo, String.valueOf(pid), dispatcher, 1));
            return;
        }
        if (action == 9) {
            FrameSearchFragment owner = (FrameSearchFragment) target;
            String keyword = (String) payload;
            DispatchingClickListener wrapper = (DispatchingClickListener) extra;
            FrameOptFragment parent = owner.parentOptFragment;

            // Whenever the parent, keyword, pager or category list is missing, the click falls
            // back to the wrapped listener.
            if (parent == null) { wrapper.onClick(v); return; }
            java.util.ArrayList<CategoryItem> list = parent.categories;
            if (TextUtils.isEmpty(keyword)) { wrapper.onClick(v); return; }
            if (parent.viewPager == null || list == null) { wrapper.onClick(v); return; }

            String trimmed = keyword.trim();
            // The trimmed keyword is matched against category names, ignoring case. A match
            // selects pager page k + 1, one past the list index: the third category (k = 2) opens
            // page 3.
            for (int k = 0; k < list.size(); k++) {
                CategoryItem category = list.get(k);
                if (category != null && category.getName() != null && category.getName().equalsIgnoreCase(trimmed)) {
                    parent.viewPager.setCurrentItem(k + 1, true);
                    owner.hideKeyboard();
                    return;
                }
            }
            // When no category name matches, the wrapped listener handles the click as an ordinary
            // search.
            wrapper.onClick(v);
            return;
        }
        if (action == 10) {
            StickerAdapter owner = (StickerAdapter) target;
            app.gallery.StickerViewHolder holder = (app.gallery.StickerViewHolder) payload;
            BgImage sticker = (BgImage) extra;

            int pos = holder.getBindingAdapterPosition();
            SearchItemCallbacks listener = owner.callback;
            // -1 is RecyclerView.NO_POSITION, which a holder reports while it is not bound. Such
            // clicks are dropped.
            if (listener != null && pos != -1) {
                listener.onBackgroundSelected(pos, sticker, sticker.getSampleImage());
            }
            return;
        }
        if (action == 11) {
            app.billing.MultiViewAdapter owner = (app.billing.MultiViewAdapter) target;
            app.collage.CollageFrameViewHolder vh = (app.collage.CollageFrameViewHolder) payload;
            String assetPath = (String) extra;

            int prev = owner.selectedPosition;
            owner.selectedPosition = vh.getBindingAdapterPosition();
            // A negative previous position means nothing was selected yet, so there is no old row
            // to redraw.
            if (prev >= 0) owner.notifyItemChanged(prev);
            owner.notifyItemChanged(owner.selectedPosition);

            app.create.ui.CollageResultCallback cb = (app.create.ui.CollageResultCallback) owner.owner;
            if (cb != null) {
                CollageMakerActivity host = cb.activity;
                // The preview image updates at once. The processing is posted to the container and
                // runs later on the UI thread.
                host.previewSvg.setImageAsset(assetPath);
                host.previewContainer.post(
                        new app.create.ui.CollageProcessRunnable(host, assetPath, 0)
                );
            }
            return;
        }
        if (action == 12) {
            StickerGridAdapter owner = (StickerGridAdapter) target;
            StickerViewHolder holder = (StickerViewHolder) payload;
            BgImage sticker = (BgImage) extra;

            int idx = holder.getBindingAdapterPosition();
            // The callback gets the first usable source. The SVG comes first, but only when the
            // sticker is marked SVG. Then come the compressed and original images, skipping any
            // that are null or blank after trimming.
            if (owner.callback != null && idx != -1L) {
                String preferred;
                if (sticker.isSvg() && sticker.getSvgImage() != null && !sticker.getSvgImage().trim().isEmpty()) {
                    preferred = sticker.getSvgImage();
                } else if (sticker.getCompressedImg() != null && !sticker.getCompressedImg().trim().isEmpty()) {
                    preferred = sticker.getCompressedImg();
                } else if (sticker.getOriginalImg() != null && !sticker.getOriginalImg().trim().isEmpty()) {
                    preferred = sticker.getOriginalImg();
                } else {
                    // The sample image is the last fallback and is passed as is, even if empty.
                    preferred = sticker.getSampleImage();
                }
                owner.callback.onBackgroundSelected(idx, sticker, preferred);
            }
            return;
        }
        if (action == 13) {
            CatalogListAdapter owner = (CatalogListAdapter) target;
            CatalogItem catalog = (CatalogItem) payload;
            String tagName = (String) extra;
            StickerItemListener listener = owner.clickListener;

            // The catalog id, its free flag and the tag name are forwarded, and nothing else
            // happens here.
            if (listener != null)
                listener.onItemClicked(catalog.getCatalogId(), catalog.getIsFree(), tagName);
            return;
        }
        // Any other action: a tag in the sticker search list was clicked
        TagAdapter owner = (TagAdapter) target;
        TagList tag = (TagList) payload;
        String query = (String) extra;
        // The click is ignored when there is no listener, no tag or an empty query.
        if (owner.tagSelectionListener == null || tag == null || query.isEmpty()) return;

        SearchStickerPagingListener listener = owner.tagSelectionListener;
        tag.getId().getClass();
        // The query is stored before the loading check, so even a click rejected below updates
        // searchQuery.
        listener.fragment.searchQuery = query;
        if (listener.fragment.isLoadingMore || query.isEmpty()) return;
        // isLoadingMore is set before the field and search are touched, so a repeated click during
        // loading stops at the check above.
        listener.fragment.isLoadingMore = true;
        // The cursor goes to the end of the filled-in text before focus moves to the field and the
        // search runs.
        listener.fragment.searchEditText.setText(query);
        listener.fragment.searchEditText.setSelection(query.length());
        listener.fragment.focusSearchField();
        listener.fragment.setSearchQuery(query);
    }
}
