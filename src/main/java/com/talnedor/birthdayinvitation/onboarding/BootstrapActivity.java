/*
 * Forwards each launch to SplashActivity with no transition animation, copying the
 * force_walkthrough extra when it is true, and then finishes itself so it never stays on the back
 * stack.
 */
package com.talnedor.birthdayinvitation.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ApiConfig;

public class BootstrapActivity extends AppCompatActivity {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ApiConfig.attachLocale(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not being task root means other activities already sit in this task. A launcher MAIN
        // intent here just reopens that task, so the activity closes silently instead of starting
        // a second splash.
        if (!isTaskRoot() && getIntent() != null && Intent.ACTION_MAIN.equals(getIntent().getAction())
            && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        Intent nextIntent = new Intent(this, SplashActivity.class);
        if (getIntent() != null && getIntent().getBooleanExtra("force_walkthrough", false)) {
            nextIntent.putExtra("force_walkthrough", true);
        }
        startActivity(nextIntent);
        overridePendingTransition(0, 0);
        finish();
    }
}
