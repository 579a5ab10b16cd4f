/*
 * Shows the multi-selection toolbar, made of a count label and five buttons (Done, Select All,
 * Duplicate, Merge, Delete) looked up by id in the inflated layout. Each button that is found gets
 * a MultiSelectClickListener tagged 0 to 4 in that order. The static perform...Click methods route
 * to private handlers, which forward to the hosting EditorActivity. Done leaves multi-select mode,
 * and the other four call doActionFor with an EditorTabs constant. updateCount sets the count text
 * and enables buttons according to how many elements are selected.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabs;

import app.res.LayoutIds;
import app.res.ViewIds;

public class MultiSelectFragment extends Fragment {

    public static final String TAG = "MultiSelectFragment";

    private EditMarker callback;

    /**
     * Each of these stays null if its id is not in the layout; every use checks for null first.
     */
    private LinearLayout btnDone, btnSelectAll, btnDuplicate, btnMerge, btnDelete;
    private TextView tvCount;

    public static MultiSelectFragment newInstance() {
        return new MultiSelectFragment();
    }

    // Entry points for the button click listeners
    public static void performDeleteClick(MultiSelectFragment fragment, View v) {
        fragment.onDeleteClicked(v);
    }

    public static void performDoneClick(MultiSelectFragment fragment, View v) {
        fragment.onDoneClicked(v);
    }

    public static void performSelectAllClick(MultiSelectFragment fragment, View v) {
        fragment.onSelectAllClicked(v);
    }

    public static void performDuplicateClick(MultiSelectFragment fragment, View v) {
        fragment.onDuplicateClicked(v);
    }

    public static void performMergeClick(MultiSelectFragment fragment, View v) {
        fragment.onMergeClicked(v);
    }

    public void setCallback(EditMarker callback) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
        return inflater
                .inflate(LayoutIds.fragment_multi_select,
                        container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        btnDone = rootView.findViewById(ViewIds.btnMultiDone);

        tvCount = rootView.findViewById(ViewIds.tvMultiSelectCount);

        btnSelectAll = rootView.findViewById(ViewIds.btnMultiSelectAll);
        btnDuplicate = rootView.findViewById(ViewIds.btnMultiDuplicate);
        btnMerge = rootView.findViewById(ViewIds.btnMultiMerge);
        btnDelete = rootView.findViewById(ViewIds.btnMultiDelete);

        // A button missing from the layout gets no listener and is skipped here and in
        // setButtonEnabled.
        if (btnDone != null) {
            btnDone.setOnClickListener(new MultiSelectClickListener(this, 0));
        }

        if (btnSelectAll != null) {
            btnSelectAll.setOnClickListener(new MultiSelectClickListener(this, 1));
        }

        if (btnDuplicate != null) {
            btnDuplicate.setOnClickListener(new MultiSelectClickListener(this, 2));
        }

        if (btnMerge != null) {
            btnMerge.setOnClickListener(new MultiSelectClickListener(this, 3));
        }

        if (btnDelete != null) {
            btnDelete.setOnClickListener(new MultiSelectClickListener(this, 4));
        }

        // Starts at zero, so Delete, Duplicate and Merge are disabled until a count is reported.
        updateCount(0);
    }


    public void updateCount(int count) {

        // Calls that arrive while the fragment has no view or is not added are ignored; the next
        // call after the view exists sets the state.
        if (!isAdded() || getView() == null) return;

        if (tvCount != null) {
            tvCount.setText(count + " selected");
        }

        // Delete and Duplicate need at least one element; for example, count 1 enables both but
        // leaves Merge disabled.
        setButtonEnabled(btnDelete, count > 0);
        setButtonEnabled(btnDuplicate, count > 0);
        // Merge needs at least two selected elements
        setButtonEnabled(btnMerge, count >= 2);
    }

    /**
     * Besides blocking clicks, the children are dimmed to 0.38 alpha so the disabled state is
     * visible; the button's own alpha is not changed.
     */
    private void setButtonEnabled(LinearLayout btn, boolean enabled) {

        if (btn == null) return;

        btn.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.38f;

        for (int i = 0; i < btn.getChildCount(); i++) {
            btn.getChildAt(i).setAlpha(alpha);
        }
    }

    /**
     * requireActivity throws if the fragment is not attached, and the cast requires the host to be
     * EditorActivity; the same holds for the handlers below.
     */
    private void onDoneClicked(View v) {
        ((EditorActivity) requireActivity()).exitMultiSelectMode();
    }

    private void onSelectAllClicked(View v) {
        ((EditorActivity) requireActivity()).doActionFor(EditorTabs.MS_SELECT_ALL);
    }

    private void onDuplicateClicked(View v) {
        ((EditorActivity) requireActivity()).doActionFor(EditorTabs.MS_DUPLICATE);
    }

    private void onMergeClicked(View v) {
        ((EditorActivity) requireActivity()).doActionFor(EditorTabs.MS_MERGE);
    }

    private void onDeleteClicked(View v) {
        ((EditorActivity) requireActivity()).doActionFor(EditorTabs.MS_DELETE);
    }
}
