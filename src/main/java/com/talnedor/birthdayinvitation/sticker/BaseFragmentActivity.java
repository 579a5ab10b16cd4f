package com.talnedor.birthdayinvitation.sticker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

/**
 * Generic host with a title bar for one fragment, chosen by the extra "EXTRA_FRAGMENT_SIGNUP";
 * the fragment's arguments come in the extra "bundle". Screen 7 is a sticker collection
 * (CollectionStickerResultFragment), which returns the picked sticker as this activity's result;
 * screen 1 is the settings (SettingFragment), opened from the home screen's top bar.
 * Screens this version has no fragment for (8 help, 21 what's new) close at once.
 */
public class BaseFragmentActivity extends BaseEdgeToEdgeActivity {
    public TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        applyWindowInsets(ViewIds.main);
        toolbarTitle = findViewById(ViewIds.txtTitle);
        findViewById(ViewIds.btnBack).setOnClickListener(v -> finish());
        if (savedInstanceState != null) return;

        int screen = getIntent().getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0);
        Bundle args = getIntent().getBundleExtra("bundle");
        Fragment fragment;
        switch (screen) {
            case 1:
                fragment = new SettingFragment();
                toolbarTitle.setText(StringIds.settings);
                break;
            case 7:
                fragment = new CollectionStickerResultFragment();
                if (args != null) toolbarTitle.setText(args.getString("catalog_name", ""));
                break;
            default:
                finish();
                return;
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(ViewIds.container, fragment).commit();
    }
}
