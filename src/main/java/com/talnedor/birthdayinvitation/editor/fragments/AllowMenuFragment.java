/*
 * Drives a shared ShapeCreatorView obtained from the callback. It builds labels, sliders, color
 * selectors and a cap selector, copies the view's current shape type and properties into them,
 * then attaches listeners that push changes back through the private on...Changed handlers.
 * populateControls must run buildDynamicUI before updateControlsFromShapeCreator and
 * setupListeners, because both dereference the controls it creates. On Done, the shape is rendered
 * to a bitmap and written to a temporary file. It is then reloaded into the shape being edited or
 * added as a new shape sticker, each inside a beginTransaction/commitTransaction pair.
 * onDestroyView clears the control fields and drops the shape view reference.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.callbacks2.BlurChangeListener;
import app.colorpicker.BitmapCropper;
import app.colorpicker.GradientSpec;
import app.colorpicker.ShapeProperties;
import app.editor.element.EffectRenderer;
import app.editor.element.ShapeType;
import app.editor.element.StickerItem;
import app.res.DrawableIds;
import app.res.StringIds;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.editor.model.ShapeChoiceId;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.SectionTitle;
import com.talnedor.birthdayinvitation.view.SegmentedSelector;
import com.talnedor.birthdayinvitation.view.ShapeCreatorView;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

import java.io.File;

/**
 * AllowMenuFragment - Pure controller for shape editing
 * <p>
 * Holds a reference to the shared ShapeCreatorView supplied by the callback;
 * UI callbacks -> state setters on the shared instance.
 */
public class AllowMenuFragment extends BaseOptionFragment {
    private static final String TAG = "ShapeMenuFragment";

    // Shared shape view reference (NOT owned by this fragment)
    private ShapeCreatorView shapeCreatorView;

    // Shape type
    private ShapeChoiceId shapeChoiceId;

    // Corner radius
    private OptionLabel cornerRadiusLabel;
    private SliderUI cornerRadiusSlider;

    // Fill settings
    private OptionLabel fillOpacityLabel;
    /**
     * Opacity sliders work in whole percent from 0 to 100, converted from 0–255 alpha in
     * updateControlsFromShapeCreator.
     */
    private SliderUI fillOpacitySlider;
    private UnifiedColorSelector fillColorSelector;

    // Stroke settings
    private OptionLabel strokeWidthLabel;
    /**
     * Stroke width is shown with the same number as ShapeProperties.strokeWidth, with no
     * conversion.
     */
    private SliderUI strokeWidthSlider;
    private OptionLabel strokeOpacityLabel;
    private SliderUI strokeOpacitySlider;
    private UnifiedColorSelector strokeColorSelector;
    private SegmentedSelector strokeCapSelector;

    // Shadow settings
    private OptionLabel shadowBlurLabel;
    private SliderUI shadowBlurSlider;

    // Edit state
    private EffectRenderer editShapeReference = null;
    /**
     * isEditMode and editShapeReference are set only by checkEditMode. onDoneAction chooses
     * between editing and adding from shapeCreatorView.editShape instead.
     */
    private boolean isEditMode = false;

    public static AllowMenuFragment newInstance() {
        return new AllowMenuFragment();
    }

    // ==================== LIFECYCLE ====================

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the reference is dropped; this class never hides or resets the shared view.
        shapeCreatorView = null;
        shapeChoiceId = null;
        cornerRadiusLabel = null;
        cornerRadiusSlider = null;
        fillOpacityLabel = null;
        fillOpacitySlider = null;
        fillColorSelector = null;
        strokeWidthLabel = null;
        strokeWidthSlider = null;
        strokeOpacityLabel = null;
        strokeOpacitySlider = null;
        strokeColorSelector = null;
        strokeCapSelector = null;
        shadowBlurLabel = null;
        shadowBlurSlider = null;
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout controls) {
        Context context = requireContext();

        // Build dynamic UI
        buildDynamicUI(context, controls);
        // Get REFERENCE to shared shape creator view (DO NOT CREATE NEW)
        shapeCreatorView = callback.getShapeCreatorView();
        // If the callback has no shape view, the controls stay built with their initial values and
        // this fragment attaches no listeners to them.
        if (shapeCreatorView == null) {
            ToastUtils.showToast(context, "Error: Shape creator not found", Toast.LENGTH_SHORT);
            return;
        }

        // Show the shape creator
        shapeCreatorView.show();

        // Redraw the editor now that the shape creator is shown
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().invalidate();
        }
        // Check for edit mode and get existing shape
        checkEditMode();
        // Update UI from current shape state
        updateControlsFromShapeCreator();

        // Setup listeners
        setupListeners();

    }

    @Override
    public void onResetAction() {
    }

    @Override
    public void onDoneAction() {
        // Done only shows an error toast when populateControls found no shape view.
        if (shapeCreatorView == null) {
            ToastUtils.showToast(requireContext(), "Error: No shape creator", Toast.LENGTH_SHORT);
            return;
        }

        // The state Bundle is captured before rendering, and nothing changes the view in between,
        // so the saved state and rendered image describe the same shape.
        try {
            // Save shape state
            Bundle state = shapeCreatorView.saveState();

            // Get bounding box
            Rect rect = shapeCreatorView.getBoundingBox();
            // Rejects a missing or empty box because its width and height size the saved shape. A
            // rect with left 10 and right 10 has zero width and fails, and so does any rect whose
            // top is not above its bottom.
            if (!(rect != null && rect.left < rect.right && rect.top < rect.bottom)) {
                ToastUtils.showToast(requireContext(), getString(StringIds.error_save_image), Toast.LENGTH_SHORT);
                return;
            }

            // Render shape to bitmap
            Bitmap bitmap = shapeCreatorView.renderToBitmap();
            if (bitmap == null) {
                ToastUtils.showToast(requireContext(), "Failed to render shape", Toast.LENGTH_SHORT);
                return;
            }

            // Save to file
            String tag = BitmapCropper.generateName("drawingShape");
            // The file name is generated from "drawingShape", and this file's path is what the
            // sticker loads in both branches.
            File file = BitmapCropper.getTempFile(requireContext(), tag);
            BitmapCropper.saveBitmap(bitmap, file);

            LogoEditorView editorView = callback.getEditorView();

            // A non-null editShape means Done updates that existing shape; null means a new
            // sticker is added.
            EffectRenderer shapeReference = shapeCreatorView.editShape;
            if (shapeReference != null) {
                // Edit existing shape
                StickerItem sticker = shapeReference.owner;
                beginTransaction("Edit Shape");
                // Reloads the shape from the new file at the box's size; for example, a box from
                // (20,30) to (220,130) loads at 200x100.
                shapeReference.loadFile(file.getPath(), true, rect.width(), rect.height());
                // Set source bitmap
                shapeReference.setSourceBitmap(true, bitmap.copy(bitmap.getConfig(), false));
                // Reset sticker placement only if the shape was modified
                if (shapeCreatorView.modified) {
                    // For a modified shape, the sticker is unrotated and moved to the box's
                    // top-left corner, the same position new shapes get from rect.left and
                    // rect.top. Unmodified shapes keep their placement.
                    sticker.setRotation(0);
                    sticker.setX(rect.left);
                    sticker.setY(rect.top);
                }
                // The sticker carries the same Bundle captured at the start of Done.
                shapeReference.setState(state);
                commitTransaction();
                editorView.invalidate();
            } else {
                // Add new shape

                beginTransaction("Add Shape");

                // addNewShapeSticker places the sticker at the box's top-left with the box's width
                // and height. Its return value is then looked up again to get the renderer that
                // receives the saved state, and that step is skipped if the lookup yields null.
                EffectRenderer shapeEffect = editorView.getStickerByReference(
                        editorView.addNewShapeSticker(file.getPath(), false,
                                rect.left, rect.top, rect.width(), rect.height()));
                if (shapeEffect != null) {
                    shapeEffect.setState(state);
                }
                commitTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(requireContext(), "Error saving shape", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCancelAction() {
    }

    // ==================== EDIT MODE ====================

    /**
     * Check for edit mode and get existing shape reference
     */
    private void checkEditMode() {
        try {
            // Get the current shape reference if in edit mode
            if (callback != null && callback.getShapeCreatorView() != null) {
                if (shapeCreatorView != null) {
                    editShapeReference = shapeCreatorView.getEditShapeReference();
                    isEditMode = true;

                } else {

                    StickerItem sticker = callback.getEditorView().getSelectedElement();
                    if (sticker == null) {
                        isEditMode = false;
                        editShapeReference = null;
                    } else if ("shape".equals(sticker.type)) {
                        editShapeReference = callback.getEditorView().getSelectedSticker();
                        isEditMode = editShapeReference != null;
                    } else {
                        isEditMode = false;
                        editShapeReference = null;
                    }
                }
            } else {
                isEditMode = false;
                editShapeReference = null;
            }
        } catch (Exception e) {
            e.getMessage();
            // Any exception leaves the fragment out of edit mode with no reference.
            isEditMode = false;
            editShapeReference = null;
        }

    }

    // ==================== INITIALIZATION ====================

    /**
     * Update controls to reflect current shape state
     */
    private void updateControlsFromShapeCreator() {
        // Must run after buildDynamicUI, because every control field below is dereferenced without
        // a null check.
        if (shapeCreatorView == null) return;

        // Shape type
        ShapeType type = shapeCreatorView.getShapeType();
        if (type != null) {
            shapeChoiceId.setCurrShape(type);
        }

        // Corner radius
        int cornerRadius = shapeCreatorView.getCornerRadius();
        // Corner radius goes to the slider unchanged; the slider was built with a 0–100 range.
        cornerRadiusSlider.setBarValue(cornerRadius);
        cornerRadiusLabel.setValue(cornerRadius);

        // Get shape properties
        ShapeProperties props = shapeCreatorView.getProperties();

        // Colors
        String.format("#%08X", props.fillColor);
        props.fillGradient.toString();
        props.strokeGradient.toString();

        // Fill settings
        int fillOpacity = props.fillAlpha * 100 / 255;
        // Alpha becomes a whole percent by integer division: alpha 128 gives 12800/255 = 50, and
        // alpha 255 gives 100.
        fillOpacitySlider.setBarValue(fillOpacity);
        fillOpacityLabel.setValue(fillOpacity);

        // The selector receives the fill type, solid color and gradient together, so it has
        // whichever one the type calls for.
        fillColorSelector.setColorState(props.fillType,
                props.fillColor,
                props.fillGradient);

        // Stroke settings
        strokeWidthSlider.setBarValue(props.strokeWidth);
        strokeWidthLabel.setValue(props.strokeWidth);

        // Same percent conversion as for fill; for example, alpha 64 gives 6400/255 = 25.
        int strokeOpacity = props.strokeAlpha * 100 / 255;
        strokeOpacitySlider.setBarValue(strokeOpacity);
        strokeOpacityLabel.setValue(strokeOpacity);

        strokeColorSelector.setColorState(props.strokeType,
                props.strokeColor,
                props.strokeGradient);

        // Stroke cap
        int capIndex = props.strokeCap == Paint.Cap.ROUND ? 0 :
                props.strokeCap == Paint.Cap.BUTT ? 1 : 2;
        // Any cap other than ROUND or BUTT selects the third segment, square.
        strokeCapSelector.setSelected(capIndex);

        // Shadow blur
        shadowBlurSlider.setBarValue(props.shadowBlur);
        shadowBlurLabel.setValue(props.shadowBlur);

        // Update corner radius visibility based on shape type
        if (type != null) {
            // When the view reports no shape type, the corner-radius controls keep their current
            // visibility.
            updateCornerRadiusVisibility(type);
        }
    }

    /**
     * Creates every control field in display order and adds each to the container. The initial
     * values set here remain only if updateControlsFromShapeCreator does not run.
     */
    private void buildDynamicUI(Context context, LinearLayout container) {
        // Shape types
        shapeChoiceId = new ShapeChoiceId(context);
        LinearLayout.LayoutParams shapeParams = new LinearLayout.LayoutParams(
                dpToPixels(70),
                dpToPixels(55)
        );
        shapeParams.gravity = Gravity.CENTER_HORIZONTAL;
        shapeParams.bottomMargin = dpToPixels(5);
        container.addView(shapeChoiceId, shapeParams);

        // Corner radius
        cornerRadiusLabel = new OptionLabel(context, getString(StringIds.option_label_radius), true, 0, 2);
        cornerRadiusSlider = new SliderUI(context, 0, 100, 0);
        container.addView(cornerRadiusLabel);
        container.addView(cornerRadiusSlider);

        // Fill section
        SectionTitle fillHeader = new SectionTitle(context, getString(StringIds.fill_fill));
        container.addView(fillHeader);

        // Fill opacity
        fillOpacityLabel = new OptionLabel(context, getString(StringIds.controls_opacity), true, 100, 2);
        fillOpacitySlider = new SliderUI(context, 0, 100, 100);
        container.addView(fillOpacityLabel);
        container.addView(fillOpacitySlider);

        // Fill color
        OptionLabel fillColorLabel = new OptionLabel(context, getString(StringIds.fill_color), false, 0, 3);
        container.addView(fillColorLabel);

        // Fill and stroke selectors are built identically; only the handler each is wired to in
        // setupListeners differs.
        fillColorSelector = new UnifiedColorSelector(
                1,
                Color.WHITE,
                context,
                new GradientSpec(),
                true
        );
        container.addView(fillColorSelector);

        // Stroke section
        SectionTitle strokeHeader = new SectionTitle(context, getString(StringIds.fill_stroke));
        container.addView(strokeHeader);

        // Stroke width
        strokeWidthLabel = new OptionLabel(context, getString(StringIds.option_label_stroke_width), true, 0, 3);
        // The maximum comes from dpToPixels(20) rather than a fixed number, unlike the 0–100
        // opacity sliders.
        strokeWidthSlider = new SliderUI(context, 0, dpToPixels(20), 0);
        container.addView(strokeWidthLabel);
        container.addView(strokeWidthSlider);

        // Stroke opacity
        strokeOpacityLabel = new OptionLabel(context, getString(StringIds.controls_opacity), true, 100, 2);
        strokeOpacitySlider = new SliderUI(context, 0, 100, 100);
        container.addView(strokeOpacityLabel);
        container.addView(strokeOpacitySlider);

        // Stroke color
        OptionLabel strokeColorLabel = new OptionLabel(context, getString(StringIds.stroke_fill_color), false, 0, 3);
        container.addView(strokeColorLabel);

        strokeColorSelector = new UnifiedColorSelector(
                1,
                Color.WHITE,
                context,
                new GradientSpec(),
                true
        );
        container.addView(strokeColorSelector);

        // Stroke cap
        strokeCapSelector = new SegmentedSelector(context);
        // Segment order defines cap indices 0 round, 1 butt, 2 square, used by
        // updateControlsFromShapeCreator and onStrokeCapSelected.
        strokeCapSelector.addSegments(DrawableIds.hp_round_cap, DrawableIds.hp_butt_cap, DrawableIds.hp_square_cap);

        LinearLayout.LayoutParams capParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        capParams.gravity = Gravity.CENTER_HORIZONTAL;
        capParams.bottomMargin = dpToPixels(10);
        container.addView(strokeCapSelector, capParams);

        // Shadow section
        shadowBlurLabel = new OptionLabel(context, getString(StringIds.option_label_blur_radius), true, 0, 3);
        // The blur slider runs from 0 to 25, unlike the 0–100 sliders above.
        shadowBlurSlider = new SliderUI(context, 0, 25, 0);
        container.addView(shadowBlurLabel);
        container.addView(shadowBlurSlider);
    }

    // ==================== EVENT LISTENERS ====================

    private void setupListeners() {
        // Shape type selector
        shapeChoiceId.setChangeListener(new AllowMenuListener(this,0));

        // Corner radius
        cornerRadiusSlider.setNotifyValueChange(new AllowBorderListener(this,0));

        // Fill controls
        fillOpacitySlider.setNotifyValueChange(new AllowOpacityListener(this,0));
        // The integer given to each AllowMenuListener differs per control: 0 for shape type, 1 for
        // fill color, 2 for stroke color and 3 for cap. The paired AllowBorderListener and
        // AllowOpacityListener instances are split by 0 and 1 in the same way.
        fillColorSelector.setOnColorChangeListener( new AllowMenuListener(this,1));

        // Stroke controls
        strokeWidthSlider.setNotifyValueChange(new BlurChangeListener(13,this));
        strokeOpacitySlider.setNotifyValueChange(new AllowBorderListener(this,1));
        strokeColorSelector.setOnColorChangeListener( new AllowMenuListener(this,2));
        strokeCapSelector.setListener(new AllowMenuListener(this,3));

        // Shadow
        shadowBlurSlider.setNotifyValueChange(new AllowOpacityListener(this,1));
    }

    private void onShapeTypeChanged(ShapeType type) {
        // Type changes are ignored once the shape view reference is null, as after onDestroyView.
        if (shapeCreatorView != null) {
            shapeCreatorView.setShapeType(type);
            updateCornerRadiusVisibility(type);
        }
    }

    private void onFillColorChanged(int type, int color, GradientSpec gradient) {

        if (shapeCreatorView != null) {
            // Type 1 sends the solid color; every other type sends the gradient and ignores the
            // color.
            if (type == 1) {
                shapeCreatorView.setFillColor(color);
            } else {
                shapeCreatorView.setFillGradient(gradient);
            }
        }
    }

    private void onStrokeColorChanged(int type, int color, GradientSpec gradient) {

        if (shapeCreatorView != null) {
            // Same split as fill: 1 sets a solid stroke color, anything else sets the stroke
            // gradient.
            if (type == 1) {
                shapeCreatorView.setStroke_colorFill(color);
            } else {
                shapeCreatorView.setStroke_gradientFill(gradient);
            }
        }
    }

    private void onStrokeCapSelected(int index) {
        if (shapeCreatorView != null) {
            // Inverse of the mapping in updateControlsFromShapeCreator; any index other than 0 or
            // 1 gives SQUARE.
            Paint.Cap cap = index == 0 ? Paint.Cap.ROUND :
                    index == 1 ? Paint.Cap.BUTT : Paint.Cap.SQUARE;
            cap.name();
            shapeCreatorView.setStrokeCap(cap);
        }
    }

    private void updateCornerRadiusVisibility(ShapeType type) {
        // Only ShapeType.rect shows the corner-radius label and slider. Every other type hides
        // them with GONE, so they take no space in the layout.
        int visibility = (type == ShapeType.rect) ? View.VISIBLE : View.GONE;
        cornerRadiusLabel.setVisibility(visibility);
        cornerRadiusSlider.setVisibility(visibility);
    }

    /**
     * These static accessors return the current field values, which are null before
     * populateControls and after onDestroyView.
     */
    public static ShapeCreatorView getShapeCreatorView2(AllowMenuFragment fragment){
        return fragment.shapeCreatorView;
    }

    public static OptionLabel getCornerRadiusLabel(AllowMenuFragment fragment) {
        return fragment.cornerRadiusLabel;
    }

    public static OptionLabel getFillOpacityLabel(AllowMenuFragment fragment) {
        return fragment.fillOpacityLabel;
    }

    public static OptionLabel getStrokeWidthLabel(AllowMenuFragment fragment) {
        return fragment.strokeWidthLabel;
    }

    public static OptionLabel getStrokeOpacityLabel(AllowMenuFragment fragment) {
        return fragment.strokeOpacityLabel;
    }

    public static OptionLabel getShadowBlurLabel(AllowMenuFragment fragment) {
        return fragment.shadowBlurLabel;
    }

    // ==================== STATIC INVOKE HELPERS FOR LISTENERS ====================

    public static void invokeShapeTypeChanged(AllowMenuFragment fragment, ShapeType type) {
        // These static entry points forward to the private handlers and dereference fragment,
        // which must be non-null.
        fragment.onShapeTypeChanged(type);
    }

    public static void invokeFillColorChanged(AllowMenuFragment fragment, int type, int color, GradientSpec gradient) {
        fragment.onFillColorChanged(type, color, gradient);
    }

    public static void invokeStrokeColorChanged(AllowMenuFragment fragment, int type, int color, GradientSpec gradient) {
        fragment.onStrokeColorChanged(type, color, gradient);
    }

    public static void applyStrokeCap(AllowMenuFragment fragment, int index) {
        fragment.onStrokeCapSelected(index);
    }
}
