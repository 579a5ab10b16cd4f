/*
 * Reports whether a product is currently active after a check.
 */
package com.talnedor.birthdayinvitation.inapp;

public interface ResultCallback {

    void onResult(String productId, boolean isActive);
}
