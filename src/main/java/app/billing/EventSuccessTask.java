/*
 * Runs one of two UI actions on EventSuccessActivity, chosen by mode. Mode 0 builds and shows a
 * bottom sheet promoting invitations. The sheet has a two-page pager over the event cover with
 * matching indicator dots, an invite button routed through a CallbackRouter, and a dismiss button.
 * Any other mode asks RateDialogHelper whether a rating prompt is due and shows the rate sheet
 * through showIfNotShown. Both actions return early once the activity is finishing, so a task that
 * runs late does nothing.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.actions.DispatchClickListener;
import app.actions.MultiTypeAdapter;
import app.seldara.CallbackRouter;
import app.create.ui.DismissDialogClickListener;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.inapp.RateDialogHelper;
import com.talnedor.birthdayinvitation.inapp.RateUsBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.events.EventSuccessActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class EventSuccessTask implements Runnable {

    public final int mode;
    public final EventSuccessActivity activity;

    public EventSuccessTask(EventSuccessActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                if (activity.isFinishing())
                    return;
                FragmentManager fm = activity.getSupportFragmentManager();
                RateDialogHelper h = new RateDialogHelper(activity);
                if (h.shouldShowRateDialog())
                    RateUsBottomSheetFragment.showIfNotShown(fm, activity);
                return;

            case 0:
                String coverUrl = activity.coverUrl;
                // The router is created before the lifecycle check and is used only by the invite
                // button's listener.
                CallbackRouter callbackRouter = new CallbackRouter(18, activity);
                // A dialog shown for a finishing or destroyed activity can fail for want of a
                // valid window, so the task stops here.
                if (activity.isFinishing() || activity.isDestroyed())
                    return;
                BottomSheetDialog sheet = new BottomSheetDialog(
                        activity, StyleIds.EventBottomSheetDialog);
                View view = LayoutInflater
                        .from(sheet.getContext())
                        .inflate(LayoutIds.sheet_event_invite_promote, null);
                sheet.setContentView(view);
                ViewPager2 pager = view.findViewById(ViewIds.promoPager);
                LinearLayout dots = view.findViewById(ViewIds.promoDots);
                pager.setAdapter(new MultiTypeAdapter(coverUrl));
                // With two pages, this limit keeps both pages alive off screen.
                pager.setOffscreenPageLimit(2);
                // Clears any dots that came with the inflated layout, so exactly the two added
                // below remain.
                dots.removeAllViews();
                // The dp values are scaled by screen density and truncated: at density 2.75, 7 dp
                // gives 19 px and 5 dp gives 13 px.
                int dotSize = (int) (7 * activity.getResources().getDisplayMetrics().density);
                int dotMargin = (int) (5 * activity.getResources().getDisplayMetrics().density);
                int j = 0;
                // Two dots are built, the same count that is passed to the page-change callback
                // below.
                while (j < 2) {
                    View dot = new View(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
                    // Only the second dot gets a start margin, so the space falls between the dots
                    // and not before the row.
                    lp.setMarginStart(j == 0 ? 0 : dotMargin);
                    dot.setLayoutParams(lp);
                    dots.addView(dot);
                    j++;
                }
                j = 0;
                // The first dot is set on and the other off, matching page 0 before any page
                // change is reported.
                while (j < dots.getChildCount()) {
                    dots.getChildAt(j)
                            .setBackgroundResource(
                                    j == 0 ? DrawableIds.dot_promo_page_on : DrawableIds.dot_promo_page_off);
                    j++;
                }
                pager.registerOnPageChangeCallback(new androidx.viewpager2.widget.SelectedPageHighlighter(2, dots));
                view.findViewById(ViewIds.promoInviteNow)
                        .setOnClickListener(new DispatchClickListener(callbackRouter, 19, sheet));
                view.findViewById(ViewIds.promoNoThanks)
                        .setOnClickListener(new DismissDialogClickListener(sheet, 7));
                DialogUtils.setupBottomSheet(sheet, 560);
                sheet.show();
        }
    }
}
