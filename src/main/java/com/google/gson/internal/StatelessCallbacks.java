package com.google.gson.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talnedor.birthdayinvitation.ads.AdRemoteConfigManager;
import com.talnedor.birthdayinvitation.data.local.ResultCallback;

import app.res.StringIds;

/**
 * Small stateless callbacks, picked by kind:
 * 2 Font Library tab titles, 3 remote config ready (nothing left to do), 4 app update info failure
 * (ignored), 5 and 20 bottom padding of a panel's anchor from the navigation bar, 7 slider label as
 * a rounded integer, 10 project delete result (ignored), 11 root padding from the system bars.
 */
public final class StatelessCallbacks implements TabLayoutMediator.TabConfigurationStrategy,
        AdRemoteConfigManager.OnConfigReadyListener, OnFailureListener, OnApplyWindowInsetsListener,
        LabelFormatter, ResultCallback {

    public final int kind;

    public StatelessCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Same order as the pages of QuanoZoPagerAdapter.
        switch (position) {
            case 0:
                tab.setText(StringIds.font_tab_downloaded);
                return;
            case 1:
                tab.setText(StringIds.font_tab_free);
                return;
            case 2:
                tab.setText(StringIds.font_tab_paid);
                return;
            default:
                tab.setText(StringIds.font_tab_custom);
        }
    }

    @Override
    public void onConfigReady(boolean adsEnabled) {
        // AdRemoteConfigManager has already pushed the values into AdManager.
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Startup goes on without the update check.
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        if (kind == 11) {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        }
        Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), nav.bottom);
        return insets;
    }

    @NonNull
    @Override
    public String getFormattedValue(float value) {
        return String.valueOf(Math.round(value));
    }

    @Override
    public void onSuccess(Object result) {
        // The deleted row count is not needed.
    }
}
