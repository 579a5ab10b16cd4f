/*
 * Background-options tab: it inflates the background controls layout and gives every option_ui
 * found under the bg_controls panel a click action that reports to the hosting EditorActivity with
 * component type BG. The panel is searched once, when the view is created. toggleCropButton lets
 * callers switch the crop option on or off while the view exists. Because rootView is cleared in
 * onDestroyView, such calls made before creation or after destruction do nothing.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

import app.res.LayoutIds;
import app.res.ViewIds;

public class BgTab extends Fragment
{
    private View rootView;

    // ===================== Helpers =====================

    private void attachClickListenersToPanel(ViewGroup panel)
    {
        if (panel == null) return;
        // Depth-first walk: an option_ui child gets a listener and its own children are not
        // searched, while any other ViewGroup is descended into.
        for (int i = 0; i < panel.getChildCount(); i++)
        {
            View v = panel.getChildAt(i);
            if (v instanceof option_ui)
            {
                attachOptionClickListener((option_ui) v);
            }
            else if (v instanceof ViewGroup)
            {
                attachClickListenersToPanel((ViewGroup) v);
            }
        }
    }

    private void attachOptionClickListener(option_ui optionUi)
    {
        // The lambda captures optionUi, so the handler receives the option itself together with
        // the clicked view.
        optionUi.setActionEvent(v -> handleOptionClick(optionUi, v));

    }

    // ===================== Lifecycle =====================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutIds.fragment_bg_tab, container, false);
        initializeViews();
        setupClickListeners();
        return rootView;
    }

    // ===================== Setup =====================

    private void initializeViews()
    {

        ViewGroup bgPanels = rootView.findViewById(ViewIds.bg_controls);
        if (bgPanels != null)
        {
            attachClickListenersToPanel(bgPanels);
        }
    }

    private void setupClickListeners()
    {
        // No explicit click listeners here; each option attaches its own
    }



    // ===================== Click handling =====================

    public void handleOptionClick(option_ui option, View childView)
    {
        // A click that arrives after the fragment is detached, has no activity, or has lost its
        // view is dropped.
        if (!isAdded()) return;
        EditorActivity ed = (EditorActivity) getActivity();
        if (ed == null) return;

        View root = getView();
        if (root == null) return;
        // Only the option's actionDo is passed on; the third argument is always null from this
        // tab.
        ed.doActionFor(option.actionDo, EditorActivity.ComponentType.BG, null);

    }

    // ===================== Public API =====================

    public void toggleCropButton(boolean enable)
    {
        // Before onCreateView or after onDestroyView there is no view to update, so the request is
        // ignored.
        if (rootView == null) return;
        option_ui cropBtn = rootView.findViewById(ViewIds.ui_bg_crop);
        if (cropBtn != null)
        {
            cropBtn.setClickEnabled(enable);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the reference stops the fragment holding the destroyed view hierarchy and makes
        // toggleCropButton a no-op until the next onCreateView.
        rootView = null;
    }
}
