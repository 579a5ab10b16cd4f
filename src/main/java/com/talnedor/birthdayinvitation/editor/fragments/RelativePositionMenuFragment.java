/*
 * Aligns the selected sticker to an edge or the center of the editor canvas, and forwards
 * layer-order actions to the host EditorActivity. populateControls inflates the menu, binds six
 * alignment buttons to RelativePositionClickListener with indexes 0 to 5, and binds four layer
 * cells to MultiClickListener with action codes. Each alignment opens a transaction, computes a
 * target coordinate, moves the sticker, shifts the selected frame's content and any path text by
 * the same delta, redraws and commits a step. onRefreshUI captures a layer snapshot that
 * onResetAction later restores.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;

import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.res.LayoutIds;
import app.res.ViewIds;

public class RelativePositionMenuFragment extends BaseOptionFragment {

    private static final String TAG = "RelativePositionMenu";

    private View btnAlignLeft;
    private View btnAlignCenterH;
    private View btnAlignRight;
    private View btnAlignTop;
    private View btnAlignCenterV;
    private View btnAlignBottom;

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // The layout is inflated with attachToRoot false and then added explicitly, so the
        // returned root is the inflated menu rather than the container.
        View root = inflater.inflate(
                LayoutIds.fragment_relative_position_menu,
                container,
                false);
        container.addView(root);
        setControlsScrollEnabled(false);
        // initViews must run before setupListeners, because setupListeners dereferences the six
        // button fields without null checks.
        initViews(root);
        setupListeners();
    }

    @Override
    public void onRefreshUI() {
        // Each refresh replaces the baseline snapshot with the current layer state, so a later
        // reset goes back only to the state at the last refresh.
        setDefault();
    }

    @Override
    public void onResetAction() {
        // The snapshot is restored first and the editor is then redrawn so that the canvas shows
        // the restored state.
        restoreFromSnapshot();
        invalidateEditor();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the button references keeps the fragment from holding views after its view
        // hierarchy is destroyed; they are set again on the next populateControls.
        btnAlignLeft = null;
        btnAlignCenterH = null;
        btnAlignRight = null;
        btnAlignTop = null;
        btnAlignCenterV = null;
        btnAlignBottom = null;
    }

    private void initViews(View v) {
        btnAlignLeft = v.findViewById(ViewIds.cell_align_left);
        btnAlignCenterH = v.findViewById(ViewIds.cell_align_center_h);
        btnAlignRight = v.findViewById(ViewIds.cell_align_right);
        btnAlignTop = v.findViewById(ViewIds.cell_align_top);
        btnAlignCenterV = v.findViewById(ViewIds.cell_align_center_v);
        btnAlignBottom = v.findViewById(ViewIds.cell_align_bottom);
        // Layer order action codes passed to EditorActivity.doActionFor
        bindLayerAction(v, ViewIds.cell_layer_forward, 26);
        bindLayerAction(v, ViewIds.cell_layer_to_front, 26);
        bindLayerAction(v, ViewIds.cell_layer_backward, 44);
        bindLayerAction(v, ViewIds.cell_layer_to_back, 44);
    }

    private void bindLayerAction(View root, int itemId, int action) {
        // Unlike the alignment buttons, a layer cell missing from the layout is skipped instead of
        // causing a failure.
        View v = root.findViewById(itemId);
        if (v == null) return;
        v.setOnClickListener(new MultiClickListener(action, 0, this));
    }

    private void performLayerAction(int action, View v) {
        // instanceof is false for a null activity as well, so a detached fragment also returns
        // here before any transaction is opened.
        if (!(getActivity() instanceof EditorActivity)) return;
        ensureTransaction();
        ((EditorActivity) getActivity()).doActionFor(action);
    }

    private void alignSelectedLeft(View sourceView) {
        if (callback == null || callback.getEditorView() == null) return;
        // The transaction is opened before the selection is checked. If nothing is selected or the
        // sticker is locked, the method returns without calling commitStep.
        ensureTransaction();
        LogoEditorView view = callback.getEditorView();
        StickerItem sticker = view.getSelectedElement();
        TextItem text = view.getSelectedText();
        if (sticker == null || blockedByLock(sticker)) return;

        float targetX = 0f;
        // dx is the negative of the current X. For example, a sticker at x 100 gives dx -100, and
        // the frame content and path text move by that amount as well.
        float dx = targetX - sticker.getX();
        sticker.setX(targetX);
        // Only the delta is passed on, so the frame content keeps its offset from the sticker
        // whatever order the moves happen in.
        view.translateFrameContent(view.getSelectedFrame(), dx, 0f);
        if (text != null && text.isPathEnabled()) {
            text.translatePaths(dx, 0f);
        }
        view.invalidate();
        commitStep();
    }

    private void alignSelectedCenterHorizontal(View sourceView) {
        if (callback == null || callback.getEditorView() == null) return;
        ensureTransaction();
        LogoEditorView view = callback.getEditorView();
        StickerItem sticker = view.getSelectedElement();
        TextItem text = view.getSelectedText();
        if (sticker == null || blockedByLock(sticker)) return;

        float canvasWidth = view.getCanvasWidth();
        float w = sticker.getWidth();
        // Centering places the left edge at half the free width. For example, canvas width 1080,
        // width 200 and x 100 give newX 440 and dx 340.
        float dx = (((canvasWidth - w) / 2f) - sticker.getX());
        float newX = ((canvasWidth - w) / 2f);

        sticker.setX(newX);
        // The frame content and path text move by dx so they stay with the sticker. Path text
        // moves only when paths are enabled on the selected text.
        view.translateFrameContent(view.getSelectedFrame(), dx, 0f);
        if (text != null && text.isPathEnabled()) {
            text.translatePaths(dx, 0f);
        }
        view.invalidate();
        commitStep();
    }

    private void alignSelectedRight(View sourceView) {
        if (callback == null || callback.getEditorView() == null) return;
        ensureTransaction();
        LogoEditorView view = callback.getEditorView();
        StickerItem sticker = view.getSelectedElement();
        TextItem text = view.getSelectedText();
        if (sticker == null || blockedByLock(sticker)) return;

        float canvasWidth = view.getCanvasWidth();
        float w = sticker.getWidth();
        // The right edge is placed on the canvas edge. For example, canvas width 1080, width 200
        // and x 100 give newX 880 and dx 780.
        float dx = (((canvasWidth - w) - sticker.getX()));
        float newX = (canvasWidth - w);

        sticker.setX(newX);
        view.translateFrameContent(view.getSelectedFrame(), dx, 0f);
        if (text != null && text.isPathEnabled()) {
            text.translatePaths(dx, 0f);
        }
        view.invalidate();
        commitStep();
    }

    private void alignSelectedTop(View sourceView) {
        if (callback == null || callback.getEditorView() == null) return;
        ensureTransaction();
        LogoEditorView view = callback.getEditorView();
        StickerItem sticker = view.getSelectedElement();
        TextItem text = view.getSelectedText();
        if (sticker == null || blockedByLock(sticker)) return;

        float targetY = 0f;
        // dy is the negative of the current Y, so a sticker at y 50 moves up by 50 along with its
        // frame content and path text.
        float dy = (targetY - sticker.getY());
        sticker.setY(targetY);
        view.translateFrameContent(view.getSelectedFrame(), 0f, dy);
        if (text != null && text.isPathEnabled()) {
            text.translatePaths(0f, dy);
        }
        view.invalidate();
        commitStep();
    }

    private void alignSelectedCenterVertical(View sourceView) {
        if (callback == null || callback.getEditorView() == null) return;
        ensureTransaction();
        LogoEditorView view = callback.getEditorView();
        StickerItem sticker = view.getSelectedElement();
        TextItem text = view.getSelectedText();
        if (sticker == null || blockedByLock(sticker)) return;

        float canvasHeight = view.getCanvasHeight();
        float h = sticker.getHeight();
        // For example, canvas height 1920, height 300 and y 50 give newY 810 and dy 760.
        float dy = (((canvasHeight - h) / 2f) - sticker.getY());
        float newY = ((canvasHeight - h) / 2f);

        sticker.setY(newY);
        view.translateFrameContent(view.getSelectedFrame(), 0f, dy);
        if (text != null && text.isPathEnabled()) {
            text.translatePaths(0f, dy);
        }
        view.invalidate();
        commitStep();
    }

    private void alignSelectedBottom(View sourceView) {
        if (callback == null || callback.getEditorView() == null) return;
        ensureTransaction();
        LogoEditorView view = callback.getEditorView();
        StickerItem sticker = view.getSelectedElement();
        TextItem text = view.getSelectedText();
        if (sticker == null || blockedByLock(sticker)) return;

        float canvasHeight = view.getCanvasHeight();
        float h = sticker.getHeight();
        // For example, canvas height 1920, height 300 and y 50 give newY 1620 and dy 1570.
        float dy = (((canvasHeight - h) - sticker.getY()));
        float newY = (canvasHeight - h);

        sticker.setY(newY);
        view.translateFrameContent(view.getSelectedFrame(), 0f, dy);
        if (text != null && text.isPathEnabled()) {
            text.translatePaths(0f, dy);
        }
        view.invalidate();
        commitStep();
    }

    public static RelativePositionMenuFragment newInstance() {
        return new RelativePositionMenuFragment();
    }

    private void setupListeners() {
        // The integer passed to each listener matches the order of the static align methods below,
        // from 0 for left to 5 for bottom.
        btnAlignLeft.setOnClickListener(new RelativePositionClickListener(this, 0));
        btnAlignCenterH.setOnClickListener(new RelativePositionClickListener(this, 1));
        btnAlignRight.setOnClickListener(new RelativePositionClickListener(this, 2));
        btnAlignTop.setOnClickListener(new RelativePositionClickListener(this, 3));
        btnAlignCenterV.setOnClickListener(new RelativePositionClickListener(this, 4));
        btnAlignBottom.setOnClickListener(new RelativePositionClickListener(this, 5));
    }

    /**
     * These static entry points take the fragment explicitly, which lets listener classes outside
     * this fragment reach its private alignment methods.
     */
    public static void alignLeft(RelativePositionMenuFragment fragment, View view) {
        fragment.alignSelectedLeft(view);
    }

    public static void alignCenterHorizontal(RelativePositionMenuFragment fragment, View view) {
        fragment.alignSelectedCenterHorizontal(view);
    }

    public static void alignRight(RelativePositionMenuFragment fragment, View view) {
        fragment.alignSelectedRight(view);
    }

    public static void alignTop(RelativePositionMenuFragment fragment, View view) {
        fragment.alignSelectedTop(view);
    }

    public static void alignCenterVertical(RelativePositionMenuFragment fragment, View view) {
        fragment.alignSelectedCenterVertical(view);
    }

    public static void alignBottom(RelativePositionMenuFragment fragment, View view) {
        fragment.alignSelectedBottom(view);
    }

    /**
     * The view argument is passed through to performLayerAction, which does not read it.
     */
    public static void runLayerAction(RelativePositionMenuFragment fragment, int action, View view) {
        fragment.performLayerAction(action, view);
    }

    public void setDefault() {
        // preEditSnapshot is not declared in this class. It holds the state that
        // restoreFromSnapshot brings back on reset.
        preEditSnapshot = captureCurrentLayerSnapshot();
    }

}
