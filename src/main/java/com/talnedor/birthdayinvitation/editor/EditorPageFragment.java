/*
 * Hosts one editor page. The page id travels through the fragment arguments, and the inflated view
 * tree is stripped of state saving and given fresh view ids. Its key views are cached in public
 * fields for the hosting activity. When the activity implements PageFragmentCallback, it is told
 * that the page is ready once the views are cached, and that the view is going away before the
 * superclass tears it down. The watermark overlay follows the billing ad-free flag.
 */
package com.talnedor.birthdayinvitation.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;
import com.talnedor.birthdayinvitation.view.ZoomLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public class EditorPageFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same string for the id to
     * survive recreation.
     */
    private static final String ARG_PAGE_ID = "page_id";

    /**
     * Stays 0 when no arguments were set or the key is absent; it is read in onCreate, so it is
     * valid before any view callback.
     */
    public long pageId;

    // Layout references
    public ZoomLayout zoomLayout;
    public FrameLayout workingArea;
    public View clickView;
    public View pageMainView;
    public BackgroundImageHolder backgroundHolder;
    public LogoEditorView logoEditorView;
    public View cardWatermarkView;

    /**
     * Disable state save on a view and its entire descendant tree.
     */
    public static void disableSaveState(View v) {
        // Turning off both flags stops the view from saving its own state and from taking part in
        // its parent's save and restore dispatch.
        v.setSaveEnabled(false);
        v.setSaveFromParentEnabled(false);
        // The recursion covers the tree as it exists at call time; children added later keep the
        // default save behaviour.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                disableSaveState(vg.getChildAt(i));
            }
        }
    }

    /**
     * Arguments are used instead of a constructor parameter so the id is restored when the system
     * recreates the fragment.
     */
    public static EditorPageFragment newInstance(long pageId) {
        EditorPageFragment fragment = new EditorPageFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageId = getArguments().getLong(ARG_PAGE_ID, 0);
        }
    }

    /**
     * attachToRoot is false because the FragmentManager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_editor_page, container, false);
    }

    @Override
    public void onDestroyView() {
        // The callback runs while the cached view fields are still set; any exception it throws is
        // swallowed so that super.onDestroyView always runs.
        if (getActivity() instanceof PageFragmentCallback) {
            try {
                ((PageFragmentCallback) getActivity()).onPageFragmentDestroying(this, pageId);
            } catch (Exception ignored) {
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Disable view state save for the whole page view tree.
        disableSaveState(view);

        // Cache view references
        clickView = view.findViewById(ViewIds.clickView);
        pageMainView = view.findViewById(ViewIds.pageMainView);
        zoomLayout = view.findViewById(ViewIds.zoom_widget);
        workingArea = view.findViewById(ViewIds.workingArea);
        backgroundHolder = view.findViewById(ViewIds.bg_holder);
        logoEditorView = view.findViewById(ViewIds.logoEditorView);
        // All lookups must happen before the re-id step below, because afterwards findViewById
        // with these ViewIds no longer finds these views and the cached fields are the only
        // handle. bg_composite is re-id'd but not kept in a field.
        View bgComposite = view.findViewById(ViewIds.bg_composite);

        // Give each of these views a freshly generated unique ID.
        if (zoomLayout != null) zoomLayout.setId(View.generateViewId());
        if (workingArea != null) workingArea.setId(View.generateViewId());
        if (bgComposite  != null) bgComposite.setId(View.generateViewId());
        if (backgroundHolder != null) backgroundHolder.setId(View.generateViewId());
        if (logoEditorView != null) logoEditorView.setId(View.generateViewId());

        // Card watermark overlay — shown for free users, hidden for ad-free users.
        cardWatermarkView = view.findViewById(ViewIds.cardWatermark);
        View btnCardWatermarkClose = view.findViewById(ViewIds.btnCardWatermarkClose);
        if (btnCardWatermarkClose != null) {
            // Closing the overlay is delegated to the activity's back handling rather than hiding
            // the view here.
            btnCardWatermarkClose.setOnClickListener(v -> getActivity().onBackPressed());
        }
        // This is called once per view creation; a later billing change needs an outside call to
        // updateWatermarkVisibility.
        updateWatermarkVisibility();

        // Notify Activity that this fragment is ready
        if (getActivity() instanceof PageFragmentCallback) {
            ((PageFragmentCallback) getActivity()).onPageFragmentReady(this, pageId);
        }
    }

    public void updateWatermarkVisibility() {
        // This is a no-op before onViewCreated has run, or when the layout has no watermark view.
        if (cardWatermarkView == null) return;
        boolean isAdFree = false;
        // requireContext throws when the fragment is detached; the catch then leaves isAdFree
        // false, so the watermark is shown.
        try {
            isAdFree = com.talnedor.birthdayinvitation.inapp.BillingManager
                    .getInstance(requireContext()).isAdFree();
        } catch (Exception ignored) {
            // Fall back to showing the watermark
        }
        cardWatermarkView.setVisibility(isAdFree ? View.GONE : View.VISIBLE);
    }
    /**
     * Whether this page hosts a LogoEditorView.
     */
    public boolean hasLogoEditor() {
        return logoEditorView != null;
    }
}
