package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import app.res.AnimationIds;

/**
 * Manager for dynamically loading and unloading editor menu fragments.
 */
public class EditorMenuManager {

    /**
     * Enum defining all available menu types
     */
    public enum MenuType {
        CONTROL,
        COLOR,
        SIZE,
        FONT,
        ALIGNMENT,
        OPACITY,
        STROKE,
        ROTATION,
        SHADOW,
        CURVE,
        LINE_SPACING,
        LETTER_SPACING,
        BEZIER_MASK
    }

    // FragmentManager for controlling fragment transactions
    private final FragmentManager fragmentManager;

    // Container view for the currently active fragment
    private final FrameLayout menuContainer;

    // Callback for communication with the host
    private final BaseEditorFragment.EditorFragmentCallback callback;

    // Tracks currently active fragment for lifecycle management
    private BaseEditorFragment currentFragment;

    /**
     * Constructs a new EditorMenuManager.
     * @param fragmentManager Manager for controlling fragment transactions
     * @param menuContainer Container view where menu fragments will be displayed
     * @param callback Callback for communication with the host
     */
    public EditorMenuManager(
            FragmentManager fragmentManager,
            FrameLayout menuContainer,
            BaseEditorFragment.EditorFragmentCallback callback) {
        // clearAll and hideMenu use fragmentManager and menuContainer without null checks, so both
        // must be non-null.
        this.fragmentManager = fragmentManager;
        this.menuContainer = menuContainer;
        this.callback = callback;
    }

    /**
     * Clears any existing fragments and resets container state.
     */
    public void clearAll() {
        // Pop all fragments from the back stack
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Hide the container when empty
        menuContainer.setVisibility(View.GONE);

        // Clear reference to current fragment
        currentFragment = null;
    }

    /**
     * Returns the currently active menu fragment.
     * @return The active BaseEditorFragment, or null if none is active
     */
    public BaseEditorFragment getCurrentFragment() {
        // Returns null after clearAll or hideMenu.
        return currentFragment;
    }

    /**
     * Hides the menu container.
     */
    public void hideMenu() {
        // Only the top back-stack entry is popped. Without a back stack, the current fragment is
        // removed with a slide-out exit animation. Both are asynchronous, so the container is
        // hidden and currentFragment cleared before they take effect.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (currentFragment != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, AnimationIds.slide_out_bottom, 0, 0)
                    .remove(currentFragment)
                    .commit();
        }
        menuContainer.setVisibility(View.GONE);
        currentFragment = null;
    }

    /**
     * Checks if a menu is currently visible.
     * @return true if a menu fragment is active and visible, false otherwise
     */
    public boolean isMenuVisible() {
        // An active fragment is not enough: the container must also be VISIBLE. After clearAll or
        // hideMenu this is always false.
        return currentFragment != null && menuContainer.getVisibility() == View.VISIBLE;
    }

}
