package com.talnedor.birthdayinvitation.editor.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.actions.DispatchClickListener;
import app.seldara.CallbackRouter;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

/**
 * Editor tab fragment for frames. Shows the frame_unselected panel when no
 * frame is selected and the frame_selected panel with the frame tab row
 * otherwise.
 */
public class FrameTab extends Fragment {

    private static final String TAG = "FrameTab";

    private EditorTabRow tabRow;
    private View rootView;

    // Instance state key for tracking frame selection state
    private static final String STATE_IS_SELECTED = "is_frame_selected";

    // Whether a frame is currently selected
    private boolean isFrameCurrentlySelected = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FrameTab() {}

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore frame selection state from saved instance
        if (savedInstanceState != null) {
            // Restored here as well as in onCreateView, so the saved value is in place before any
            // view exists.
            isFrameCurrentlySelected = savedInstanceState.getBoolean(STATE_IS_SELECTED, false);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(LayoutIds.fragment_frame_tab, container, false);

        // Add click listeners to frame_unselected buttons
        addClickListenersTo((ViewGroup) rootView.findViewById(ViewIds.frame_unselected));

        // Must run after rootView is assigned, since setupTabRow looks the row up in it.
        setupTabRow();

        // Determine frame selection state:
        // - If saved instance state exists, use it (restoration case)
        // - Otherwise, ask the editor view whether a frame is selected
        if (saved != null) {
            // When restoring, the saved flag takes precedence over asking the editor.
            isFrameCurrentlySelected = saved.getBoolean(STATE_IS_SELECTED, false);
        } else {
            EditorActivity activity = (EditorActivity) getActivity();
            // A missing activity or editor view counts as "no frame selected". The cast assumes
            // the host is an EditorActivity.
            isFrameCurrentlySelected = activity != null && activity.getEditorView() != null
                && activity.getEditorView().getSelectedFrame() != null;
        }

        // Set initial panel visibility
        togglePanels(isFrameCurrentlySelected);

        return rootView;
    }

    /**
     * Recursively add click handlers to all option_ui children in the view hierarchy.
     */
    public void addClickListenersTo(ViewGroup parent) {
        // A layout without frame_unselected is simply skipped.
        if (parent == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // An option_ui is wired but not searched further, so only the outermost option_ui in a
            // branch gets a listener.
            if (child instanceof option_ui) {
                final option_ui option = (option_ui) child;
                option.setActionEvent(new DispatchClickListener(this, 7, option));
            } else if (child instanceof ViewGroup) {
                // Recursively process nested ViewGroups
                addClickListenersTo((ViewGroup) child);
            }
        }
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Once tabRow is null, setTabSelection and clearTabSelection become no-ops until the view
        // is created again.
        if (tabRow != null) { tabRow.clear(); tabRow = null; }
        // With rootView null, togglePanels only records the flag.
        rootView = null;
    }

    // ---------------------------------------------------------------- panel toggle

    /**
     * Toggle between frame_unselected and frame_selected panels based on frame selection.
     *
     * @param hasSelection true to show frame_selected panel, false to show frame_unselected panel
     */
    public void togglePanels(boolean hasSelection) {
        // Recorded before the view check, so onSaveInstanceState keeps the latest value even when
        // no view exists.
        isFrameCurrentlySelected = hasSelection;
        if (rootView == null) return;
        if (tabRow != null) tabRow.submit(frameTabs());

        View frameUnselected = rootView.findViewById(ViewIds.frame_unselected);
        View frameSelected = rootView.findViewById(ViewIds.frame_selected);

        if (frameUnselected != null) {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space. When both
            // panels exist, exactly one is shown.
            frameUnselected.setVisibility(hasSelection ? View.GONE : View.VISIBLE);
        }

        if (frameSelected != null) {
            frameSelected.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
        }
    }

    public void clearTabSelection() {
        // -1 matches no id in forFrame(), so no tab stays highlighted.
        if (tabRow != null) tabRow.setSelectedId(-1);
    }

    // ---------------------------------------------------------------- wiring

    private void setupTabRow() {
        LinearLayout row = rootView.findViewById(ViewIds.editorTabRow);
        // Without the row, tabRow stays null and the later null checks skip it.
        if (row == null) return;
        tabRow = new EditorTabRow(row);
        tabRow.setOnTabClickListener(new CallbackRouter(6, this));
        // Submits a fresh frame list on every view creation.
        tabRow.submit(frameTabs());
    }

    /** The photo tools (Replace, Fit, Fill, Remove) once the selected frame holds a photo, else the frame tools. */
    private java.util.List<EditorTab> frameTabs() {
        EditorActivity activity = (EditorActivity) getActivity();
        app.editor.element.ImageLayer frame = activity != null && activity.getEditorView() != null
                ? activity.getEditorView().getSelectedFrame() : null;
        return frame != null && frame.sticker != null ? EditorTabs.forFrameContent() : EditorTabs.forFrame();
    }

    public static void handleTabSelected(FrameTab frameTab, EditorTab id) {
        EditorActivity activity = (EditorActivity) frameTab.getActivity();
        if (activity == null) return;
        // More swaps the row for the more group; its back arrow brings the frame tools again.
        if (id.id == EditorTabs.GROUP_MORE || id.id == EditorTabs.GROUP_BACK) {
            frameTab.tabRow.submit(id.id == EditorTabs.GROUP_MORE ? EditorTabs.moreGroup() : frameTab.frameTabs());
            return;
        }
        // Requires the view to exist, since tabRow is set in onCreateView and cleared in
        // onDestroyView.
        frameTab.tabRow.setSelectedId(id.id);
        activity.doActionFor(id.id, EditorActivity.ComponentType.FRAME, null);
    }

    public static void handleOptionClick(FrameTab frameTab, option_ui view, View clickedView) {
        EditorActivity activity = (EditorActivity) frameTab.getActivity();
        if (activity != null) {
            // The option's own actionDo is the action id; clickedView plays no part.
            activity.doActionFor(view.actionDo, EditorActivity.ComponentType.FRAME, null);
        }
    }

    public void setTabSelection(int actionId) {
        if (tabRow != null) tabRow.setSelectedId(actionId);
    }

    // ---------------------------------------------------------------- state management

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_SELECTED, isFrameCurrentlySelected);
    }
}
