/*
 * Acts as a click listener shared by paging adapters. Kind 0 treats the owner as a TagAdapter and
 * passes its selectedTagIndex to tagClickListener.onLoadMore. Any other kind treats the owner as a
 * MediaGridAdapter and passes its nextPage instead.
 */
package app.sticker.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaGridAdapter;

public final class ClickHandler implements View.OnClickListener {
    public final RecyclerView.Adapter owner;
    public final int kind;
    public ClickHandler(RecyclerView.Adapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A kind that does not match the owner's class throws ClassCastException on click, while a
        // null listener makes the click do nothing.
        switch (kind) {
            case 0 -> { var adapter=(TagAdapter)owner; var listener=adapter.tagClickListener; if (listener!=null) listener.onLoadMore(adapter.selectedTagIndex); }
            default -> { var adapter=(MediaGridAdapter)owner; var listener=adapter.listener; if (listener != null) listener.onLoadMore(adapter.nextPage); }
        }
    }

}
