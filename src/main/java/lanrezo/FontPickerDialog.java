/*
 * Builds the dialog's layout entirely in code: a dark vertical LinearLayout holding a bold title
 * and a RecyclerView that takes the remaining height. Filling the list is handed to a
 * DispatchRunnable with code 22 and the RecyclerView, queued on the dialog's executor. onStart
 * sizes the window to the screen, and onStop shuts the executor down.
 */
package lanrezo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.DispatchRunnable;
import app.res.StringIds;
import app.res.StyleIds;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Font picker dialog: a title above a list that is filled on a single background
 *  executor; the executor is stopped and the font cache cleared when the dialog stops. */
public final class FontPickerDialog extends Dialog {
    /**
     * Raw map cleared in onStop, so its entries do not outlive a stopped dialog.
     */
    public final HashMap fontCache = new HashMap<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final String current;
    public final LanreZoCallback listener;
    public final DispatchRunnable cancelListener;

    public FontPickerDialog(LanreZoActivity activity, String current,
                     LanreZoCallback listener, DispatchRunnable cancelListener) {
        super(activity, StyleIds.FullScreenDialogDark);
        // A null current selection is stored as the empty string.
        this.current = current != null ? current : "";
        this.listener = listener;
        this.cancelListener = cancelListener;
        Context ctx = getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF2A2933);
        TextView title = new TextView(ctx);
        title.setText(StringIds.brand_choose_font);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(dpToPx(20), dpToPx(18), dpToPx(20), dpToPx(10));
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        // Height 0 with weight 1 makes the list fill whatever space the title leaves.
        root.addView(rv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs off the main thread; the single-thread executor runs queued tasks one at a time in
        // submission order.
        executor.execute(new DispatchRunnable(this, 22, rv));
    }

    /**
     * Truncates toward zero: at density 2.75, 20dp gives 55px and 18dp gives 49.5, stored as 49.
     */
    public final int dpToPx(int dp) { return (int)(dp * getContext().getResources().getDisplayMetrics().density); }

    @Override public final void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Width is the screen width minus 24dp on each side: 1080px at density 3 gives 1080 -
            // 144 = 936.
            int side = dpToPx(24);
            int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
            int w = screenW - side * 2;
            // On tablets the width is also capped at 500dp, which is 1500px at density 3.
            if (DialogUtils.isTablet(getContext())) w = Math.min(w, dpToPx(500));
            // Height is 72% of the screen height, for example 2400px gives 1728px.
            int h = (int)(getContext().getResources().getDisplayMetrics().heightPixels * 0.72f);
            getWindow().setLayout(w, h);
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override public final void onStop() {
        super.onStop();
        // shutdownNow interrupts a running fill task and drops any queued ones.
        executor.shutdownNow();
        fontCache.clear();
    }
}
