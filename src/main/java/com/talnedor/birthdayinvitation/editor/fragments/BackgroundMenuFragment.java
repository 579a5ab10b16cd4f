/*
 * Edits the background box of the selected text item: its on/off state, solid or gradient fill,
 * four paddings and corner radius. populateControls reads the item's current values, keeps them
 * for cancel, and builds a toggle, a color selector and five sliders, each in its own vertical
 * group. The header mode index chooses which single group is visible. Every control's listener
 * resends the whole parameter set through updateBackground, which calls setArcParams on the
 * selected item and invalidates the editor. Cancel replays the kept values and reset applies fixed
 * defaults.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.editor.element.TextItem;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

/**
 * Background menu with sub-tabs for different background properties.
 */
public class BackgroundMenuFragment extends BaseOptionFragment {

    private static final String TAG = "BackgroundMenuFragment";

    private UnifiedColorSelector backgroundColorSelector;
    /**
     * Null until populateControls runs; showGroup checks groupEnable to detect that.
     */
    private LinearLayout groupEnable, groupColor, groupRadius, groupPadLeft, groupPadRight, groupPadTop, groupPadBottom;

    /**
     * Values captured in populateControls and replayed by onCancelAction.
     */
    private boolean originalEnabled;
    private int originalFillType, originalColor;
    private GradientSpec originalGradient;
    private float originalPaddingLeft, originalPaddingRight, originalPaddingTop, originalPaddingBottom;
    private int originalBorderRadius;

    // Tab constants
    private static final int TAB_BACKGROUND = 0;
    private static final int TAB_COLOR = 1;
    private static final int TAB_GRADIENT = 2;
    private static final int TAB_PAD_LEFT = 3;
    private static final int TAB_PAD_RIGHT = 4;
    private static final int TAB_PAD_TOP = 5;
    private static final int TAB_PAD_BOTTOM = 6;
    private static final int TAB_RADIUS = 7;

    public static BackgroundMenuFragment newInstance() {
        return new BackgroundMenuFragment();
    }

    @Override
    public String[] getSubTabTitles() {
        // Title order must match the TAB_ constants: the selected index is passed straight to
        // showGroup, so index 0 shows the toggle, 1 and 2 the color selector, 3 to 6 the paddings
        // and 7 the radius.
        return new String[]{
                getString(StringIds.action_background),
                getString(StringIds.color_color),
                getString(StringIds.color_gradient),
                getString(StringIds.option_label_padding_left),
                getString(StringIds.option_label_padding_right),
                getString(StringIds.option_label_padding_top),
                getString(StringIds.option_label_padding_bottom),
                getString(StringIds.option_label_radius)
        };
    }

    @Override
    public int getHeaderModeInitialSelection() {
        return TAB_BACKGROUND;
    }

    @Override
    public boolean isHeaderModeSwitchVisible() {
        return true;
    }

    @Override
    public void onHeaderModeChanged(int mode) {
        // The group switch always happens; the fill type is changed only for the color tab (solid,
        // 1) and the gradient tab (gradient, 2), and other tabs leave it as it was.
        showGroup(mode);

        // Switch the color selector between solid (1) and gradient (2) fill
        if (backgroundColorSelector != null) {
            if (mode == TAB_COLOR) {
                backgroundColorSelector.setFillType(1);
            } else if (mode == TAB_GRADIENT) {
                backgroundColorSelector.setFillType(2);
            }
        }
    }

    private void showGroup(int index) {
        if (groupEnable == null) return;

        // Only show the selected group
        groupEnable.setVisibility(index == TAB_BACKGROUND ? View.VISIBLE : View.GONE);
        // Both color tabs share one group, and only the fill type set in onHeaderModeChanged tells
        // them apart.
        groupColor.setVisibility((index == TAB_COLOR || index == TAB_GRADIENT) ? View.VISIBLE : View.GONE);
        groupPadLeft.setVisibility(index == TAB_PAD_LEFT ? View.VISIBLE : View.GONE);
        groupPadRight.setVisibility(index == TAB_PAD_RIGHT ? View.VISIBLE : View.GONE);
        groupPadTop.setVisibility(index == TAB_PAD_TOP ? View.VISIBLE : View.GONE);
        groupPadBottom.setVisibility(index == TAB_PAD_BOTTOM ? View.VISIBLE : View.GONE);
        groupRadius.setVisibility(index == TAB_RADIUS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        LogoEditorView view = callback != null ? callback.getEditorView() : null;
        if (view == null) return;

        TextItem selected = view.getSelectedText();
        // With no editor or no selected text nothing is built, the group fields stay null and
        // later showGroup calls return at once.
        if (selected == null) return;

        // Get current background properties
        boolean enableBg = selected.isArcEnabled();
        int fillType = selected.getArcAngle();
        int bgColor = selected.getArcColor();
        GradientSpec gradient = selected.getOrigin();

        // Store original state for cancellation
        originalEnabled = enableBg;
        originalFillType = fillType;
        originalColor = bgColor;
        // A null gradient is kept as null; otherwise the stored value is the result of
        // gradient.copy().
        originalGradient = gradient != null ?
                gradient.copy() : null;

        // Padding and radius
        float pL = selected.getArcLeft();
        float pR = selected.getArcTop();
        float pT = selected.getArcRight();
        float pB = selected.getArcBottom();
        int rad = selected.getArcMode();

        // Save original padding and radius values
        originalPaddingLeft = pL;
        originalPaddingRight = pR;
        originalPaddingTop = pT;
        originalPaddingBottom = pB;
        originalBorderRadius = rad;

        // --- Create unified color selector for background using UnifiedColorSelector ---
        LinearLayout colorBlock = new LinearLayout(requireContext());
        colorBlock.setOrientation(LinearLayout.VERTICAL);
        colorBlock.setVisibility(View.VISIBLE);

        UnifiedColorSelector selector = new UnifiedColorSelector(
                fillType,
                bgColor,
                requireContext(),
                gradient,
                true
        );

        // Get canvas dimensions from editor view
        int canvasW = view.getWidth();
        int canvasH = view.getHeight();

        // Calculate SliderUI max values
        int maxW = (int) Math.ceil(canvasW * 0.5f);
        // Slider maximum is half the canvas side rounded up, e.g. a 1080-pixel-wide view gives
        // 540; a view not yet laid out has size 0 and gives 0.
        int maxH = (int) Math.ceil(canvasH * 0.5f);

        // Get current text bounds and set dynamic minimum padding
        RectF textRect;
        // The editor view's bounds are read inside a block synchronized on selected.lock; an item
        // without an editorView gets an empty rect.
        synchronized (selected.lock) {
            if (selected.editorView != null) {
                textRect = new RectF(
                        selected.editorView.getX(),
                        selected.editorView.getY(),
                        selected.editorView.getX() + selected.editorView.getWidth(),
                        selected.editorView.getY() + selected.editorView.getHeight()
                );
            } else {
                textRect = new RectF(0, 0, 0, 0);
            }
        }

        int textW = (int) textRect.width();
        int textH = (int) textRect.height();

        // Minimum is minus three quarters of the text size rounded up: 200-pixel-wide text gives
        // -150, allowing negative paddings; an empty rect gives 0.
        int minW = (int) -Math.ceil(textW * 0.75f);
        int minH = (int) -Math.ceil(textH * 0.75f);

        // --- SliderUI + OptionLabel for each property ---
        OptionLabel lblPadLeft = new OptionLabel(
                requireContext(),
                getString(StringIds.option_label_padding_left),
                true, (int) pL, 3
        );
        // Left and right sliders use the width range and top and bottom the height range, each
        // starting at its current value truncated to int.
        SliderUI sliderPadLeft = new SliderUI(requireContext(), minW, maxW, (int) pL);

        OptionLabel lblPadRight = new OptionLabel(
                requireContext(),
                getString(StringIds.option_label_padding_right),
                true, (int) pR, 3
        );
        SliderUI sliderPadRight = new SliderUI(requireContext(), minW, maxW, (int) pR);

        OptionLabel lblPadTop = new OptionLabel(
                requireContext(),
                getString(StringIds.option_label_padding_top),
                true, (int) pT, 3
        );
        SliderUI sliderPadTop = new SliderUI(requireContext(), minH, maxH, (int) pT);

        OptionLabel lblPadBottom = new OptionLabel(
                requireContext(),
                getString(StringIds.option_label_padding_bottom),
                true, (int) pB, 3
        );
        SliderUI sliderPadBottom = new SliderUI(requireContext(), minH, maxH, (int) pB);

        OptionLabel lblRadius = new OptionLabel(
                requireContext(),
                getString(StringIds.option_label_radius),
                true, rad, 3
        );
        // Radius runs from 0 to 50 dp converted to pixels, independent of canvas or text size.
        SliderUI sliderRadius = new SliderUI(requireContext(), 0, dpToPixels(50), rad);

        // --- Enable toggle ---
        OptionToggle toggleEnable = new OptionToggle(
                requireContext(),
                enableBg,
                // Pushes the current slider and selector values together with the new on/off state.
                new BackgroundApplyListener(this, selector,
                        sliderPadLeft, sliderPadRight, sliderPadTop, sliderPadBottom, sliderRadius));

        // --- Slider notifyValueChange ---
        sliderPadLeft.setNotifyValueChange(new BackgroundSliderListener(
                this, toggleEnable, selector,
                sliderPadRight, sliderPadTop, sliderPadBottom, sliderRadius, lblPadLeft, 0
        ));
        sliderPadRight.setNotifyValueChange(new BackgroundSliderListener2(
                this, toggleEnable, selector,
                sliderPadLeft, sliderPadTop, sliderPadBottom, sliderRadius, lblPadRight, 0
        ));
        sliderPadTop.setNotifyValueChange(new BackgroundSliderListener(
                this, toggleEnable, selector,
                sliderPadLeft, sliderPadRight, sliderPadBottom, sliderRadius, lblPadTop, 1
        ));
        sliderPadBottom.setNotifyValueChange(new BackgroundSliderListener2(
                this, toggleEnable, selector,
                sliderPadLeft, sliderPadRight, sliderPadTop, sliderRadius, lblPadBottom, 1
        ));
        sliderRadius.setNotifyValueChange(new BackgroundSliderListener(
                this, toggleEnable, selector,
                sliderPadLeft, sliderPadRight, sliderPadTop, sliderPadBottom, lblRadius, 2
        ));

        // --- UnifiedColorSelector Listener ---
        selector.setOnColorChangeListener(new BackgroundColorListener(
                this, toggleEnable,
                sliderPadLeft, sliderPadRight, sliderPadTop, sliderPadBottom, sliderRadius
        ));
        // Kept in a field so onHeaderModeChanged can later switch its fill type.
        backgroundColorSelector = selector;

        // --- Add all groups to container ---
        groupEnable = addGroup(container);
        groupColor = addGroup(container);
        groupPadLeft = addGroup(container);
        groupPadRight = addGroup(container);
        groupPadTop = addGroup(container);
        groupPadBottom = addGroup(container);
        groupRadius = addGroup(container);

        groupEnable.addView(toggleEnable);

        // Add ColorSelector to the Color group
        colorBlock.addView(selector);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        groupColor.addView(colorBlock, colorParams);

        groupPadLeft.addView(lblPadLeft);
        groupPadLeft.addView(sliderPadLeft);
        groupPadRight.addView(lblPadRight);
        groupPadRight.addView(sliderPadRight);
        groupPadTop.addView(lblPadTop);
        groupPadTop.addView(sliderPadTop);
        groupPadBottom.addView(lblPadBottom);
        groupPadBottom.addView(sliderPadBottom);
        groupRadius.addView(lblRadius);
        groupRadius.addView(sliderRadius);

        // Reveals the toggle group, matching getHeaderModeInitialSelection.
        showGroup(0); // start with enabled group only
    }

    private LinearLayout addGroup(LinearLayout parent) {
        LinearLayout group = new LinearLayout(parent.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setVisibility(View.GONE);
        // The group goes into the parent at full width and wrapped height before it is returned.
        parent.addView(group, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        return group;
    }

    private void updateBackground(boolean enable, int fillType, int color, GradientSpec gradient,
                                  float l, float r, float t, float b, int mode) {
        // Each link from callback to editor to selected text is checked, so a missing one makes
        // the call a silent no-op.
        if (callback != null) {
            LogoEditorView editor = callback.getEditorView();
            if (editor != null) {
                TextItem selected = editor.getSelectedText();
                if (selected != null) {
                    selected.setArcParams(enable, fillType, color, gradient, l, r, t, b, mode);
                    // Invalidating the editor makes it redraw with the new parameters.
                    editor.invalidate();
                }
            }
        }
    }

    @Override
    public void onCancelAction() {
        // Restore all original values including padding and radius
        updateBackground(
                originalEnabled,
                originalFillType,
                originalColor,
                originalGradient,
                originalPaddingLeft,
                originalPaddingRight,
                originalPaddingTop,
                originalPaddingBottom,
                originalBorderRadius
        );
        super.onCancelAction();
    }

    @Override
    public void onResetAction() {
        // ensureTransaction runs before the change. Reset sets: off, solid, black at alpha 180 of
        // 255, no gradient, zero paddings and radius. The toggle, sliders and selector on screen
        // are not updated.
        ensureTransaction();
        updateBackground(false, 1,
                Color.argb(180, 0, 0, 0),
                null,
                0, 0, 0, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the kept gradient when the view is destroyed; a cancel after this restores a null
        // gradient.
        originalGradient = null;
    }

    /**
     * Static class that reaches the fragment only through the parent reference it is given, and
     * reads the toggle and sliders when a color is picked.
     */
    private static class BackgroundColorListener implements GradientPickListener {
        private final BackgroundMenuFragment parent;
        private final OptionToggle toggle;
        private final SliderUI sLeft, sRight, sTop, sBottom, sRadius;

        BackgroundColorListener(BackgroundMenuFragment p, OptionToggle t,
                                SliderUI l, SliderUI r, SliderUI top, SliderUI b, SliderUI rad) {
            this.parent = p;
            this.toggle = t;
            this.sLeft = l;
            this.sRight = r;
            this.sTop = top;
            this.sBottom = b;
            this.sRadius = rad;
        }

        @Override
        public void onGradientPicked(int fillType, int color, GradientSpec gradient) {
            // A solid pick always clears the gradient; a gradient pick always sets the color to
            // white.
            boolean isGradient = fillType == 2;
            // Example: a gradient pick with the toggle on and left padding 12 sends on, type 2,
            // color white, the picked gradient and 12 as left padding; a solid pick sends type 1,
            // the picked color and a null gradient.
            parent.updateBackground(toggle.getState(),
                    isGradient ? 2 : 1,
                    isGradient ? Color.WHITE : color, isGradient ? gradient : null,
                    sLeft.getBarValue(), sRight.getBarValue(),
                    sTop.getBarValue(), sBottom.getBarValue(),
                    sRadius.getBarValue());
        }
    }

    // Static accessors the listeners of this package call.
    public static void applyBackgroundSettings(BackgroundMenuFragment f, boolean a0, int a1, int a2, GradientSpec a3, int a4, int a5, int a6, int a7, int a8) {
        // The int padding arguments widen to float when passed to updateBackground.
        f.updateBackground(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
}
