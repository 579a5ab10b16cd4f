/*
 * Bottom-sheet paywall offering four subscription plans, driven by the shared BillingManager.
 * onViewCreated binds the views, wires the clicks and seeds selectedPlan from the active
 * subscription; bindPrices fills prices and badges, updateActions styles the cards and the CTA,
 * and both run again whenever purchasesStatus changes. While a subscription is active the
 * selection is pinned to it, and the CTA either opens store subscription management or restarts
 * that purchase; otherwise taps choose a plan and the CTA buys it.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;

import app.svg.DialogUtils;
import app.svg.ToastUtils;

public class VipSubscriptionBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Set in onCreate from the BillingManager singleton; every view callback depends on it, and
     * the fragment lifecycle runs onCreate before onViewCreated. The selectedPlan field below
     * holds the product id the CTA will buy, and updateActions overwrites it with the active
     * subscription id while one exists.
     */
    public BillingManager billing;

    // Plans — 4-tier: Yearly / 6-Month / 3-Month / Monthly
    public String selectedPlan = "birthday_invitation_one_year"; // default highlight

    // Card views
    public MaterialCardView yearlyCard;
    public MaterialCardView sixMonthCard;
    public MaterialCardView threeMonthCard;
    public MaterialCardView monthlyCard;

    // Price TextViews
    public TextView yearlyPriceText;
    public TextView yearlyPerMonthText;
    public TextView sixMonthPriceText;
    public TextView sixMonthPerMonthText;
    public TextView threeMonthPriceText;
    public TextView threeMonthPerMonthText;
    public TextView monthlyPriceText;
    public TextView monthlyPerMonthText;

    // Badges
    public TextView bestValueBadge;
    public TextView yearlyActiveBadge;
    public TextView sixMonthActiveBadge;
    public TextView threeMonthActiveBadge;
    public TextView monthlyActiveBadge;

    // CTA
    public TextView ctaText;
    public View ctaCard;
    public TextView manageHintText;
    public View container;

    /**
     * Shows a new sheet tagged VipSubscriptionSheet unless one is already attached; it also
     * returns silently once state is saved or the manager is destroyed, because show commits a
     * fragment transaction that would then throw.
     */
    public static void showIfAbsent(androidx.fragment.app.FragmentManager fm, String source) {
        if (fm.isStateSaved() || fm.isDestroyed()) return;
        if (fm.findFragmentByTag("VipSubscriptionSheet") != null) return;
        VipSubscriptionBottomSheetFragment sheet = new VipSubscriptionBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        sheet.setArguments(args);
        sheet.show(fm, "VipSubscriptionSheet");
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the bottom-sheet theme
        // to apply.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        billing = BillingManager.getInstance(requireContext());
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Outside taps no longer dismiss the sheet; the close button calls dismiss.
        dialog.setCanceledOnTouchOutside(false);

        // Full-screen setup runs each time the dialog is shown and again in
        // onConfigurationChanged.
        dialog.setOnShowListener(d -> {
            DialogUtils.setupFullScreenSheet(getContext(), dialog);
        });

        return dialog;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Tablets get a separate layout; both layouts must contain every view id looked up in
        // onViewCreated, because those results are used without null checks, except
        // manageHintText.
        int layoutResId = DialogUtils.isTablet(requireContext())
                ? R.layout.fragment_vip_subscription_bottom_sheet_tab
                : R.layout.fragment_vip_subscription_bottom_sheet;
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reapplies the sheet setup and the container layout for the new configuration; container
        // here is the field set in onViewCreated, not a view parameter, and stays null until that
        // method has run.
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            DialogUtils.setupFullScreenSheet(getContext(), (com.google.android.material.bottomsheet.BottomSheetDialog) dialog);
        }
        DialogUtils.adjustPopupLayout(getContext(), container);
    }

    /**
     * Converts dp to pixels with the display metrics and truncates, e.g. 1.5 dp at density 3.0
     * gives 4 px; when the fragment is detached it falls back to a fixed factor of 2, so 1.5 dp
     * gives 3 px.
     */
    public final int dpToPx(float dp) {
        if (!isAdded() || getContext() == null) return (int) (dp * 2);
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The container is kept in a field so onConfigurationChanged can adjust it again.
        container = view.findViewById(R.id.layContainer);
        DialogUtils.adjustPopupLayout(getContext(), container);

        // Find all cards
        yearlyCard      = view.findViewById(R.id.card_plan_yearly);
        sixMonthCard    = view.findViewById(R.id.card_plan_six_month);
        threeMonthCard  = view.findViewById(R.id.card_plan_three_month);
        monthlyCard     = view.findViewById(R.id.card_plan_monthly);

        // Find all price views
        yearlyPriceText       = view.findViewById(R.id.tv_price_yearly);
        yearlyPerMonthText    = view.findViewById(R.id.tv_per_month_yearly);
        sixMonthPriceText     = view.findViewById(R.id.tv_price_six_month);
        sixMonthPerMonthText  = view.findViewById(R.id.tv_per_month_six_month);
        threeMonthPriceText   = view.findViewById(R.id.tv_price_three_month);
        threeMonthPerMonthText= view.findViewById(R.id.tv_per_month_three_month);
        monthlyPriceText      = view.findViewById(R.id.tv_price_monthly);
        monthlyPerMonthText   = view.findViewById(R.id.tv_per_month_monthly);

        // Find badges
        bestValueBadge      = view.findViewById(R.id.badge_best_value);
        yearlyActiveBadge   = view.findViewById(R.id.badge_active_yearly);
        sixMonthActiveBadge = view.findViewById(R.id.badge_active_six_month);
        threeMonthActiveBadge = view.findViewById(R.id.badge_active_three_month);
        monthlyActiveBadge  = view.findViewById(R.id.badge_active_monthly);

        ctaText         = view.findViewById(R.id.tv_vip_cta);
        ctaCard         = view.findViewById(R.id.btn_vip_cta_card);
        manageHintText  = view.findViewById(R.id.tv_vip_manage_hint);

        // Close
        view.findViewById(R.id.btn_vip_close).setOnClickListener(v -> dismiss());

        // Policy links
        view.findViewById(R.id.tv_vip_privacy).setOnClickListener(v ->
                openUrl("https://www.google.com/privacy_vip_system.txt"));
        view.findViewById(R.id.tv_vip_terms).setOnClickListener(v ->
                openUrl("https://www.google.com/terms_vip_system.txt"));
        // Restore opens store subscription management when the user is already ad-free; otherwise
        // it calls refreshPurchases(null) to reload purchases.
        view.findViewById(R.id.tv_vip_restore).setOnClickListener(v -> {
            if (billing.isAdFree()) {
                openUrl("https://play.google.com/store/account/subscriptions");
            } else {
                billing.refreshPurchases(null);
            }
        });

        // Plan card clicks
        yearlyCard.setOnClickListener(v     -> selectPlan("birthday_invitation_one_year"));
        sixMonthCard.setOnClickListener(v   -> selectPlan("birthday_invitation_six_month"));
        threeMonthCard.setOnClickListener(v -> selectPlan("birthday_invitation_three_month"));
        monthlyCard.setOnClickListener(v    -> selectPlan("birthday_invitation_one_month"));

        ctaCard.setOnClickListener(v -> {
            // Ignores clicks that arrive after the fragment is detached, when requireActivity
            // would throw.
            if (!isAdded()) return;
            String activeSubSku = billing.getActiveSku();
            boolean hasSub = activeSubSku != null && !activeSubSku.isEmpty();
            if (hasSub) {
                // With an auto-renewing cached purchase the CTA opens subscription management; a
                // non-renewing or missing cached purchase restarts the purchase of selectedPlan,
                // which updateActions has pinned to the active product id.
                if (billing.getCachedPurchase() != null && billing.getCachedPurchase().isAutoRenewing()) openUrl("https://play.google.com/store/account/subscriptions");
                else billing.startPurchase(requireActivity(), selectedPlan, null, null);
            } else {
                // Buy selected plan
                billing.startPurchase(requireActivity(), selectedPlan, null, null);
            }
        });

        // Initial state
        String currentSub = billing.getActiveSku();
        // The active subscription, when there is one, seeds the selection before the first bind;
        // otherwise the yearly plan is selected.
        if (currentSub != null && !currentSub.isEmpty()) selectedPlan = currentSub;
        else selectedPlan = "birthday_invitation_one_year";

        // Binds once right away from cached billing data, so the sheet is filled before any
        // purchasesStatus update arrives.
        bindPrices();
        updateActions();

        // Observing with the view lifecycle owner stops updates once the view is destroyed, so the
        // view fields are not touched after that.
        billing.purchasesStatus.observe(getViewLifecycleOwner(), prod -> {
            bindPrices();
            updateActions();
        });

        // Re-query product details; the purchases observer rebinds the UI
        billing.runWhenReady(() -> billing.queryProductDetails(null, null), () -> { }, 0);
    }

    /**
     * Any failure to start the viewer, such as no app handling the link, becomes a toast, shown
     * only while the fragment is still attached.
     */
    public final void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            if (isAdded()) ToastUtils.showToast(requireContext(), getString(R.string.err_no_app_found), Toast.LENGTH_SHORT);
        }
    }

    public final void bindPrices() {
        // The active product id is read once, so all badges in this pass reflect the same state.
        String activeSub = billing.getActiveSku();

        // Yearly
        PriceInfo py = billing.getPriceInfo("birthday_invitation_one_year");
        // getPriceInfo must return non-null strings; an empty total or per-month price leaves the
        // layout's current text in place instead of blanking it.
        String pricePerMoYear= py.perMonthPrice;
        String priceTotalYear= py.totalPrice;
        if (!priceTotalYear.isEmpty()) yearlyPriceText.setText(priceTotalYear);
        if (!pricePerMoYear.isEmpty()) yearlyPerMonthText.setText(pricePerMoYear);
        boolean yearlyActive = "birthday_invitation_one_year".equals(activeSub);
        yearlyActiveBadge.setVisibility(yearlyActive ? View.VISIBLE : View.GONE);
        // The yearly card shows either its active badge or the best-value badge, never both.
        bestValueBadge.setVisibility(yearlyActive ? View.GONE : View.VISIBLE);

        // 6-Month
        PriceInfo ps = billing.getPriceInfo("birthday_invitation_six_month");
        String pricePerMoSix= ps.perMonthPrice;
        String priceTotalSix= ps.totalPrice;
        if (!priceTotalSix.isEmpty()) sixMonthPriceText.setText(priceTotalSix);
        if (!pricePerMoSix.isEmpty()) sixMonthPerMonthText.setText(pricePerMoSix);
        sixMonthActiveBadge.setVisibility("birthday_invitation_six_month".equals(activeSub) ? View.VISIBLE : View.GONE);

        // 3-Month
        PriceInfo pt = billing.getPriceInfo("birthday_invitation_three_month");
        String pricePerMoThree = pt.perMonthPrice;
        String priceTotalThree = pt.totalPrice;
        if (!priceTotalThree.isEmpty()) threeMonthPriceText.setText(priceTotalThree);
        if (!pricePerMoThree.isEmpty()) threeMonthPerMonthText.setText(pricePerMoThree);
        threeMonthActiveBadge.setVisibility("birthday_invitation_three_month".equals(activeSub) ? View.VISIBLE : View.GONE);

        // Monthly
        PriceInfo pm = billing.getPriceInfo("birthday_invitation_one_month");
        String pricePerMoMonth= pm.perMonthPrice;
        String priceTotalMonth= pm.totalPrice;
        if (!priceTotalMonth.isEmpty()) monthlyPriceText.setText(priceTotalMonth);
        if (!pricePerMoMonth.isEmpty()) monthlyPerMonthText.setText(pricePerMoMonth);
        monthlyActiveBadge.setVisibility("birthday_invitation_one_month".equals(activeSub) ? View.VISIBLE : View.GONE);
    }

    public final void selectPlan(String sku) {
        String activeSubSku = billing.getActiveSku();
        // While subscribed, card taps never change selectedPlan: tapping a different plan shows
        // the tip toast, and tapping the active plan is silent.
        if (activeSubSku != null && !activeSubSku.isEmpty()) {
            // User has active sub — route away from card clicks
            if (!sku.equals(activeSubSku)) {
                // Plan changes are made on Google Play
                ToastUtils.showToast(requireContext(), getString(R.string.tip_manage_subs_on_play), Toast.LENGTH_SHORT);
            }
            return;
        }
        // Only unsubscribed users get here; updateActions restyles the cards and CTA for the new
        // selection at once.
        selectedPlan = sku;
        updateActions();
    }

    public final void updateActions() {
        String activeSubSku = billing.getActiveSku();
        boolean hasSub = activeSubSku != null && !activeSubSku.isEmpty();

        if (hasSub) {
            // Already subscribed — highlight the active plan
            selectedPlan = activeSubSku;
            if (manageHintText != null) manageHintText.setVisibility(View.VISIBLE);
            // Subscribed cards are styled only as active, so just the card whose id matches the
            // active one, if any, turns green and none shows as selected.
            styleCard(yearlyCard,     false, "birthday_invitation_one_year".equals(activeSubSku));
            styleCard(sixMonthCard,   false, "birthday_invitation_six_month".equals(activeSubSku));
            styleCard(threeMonthCard, false, "birthday_invitation_three_month".equals(activeSubSku));
            styleCard(monthlyCard,    false, "birthday_invitation_one_month".equals(activeSubSku));

            // CTA routes to manage-subs
            Purchase purchase = billing.getCachedPurchase();
            // The cached Purchase decides between manage and resubscribe; without one, the
            // auto-renew flag stored in SessionManager is used instead.
            boolean active = purchase != null ? purchase.isAutoRenewing()
                    : SessionManager.getInstance(billing.context).isSubscribedAutoRenewing();
            ctaText.setText(active ? R.string.btnManageSubscriptions : R.string.btnResubscribe);
        } else {
            // Not subscribed — show selected plan as highlighted
            if (manageHintText != null) manageHintText.setVisibility(View.GONE);
            styleCard(yearlyCard,     "birthday_invitation_one_year".equals(selectedPlan),   false);
            styleCard(sixMonthCard,   "birthday_invitation_six_month".equals(selectedPlan),  false);
            styleCard(threeMonthCard, "birthday_invitation_three_month".equals(selectedPlan),false);
            styleCard(monthlyCard,    "birthday_invitation_one_month".equals(selectedPlan),  false);

            // The CTA appends the selected plan's total after a bullet, e.g. the continue label,
            // then " • ", then a total such as 9.99; with no price yet it shows the label alone.
            PriceInfo sel = billing.getPriceInfo(selectedPlan);
            String label = sel.totalPrice;
            if (!label.isEmpty()) ctaText.setText(getString(R.string.btnContinue) + " • " + label);
            else ctaText.setText(R.string.btnContinue);
        }
    }

    // ── Card visual styling ───────────────────────────────────────────────────
    /**
     * @param isSelected  true  → user is choosing this plan (pre-purchase)
     * @param isActive    true  → user actively holds this subscription
     */
    public final void styleCard(MaterialCardView card, boolean isSelected, boolean isActive) {
        // isActive takes precedence over isSelected; updateActions never passes both as true,
        // since subscribed cards always get isSelected false.
        if (isActive) {
            // Green — user's active subscription
            card.setStrokeColor(Color.parseColor("#10B981"));
            // Active and selected cards share a 2 dp stroke and 3 dp elevation and differ only in
            // colours; unselected cards drop to a 1.5 dp stroke and 2 dp elevation.
            card.setStrokeWidth(dpToPx(2f));
            card.setCardBackgroundColor(Color.parseColor("#F2FAF5"));
            card.setCardElevation(dpToPx(3f));
        } else if (isSelected) {
            // Theme primary color — user chose this plan
            card.setStrokeColor(com.bumptech.glide.g_2.h(requireContext(), R.color.colorPrimary));
            card.setStrokeWidth(dpToPx(2f));
            card.setCardBackgroundColor(Color.parseColor("#FAF9F4"));
            card.setCardElevation(dpToPx(3f));
        } else {
            // Default — unselected
            card.setStrokeColor(Color.parseColor("#E8E2D5"));
            card.setStrokeWidth(dpToPx(1.5f));
            card.setCardBackgroundColor(Color.WHITE);
            card.setCardElevation(dpToPx(2f));
        }
    }
}
