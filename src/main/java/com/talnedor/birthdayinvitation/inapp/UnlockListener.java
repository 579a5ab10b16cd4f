package com.talnedor.birthdayinvitation.inapp;

/**
 * Notified when the locked content gets unlocked.
 */
public interface UnlockListener {
    void onUnlocked();
}
