/*
 * Hosts the editor's tab bar and a five-page pager of option panels (text, sticker, frame,
 * background, tools), and turns each tap either into a page switch or into an action on the host
 * EditorActivity. onCreateView builds the pager, wires the tab views and marks the starting tab.
 * Two page-change listeners then hide every panel view except the current one, underline its tab
 * and refresh its panel from the editor's selection. The editor pushes selection changes in
 * through the inform* methods, which update the cached tab fragments and record pending flags for
 * when the editor view cannot be queried. Page indices 0 to 4 mean the same tab in the pager, in
 * tabButtons and in the numbers passed to onContentTabEngaged.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.ui.UiUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

import java.util.ArrayList;
import java.util.List;

public class ControlsHolder extends Fragment implements View.OnClickListener {
    private noScrollPager pager;
    private TabsAdapter pageAdapter;
    /**
     * Cached child fragments. onDestroyView nulls them, so every method that uses them first looks
     * them up again in the child fragment manager.
     */
    private TextTab textTab;
    private StickerTab stickerTab;
    private FrameTab frameTab;
    private BgTab bgTab;
    private List<Fragment> tabFragments;
    /**
     * Holds the buttons in pager order, so that an index from the pager, onClick or switchToTab
     * selects the matching button; entries may be null if a layout lacks that button.
     */
    private ArrayList<ImageButton> tabButtons;
    private ImageButton textButton, stickerButton, bgButton, frameButton, importButton;
    private TextView contentPickerTitle;
    private View contentPickerHeader;
    private TextView textLabel, stickerLabel, bgLabel, frameLabel, importLabel;
    private View textTabLayout, stickerTabLayout, bgTabLayout, frameTabLayout, shapeTabLayout;
    private View mainToolBar;
    private View pagesTabLayout, imageTabLayout;
    private ImageButton pagesTabButton, imageTabButton;
    private TextView pagesCountBadge;
    private View lanreZoTabLayout, toolsTabLayout;
    private ImageButton lanreZoTabButton, toolsTabButton;
    private ImageView lanreZoProBadge, toolsProBadge;
    private ToolsTab toolsTab;
    private int selectedColor, unselectedColor;
    /**
     * Only recorded by setBarModeForSelection and reported by isBarShowingSelection; nothing in
     * this class reads it.
     */
    private boolean barShowsSelection = false;
    /**
     * Starts at -1 so that no real page equals it until onCreateView stores the starting tab; the
     * page listener uses it to skip repeat selections.
     */
    private int currentTab = -1;
    private EditorActivity callback;
    /**
     * Kept as one instance so onDestroyView can cancel both posted runs with a single
     * removeCallbacks.
     */
    private final Runnable offscreenVisibilityPass = new Runnable() {
        @Override
        public void run() {
            runOffscreenVisibilityPass();
        }
    };

    /**
     * Tri-state: null means no pending news, and true or false is the last selection state the
     * editor reported. The on*TabSelected methods fall back to these only when the editor view is
     * unavailable, and then reset them.
     */
    private Boolean pendingTextSelected = null;
    private Boolean pendingStickerSelected = null;
    private Boolean pendingFrameSelected = null;
    /**
     * Only meaningful while pendingStickerSelected is non-null; onStickerTabSelected ignores it
     * otherwise.
     */
    private int pendingStickerType = StickerTab.SHAPE_TYPE_STICKER;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int selTab = 0;
        // Must be 0 to 4, because tabButtons.get(selTab) below throws for any other index.
        if (getArguments() != null) selTab = getArguments().getInt("currTab", 0);

        View view = inflater.inflate(LayoutIds.fragment_controls_holder, container, false);

        // Both colors are read once here and used by underLineTab to tint the labels of the
        // selected and unselected tabs.
        selectedColor = com.bumptech.glide.g_2.h(requireContext(), ColorResources.crop_selected_color);
        unselectedColor = com.bumptech.glide.g_2.h(requireContext(), ColorResources.titlecolorbtn);

        pager = view.findViewById(ViewIds.viewpager);
        tabFragments = getFragments();
        pageAdapter = new TabsAdapter(getChildFragmentManager(), tabFragments);
        pager.setAdapter(pageAdapter);
        pager.setOffscreenPageLimit(1);

        // Set before any listener is added, so the starting page fires no onPageSelected callback;
        // currentTab is assigned by hand below instead.
        pager.setCurrentItem(selTab, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                applyOffscreenTabVisibility(position);
            }
        });
        // The pass skips fragments that have no view yet, so it runs once right after layout and
        // again 600 ms later to hide panel views created after the first run.
        pager.post(offscreenVisibilityPass);
        pager.postDelayed(offscreenVisibilityPass, 600);

        initializeViews(view);
        initTabsLogic();
        underLineTab(tabButtons.get(selTab));
        // Set only after the listeners exist, so the listener's equality check will not swallow
        // the first real page change.
        currentTab = selTab;

        return view;
    }

    void runOffscreenVisibilityPass() {
        if (pager != null) {
            applyOffscreenTabVisibility(pager.getCurrentItem());
        }
    }

    /**
     * Makes only the chosen page's view visible and sets every other existing panel view to GONE,
     * so panels the pager keeps alive offscreen take no space. Example: selectedIndex 1 shows the
     * sticker panel and hides text, frame, background and tools if their views exist.
     */
    private void applyOffscreenTabVisibility(int selectedIndex) {
        if (tabFragments == null) return;
        for (int i = 0; i < tabFragments.size(); i++) {
            Fragment fragment = tabFragments.get(i);
            View v = fragment != null ? fragment.getView() : null;
            if (v == null) continue;
            v.setVisibility(i == selectedIndex ? View.VISIBLE : View.GONE);
        }
    }

    private void initTabsLogic() {

        // Tab layouts are wired instead of the bare buttons, so a tap on the icon or its label
        // does the same thing.
        textTabLayout.setOnClickListener(v -> onTextTabClick(v));
        stickerTabLayout.setOnClickListener(v -> onStickerTabClick(v));
        bgTabLayout.setOnClickListener(v -> onBgTabClick(v));
        if (frameTabLayout != null) {
            frameTabLayout.setOnClickListener(v -> onFrameTabClick(v));
        }

        if (shapeTabLayout != null) {
            shapeTabLayout.setOnClickListener(v -> onImportTabClick(v));
        }
        if (pagesTabLayout != null) {
            pagesTabLayout.setOnClickListener(v -> onPagesTabClick(v));
        }
        if (imageTabLayout != null) {
            imageTabLayout.setOnClickListener(v -> onImageTabClick(v));
        }
        // Runs before setBarModeForSelection(false, false), which starts the bar in toolbar mode
        // with the pager and picker header hidden.
        refreshPageCount();
        setBarModeForSelection(false, false);
        if (lanreZoTabLayout != null) {
            lanreZoTabLayout.setOnClickListener(v -> onLanreZoTabClick(v));
        }
        if (toolsTabLayout != null) {
            toolsTabLayout.setOnClickListener(v -> onToolsTabClick(v));
        }

        // Second listener, added after the one in onCreateView, so panel visibility is applied
        // before the tab is underlined and refreshed.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards against reruns when the current tab is selected again, so the panel is
                // not toggled twice for one change.
                if (currentTab == position) return;
                currentTab = position;
                if (tabButtons != null && position < tabButtons.size()) {
                    underLineTab(tabButtons.get(position));
                }
                // Only pages 0 to 3 have handlers; choosing the tools page (4) only underlines its
                // button. The background handler is empty.
                if (position == 0) {
                    onTextTabSelected();
                } else if (position == 1) {
                    onStickerTabSelected();
                } else if (position == 2) {
                    onFrameTabSelected();
                } else if (position == 3) {
                    onBackgroundTabSelected();
                }
            }
        });
    }

    private void initializeViews(View view) {
        contentPickerHeader = view.findViewById(ViewIds.contentPickerHeader);
        contentPickerTitle = view.findViewById(ViewIds.contentPickerTitle);
        View btnClose = view.findViewById(ViewIds.btnContentPickerClose);
        if (btnClose != null) btnClose.setOnClickListener(v -> onContentCloseClick(v));

        textButton = view.findViewById(ViewIds.textTabButton);
        stickerButton = view.findViewById(ViewIds.stickerTabButton);
        bgButton = view.findViewById(ViewIds.bgTabButton);
        frameButton = view.findViewById(ViewIds.frameTabButton);
        importButton = view.findViewById(ViewIds.importTabButton);
        textLabel = view.findViewById(ViewIds.textLabel);
        stickerLabel = view.findViewById(ViewIds.stickerLabel);
        bgLabel = view.findViewById(ViewIds.bgLabel);
        frameLabel = view.findViewById(ViewIds.frameLabel);
        importLabel = view.findViewById(ViewIds.importLabel);
        textTabLayout = view.findViewById(ViewIds.textTabLayout);
        stickerTabLayout = view.findViewById(ViewIds.stickerTabLayout);
        bgTabLayout = view.findViewById(ViewIds.bgTabLayout);
        frameTabLayout = view.findViewById(ViewIds.frameTabLayout);
        shapeTabLayout = view.findViewById(ViewIds.shapeTabLayout);
        mainToolBar = view.findViewById(ViewIds.mainToolBar);

        pagesTabLayout = view.findViewById(ViewIds.pagesTabLayout);
        imageTabLayout = view.findViewById(ViewIds.imageTabLayout);
        pagesTabButton = view.findViewById(ViewIds.pagesTabButton);
        imageTabButton = view.findViewById(ViewIds.imageTabButton);
        pagesCountBadge = view.findViewById(ViewIds.pagesCountBadge);

        lanreZoTabLayout = view.findViewById(ViewIds.lanreZoTabLayout);
        toolsTabLayout = view.findViewById(ViewIds.toolsTabLayout);
        lanreZoTabButton = view.findViewById(ViewIds.lanreZoTabButton);
        toolsTabButton = view.findViewById(ViewIds.toolsTabButton);
        lanreZoProBadge = view.findViewById(ViewIds.lanreZoProBadge);
        toolsProBadge = view.findViewById(ViewIds.toolsProBadge);

        // List order must match the fragment order in getFragments: 0 text, 1 sticker, 2 frame, 3
        // background, 4 tools.
        tabButtons = new ArrayList<>(5);
        tabButtons.add(textButton);
        tabButtons.add(stickerButton);
        tabButtons.add(frameButton);
        tabButtons.add(bgButton);     // position 3 = editor background
        tabButtons.add(toolsTabButton); // position 4 = Tools
    }

    /**
     * Tools always opens its page; the press animation and the picker title are applied before the
     * switch.
     */
    void onToolsTabClick(View v) {
        if (toolsTabButton != null) pressEffect(toolsTabButton);
        if (contentPickerTitle != null) contentPickerTitle.setText(StringIds.tools);
        if (callback != null) callback.onContentTabEngaged(4);
        if (currentTab != 4) {
            pager.setCurrentItem(4, false);
        }
    }

    private Fragment wrapTextTab(TextTab tab) {
        return tab;
    }

    private Fragment wrapStickerTab(StickerTab tab) {
        return tab;
    }

    /**
     * Each fragment is reused if the child fragment manager already holds one of that class, which
     * happens when the view is rebuilt while the fragment manager keeps its children, so the
     * adapter does not end up with two fragments for one tab.
     */
    private List<Fragment> getFragments() {
        ArrayList<Fragment> list = new ArrayList(4);
        textTab = existingOr(TextTab.class, new TextTab());
        stickerTab = existingOr(StickerTab.class, new StickerTab());
        frameTab = existingOr(FrameTab.class, new FrameTab());
        bgTab = existingOr(BgTab.class, new BgTab());
        toolsTab = existingOr(ToolsTab.class, new ToolsTab());

        list.add(wrapTextTab(textTab));
        list.add(wrapStickerTab(stickerTab));
        list.add(frameTab);
        list.add(bgTab);
        list.add(toolsTab);

        return list;
    }

    /**
     * Returns the first attached fragment of the given class, or fresh if there is none. The fresh
     * instance is built by the caller in every case and simply dropped when an existing one is
     * found.
     */
    private <T extends Fragment> T existingOr(Class<T> type, T fresh) {
        for (Fragment f : getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return fresh;
    }

    /**
     * With nothing selected in the editor, a tap on the text tab asks the activity to add a text
     * element and stays on the current page; the text panel opens only while some element is
     * selected.
     */
    void onTextTabClick(View v) {

        if (callback != null && callback.getEditorView() != null
                && callback.getEditorView().getSelectedElement() == null) {
            callback.doActionFor(1,
                    EditorActivity.ComponentType.TEXT, null);
            return;
        }

        if (callback != null) callback.onContentTabEngaged(0);
        if (currentTab != 0)
            pager.setCurrentItem(0, false);
    }

    void onStickerTabClick(View v) {
        if (contentPickerTitle != null) contentPickerTitle.setText(StringIds.graphics);
        if (callback != null) callback.onContentTabEngaged(1);
        // Choosing the page that is already current fires no page callback, so the panel is
        // refreshed directly in that case.
        if (currentTab != 1)
            pager.setCurrentItem(1, false);
        else onStickerTabSelected();
    }

    void onBgTabClick(View v) {
        if (callback != null) callback.onContentTabEngaged(3);
        if (currentTab != 3)
        pager.setCurrentItem(3, false);
    }

    /**
     * Opens the frame panel only while a frame is selected; otherwise the tap animates the button
     * and asks the activity to show the add-frame dialog.
     */
    void onFrameTabClick(View v) {
        if (callback != null && callback.getEditorView() != null
                && callback.getEditorView().getSelectedFrame() != null) {
            callback.onContentTabEngaged(2);
            if (currentTab != 2)
                pager.setCurrentItem(2, false);
            return;
        }
        if (frameButton != null) pressEffect(frameButton);
        if (callback != null) callback.showAddFrameDialog();
    }

    /**
     * Despite the shape layout wiring, this animates the import button and calls the activity's
     * openShape.
     */
    void onImportTabClick(View v) {
        if (importButton != null) pressEffect(importButton);
        if (callback != null) callback.openShape();
    }

    void onPagesTabClick(View v) {
        if (pagesTabButton != null) pressEffect(pagesTabButton);
        if (callback != null) callback.openPageManagerPublic();
    }

    void onImageTabClick(View v) {
        if (imageTabButton != null) pressEffect(imageTabButton);
        if (callback != null) callback.openGalleryPickerPublic();
    }

    void onLanreZoTabClick(View v) {
        if (lanreZoTabButton != null) pressEffect(lanreZoTabButton);
        if (callback != null) callback.openLanreZoPanel();
    }

    void onContentCloseClick(View v) {
        if (callback != null) callback.closeContentTab();
    }

    private void onEffectsTabSelected() {
    }

    private void onImportTabSelected() {
    }

    private void onFrameTabSelected() {
        if (frameTab == null && isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments())
                if (f instanceof FrameTab) {
                    frameTab = (FrameTab) f;
                    break;
                }
        }
        if (frameTab != null) {
            boolean shouldShow = false;
            if (callback != null && callback.getEditorView() != null) {
                shouldShow = callback.getEditorView().getSelectedFrame() != null;
                // With an editor view available, the live frame selection decides the panel and
                // any pending flag is dropped unused.
                frameTab.togglePanels(shouldShow);
            } else {
                // Without a callback or editor view, a null pending flag counts as false, so the
                // panel closes.
                shouldShow = (pendingFrameSelected != null) ? pendingFrameSelected : false;
                frameTab.togglePanels(shouldShow);
            }
            pendingFrameSelected = null;
        }
    }

    private void onBackgroundTabSelected() {
    }

    /**
     * Forwards the mode to the text, sticker and frame tabs only; the background and tools tabs
     * are not told.
     */
    public void selectTabForCurrentElement(int mode) {
        if (textTab != null) textTab.setTabSelection(mode);
        if (stickerTab != null) stickerTab.setTabSelection(mode);
        if (frameTab != null) frameTab.setTabSelection(mode);
    }

    public void clearOptionTabSelection() {
        if (textTab != null) textTab.clearTabSelection();
        if (stickerTab != null) stickerTab.clearTabSelection();
        if (frameTab != null) frameTab.clearTabSelection();
    }

    /**
     * Records the state for later refreshes and applies it now if the text tab can be found. A
     * true value clears any pending sticker or frame state, since only one kind is selected at a
     * time; false leaves the other pending flags untouched.
     */
    public void informTextSelectionChanged(boolean textSelected) {
        pendingTextSelected = textSelected;
        if (textSelected) {
            pendingStickerSelected = false;
            pendingFrameSelected = false;
            pendingStickerType = StickerTab.SHAPE_TYPE_STICKER;
        }

        if (textTab == null && isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments())
                if (f instanceof TextTab) {
                    textTab = (TextTab) f;
                    break;
                }
        }
        if (textTab != null) textTab.togglePanels(textSelected);
    }

    /**
     * Like informTextSelectionChanged, but it also stores the shape type, which stays stored even
     * when stickerSelected is false.
     */
    public void informStickerSelectionChanged(boolean stickerSelected, int shapeType) {
        pendingStickerSelected = stickerSelected;
        pendingStickerType = shapeType;
        if (stickerSelected) pendingTextSelected = false;
        if (stickerSelected) pendingFrameSelected = false;

        if (stickerTab == null && isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments())
                if (f instanceof StickerTab) {
                    stickerTab = (StickerTab) f;
                    break;
                }
        }

        if (stickerTab != null) {
            stickerTab.togglePanels(stickerSelected, shapeType);
        }
    }

    public void informFrameSelectionChanged(boolean frameSelected) {
        pendingFrameSelected = frameSelected;
        // Selecting a frame also closes the text and sticker panels right away, not only their
        // pending flags.
        if (frameSelected) {
            pendingTextSelected = false;
            pendingStickerSelected = false;
            pendingStickerType = StickerTab.SHAPE_TYPE_STICKER;

            if (textTab != null) textTab.togglePanels(false);
            if (stickerTab != null) stickerTab.togglePanels(false, StickerTab.SHAPE_TYPE_STICKER);
        }

        if (frameTab == null && isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments())
                if (f instanceof FrameTab) {
                    frameTab = (FrameTab) f;
                    break;
                }
        }
        if (frameTab != null) frameTab.togglePanels(frameSelected);
    }

    /**
     * Shrinks the view to 88% over 80 ms, then resetPressEffect scales it back to full size over
     * 120 ms, about 200 ms in all.
     */
    private void pressEffect(View child) {
        child.animate()
                .scaleX(0.88f)
                .scaleY(0.88f)
                .setDuration(80)
                .withEndAction(
                        () -> resetPressEffect(child))
                .start();
    }

    private static void resetPressEffect(View child) {
        child.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(120)
                .start();
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // Any other host leaves callback null, which turns every action and the editor-selection
        // lookup into a no-op or the pending-flag fallback.
        if (context instanceof EditorActivity) {
            callback = (EditorActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh is posted so it runs after the now-visible view is handled on the main
        // thread; pages 3 and 4 have no refresh.
        if (!hidden && isAdded() && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {onHiddenTabRefresh();}
            });
        }
    }

    void onHiddenTabRefresh() {
        if (currentTab == 0) {
            onTextTabSelected();
        } else if (currentTab == 1) {
            onStickerTabSelected();
        } else if (currentTab == 2) {
            onFrameTabSelected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pro badges and the page count may have changed while the fragment was paused, so both
        // are re-read on every resume.
        refreshProBadges();
        refreshPageCount();
        if (isAdded() && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    onResumeTabRefresh();
                }
            });
        }
    }

    private void refreshProBadges() {
        boolean adFree = false;
        // Any failure reading the ad-free state counts as not ad-free, so both pro badges stay
        // visible.
        try {
            adFree = UiUtils.refreshAdFreeState(requireContext());
        } catch (Exception ignored) {
        }
        if (lanreZoProBadge != null) {
            lanreZoProBadge.setVisibility(adFree ? View.GONE : View.VISIBLE);
        }
        if (toolsProBadge != null) {
            toolsProBadge.setVisibility(adFree ? View.GONE : View.VISIBLE);
        }
    }

    void onResumeTabRefresh() {
        if (currentTab == 0) {
            onTextTabSelected();
        } else if (currentTab == 1) {
            onStickerTabSelected();
        } else if (currentTab == 2) {
            onFrameTabSelected();
        }
    }

    /**
     * Shows the text options only when the editor's selected element has type "text"; any other
     * selection, or none, closes them.
     */
    private void onTextTabSelected() {
        if (textTab == null && isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments())
                if (f instanceof TextTab) { textTab = (TextTab) f; break; }
        }
        if (textTab == null) return;

        boolean shouldShow = false;
        if (callback != null && callback.getEditorView() != null) {
            StickerItem sel = callback.getEditorView().getSelectedElement();
            shouldShow = (sel != null && "text".equals(sel.type));
            textTab.togglePanels(shouldShow);
        } else {
            shouldShow = (pendingTextSelected != null) ? pendingTextSelected : false;
            textTab.togglePanels(shouldShow);
        }
        pendingTextSelected = null;
    }

    private void onStickerTabSelected() {
        if (stickerTab == null && isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments())
                if (f instanceof StickerTab) { stickerTab = (StickerTab) f; break; }
        }
        if (stickerTab == null) return;

        boolean shouldShow = false;
        int shapeType = StickerTab.SHAPE_TYPE_STICKER;
        if (callback != null && callback.getEditorView() != null) {
            StickerItem sel = callback.getEditorView().getSelectedElement();
            // Five element types count as sticker-like: sticker, drawing, bezier, shape and arrow.
            shouldShow = (sel != null) && (
                    sel.type.equals("sticker") ||
                            sel.type.equals("drawing") ||
                            sel.type.equals("bezier") ||
                            sel.type.equals("shape") ||
                            sel.type.equals("arrow")
            );
            if (sel != null) {
                // Maps the type to the panel variant. Example: a selected "arrow" gives shouldShow
                // true and SHAPE_TYPE_ARROW; a selected "text" matches no case, so shouldShow is
                // false and the type stays SHAPE_TYPE_STICKER.
                switch (sel.type) {
                    case "sticker":
                        shapeType = StickerTab.SHAPE_TYPE_STICKER;
                        break;
                    case "bezier":
                        shapeType = StickerTab.SHAPE_TYPE_BEZIER;
                        break;
                    case "arrow":
                        shapeType = StickerTab.SHAPE_TYPE_ARROW;
                        break;
                    case "shape":
                        shapeType = StickerTab.SHAPE_TYPE_SHAPE;
                        break;
                    case "drawing":
                        shapeType = StickerTab.SHAPE_TYPE_DRAWING;
                        break;
                }
            }
            stickerTab.togglePanels(shouldShow, shapeType);
        } else {
            shouldShow = (pendingStickerSelected != null) ? pendingStickerSelected : false;
            // The stored type is used only when a pending flag exists; with none, the panel closes
            // in sticker mode.
            shapeType = (pendingStickerSelected != null) ? pendingStickerType : StickerTab.SHAPE_TYPE_STICKER;
            stickerTab.togglePanels(shouldShow, shapeType);
        }
        // Pending values are consumed by one refresh, so a later refresh with no new news falls
        // back to closed.
        pendingStickerSelected = null;
        pendingStickerType = StickerTab.SHAPE_TYPE_STICKER;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void switchToTab(int index) {
        // pager is checked first, so after onDestroyView, when tabButtons is null too, the call
        // returns without touching it. Valid indices are 0 up to tabButtons.size() - 1, that is 0
        // to 4.
        if (this.pager != null && index >= 0 && index < tabButtons.size() && index != currentTab) {
            this.pager.setCurrentItem(index, false);
        }
    }

    /**
     * Unlike switchToTab, the index is not range-checked here; it goes straight to the pager.
     */
    public void showContentTab(int index) {
        if (pager != null && currentTab != index) {
            pager.setCurrentItem(index, false);
        }
    }

    /**
     * Returns the fragment's root view when it is a ViewGroup, and null before onCreateView or
     * after the view is destroyed.
     */
    public ViewGroup getTabRowHome() {
        View v = getView();
        return (v instanceof ViewGroup) ? (ViewGroup) v : null;
    }

    public View getTabRowPager() {
        return pager;
    }

    public boolean isBarShowingSelection() {
        return barShowsSelection;
    }

    public boolean isTextTabActive() {
        return currentTab == 0;
    }

    public boolean isStickerTabActive() {
        return currentTab == 1;
    }

    public boolean isFrameTabActive() {
        return currentTab == 2;
    }

    /**
     * Picker mode shows the picker header and the pager and hides the main toolbar; the other mode
     * does the reverse. Visibility is only written when it differs from the current value.
     */
    public void setBarModeForSelection(boolean barSelectionMode, boolean pickerMode) {
        this.barShowsSelection = barSelectionMode;

        int toolbarVis = pickerMode ? View.GONE : View.VISIBLE;
        if (mainToolBar != null && mainToolBar.getVisibility() != toolbarVis)
            mainToolBar.setVisibility(toolbarVis);

        if (contentPickerHeader != null)
            contentPickerHeader.setVisibility(pickerMode ? View.VISIBLE : View.GONE);

        if (contentPickerTitle != null && pickerMode) {
            if (callback != null) {
                // The title follows the activity's content-tab index: 1 graphics, 4 tools, 0 add
                // text. Any other index keeps whatever title was set before.
                int ct = callback.getContentTabIndex();
                if (ct == 1)
                    contentPickerTitle.setText(StringIds.graphics);
                else if (ct == 4)
                    contentPickerTitle.setText(StringIds.tools);
                else if (ct == 0) {
                    contentPickerTitle.setText(StringIds.action_add_Text);
                }
            }
        }

        if (pager != null) {
            int pagerVis = pickerMode ? View.VISIBLE : View.GONE;
            if (pager.getVisibility() != pagerVis) {
                pager.setVisibility(pagerVis);
            }

            // Entering picker mode reapplies the panel visibility, because panels may have gained
            // views while the pager was hidden.
            if (pickerMode) {
                applyOffscreenTabVisibility(pager.getCurrentItem());
            }
        }
    }

    public void setPageCount(int pageCount) {
        if (pagesCountBadge != null) {
            // The badge never shows less than 1. Example: 0 pages shows "1", and 3 shows "3".
            pagesCountBadge.setText(String.valueOf(Math.max(1, pageCount)));
        }
    }

    private void refreshPageCount() {
        if (callback != null) setPageCount(callback.getPageCountPublic());
    }

    /**
     * Clears the selected state on every tab button, then sets it on the given one, which may be
     * null so that none is marked. Only the text, sticker, frame and background labels take the
     * selected color; the import label is always unselected, and choosing tools leaves all four
     * labels unselected.
     */
    public void underLineTab(ImageButton selectedButton) {
        textButton.setSelected(false);
        stickerButton.setSelected(false);
        if (frameButton != null) frameButton.setSelected(false);
        bgButton.setSelected(false);
        if (toolsTabButton != null) toolsTabButton.setSelected(false);
        if (selectedButton != null) selectedButton.setSelected(true);

        textLabel.setTextColor(selectedButton == textButton ? selectedColor : unselectedColor);
        stickerLabel.setTextColor(selectedButton == stickerButton ? selectedColor : unselectedColor);
        if (frameLabel != null) frameLabel.setTextColor(selectedButton == frameButton ? selectedColor : unselectedColor);
        bgLabel.setTextColor(selectedButton == bgButton ? selectedColor : unselectedColor);
        if (importLabel != null) importLabel.setTextColor(unselectedColor);
    }

    private int getStickerType(EffectRenderer sticker) {
        String imageName = sticker.sourceName;

        if (imageName == null || imageName.isEmpty()) {
            return StickerTab.SHAPE_TYPE_STICKER;
        }

        if (imageName.startsWith("asset://")) {
            return StickerTab.SHAPE_TYPE_STICKER;  // 资源库贴纸
        } else if (imageName.startsWith("placeholder://")) {
            return StickerTab.SHAPE_TYPE_SHAPE;  // Shape类型占位符
        } else {
            // 用户上传的图片
            return StickerTab.SHAPE_TYPE_GALLERY;
        }
    }

    @Override
    public void onClick(View v) {
        // indexOf returns -1 for a view that is not in tabButtons, and such taps are ignored, as
        // are taps on the current tab.
        int index = tabButtons.indexOf(v);
        if (index == -1 || index == currentTab) return;
        pager.setCurrentItem(index, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pager != null) {
            // Cancels the visibility passes that are still queued and drops both page listeners
            // before the pager reference goes away.
            pager.removeCallbacks(offscreenVisibilityPass);
            pager.clearOnPageChangeListeners();
        }
        // Nulling the views lets the old view tree be freed; onCreateView fills them in again, and
        // the tab fragment fields are looked up again on demand.
        textTab = null;
        stickerTab = null;
        frameTab = null;
        bgTab = null;
        pager = null;
        pageAdapter = null;
        tabButtons = null;
        textButton = null;
        stickerButton = null;
        bgButton = null;
        frameButton = null;
        importButton = null;
        contentPickerTitle = null;
        contentPickerHeader = null;
        textLabel = null;
        stickerLabel = null;
        bgLabel = null;
        frameLabel = null;
        importLabel = null;
        textTabLayout = null;
        stickerTabLayout = null;
        bgTabLayout = null;
        frameTabLayout = null;
        shapeTabLayout = null;
        pagesTabLayout = null;
        imageTabLayout = null;
        pagesTabButton = null;
        imageTabButton = null;
        pagesCountBadge = null;
    }
}
