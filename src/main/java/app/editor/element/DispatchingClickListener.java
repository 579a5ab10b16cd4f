/*
 * Handles a click in one of three ways, chosen by kind when the listener is built. It can build
 * and show a bottom sheet grid with one tile per ShapeType, move a file picker into a directory or
 * return a chosen path, or run a frame search for a tag. source and target are untyped so that one
 * class serves all three cases, and each branch casts them only when the click arrives. In the
 * shape branch, every tile shares one ListenerRouter and the dialog, and the dialog is shown only
 * after the grid is filled.
 */
package app.editor.element;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;

import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.callbacks2.ListenerRouter;
import app.fonts.ui.FileItem;
import app.fonts.ui.FilePickerDialog;
import app.fonts.ui.FileViewHolder;

import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.frames.FrameSearchFragment;

import app.shapes.DialogShowListener;
import app.shapes.ShapeItemView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

/**
 * Click listener that dispatches on {@code kind}: 0 opens the shape picker,
 * 1 handles a file picker entry, anything else selects a frame search tag.
 */
public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * kind fixes the types of source and target. Kind 0 needs target to be a Context. Kind 1 needs
     * source to be a FileViewHolder and target a FileItem. Any other kind needs source to be a
     * FrameSearchFragment and target a String. A mismatch throws ClassCastException on click.
     */
    public final int kind;
    public final Object source;
    public final Object target;

    /**
     * Parameters come in the order source, kind, target, which differs from the field order.
     * Nothing is checked here, so a wrong pairing only shows up as a ClassCastException when
     * onClick runs.
     */
    public DispatchingClickListener(Object source, int kind, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
public void onClick(View v) {
        switch (kind) {
        case 0: {
                Context dCtx = (Context) target;
                // One router is built per click and handed to every tile's listener below, so all
                // tiles of this dialog route through the same object.
                ListenerRouter router = new ListenerRouter(7, this);
                BottomSheetDialog d = new BottomSheetDialog(dCtx, StyleIds.AppBottomSheetDialogTheme);
                // The layout is inflated with a null parent, so its root layout params are
                // dropped; setContentView then attaches it to the sheet.
                View dv = d.getLayoutInflater().inflate(LayoutIds.dialog_shapes_picker, null);
                d.setContentView(dv);
                d.setOnShowListener(new DialogShowListener(0, dCtx));

                dv.findViewById(ViewIds.shape_picker_cancel)
                  .setOnClickListener(new SwitchClickListener(17, d));

                GridLayout grid = dv.findViewById(ViewIds.insertShapes);
                // The labels and the color pairs below are indexed by ShapeType ordinal for the
                // first 22 values.
                String[] names = {
                    "Rectangle", "Circle", "Arc", "Arrow",
                    "Triangle", "Triangle", "Star", "Heart",
                    "Lightning", "Diamond", "Pentagon", "Hexagon",
                    "Bubble", "Bubble", "Bubble", "D.Arrow",
                    "V.Arrow", "Octagon", "Cross", "Flag",
                    "C.Flag", "Teardrop"
                };
                int[][] clrs = {
                    {0xFF6C63FF, 0xFF8B84FF}, {0xFFFF6584, 0xFFFF8FA3},
                    {0xFF43CFAB, 0xFF6FE0C6}, {0xFFFF9F43, 0xFFFFBF7A},
                    {0xFF48DBFB, 0xFF7BE8FC}, {0xFF1DD1A1, 0xFF55EFC4},
                    {0xFFFF6B6B, 0xFFFF9A9A}, {0xFFFECA57, 0xFFFFDA89},
                    {0xFF5F27CD, 0xFF8854D0}, {0xFF00D2D3, 0xFF01ABC4},
                    {0xFFEE5A24, 0xFFF79F1F}, {0xFF0652DD, 0xFF1289A7},
                    {0xFFC0392B, 0xFFE74C3C}, {0xFF27AE60, 0xFF2ECC71},
                    {0xFF8E44AD, 0xFF9B59B6}, {0xFF2C3E50, 0xFF3D566E},
                    {0xFFD35400, 0xFFE67E22}, {0xFF16A085, 0xFF1ABC9C},
                    {0xFF2980B9, 0xFF3498DB}, {0xFF7F8C8D, 0xFF95A5A6},
                    {0xFFB8860B, 0xFFDAA520}, {0xFF6C5CE7, 0xFFA29BFE}
                };
                ShapeType[] sts = ShapeType.values();
                for (int i = 0; i < sts.length; i++) {
                    ShapeType st = sts[i];
                    // The i < 22 guard keeps names and clrs from being read past their 22 entries
                    // when ShapeType has more values. Later values use their constant name and the
                    // same colors as the first pair.
                    String lab = i < 22 ? names[i] : st.name();
                    int fc = i < 22 ? clrs[i][0] : 0xFF6C63FF;
                    int sc = i < 22 ? clrs[i][1] : 0xFF8B84FF;
                    ShapeItemView shv = new ShapeItemView(dCtx, st, lab, fc, sc);
                    GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
                    // Sizes are converted from dp to pixels for the sheet's display. At density
                    // 2.0 a tile is 144 px wide, 184 px tall (72 dp plus 20 dp) and has 12 px
                    // margins, and the int cast drops any fraction.
                    gp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, d.getContext().getResources().getDisplayMetrics());
                    gp.height = gp.width + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, d.getContext().getResources().getDisplayMetrics());
                    int mv = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, d.getContext().getResources().getDisplayMetrics());
                    gp.setMargins(mv, mv, mv, mv);
                    shv.setLayoutParams(gp);
                    // Each tile gets its own listener that carries the dialog, the shared router
                    // and that tile's ShapeType.
                    shv.setOnClickListener(new MultiActionClickListener(d, router, st, 7));
                    grid.addView(shv);
                }

                d.show();
                break;
            }
        case 1: {
                FilePickerDialog picker = ((FileViewHolder) source).picker;
                // This assignment compiles because FileItem is a File, so isDirectory and getPath
                // come from java.io.File.
                File file = (FileItem) target;
                // A directory navigates in place. A file is handed to the callback, and the picker
                // dismissed, only when mode is 3 and a callback is set; otherwise the click does nothing.
                if (file.isDirectory()) {
                    picker.loadDirectory(file.getPath());
                } else if (picker.selectionMode == 3 && picker.listener != null) {
                    picker.listener.onDirectorySelected(file.getPath());
                    picker.dismiss();
                }
                break;
            }
        default: {
                // frame search tag
                String tag = (String) target;
                FrameSearchFragment self = (FrameSearchFragment) source;
                // The text field is updated only when it exists, while the search and the keyboard
                // hiding run either way. Setting the selection to tag.length() puts the caret
                // after the inserted tag, for example at 5 for a five-letter tag.
                if (self.searchEditText != null) {
                    self.searchEditText.setText(tag);
                    self.searchEditText.setSelection(tag.length());
                }
                // performSearch is static and takes the fragment explicitly as its first argument.
                FrameSearchFragment.performSearch(self, tag);
                self.hideKeyboard();
                break;
            }
        }
    }
}
