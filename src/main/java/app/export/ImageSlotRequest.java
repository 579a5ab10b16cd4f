/*
 * A modal dialog that shows export progress and keeps it on screen until close is called. The
 * constructor builds a white vertical layout in code, holding a status label above a horizontal
 * bar that runs from 0 to 100. show posts the dot task to the main-thread handler and clears
 * stopped. close sets stopped and then dismisses.
 */
package app.export;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dispatch2.TaskRunner;

/**
 * Progress dialog of an export: a bar with the percentage and a status line whose trailing dots
 * are animated (TaskRunner kind 21) until the dialog is closed.
 */
public final class ImageSlotRequest extends Dialog {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TextView label;
    public final ProgressBar bar;
    public String baseText = "Rendering";
    public int dotCount;
    public boolean stopped;

    public ImageSlotRequest(Context context) {
        super(context);
        setCancelable(false);
        // 24 dp converted to pixels with the screen density.
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(baseText);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        root.addView(label);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the white layout visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        super.show();
        stopped = false;
        // Cleared before posting, so a dialog shown again after close restarts its dots.
        handler.post(new TaskRunner(21, this));
    }

    public void updateProgress(int percent) {
        bar.setProgress(percent);
    }

    public void updateStatus(String status) {
        // Only stores the text; the label itself is not changed here.
        baseText = status;
    }

    /** Stops the dots and dismisses the dialog. */
    public void close() {
        // The flag is set before dismissing. Because dismiss runs only while showing, calling
        // close twice is harmless.
        stopped = true;
        if (isShowing()) {
            dismiss();
        }
    }
}
