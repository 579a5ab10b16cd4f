/*
 * Builds the 3D effect options panel for the sticker selected in the logo editor and binds each
 * control to that sticker's EffectRenderer. populateControls first copies the renderer's current
 * values into this fragment's fields through saveOriginalState, then builds the toggles, sliders,
 * arcs and colour selector from those values, and attaches listener objects that each receive this
 * fragment, the renderer and an integer code. Depth is shown as a percentage of a pixel maximum,
 * converted by toPercent and toNum. The public static accessors at the end let those listener
 * classes reach this fragment's private fields and views, which are null before populateControls
 * runs and again after onDestroyView.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.SectionTitle;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;
import com.talnedor.birthdayinvitation.widgets.seekArc_ui;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public class ThreeDStickerMenuFragment extends BaseOptionFragment {
  private static final String TAG = "ThreeDStickerMenuFragment";

  /**
   * Snapshot of the selected renderer's settings, filled by saveOriginalState and used only to
   * seed the initial state of the controls; the fields after it follow the same pattern.
   */
  private boolean isThreeDEnabled;
  private int threeDViewType;
  private int threeDDepth;
  private int threeDDepthFillType;
  private int threeDDepthColorFill;
  private GradientSpec threeDDepthGradientFill;
  private boolean isThreeDDepthColorAutomatic;
  private int threeDDepthDarken;
  private boolean isThreeDStrokeInclude;
  private int rotationX;
  private int rotationY;
  private int rotationZ;
  private int threeDObliqueAngle;
  private boolean isThreeDLightingEnabled;
  private int lightAngle;
  private int threeDLightingIntensity;
  private int threeDLightingShadow;
  private int threeDLightingSpecularHardness;
  /**
   * Pixel ceiling for depth when the depth fill type is 3; set on each populateControls from the
   * editor canvas size.
   */
  private int maxDepth;

  /**
   * Result of dpToPixels(120), cached once per populateControls; it is both the depth base for
   * other fill types and the fallback in calculateMaxDepth.
   */
  private int dpToPixels120;

  private OptionToggle threeDToggle;
  private LinearLayout threeDControlsContainer;

  private MaterialButtonToggleGroup viewTypeSegmentedGroup;
  private MaterialButton perspectiveButton;
  private MaterialButton obliqueButton;

  private OptionLabel depthLabel;
  private SliderUI depthSlider;

  private UnifiedColorSelector depthColorSelector;

  private OptionLabel darkenLabel;
  private SliderUI darkenSlider;

  private OptionToggle extrudeStrokeToggle;

  private LinearLayout perspectiveRotationContainer;
  private OptionLabel xRotationLabel;
  private SliderUI xRotationSlider;
  private OptionLabel yRotationLabel;
  private SliderUI yRotationSlider;

  private LinearLayout obliqueRotationContainer;
  private OptionLabel obliqueAngleLabel;
  private seekArc_ui obliqueAngleSlider;

  private OptionLabel zRotationLabel;
  private SliderUI zRotationSlider;

  private LinearLayout lightingControlsContainer;
  private OptionToggle lightingToggle;

  private OptionLabel lightDirectionLabel;
  private seekArc_ui lightDirectionSlider;

  private OptionLabel lightIntensityLabel;
  private SliderUI lightIntensitySlider;

  private OptionLabel lightShadowLabel;
  private SliderUI lightShadowSlider;

  private OptionLabel lightSpecularLabel;
  private SliderUI lightSpecularSlider;

  // 60% of the editor canvas diagonal, or 120dp when no editor is available
  private int calculateMaxDepth() {
    // Relies on dpToPixels120 already being set, which populateControls does just before calling
    // this.
    if (callback == null || callback.getEditorView() == null) {
      return dpToPixels120;
    }

    // A canvas that has not been laid out reports 0 by 0, giving a max depth of 0; toPercent then
    // shows 0% rather than dividing by zero.
    int canvasHeight = callback.getEditorView().getHeight();
    int canvasWidth = callback.getEditorView().getWidth();
    // Example: a 300 by 400 canvas has a diagonal of 500, so the maximum depth becomes 300 pixels.
    double diagonal = Math.sqrt(Math.pow(canvasHeight, 2) + Math.pow(canvasWidth, 2));

    return (int) (diagonal * 0.6);
  }

  public static ThreeDStickerMenuFragment newInstance() {
    return new ThreeDStickerMenuFragment();
  }

  /**
   * Asks the editor canvas to redraw; does nothing when the callback or editor view is gone, so it
   * is harmless after detachment.
   */
  private void refreshView() {
    if (callback != null && callback.getEditorView() != null) {
      callback.getEditorView().invalidate();
    }
  }

  /**
   * Copies each renderer field into the matching fragment field. Z rotation is taken from the
   * owner's rotation and truncated to an int. It runs before ensureTransaction and before any
   * listener is attached, so the copied values describe the sticker at the moment the panel
   * opened.
   */
  private void saveOriginalState(EffectRenderer effectRenderer) {
    isThreeDEnabled = effectRenderer.inverted;
    threeDViewType = effectRenderer.mode;
    threeDDepth = effectRenderer.strength;
    threeDDepthFillType = effectRenderer.highlightX;
    threeDDepthColorFill = effectRenderer.highlightY;
    threeDDepthGradientFill = effectRenderer.highlightSettings;
    isThreeDDepthColorAutomatic = effectRenderer.highlightEnabled;
    threeDDepthDarken = effectRenderer.innerStrength;
    isThreeDStrokeInclude = effectRenderer.innerEnabled;
    rotationX = effectRenderer.tiltX;
    rotationY = effectRenderer.tiltY;
    rotationZ = (int) effectRenderer.owner.getRotation();
    threeDObliqueAngle = effectRenderer.angle;
    isThreeDLightingEnabled = effectRenderer.filtersEnabled;
    lightAngle = effectRenderer.rotationDegrees;
    threeDLightingIntensity = effectRenderer.vignetteAmount;
    threeDLightingShadow = effectRenderer.vignetteSize;
    threeDLightingSpecularHardness = effectRenderer.vignetteSoftness;
  }

  /**
   * Must run after every slider and the colour selector exist, since each one is dereferenced
   * here. The same code number is reused across listener classes, so a handler is picked by the
   * pair of listener class and code. The two arcs and the three toggles get their listeners at
   * construction instead.
   */
  private void setupEventListeners(EffectRenderer effectRenderer) {
    viewTypeSegmentedGroup.addOnButtonCheckedListener(new ThreeDToggleListener(this, effectRenderer, 0));

    depthSlider.setNotifyValueChange(new ThreeDStickerSeekListener(this, effectRenderer, 4));
    depthColorSelector.setOnColorChangeListener(new ThreeDStickerListener(this, effectRenderer, 4));

    darkenSlider.setNotifyValueChange(new ThreeDStickerSeekListener(this, effectRenderer, 5));

    xRotationSlider.setNotifyValueChange(new ThreeDStickerSeekListener(this, effectRenderer, 0));
    yRotationSlider.setNotifyValueChange(new ThreeDStickerListener(this, effectRenderer, 0));

    zRotationSlider.setNotifyValueChange(new ThreeDStickerSeekListener(this, effectRenderer, 1));

    lightIntensitySlider.setNotifyValueChange(new ThreeDStickerListener(this, effectRenderer, 1));
    lightShadowSlider.setNotifyValueChange(new ThreeDStickerSeekListener(this, effectRenderer, 2));
    lightSpecularSlider.setNotifyValueChange(new ThreeDStickerListener(this, effectRenderer, 2));
  }

  /**
   * Turns a percentage into a pixel amount of max. Any positive percentage yields at least 1, so a
   * tiny non-zero setting never collapses to no depth. Example: 1% of 40 is 0.4, which rounds to 0
   * and is raised to 1. Negative input ends at 0, and there is no upper clamp: 150% of 100 gives
   * 150.
   */
  private int toNum(int perc, int max) {
    int value = Math.round(perc / 100.0f * max);
    return Math.max(0, perc > 0 ? Math.max(1, value) : value);
  }

  /**
   * Inverse of toNum, clamped to 0..100, with any positive value shown as at least 1%. Example:
   * value 60 with max 360 gives 16.67, which rounds to 17. Value 1 with max 400 rounds to 0 and is
   * raised to 1. Value 500 with max 400 gives 125 and is capped at 100.
   */
  private int toPercent(int value, int max) {
    if (max == 0) return 0;
    int calculated = Math.round(value / (float) max * 100);
    return Math.max(0, Math.min(100, value > 0 ? Math.max(1, calculated) : calculated));
  }

  @Override
  public void onDestroyView() {
    // Drops every view reference so the fragment holds no views once its view is destroyed; the
    // static getters below return null from here on.
    super.onDestroyView();
    threeDToggle = null;
    threeDControlsContainer = null;

    viewTypeSegmentedGroup = null;
    perspectiveButton = null;
    obliqueButton = null;

    depthLabel = null;
    depthSlider = null;
    depthColorSelector = null;

    darkenLabel = null;
    darkenSlider = null;

    extrudeStrokeToggle = null;

    perspectiveRotationContainer = null;
    xRotationLabel = null;
    xRotationSlider = null;
    yRotationLabel = null;
    yRotationSlider = null;

    obliqueRotationContainer = null;
    obliqueAngleLabel = null;
    obliqueAngleSlider = null;

    zRotationLabel = null;
    zRotationSlider = null;

    lightingControlsContainer = null;
    lightingToggle = null;

    lightDirectionLabel = null;
    lightDirectionSlider = null;

    lightIntensityLabel = null;
    lightIntensitySlider = null;

    lightShadowLabel = null;
    lightShadowSlider = null;

    lightSpecularLabel = null;
    lightSpecularSlider = null;
  }

  @Override
  public void populateControls(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    // Any missing link (callback, editor or selected sticker) leaves the container untouched and
    // attaches no listeners.
    if (callback == null) return;

    LogoEditorView logoEditorView = callback.getEditorView();
    if (logoEditorView == null) return;

    EffectRenderer effectRenderer = logoEditorView.getSelectedSticker();
    if (effectRenderer == null) return;

    // Order matters: calculateMaxDepth falls back to dpToPixels120, so this must be assigned
    // first.
    dpToPixels120 = dpToPixels(120);
    maxDepth = calculateMaxDepth();

    saveOriginalState(effectRenderer);
    ensureTransaction();

    threeDToggle = new OptionToggle(getContext(), isThreeDEnabled,
        new ThreeDStickerCheckListener(this, effectRenderer, 0));

    threeDControlsContainer = new LinearLayout(getContext());
    threeDControlsContainer.setOrientation(LinearLayout.VERTICAL);
    // The whole 3D section is collapsed when the effect is off, but it is still built so it can be
    // shown later without a rebuild.
    threeDControlsContainer.setVisibility(isThreeDEnabled ? View.VISIBLE : View.GONE);

    OptionLabel viewTypeLabel = new OptionLabel(getContext(), getString(StringIds.view_type), false, 0, 3);

    LinearLayout viewTypeLayout = new LinearLayout(getContext());
    View.inflate(getContext(), LayoutIds.type_preset, viewTypeLayout);

    viewTypeSegmentedGroup = viewTypeLayout.findViewById(ViewIds.segmented_types);
    viewTypeSegmentedGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    perspectiveButton = viewTypeLayout.findViewById(ViewIds.perspective_button);
    obliqueButton = viewTypeLayout.findViewById(ViewIds.oblique_button);

    // Mode 1 checks the perspective button and mode 3 checks the oblique button. Any other mode
    // leaves both unchecked, and both rotation containers hidden further down.
    if (threeDViewType == 1) {
      perspectiveButton.setChecked(true);
    } else if (threeDViewType == 3) {
      obliqueButton.setChecked(true);
    }

    SectionTitle depthTitle = new SectionTitle(getContext(), getString(StringIds.depth));

    // The depth base depends on fill type: type 3 measures against the canvas-derived maxDepth,
    // every other type against the 120dp value. The label and slider use the same expression so
    // they start in agreement.
    depthLabel = new OptionLabel(getContext(), getString(StringIds.depth1), true,
        toPercent(threeDDepth, (threeDDepthFillType == 3) ? maxDepth : dpToPixels120), 3);
    depthSlider = new SliderUI(getContext(), 1, 50,
        toPercent(threeDDepth, (threeDDepthFillType == 3) ? maxDepth : dpToPixels120));

    OptionLabel depthColorLabel = new OptionLabel(getContext(), getString(StringIds.depth_color), false, 0, 3);

    // The selector receives the fill type, the solid colour and the gradient together, and the
    // automatic flag is applied right after construction.
    depthColorSelector = new UnifiedColorSelector(threeDDepthFillType, threeDDepthColorFill,
        getContext(), threeDDepthGradientFill, true);
    depthColorSelector.setIsAutomatic(isThreeDDepthColorAutomatic);
    depthColorSelector.showAutomaticOption(true);

    if (callback != null) {
      LogoEditorView editorView = callback.getEditorView();
      if (editorView != null) {
        // Gives the selector the editor's background holder and the editor itself; it is skipped,
        // leaving those fields unset, when no editor view is available.
        depthColorSelector.backgroundImageHolder = editorView.getBackgroundHolder();
        depthColorSelector.logoEditor = editorView;
      }
    }

    darkenLabel = new OptionLabel(getContext(), getString(StringIds.darken), true, threeDDepthDarken, 2);
    darkenSlider = new SliderUI(getContext(), 0, 100, threeDDepthDarken);

    // These locals shadow the field of the same name. The field is assigned only when glow is
    // enabled; otherwise it keeps whatever it held before, which is null on a first build or after
    // onDestroyView.
    OptionLabel extrudeStrokeLabel = null;
    OptionToggle extrudeStrokeToggle = null;
    boolean glowEnabled = effectRenderer.glowEnabled;
    if (glowEnabled) {
      extrudeStrokeLabel = new OptionLabel(getContext(), getString(StringIds.extrude_stroke), false, 0, 3);
      extrudeStrokeToggle = new OptionToggle(getContext(),
          isThreeDStrokeInclude, new ThreeDStickerCheckListener(this, effectRenderer, 1));
      this.extrudeStrokeToggle = extrudeStrokeToggle;
    }

    perspectiveRotationContainer = new LinearLayout(getContext());
    perspectiveRotationContainer.setOrientation(LinearLayout.VERTICAL);

    xRotationLabel = new OptionLabel(getContext(), getString(StringIds.x_rot), true, rotationX, 1);
    // X and Y rotation are limited to -80..80, while Z below allows a full -180..180.
    xRotationSlider = new SliderUI(getContext(), -80, 80, rotationX);

    yRotationLabel = new OptionLabel(getContext(), getString(StringIds.y_rot), true, rotationY, 1);
    yRotationSlider = new SliderUI(getContext(), -80, 80, rotationY);

    perspectiveRotationContainer.addView(xRotationLabel);
    perspectiveRotationContainer.addView(xRotationSlider);
    perspectiveRotationContainer.addView(yRotationLabel);
    perspectiveRotationContainer.addView(yRotationSlider);

    obliqueRotationContainer = new LinearLayout(getContext());
    obliqueRotationContainer.setOrientation(LinearLayout.VERTICAL);

    // This label uses literal text rather than a string resource, unlike its neighbours.
    obliqueAngleLabel = new OptionLabel(getContext(), "Oblique Angle", true, threeDObliqueAngle, 1);
    obliqueAngleSlider = new seekArc_ui(getContext(), threeDObliqueAngle, new ThreeDStickerSeekListener(this, effectRenderer, 3));
    // Passes the panel's scroller to the arc through setIgnoreTouchFor; the light direction arc
    // does the same.
    obliqueAngleSlider.arc.setIgnoreTouchFor(getScroller());
    obliqueAngleSlider.setAccessibilityLabel("Oblique angle");

    obliqueRotationContainer.addView(obliqueAngleLabel);
    obliqueRotationContainer.addView(obliqueAngleSlider);

    // Only the container matching the current view type is visible; both stay in the layout so
    // switching modes only needs a visibility change.
    perspectiveRotationContainer.setVisibility((threeDViewType == 1) ? View.VISIBLE : View.GONE);
    obliqueRotationContainer.setVisibility((threeDViewType == 3) ? View.VISIBLE : View.GONE);

    zRotationLabel = new OptionLabel(getContext(), getString(StringIds.z_rot), true, rotationZ, 1);
    zRotationSlider = new SliderUI(getContext(), -180, 180, rotationZ);

    SectionTitle lightingTitle = new SectionTitle(getContext(), getString(StringIds.simulate_lighting));
    lightingToggle = new OptionToggle(getContext(),
        isThreeDLightingEnabled, new ThreeDStickerCheckListener(this, effectRenderer, 2));

    lightingControlsContainer = new LinearLayout(getContext());
    lightingControlsContainer.setOrientation(LinearLayout.VERTICAL);
    // Lighting sliders are built regardless of the lighting flag and are only hidden while it is
    // off.
    lightingControlsContainer.setVisibility(isThreeDLightingEnabled ? View.VISIBLE : View.GONE);

    lightDirectionLabel = new OptionLabel(getContext(), getString(StringIds.option_label_light_direction), true, lightAngle, 1);
    lightDirectionSlider = new seekArc_ui(getContext(), lightAngle, new ThreeDStickerListener(this, effectRenderer, 3));
    lightDirectionSlider.arc.setIgnoreTouchFor(getScroller());
    lightDirectionSlider.setAccessibilityLabel("3D light direction");

    lightIntensityLabel = new OptionLabel(getContext(), getString(StringIds.option_label_intensity), true, threeDLightingIntensity, 3);
    lightIntensitySlider = new SliderUI(getContext(), 0, 100, threeDLightingIntensity);

    lightShadowLabel = new OptionLabel(getContext(), getString(StringIds.shadow), true, threeDLightingShadow, 3);
    lightShadowSlider = new SliderUI(getContext(), 0, 100, threeDLightingShadow);

    lightSpecularLabel = new OptionLabel(getContext(), getString(StringIds.option_label_specular_hardness), true, threeDLightingSpecularHardness, 3);
    lightSpecularSlider = new SliderUI(getContext(), 0, 100, threeDLightingSpecularHardness);

    lightingControlsContainer.addView(lightDirectionLabel);
    lightingControlsContainer.addView(lightDirectionSlider);
    lightingControlsContainer.addView(lightIntensityLabel);
    lightingControlsContainer.addView(lightIntensitySlider);
    lightingControlsContainer.addView(lightShadowLabel);
    lightingControlsContainer.addView(lightShadowSlider);
    lightingControlsContainer.addView(lightSpecularLabel);
    lightingControlsContainer.addView(lightSpecularSlider);

    // Called after all views exist and before they are attached, so no listener can fire against a
    // missing view.
    setupEventListeners(effectRenderer);

    threeDControlsContainer.addView(viewTypeLabel);
    threeDControlsContainer.addView(viewTypeLayout);

    threeDControlsContainer.addView(depthTitle);
    threeDControlsContainer.addView(depthLabel);
    threeDControlsContainer.addView(depthSlider);
    threeDControlsContainer.addView(depthColorLabel);
    threeDControlsContainer.addView(depthColorSelector);
    threeDControlsContainer.addView(darkenLabel);
    threeDControlsContainer.addView(darkenSlider);

    // Both must be non-null, which happens only on the glow branch above, so the extrude row is
    // absent for stickers without glow.
    if (extrudeStrokeLabel != null && extrudeStrokeToggle != null) {
      threeDControlsContainer.addView(extrudeStrokeLabel);
      threeDControlsContainer.addView(extrudeStrokeToggle);
    }

    threeDControlsContainer.addView(new SectionTitle(getContext(), getString(StringIds.rotation_3d)));
    threeDControlsContainer.addView(perspectiveRotationContainer);
    threeDControlsContainer.addView(obliqueRotationContainer);
    threeDControlsContainer.addView(zRotationLabel);
    threeDControlsContainer.addView(zRotationSlider);

    threeDControlsContainer.addView(lightingTitle);
    threeDControlsContainer.addView(lightingToggle);
    threeDControlsContainer.addView(lightingControlsContainer);

    // The master toggle sits outside the collapsible container so it stays visible while the
    // container is GONE.
    linearLayout.addView(threeDToggle);
    linearLayout.addView(threeDControlsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Static forwarders that take the fragment as an argument; they give the listener classes, which
   * hold this fragment, access to its private methods and state.
   */
  public static void refresh(ThreeDStickerMenuFragment instance) {
    instance.refreshView();
  }

  /**
   * Same rounding as toNum: any positive percentage gives at least 1.
   */
  public static int convertToNum(ThreeDStickerMenuFragment instance, int perc, int max) {
    return instance.toNum(perc, max);
  }

  /**
   * Returns 0 until populateControls has run, because the cached value is set only there.
   */
  public static int getDpToPixels120(ThreeDStickerMenuFragment instance) {
    return instance.dpToPixels120;
  }

  /**
   * Reflects the canvas size at the last populateControls, not the current canvas size.
   */
  public static int getMaxDepth(ThreeDStickerMenuFragment instance) {
    return instance.maxDepth;
  }

  /**
   * Fill type as copied when the panel opened; it does not track later changes made through the
   * colour selector.
   */
  public static int getThreeDDepthFillType(ThreeDStickerMenuFragment instance) {
    return instance.threeDDepthFillType;
  }

  /**
   * View type as copied when the panel opened; it is not updated here when the segmented buttons
   * change.
   */
  public static int getThreeDViewType(ThreeDStickerMenuFragment instance) {
    return instance.threeDViewType;
  }

  /**
   * View getters from here down return null before populateControls builds the views and after
   * onDestroyView clears them.
   */
  public static OptionLabel getDepthLabel(ThreeDStickerMenuFragment instance) {
    return instance.depthLabel;
  }

  public static UnifiedColorSelector getDepthColorSelector(ThreeDStickerMenuFragment instance) {
    return instance.depthColorSelector;
  }

  public static OptionLabel getDarkenLabel(ThreeDStickerMenuFragment instance) {
    return instance.darkenLabel;
  }

  public static LinearLayout getPerspectiveRotationContainer(ThreeDStickerMenuFragment instance) {
    return instance.perspectiveRotationContainer;
  }

  public static LinearLayout getObliqueRotationContainer(ThreeDStickerMenuFragment instance) {
    return instance.obliqueRotationContainer;
  }

  public static OptionLabel getXRotationLabel(ThreeDStickerMenuFragment instance) {
    return instance.xRotationLabel;
  }

  public static OptionLabel getYRotationLabel(ThreeDStickerMenuFragment instance) {
    return instance.yRotationLabel;
  }

  public static OptionLabel getObliqueAngleLabel(ThreeDStickerMenuFragment instance) {
    return instance.obliqueAngleLabel;
  }

  public static OptionLabel getZRotationLabel(ThreeDStickerMenuFragment instance) {
    return instance.zRotationLabel;
  }

  /**
   * Container whose visibility follows the master 3D toggle when built, VISIBLE or GONE.
   */
  public static LinearLayout getThreeDControlsContainer(ThreeDStickerMenuFragment instance) {
    return instance.threeDControlsContainer;
  }

  /**
   * Container whose visibility follows the lighting flag when built.
   */
  public static LinearLayout getLightingControlsContainer(ThreeDStickerMenuFragment instance) {
    return instance.lightingControlsContainer;
  }

  public static OptionLabel getLightDirectionLabel(ThreeDStickerMenuFragment instance) {
    return instance.lightDirectionLabel;
  }

  public static OptionLabel getLightIntensityLabel(ThreeDStickerMenuFragment instance) {
    return instance.lightIntensityLabel;
  }

  public static OptionLabel getLightShadowLabel(ThreeDStickerMenuFragment instance) {
    return instance.lightShadowLabel;
  }

  public static OptionLabel getLightSpecularLabel(ThreeDStickerMenuFragment instance) {
    return instance.lightSpecularLabel;
  }

  /**
   * Button checked at build time when the view type is 1.
   */
  public static MaterialButton getPerspectiveButton(ThreeDStickerMenuFragment instance) {
    return instance.perspectiveButton;
  }

  /**
   * Button checked at build time when the view type is 3.
   */
  public static MaterialButton getObliqueButton(ThreeDStickerMenuFragment instance) {
    return instance.obliqueButton;
  }
}
