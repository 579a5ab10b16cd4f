/*
 * Hosts one BackgroundOptFragment and sends each activity result either to that fragment or, for a
 * direct background pick, back to the caller. On first creation the fragment is added under
 * fragmentTag, with the launch intent's "bundle" extra as its arguments. A successful 3112 result
 * that is not marked as coming from the collection is turned into an intent holding img_path,
 * bg_color and orientation. That intent is returned with RESULT_OK and this activity finishes.
 * Every other result goes to the fragment through forwardResultToFragment.
 */
package com.talnedor.birthdayinvitation.background;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

import app.res.LayoutIds;
import app.res.ViewIds;

public class BackgroundActivityPortrait extends BaseEdgeToEdgeActivity {

    /**
     * The tag is the fragment's class name. forwardResultToFragment looks the fragment up by this
     * same tag, so both uses must stay equal.
     */
    public static final String fragmentTag = BackgroundOptFragment.class.getName();


    /** Passes an activity result on to the hosted BackgroundOptFragment. */
    public final void forwardResultToFragment(int requestCode, int resultCode, Intent data) {
        // Nothing happens when the tag finds no fragment or a fragment of another type, for
        // example before onCreate's transaction has run.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof BackgroundOptFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps only the low 16 bits, so a code with extra bits set above them still matches: (1
        // << 16) + 3112 masks to 3112.
        int requestLow = requestCode & 0xFFFF;
        if (requestLow == 3112) {
            // For 3112, a cancelled result or one with no data is dropped here and never reaches
            // the fragment.
            if (resultCode == RESULT_OK && data != null) {
                boolean comeFromCollection = data.getBooleanExtra("come_from_collection_bg_result", false);
                if (comeFromCollection) forwardResultToFragment(3112, resultCode, data);
                else {
                    // These defaults apply when an extra is missing: orientation 1 and opaque
                    // white in ARGB.
                    int orientation = data.getIntExtra("orientation", 1);
                    int bgColor = data.getIntExtra("bg_color", 0xFFFFFFFF);
                    String imgPath = data.getStringExtra("img_path");
                    Intent resultIntent = new Intent(this, EditorActivity.class);
                    resultIntent.putExtra("img_path", imgPath);
                    resultIntent.putExtra("bg_color", bgColor);
                    resultIntent.putExtra("orientation", orientation);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        } else if (requestLow == 3117) forwardResultToFragment(3117, resultCode, data);
        else forwardResultToFragment(requestLow, resultCode, data);
    }

    /** Initializes host layout & edge-to-edge. On first launch reads bundle extra and adds BackgroundOptFragment. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_temp);
        applyWindowInsets(ViewIds.main);
        // Runs only on a fresh start. After recreation the FragmentManager restores the fragment
        // itself, and adding it again would create a second copy under the same tag.
        if (savedInstanceState == null) {
            Intent launchIntent = getIntent();
            Bundle argumentsBundle = launchIntent.getBundleExtra("bundle");
            BackgroundOptFragment fragment = new BackgroundOptFragment();
            fragment.setArguments(argumentsBundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ViewIds.layoutFHostFragment, fragment, fragmentTag);
            transaction.commit();
        }
    }
}
