/*
 * A consent sheet shown before a rewarded ad. newInstance stores the caller's headline and
 * subtitle in the arguments, and onViewCreated shows them and wires the two buttons to
 * RewardConsentClickListener. finishWithResult acts at most once per instance, using the activity
 * and UnlockListener that the caller places in callbackHolder. Both cancel and dismiss report code
 * 2, which changes nothing once a result has been sent. onStart restyles the Material bottom sheet
 * on every start: transparent backgrounds, wrap-content height, expanded with collapse skipped, a
 * centered 500dp width cap on tablets, and inset padding on the content.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.compat.CallbackHost;
import insets.PaddingListener;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import androidx.core.view.ViewCompat;
import app.view.ViewSupport;
import app.view.WindowInsetsSupport;

import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.WeakHashMap;

/**
 * Consent popup shown before a rewarded ad. Only the "watch" choice
 * (result code 1) shows the ad; every other dismissal just closes the sheet.
 *
 * <p>Caller passes the headline and subtitle at creation time.
 */
public class RewardConsentBottomSheet extends BottomSheetDialogFragment {

    /**
     * Filled by the caller: target is cast to FragmentActivity and payload to UnlockListener. When
     * it is null, a result is still recorded but no ad is shown.
     */
    public CallbackHost callbackHolder;
    /**
     * Once true, later results are ignored, so only the first result counts.
     */
    public boolean resultSent = false;

    public static RewardConsentBottomSheet newInstance(@NonNull String headline,
                                                      @NonNull String subtitle) {
        RewardConsentBottomSheet sheet = new RewardConsentBottomSheet();
        Bundle args = new Bundle();
        args.putString("headline", headline);
        args.putString("subtitle", subtitle);
        sheet.setArguments(args);
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_reward_consent_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing arguments or keys fall back to empty text rather than null.
        String headline = getArguments() != null
                ? getArguments().getString("headline", "")
                : "";
        String subtitle = getArguments() != null
                ? getArguments().getString("subtitle", "")
                : "";

        TextView headlineView = view.findViewById(ViewIds.reward_headline);
        TextView subtitleView = view.findViewById(ViewIds.reward_subtitle);
        View yesButton = view.findViewById(ViewIds.reward_btn_watch);
        View noButton = view.findViewById(ViewIds.reward_btn_cancel);

        headlineView.setText(headline);
        subtitleView.setText(subtitle);

        // The watch button gets listener index 0 and the cancel button gets index 1.
        yesButton.setOnClickListener(new RewardConsentClickListener(this, 0));
        noButton.setOnClickListener(new RewardConsentClickListener(this, 1));
    }

    public void finishWithResult(int resultCode) {
        if (resultSent) return;
        resultSent = true;
        if (callbackHolder != null) {
            FragmentActivity activity = (FragmentActivity) callbackHolder.target;
            UnlockListener listener = (UnlockListener) callbackHolder.payload;
            // 1 = watch the ad
            if (resultCode == 1) {
                RewardedUnlockAd.showAd(
                        activity,
                        new RewardUnlockCallbackAdapter(listener));
            }
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is followed by onDismiss, and the second call with 2 returns early on
        // resultSent.
        finishWithResult(2);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // finishWithResult only runs once, so an earlier result wins.
        finishWithResult(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // There is no dialog when the fragment is used as an embedded view, and then none of this
        // styling applies.
        if (dialog == null) {
            return;
        }

        // 1) Transparent window, parent and sheet backgrounds so only the
        //    sheet's own rounded drawable shows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The Material sheet container is looked up by its library id; without it the method stops
        // before touching the behavior or the insets.
        View container = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (container == null) {
            return;
        }
        container.setBackgroundResource(DrawableIds.bg_reward_sheet);

        // 2) Let the sheet wrap its content height.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(lp);
        }
        View parent = (View) container.getParent();
        if (parent != null) {
            parent.setBackgroundColor(Color.TRANSPARENT);
        }
        // Padding is cleared on the container and reapplied to the content in step 4, so the
        // rounded background reaches the edges.
        container.setPadding(0, 0, 0, 0);

        // 3) Behavior tweaks: snap to expanded.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(container);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Skipping the collapsed state means a downward drag hides the sheet instead of stopping
        // halfway.
        behavior.setSkipCollapsed(true);

        // 3a) Tablets: cap the sheet width at 500dp and center it.
        if (app.svg.DialogUtils.isTablet(container.getContext())) {
            final int rewardSheetMaxDp = 500;
            // Example: 500dp at density 2 is 1000px, so a 1200px-wide screen gets 1000px, while an
            // 800px screen keeps 800px.
            final int maxPx = (int) (rewardSheetMaxDp
                    * container.getResources().getDisplayMetrics().density);
            int screenWidth = container.getResources().getDisplayMetrics().widthPixels;
            int cappedWidth = Math.min(screenWidth, maxPx);
            ViewGroup.LayoutParams sheetLp = container.getLayoutParams();
            if (sheetLp != null) {
                sheetLp.width = cappedWidth;
                // The parent of the sheet can hold either layout params type, and gravity is set
                // on whichever one it is so the capped sheet is centered.
                if (sheetLp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) sheetLp).gravity = Gravity.CENTER_HORIZONTAL;
                } else if (sheetLp instanceof CoordinatorLayout.LayoutParams) {
                    ((CoordinatorLayout.LayoutParams) sheetLp).gravity = Gravity.CENTER_HORIZONTAL;
                }
                container.setLayoutParams(sheetLp);
            }
            // Also cap the behavior's width.
            try {
                behavior.setMaxWidth(cappedWidth);
            } catch (Throwable ignored) {}
        } else {
            // 3b) Phones: no width cap on the behavior.
            try {
                behavior.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Throwable ignored) {}
        }

        // 4) Pad the content for the window insets, keeping its base padding.
        View content = getView();
        if (content != null) {
            int baseL = content.getPaddingLeft();
            int baseT = content.getPaddingTop();
            int baseR = content.getPaddingRight();
            int baseB = content.getPaddingBottom();
            // Takes the content's current padding as the base and passes it with the constant 1 to
            // the insets listener.
            final PaddingListener safetyMargin =
                    new PaddingListener(
                            baseL, baseT, baseR, baseB, 1);
            WeakHashMap viewMap = ViewSupport.viewMap;
            WindowInsetsSupport.setInsetsListener(content, safetyMargin);
            // Requests insets now so the listener runs at once instead of waiting for the next
            // insets change.
            ViewCompat.requestApplyInsets(content);
        }
    }
}
