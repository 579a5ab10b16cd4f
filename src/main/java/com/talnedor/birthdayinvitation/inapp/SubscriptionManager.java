/*
 * Keeps one process-wide instance around a BillingManager and turns the yearly subscription's
 * product details into an offer ready for display. getOfferInfo picks an offer and its pricing
 * phases. It then packs the token, price, currency symbol, trial flag, trial days and trial end
 * date into a bare CustomPathData used only as a value holder. It returns null when there is no
 * product, no offer or no paid phase.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class SubscriptionManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile SubscriptionManager instance;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    public final BillingManager billingManager;

    public SubscriptionManager(Context context) {
        // Using the application context keeps the singleton from holding on to an Activity.
        billingManager = BillingManager.getInstance(context.getApplicationContext());
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static SubscriptionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager(context);
                }
            }
        }
        return instance;
    }

    public final CustomPathData getOfferInfo() {
        ProductDetails productDetails = billingManager.findProductFor("birthday_invitation_one_year");
        if (productDetails == null) {
            return null;
        }
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
        if (subscriptionOfferDetails == null || subscriptionOfferDetails.isEmpty()) {
            return null;
        }
        // Prefer an offer with a free trial phase; otherwise take the first offer with a paid phase.
        ProductDetails.SubscriptionOfferDetails selectedOffer = null;
        ProductDetails.PricingPhase selectedFreePhase = null;
        ProductDetails.PricingPhase selectedPaidPhase = null;
        // Within an offer, the last zero-price phase and the last priced phase win. Example: for
        // offers A (paid only) then B (free then paid), B is chosen. If no offer has a free phase,
        // A is kept, as the first offer with a paid phase.
        for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOfferDetails) {
            ProductDetails.PricingPhase freePhase = null;
            ProductDetails.PricingPhase paidPhase = null;
            for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                if (phase.getPriceAmountMicros() == 0L) {
                    freePhase = phase;
                } else {
                    paidPhase = phase;
                }
            }
            if (freePhase != null && paidPhase != null) {
                selectedOffer = offer;
                selectedFreePhase = freePhase;
                selectedPaidPhase = paidPhase;
                break;
            }
            if (selectedOffer == null && paidPhase != null) {
                selectedOffer = offer;
                selectedFreePhase = freePhase;
                selectedPaidPhase = paidPhase;
            }
        }
        if (selectedOffer == null || selectedPaidPhase == null) {
            return null;
        }
        // The fields are reused as values: codec holds the offer token, path the formatted price,
        // commands the currency symbol and direction the trial end date. deferUpdates records
        // whether a free phase exists, and fillType holds the trial days.
        CustomPathData data = new CustomPathData(0);
        data.path = "";
        data.commands = "";
        data.direction = "";
        data.codec = selectedOffer.getOfferToken();
        data.path = selectedPaidPhase.getFormattedPrice();
        selectedPaidPhase.getPriceAmountMicros();
        String formattedPrice = selectedPaidPhase.getFormattedPrice();
        // The leading characters before the first digit or space are taken as the currency symbol.
        String currencySymbol = "";
        if (!TextUtils.isEmpty(formattedPrice)) {
            // Examples: "$4.99" yields "$", and "US$ 4.99" yields "US$". "4,99 €" starts with a
            // digit, yields nothing and falls back to the currency code.
            StringBuilder symbolBuilder = new StringBuilder();
            for (int i = 0; i < formattedPrice.length(); i++) {
                char c = formattedPrice.charAt(i);
                if (Character.isDigit(c) || c == ' ') {
                    break;
                }
                symbolBuilder.append(c);
            }
            if (symbolBuilder.length() > 0) {
                currencySymbol = symbolBuilder.toString();
            }
        }
        if (TextUtils.isEmpty(currencySymbol)) {
            // Currency.getInstance throws for a code it does not know, and the raw currency code
            // is then used as the symbol.
            try {
                currencySymbol = Currency.getInstance(selectedPaidPhase.getPriceCurrencyCode()).getSymbol();
            } catch (Exception e) {
                currencySymbol = selectedPaidPhase.getPriceCurrencyCode();
            }
        }
        data.commands = currencySymbol;
        data.deferUpdates = selectedFreePhase != null;
        // Trial length in days from a billing period such as P3D or P1W.
        int trialDays = 0;
        if (selectedFreePhase != null) {
            String period = selectedFreePhase.getBillingPeriod();
            if (period != null) {
                try {
                    // P3D gives 3 and P2W gives 14. A month or year period, or a malformed number,
                    // gives 0.
                    if (period.endsWith("D")) {
                        trialDays = Integer.parseInt(period.substring(1, period.length() - 1));
                    } else if (period.endsWith("W")) {
                        trialDays = Integer.parseInt(period.substring(1, period.length() - 1)) * 7;
                    }
                } catch (Exception e2) {
                    trialDays = 0;
                }
            }
        }
        data.fillType = trialDays;
        // Zero or negative days, including offers without a trial, fall back to 3, so the date
        // below is never today.
        if (data.fillType <= 0) {
            data.fillType = 3;
        }
        int days = data.fillType;
        String formattedDate = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // Field 5 is Calendar.DATE, so this adds days to the current date; if formatting
            // fails, the date stays empty.
            calendar.add(5, Math.max(0, days));
            formattedDate = dateFormat.format(calendar.getTime());
        } catch (Exception e3) {
        }
        data.direction = formattedDate;
        return data;
    }
}
