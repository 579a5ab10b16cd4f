package com.talnedor.birthdayinvitation.inapp;

/**
 * Callback interface for purchase operations
 */
public interface PurchaseCallback {
    
    public void onPurchased();
    
    public void onCancelled();
    
    /**
     * @param message Error message describing what went wrong
     */
    public void onError(String message);
}
