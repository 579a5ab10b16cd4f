/*
 * Click handler for the print sheet fragment, with behaviour chosen by mode. Mode 0 dismisses the
 * sheet, and any other mode starts PDF creation. Starting replaces the fragment's container
 * contents with a centred row holding a spinner and a status text. It then runs the work on a
 * background thread named print-pdf, through DispatchRunnable with code 11 and the selected page
 * size.
 */
package app.export;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.tasks.DispatchRunnable;

import com.talnedor.birthdayinvitation.editor.export.PrintSheetBottomSheetFragment;

public final class PrintSheetClickListener implements View.OnClickListener
{
    public final int mode;
    public final PrintSheetBottomSheetFragment fragment;

    public PrintSheetClickListener(PrintSheetBottomSheetFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case 0: {
                this.fragment.dismiss();
                return;
            }
            default: {
                final PrintSheetBottomSheetFragment fragment = this.fragment;
                // With no counts selected the click does nothing, and the sheet stays as it was.
                if (fragment.selectedCounts.isEmpty()) {
                    return;
                }
                fragment.container.removeAllViews();
                final LinearLayout row = new LinearLayout(fragment.requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                row.setPadding(0, fragment.dp(14.0f), 0, fragment.dp(14.0f));
                final ProgressBar spinner = new ProgressBar(fragment.requireContext());
                final int s = fragment.dp(22.0f);
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s, s);
                lp.rightMargin = fragment.dp(12.0f);
                row.addView(spinner, lp);
                final TextView tv = new TextView(fragment.requireContext());
                tv.setText("Creating print-ready PDF\u2026");
                tv.setTextColor(-14606047);
                tv.setTextSize(14.0f);
                row.addView(tv);
                fragment.container.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The page size is read on the UI thread before the thread starts, so the work
                // uses the size selected at the moment of the click.
                final PageSize page = fragment.pageSize;
                new Thread(new DispatchRunnable(fragment, 11, page), "print-pdf").start();
            }
        }
    }
}
