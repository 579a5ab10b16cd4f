/*
 * A bottom sheet that sells invite credit packages through Play Billing. onCreate reads the
 * arguments, builds a fixed list of five plans, then connects the PurchaseManager or queries
 * product details, and registers a sign-in launcher. onViewCreated builds one card per plan,
 * selects the default and wires the buttons. purchaseSelectedPlan requires a stored auth token,
 * launching Google Sign-In when there is none; otherwise it starts the billing flow at once, or
 * after connecting. onDestroy ends the billing connection and clears the manager's callbacks.
 */
package com.talnedor.birthdayinvitation.ui.events;

import app.datastore.ValueChangeListener;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.core.view.ViewCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.editor.fragments.MultiClickListener;
import com.talnedor.birthdayinvitation.inapp.BottomSheetShowListener3;
import com.talnedor.birthdayinvitation.inapp.BillingErrorRunnable;
import com.talnedor.birthdayinvitation.inapp.PurchaseFlowRunnable;
import com.talnedor.birthdayinvitation.inapp.PurchaseManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.billing.CallbackDispatcher;
import billing.InvitePlan;
import app.billing.InvitePurchaseResultCallback;
import app.billing.SheetOptionClickListener;

import androidx.activity.result.ActivityResultLauncher;

import app.dispatch.ListenerHolder;

import insets.PaddingListener;

import java.util.ArrayList;
import java.util.WeakHashMap;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

public class InvitePackagesBottomSheet extends BottomSheetDialogFragment {

    /**
     * Kept parallel: onViewCreated adds one card per plan in the same order, so index i refers to
     * the same plan in both lists.
     */
    public final ArrayList<InvitePlan> plans    = new ArrayList<>();
    public final ArrayList<View>       planCards = new ArrayList<>();
    /**
     * Index into plans; 2 is the third entry, the one created with bestValue set, so that card
     * starts selected.
     */
    public int  selectedPlan = 2;
    /**
     * Null until onViewCreated assigns it; updateCtaText checks for that.
     */
    public TextView ctaText;

    // Play Billing
    public PurchaseManager     billingManager;
    /**
     * Once true, later purchaseSelectedPlan calls return at once, so repeated taps cannot start a
     * second billing flow.
     */
    public boolean          purchaseInProgress = false;

    // Google Sign-In launcher for purchase gate
    public ActivityResultLauncher signInLauncher;
    /**
     * Set to 1 when the sign-in screen is launched, and back to 0 if launching it throws.
     */
    public int signInInProgress = 0;

    /**
     * The keys written here must match the ones onCreate reads; missing arguments fall back to
     * false and 0 there.
     */
    public static InvitePackagesBottomSheet newInstance(String comeFrom, int invitesBalance, int requiredCredit, boolean isFromSettings) {
        InvitePackagesBottomSheet sheet = new InvitePackagesBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean("is_from_setting", isFromSettings);
        args.putInt("invites_balance", invitesBalance);
        args.putInt("required_credit", requiredCredit);
        args.putString("come_from", comeFrom);
        sheet.setArguments(args);
        return sheet;
    }

    public boolean isFromSettings;
    public int invitesBalance;  // user's current invite balance
    public int requiredCredit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, and onCreate comes before
        // onCreateDialog.
        setStyle(STYLE_NORMAL, StyleIds.AppBottomSheetDialogTheme);

        // Args
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: not from settings and zero balance and
        // requirement.
        if (args != null) {
            isFromSettings = args.getBoolean("is_from_setting", false);
            invitesBalance = args.getInt("invites_balance", 0);
            requiredCredit = args.getInt("required_credit", 0);
        }

        // Plans
        plans.add(new InvitePlan(12, "com.talnedor.birthdayinvitation.rsvp.silver", "Silver", "₹900", false));
        plans.add(new InvitePlan(30, "com.talnedor.birthdayinvitation.rsvp.gold", "Gold", "₹1,900", false));
        plans.add(new InvitePlan(75, "com.talnedor.birthdayinvitation.rsvp.platinum", "Platinum", "₹3,900", true));
        plans.add(new InvitePlan(750, "com.talnedor.birthdayinvitation.rsvp.diamond", "Diamond", "₹6,900", false));
        plans.add(new InvitePlan(2500, "com.talnedor.birthdayinvitation.rsvp.elite", "Elite", "₹10,000", false));

        // Init billing
        billingManager = new PurchaseManager(requireContext());
        // Routes billing results from the manager back to this sheet.
        billingManager.callback = new InvitePurchaseResultCallback(this);
        BillingClient billingClient = billingManager.billingClient;
        // There are three cases. If the manager is neither connecting nor ready, it starts a
        // connection and sets reconnectPending. If it is ready, product details are queried now.
        // If a connection is already pending, nothing more is done.
        if (!billingManager.reconnectPending && !billingClient.isReady()) {
            billingManager.reconnectPending = true;
            billingClient.startConnection(new ListenerHolder(15, billingManager));
        } else if (billingClient.isReady()) {
            billingManager.queryProductDetails();
        }

        // Register Google Sign-In launcher for purchase gate
        signInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new InvitePurchaseResultCallback(this));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener3(dialog, 3));
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.bottomsheet_invite_packages, container, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        // Keep the original padding when applying window insets
        int paddingBottom = v.getPaddingBottom();
        int paddingLeft = v.getPaddingLeft();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        // The view's padding from the layout is captured before any insets are applied.
        PaddingListener insetsListener = new PaddingListener(paddingLeft, paddingTop, paddingRight, paddingBottom, 4);
        ViewCompat.setOnApplyWindowInsetsListener(v, insetsListener);

        // Close
        v.findViewById(ViewIds.btnClose).setOnClickListener(new SheetOptionClickListener(this, 0));

        // Dynamic subtitle + settings pill
        TextView txtSubtitle = v.findViewById(ViewIds.txtSubtitle);
        LinearLayout laySettingPill = v.findViewById(ViewIds.laySettingPill);
        LinearLayout laySendInfo = v.findViewById(ViewIds.laySendInfo);
        // From settings, the sheet shows the current balance in the green pill. Otherwise it shows
        // the red balance and the shortfall for sending now.
        if (isFromSettings) {
            txtSubtitle.setText("Select a package to increase your invite balance for upcoming events.");
            laySettingPill.setVisibility(View.VISIBLE);
            laySendInfo.setVisibility(View.GONE);

            // Show green text (current balance)
            TextView greenText = v.findViewById(ViewIds.txtHaveInvitesGreen);
            greenText.setText("You have " + invitesBalance + " invites.");
        } else {
            txtSubtitle.setText("Buy invites to send now or buy more to save on future events.");
            laySettingPill.setVisibility(View.GONE);
            laySendInfo.setVisibility(View.VISIBLE);

            // Show red text (current balance)
            TextView redText = v.findViewById(ViewIds.txtHaveInvitesRed);
            redText.setText("You have " + invitesBalance + " invites.");

            // Need text
            int needMore = requiredCredit;
            // requiredCredit is the shortfall, so the total is balance plus shortfall: a balance
            // of 5 with 7 required reads "Need 7 more to send to 12 guests."
            int totalGuests = invitesBalance + needMore;
            TextView needText = v.findViewById(ViewIds.txtNeedGuestCount);
            needText.setText("Need " + requiredCredit + " more to send to " + totalGuests + " guests.");
        }

        // Build plan cards programmatically
        LinearLayout plansContainer = v.findViewById(ViewIds.plansContainer);
        LayoutInflater planInflater = LayoutInflater.from(requireContext());

        for (int i = 0; i < plans.size(); i++) {
            InvitePlan plan = plans.get(i);
            View planView = planInflater.inflate(LayoutIds.item_invite_plan, plansContainer, false);

            ((TextView) planView.findViewById(ViewIds.planTitle)).setText(plan.title);
            ((TextView) planView.findViewById(ViewIds.planSendTo)).setText(plan.credits + " guests*");
            ((TextView) planView.findViewById(ViewIds.planPrice)).setText(plan.price);
            planView.findViewById(ViewIds.planBetterValue).setVisibility(plan.bestValue ? View.VISIBLE : View.GONE);

            // Each card's listener carries its own index i, so a tap can select the matching entry
            // in plans.
            planView.findViewById(ViewIds.planCard).setOnClickListener(new MultiClickListener(i, 6, this));

            plansContainer.addView(planView);
            planCards.add(planView);
        }

        // Select default
        selectPlan(selectedPlan);

        // CTA
        ctaText = v.findViewById(ViewIds.txtCta);
        v.findViewById(ViewIds.btnCta).setOnClickListener(new SheetOptionClickListener(this, 1));

        // Restore
        v.findViewById(ViewIds.txtRestore).setOnClickListener(new SheetOptionClickListener(this, 2));

        // Legal
        v.findViewById(ViewIds.txtPrivacy).setOnClickListener(new SheetOptionClickListener(this, 3));
        v.findViewById(ViewIds.txtTerms).setOnClickListener(new SheetOptionClickListener(this, 4));

        updateCtaText();
    }

    /**
     * Needs a stored auth token before buying. Without one it launches Google Sign-In and returns,
     * so the user has to tap again after signing in.
     */
    public final void purchaseSelectedPlan() {
        if (purchaseInProgress) return;

        String idToken = EventApi.getAuthToken(requireContext());

        if (idToken == null) {
            // Sign in first
            signInInProgress = 1;
            // The catch covers failures both in building the sign-in options and in launching the
            // intent; resetting the flag lets a later tap try again.
            try {
                Context context = requireContext();
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(StringIds.server_client_id)).requestEmail().build();
                signInLauncher.launch(GoogleSignIn.getClient(context.getApplicationContext(), options).getSignInIntent());
            } catch (Exception e) {
                signInInProgress = 0;
                showToast("Couldn't start sign-in.");
            }
            return;
        }

        // selectedPlan must be a valid index into plans.
        InvitePlan plan = plans.get(selectedPlan);
        purchaseInProgress = true;

        FragmentActivity activity = requireActivity();
        // The same dispatcher is stored on the manager and handed to both the launch task and the
        // failure task, so both outcomes report through one place.
        CallbackDispatcher purchaseCallback = new CallbackDispatcher(1, this);
        billingManager.purchaseCallback = purchaseCallback;
        PurchaseFlowRunnable launchTask = new PurchaseFlowRunnable(billingManager, plan.productId, activity, purchaseCallback);
        BillingErrorRunnable failureTask = new BillingErrorRunnable(purchaseCallback, 1);
        BillingClient billingClient = billingManager.billingClient;
        // When the client is already connected, the launch is posted to the manager's main
        // handler; otherwise it connects first, giving the listener the launch task and the
        // failure task.
        if (billingClient.isReady()) {
            billingManager.mainHandler.post(launchTask);
            return;
        }
        // Connect first, then launch the purchase
        billingManager.reconnectPending = true;
        billingClient.startConnection(new ValueChangeListener(12, billingManager, launchTask, failureTask, false));
    }

    /**
     * Repaints every card so that only the one at index shows the selected border and radio; the
     * index must be valid for plans, because updateCtaText reads plans.get(selectedPlan).
     */
    public final void selectPlan(int index) {
        selectedPlan = index;
        for (int i = 0; i < planCards.size(); i++) {
            View card = planCards.get(i).findViewById(ViewIds.planCard);
            ImageView radio = planCards.get(i).findViewById(ViewIds.planRadio);
            boolean isSelected = (i == index);

            card.setBackgroundResource(isSelected
                    ? DrawableIds.credit_plan_border_selected
                    : DrawableIds.credit_plan_border);
            radio.setImageResource(isSelected
                    ? DrawableIds.credit_radio_on
                    : DrawableIds.credit_radio_off);
        }
        updateCtaText();
    }

    /**
     * Prefers the store's formatted one-time price for the selected plan's product; before product
     * details have loaded, or when they have no one-time offer, it falls back to the plan's
     * hard-coded price.
     */
    public final void updateCtaText() {
        if (ctaText != null) {
            InvitePlan plan = plans.get(selectedPlan);
            String realPrice = null;
            if (billingManager != null) {
                ProductDetails details = (ProductDetails) billingManager.productDetailsById.get(plan.productId);
                if (details != null) {
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                    if (offerDetails != null) {
                        realPrice = offerDetails.getFormattedPrice();
                    }
                }
            }
            ctaText.setText("Send Invites — " + (realPrice != null ? realPrice : plan.price));
        }
    }

    public final void showToast(String msg) {
        // The isAdded check stops requireContext from throwing when a result arrives after the
        // sheet has detached.
        if (isAdded()) Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onDestroy() {
        // Ending the connection and nulling both callbacks keeps late billing results from
        // reaching a destroyed fragment; any exception from endConnection is swallowed so
        // super.onDestroy still runs.
        if (billingManager != null) {
            try {
                BillingClient billingClient = billingManager.billingClient;
                if (billingClient != null) {
                    billingClient.endConnection();
                }
            } catch (Exception e) {
                // ignored
            }
            billingManager.purchaseCallback = null;
            billingManager.callback = null;
        }
        super.onDestroy();
    }
}
