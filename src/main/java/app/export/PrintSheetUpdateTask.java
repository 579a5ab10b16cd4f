/*
 * Runnable that hands a rendered preview bitmap and its scale to the print sheet fragment, then
 * refreshes the fragment's labels. It does nothing if the fragment is no longer added. Otherwise
 * it stores both values and rewrites the text of each row's view tagged count. Finally it
 * refreshes the summary for the selected page size.
 */
package app.export;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.export.PrintSheetBottomSheetFragment;

import java.util.Map;

public final class PrintSheetUpdateTask implements Runnable
{
    public final PrintSheetBottomSheetFragment fragment;
    public final float scale;
    public final Bitmap bitmap;

    public PrintSheetUpdateTask(PrintSheetBottomSheetFragment fragment, float scale, Bitmap bitmap) {
        this.fragment = fragment;
        this.scale = scale;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        final PrintSheetBottomSheetFragment fragment = this.fragment;
        if (!fragment.isAdded()) {
            return;
        }
        fragment.previewScale = this.scale;
        fragment.previewBitmap = this.bitmap;
        for (final Map.Entry e : fragment.rowViews.entrySet()) {
            final TextView cnt = (TextView)((LinearLayout)e.getValue()).findViewWithTag("count");
            if (cnt != null) {
                cnt.setText(fragment.countLabel((PageSize)e.getKey()));
            }
        }
        fragment.refreshSummary(fragment.pageSize);
    }
}
