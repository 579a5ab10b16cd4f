/*
 * Builds a five-page options panel (shape, fill, stroke, ends, shadow) that drives a shape creator
 * view and then writes the finished shape back to the editor canvas. populateControls builds every
 * page, gets the creator from the callback and shows it, syncs each control to the creator's
 * current properties, and finally wires listeners so each control change is forwarded to the
 * creator. The header mode switch chooses which page is visible. On Done, the creator's state is
 * saved and its shape is rendered to a PNG in the app's "shapes" files directory. That file then
 * either reloads the shape sticker being edited or becomes a new sticker, inside a named
 * transaction.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.talnedor.birthdayinvitation.view.SegmentedSelector;
import com.talnedor.birthdayinvitation.view.ShapeCreatorView;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

import java.io.File;

public class ShapeMenuFragment extends BaseOptionFragment {
    private static final String TAG = "ShapeMenuFragment";

    // References
    private ShapeCreatorView shapeCreatorView;
    /**
     * Set by checkEditMode: the shape the creator is editing, or null when a new shape is being
     * drawn.
     */
    private EffectRenderer editShapeReference = null;
    private boolean isEditMode = false;

    // UI Views
    private LinearLayout pageShape, pageFill, pageStroke, pageEnds, pageShadow;

    /**
     * Shape picker on the first page; its choice goes to applyShapeType.
     */
    private ShapeChoiceId shapeChoiceId;
    private OptionLabel cornerRadiusLabel;
    private SliderUI cornerRadiusSlider;

    private OptionLabel fillOpacityLabel;
    private SliderUI fillOpacitySlider;
    private UnifiedColorSelector fillColorSelector;

    private OptionLabel strokeWidthLabel;
    private SliderUI strokeWidthSlider;
    private OptionLabel strokeOpacityLabel;
    private SliderUI strokeOpacitySlider;
    private UnifiedColorSelector strokeColorSelector;
    private SegmentedSelector strokeCapSelector;

    private OptionLabel shadowBlurLabel;
    private SliderUI shadowBlurSlider;

    public static ShapeMenuFragment newInstance() {
        return new ShapeMenuFragment();
    }

    @Override
    public String[] getSubTabTitles() {
        return new String[] {
                getString(StringIds.action_shape),
                getString(StringIds.fill_fill),
                getString(StringIds.fill_stroke),
                getString(StringIds.action_ends),
                getString(StringIds.action_shadow)
        };
    }

    @Override
    public boolean isHeaderModeSwitchVisible() { return true; }

    /**
     * The mode is used directly as a page index, so a value outside 0..4 hides every page.
     */
    @Override
    public void onHeaderModeChanged(int newMode) { showPage(newMode); }

    // [PRIVATE API]: Layout Factory
    private LinearLayout newPage(LinearLayout parent) {
        // Each page is appended to the parent as it is made, so the order of newPage calls in
        // buildDynamicUI sets the page order in the container.
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER); // Center content in page
        page.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(page);
        return page;
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        Context context = requireContext();

        // Controls are built before the creator lookup, so the pages exist even when the lookup
        // fails and the method returns before any listener is attached.
        buildDynamicUI(context, container);

        shapeCreatorView = callback.getShapeCreatorView();
        if (shapeCreatorView == null) {
            ToastUtils.showToast(context, "Error: Shape creator not found", Toast.LENGTH_SHORT);
            return;
        }
        shapeCreatorView.show();

        // Redraws the editor canvas now that the creator is shown over it.
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().invalidate();
        }

        checkEditMode();

        // A width of 0 means the creator has not been laid out yet, so the sync is queued with
        // post and runs later on the UI thread instead of reading an unmeasured view.
        if (shapeCreatorView.getWidth() > 0) {
            updateControlsFromShapeCreator();
        } else {
            shapeCreatorView.post(this::updateControlsFromShapeCreator);
        }

        // In the immediate case the listeners are attached after the sync; in the posted case the
        // sync runs after this line, with listeners already in place.
        setupListeners();
    }

    private void buildDynamicUI(Context context, LinearLayout container) {
        // Paired with takeOverToolsRow(false) in onDestroyView.
        takeOverToolsRow(true);
        setDoneButtonVisible(true);

        // Page 1: Shape
        pageShape = newPage(container);
        shapeChoiceId = new ShapeChoiceId(context);

        // Fixed 70 by 55 dp box for the shape picker, centred with a 5 dp gap below.
        LinearLayout.LayoutParams shapeParams = new LinearLayout.LayoutParams(dpToPixels(70), dpToPixels(55));
        shapeParams.gravity = Gravity.CENTER_HORIZONTAL;
        shapeParams.bottomMargin = dpToPixels(5);
        pageShape.addView(shapeChoiceId, shapeParams);

        cornerRadiusLabel = new OptionLabel(context, getString(StringIds.option_label_radius), true, 0, 2);
        // Corner radius slider covers 0..100 and starts at 0.
        cornerRadiusSlider = new SliderUI(context, 0, 100, 0);
        pageShape.addView(cornerRadiusLabel);
        pageShape.addView(cornerRadiusSlider);

        // Page 2: Fill
        pageFill = newPage(container);
        fillColorSelector = new UnifiedColorSelector(
                1,
                -1,
                context,
                new GradientSpec(),
                true);
        pageFill.addView(fillColorSelector);

        fillOpacityLabel = new OptionLabel(context, getString(StringIds.controls_opacity), true, 100, 2);
        // Opacity is shown as a percent starting at 100; updateControlsFromShapeCreator converts
        // the creator's 0..255 alpha to this scale.
        fillOpacitySlider = new SliderUI(context, 0, 100, 100);
        pageFill.addView(fillOpacityLabel);
        pageFill.addView(fillOpacitySlider);

        // Page 3: Stroke
        pageStroke = newPage(container);
        strokeColorSelector = new UnifiedColorSelector(
                1,
                -1,
                context,
                new GradientSpec(),
                true);
        pageStroke.addView(strokeColorSelector);

        strokeWidthLabel = new OptionLabel(context, getString(StringIds.option_label_stroke_width), true, 0, 3);
        // The upper bound comes from dpToPixels(20), and slider values go straight to
        // setStrokeWidth, so the label and creator both see that same scale.
        strokeWidthSlider = new SliderUI(context, 0, dpToPixels(20), 0);
        pageStroke.addView(strokeWidthLabel);
        pageStroke.addView(strokeWidthSlider);

        // Page 4: Ends
        pageEnds = newPage(container);
        strokeCapSelector = new SegmentedSelector(context);
        // Segment order gives the indices 0 round, 1 butt, 2 square that applyStrokeCap and the
        // capIdx mapping in updateControlsFromShapeCreator rely on.
        strokeCapSelector.addSegments(
                DrawableIds.hp_round_cap,
                DrawableIds.hp_butt_cap,
                DrawableIds.hp_square_cap
        );

        LinearLayout.LayoutParams capParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        capParams.gravity = Gravity.CENTER_HORIZONTAL;
        capParams.bottomMargin = dpToPixels(10);
        pageEnds.addView(strokeCapSelector, capParams);

        strokeOpacityLabel = new OptionLabel(context, getString(StringIds.controls_opacity), true, 100, 2);
        strokeOpacitySlider = new SliderUI(context, 0, 100, 100);
        pageEnds.addView(strokeOpacityLabel);
        pageEnds.addView(strokeOpacitySlider);

        // Page 5: Shadow
        pageShadow = newPage(container);
        shadowBlurLabel = new OptionLabel(context, getString(StringIds.option_label_blur_radius), true, 0, 3);
        // Shadow blur range is 0..25, starting at 0.
        shadowBlurSlider = new SliderUI(context, 0, 25, 0);
        pageShadow.addView(shadowBlurLabel);
        pageShadow.addView(shadowBlurSlider);

        // Only the shape page is visible until the header switches mode.
        showPage(0);
    }

    private void setupListeners() {
        shapeChoiceId.setChangeListener(shape -> {
            applyShapeType(shape);
        });

        // Each slider updates its own label first, then the creator; the null check matters
        // because onDestroyView clears shapeCreatorView.
        cornerRadiusSlider.setNotifyValueChange(BlurSeekListener.onValue(val -> {
            cornerRadiusLabel.setValue(val);
            if (shapeCreatorView != null) {
                shapeCreatorView.setBorderRadius(val);
            }
        }));

        fillOpacitySlider.setNotifyValueChange(BlurSeekListener.onValue(val -> {
            fillOpacityLabel.setValue(val);
            // The creator maps slider percent 0..100 to alpha 0..255.
            if (shapeCreatorView != null) shapeCreatorView.setFillOpacity(val);
        }));
        fillColorSelector.setOnColorChangeListener((type, color, gradient) -> {
            applyFillPaint(type, color, gradient);
        });

        strokeWidthSlider.setNotifyValueChange(BlurSeekListener.onValue(val -> {
            strokeWidthLabel.setValue(val);
            if (shapeCreatorView != null) shapeCreatorView.setStrokeWidth(val);
        }));
        strokeOpacitySlider.setNotifyValueChange(BlurSeekListener.onValue(val -> {
            strokeOpacityLabel.setValue(val);
            if (shapeCreatorView != null) shapeCreatorView.setStrokeOpacity(val);
        }));
        strokeColorSelector.setOnColorChangeListener((type, color, gradient) -> {
            applyStrokePaint(type, color, gradient);
        });

        strokeCapSelector.setListener(index -> {
            applyStrokeCap(index);
        });
        shadowBlurSlider.setNotifyValueChange(BlurSeekListener.onValue(val -> {
            shadowBlurLabel.setValue(val);
            if (shapeCreatorView != null) shapeCreatorView.setShadowBlur(val);
        }));
    }

    // Listener Implementations
    void applyShapeType(ShapeType type) {
        if (shapeCreatorView != null) {
            shapeCreatorView.setShapeType(type);
            updateCornerRadiusVisibility(type);
        }
    }

    private void applyFillPaint(int type, int color, GradientSpec gradient) {
        if (shapeCreatorView != null) {
            // Type 1 sends a solid colour; any other type sends the gradient and ignores the
            // colour argument.
            if (type == 1) shapeCreatorView.setFillColor(color);
            else shapeCreatorView.setFillGradient(gradient);
        }
    }

    private void applyStrokePaint(int type, int color, GradientSpec gradient) {
        if (shapeCreatorView != null) {
            // Same type rule as applyFillPaint: 1 means solid colour, anything else means
            // gradient.
            if (type == 1) shapeCreatorView.setStroke_colorFill(color);
            else shapeCreatorView.setStroke_gradientFill(gradient);
        }
    }

    private void applyStrokeCap(int index) {
        if (shapeCreatorView != null) {
            Paint.Cap c;
            // Index 0 maps to ROUND, 1 to BUTT, and every other value, negative ones included, to
            // SQUARE.
            if (index == 0) c = Paint.Cap.ROUND;
            else if (index == 1) c = Paint.Cap.BUTT;
            else c = Paint.Cap.SQUARE;
            c.name();
            shapeCreatorView.setStrokeCap(c);
        }
    }

    /**
     * Reads the creator's current shape and properties and pushes each into its slider, label or
     * selector; a null shape type leaves the picker and the corner radius visibility as they are.
     */
    private void updateControlsFromShapeCreator() {
        if (shapeCreatorView == null) return;
        ShapeType type = shapeCreatorView.getShapeType();
        if (type != null) shapeChoiceId.setCurrShape(type);
        int cornerRadius = shapeCreatorView.getCornerRadius();
        cornerRadiusSlider.setBarValue(cornerRadius);
        cornerRadiusLabel.setValue(cornerRadius);
        ShapeProperties props = shapeCreatorView.getProperties();

        int fillType = props.fillType;

        int fillColor = props.fillColor;

        String fillColorHex = String.format("#%08X", props.fillColor);

        String gradientStr = props.fillGradient.toString();
        String strokeGradientStr = props.strokeGradient.toString();

        int opacity = props.fillAlpha;

        // Integer division truncates: alpha 255 gives 100, 128 gives 12800 / 255 = 50, and 1 gives
        // 0.
        int opacityVal = (opacity * 100) / 255;
        fillOpacitySlider.setBarValue(opacityVal);
        fillOpacityLabel.setValue(opacityVal);
        // The colour selector receives the stored type, colour and gradient together, so it can
        // show whichever of solid or gradient is active.
        fillColorSelector.setColorState(props.fillType, props.fillColor, props.fillGradient);

        strokeWidthSlider.setBarValue(props.strokeWidth);
        strokeWidthLabel.setValue(props.strokeWidth);

        // Same truncating 0..255 to percent conversion as the fill opacity.
        int strokeOpacity = (props.strokeAlpha * 100) / 255;
        strokeOpacitySlider.setBarValue(strokeOpacity);
        strokeOpacityLabel.setValue(strokeOpacity);
        strokeColorSelector.setColorState(props.strokeType, props.strokeColor, props.strokeGradient);

        Paint.Cap cap = props.strokeCap;
        //Round=0,butt=1,others=2
        int capIdx = (cap == Paint.Cap.ROUND) ? 0 : (cap == Paint.Cap.BUTT ? 1 : 2);
        strokeCapSelector.setSelected(capIdx);

        shadowBlurSlider.setBarValue(props.shadowBlur);
        shadowBlurLabel.setValue(props.shadowBlur);
        // Runs last so the corner radius controls just filled are hidden again for non-rectangle
        // shapes.
        if (type != null) updateCornerRadiusVisibility(type);
    }

    private void updateCornerRadiusVisibility(ShapeType type) {
        // Only ShapeType.rect shows the corner radius controls; GONE also removes them from the
        // page layout.
        int vis = (type == ShapeType.rect) ? View.VISIBLE : View.GONE;
        cornerRadiusLabel.setVisibility(vis);
        cornerRadiusSlider.setVisibility(vis);
    }

    private void showPage(int index) {
        LinearLayout[] pages = {pageShape, pageFill, pageStroke, pageEnds, pageShadow};
        for (int i = 0; i < pages.length; i++) {
            // The null check covers calls before the pages are built or after onDestroyView clears
            // them.
            if (pages[i] != null) {
                pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Decides whether the creator is editing an existing shape. With no callback or creator it is
     * not edit mode. With the creator field set, the creator's edit reference is taken and edit
     * mode is set. Otherwise the editor's selected element must have type "shape" and a selected
     * sticker. Any exception resets both fields. populateControls calls this only after
     * shapeCreatorView is set, so there the second branch decides.
     */
    private void checkEditMode() {
        try {
            if (callback == null || callback.getShapeCreatorView() == null) {
                isEditMode = false;
                editShapeReference = null;
                return;
            }
            if (shapeCreatorView != null) {
                editShapeReference = shapeCreatorView.getEditShapeReference();
                isEditMode = true;
                return;
            }
            StickerItem selectedItem = callback.getEditorView().getSelectedElement();
            if (selectedItem == null) {
                isEditMode = false;
                editShapeReference = null;
                return;
            }
            if ("shape".equals(selectedItem.type)) {
                editShapeReference = callback.getEditorView().getSelectedSticker();
                isEditMode = (editShapeReference != null);
            } else {
                isEditMode = false;
                editShapeReference = null;
            }
        } catch (Exception e) {
            e.getMessage();
            isEditMode = false;
            editShapeReference = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The tools row is released before super.onDestroyView runs.
        takeOverToolsRow(false);
        super.onDestroyView();
        // Clears every view reference so the fragment holds no views once its view is destroyed;
        // listeners and showPage check several of these for null.
        pageShape = pageFill = pageStroke = pageEnds = pageShadow = null;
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
    public void onResetAction() {}

    @Override
    public void onDoneAction() {
        // Without a creator there is nothing to render or save.
        if (shapeCreatorView == null) {
            ToastUtils.showToast(requireContext(), "Error: No shape creator", Toast.LENGTH_SHORT);
            return;
        }

        try {
            // The creator's state is captured before rendering and later attached to the sticker
            // with setState.
            Bundle shapeState = shapeCreatorView.saveState();
            Rect bounds = shapeCreatorView.getBoundingBox();

            // Rejects a missing box or one with no area; for example, left 10 and right 10 give
            // zero width.
            if (bounds == null || bounds.left >= bounds.right || bounds.top >= bounds.bottom) {
                ToastUtils.showToast(requireContext(), getString(StringIds.error_save_image), Toast.LENGTH_SHORT);
                return;
            }

            Bitmap shapeBitmap = shapeCreatorView.renderToBitmap();
            if (shapeBitmap == null) {
                ToastUtils.showToast(requireContext(), "Failed to render shape", Toast.LENGTH_SHORT);
                return;
            }

            // Shape images are kept in a "shapes" folder under the app's private files directory,
            // created on first use.
            File shapesDir = new File(requireContext().getFilesDir(), "shapes");
            if (!shapesDir.exists()) {
                shapesDir.mkdirs();
            }

            // The file name is generateFileName's result for the "drawingShape" prefix plus a
            // ".png" extension.
            String timestamp = BitmapCropper.generateFileName("drawingShape");
            String fileName = timestamp + ".png";
            File shapeFile = new File(shapesDir, fileName);

            BitmapCropper.saveBitmap(shapeBitmap, shapeFile);

            LogoEditorView target = callback.getEditorView();
            // A non-null editShape means an existing sticker is being edited; null means a new
            // sticker is added.
            EffectRenderer existingShape = shapeCreatorView.editShape;

            if (existingShape != null) {
                StickerItem stickerItem = existingShape.owner;

                beginTransaction("Edit Shape");

                // Reloads the sticker from the new file at the bounding box size.
                existingShape.loadFile(shapeFile.getPath(), true, bounds.width(), bounds.height());
                // An immutable copy is given to the sticker, so the sticker's bitmap is a separate
                // object from the rendered one.
                existingShape.setSourceBitmap(true, shapeBitmap.copy(shapeBitmap.getConfig(), false));

                // Only when the creator reports a change are rotation cleared and the sticker
                // moved to the box's top-left; otherwise its position and rotation stay.
                if (shapeCreatorView.modified) {
                    stickerItem.setRotation(0.0F);
                    stickerItem.setX(bounds.left);
                    stickerItem.setY(bounds.top);
                }

                // State is set before commitTransaction, so it is part of the "Edit Shape"
                // transaction.
                existingShape.setState(shapeState);

                commitTransaction();

                target.invalidate();
            } else {

                beginTransaction("Add Shape");

                // The new sticker is placed at the box's top-left with the box's size; the
                // returned reference is used to look it up.
                String newStickerRef = target.addNewShapeSticker(
                        shapeFile.getPath(),
                        false,
                        bounds.left,
                        bounds.top,
                        bounds.width(),
                        bounds.height()
                );

                EffectRenderer newShape = target.getStickerByReference(newStickerRef);

                // If the lookup fails, the sticker is kept without state and the transaction still
                // commits.
                if (newShape != null) {
                    newShape.setState(shapeState);
                }

                commitTransaction();
            }

        } catch (Exception e) {
            // Any failure in saving, rendering or sticker updates ends with a generic error toast.
            e.printStackTrace();
            ToastUtils.showToast(requireContext(), "Error saving shape", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCancelAction() {}

    // Static accessors the listeners of this package call.

    public static OptionLabel getStrokeWidthLabel(ShapeMenuFragment f) {
        // Static accessors that the package's listeners call with a fragment instance, mostly
        // returning labels or the creator.
        return f.strokeWidthLabel;
    }

    public static void applyStrokeColor(ShapeMenuFragment f, int a0, int a1, GradientSpec a2) {
        f.applyStrokePaint(a0, a1, a2);
    }

    public static void applyFillColor(ShapeMenuFragment f, int a0, int a1, GradientSpec a2) {
        f.applyFillPaint(a0, a1, a2);
    }

    public static ShapeCreatorView getSelectedShape(ShapeMenuFragment f) {
        return f.shapeCreatorView;
    }

    public static ShapeCreatorView getShapeElement(ShapeMenuFragment f) {
        return f.shapeCreatorView;
    }

    public static OptionLabel getBorderRadiusSlider(ShapeMenuFragment f) {
        // Returns the corner radius label, not its slider.
        return f.cornerRadiusLabel;
    }

    public static OptionLabel getStrokeAlphaSlider(ShapeMenuFragment f) {
        // Returns the stroke opacity label.
        return f.strokeOpacityLabel;
    }

    public static OptionLabel getOpacitySlider(ShapeMenuFragment f) {
        // Returns the fill opacity label.
        return f.fillOpacityLabel;
    }

    public static OptionLabel getStrokeBlurSlider(ShapeMenuFragment f) {
        // Returns the shadow blur label.
        return f.shadowBlurLabel;
    }

    /** The stroke-cap selector reports its segment here. */
    public static void applyOpacity(ShapeMenuFragment f, int segment) {
        // Forwards to applyStrokeCap, so the segment follows its mapping: 0 round, 1 butt,
        // anything else square.
        f.applyStrokeCap(segment);
    }

    public static void runDeferredUpdate(ShapeMenuFragment f) {
        // Runs the same full control sync that populateControls queues with post.
        f.updateControlsFromShapeCreator();
    }
}
