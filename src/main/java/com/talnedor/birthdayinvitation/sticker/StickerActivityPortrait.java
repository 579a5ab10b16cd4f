package com.talnedor.birthdayinvitation.sticker;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Hosts the sticker picker (StickerOptFragment) for the editor; the extra "bundle" becomes its
 * arguments. A sticker picked in a collection screen comes back here and is passed on as this
 * activity's result ("img_path", "orientation", "logo_sticker_type").
 */
public class StickerActivityPortrait extends BaseEdgeToEdgeActivity {
    public static final String fragmentTag = StickerOptFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_temp);
        applyWindowInsetsTopOnly(ViewIds.main);
        if (savedInstanceState == null) {
            StickerOptFragment fragment = new StickerOptFragment();
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layoutFHostFragment, fragment, fragmentTag).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra("img_path")) {
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) fragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
    }
}
