/*
 * Serves five small lists from one RecyclerView adapter. The mode, fixed at construction, drives
 * every switch: the row kind, the holder built and how each item is cast and bound. Only the
 * colour palette has two row kinds. Taps are not handled here but handed to small listener objects
 * that carry the bound item.
 */
package app.category;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.fragments.MultiClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.PosterClickListener;

import java.util.ArrayList;

import app.actions.DispatchClickListener;
import app.colorpicker.GradientShaderDrawable;
import app.colorpicker.GradientSpec;
import app.create.ui.CanvasValue;
import app.create.ui.GradientViewHolder;
import app.create.ui.TextItemViewHolder;
import app.editor.element.DispatchingClickListener;
import app.fonts.ui.FileItem;
import app.fonts.ui.FilePickerDialog;
import app.fonts.ui.FileViewHolder;
import app.quanozo.FamilyAdapter;
import app.quanozo.FontFamily;
import app.quanozo.FontItemViewHolder;
import app.quanozo.FontVariant;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * One list adapter for several small lists; mode picks the list. 0: the variants of an expanded
 * font family. 1: the colour palette of the create screen (titles and colour cells). 2: the
 * gradient presets of the create screen. 3: the templates of a category. 4: the files and folders
 * of the font folder picker.
 */
public final class AdapterHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Decides both the holder created and the cast applied to each item, so items must match it.
     * Mode 0 holds FontVariant, 1 CanvasValue, 2 GradientSpec, 3 PosterThumbFull and 4 FileItem.
     */
    public final int mode;
    /**
     * Starts empty, so the count is 0 until filled. The mode 1/2 constructor swaps in the caller's
     * own list object.
     */
    public ArrayList items = new ArrayList();
    public Object listener;
    public Context context;
    public FamilyAdapter familyAdapter;
    /**
     * Read when mode 0 rows are bound and passed to each variant's click listener; no constructor
     * here sets it.
     */
    public FontFamily family;
    public FilePickerDialog picker;

    /** Templates of one category (mode 3); context, items and listener are set by the owner. */
    public AdapterHolder() {
        this.mode = 3;
    }

    /** Variants of one font family row (mode 0). */
    public AdapterHolder(FamilyAdapter familyAdapter) {
        this.mode = 0;
        this.familyAdapter = familyAdapter;
    }

    /** Entries of the font folder picker (mode 4); the picker sets items. */
    public AdapterHolder(FilePickerDialog picker, Object listener) {
        this.mode = 4;
        this.picker = picker;
        this.listener = listener;
        this.context = picker.getContext();
    }

    /** The colour palette (mode 1) or the gradient presets (mode 2) of the create screen. */
    public AdapterHolder(Activity activity, ArrayList items, Object listener, int mode) {
        this.mode = mode;
        this.context = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In the colour palette a title (kind 0) and a colour cell get different rows.
        if (mode == 1) {
            // Only mode 1 has two row kinds; every other mode returns 0, and onCreateViewHolder
            // ignores viewType outside mode 1.
            return ((CanvasValue) items.get(position)).kind == 0 ? 0 : 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (mode) {
            case 0:
                return new FontItemViewHolder(familyAdapter, inflater.inflate(LayoutIds.item_font_library_variant, parent, false));
            case 1:
                if (viewType == 0) {
                    View v = inflater.inflate(LayoutIds.item_select_color_header, parent, false);
                    TextItemViewHolder header = new TextItemViewHolder(v);
                    header.label = v.findViewById(ViewIds.tv_title);
                    return header;
                }
                // Colour and gradient cells share newCell, so both layouts need views with the
                // card_gradient_item and colorView ids.
                return newCell(inflater.inflate(LayoutIds.item_select_color, parent, false));
            case 2:
                return newCell(inflater.inflate(LayoutIds.item_select_gradient, parent, false));
            case 3:
                return new PosterViewHolder(null, inflater.inflate(LayoutIds.item_template_grid, parent, false));
            default: {
                View v = inflater.inflate(LayoutIds.filepicker_list_item, parent, false);
                FileViewHolder holder = new FileViewHolder(v);
                holder.iconView = v.findViewById(ViewIds.imgStatus);
                holder.nameView = v.findViewById(ViewIds.text1);
                holder.checkBox = v.findViewById(ViewIds.checkBox);
                holder.picker = picker;
                return holder;
            }
        }
    }

    /**
     * Static and shared by modes 1 and 2; it only looks up the two views, and the click handler is
     * attached at bind time.
     */
    public static GradientViewHolder newCell(View v) {
        GradientViewHolder cell = new GradientViewHolder(v);
        cell.card = v.findViewById(ViewIds.card_gradient_item);
        cell.overlay = v.findViewById(ViewIds.colorView);
        return cell;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the switch, so each branch casts the same object to the type its mode
        // expects.
        Object item = items.get(position);
        switch (mode) {
            case 0: {
                FontItemViewHolder row = (FontItemViewHolder) holder;
                FontVariant variant = (FontVariant) item;
                row.title.setText(variant.name);
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned
                // whether or not the variant is downloaded.
                row.statusIcon.setVisibility(variant.downloaded ? View.VISIBLE : View.INVISIBLE);
                row.itemView.setOnClickListener(new DispatchClickListener(row, family, variant));
                return;
            }
            case 1: {
                CanvasValue value = (CanvasValue) item;
                // A title row only shows text. Its holder is a TextItemViewHolder because
                // getItemViewType mapped kind 0 to view type 0.
                if (value.kind == 0) {
                    ((TextItemViewHolder) holder).label.setText(value.text);
                    return;
                }
                GradientViewHolder cell = (GradientViewHolder) holder;
                cell.overlay.setBackgroundColor(value.value);
                // The colour int fills the cell and is also handed to the tap listener. A value of
                // 0xFFFF0000, for example, paints the cell red and passes that same int on tap.
                cell.itemView.setOnClickListener(new MultiClickListener(value.value, 4, this));
                return;
            }
            case 2: {
                GradientViewHolder cell = (GradientViewHolder) holder;
                GradientSpec gradient = (GradientSpec) item;
                // A fresh drawable is built from the preset on every bind, so recycled cells never
                // keep an earlier gradient.
                cell.overlay.setBackground(new GradientShaderDrawable(gradient));
                cell.itemView.setOnClickListener(new DispatchClickListener(this, 12, gradient));
                return;
            }
            case 3: {
                PosterViewHolder row = (PosterViewHolder) holder;
                PosterThumbFull poster = (PosterThumbFull) item;
                Glide.with(row.thumbImage).load(poster.getPost_thumb()).into(row.thumbImage);
                // The position is captured at bind time, so the listener sees the row's index as
                // it was when bound.
                row.itemView.setOnClickListener(new PosterClickListener(this, poster, position, 1));
                return;
            }
            default: {
                FileViewHolder row = (FileViewHolder) holder;
                FileItem file = (FileItem) item;
                row.iconView.setImageDrawable(file.icon);
                row.nameView.setText(file.getName());
                // The check box is always hidden in this list; a tap goes through the row listener
                // together with its file.
                row.checkBox.setVisibility(View.GONE);
                row.itemView.setOnClickListener(new DispatchingClickListener(row, 1, file));
            }
        }
    }
}
