package com.talnedor.birthdayinvitation.inapp;

/**
 * Prices of one subscription plan as shown on the VIP sheet: the full price of a billing cycle,
 * the same spread per month (e.g. "$2.50/mo"), and the offer token to buy it with. Empty strings
 * and a null token mean the product details are not loaded.
 */
public final class PriceInfo {
    public final String totalPrice;
    public final String perMonthPrice;
    public final String offerToken;

    public PriceInfo(String totalPrice, String perMonthPrice, String offerToken) {
        this.totalPrice = totalPrice;
        this.perMonthPrice = perMonthPrice;
        this.offerToken = offerToken;
    }
}
