/*
 * Holds the views of one font family row and builds its nested variant list once, at creation, so
 * binding only has to refill the child adapter's items. The nested RecyclerView gets a vertical
 * linear layout, the parent adapter's shared view pool and a child adapter constructed with that
 * parent adapter.
 */
package app.quanozo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category.AdapterHolder;
import app.res.ViewIds;

/**
 * ViewHolder for a font family row with an expandable list of variants.
 */
public final class FamilyViewHolder extends RecyclerView.ViewHolder {

    public final FamilyAdapter adapter;
    public final TextView nameView;
    public final TextView sizeView;
    public final ImageView indicator;
    public final ImageView layerThumb;
    public final ImageView statusIcon;
    public final View indicatorLayout;
    public final View expandableLayout;
    public final AdapterHolder childAdapter;

    public FamilyViewHolder(FamilyAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.nameView = (TextView) view.findViewById(ViewIds.txtFontFamilyName);
        this.sizeView = (TextView) view.findViewById(ViewIds.txtFontFamilySize);
        this.indicator = (ImageView) view.findViewById(ViewIds.btnIndicator);
        this.layerThumb = (ImageView) view.findViewById(ViewIds.btnLayerThumb);
        // Any of these lookups may be null if the layout lacks the id. Binding checks statusIcon
        // for null but uses the other views without a check.
        this.statusIcon = (ImageView) view.findViewById(ViewIds.imgFamilyStatus);
        this.indicatorLayout = view.findViewById(ViewIds.layIndicator);
        this.expandableLayout = view.findViewById(ViewIds.linearExpandable);
        RecyclerView childRecycler = view.findViewById(ViewIds.childRecyclerView);

        Context context = view.getContext();
        childRecycler.setLayoutManager(new LinearLayoutManager(context));
        childRecycler.setRecycledViewPool(adapter.recycledPool);
        // With nested scrolling off, the inner list does not scroll on its own and moves with the
        // outer list.
        childRecycler.setNestedScrollingEnabled(false);
        this.childAdapter = new AdapterHolder(adapter);
        childRecycler.setAdapter(this.childAdapter);
    }
}
