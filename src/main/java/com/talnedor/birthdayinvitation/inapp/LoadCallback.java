/*
 * Receives capability info once loaded, or an error message.
 */
package com.talnedor.birthdayinvitation.inapp;

import com.talnedor.birthdayinvitation.data.remote.CapabilityInfo;

public interface LoadCallback {

    void onLoaded(CapabilityInfo info);

    void onError(String message);
}
