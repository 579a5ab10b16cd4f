/*
 * Shows a full-screen subscription offer for newcomers. onStart stretches the dialog window and
 * clears its background and system bar colours. onViewCreated logs a view event, sets up insets
 * handling, caps the content width on tablets, gives each button a DialogClickListener with its
 * own index, and binds prices for the one-year product, either at once or through a
 * purchasesStatus observer once that list is filled. adFreeStatus is also observed for the life of
 * the view, and setClaimButtonState dims and disables the claim button.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.e_2;
import androidx.fragment.app.l_2;

import app.view.WindowInsetsSupport;
import app.view.ViewSupport;

import com.android.billingclient.api.ProductDetails;
import com.talnedor.birthdayinvitation.view.GradientStrokeTextViewForAppStartup;
import com.google.android.material.navigation.InsetsOnResizeListener;

import analytics.Analytics;
import insets.DispatchingInsetsListener;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public class NewcomerOfferDialog extends DialogFragment {
    public View anchorView;
    public View claimButton;
    public boolean busy = false;

    /**
     * Prices come from BillingManager's product details for the one-year subscription, not from
     * the purchases list, which is only checked for null. Only the first subscription offer is
     * read, and the first pricing phase with a positive amount fills all three views.
     */
    public final void bindPrices(TextView priceMain, TextView priceOld, TextView priceWeek, List purchases) {
        if (purchases == null) {
            return;
        }
        BillingManager bm = BillingManager.getInstance(requireContext());
        ProductDetails pd = bm.findProductFor("birthday_invitation_one_year");
        if (pd != null) {
            List<ProductDetails.SubscriptionOfferDetails> offers = pd.getSubscriptionOfferDetails();
            if (offers != null && !offers.isEmpty()) {
                ProductDetails.PricingPhases phases = offers.get(0).getPricingPhases();
                // Use the first paid pricing phase
                for (ProductDetails.PricingPhase phase : phases.getPricingPhaseList()) {
                    // Phases priced at zero micros are skipped, so the first paid phase of the
                    // offer is the one that is shown.
                    if (phase.getPriceAmountMicros() > 0) {
                        String priceNow = phase.getFormattedPrice();
                        if (priceMain != null) {
                            priceMain.setText(priceNow + "/year");
                        }
                        if (priceOld != null) {
                            // The struck-out price is twice the current one. Example: 29,990,000
                            // micros gives 59,980,000, shown as "USD 59.98".
                            long regularMicros = phase.getPriceAmountMicros() * 2;
                            String regularPrice = String.format(Locale.getDefault(), "%s %.2f", phase.getPriceCurrencyCode(), Double.valueOf(regularMicros / 1000000.0d));
                            priceOld.setText(regularPrice);
                        }
                        if (priceWeek != null) {
                            // Yearly micros become currency units and are split over 52 weeks:
                            // 29.99 / 52 ≈ 0.5767, shown as "0.58/week" with the default locale's
                            // decimal mark.
                            double weeklyPrice = (phase.getPriceAmountMicros() / 1000000.0d) / 52.0d;
                            String weeklyStr = String.format(Locale.getDefault(), "%.2f/week", Double.valueOf(weeklyPrice));
                            priceWeek.setText(weeklyStr);
                            return;
                        }
                        // Returns after the first paid phase whether or not a week view exists, so
                        // later phases are never shown.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, StyleIds.NewcomerOfferStyle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fm_purchase_offer, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog or its window may not exist yet, in which case no window setup is done.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // The transparent background lets the layout fill the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.addFlags(Integer.MIN_VALUE);
        window.clearFlags(67108864);
        // Colour 0 is fully transparent ARGB, so both system bars show the dialog's content behind
        // them.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        window.getDecorView().setSystemUiVisibility(1280 | 512);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.anchorView = v.findViewById(ViewIds.anchorView);
        this.claimButton = v.findViewById(ViewIds.btnOfferClaimNow);
        // An analytics event is logged each time the view is created, tagged with this dialog as
        // the trigger.
        Bundle b = new Bundle();
        b.putString("trigger", "newcomer_offer");
        Analytics.logEvent("subscription_viewed", b);
        final View statusSpacer = v.findViewById(ViewIds.offer_status_bar_spacer);
        if (statusSpacer != null) {
            // Posting to the view's queue defers the spacer work until the view is attached and
            // has been through layout.
            v.post(new l_2(this, v, statusSpacer, 8));
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            View windowDecorView = getDialog().getWindow().getDecorView();
            if (windowDecorView != null) {
                DispatchingInsetsListener lis = new DispatchingInsetsListener(3, v);
                WeakHashMap viewMap = ViewSupport.viewMap;
                // The insets listener goes on the window's decor view, while the layout-change
                // listener on the content view holds a reference to that decor view.
                WindowInsetsSupport.setInsetsListener(windowDecorView, lis);
                v.addOnLayoutChangeListener(new InsetsOnResizeListener(1, windowDecorView));
            }
        }
        if (DialogUtils.isTablet(requireContext())) {
            // Limit the content width on tablets
            ScrollView sv = (ScrollView) v.findViewById(ViewIds.colorScrollView);
            if (sv != null && sv.getChildCount() > 0) {
                View content = sv.getChildAt(0);
                ViewGroup.LayoutParams params = content.getLayoutParams();
                // Width is capped at 580 dp. Example: at density 2.0 the cap is 1160 px, so a 1600
                // px-wide screen gets 1160 px and a 1000 px-wide screen keeps 1000 px.
                int maxW = (int) (580.0f * getResources().getDisplayMetrics().density);
                params.width = Math.min(getResources().getDisplayMetrics().widthPixels, maxW);
                // Centring applies only when the content sits in a FrameLayout; other parent types
                // just get the narrower width.
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                }
                content.setLayoutParams(params);
            }
        }
        GradientStrokeTextViewForAppStartup txtDiscount = (GradientStrokeTextViewForAppStartup) v.findViewById(ViewIds.txtDiscount);
        if (txtDiscount != null) {
            txtDiscount.setText("100");
        }
        ImageView btnClose = (ImageView) v.findViewById(ViewIds.btnClose);
        if (btnClose != null) {
            btnClose.setAlpha(1.0f);
            // Each control gets the same listener class with a different integer (0 to 4), which
            // is how the listener tells the actions apart.
            btnClose.setOnClickListener(new DialogClickListener(this, 0));
        }
        TextView priceMain = (TextView) v.findViewById(ViewIds.txtTwelveOfferPrice);
        TextView priceOld = (TextView) v.findViewById(ViewIds.txtTwelveOriginalPrice);
        TextView priceWeek = (TextView) v.findViewById(ViewIds.txtOfferPriceWeek);
        BillingManager bm = BillingManager.getInstance(requireContext());
        List current = (List) bm.purchasesStatus.getValue();
        // Prices are bound right away only when the purchasesStatus list is non-empty. Otherwise
        // the price views go to e_2 through purchasesStatus.observe, tied to the view lifecycle owner.
        if (current != null && !current.isEmpty()) {
            bindPrices(priceMain, priceOld, priceWeek, current);
        } else {
            bm.purchasesStatus.observe(getViewLifecycleOwner(), new e_2(this, priceMain, priceOld, priceWeek, 1));
        }
        if (this.claimButton != null) {
            this.claimButton.setOnClickListener(new DialogClickListener(this, 1));
        }
        TextView txtRestore = (TextView) v.findViewById(ViewIds.txtRestore);
        if (txtRestore != null) {
            txtRestore.setOnClickListener(new DialogClickListener(this, 2));
        }
        TextView txtPrivacyPolicy = (TextView) v.findViewById(ViewIds.txtViewPrivacyPolicyLink);
        if (txtPrivacyPolicy != null) {
            txtPrivacyPolicy.setOnClickListener(new DialogClickListener(this, 3));
        }
        TextView txtTerms = (TextView) v.findViewById(ViewIds.txtViewTermsOfUseLink);
        if (txtTerms != null) {
            txtTerms.setOnClickListener(new DialogClickListener(this, 4));
        }
        BillingManager bm2 = BillingManager.getInstance(requireContext());
        // Observed through the view lifecycle owner, so, like the price observer, it stops when
        // the view is destroyed and is registered again on each new view.
        bm2.adFreeStatus.observe(getViewLifecycleOwner(), new DialogResultObserver(this));
    }

    /**
     * true gives half alpha and disables clicks, false restores full alpha and enables it; before
     * the view exists the call does nothing.
     */
    public final void setClaimButtonState(boolean disabled) {
        if (this.claimButton != null) {
            this.claimButton.setAlpha(disabled ? 0.5f : 1.0f);
            this.claimButton.setEnabled(!disabled);
        }
    }

}
