/*
 * Shows a premium offer sheet that the user cannot cancel. onViewCreated binds the heading, builds
 * the feature rows, draws a gradient border on the plan card, starts a pulsing call-to-action and
 * then fills the price texts through bindPriceInfo. Prices start from a SharedPreferences cache,
 * are replaced by SubscriptionManager.getOfferInfo() when an offer exists, and any non-empty live
 * yearly price is written back to that cache. If billing reports the user ad-free,
 * openVipOrDismiss closes the sheet and may first hand off to the VIP sheet. finishWithPurchase
 * publishes a "paywall_result" fragment result, and a dismissal without purchase posts a follow-up
 * task on the activity's decor view unless "suppress_rate" is set.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.compat.CallbackHost;
import app.res.ArrayIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.EditorIndexedRunnable;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

/**
 * Premium paywall bottom sheet.
 */
public class PaywallBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Colours of the plan card's gradient border.
     */
    public static final int[] gradientColors = {-16146703, -9935880, -2600966, -1025851, -45168, -39592, -30433};
    /**
     * Icons matched to paywall_features by index; there are 10, and any feature string at index 10
     * or beyond gets ic_premium_trial_check, so the string array may be longer than this.
     */
    public static final int[] featureIcons = {
            DrawableIds.ic_premium_design,
            DrawableIds.ic_no_ads,
            DrawableIds.ic_no_watermark,
            DrawableIds.ic_font_library,
            DrawableIds.ic_background_removal,
            DrawableIds.ic_advance_layout,
            DrawableIds.ic_customization_tools,
            DrawableIds.ic_unlimited_events,
            DrawableIds.ic_co_host,
            DrawableIds.ic_greeting_cards
    };

    /**
     * Set in onCreate when a context is available, otherwise set in onViewCreated before its first
     * use there.
     */
    public SubscriptionManager subscriptionManager;
    /**
     * Repeats forever once started, so onDestroyView must cancel it; nothing else stops it.
     */
    public AnimatorSet ctaAnimator;
    /**
     * These view fields are filled in onViewCreated, and bindPriceInfo null-checks each one, so a
     * layout without one of these ids still binds the rest.
     */
    public TextView headingText;
    public LinearLayout featuresContainer;
    public TextView dueTodayText;
    public TextView trialHeaderText;
    public TextView perYearText;
    public TextView dueDateText;
    public TextView originalPriceText;
    public TextView currentPriceText;
    public TextView ctaText;
    public View containerView;
    /**
     * Last offer from getOfferInfo(); stays null until one is available.
     */
    public CustomPathData priceInfo;
    public boolean purchaseInProgress = false;
    /**
     * Set by finishWithPurchase before it dismisses, so onDismiss skips the no-purchase follow-up.
     */
    public boolean purchased = false;
    /**
     * Fallback yearly price for bindPriceInfo: loaded in onCreate and refreshed whenever an offer
     * carries a non-empty price.
     */
    public String cachedYearlyPrice = "";

    /**
     * Returns without showing when fm.isStateSaved() is true. Unlike the other sheets, there is no check for
     * an existing "PaywallBottomSheet" tag. Any exception from show is swallowed, so callers need
     * no guard.
     */
    public static void showIfNotShown(@NonNull FragmentManager fragmentManager,
                                      @NonNull String source) {
        try {
            if (fragmentManager.isStateSaved()) {
                return;
            }
            PaywallBottomSheetFragment.newInstance(source)
                    .show(fragmentManager, "PaywallBottomSheet");
        } catch (Exception ignored) {
        }
    }

    public static PaywallBottomSheetFragment newInstance() {
        // Uses "general", the same default that finishWithPurchase reports when the arguments lack
        // a source.
        return newInstance("general");
    }

    public static PaywallBottomSheetFragment newInstance(@NonNull String source) {
        PaywallBottomSheetFragment fragment = new PaywallBottomSheetFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so it survives recreation; openVipOrDismiss tests it for
        // substrings and finishWithPurchase echoes it in its result.
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.AppBottomSheetDialogTheme);
        // Back press cannot close this sheet, so dismissal comes from code paths such as
        // openVipOrDismiss or finishWithPurchase.
        setCancelable(false);
        Context context = getContext();
        if (context != null) {
            subscriptionManager = SubscriptionManager.getInstance(context);
            // Read the cached yearly price so the first bindPriceInfo() call
            // can show it; a live offer replaces it later.
            cachedYearlyPrice = context
                    .getSharedPreferences("billing_price_cache_v1", Context.MODE_PRIVATE)
                    .getString("yearly_price", "");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new BottomSheetShowListener2(this, dialog, 0));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The tablet check picks between two layouts. btn_cta_card and the close, privacy, terms
        // and restore ids are used without null checks, so both layouts must contain them.
        int layoutId = app.svg.DialogUtils.isTablet(requireContext())
                ? LayoutIds.fragment_paywall_bottom_sheet_tab
                : LayoutIds.fragment_paywall_bottom_sheet;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        containerView = view.findViewById(ViewIds.layContainer);
        // Also run again in onConfigurationChanged, so the container is resized after a
        // configuration change.
        app.svg.DialogUtils.adjustPopupLayout(getContext(), containerView);

        headingText = view.findViewById(ViewIds.tv_try_heading);
        dueTodayText = view.findViewById(ViewIds.tv_due_today);
        trialHeaderText = view.findViewById(ViewIds.tv_trial_header);
        perYearText = view.findViewById(ViewIds.tv_per_year);
        dueDateText = view.findViewById(ViewIds.tv_due_date);
        originalPriceText = view.findViewById(ViewIds.tv_orig_price);
        currentPriceText = view.findViewById(ViewIds.tv_current_price);
        ctaText = view.findViewById(ViewIds.btn_cta);
        LinearLayout planContainer = view.findViewById(ViewIds.plan_container);
        featuresContainer = view.findViewById(ViewIds.features_container);

        // Each control gets its own PaywallClickListener, built with this fragment and a distinct
        // index from 0 to 4.
        view.findViewById(ViewIds.btn_close)
                .setOnClickListener(new PaywallClickListener(this, 0));
        view.findViewById(ViewIds.tv_privacy)
                .setOnClickListener(new PaywallClickListener(this, 1));
        view.findViewById(ViewIds.tv_terms)
                .setOnClickListener(new PaywallClickListener(this, 2));
        view.findViewById(ViewIds.tv_restore)
                .setOnClickListener(new PaywallClickListener(this, 3));
        View cta = view.findViewById(ViewIds.btn_cta_card);
        cta.setOnClickListener(new PaywallClickListener(this, 4));
        if (headingText != null) {
            String appName = getString(StringIds.app_name);
            // The app name's range inside the formatted heading is handed on
            // to the posted task.
            String heading = getString(StringIds.paywall_try_for_free, appName);
            headingText.setText(heading);
            // indexOf gives -1 when the formatted heading does not contain the name verbatim, and
            // max clamps that to 0. Example: heading "Try X free" with appName "X" gives start 4
            // and end 5.
            int appNameStart = Math.max(0, heading.indexOf(appName));
            int appNameEnd = appNameStart + appName.length();
            // Posted to the view's message queue, so the task runs after onViewCreated has
            // returned.
            headingText.post(new SvgLoaderTask(this, appName, heading, appNameStart, appNameEnd));
        }
        if (featuresContainer != null) {
            String[] features = getResources().getStringArray(ArrayIds.paywall_features);
            // One row per feature string, each built in code: a 30dp icon, then text with a 12dp
            // left margin, with each row 12dp below the previous one.
            for (int i = 0; i < features.length; i++) {
                LinearLayout row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams rowParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = toPx(12);
                row.setLayoutParams(rowParams);

                ImageView icon = new ImageView(requireContext());
                icon.setLayoutParams(new LinearLayout.LayoutParams(toPx(30), toPx(30)));
                icon.setImageResource(i < featureIcons.length ? featureIcons[i]
                        : DrawableIds.ic_premium_trial_check);
                row.addView(icon);

                TextView text = new TextView(requireContext());
                LinearLayout.LayoutParams textParams =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                textParams.leftMargin = toPx(12);
                text.setLayoutParams(textParams);
                text.setText(features[i]);
                text.setTextColor(0xFF111111);
                text.setTextSize(14f);
                row.addView(text);

                featuresContainer.addView(row);
            }
        }
        View planCardBorder = view.findViewById(ViewIds.plan_card_border);
        if (planCardBorder != null) {
            // A left-to-right gradient through the seven gradientColors, with corners rounded by
            // 17dp.
            GradientDrawable stroke = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            stroke.setCornerRadius(toPx(17));
            planCardBorder.setBackground(stroke);
        }
        // Both axes go 1 → 1.045 → 1 over the 1100 ms set below, and each cycle repeats.
        ValueAnimator scaleX = ObjectAnimator.ofFloat(cta, View.SCALE_X, 1f, 1.045f, 1f);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(cta, View.SCALE_Y, 1f, 1.045f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        ctaAnimator = new AnimatorSet();
        ctaAnimator.playTogether(scaleX, scaleY);
        ctaAnimator.setDuration(1100);
        ctaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ctaAnimator.start();

        if (subscriptionManager == null) {
            subscriptionManager = SubscriptionManager.getInstance(requireContext());
        }
        // Ad-free users get no price binding or observer: the sheet closes here, or first opens
        // the VIP sheet depending on the source.
        if (subscriptionManager.billingManager.isAdFree()) {
            openVipOrDismiss();
            return;
        }
        // Binding with null first fills the texts from the cached price and the 3-day default
        // before any offer is known.
        bindPriceInfo(null);
        SubscriptionManager subManager = subscriptionManager;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        PaywallResultCallback resultCallback = new PaywallResultCallback(this);
        BillingManager billingManager = subManager.billingManager;
        // The observer is tied to the view lifecycle owner rather than the fragment, and it wraps
        // a PaywallResultCallback for this fragment.
        billingManager.adFreeStatus.observe(
                viewLifecycleOwner,
                new CallbackHost(subManager, 11, resultCallback));
        // With an offer available, it is stored, bound at once, and the ad-free check is repeated
        // after binding.
        CustomPathData createdOffer = subManager.getOfferInfo();
        if (createdOffer != null) {
            priceInfo = createdOffer;
            bindPriceInfo(createdOffer);
            if (subscriptionManager.billingManager.isAdFree()) {
                openVipOrDismiss();
            }
        }
        billingManager.runWhenReady(new androidx.appcompat.app.o_2(10, billingManager),
                new EditorIndexedRunnable(1), 0);
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            // Reapplies the full-screen sheet setup and the container sizing for the new
            // configuration.
            app.svg.DialogUtils.setupFullScreenSheet(getContext(), (BottomSheetDialog) dialog);
        }
        app.svg.DialogUtils.adjustPopupLayout(getContext(), containerView);
    }

    public int toPx(int dp) {
        // Rounds dp times density; for example, 12dp at density 2.75 gives 33px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void finishWithPurchase() {
        // Returns when the fragment is not attached, because getParentFragmentManager and
        // getArguments-based state are only meaningful while it is attached.
        if (!isAdded()) {
            return;
        }
        purchased = true;
        Bundle result = new Bundle();
        result.putBoolean("purchased", true);
        Bundle args = getArguments();
        // Reports the source given to newInstance, or "general" when it is missing.
        result.putString("source", args != null ? args.getString("source", "general") : "general");
        try {
            // Delivered now to a started listener, otherwise kept until one is.
            getParentFragmentManager().setFragmentResult("paywall_result", result);
        } catch (Exception ignored) {
        }
        // The state-loss variant lets this run even after the state has been saved.
        dismissAllowingStateLoss();
    }

    public void openVipOrDismiss() {
        Bundle args = getArguments();
        String source = args != null ? args.getString("source", "") : "";
        // Plain substring test on the raw source. For example, "settings_screen" contains
        // "setting" and opens the VIP sheet, while "general" only dismisses.
        boolean promotedVip = source.contains("pro") || source.contains("vip") || source.contains("setting");
        if (promotedVip) {
            VipSubscriptionBottomSheetFragment.showIfAbsent(getParentFragmentManager(), source);
        }
        dismissAllowingStateLoss();
    }

    public void bindPriceInfo(@Nullable CustomPathData priceInfo) {
        // The offer's commands field is used as the prefix shown before "0.00"; with no offer the
        // prefix is empty.
        String symbol = priceInfo != null ? (String) priceInfo.commands : "";
        // Uses the offer's path when it is non-empty, otherwise the cached price, which itself may
        // be empty.
        String yearlyPrice = priceInfo != null && !((String) priceInfo.path).isEmpty()
                ? (String) priceInfo.path
                : (cachedYearlyPrice.isEmpty() ? "" : cachedYearlyPrice);
        // fillType is used when positive, otherwise 3. For example, fillType 7 shows "7 days for
        // free", while null or 0 shows "3 days for free".
        int trialDays = priceInfo != null && priceInfo.fillType > 0 ? priceInfo.fillType : 3;
        if (dueTodayText != null) {
            String label = priceInfo != null ? (String) priceInfo.commands : symbol;
            // With no offer this reads "0.00 due today".
            dueTodayText.setText(label + "0.00 due today");
        }
        if (trialHeaderText != null) {
            trialHeaderText.setText(trialDays + " days for free");
        }
        if (perYearText != null) {
            // An empty price shows the placeholder string instead of "then /year".
            perYearText.setText(yearlyPrice.isEmpty() ? getString(StringIds.paywall_then_price_placeholder) : "then " + yearlyPrice + "/year");
        }
        if (ctaText != null) {
            ctaText.setText(StringIds.paywall_cta_continue);
        }
        if (dueDateText != null) {
            // Blank when there is no offer or its direction is empty; otherwise it reads "Due "
            // followed by direction.
            String dueDate = priceInfo == null || ((String) priceInfo.direction).isEmpty() ? "" : "Due " + (String) priceInfo.direction;
            dueDateText.setText(dueDate);
        }
        if (originalPriceText != null) {
            originalPriceText.setText(yearlyPrice);
        }
        if (currentPriceText != null) {
            currentPriceText.setText(symbol + "0.00");
        }
        // Only a non-empty live price updates the field and the preferences; the offer's
        // deferUpdates flag is stored alongside it under "yearly_has_trial".
        if (priceInfo != null && !((String) priceInfo.path).isEmpty()) {
            cachedYearlyPrice = (String) priceInfo.path;
            Context context = getContext();
            if (context != null) {
                // apply() writes in the background, so the new value is not read back in this
                // method.
                context.getSharedPreferences("billing_price_cache_v1", Context.MODE_PRIVATE)
                        .edit()
                        .putString("yearly_price", (String) priceInfo.path)
                        .putBoolean("yearly_has_trial", priceInfo.deferUpdates)
                        .apply();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The follow-up runs only when no purchase was made and "suppress_rate" is false.
        // newInstance never sets that key, so by default the follow-up runs.
        if (!purchased) {
            Bundle args = getArguments();
            boolean suppressRate = args != null && args.getBoolean("suppress_rate", false);
            if (!suppressRate) {
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    Context appCtx = activity.getApplicationContext();
                    // Posted to the decor view so it runs after this dismissal completes, and only
                    // while the activity is not finishing.
                    activity.getWindow().getDecorView().post(
                            new androidx.fragment.app.l_2(activity, fm, appCtx, 9));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super.onDestroyView so the infinite pulse stops holding the CTA view.
        if (ctaAnimator != null) {
            ctaAnimator.cancel();
            ctaAnimator = null;
        }
        super.onDestroyView();
    }
}
