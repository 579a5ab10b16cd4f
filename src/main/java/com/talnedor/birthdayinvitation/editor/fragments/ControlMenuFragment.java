/*
 * Moves the editor's selected element by a fixed pixel step each time one of four direction
 * buttons is pressed, with a slider that sets the step size. Every press opens a transaction
 * through the base class, shifts the element, its frame content and its mask shapes or text paths
 * by the same delta, then commits at once, so each step stands on its own. The position at open or
 * refresh, and the summed shift since then, are kept so that cancel can move everything back
 * visually. populateControls must run first: it saves the start position, inflates the layout,
 * binds the views and only then attaches listeners.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;

import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.erase.SliderValueListener;

/**
 * Fragment for moving the selected element in fixed steps with compact UI.
 * Provides directional controls and an adjustable move step.
 */
public class ControlMenuFragment extends BaseOptionFragment {

    // Tag for logging and debugging
    private static final String TAG = "ControlMenuFragment";

    // UI Components - Compact variants
    private TextView labelTitle, labelValue;
    private SeekBarWithControls moveStepSlider;
    private ImageView btnMoveUp, btnMoveDown, btnMoveLeft, btnMoveRight;

    /**
     * True between beginTransaction and its commit or cancel; moveElement clears it after
     * committing, so it stays true only when moveElement returns early after opening a
     * transaction.
     */
    private boolean isTransactionActive = false;
    // Move control specific fields
    private int currentMoveStep = 10; // Default 10px
    /**
     * Sum of every delta applied since the last saveInitialPosition; with a step of 10, two left
     * presses and one up press leave (-20, -10).
     */
    private float totalMaskDeltaX = 0f; // Track total shift during session
    private float totalMaskDeltaY = 0f; // Track total shift during session
    /**
     * Element position captured by saveInitialPosition; restoreInitialPosition measures the
     * frame's revert delta against it.
     */
    private float initialX, initialY; // Save original position for cancel

    /**
     * Initializes all UI component references from the inflated layout.
     *
     * @param view The root view containing the UI components
     */
    private void initializeViews(View view) {
        // Each id must exist in fragment_control_menu, since setupListeners dereferences the
        // slider and buttons without null checks.
        labelTitle = view.findViewById(ViewIds.title_move_step);
        labelValue = view.findViewById(ViewIds.label_move_step_compact);
        moveStepSlider = view.findViewById(ViewIds.slider_move_step_compact);
        btnMoveUp = view.findViewById(ViewIds.btn_move_up_compact);
        btnMoveDown = view.findViewById(ViewIds.btn_move_down_compact);
        btnMoveLeft = view.findViewById(ViewIds.btn_move_left_compact);
        btnMoveRight = view.findViewById(ViewIds.btn_move_right_compact);

        // The step field outlives onDestroyView, so a re-inflated menu shows the last chosen step,
        // for example "10 px", rather than the default.
        updateValueLabel(currentMoveStep);
    }

    /**
     * Left and up press negate the step on x or y; right and down add it, so a step of 10 gives
     * (-10, 0) for left.
     */
    private void onMoveLeftClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        moveElement(-currentMoveStep, 0);
    }

    private void onMoveRightClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        moveElement(currentMoveStep, 0);
    }

    private void onMoveUpClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        moveElement(0, -currentMoveStep);
    }

    private void onMoveDownClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        moveElement(0, currentMoveStep);
    }

    /**
     * A transaction is opened before any null check, so when the editor, selection or lock check
     * stops the move it stays open for onDoneAction or onCancelAction to close.
     */
    private void moveElement(float deltaX, float deltaY) {
        if (!isTransactionActive) {
            beginTransaction("Move Element");
            isTransactionActive = true;
        }

        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;

        StickerItem selectedSticker = editorView.getSelectedElement();
        // Locked or missing elements are skipped without moving anything.
        if (selectedSticker == null || blockedByLock(selectedSticker)) return;

        // Apply movement to element position
        selectedSticker.setX(selectedSticker.getX() + deltaX);
        selectedSticker.setY(selectedSticker.getY() + deltaY);

        // ✅ Shift frame content and masks visually as part of the live transaction
        editorView.translateFrameContent(editorView.getSelectedFrame(), deltaX, deltaY);
        // Shape masks take priority; text paths shift only when no sticker renderer is selected,
        // so at most one of the two moves.
        EffectRenderer shapeView = editorView.getSelectedSticker();
        if (shapeView != null) {
            shapeView.translateShapes(deltaX, deltaY);
        } else {
            TextItem selectedText = editorView.getSelectedText();
            if (selectedText != null) {
                selectedText.translatePaths(deltaX, deltaY);
            }
        }

        // Track total mask shift for cancel
        totalMaskDeltaX += deltaX;
        totalMaskDeltaY += deltaY;

        // Trigger UI updates
        editorView.invalidate();

        // ✅ Atomic Move: Commit immediately after each move step
        commitTransaction();
        isTransactionActive = false;

        String message = String.format("Element moved by (%.1f, %.1f)", deltaX, deltaY);
    }

    /**
     * No arguments are set; all state starts from field defaults and is filled in by
     * populateControls.
     */
    public static ControlMenuFragment newInstance() {
        ControlMenuFragment fragment = new ControlMenuFragment();
        return fragment;
    }

    /**
     * The frame content is moved back by initial minus current position, e.g. initial x 100 and
     * current x 80 give +20, then the element is set to its saved coordinates.
     */
    private void restoreInitialPosition() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        StickerItem selectedSticker = editorView.getSelectedElement();
        // Uses isLocked directly, so a locked element keeps both its position and its masks.
        if (selectedSticker != null && !selectedSticker.isLocked()) {
            // ✅ Shift back to initial position visually before cancelling transaction
            float revertDeltaX = initialX - selectedSticker.getX();
            float revertDeltaY = initialY - selectedSticker.getY();
            editorView.translateFrameContent(editorView.getSelectedFrame(), revertDeltaX, revertDeltaY);

            selectedSticker.setX(initialX);
            selectedSticker.setY(initialY);

            // Also revert the mask shapes back to their initial position visually
            if (totalMaskDeltaX != 0f || totalMaskDeltaY != 0f) {
                EffectRenderer shapeView = editorView.getSelectedSticker();
                if (shapeView != null) {
                    shapeView.translateShapes(-totalMaskDeltaX, -totalMaskDeltaY);
                } else {
                    TextItem selectedText = editorView.getSelectedText();
                    if (selectedText != null) {
                        selectedText.translatePaths(-totalMaskDeltaX, -totalMaskDeltaY);
                    }
                }
                totalMaskDeltaX = 0f;
                totalMaskDeltaY = 0f;
            }

            editorView.invalidate();
        }
    }

    /**
     * Needs a selected element; without one the old initial position and totals are kept.
     */
    private void saveInitialPosition() {
        if (callback == null || callback.getEditorView() == null) return;
        StickerItem selectedSticker = callback.getEditorView().getSelectedElement();
        if (selectedSticker != null) {
            initialX = selectedSticker.getX();
            initialY = selectedSticker.getY();
            // ✅ Reset the visible transaction delta
            totalMaskDeltaX = 0f;
            totalMaskDeltaY = 0f;
        }
    }

    /**
     * Requires initializeViews to have bound the slider and buttons.
     */
    private void setupListeners() {
        // SeekBar listener
        moveStepSlider.setOnValueChangeListener(new SliderValueListener() {
            @Override
            public void onStartTracking() {}

            @Override
            public void onValueChangedInt(int progress, boolean fromUser) {
                // Only user drags change the step; programmatic slider changes are ignored.
                if (fromUser) {
                    currentMoveStep = progress;
                    updateValueLabel(progress);
                }
            }
        });

        // Direction button listeners
        btnMoveLeft.setOnClickListener(v -> onMoveLeftClick(v));
        btnMoveRight.setOnClickListener(v -> onMoveRightClick(v));
        btnMoveUp.setOnClickListener(v -> onMoveUpClick(v));
        btnMoveDown.setOnClickListener(v -> onMoveDownClick(v));
    }

    /**
     * No-op once onDestroyView has cleared the label.
     */
    private void updateValueLabel(int value) {
        if (labelValue != null) {
            labelValue.setText(value + " px");
        }
    }

    // ✅ LIFECYCLE

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The visual revert runs first and always; the transaction is cancelled only if one is still
     * open.
     */
    @Override
    public void onCancelAction() {
        restoreInitialPosition();
        if (isTransactionActive) {
            cancelTransaction();
            isTransactionActive = false;
        }
    }

    /**
     * Only view references are cleared; step, initial position and mask totals remain for the next
     * populateControls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ✅ Deactivate any active transaction if tab is switched/destroyed without Done/Cancel
        isTransactionActive = false;
        btnMoveLeft = null;
        btnMoveRight = null;
        btnMoveUp = null;
        btnMoveDown = null;
        moveStepSlider = null;
        labelTitle = null;
        labelValue = null;
    }

    /**
     * Each move already committed, so this only closes a transaction left open by an early return
     * in moveElement.
     */
    @Override
    public void onDoneAction() {
        if (isTransactionActive) {
            commitTransaction();
            isTransactionActive = false;
        }
    }

    /**
     * Re-captures the start position so a later cancel reverts only to the state at refresh.
     */
    @Override
    public void onRefreshUI() {
        // ✅ Reset active transaction flag on refresh
        isTransactionActive = false;
        saveInitialPosition();
        // Update UI to match current step if needed
        updateValueLabel(currentMoveStep);
    }

    /**
     * The start position is saved before the layout exists, so it reflects the element as the menu
     * opens.
     */
    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // Save initial position when fragment opens
        saveInitialPosition();

        // Inflate layout
        View rootView = inflater.inflate(LayoutIds.fragment_control_menu, container, false);
        container.addView(rootView);

        // Initialize UI components
        initializeViews(rootView);

        // Setup listeners
        setupListeners();

    }

    /**
     * Returns true unconditionally.
     */
    @Override
    public boolean supportsReuse() {
        return true;
    }

    // Static accessors the listeners of this package call.

    public static int getCurrentMoveStep(ControlMenuFragment f) {
        return f.currentMoveStep;
    }

    /**
     * Each forwards to the matching private click handler, including haptic feedback and the move.
     */
    public static void handleMoveLeft(ControlMenuFragment f, View a0) {
        f.onMoveLeftClick(a0);
    }

    public static void handleMoveRight(ControlMenuFragment f, View a0) {
        f.onMoveRightClick(a0);
    }

    public static void handleMoveUp(ControlMenuFragment f, View a0) {
        f.onMoveUpClick(a0);
    }

    public static void handleMoveDown(ControlMenuFragment f, View a0) {
        f.onMoveDownClick(a0);
    }

    /**
     * Changes the step without updating the label; call updateValueLabelWith afterwards to keep
     * them matching.
     */
    public static void setCurrentMoveStep(ControlMenuFragment f, int a0) {
        f.currentMoveStep = a0;
    }

    public static void updateValueLabelWith(ControlMenuFragment f, int value) {
        f.updateValueLabel(value);
    }
}
