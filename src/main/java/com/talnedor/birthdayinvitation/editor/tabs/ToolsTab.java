/*
 * Fragment showing the QR, barcode and link tool buttons. Clicks arrive through
 * ToolsTabClickListener at the static entry points, which call into the hosting EditorActivity.
 * Pro badges on the QR and barcode buttons are hidden when the ad-free check passes. That check is
 * repeated on every resume, so a change made elsewhere shows up when the tab returns.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import app.ui.UiUtils;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

import app.res.LayoutIds;
import app.res.ViewIds;

public class ToolsTab extends Fragment {

    /**
     * Null before onCreateView and after onDestroyView; refreshProBadges checks it, so a resume
     * without a view does nothing.
     */
    private View rootView;

    // Entry points used by ToolsTabClickListener.
    public static void onBarcodeToolClick(ToolsTab tab, View view) {
        // true selects the barcode variant of the shared code tool; the QR entry passes false.
        tab.openTool(true);
    }

    public static void onQrToolClick(ToolsTab tab, View view) {
        tab.openTool(false);
    }

    public static void onLinkToolClick(ToolsTab tab, View view) {
        tab.openLinkTool();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_tools_tab, container, false);

        option_ui uiQr = rootView.findViewById(ViewIds.ui_tool_qr);
        option_ui uiBarcode = rootView.findViewById(ViewIds.ui_tool_barcode);
        option_ui uiLink = rootView.findViewById(ViewIds.ui_tool_link);

        // Codes must match ToolsTabClickListener: 0 is QR, 1 is barcode, 2 is link. Buttons
        // missing from the layout are skipped.
        if (uiQr != null) uiQr.setActionEvent(new ToolsTabClickListener(this, 0));
        if (uiBarcode != null) uiBarcode.setActionEvent(new ToolsTabClickListener(this, 1));
        if (uiLink != null) uiLink.setActionEvent(new ToolsTabClickListener(this, 2));

        refreshProBadges();

        return rootView;
    }

    private void refreshProBadges() {
        if (rootView == null || getContext() == null) return;
        boolean adFree = UiUtils.refreshAdFreeState(getContext());
        android.widget.ImageView badgeQr = rootView.findViewById(ViewIds.tool_qr_badge);
        android.widget.ImageView badgeBarcode = rootView.findViewById(ViewIds.tool_barcode_badge);
        if (badgeQr != null) badgeQr.setVisibility(adFree ? android.view.View.GONE : android.view.View.VISIBLE);
        if (badgeBarcode != null) badgeBarcode.setVisibility(adFree ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshProBadges();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void openTool(boolean barcode) {
        // Stops clicks that arrive after the fragment is detached from reaching a missing
        // activity.
        if (!isAdded()) return;
        EditorActivity activity = (EditorActivity) getActivity();
        if (activity != null) {
            activity.openCodeTool(barcode);
        }
    }

    private void openLinkTool() {
        if (!isAdded()) return;
        EditorActivity activity = (EditorActivity) getActivity();
        if (activity != null) {
            activity.showAddLinkSticker();
        }
    }
}
