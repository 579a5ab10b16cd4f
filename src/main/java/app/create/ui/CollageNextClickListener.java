/*
 * Handles the collage screen's back and next buttons: type 0 closes the activity, and any other
 * type starts building the editable collage from the selected frame. The next path reads the frame
 * adapter's selection, sets the activity's processing flag, disables the next button, shows a
 * non-cancelable progress dialog and hands the work to a background thread running
 * CollageProcessRunnable. The processing flag on the activity is the shared state that keeps a
 * second tap from starting a second thread while one is running.
 */
package app.create.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;

import app.res.LayoutIds;
import app.svg.ToastHelper;

public final class CollageNextClickListener implements View.OnClickListener {

    public final int type;

    public CollageNextClickListener(CollageMakerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final CollageMakerActivity activity;

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0 -> {
                activity.finish();
            }
            default -> {
                CollageMakerActivity activity = this.activity;
                // A set flag means a build is already under way, so repeated taps do nothing.
                if (activity.processing) {
                    return;
                }
                String svgPath = null;
                // The frame path is taken only when selectedPosition indexes into items; an empty
                // list or a position of -1 leaves svgPath null.
                if (activity.frameAdapter != null
                        && !activity.frameAdapter.items.isEmpty()
                        && activity.frameAdapter.selectedPosition >= 0
                        && activity.frameAdapter.selectedPosition < activity.frameAdapter.items.size()) {
                    svgPath = (String) activity.frameAdapter.items.get(activity.frameAdapter.selectedPosition);
                }
                // TextUtils.isEmpty covers both null and an empty string, so a missing selection
                // stops here with a toast.
                if (TextUtils.isEmpty(svgPath)) {
                    ToastHelper.showToast(
                            activity,
                            "Select frame first",
                            Toast.LENGTH_SHORT);
                    return;
                }
                // The flag is set and the button disabled before the thread starts, so no second
                // tap can pass the check above in between.
                activity.processing = true;
                if (activity.nextButton != null) {
                    activity.nextButton.setEnabled(false);
                }
                try {
                    // The dialog is built once and kept in sourceDialog, so later taps reuse it;
                    // its window background is replaced with a transparent one so only the
                    // layout's own content shows.
                    if (activity.sourceDialog == null) {
                        activity.sourceDialog = new Dialog(activity);
                        activity.sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        activity.sourceDialog.setContentView(LayoutIds.dialog_collage_processing);
                        activity.sourceDialog.setCancelable(false);
                        Window window = activity.sourceDialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                    }
                    // Any exception while building or showing the dialog is swallowed, so the
                    // background work below still starts.
                    if (!activity.sourceDialog.isShowing()) {
                        activity.sourceDialog.show();
                    }
                } catch (Exception ignored) {
                }
                // Type 3 matches none of CollageProcessRunnable's numbered cases, so its default
                // branch runs and builds the payload on this new thread.
                new Thread(new CollageProcessRunnable(activity, svgPath, 3), "collage-next-prepare").start();
            }
        }
    }
}
