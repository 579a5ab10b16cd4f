/*
 * Builds six panels of controls for the selected TextItem and shows one at a time by header tab
 * index, the indices matching the TAB_ constants and the title order. Every control change calls
 * applyRealtimePreview, which reads all the controls together, writes them back through setArc and
 * setTextOpacity, and then redraws. onRefreshUI copies the item's state into the controls, and
 * onResetAction writes fixed defaults to both. The control fields exist only between
 * populateControls and onDestroyView, so the reset and refresh paths null-check each one.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.editor.element.TextItem;
import app.res.StringIds;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public class ShadowMenuFragment extends BaseOptionFragment {

    /**
     * Each index is both the position of its title in getSubTabTitles and the value showGroup
     * compares against, so reordering one without the others shows the wrong panel.
     */
    private static final int TAB_SHADOW = 0;
    private static final int TAB_GLOW = 1;
    private static final int TAB_ANGLE = 2;
    private static final int TAB_BLUR = 3;
    private static final int TAB_COLOR = 4;
    private static final int TAB_OPACITY = 5;

    /**
     * Holds the shadow settings under the toggle in groupShadow; its visibility follows isCurved
     * in onRefreshUI and is forced to GONE on reset.
     */
    private LinearLayout shadowControlsContainer;
    private LinearLayout groupShadow;
    private LinearLayout groupGlow;
    private LinearLayout groupAngle;
    private LinearLayout groupBlur;
    private LinearLayout groupColor;
    private LinearLayout groupOpacity;

    private OptionToggle outerShadowToggle;
    private SliderControl opacitySlider;
    private SliderControl blurRadiusSlider;
    private UnifiedColorSelector shadowColorSelector;
    private OptionToggle glowToggle;
    private SliderControl offsetXSlider;
    private SliderControl offsetYSlider;

    public static ShadowMenuFragment newInstance() {
        return new ShadowMenuFragment();
    }

    /**
     * Groups start GONE and stack vertically in the order they are added; showGroup then makes one
     * of them visible.
     */
    private LinearLayout addGroup(LinearLayout parent) {
        LinearLayout group = new LinearLayout(parent.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setVisibility(View.GONE);
        parent.addView(group, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        return group;
    }

    private void showGroup(int index) {
        // Groups are null until populateControls builds them, and they stay null when it returned
        // early for lack of a selected text, so header changes before then do nothing.
        if (groupShadow == null) return;
        // For an index from 0 to 5 exactly one group becomes visible; any other index hides all
        // six.
        groupShadow.setVisibility(index == TAB_SHADOW ? View.VISIBLE : View.GONE);
        groupGlow.setVisibility(index == TAB_GLOW ? View.VISIBLE : View.GONE);
        groupAngle.setVisibility(index == TAB_ANGLE ? View.VISIBLE : View.GONE);
        groupBlur.setVisibility(index == TAB_BLUR ? View.VISIBLE : View.GONE);
        groupColor.setVisibility(index == TAB_COLOR ? View.VISIBLE : View.GONE);
        groupOpacity.setVisibility(index == TAB_OPACITY ? View.VISIBLE : View.GONE);
    }

    @Override
    public String[] getSubTabTitles() {
        // The array order must match the TAB_ constants, since the chosen title's index is passed
        // straight to showGroup.
        return new String[]{
                getString(StringIds.action_shadow),
                getString(StringIds.shadow_glow),
                getString(StringIds.action_position),
                getString(StringIds.option_label_blur_radius),
                getString(StringIds.action_color),
                getString(StringIds.controls_opacity)
        };
    }

    @Override
    public void onHeaderModeChanged(int index) {
        showGroup(index);
    }

    @Override
    public int getHeaderModeInitialSelection() {
        return TAB_SHADOW;
    }

    @Override
    public boolean isHeaderModeSwitchVisible() {
        return true;
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        TextItem textItem = getSelectedText();
        // With nothing selected, no groups or controls are created and every field stays null.
        if (textItem == null) return;

        // Create groups
        groupShadow = addGroup(container);
        groupGlow = addGroup(container);
        groupAngle = addGroup(container);
        groupBlur = addGroup(container);
        groupColor = addGroup(container);
        groupOpacity = addGroup(container);

        // Tab 0: Shadow
        shadowControlsContainer = createSubContainer(textItem.isCurved());

        // The toggle starts from isCurved and receives shadowControlsContainer; every toggle,
        // slider and selector callback below re-runs applyRealtimePreview for the same item.
        outerShadowToggle = addToggle(groupShadow, textItem.isCurved(),
                shadowControlsContainer,
                () -> applyRealtimePreview(textItem)
        );

        groupShadow.addView(shadowControlsContainer,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));

        // Tab 1: Glow
        glowToggle = addToggle(groupGlow, textItem.isFlipVertical(), null,
                () -> applyRealtimePreview(textItem));

        // Tab 2: Angle (Position offsets)
        int maxChange = dpToPixels(70);
        // The offsets range symmetrically over -maxChange..maxChange, and the item's float offset
        // is truncated toward zero, so 12.7 starts the slider at 12 and -3.9 starts it at -3.
        offsetXSlider = addSlider(groupAngle, StringIds.option_label_offset_x,
                -maxChange, maxChange, (int) textItem.getTextOffsetX(),
                () -> applyRealtimePreview(textItem));

        offsetYSlider = addSlider(groupAngle, StringIds.option_label_offset_y,
                -maxChange, maxChange, (int) textItem.getTextOffsetY(),
                () -> applyRealtimePreview(textItem));

        // Tab 3: Blur
        blurRadiusSlider = addSlider(groupBlur, StringIds.option_label_blur_radius,
                0, 50, (int) textItem.getArcRadius(),
                () -> applyRealtimePreview(textItem));

        // Tab 4: Color
        int transparentColor = Color.rgb(Color.red(textItem.getTextColor()),
                Color.green(textItem.getTextColor()),
                Color.blue(textItem.getTextColor()));

        // Color.rgb rebuilds the text color with full alpha, so 0x80FF0000 enters the selector as
        // 0xFFFF0000; transparency is carried by the opacity slider instead.
        shadowColorSelector = addColorSelector(groupColor, false, transparentColor, null,
                () -> applyRealtimePreview(textItem));

        // Tab 5: Opacity
        opacitySlider = addSlider(groupOpacity, StringIds.controls_opacity,
                0, 100, textItem.getTextOpacity(),
                () -> applyRealtimePreview(textItem));

        // Set initial visibility
        showGroup(TAB_SHADOW);
    }

    private void applyRealtimePreview(TextItem textItem) {
        // Reads every control, not only the one that changed, so each change writes the complete
        // state; this needs all seven control fields set, as they are between populateControls and
        // onDestroyView.
        boolean isCircle = outerShadowToggle.getState();
        boolean isSquare = glowToggle.getState();

        float radius = blurRadiusSlider.getValue();
        float offsetX = offsetXSlider.getValue();
        float offsetY = offsetYSlider.getValue();

        int baseColor = shadowColorSelector.getCurrColor();
        int opacity = opacitySlider.getValue();

        // Opacity stays a 0–100 percent for setTextOpacity, while percentToAlpha turns it into the
        // alpha of the setArc color; the selector's own alpha is dropped by rebuilding from its
        // red, green and blue.
        int alpha = BaseOptionFragment.percentToAlpha(opacity);

        int color = Color.argb(alpha,
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor));

        // Apply to TextItem
        textItem.setArc(isCircle, isSquare, radius, offsetX, offsetY, color);
        textItem.setTextOpacity(opacity);

        invalidateEditor();
    }

    @Override
    public void onResetAction() {
        // Runs before the selection check, so it happens even when no text is selected.
        ensureTransaction();
        TextItem textItem = getSelectedText();
        if (textItem == null) return;

        // Defaults are black at 80 percent, radius 10, offsets 5 and 5, and both toggles off; the
        // same values go to the item and to the controls below.
        int defaultColor = Color.BLACK;
        int defaultOpacity = 80;
        int defaultRadius = 10;
        int defaultOffsetX = 5;
        int defaultOffsetY = 5;

        int defaultAlpha = BaseOptionFragment.percentToAlpha(defaultOpacity);
        textItem.setArc(false, false, defaultRadius,
                defaultOffsetX, defaultOffsetY, Color.argb(defaultAlpha,
                        Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)));
        textItem.setTextOpacity(defaultOpacity);

        // The inherited isInitializing flag stays true only while the widgets are moved to the
        // defaults, and it is cleared before the redraw.
        isInitializing = true;
        if (outerShadowToggle != null) {
            outerShadowToggle.setToggleChecked(false);
            // Hidden along with the unchecked toggle, matching onRefreshUI, which shows the
            // container only when isCurved is true.
            shadowControlsContainer.setVisibility(View.GONE);
        }
        if (shadowColorSelector != null) shadowColorSelector.setColorState(1, defaultColor, null);
        if (opacitySlider != null) opacitySlider.setValue(defaultOpacity);
        if (blurRadiusSlider != null) blurRadiusSlider.setValue(defaultRadius);
        if (glowToggle != null) glowToggle.setToggleChecked(false);
        if (offsetXSlider != null) offsetXSlider.setValue(defaultOffsetX);
        if (offsetYSlider != null) offsetYSlider.setValue(defaultOffsetY);
        isInitializing = false;

        invalidateEditor();
    }

    @Override
    public void onRefreshUI() {
        TextItem textItem = getSelectedText();
        if (textItem == null) return;

        // Pulls the item's state into each control that still exists; nothing is written to the
        // item, and the editor is not redrawn here.
        if (outerShadowToggle != null) outerShadowToggle.setToggleChecked(textItem.isCurved());

        if (shadowControlsContainer != null)
            shadowControlsContainer.setVisibility(textItem.isCurved() ? View.VISIBLE : View.GONE);

        if (opacitySlider != null) opacitySlider.setValue(textItem.getTextOpacity());

        if (blurRadiusSlider != null) blurRadiusSlider.setValue((int) textItem.getArcRadius());
        if (glowToggle != null) glowToggle.setToggleChecked(textItem.isFlipVertical());
        if (offsetXSlider != null) offsetXSlider.setValue((int) textItem.getTextOffsetX());
        if (offsetYSlider != null) offsetYSlider.setValue((int) textItem.getTextOffsetY());

        if (shadowColorSelector != null) {
            int fullColor = textItem.getTextColor();
            // Alpha is stripped as in populateControls, so 0x80FF0000 is shown as 0xFFFF0000.
            int colorWithoutAlpha = Color.rgb(Color.red(fullColor), Color.green(fullColor), Color.blue(fullColor));
            shadowColorSelector.setColorState(1, colorWithoutAlpha, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes the null checks in onResetAction and onRefreshUI skip the widgets
        // once the view is gone.
        outerShadowToggle = null;
        shadowControlsContainer = null;
        shadowColorSelector = null;
        opacitySlider = null;
        blurRadiusSlider = null;
        glowToggle = null;
        offsetXSlider = null;
        offsetYSlider = null;
    }

    // Static accessors the listeners of this package call.

    public static void onOuterShadowToggledBridge(ShadowMenuFragment f, TextItem item) {
        // Each bridge only forwards to applyRealtimePreview, so f must be non-null with its
        // controls built; which control changed does not matter, because all seven rebuild the
        // full state.
        f.applyRealtimePreview(item);
    }

    public static void onGlowToggledBridge(ShadowMenuFragment f, TextItem item) {
        f.applyRealtimePreview(item);
    }

    public static void onOffsetXChangedBridge(ShadowMenuFragment f, TextItem item) {
        f.applyRealtimePreview(item);
    }

    public static void onOffsetYChangedBridge(ShadowMenuFragment f, TextItem item) {
        f.applyRealtimePreview(item);
    }

    public static void onBlurChangedBridge(ShadowMenuFragment f, TextItem item) {
        f.applyRealtimePreview(item);
    }

    public static void onColorChangedBridge(ShadowMenuFragment f, TextItem item) {
        f.applyRealtimePreview(item);
    }

    public static void onOpacityChangedBridge(ShadowMenuFragment f, TextItem item) {
        f.applyRealtimePreview(item);
    }
}
