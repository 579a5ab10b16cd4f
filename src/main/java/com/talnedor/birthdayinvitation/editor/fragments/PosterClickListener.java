/*
 * One click listener shared by four kinds of view; mode chooses how target and item are cast and
 * where the click goes. Mode 0 forwards a swatch click to FrameOutlineMenuFragment, and mode 1
 * opens a template preview through HomeActivity. Mode 2 hands the poster to a TemplateGridAdapter
 * selection callback. Any other mode starts TemplatePreviewActivity from a search result. Each
 * mode must be paired with matching object types, or the casts throw ClassCastException when the
 * view is clicked.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.callbacks.CallbackDispatcher;
import app.evlenia.PosterSelectionCallback;
import app.evlenia.SearchResultAdapter;
import app.evlenia.TemplateGridAdapter;
import app.svg.DialogUtils;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.ui.home.PosterItem;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import app.category.AdapterHolder;
import app.category.CategoryListRefreshListener;

public final class PosterClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The fragment or adapter that owns the click, cast according to mode.
     */
    public final Object target;
    /**
     * A LinearLayout swatch in mode 0, a PosterThumbFull in modes 1 and 2, and a PosterItem
     * otherwise.
     */
    public final Object item;
    public final int position;

    public PosterClickListener(Object target, int position, Object item, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
        this.item = item;
    }

    /**
     * Fills the same fields as the general constructor; only the parameter types differ.
     */
    public PosterClickListener(androidx.recyclerview.widget.RecyclerView.Adapter adapter, PosterThumbFull poster, int position, int mode) {
        this.mode = mode;
        this.target = adapter;
        this.item = poster;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        int mode = this.mode;
        Object item = this.item;
        int position = this.position;
        Object target = this.target;
        switch (mode) {
            case 0:
                FrameOutlineMenuFragment.handleSwatchClicked((FrameOutlineMenuFragment) target, position, (LinearLayout) item, view);
                return;
            case 1:
                AdapterHolder adapterHolder = (AdapterHolder) target;
                PosterThumbFull posterThumbFull = (PosterThumbFull) item;
                // With no listener on the holder the click is dropped. Otherwise the listener is
                // cast to CategoryListRefreshListener to reach its fragment.
                if (adapterHolder.listener != null) {
                    androidx.fragment.app.Fragment fragment = ((CategoryListRefreshListener) adapterHolder.listener).fragment;
                    // The preview opens only when the hosting activity is a HomeActivity; a null
                    // activity also fails the instanceof test, so a detached fragment ignores the
                    // click.
                    if(fragment.getActivity() instanceof HomeActivity){
                        ((HomeActivity) fragment.getActivity()).openTemplatePreview(posterThumbFull, position);
                    }
                    return;
                }
                return;
            case 2:
                TemplateGridAdapter templateGridAdapter = (TemplateGridAdapter) target;
                PosterThumbFull posterThumbFull2 = (PosterThumbFull) item;
                PosterSelectionCallback posterSelectionCallback = templateGridAdapter.selectListener;
                // A null selection callback drops the click silently.
                if (posterSelectionCallback != null) {
                    posterSelectionCallback.onPosterSelected(posterThumbFull2, position);
                    return;
                }
                return;
            default:
                SearchResultAdapter searchResultAdapter = (SearchResultAdapter) target;
                PosterItem posterItem = (PosterItem) item;
                CallbackDispatcher callbackDispatcher = searchResultAdapter.listener;
                if (callbackDispatcher != null) {
                    // The dispatcher's target must be the SearchResultActivity that launches the
                    // preview.
                    SearchResultActivity activity = (SearchResultActivity) callbackDispatcher.target;
                    int defaultCode = SearchResultActivity.DEFAULT_CODE;
                    try {
                        // The activity is started only if DialogUtils reports the context as
                        // usable; otherwise the click does nothing.
                        if (DialogUtils.isContextUsable(activity)) {
                            Intent intent = new Intent(activity, TemplatePreviewActivity.class);
                            // The preview receives the search item converted to a PosterThumbFull
                            // under "template", plus the adapter position under "position".
                            intent.putExtra("template", SearchResultActivity.toPosterThumbFull(posterItem));
                            intent.putExtra("position", position);
                            activity.startActivity(intent);
                            return;
                        }
                        return;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        ToastUtils.showToast(activity, "Error opening template", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                return;
        }
    }
}
