package com.talnedor.birthdayinvitation.editor;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import app.res.ViewIds;

/**
 * Back-press handler shared by several screens; kind says whose: 0 the editor settings sheet,
 * 1 brand kit, 2 category detail, 3 SVG shape editor, 4 template browser, 5 search results,
 * 6 home, 7 and 8 the pre-trial screens.
 */
public final class EditorBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final Object target;

    public EditorBackCallback(int kind, Object target) {
        super(true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 0:
                ((EditorSettingDialogFragment) target).dismissSheet();
                return;
            case 3: {
                SvgShapeEditorActivity a = (SvgShapeEditorActivity) target;
                // Back first leaves node editing; a second back closes the editor.
                if (a.canvasView != null && a.canvasView.nodeMode) a.exitNodeMode();
                else a.finish();
                return;
            }
            case 6: {
                HomeActivity a = (HomeActivity) target;
                FragmentManager fm = a.getSupportFragmentManager();
                // A pushed screen goes first, then the featured tab, then the app closes.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else if (a.bottomNavigation != null && a.bottomNavigation.getSelectedItemId() != ViewIds.onb_home_featured) {
                    a.bottomNavigation.setSelectedItemId(ViewIds.onb_home_featured);
                } else {
                    a.finish();
                }
                return;
            }
            default:
                ((FragmentActivity) target).finish();
        }
    }
}
