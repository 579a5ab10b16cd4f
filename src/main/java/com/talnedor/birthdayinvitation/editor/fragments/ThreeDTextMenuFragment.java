/*
 * Builds the 3D-text option panel for the text selected in the editor and writes each control's
 * value straight back onto that TextItem. populateControls first copies the item's current values
 * into fields through saveOriginalState, builds toggles, sliders, arc selectors and a color
 * selector from them, and then wires their listeners in setupEventListeners. The listeners update
 * the item, sometimes the matching field, and the label, then invalidate the editor view so it
 * redraws. The 3D settings live in TextItem properties whose names differ from their use here: the
 * locked flag holds 3D on or off, line-spacing mode holds the view type, gradient start holds the
 * depth and the blur properties hold the lighting. The depth slider works in percent of a bound
 * picked by the depth fill type, and toNum and toPercent convert between pixels and that percent.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.colorpicker.GradientSpec;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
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

/**
 * Fragment that provides editing controls for 3D text objects.
 * 
 * Controls:
 * - View type selection (perspective or oblique)
 * - Depth, depth color and darkening
 * - Optional stroke extrusion
 * - 3D rotation (X and Y for perspective, oblique angle, Z)
 * - Simulated lighting (direction, intensity, shadow, specular hardness)
 * 
 * @see com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment
 */
public class ThreeDTextMenuFragment
  extends BaseOptionFragment
{
  
  
  private static final String TAG = "ThreeDTextMenuFragment";

  private MaterialButtonToggleGroup viewTypeSegmentedGroup;
  private MaterialButton perspectiveButton;
  private MaterialButton obliqueButton;

  /**
   * Working copies of the item's 3D settings, loaded by saveOriginalState; some listeners update
   * them, and the depth conversions read threeDDepthFillType on every change.
   */
  private int threeDDepth;
  private int threeDDepthFillType;
  private int threeDDepthColorFill;
  private GradientSpec threeDDepthGradientFill;
  private boolean isThreeDDepthColorAutomatic;
  private int threeDDepthDarken;
  private boolean isThreeDStrokeInclude;
  private boolean isThreeDLightingEnabled;
  private int lightAngle;
  private int threeDLightingIntensity;
  private int threeDLightingShadow;
  private int threeDLightingSpecularHardness;
  /**
   * 1 means perspective and 3 means oblique; any other value leaves both buttons unchecked and
   * hides both rotation containers.
   */
  private int threeDViewType;
  private int textRotationX;
  private int textRotationY;
  private int textRotationZ;
  private int threeDObliqueAngle;
  private boolean isThreeDEnabled;
  /**
   * Depth bound in pixels used when the depth fill type is 3, taken from the editor view's size in
   * populateControls.
   */
  private int maxDepth;
  /**
   * 120 dp in pixels: the depth bound for every other fill type and the fallback for maxDepth.
   */
  private int dpToPixels120;

  /**
   * View references, created in populateControls and set back to null in onDestroyView.
   */
  private OptionToggle threeDToggle;
  private LinearLayout threeDControlsContainer;
  private UnifiedColorSelector depthColorSelector;
  private SliderUI depthSlider;
  private OptionToggle extrudeStrokeToggle;
  private LinearLayout perspectiveRotationContainer;
  private SliderUI xRotationSlider;
  private SliderUI yRotationSlider;
  private LinearLayout obliqueRotationContainer;
  private seekArc_ui obliqueAngleSlider;
  private SliderUI zRotationSlider;
  private LinearLayout lightingControlsContainer;
  private OptionToggle lightingToggle;
  private seekArc_ui lightDirectionSlider;
  private SliderUI lightIntensitySlider;
  private SliderUI lightShadowSlider;
  private SliderUI lightSpecularSlider;
  private OptionLabel depthLabel;
  private OptionLabel darkenLabel;
  private OptionLabel xRotationLabel;
  private OptionLabel yRotationLabel;
  private OptionLabel zRotationLabel;
  private OptionLabel lightDirectionLabel;
  private OptionLabel lightIntensityLabel;
  private OptionLabel lightShadowLabel;
  private OptionLabel lightSpecularLabel;
  private OptionLabel obliqueAngleLabel;
  private SliderUI darkenSlider;

  
  
  /**
   * Creates a new instance of ThreeDTextMenuFragment.
   * 
   * @return A new ThreeDTextMenuFragment instance
   */
  public static ThreeDTextMenuFragment newInstance()
  {
    ThreeDTextMenuFragment fragment = new ThreeDTextMenuFragment();
    return fragment;
  }

  /**
   * Calculates the maximum depth value as 60% of the editor view's diagonal.
   * 
   * @return The calculated maximum depth value
   */
  private int calculateMaxDepth()
  {
    // Example: a 1080 by 1920 view has a diagonal of sqrt(4852800), about 2202.9, so the bound is
    // (int) 1321.7 = 1321; a view not yet laid out reports 0 by 0 and gives 0.
    if (callback != null && callback.getEditorView() != null) {
      int height = callback.getEditorView().getHeight();
      int width = callback.getEditorView().getWidth();
      return (int) (Math.sqrt( Math.pow(height, 2) + Math.pow(width, 2) ) * 0.6);
    }
    
    // Without a callback or editor view this returns dpToPixels120, so that field must be set
    // first, as populateControls does.
    return dpToPixels120;
  }

  /**
   * Populates the menu controls with 3D text settings.
   * 
   * @param inflater The LayoutInflater to use
   * @param root The root container where controls will be added
   */
  @Override public void populateControls(LayoutInflater inflater, LinearLayout root)
  {
    // Nothing is built unless there is a callback, an editor view and a selected text; every
    // listener below then acts on that one captured TextItem.
    if (callback != null)
    {
      LogoEditorView logoEditor = callback.getEditorView();
      
      if (logoEditor != null)
      {
        TextItem editorEventItem = logoEditor.getSelectedText();

        if (editorEventItem != null)
        {
          // Both depth bounds must exist before any control converts the stored depth to a
          // percent.
          dpToPixels120 = dpToPixels(120);
          maxDepth = calculateMaxDepth();

          // Runs before any control is built, because they all start from the fields it fills; it
          // may also rewrite the item's view type.
          saveOriginalState(editorEventItem);

          ensureTransaction();
          editorEventItem.isLocked();

          // 3D Control
          OptionLabel OptionLabel1 = new OptionLabel(getContext(), getString(StringIds.view_type), false, 0, 3);
          LinearLayout layout = new LinearLayout(getContext());

          View.inflate(getContext(), LayoutIds.type_preset, layout);
          

          viewTypeSegmentedGroup = layout.findViewById(ViewIds.segmented_types);
          viewTypeSegmentedGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          perspectiveButton = layout.findViewById(ViewIds.perspective_button);
          obliqueButton = layout.findViewById(ViewIds.oblique_button);

          // This runs before setupEventListeners adds the checked listener, so it neither writes
          // to the item nor changes container visibility; those are set separately below.
          if (threeDViewType == 1)
            perspectiveButton.setChecked(true);
          else if (threeDViewType == 3)
            obliqueButton.setChecked(true);
          
          // The lambda uses threeDControlsContainer, which is assigned a few lines below and is in
          // place before the panel is added to root.
          threeDToggle = new OptionToggle(getContext(), isThreeDEnabled, (view, value) -> {
            threeDControlsContainer.setVisibility(value ? LinearLayout.VISIBLE : LinearLayout.GONE);
            editorEventItem.setLocked(value);

            // Enabling 3D with a view type other than 1 or 3 selects perspective, as opening the menu does.
            if (threeDViewType == 1 || (value && threeDViewType != 3))
              perspectiveButton.setChecked(true);
            else if (threeDViewType == 3)
              obliqueButton.setChecked(true);
            
            refreshView();
          });
          
          threeDControlsContainer = new LinearLayout(getContext());

          threeDControlsContainer.setOrientation(LinearLayout.VERTICAL);
          threeDControlsContainer.setVisibility(isThreeDEnabled ? LinearLayout.VISIBLE : LinearLayout.GONE);

          SectionTitle sectionTitle1 = new SectionTitle(getContext(), getString(StringIds.depth));

          // The label starts from the same percent as the slider, computed with the bound for the
          // current fill type.
          depthLabel = new OptionLabel(
            getContext(), getString(StringIds.depth1), true,
            toPercent(threeDDepth, (threeDDepthFillType == 3) ? maxDepth : dpToPixels120),
            3
            );
          // Example: a depth of 60 px with a fill type other than 3 and 120 dp = 360 px gives
          // 16.67, which rounds to 17 percent.
          int depthPercent = toPercent(threeDDepth, (threeDDepthFillType == 3) ? maxDepth : dpToPixels120);

          // The slider spans 1 to 50 percent of the bound, while toPercent can return anything
          // from 0 to 100.
          depthSlider = new SliderUI(getContext(), 1, 50, depthPercent);
          OptionLabel OptionLabel2 = new OptionLabel(getContext(), getString(StringIds.depth_color), false, 0, 3);
          // UnifiedColorSelector
          depthColorSelector = new UnifiedColorSelector(
            threeDDepthFillType,
            threeDDepthColorFill,
            getContext(),
            threeDDepthGradientFill,
            true);

          // The automatic flag comes from the item's texture-tiled property and is written back
          // there on every color change.
          depthColorSelector.setIsAutomatic(isThreeDDepthColorAutomatic);
          depthColorSelector.showAutomaticOption(isThreeDDepthColorAutomatic);

          if (callback != null)
          {
            LogoEditorView editor = callback.getEditorView();
            
            if (editor != null)
            {
              depthColorSelector.backgroundImageHolder = editor.getBackgroundHolder();
              depthColorSelector.logoEditor = editor;
            }
          }

          // Darken is used as a raw 0 to 100 value and stored in the item's gradient end.
          darkenLabel = new OptionLabel(getContext(), getString(StringIds.darken),  true, threeDDepthDarken, 2);
          darkenSlider = new SliderUI(getContext(), 0, 100, threeDDepthDarken);

          OptionToggle extrudeStrokeToggle = null;
          OptionLabel extrudeStrokeLabel = null;

          // The extrude-stroke label and toggle are built and added only when the item reports
          // isGradient.
          if (editorEventItem.isGradient()) {
            extrudeStrokeLabel = new OptionLabel(getContext(), getString(StringIds.extrude_stroke), false, 0, 3);
            // The chained assignment keeps the toggle both in the local, which decides whether it
            // is added below, and in the field.
            extrudeStrokeToggle = this.extrudeStrokeToggle = new OptionToggle(getContext(), isThreeDStrokeInclude, (button, checked) -> {
              // The stroke flag is stored in the item's gradient-reverse property; switching it on
              // also writes the current darken value into gradient end again.
              editorEventItem.setGradientReverse(checked);

              if (checked)
              {
                editorEventItem.setGradientEnd(threeDDepthDarken);
              }
              
              refreshView();
            });
          }

          // Holds the X and Y rotation sliders, each limited to -80 to 80, shown only for the
          // perspective view type.
          perspectiveRotationContainer = new LinearLayout(getContext());
          perspectiveRotationContainer.setOrientation(LinearLayout.VERTICAL);

          xRotationLabel = new OptionLabel(getContext(), getString(StringIds.x_rot), true, textRotationX, 1);
          xRotationSlider = new SliderUI(getContext(), -80, 80, textRotationX);

          yRotationLabel = new OptionLabel(getContext(), getString(StringIds.y_rot), true, textRotationY, 1);
          yRotationSlider = new SliderUI(getContext(), -80, 80, textRotationY);

          perspectiveRotationContainer.addView(xRotationLabel);
          perspectiveRotationContainer.addView(xRotationSlider);
          perspectiveRotationContainer.addView(yRotationLabel);
          perspectiveRotationContainer.addView(yRotationSlider);

          obliqueRotationContainer = new LinearLayout(getContext());
          obliqueRotationContainer.setOrientation(LinearLayout.VERTICAL);

          obliqueAngleLabel = new OptionLabel(getContext(), "Oblique Angle", true, threeDObliqueAngle, 1);
          // The oblique angle is stored in the item's own rotation, not in the tag sticker that
          // holds the Z rotation.
          obliqueAngleSlider = new seekArc_ui(getContext(), threeDObliqueAngle, (seekArc, progress, fromUser) -> {
            editorEventItem.setRotation(progress);
            obliqueAngleLabel.setValue(progress);
            refreshView();
          });
          
          obliqueAngleSlider.arc.setIgnoreTouchFor(getScroller());
          obliqueAngleSlider.setAccessibilityLabel("Oblique angle");

          obliqueRotationContainer.addView(obliqueAngleLabel);
          obliqueRotationContainer.addView(obliqueAngleSlider);

          // Visibility follows the loaded view type here; afterwards the view-type listener
          // switches the two containers.
          perspectiveRotationContainer.setVisibility((threeDViewType == 1) ? LinearLayout.VISIBLE : LinearLayout.GONE);
          obliqueRotationContainer.setVisibility((threeDViewType == 3) ? LinearLayout.VISIBLE : LinearLayout.GONE);

          zRotationLabel = new OptionLabel(getContext(), getString(StringIds.z_rot), true, textRotationZ, 1);
          // Z rotation spans -180 to 180 and is stored on the item's tag sticker, which starts at
          // 0 when there is no tag.
          zRotationSlider = new SliderUI(getContext(), -180, 180, textRotationZ);

          SectionTitle sectionTitle2 = new SectionTitle(getContext(), getString(StringIds.simulate_lighting));

          // Lighting on or off is stored in the item's blur-enabled flag;
          // lightingControlsContainer is assigned right after this toggle is built.
          lightingToggle = new OptionToggle(getContext(), isThreeDLightingEnabled, (button, checked) -> {
            editorEventItem.setBlurEnabled(checked);
            lightingControlsContainer.setVisibility(checked ? LinearLayout.VISIBLE : LinearLayout.GONE);
            
            refreshView();
          });

          lightingControlsContainer = new LinearLayout(getContext());
          lightingControlsContainer.setOrientation(LinearLayout.VERTICAL);
          lightingControlsContainer.setVisibility(isThreeDLightingEnabled ? LinearLayout.VISIBLE : LinearLayout.GONE);

          lightDirectionLabel = new OptionLabel(
            getContext(),
            getString(StringIds.option_label_light_direction),
            true,
            lightAngle,
            1);
          // The light direction is stored in the item's reflect angle.
          lightDirectionSlider = new seekArc_ui(getContext(), lightAngle, (seekArc, progress, fromUser) -> {
            editorEventItem.setReflectAngle(progress);
            lightDirectionLabel.setValue(progress);
            refreshView();
          });

          lightDirectionSlider.arc.setIgnoreTouchFor(getScroller());
          lightDirectionSlider.setAccessibilityLabel("3D light direction");

          lightIntensityLabel = new OptionLabel(
            getContext(),
            getString(StringIds.option_label_intensity),
            true,
            threeDLightingIntensity,
            3);
          // Intensity, shadow and specular hardness each span 0 to 100 and are stored in the
          // item's blur radius, blur X and blur Y.
          lightIntensitySlider = new SliderUI(getContext(), 0, 100, threeDLightingIntensity);
          lightShadowLabel = new OptionLabel(
            getContext(), getString(StringIds.shadow),
            true,
            threeDLightingShadow,
            3);
          lightShadowSlider = new SliderUI(getContext(), 0, 100, threeDLightingShadow);
          lightSpecularLabel = new OptionLabel(getContext(),
            getString(StringIds.option_label_specular_hardness),
            true,
            threeDLightingSpecularHardness,
            3);
          lightSpecularSlider = new SliderUI(getContext(), 0, 100, threeDLightingSpecularHardness);

          lightingControlsContainer.addView(lightDirectionLabel);
          lightingControlsContainer.addView(lightDirectionSlider);
          lightingControlsContainer.addView(lightIntensityLabel);
          lightingControlsContainer.addView(lightIntensitySlider);
          lightingControlsContainer.addView(lightShadowLabel);
          lightingControlsContainer.addView(lightShadowSlider);
          lightingControlsContainer.addView(lightSpecularLabel);
          lightingControlsContainer.addView(lightSpecularSlider);

          // Must run after every control above exists, since it adds listeners to them, and after
          // the initial button check, so that check does not write to the item.
          setupEventListeners(editorEventItem);

          // The order of these addView calls is the order the controls appear in the panel.
          threeDControlsContainer.addView(OptionLabel1);
          threeDControlsContainer.addView(layout);
          threeDControlsContainer.addView(sectionTitle1);
          threeDControlsContainer.addView(depthLabel);
          threeDControlsContainer.addView(depthSlider);
          threeDControlsContainer.addView(OptionLabel2);
          threeDControlsContainer.addView(depthColorSelector);
          threeDControlsContainer.addView(darkenLabel);
          threeDControlsContainer.addView(darkenSlider);

          if (extrudeStrokeLabel != null && extrudeStrokeToggle != null)
          {
            threeDControlsContainer.addView(extrudeStrokeLabel);
            threeDControlsContainer.addView(extrudeStrokeToggle);
          }

          threeDControlsContainer.addView(new SectionTitle(getContext(), getString(StringIds.rotation_3d)));
          threeDControlsContainer.addView(perspectiveRotationContainer);
          threeDControlsContainer.addView(obliqueRotationContainer);
          threeDControlsContainer.addView(zRotationLabel);
          threeDControlsContainer.addView(zRotationSlider);
          threeDControlsContainer.addView(sectionTitle2);
          threeDControlsContainer.addView(lightingToggle);
          threeDControlsContainer.addView(lightingControlsContainer);

          // The 3D toggle is added outside the container, so it stays visible when the container
          // is hidden.
          root.addView(threeDToggle);
          root.addView(threeDControlsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
      }
    }
  }

  /**
   * Saves the original state of the text item's 3D properties.
   * 
   * @param item The TextItem to save state from
   */
  private void saveOriginalState(TextItem item) {
    // The 3D on or off state comes from the item's locked flag and the view type from its
    // line-spacing mode.
    isThreeDEnabled = item.isLocked();
    threeDViewType = item.getLineSpacingMode();

    // An enabled 3D effect needs a perspective (1) or oblique (3) view type
    if (isThreeDEnabled &&
      threeDViewType != 1 &&
      threeDViewType != 3) {

      // Example: an enabled item with view type 0 is switched to 1 here, on the item too, before
      // any control is built.
      threeDViewType = 1;
      item.setLineSpacingMode(threeDViewType);
    }

    // Only threeDDepth is kept in pixels; toPercent converts it for the label and slider.
    threeDDepth = item.getGradientStart();
    threeDDepthFillType = item.getTextureX();
    threeDDepthColorFill = item.getTextureY();
    threeDDepthGradientFill = item.getOffset();
    isThreeDDepthColorAutomatic = item.isTextureTiled();
    threeDDepthDarken = item.getGradientEnd();
    isThreeDStrokeInclude = item.isGradientReverse();
    textRotationX = item.getSkewAngleX();
    textRotationY = item.getSkewAngleY();

    StickerItem rotationHolder = item.tag;
    // With no tag the Z rotation starts at 0; the int cast drops any fraction of the tag's
    // rotation.
    textRotationZ = (rotationHolder != null) ? (int) rotationHolder.getRotation() : 0;
    threeDObliqueAngle = item.getRotation();
    isThreeDLightingEnabled = item.isBlurEnabled();
    lightAngle = item.getReflectAngle();
    threeDLightingIntensity = item.getBlurRadius();
    threeDLightingShadow = item.getBlurX();
    threeDLightingSpecularHardness = item.getBlurY();
  }

  /**
   * Converts a percentage value to a numeric value based on a maximum.
   * 
   * @param percent The percentage value
   * @param maxValue The maximum value to calculate against
   * @return The calculated numeric value
   */
  private int toNum(int percent, int maxValue) {
    // Example: 17 percent of 360 is 61.2, which rounds to 61, so a depth of 60 px read in and
    // written back comes out as 61.
    int result1 = Math.round(((float) percent / 100f) * maxValue);
    // Any positive percent gives at least 1 px, e.g. 1 percent of 40 is 0.4, which rounds to 0 and
    // is raised to 1.
    int result2 = ((percent > 0) ? Math.max(1, result1) : result1);

    // A negative percent ends up as 0.
    return Math.max(0, result2);
  }

  /**
   * Converts a numeric value to a percentage based on a maximum.
   * 
   * @param numericValue The numeric value to convert
   * @param maxValue The maximum value to calculate against
   * @return The calculated percentage
   */
  private int toPercent(int numericValue, int maxValue) {
    // Without this a zero bound would give an infinite quotient and clamp to 100; it returns 0
    // instead.
    if (maxValue == 0)
      return 0;
    float result1 = ((float) numericValue / maxValue) * 100;
    int result2 = Math.round(result1);
    // Any positive depth shows at least 1 percent, e.g. 2 px of 1321 is about 0.15, which rounds
    // to 0 and is raised to 1.
    int result3 = ((numericValue > 0) ? Math.max(1, result2) : result2);

    // A depth larger than its bound shows as 100.
    return Math.max(0, Math.min(100, result3));
  }

  /**
   * Sets up all event listeners for the 3D text controls.
   * 
   * @param item The TextItem to apply changes to
   */
  private void setupEventListeners(TextItem item) {
    // Only checked events act; the matching uncheck of the other button is ignored. An id other
    // than the two buttons leaves the type unchanged but still writes it back.
    viewTypeSegmentedGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
      if (isChecked) {

        if (checkedId == ViewIds.perspective_button) {
          threeDViewType = 1;
          perspectiveRotationContainer.setVisibility(LinearLayout.VISIBLE);
          obliqueRotationContainer.setVisibility(LinearLayout.GONE);
        }
        else if (checkedId == ViewIds.oblique_button) {
          threeDViewType = 3;
          perspectiveRotationContainer.setVisibility(LinearLayout.GONE);
          obliqueRotationContainer.setVisibility(LinearLayout.VISIBLE);
        }

        item.setLineSpacingMode(threeDViewType);

        refreshView();
      }
    });

    // The bound is chosen from the fill type at the moment of the change, so e.g. 25 percent with
    // 360 px becomes 90 px. The threeDDepth field is not updated here.
    depthSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      item.setGradientStart(toNum(value, (threeDDepthFillType == 3) ? maxDepth : dpToPixels120));
      depthLabel.setValue(value);

      refreshView();
    }));

    // The fields are updated here, so a later depth change uses the bound for the new fill type;
    // the slider's current percent is not recomputed when the fill type changes.
    depthColorSelector.setOnColorChangeListener((colorFillType, color, gradient) -> {
      boolean isColorAutomatic = depthColorSelector.automatic;
      threeDDepthFillType = colorFillType;
      threeDDepthColorFill = color;
      threeDDepthGradientFill = gradient;

      isThreeDDepthColorAutomatic = isColorAutomatic;

      item.setTextureX(colorFillType);
      item.setTextureY(color);
      item.setTextureTiled(isColorAutomatic);
      item.setOffset(gradient);
      
      refreshView();
    });

    // The darken field is kept current because the extrude-stroke toggle writes it to the item
    // when switched on.
    darkenSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      threeDDepthDarken = value;
      item.setGradientEnd(threeDDepthDarken);
      darkenLabel.setValue(value);

      refreshView();
    }));

    xRotationSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      item.setSkewAngleX(value);
      xRotationLabel.setValue(value);
      
      refreshView();
    }));

    yRotationSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      item.setSkewAngleY(value);
      yRotationLabel.setValue(value);

      refreshView();
    }));

    // With no tag sticker the label still moves but nothing is stored on the item.
    zRotationSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      if (item.tag != null) {
        item.tag.setRotation(value);
      }
      zRotationLabel.setValue(value);

      refreshView();
    }));

    // Intensity, shadow and specular follow the same pattern: update the field, write to the
    // item's blur property, update the label and redraw.
    lightIntensitySlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      threeDLightingIntensity = value;
      item.setBlurRadius(threeDLightingIntensity);

      lightIntensityLabel.setValue(value);

      refreshView();
    }));

    lightShadowSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      threeDLightingShadow = value;
      item.setBlurX(threeDLightingShadow);

      lightShadowLabel.setValue(value);

      refreshView();
    }));

    lightSpecularSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
      threeDLightingSpecularHardness = value;
      item.setBlurY(threeDLightingSpecularHardness);

      lightSpecularLabel.setValue(value);

      refreshView();
    }));
  }

  /**
   * Invalidates and refreshes the editor view.
   */
  private void refreshView() {
    // Redraws by invalidating the editor view; it does nothing when there is no callback or editor
    // view.
    if (callback != null) {
      LogoEditorView editorView = callback.getEditorView();

      if (editorView != null)
        editorView.invalidate();
    }
  }

  /**
   * Clears view references when the fragment's view is destroyed.
   */
  @Override
  public void onDestroyView() {
    // Only view references are cleared; the value fields keep their last values, and the listeners
    // still hold the TextItem they captured.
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

    // Static accessors the listeners of this package call.

    public static OptionLabel getZRotationLabel(ThreeDTextMenuFragment f) {
        // Returns null after onDestroyView has run, as do the other view accessors below.
        return f.zRotationLabel;
    }

    public static OptionLabel getLightShadowLabel(ThreeDTextMenuFragment f) {
        return f.lightShadowLabel;
    }

    public static OptionLabel getObliqueAngleLabel(ThreeDTextMenuFragment f) {
        return f.obliqueAngleLabel;
    }

    public static OptionLabel getDepthLabel(ThreeDTextMenuFragment f) {
        return f.depthLabel;
    }

    public static int getThreeDDepthFillType(ThreeDTextMenuFragment f) {
        return f.threeDDepthFillType;
    }

    public static int getMaxDepth(ThreeDTextMenuFragment f) {
        return f.maxDepth;
    }

    public static int getDpToPixels120(ThreeDTextMenuFragment f) {
        return f.dpToPixels120;
    }

    public static OptionLabel getDarkenLabel(ThreeDTextMenuFragment f) {
        return f.darkenLabel;
    }

    public static OptionLabel getYRotationLabel(ThreeDTextMenuFragment f) {
        return f.yRotationLabel;
    }

    public static OptionLabel getLightIntensityLabel(ThreeDTextMenuFragment f) {
        return f.lightIntensityLabel;
    }

    public static OptionLabel getLightSpecularLabel(ThreeDTextMenuFragment f) {
        return f.lightSpecularLabel;
    }

    public static OptionLabel getLightDirectionLabel(ThreeDTextMenuFragment f) {
        return f.lightDirectionLabel;
    }

    public static OptionLabel getXRotationLabel(ThreeDTextMenuFragment f) {
        return f.xRotationLabel;
    }

    public static UnifiedColorSelector getDepthColorSelector(ThreeDTextMenuFragment f) {
        return f.depthColorSelector;
    }

    public static LinearLayout getPerspectiveRotationContainer(ThreeDTextMenuFragment f) {
        return f.perspectiveRotationContainer;
    }

    public static LinearLayout getObliqueRotationContainer(ThreeDTextMenuFragment f) {
        return f.obliqueRotationContainer;
    }

    public static LinearLayout getLightingControlsContainer(ThreeDTextMenuFragment f) {
        return f.lightingControlsContainer;
    }

    public static void invalidateView(ThreeDTextMenuFragment f) {
      f.invalidateEditor();
  }

    public static int toNumOf(ThreeDTextMenuFragment f, int percent, int max) {
      // Lets package listeners use the same percent-to-pixel rounding as the depth slider,
      // including the minimum of 1 px for any positive percent.
      return f.toNum(percent, max);
  }

    /** The 3D switch: its state is kept in the text's locked flag and shows the 3D controls. */
  public static void handleThreeDToggle(ThreeDTextMenuFragment f, TextItem item, CompoundButton button, boolean value) {
      // Unlike the toggle built in populateControls, this leaves the view type and its buttons
      // unchanged; the null check lets it run after onDestroyView has cleared the container.
      if (f.threeDControlsContainer != null) f.threeDControlsContainer.setVisibility(value ? View.VISIBLE : View.GONE);
      item.setLocked(value);
      f.refreshView();
  }
}
