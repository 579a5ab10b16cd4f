package app.billing;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;

import com.google.android.material.card.MaterialCardView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.seldara.CallbackRouter;
import app.svg.SvgEditor;
import editor.shape.panels.LayersPanel;

/**
 * Two small jobs. Kind 0 restyles the CSV/PDF cards of the export-guests sheet after the format
 * flag changed (the chosen card gets the accent stroke). Kind 2 renders the thumbnail of one layer
 * of the SVG shape editor on its render thread, stores it in the layers panel cache and refreshes
 * the list.
 */
public final class BitmapLoader implements Runnable {
    public final int kind;
    public MaterialCardView csvCard;
    public boolean[] csvSelected;
    public int accentColor;
    public MaterialCardView pdfCard;
    public SvgShapeEditorActivity activity;
    public SvgEditor document;
    public int index;
    public CallbackRouter router;

    public BitmapLoader(MaterialCardView csvCard, boolean[] csvSelected, int accentColor, MaterialCardView pdfCard) {
        this.kind = 0;
        this.csvCard = csvCard;
        this.csvSelected = csvSelected;
        this.accentColor = accentColor;
        this.pdfCard = pdfCard;
    }

    public BitmapLoader(SvgShapeEditorActivity activity, SvgEditor document, int index, CallbackRouter router, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.document = document;
        this.index = index;
        this.router = router;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                boolean csv = csvSelected[0];
                styleCard(csvCard, csv);
                styleCard(pdfCard, !csv);
                return;
            }
            default: {
                final Bitmap bitmap = document.renderThumbnail(index, 128);
                if (bitmap == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    MultiViewAdapter adapter = (MultiViewAdapter) router.target;
                    ((LayersPanel) adapter.owner).heightCache.put(index, bitmap);
                    adapter.notifyDataSetChanged();
                });
            }
        }
    }

    public final void styleCard(MaterialCardView card, boolean selected) {
        int dp = Math.round(card.getResources().getDisplayMetrics().density);
        card.setStrokeWidth(selected ? 2 * dp : dp);
        card.setStrokeColor(ColorStateList.valueOf(selected ? accentColor : 0x33000000));
    }
}
