/*
 * Hosts the sticker tools in the editor and swaps between a panel for no selection and a panel for
 * a selected element. Its state is two fields, whether something is selected and which shape type.
 * onCreateView restores them from the saved Bundle or, without one, seeds them from the editor's
 * selected element, and togglePanels then applies them. Clicks on option widgets in the unselected
 * panel and on tabs in the EditorTabRow both go to EditorActivity.doActionFor with
 * ComponentType.STICKER. The row's tabs come from EditorTabs.forSticker and are rebuilt on each
 * togglePanels call and when the back tab leaves the more group.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

/**
 * Sticker tab for the editor. Swaps between:
 *   - shape_unselected when no sticker is selected
 *   - sticker_selected when one is selected
 */
public class StickerTab extends Fragment {

    private static final String TAG = "StickerTab";

    /**
     * Saved-state keys; onSaveInstanceState writes both, and both onCreate and onCreateView read
     * them back.
     */
    private static final String STATE_IS_SELECTED = "is_sticker_selected";
    private static final String STATE_STICKER_TYPE = "sticker_type";

    // Shape Types
    public static int SHAPE_TYPE_STICKER = 1;
    /**
     * These codes are stored in currentStickerType and passed to EditorTabs.forSticker.
     * onCreateView maps the element types sticker, bezier, shape, drawing and arrow to 1, 4, 5, 3
     * and 6.
     */
    public static int SHAPE_TYPE_GALLERY = 2;
    public static int SHAPE_TYPE_DRAWING = 3;
    public static int SHAPE_TYPE_BEZIER = 4;
    public static int SHAPE_TYPE_SHAPE = 5;
    public static int SHAPE_TYPE_ARROW = 6;

    /**
     * Set in onCreateView and nulled in onDestroyView; togglePanels and setupTabRow check it
     * before touching views.
     */
    private View rootView;
    private EditorTabRow tabRow;

    /**
     * Kept in fields so onSaveInstanceState can record them, including values set by togglePanels
     * while no view exists.
     */
    private boolean isStickerCurrentlySelected = false;
    private int currentStickerType = SHAPE_TYPE_STICKER;

    // ─────────────────────────────────────────────────────────────────────────
    // Recursive click-listener helper
    // ─────────────────────────────────────────────────────────────────────────
    public void addClickListenersTo(ViewGroup viewGroup) {
        // Walks the tree depth first. An option_ui is wired and its own children are not searched,
        // any other ViewGroup is searched, and plain views are skipped.
        if (viewGroup == null) return;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof option_ui) {
                final option_ui optionWidget = (option_ui) child;
                optionWidget.setActionEvent(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // The activity is looked up at click time, so a click after the fragment
                        // detaches does nothing.
                        EditorActivity activity = (EditorActivity) getActivity();
                        if (activity != null) {
                            activity.doActionFor(optionWidget.actionDo, EditorActivity.ComponentType.STICKER, null);
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                addClickListenersTo((ViewGroup) child);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Whether the currently selected sticker is an SVG.
    private boolean isCurrentStickerSvg() {
        // Any Throwable from the editor view calls yields false, so building the tab row never
        // fails because of this check.
        try {
            if (!(getActivity() instanceof EditorActivity)) return false;
            EditorActivity activity = (EditorActivity) getActivity();
            if (activity.getEditorView() == null) return false;
            EffectRenderer sv = activity.getEditorView().getSelectedSticker();
            // The result is the selected sticker's passReady flag; with no selected sticker it is
            // false.
            return sv != null && sv.passReady;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Tab row wiring
    // ─────────────────────────────────────────────────────────────────────────
    private void setupTabRow() {
        // Called from onCreateView after inflation, so rootView is set; the container check covers
        // a layout without the tab row.
        if (rootView == null) return;
        LinearLayout container = rootView.findViewById(ViewIds.editorTabRow);
        if (container == null) return;
        tabRow = new EditorTabRow(container);
        tabRow.setOnTabClickListener(tab -> {
            EditorActivity activity = (EditorActivity) getActivity();
            if (activity == null) return;
            // More swaps the row for the more group; its back arrow brings the sticker tools again.
            if (tab.id == EditorTabs.GROUP_MORE || tab.id == EditorTabs.GROUP_BACK) {
                // Neither group tab runs an action. Back rebuilds the sticker list from the
                // current fields, so a type change made while the more group was shown appears on
                // return.
                tabRow.submit(tab.id == EditorTabs.GROUP_MORE ? EditorTabs.moreGroup()
                        : EditorTabs.forSticker(currentStickerType, false, isCurrentStickerSvg()));
                return;
            }
            // The highlight moves before the action runs.
            tabRow.setSelectedId(tab.id);
            activity.doActionFor(tab.id, EditorActivity.ComponentType.STICKER, null);
        });
        // This first submit uses the field defaults or the values from onCreate, because
        // onCreateView restores or seeds the fields only after this call. togglePanels then
        // submits again with the final values.
        tabRow.submit(EditorTabs.forSticker(currentStickerType, false, isCurrentStickerSvg()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore is repeated in onCreateView, which also covers the case where onCreate had
        // no saved Bundle.
        if (savedInstanceState != null) {
            isStickerCurrentlySelected = savedInstanceState.getBoolean(STATE_IS_SELECTED, false);
            currentStickerType = savedInstanceState.getInt(STATE_STICKER_TYPE, SHAPE_TYPE_STICKER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_SELECTED, isStickerCurrentlySelected);
        outState.putInt(STATE_STICKER_TYPE, currentStickerType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_sticker_tab, container, false);
        // Only option widgets in the unselected panel are wired here.
        addClickListenersTo((ViewGroup) rootView.findViewById(ViewIds.shape_unselected));
        setupTabRow();

        // Saved state takes priority over the live selection, so a recreated view shows what it
        // showed before, even if the editor's selection changed meanwhile.
        if (savedInstanceState != null) {
            isStickerCurrentlySelected = savedInstanceState.getBoolean(STATE_IS_SELECTED, false);
            currentStickerType = savedInstanceState.getInt(STATE_STICKER_TYPE, SHAPE_TYPE_STICKER);
        } else {
            // Seed the panel state from the current selection.
            isStickerCurrentlySelected = false;
            currentStickerType = SHAPE_TYPE_STICKER;
            // The host is cast to EditorActivity. A null activity, a null editor view or no
            // selection keeps the defaults: not selected, sticker type.
            EditorActivity activity = (EditorActivity) getActivity();
            if (activity != null && activity.getEditorView() != null) {
                StickerItem selected = activity.getEditorView().getSelectedElement();
                if (selected != null) {
                    // A String switch needs a non-null type. Example: a selected element of type
                    // bezier sets selected with type 4. Type text, or any type not listed, reaches
                    // default and shows the unselected panel.
                    switch (selected.type) {
                        case "sticker":
                            isStickerCurrentlySelected = true;
                            currentStickerType = SHAPE_TYPE_STICKER;
                            break;
                        case "bezier":
                            isStickerCurrentlySelected = true;
                            currentStickerType = SHAPE_TYPE_BEZIER;
                            break;
                        case "shape":
                            isStickerCurrentlySelected = true;
                            currentStickerType = SHAPE_TYPE_SHAPE;
                            break;
                        case "drawing":
                            isStickerCurrentlySelected = true;
                            currentStickerType = SHAPE_TYPE_DRAWING;
                            break;
                        case "arrow":
                            isStickerCurrentlySelected = true;
                            currentStickerType = SHAPE_TYPE_ARROW;
                            break;
                        default:
                            isStickerCurrentlySelected = false;
                            currentStickerType = SHAPE_TYPE_STICKER;
                            break;
                    }
                }
            }
        }

        // Initialise panel visibility.
        togglePanels(isStickerCurrentlySelected, currentStickerType);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The tab row is cleared and both view references are dropped, so the fragment holds no
        // views while it has none. togglePanels and the tab selection methods then skip their view
        // work until the next onCreateView.
        super.onDestroyView();
        if (tabRow != null) {
            tabRow.clear();
            tabRow = null;
        }
        rootView = null;
    }

    /**
     * Clears the active tab highlight so no tab appears selected.
     */
    public void clearTabSelection() {
        if (tabRow != null) tabRow.setSelectedId(-1);
    }
    
    /**
     * Before onCreateView or after onDestroyView tabRow is null and the call does nothing.
     */
    public void setTabSelection(int tabId) {
        if (tabRow != null) tabRow.setSelectedId(tabId);
    }
    
    /**
     * Always returns null here; TextTab's version of this method looks up a button.
     */
    public Rect getTextStylesButtonRegion() {
        return null;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Panel visibility
    // ─────────────────────────────────────────────────────────────────────────
    public void togglePanels(boolean isSelected, int type) {
        // The fields change before the rootView check, so a call made while no view exists still
        // reaches saved state.
        this.isStickerCurrentlySelected = isSelected;
        this.currentStickerType = type;
        if (rootView == null) return;

        View panelUnselected = rootView.findViewById(ViewIds.shape_unselected);
        View panelSelected   = rootView.findViewById(ViewIds.sticker_selected);

        // Refresh the tab row for the current sticker type.
        if (tabRow != null) {
            // The row is resubmitted on every call, which replaces the more group if it was
            // showing.
            tabRow.submit(EditorTabs.forSticker(currentStickerType, false, isCurrentStickerSvg()));
        }

        if (panelUnselected != null) {
            // Exactly one panel is visible: true shows sticker_selected, false shows
            // shape_unselected.
            panelUnselected.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        }
        if (panelSelected != null) {
            panelSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the same steps as the non-group branch of the tab listener for the given fragment. It
     * does not special-case the more or back tabs, and it needs f.tabRow to be set.
     */
    public static void forwardSetupTabRowClick(StickerTab f, EditorTab tab) {
        EditorActivity activity = (EditorActivity) f.getActivity();
        if (activity == null) return;
        f.tabRow.setSelectedId(tab.id);
        activity.doActionFor(tab.id, EditorActivity.ComponentType.STICKER, null);
    }
}
