/*
 * Handles bezier-mask editing for whichever text item or sticker is selected in the editor view.
 * populateControls records the item's current mask flags, puts the editor into bezier-mask edit
 * mode and builds three stacked groups, only one of which is visible, chosen by the header
 * sub-tab. Curve actions from BezierTools go to the editor view, and fill and stroke changes go to
 * its BezierMaskPanel. Done exits edit mode keeping the edits and writes the preview flags to the
 * item, while cancel exits discarding them and writes back the recorded flags. The recorded and
 * preview fields are only set by populateControls and the static setters, so done and cancel rely
 * on populateControls having run first.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.BezierMaskPanel;
import com.talnedor.birthdayinvitation.view.BezierTools;
import com.talnedor.birthdayinvitation.view.OptionToggle;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.editor.element.EffectRenderer;
import app.editor.element.TextItem;
import app.colorpicker.BezierOptionListener;
import app.colorpicker.EditMode;
import app.colorpicker.GradientSpec;
import app.dispatch2.Dispatcher;

// ─────────────────────────────────────────────────────────────────────────────
//  BezierMaskMenuFragment
//  Applies bezier-path masking to the selected text or sticker.
//
//  sub-tabs:
//    0 – Mask   (enable / disable the mask)
//    1 – Mode   (in / out)
//    2 – Shapes (add / remove / select / scale / rotate curves, fill/stroke style)
// ─────────────────────────────────────────────────────────────────────────────
public class BezierMaskMenuFragment extends BaseOptionFragment
        implements BezierOptionListener {

    private static final String TAG = "BezierMaskMenuFragment";

    // ── Group CONTAINER indices ──────────────────────────────────────────────
    private static final int TAB_MASK  = 0;
    /**
     * These indices follow the order of getSubTabTitles, and onHeaderModeChanged passes the header
     * position straight to showGroup.
     */
    private static final int TAB_MODE  = 1;
    private static final int TAB_SHAPE = 2;

    // ── Fields ───────────────────────────────────────────────────────────────
    private boolean   currentPreviewEnabled;
    /**
     * This value and currentPreviewEnabled start as copies of the recorded values and are what
     * onDoneAction writes to the item.
     */
    private boolean   currentPreviewMaskIn;
    /**
     * Recorded once in populateControls so that onCancelAction can restore the item's mask flags.
     */
    private boolean   initialBezierMaskEnabled;
    private boolean   initialBezierMaskIn;
    /**
     * Created in populateControls and cleared in onDestroyView, so onBezierPathChanged does
     * nothing before the views exist or after they are gone.
     */
    private BezierTools bezierTools;
    /**
     * When both a text item and a sticker are selected, populateControls sets this to true, so
     * done and cancel act on the text item.
     */
    private boolean   isTextMode;   // true = text item, false = sticker element

    // Group containers
    private LinearLayout groupMask;
    /**
     * These are null until populateControls gets past its early returns, and showGroup checks
     * groupMask before touching any group.
     */
    private LinearLayout groupMode;
    private LinearLayout groupShape;

    @Override
    public void onDestroyView() {
        // Exiting with false matches cancel for the edit session, but the item's flags are not
        // restored here, unlike in onDoneAction and onCancelAction.
        super.onDestroyView();
        // If the fragment is destroyed without done/cancel, exit edit mode
        if (callback != null && callback.getEditorView() != null) {
            if (callback.getEditorView().isEditingBezierMask()) {
                callback.getEditorView().exitBezierMaskEdit(false);
            }
        }
        // Dropping the reference turns later path-change callbacks into no-ops.
        bezierTools = null;
    }

    public static BezierMaskMenuFragment newInstance() {
        return new BezierMaskMenuFragment();
    }

    // ── BaseOptionFragment overrides ─────────────────────────────────────────

    @Override
    public boolean isHeaderModeSwitchVisible() {
        return true;
    }

    @Override
    public int getHeaderModeInitialSelection() {
        // Mask is the first sub-tab shown, matching the showGroup call at the end of
        // populateControls.
        return TAB_MASK;
    }

    @Override
    public String[] getSubTabTitles() {
        // The title order has to match TAB_MASK, TAB_MODE and TAB_SHAPE, or a tab will show the
        // wrong group.
        return new String[]{
                getString(R.string.action_mask),
                getString(R.string.mask_mode),
                getString(R.string.action_shapes)
        };
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {

        // Returning here leaves the container empty and the groups null, so a later showGroup call
        // does nothing.
        if (callback == null || callback.getEditorView() == null) return;

        TextItem selectedText = callback.getEditorView().getSelectedText();
        EffectRenderer selectedSticker = callback.getEditorView().getSelectedSticker();

        // With neither item selected nothing is recorded or built, and edit mode is not started.
        if (selectedText == null && selectedSticker == null) return;

        // Snapshot initial values for cancel
        if (selectedText != null) {
            isTextMode             = true;
            initialBezierMaskEnabled = selectedText.isPathEnabled();
            // The mask in/out state is read from the item's visible flag, and done and cancel
            // write it back through setVisible.
            initialBezierMaskIn    = selectedText.isVisible();
        } else {
            isTextMode             = false;
            initialBezierMaskEnabled = selectedSticker.isClipped();
            initialBezierMaskIn    = selectedSticker.isVisible();
        }

        // The preview starts equal to the recorded values, so pressing done without changes writes
        // the same flags back.
        currentPreviewEnabled = initialBezierMaskEnabled;
        currentPreviewMaskIn  = initialBezierMaskIn;

        // ── Build views ──────────────────────────────────────────────────────

        bezierTools = new BezierTools(requireContext(), this, true);
        if (callback != null && callback.getEditorView() != null) {
            // The edit session started here is ended by exitBezierMaskEdit in onDoneAction,
            // onCancelAction or onDestroyView.
            callback.getEditorView().startBezierMaskEdit();
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
            if (maskPanel != null) {
                // Panel events are passed to a Dispatcher that holds both this fragment and the
                // tool view.
                maskPanel.setAdditionalListener(
                        new Dispatcher(this, 7, bezierTools));
            }
        }

        // Mode selector
        LinearLayout modeRoot = new LinearLayout(requireContext());
        View.inflate(requireContext(), R.layout.mask_mode, modeRoot);
        SegmentedGroup segGroup =
                modeRoot.findViewById(R.id.segmented_mask_mode);
        RadioButton outBtn = modeRoot.findViewById(R.id.out_rButton);
        RadioButton inBtn  = modeRoot.findViewById(R.id.in_rButton);
        segGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The listener is attached before the initial radio button is checked, so it also receives
        // that first selection.
        segGroup.setOnCheckedChangeListener(new BezierModeListener(this));
        // Initialise radio state
        if (currentPreviewMaskIn) inBtn.setChecked(true);
        else                      outBtn.setChecked(true);

        // The toggle starts from the preview enabled value and reports changes through
        // BezierMaskToggleListener.
        OptionToggle maskToggle =  new OptionToggle(requireContext(),
                currentPreviewEnabled, new BezierMaskToggleListener(this));


        // ── Group containers ─────────────────────────────────────────────────
        groupMask  = addGroup(container);
        // Each addGroup call appends a hidden group, so the groups appear in the container in the
        // same order as the tab indices.
        groupMode  = addGroup(container);
        groupShape = addGroup(container);

        // ── Populate groups ──────────────────────────────────────────────────
        groupMask.addView(maskToggle);
        groupMode.addView(modeRoot);
        groupShape.addView(bezierTools);

        // Show first group, hide others
        showGroup(TAB_MASK);
    }

    @Override
    public void onHeaderModeChanged(int modePosition) {
        // A position outside 0–2 leaves every group hidden.
        showGroup(modePosition);
    }

    @Override
    public void onDoneAction() {
        // Exit edit mode, keeping the changes
        if (callback != null && callback.getEditorView() != null) {
            // Edit mode is left with true before the flags are applied, the reverse of the discard
            // path in onCancelAction.
            callback.getEditorView().exitBezierMaskEdit(true);
            // Apply the preview states to the selected item
            if (isTextMode) {
                TextItem item = callback.getEditorView().getSelectedText();
                if (item != null) {
                    item.setPathEnabled(currentPreviewEnabled);
                    item.setVisible(currentPreviewMaskIn);
                    // Only the text item is marked dirty; the sticker path just calls its two
                    // setters.
                    item.markDirty();
                }
            } else {
                EffectRenderer st = callback.getEditorView().getSelectedSticker();
                if (st != null) {
                    st.setClipped(currentPreviewEnabled);
                    st.setVisible(currentPreviewMaskIn);
                }
            }
        }
        // The base done handling runs only after the flags are written.
        super.onDoneAction();
    }

    @Override
    public void onCancelAction() {
        // Exit edit mode (discard)
        if (callback != null && callback.getEditorView() != null) {
            // Cancel does not call the base cancel handler, unlike onDoneAction, which calls super
            // last.
            callback.getEditorView().exitBezierMaskEdit(false);
            // Reset to initial states
            if (isTextMode) {
                TextItem item = callback.getEditorView().getSelectedText();
                if (item != null) {
                    item.setPathEnabled(initialBezierMaskEnabled);
                    item.setVisible(initialBezierMaskIn);
                    item.markDirty();
                }
            } else {
                EffectRenderer st = callback.getEditorView().getSelectedSticker();
                if (st != null) {
                    st.setClipped(initialBezierMaskEnabled);
                    st.setVisible(initialBezierMaskIn);
                }
            }
        }
    }

    // ── BezierOptionListener — curve actions ─────────────────────────────────

    @Override
    public void addNew() {
        if (callback != null && callback.getEditorView() != null) {
            // ensureTransaction is called before adding or removing a curve or a point; close,
            // open, copy, rotate, scale and selection changes skip it.
            ensureTransaction();
            callback.getEditorView().addBezierCurve();
        }
    }

    @Override
    public void closeSelected() {
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().closeBezierPath();
        }
    }

    @Override
    public void copySelected() {
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().duplicateBezierCurve();
        }
    }

    @Override
    public void divideNext() {
        if (callback != null && callback.getEditorView() != null) {
            ensureTransaction();
            callback.getEditorView().addBezierPoint();
        }
    }

    /**
     * Selection changes need no tool update; button state follows onBezierPathChanged instead.
     */
    public void onBezierSelectionChanged(int bezierCount) {
        // No-op.
    }

    public void onBezierPathChanged(int bezierCount, boolean closed,
                                    boolean multiPoint, boolean handleState) {
        // The counts and flags are passed as received so the tool panel can show or hide its
        // buttons.
        if (bezierTools != null)
            bezierTools.updateButtonVisibility(bezierCount, closed, multiPoint, handleState);
    }

    @Override
    public void openSelected() {
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().openBezierPath();
        }
    }

    @Override
    public void removeSelectedBezier() {
        if (callback != null && callback.getEditorView() != null) {
            ensureTransaction();
            callback.getEditorView().removeBezierCurve();
        }
    }

    @Override
    public void removeSelectedPoint() {
        if (callback != null && callback.getEditorView() != null) {
            ensureTransaction();
            callback.getEditorView().removeBezierPoint();
        }
    }

    @Override
    public void rotateBezier(int degrees) {
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().rotateBezierCurve(degrees);
        }
    }

    @Override
    public void scaleBezier(int percent) {
        if (callback != null && callback.getEditorView() != null) {
            // Float division turns a percentage into a factor, so 150 becomes 1.5 and 50 becomes
            // 0.5.
            float scaleFactor = percent / 100f;
            callback.getEditorView().scaleBezierCurve(scaleFactor);
        }
    }

    @Override
    public void selectNextBezier() {
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().selectNextBezierCurve();
        }
    }

    @Override
    public void selectPrevBezier() {
        if (callback != null && callback.getEditorView() != null) {
            callback.getEditorView().selectPreviousBezierCurve();
        }
    }

    @Override
    public void setCurrMode(EditMode mode) {
        if (callback != null && callback.getEditorView() != null) {
            int modeInt;
            // ADD_POINT maps to 0 and DRAG_POINT to 1; any other mode, including null, maps to 2.
            if (mode == EditMode.ADD_POINT) modeInt = 0;
            else if (mode == EditMode.DRAG_POINT) modeInt = 1;
            else modeInt = 2;
            callback.getEditorView().setBezierMode(modeInt);
        }
    }


    @Override
    public void commitTransform(boolean isTransform) {
        if (callback != null && callback.getEditorView() != null) {
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
           // This and the following style setters take the mask panel from the editor view on
           // every call instead of keeping a reference.
           maskPanel.resetStyleTransform(isTransform);
        }
    }

    @Override
    public void setFill(int color, int alpha, GradientSpec gradientSpec) {
        if (callback != null && callback.getEditorView() != null) {
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
            // The colour, alpha and gradient are passed together so the panel sets the whole fill
            // in one call.
            maskPanel.setFillStyle(color, alpha, gradientSpec);
        }
    }

    @Override
    public void setFillOpacity(int alpha) {
        if (callback != null && callback.getEditorView() != null) {
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
            maskPanel.setFillOpacity(alpha);
        }
    }

    @Override
    public void setStroke(int color, int opacity, GradientSpec gradientSpec) {
        if (callback != null && callback.getEditorView() != null) {
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
            // The stroke counterpart of setFill, taking colour, opacity and gradient in one call.
            maskPanel.setStrokeStyle(color, opacity, gradientSpec);
        }
    }

    @Override
    public void setStrokeCap(Paint.Cap strokeCap) {
        if (callback != null && callback.getEditorView() != null) {
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
            maskPanel.setStrokeCap(strokeCap);
        }
    }

    @Override
    public void setStrokeOpacity(int opacity) {
        if (callback != null && callback.getEditorView() != null) {
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
            maskPanel.setStrokeOpacity(opacity);
        }
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        if (callback != null && callback.getEditorView() != null) {
            BezierMaskPanel maskPanel =
                    callback.getEditorView().getBezierMaskPanel();
            maskPanel.setStrokeWidth(strokeWidth);
        }
    }

    private void showGroup(int idx) {
        if(groupMask != null) {
            // For any index from 0 to 2 exactly one group is visible; all three are laid out but
            // the others are GONE.
            groupMask.setVisibility(idx == TAB_MASK ? View.VISIBLE : View.GONE);
            groupMode.setVisibility(idx == TAB_MODE ?  View.VISIBLE : View.GONE);
            groupShape.setVisibility(idx == TAB_SHAPE ?  View.VISIBLE : View.GONE);
        }
    }

    private LinearLayout addGroup(LinearLayout container) {
        LinearLayout group = new LinearLayout(container.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        // New groups start hidden so that only showGroup decides which one appears.
        group.setVisibility(View.GONE);
        // Full width with wrap-content height stacks the groups vertically inside the container.
        container.addView(group, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return group;
    }

   /**
    * These static accessors let code outside the instance read and change the preview fields;
    * apart from populateControls they are the only writers of those fields shown here.
    */
   public static boolean getCurrentPreviewMaskIn(BezierMaskMenuFragment fragment) {
        return fragment.currentPreviewMaskIn;
    }

    public static void setCurrentPreviewEnabled(BezierMaskMenuFragment fragment, boolean currentPreviewEnabled) {
        fragment.currentPreviewEnabled = currentPreviewEnabled;
    }

    public static void setCurrentPreviewMaskIn(BezierMaskMenuFragment fragment, boolean currentPreviewMaskIn) {
        fragment.currentPreviewMaskIn = currentPreviewMaskIn;
    }

}
