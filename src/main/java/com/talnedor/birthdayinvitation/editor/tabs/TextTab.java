/*
 * Fragment for the text tools, showing text_unselected while no text element is selected and
 * text_selected while one is. onCreateView wires the tab row and the option widgets. It then takes
 * the selection state from the saved Bundle or, without one, from whether the editor's selected
 * element has type text, and applies it through togglePanels. Clicks from option widgets and from
 * tabs both reach EditorActivity.doActionFor with ComponentType.TEXT through the editorActivity
 * field, which onCreateView sets and onDestroyView clears. refresh rechecks the live selection on
 * demand, and the static forward methods let listeners in the package run the same actions.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.editor.element.StickerItem;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

/**
 * Text tab for the editor.
 *
 * Holds two panels:
 *   - text_unselected
 *   - text_selected, shown while a text element is selected
 */
public class TextTab extends Fragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; togglePanels and the tab selection methods
     * check them, so they do nothing outside that window.
     */
    private View              rootView;
    private ViewGroup         panelUnselected;
    private ViewGroup         panelSelected;
    private EditorActivity    editorActivity;
    private EditorTabRow      tabRow;

    /**
     * Stored for saved state; togglePanels updates it even when the panels are missing.
     */
    private boolean isTextCurrentlySelected = false;

    private static final String STATE_IS_SELECTED = "is_text_selected";

    // ─────────────────────────────────────────────────────────────────────────
    // Recursive click-listener helper
    // ─────────────────────────────────────────────────────────────────────────
    private void attachClickListenersToPanel(ViewGroup viewGroup) {
        // Depth first: an option_ui is wired without searching inside it, other ViewGroups are
        // searched, and plain views are skipped.
        if (viewGroup == null) return;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof option_ui) {
                attachOptionClickListener((option_ui) child);
            } else if (child instanceof ViewGroup) {
                attachClickListenersToPanel((ViewGroup) child);
            }
        }
    }

    private void attachOptionClickListener(option_ui optionWidget) {
        // The lambda keeps the widget, so its actionDo is read when the click happens.
        optionWidget.setActionEvent(view -> runOptionAction(optionWidget, view));
    }

    private void runOptionAction(option_ui optionWidget, View view) {
        // editorActivity is null after onDestroyView, so clicks that arrive later are dropped.
        if (editorActivity != null) {
            editorActivity.doActionFor(optionWidget.actionDo, EditorActivity.ComponentType.TEXT, null);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Whether the currently selected element is text.
    // ─────────────────────────────────────────────────────────────────────────

    private boolean isTextSelected() {
        // Reads the live selection rather than the stored field; a missing activity or editor view
        // counts as no text.
        if (editorActivity == null || editorActivity.getEditorView() == null) return false;
        StickerItem selected = editorActivity.getEditorView().getSelectedElement();
        return selected != null && "text".equals(selected.type);
    }

    private void updatePanelVisibility() {
        boolean textSelected = isTextSelected();
        togglePanels(textSelected);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Tab row wiring
    // ─────────────────────────────────────────────────────────────────────────
    private void initializeViews() {
        // Needs rootView, which onCreateView sets just before calling this.
        panelUnselected = rootView.findViewById(ViewIds.text_unselected);
        panelSelected   = rootView.findViewById(ViewIds.text_selected);

        LinearLayout container = rootView.findViewById(ViewIds.editorTabRow);
        if (container != null) {
            tabRow = new EditorTabRow(container);
            tabRow.setOnTabClickListener(tab -> {
                if (editorActivity == null) return;
                // More swaps the row for the more group; its back arrow brings the text tools again.
                if (tab.id == EditorTabs.GROUP_MORE || tab.id == EditorTabs.GROUP_BACK) {
                    // Back restores EditorTabs.forText, the same list submitted at first; neither
                    // group tab runs an action.
                    tabRow.submit(tab.id == EditorTabs.GROUP_MORE ? EditorTabs.moreGroup() : EditorTabs.forText());
                    return;
                }
                tabRow.setSelectedId(tab.id);
                editorActivity.doActionFor(tab.id, EditorActivity.ComponentType.TEXT, null);
            });
            tabRow.submit(EditorTabs.forText());
        }
    }
    
    /**
     * Returns the window rectangle of the add-text button, or null if it is not shown.
     */
    public Rect getTextStylesButtonRegion() {
        // The button is looked up on each call, so a null rootView or a layout without ui_text_add
        // gives null.
        View btn = null;
        if (rootView != null) {
            btn = rootView.findViewById(ViewIds.ui_text_add);
        }
        
        if (btn != null) {
            int[] loc = new int[2];
            // Example: a 120 by 48 button at window position (30, 900) gives Rect(30, 900, 150,
            // 948). Before layout, the width and height are 0 and the Rect is empty.
            btn.getLocationInWindow(loc);
            Rect r = new Rect(0, 0, btn.getWidth(), btn.getHeight());
            r.offset(loc[0], loc[1]);
            return r;
        }
        return null;
    }

    public void clearTabSelection() {
        if (tabRow != null) tabRow.setSelectedId(-1);
    }
    
    public void setTabSelection(int tabId) {
        if (tabRow != null) tabRow.setSelectedId(tabId);
    }

    private void setupClickListeners() {
        // Only option widgets in the unselected panel are wired.
        attachClickListenersToPanel(panelUnselected);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isTextCurrentlySelected = savedInstanceState.getBoolean(STATE_IS_SELECTED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_text_tab, container, false);
        // requireActivity throws IllegalStateException when the fragment is not attached, and the
        // cast needs an EditorActivity host, so editorActivity is non-null from here on.
        editorActivity = (EditorActivity) requireActivity();

        initializeViews();
        setupClickListeners();

        // Saved state takes priority over the live selection.
        if (savedInstanceState != null) {
            isTextCurrentlySelected = savedInstanceState.getBoolean(STATE_IS_SELECTED, false);
        } else {
            isTextCurrentlySelected = false;
            if (editorActivity != null && editorActivity.getEditorView() != null) {
                StickerItem selected = editorActivity.getEditorView().getSelectedElement();
                if (selected != null && "text".equals(selected.type)) {
                    isTextCurrentlySelected = true;
                }
            }
        }

        // Apply the initial panel visibility.
        togglePanels(isTextCurrentlySelected);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_SELECTED, isTextCurrentlySelected);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabRow != null) { tabRow.clear(); tabRow = null; }
        rootView        = null;
        panelUnselected = null;
        panelSelected   = null;
        // Dropping the activity means that option clicks and tab clicks made after this point are
        // ignored.
        editorActivity  = null;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Panel visibility
    // ─────────────────────────────────────────────────────────────────────────
    public void togglePanels(boolean textSelected) {
        // The field is set first, so saved state records the request even when the panels are
        // missing.
        this.isTextCurrentlySelected = textSelected;

        // Both panels must exist; if either is missing, neither the visibility nor the highlight
        // changes.
        if (panelUnselected != null && panelSelected != null) {
            panelUnselected.setVisibility(textSelected ? View.GONE : View.VISIBLE);
            panelSelected.setVisibility(textSelected ? View.VISIBLE : View.GONE);

            // Clear tab highlight only when text is deselected.
            if (tabRow != null && !textSelected) {
                tabRow.setSelectedId(-1);
            }
        }
    }
    /**
     * Unlike togglePanels, which trusts its argument, refresh re-reads the editor's selection
     * before applying it.
     */
    public void refresh() {
        updatePanelVisibility();
    }

    // Static accessors the listeners of this package call.
    public static void forwardOptionClick(TextTab f, option_ui a0, View a1) {
        // Takes the same path as a click on the widget.
        f.runOptionAction(a0, a1);
    }

    /**
     * Repeats the non-group branch of the tab listener. The more and back tabs are not
     * special-cased, and f.tabRow must be set.
     */
    public static void forwardInitViewsTabClick(TextTab f, EditorTab tab) {
        if (f.editorActivity == null) return;
        f.tabRow.setSelectedId(tab.id);
        f.editorActivity.doActionFor(tab.id, EditorActivity.ComponentType.TEXT, null);
    }
}
