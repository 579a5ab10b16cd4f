/*
 * Provides the shared base for the editor's option panels: it inflates one common panel layout
 * with a title, done, cancel and reset buttons and an optional sub-tab row, then hands an empty
 * controls container to the subclass through populateControls. Shared builders add toggles,
 * sliders and colour selectors. The first change from any of them opens one undo transaction on
 * the host Callback, and change callbacks are held back while isInitializing is set during setup
 * or refresh. Before the controls are filled, the selected text, sticker or frame is copied into a
 * TextStyle snapshot so that cancel can write it back. The host activity must implement Callback;
 * without it, every editor, transaction and layer call here does nothing.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.colorpicker.GradientSpec;
import app.colorpicker.OnSliderChangeListener;

import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.editor.element.TextStyle;

import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.view.ArrowPanel;
import com.talnedor.birthdayinvitation.view.ColorPickerTool;
import com.talnedor.birthdayinvitation.view.DrawingPanel;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.PerspectiveTool;
import com.talnedor.birthdayinvitation.view.ShapeCreatorView;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

/**
 * Base class for all panel fragments.
 *
 * <p>Bottom row behaviour:</p>
 * <ul>
 *   <li>{@link #takeOverToolsRow(boolean)} — shows the panel's own tool bar
 *       and hides the shared sheet-tab-row slot.</li>
 *   <li>{@link #ownsBottomRow()} — returns whether {@link #takeOverToolsRow} is active
 *       for this fragment.</li>
 * </ul>
 */
public abstract class BaseOptionFragment extends Fragment {
    private static final String TAG = "BaseOptionFragment";
    private static final String SNAPSHOT_TAG = "LayerSnapshot";
    private static final String PERF_TAG = "ColorMenuPerf";

    /** Master switch for broad editor performance traces. */
    public static final boolean PERF_TRACE_ALL = false;

    /**
     * Holds the elapsedRealtime milliseconds of the last locked-element toast. blockedByLock
     * compares against it so that hints are spaced more than 2000 ms apart.
     */
    private long lastLockNoticeAt = 0L;

    /**
     * Declares the contract the host context must implement. onAttach picks it up, and every proxy
     * in this class (editor view lookups, transactions, layer refresh, done and dismiss) checks
     * for null and silently does nothing while no implementation is attached.
     */
    public interface Callback {
        LogoEditorView getEditorView();
        DrawingPanel getDrawingPanel();
        ShapeCreatorView getShapeCreatorView();
        ArrowPanel getArrowPanel();
        PerspectiveTool getPerspectiveTool();
        ColorPickerTool getColorPickerTool();
        void setBgFillOptions(int fillType, int index, GradientSpec spec);
        void updateBackground();
        void dismissSelectionPanel();
        void doneEditing();
        void beginTransaction(String description);
        void commitTransaction();
        void cancelTransaction();
        void refreshLayers();
        void pickNewTexture(boolean isFrame);
    }

    /**
     * Pairs a value label with its slider so panel code can read and set both as one control.
     * addSlider builds these after wiring the slider listener.
     */
    public static class SliderControl {
        public final OptionLabel label;
        public final SliderUI slider;

        public SliderControl(OptionLabel label, SliderUI slider) {
            this.label = label;
            this.slider = slider;
        }

        /**
         * Reads the slider only; the label is assumed to mirror it because both the slider
         * listener and setValue keep it in step.
         */
        public int getValue() {
            return slider.getBarValue();
        }

        /**
         * Updates the label directly as well as the slider, so both stay in step without depending
         * on the slider listener. A null label is skipped.
         */
        public void setValue(int value) {
            slider.setBarValue(value);
            if (label != null) label.setValue(value);
        }
    }

    // ── Views ─────────────────────────────────────────────────────────
    public Callback callback;
    /**
     * Set in onCreateView. Helpers that look views up through it, such as getScroller and
     * setDoneButtonVisible, depend on that having run first.
     */
    protected View rootView;
    protected LinearLayout controlsContainer;
    protected ImageButton btnCancel;
    protected ImageButton btnDone;
    protected ImageButton btnReset;
    protected TextView tvOptionTitle;
    protected LinearLayout fontHeaderActionsContainer;
    protected LinearLayout panelHeaderActions;
    /**
     * Null when the inflated layout has no sub-tab row. Every use in this class checks for that
     * before touching it.
     */
    protected EditorSubTabRow subTabRow;

    // ── State ─────────────────────────────────────────────────────────
    protected TextStyle preEditSnapshot;
    /** Guard flag to prevent callbacks fired during programmatic control setup */
    protected boolean isInitializing = false;
    /**
     * True from the moment ensureTransaction opens an undo transaction on the host until
     * commitStep, onDoneAction or refreshForCurrentSelection commits it, or onCancelAction resets
     * it. This keeps one transaction per editing burst instead of one per slider tick.
     */
    private boolean transactionStarted = false;

    /**
     * Mirrors the last argument given to takeOverToolsRow. It is set even when the fragment has no
     * activity at the time of the call.
     */
    private boolean ownsBottomRow = false;

    // ── Lifecycle ─────────────────────────────────────────────────────
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The callback is taken only from the attaching context. If that context does not
        // implement Callback, the field stays null, and the editor, transaction and layer calls
        // below become no-ops.
        if (context instanceof Callback) callback = (Callback) context;
    }

    /**
     * Builds the panel in a fixed order: inflate, bind the shared header views, adjust the
     * landscape sub-tab layout, wire buttons, title and header modes, then capture the snapshot
     * and let the subclass populate the controls. The header setup needs subTabRow to exist first.
     * The snapshot is taken before populateControls so that a later cancel restores the layer as
     * it was before any control setup touched it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SystemClock.elapsedRealtime();

        rootView = inflater.inflate(R.layout.fragment_option_expand, container, false);

        // Arguments are optional. A missing bundle or a missing "action" key yields -1, which
        // getTitleForAction maps to its default title.
        final int action = getArguments() != null
                ? getArguments().getInt("action", -1)
                : -1;
        final long openRequestAtMs = getArguments() != null
                ? getArguments().getLong("perf_open_request_ts", -1L)
                : -1L;
        final boolean traceThisOpen = action == 4;

        // These ids come from the shared panel layout. Fields left null when a view is absent are
        // guarded later, except the three buttons, which setupButtons uses without checks.
        controlsContainer = rootView.findViewById(R.id.container_controls);
        btnDone           = rootView.findViewById(R.id.btn_action_done);
        btnReset          = rootView.findViewById(R.id.btn_action_reset);
        btnCancel         = rootView.findViewById(R.id.btn_action_cancel);
        tvOptionTitle     = rootView.findViewById(R.id.tv_option_title);
        fontHeaderActionsContainer = rootView.findViewById(R.id.container_font_header_actions);
        panelHeaderActions = rootView.findViewById(R.id.container_panel_header_actions);
        LinearLayout tabRow = rootView.findViewById(R.id.subTabRow);
        if (tabRow != null) {
            // Wraps the raw tab row only when the layout has one. This is what makes subTabRow
            // non-null for the header switch and for the slider spacing in addSlider.
            subTabRow = new EditorSubTabRow(tabRow);
        }

        // On landscape, center the sub-tab row inside its container.
        if (tabRow != null && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the tab row is centred. setFillViewport lets a HorizontalScrollView
            // parent stretch the row to its full width so the gravity has room to centre it.
            tabRow.setGravity(Gravity.CENTER);
            ViewParent parent = tabRow.getParent();
            if (parent instanceof HorizontalScrollView) {
                ((HorizontalScrollView) parent).setFillViewport(true);
            }
            // Clears the container's start margin in landscape so the centred row is not shifted
            // sideways by it.
            View subTabsContainer = rootView.findViewById(R.id.container_subtabs);
            if (subTabsContainer != null && subTabsContainer.getLayoutParams()
                    instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subTabsContainer.getLayoutParams();
                lp.setMarginStart(0);
                subTabsContainer.setLayoutParams(lp);
            }
        }

        // Order matters for the title. setupTitle fills the text first, and setupHeaderModeSwitch
        // and setupInlineHeaderActions may then set it INVISIBLE. INVISIBLE keeps the title's
        // space in the layout, unlike GONE, and ensureTransaction still reads the text.
        setupButtons();
        setupTitle();
        setupHeaderModeSwitch();
        setupInlineHeaderActions();

        if (traceThisOpen) {
            SystemClock.elapsedRealtime();
        }

        // Suppress listener callbacks while populateControls runs to avoid
        // spurious changes pushed to the editor during initialization.
        isInitializing = true;
        // Taken while isInitializing is already set. It is null when there is no callback, no
        // editor view, or no selected text, sticker or frame, and restoreFromSnapshot then does
        // nothing.
        preEditSnapshot = captureCurrentLayerSnapshot();
        if (traceThisOpen) {
            SystemClock.elapsedRealtime();
        }
        populateControls(inflater, controlsContainer);
        // Cleared only after populateControls returns normally. If a subclass throws during
        // population, the flag stays set and toggle, slider and colour callbacks remain
        // suppressed.
        isInitializing = false;
        if (traceThisOpen) {
            SystemClock.elapsedRealtime();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment cannot reach the host. After this, the proxies, the
        // snapshot capture and restore, and the editor getters return early or return null.
        callback = null;
    }

    // ── Abstract / overridable ─────────────────────────────────────────
    public abstract void populateControls(LayoutInflater inflater, LinearLayout container);
    /**
     * These hooks have no-op defaults, and subclasses override only the ones they need.
     * onResetAction runs from the reset button, which setupButtons hides until a subclass calls
     * setResetButtonVisible(true).
     */
    public void onResetAction()  {}
    public void onRefreshUI()    {}
    /**
     * These header-mode hooks are read by setupHeaderModeSwitch. The switch appears only when
     * isHeaderModeSwitchVisible returns true, and the default "Left" and "Right" texts reach it
     * through getSubTabTitles.
     */
    public boolean isHeaderModeSwitchVisible() { return false; }
    public String getHeaderModeLeftText() { return "Left"; }
    public String getHeaderModeRightText() { return "Right"; }
    public int getHeaderModeInitialSelection() { return 0; }
    public void onHeaderModeChanged(int mode) {}
    /**
     * When true, setupInlineHeaderActions shows the font header action container instead of
     * leaving it GONE.
     */
    public boolean isInlineFontActionsVisible() { return false; }

    // ── Button setup ──────────────────────────────────────────────────
    private void setupButtons() {
        // Clicks go through package-private handlers, so subclasses change behaviour through
        // onDoneAction, onCloseAction, onResetAction and isDonePermitted rather than by replacing
        // the listeners.
        btnDone.setOnClickListener(this::onDoneClicked);
        btnCancel.setOnClickListener(this::onCloseClicked);
        btnReset.setOnClickListener(this::onResetClicked);
        // Reset starts hidden for every panel. Subclasses call setResetButtonVisible to show it.
        btnReset.setVisibility(View.GONE);
    }

    private void setupHeaderModeSwitch() {
        // Without a sub-tab row there is nothing to switch, and the container keeps whatever
        // visibility the layout gave it.
        if (subTabRow == null) return;

        View container = rootView != null ? rootView.findViewById(R.id.container_subtabs) : null;
        String[] titles = getSubTabTitles();
        // The switch is shown only when the subclass opts in and supplies at least one title. With
        // the defaults, titles is {"Left", "Right"} but isHeaderModeSwitchVisible returns false,
        // so the container is hidden.
        boolean shouldShow = isHeaderModeSwitchVisible() && titles != null && titles.length > 0;
        if (!shouldShow) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }

        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        // Forwards the tapped index unchanged, so with the default two-title array, 0 means the
        // left text and 1 the right text.
        subTabRow.setOnSubTabSelectedListener(index -> onHeaderModeChanged(index));
        subTabRow.submit(titles, getHeaderModeInitialSelection());

        if (tvOptionTitle != null) {
            // The sub-tabs take the title's place. INVISIBLE keeps its width reserved, so the
            // header does not reflow.
            tvOptionTitle.setVisibility(View.INVISIBLE);
        }
    }

    private void setupInlineHeaderActions() {
        // Needs both views. If either is missing, the title visibility is left to the other setup
        // steps.
        if (fontHeaderActionsContainer == null || tvOptionTitle == null) return;
        boolean show = isInlineFontActionsVisible();
        fontHeaderActionsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        // The title is hidden whenever both views exist, even when the action container stays GONE
        // because isInlineFontActionsVisible returned false.
        tvOptionTitle.setVisibility(View.INVISIBLE);
    }

    public boolean supportsReuse() {
        return false;
    }

    /**
     * If isDonePermitted refuses, nothing happens at all: no commit and no host call. Otherwise
     * the onDoneAction hook commits any open transaction before the host is told editing is
     * finished.
     */
    void onDoneClicked(View v) {
        if (!isDonePermitted()) {
            return;
        }
        onDoneAction();
        if (callback != null) callback.doneEditing();
    }

    /**
     * Close goes through onCloseAction, which by default calls onDoneAction, so closing commits
     * the edits rather than reverting them. The host is then asked to dismiss the selection panel,
     * not to call doneEditing.
     */
    void onCloseClicked(View v) {
        onCloseAction();
        if (callback != null) callback.dismissSelectionPanel();
    }

    void onResetClicked(View v) {
        onResetAction();
    }

    /**
     * Returns true by default. A subclass that returns false makes the done button inert without
     * hiding it.
     */
    public boolean isDonePermitted() {
        return true;
    }

    /**
     * Builds the default two entries from the header-mode text hooks. A subclass may return a
     * longer array, and returning null or an empty array hides the sub-tab container.
     */
    public String[] getSubTabTitles() {
        return new String[]{getHeaderModeLeftText(), getHeaderModeRightText()};
    }

    public int getSelectedSubTabIndex() {
        // Falls back to 0 when the layout has no sub-tab row, which is also the default initial
        // selection.
        return subTabRow != null ? subTabRow.getSelectedIndex() : 0;
    }

    public void setHeaderModeChecked(int index) {
        if (subTabRow != null) {
            subTabRow.setSelectedIndex(index);
        }
    }

    public void setResetButtonVisible(boolean visible) {
        if (btnReset != null) btnReset.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Besides toggling the button, this widens the sub-tab container's end margin so the tabs
     * clear the done button. The margin is the base margin plus the close size plus 12 dp rounded,
     * which is 36 extra pixels on a density-3 screen. When done is hidden, only the base margin
     * remains.
     */
    public void setDoneButtonVisible(boolean visible) {
        if (btnDone != null) btnDone.setVisibility(visible ? View.VISIBLE : View.GONE);
        View container = rootView != null
                ? rootView.findViewById(R.id.container_subtabs)
                : null;
        // Without the container, or with layout params that carry no margins, there is nothing to
        // adjust beyond the button itself.
        if (container == null || !(container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int baseMargin = getResources().getDimensionPixelSize(R.dimen.editor_subtab_margin_end);
        int donePaddingEnd = visible
                ? getResources().getDimensionPixelSize(R.dimen.editor_close_size)
                + Math.round(12f * getResources().getDisplayMetrics().density)
                : 0;
        lp.setMarginEnd(baseMargin + donePaddingEnd);
        container.setLayoutParams(lp);
    }

    /**
     * Reverts in order: onCancelAction writes the snapshot back and forgets the local transaction,
     * then the host cancels its transaction and ends editing. Without a callback, only the local
     * hook runs, and restoreFromSnapshot returns early in that case.
     */
    public void performCancel() {
        onCancelAction();
        if (callback != null) {
            callback.cancelTransaction();
            callback.doneEditing();
        }
    }

    public void refreshForCurrentSelection() {
        // Used when the selection changes while the panel stays open. Any open transaction is
        // committed first so it belongs to the previous element, before the baseline moves to the
        // new one.
        if (transactionStarted) {
            commitTransaction();
            transactionStarted = false;
        }
        // Unlike recapturePreEditSnapshot, a null capture here replaces the old baseline, so a
        // later cancel does nothing.
        preEditSnapshot = captureCurrentLayerSnapshot();
        isInitializing = true;
        // The refresh runs with isInitializing set, so controls updated from the new element do
        // not push changes back or run panel callbacks.
        onRefreshUI();
        isInitializing = false;
    }

    /**
     * Shows the panel's own tool bar and hides the shared sheet-tab-row slot
     * when {@code own} is true; restores them otherwise.
     */
    public void takeOverToolsRow(boolean own) {
        ownsBottomRow = own;
        if (getActivity() != null) {
            // Hides the shared tab slot and its divider while the panel owns the bottom row, and
            // shows them again when it gives the row back.
            android.view.View stub = getActivity().findViewById(R.id.sheetTabRowSlot);
            android.view.View divider = getActivity().findViewById(R.id.sheetTabRowDivider);
            if (stub != null)    stub.setVisibility(own ? View.GONE : View.VISIBLE);
            if (divider != null) divider.setVisibility(own ? View.GONE : View.VISIBLE);
            if (getActivity() instanceof EditorActivity) {
                ((EditorActivity) getActivity()).setDrawPanelOwnsBottom(own);
            }
            // Switch the panel height between the draw and regular content heights.
            android.view.View host = getActivity().findViewById(R.id.optionSheetHost);
            if (host != null && host.getLayoutParams() != null) {
                android.view.ViewGroup.LayoutParams lp = host.getLayoutParams();
                // The host height switches between two dimension resources. Each call overwrites
                // it, so the last call decides the height.
                lp.height = getResources().getDimensionPixelSize(own
                        ? R.dimen.editor_panel_content_height_draw
                        : R.dimen.editor_panel_content_height);
                host.setLayoutParams(lp);
            }
        }
    }

    /** Returns {@code true} if {@link #takeOverToolsRow(boolean)} is active for this fragment. */
    public boolean ownsBottomRow() {
        return ownsBottomRow;
    }

    // ─────────────────────────────────────────────────────────────────
    // Shared control builders
    // ─────────────────────────────────────────────────────────────────

    /**
     * Converts a 0–255 alpha integer to a 0–100 percentage for display in sliders.
     */
    public static int alphaToPercent(int alpha) {
        // For example, alpha 128 gives round(50.2) = 50, and 255 gives 100. Small alphas collapse:
        // 1 gives round(0.39) = 0.
        return java.lang.Math.round(alpha * 100f / 255f);
    }

    /**
     * Converts a 0–100 percentage from a slider to a 0–255 alpha integer.
     */
    public static int percentToAlpha(int percent) {
        // For example, 50 gives round(127.5) = 128, so 128 survives a round trip through
        // alphaToPercent, and 100 gives 255. The input is not clamped, so 120 gives 306.
        return java.lang.Math.round(percent * 255f / 100f);
    }

    /**
     * Creates a vertical sub-container.
     *
     * @param visible initial visibility state
     * @return the newly created sub-container
     */
    public LinearLayout createSubContainer(boolean visible) {
        // Needs getContext(), so it must run while the fragment is attached, as it does inside
        // populateControls.
        LinearLayout sub = new LinearLayout(getContext());
        sub.setOrientation(LinearLayout.VERTICAL);
        sub.setVisibility(visible ? View.VISIBLE : View.GONE);
        return sub;
    }

    /**
     * Adds an {@link OptionToggle} to {@code parent} that shows/hides {@code subContainer}
     * when toggled. The {@code onToggle} runnable is called after visibility update.
     */
    public OptionToggle addToggle(LinearLayout parent, boolean initialValue,
                                  LinearLayout subContainer, Runnable onToggle) {
        // The sub-container follows the toggle even during initialization; only onToggle is held
        // back then. ensureTransaction runs for every change, including programmatic ones.
        // onToggle must be non-null once a change arrives outside initialization.
        OptionToggle toggle = new OptionToggle(getContext(), initialValue, (compound, isChecked) -> {
            ensureTransaction();
            if (subContainer != null) {
                subContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
            if (!isInitializing) {
                onToggle.run();
            }
        });
        parent.addView(toggle);
        return toggle;
    }

    /**
     * Adds a {@link SliderControl} (label + slider) to any parent layout.
     */
    public SliderControl addSlider(LinearLayout parent, String title, int min, int max,
                                   int initValue, Runnable onChanged) {
        // The label is created with initValue, so it shows the start value before any slider
        // event.
        OptionLabel label = new OptionLabel(getContext(), title, true, initValue, 3);
        SliderUI slider = new SliderUI(getContext(), min, max, initValue);
        slider.setNotifyValueChange(new OnSliderChangeListener() {
            // The transaction opens when a drag starts, so the whole drag becomes one undo step.
            // For example, dragging from 10 to 40 gives one "Change <title>" transaction and many
            // onChanged calls.
            @Override public void onStartTrackingTouch() { ensureTransaction(); }
            @Override public void onProgressChanged(int value, boolean fromUser) {
                label.setValue(value);
                // The label always follows the value. onChanged runs only for user-driven changes
                // made outside initialization.
                if (fromUser && !isInitializing) onChanged.run();
            }
            @Override public void onStopTrackingTouch() {}
        });
        parent.addView(label);
        parent.addView(slider);
        // Spacing is tighter when the panel has a non-empty sub-tab row: 2 dp above the label and
        // 4 dp above the slider, instead of the dimension resources. The margins are read after
        // addView, once the parent has assigned layout params.
        boolean hasInnerSubTabs = subTabRow != null && subTabRow.size() > 0;
        ViewGroup.MarginLayoutParams labelMlp = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
        if (labelMlp != null) {
            labelMlp.topMargin = hasInnerSubTabs
                    ? dpToPixels(2)
                    : getResources().getDimensionPixelSize(R.dimen.editor_value_chip_top);
            label.setLayoutParams(labelMlp);
        }
        ViewGroup.MarginLayoutParams sliderMlp = (ViewGroup.MarginLayoutParams) slider.getLayoutParams();
        if (sliderMlp != null) {
            sliderMlp.topMargin = hasInnerSubTabs
                    ? dpToPixels(4)
                    : getResources().getDimensionPixelSize(R.dimen.editor_ctl_row_top);
            slider.setLayoutParams(sliderMlp);
        }
        // The returned control lets the panel later set a value with setValue, keeping the label
        // in step.
        return new SliderControl(label, slider);
    }

    /**
     * String-resource convenience overload for {@link #addSlider(LinearLayout, String, int, int, int, Runnable)}.
     */
    public SliderControl addSlider(LinearLayout parent, int titleRes, int min, int max,
                                   int initValue, Runnable onChanged) {
        // getString needs the fragment attached, so the same timing rule applies as for the String
        // overload.
        return addSlider(parent, getString(titleRes), min, max, initValue, onChanged);
    }

    /**
     * Adds a {@link UnifiedColorSelector} to the given parent layout.
     *
     * <p>The background holder and editor view are wired in when an editor view is available.
     * The {@code onColorChanged} runnable is called on colour changes that happen outside
     * control initialisation.</p>
     *
     * @return the newly created {@link UnifiedColorSelector}
     */
    public UnifiedColorSelector addColorSelector(LinearLayout parent, boolean allowTransparent,
                                                 int defaultColor, GradientSpec gradientSpec,
                                                 Runnable onColorChanged) {
        // The selector gets 2 when a gradient spec is supplied and 1 otherwise. The spec itself is
        // passed along as given.
        int mode = gradientSpec != null ? 2 : 1;
        UnifiedColorSelector sel = new UnifiedColorSelector(
                mode, defaultColor, getContext(), gradientSpec, allowTransparent);
        // Without an editor view, the selector gets neither the background holder nor the editor
        // reference.
        LogoEditorView ev = getEditorView();
        if (ev != null) {
            sel.backgroundImageHolder = ev.getBackgroundHolder();
            sel.logoEditor = ev;
        }
        // Each change opens the panel transaction once, then runs onColorChanged unless the
        // controls are still being set up. The listener's index, colour and gradient arguments are
        // not passed on.
        sel.setOnColorChangeListener((i, c, gs) -> {
            ensureTransaction();
            if (!isInitializing) onColorChanged.run();
        });
        parent.addView(sel);
        return sel;
    }

    // ─────────────────────────────────────────────────────────────────
    // Scroller helper
    // ─────────────────────────────────────────────────────────────────

    /**
     * Returns the {@link ScrollView} holding the panel controls.
     */
    public ScrollView getScroller() {
        // rootView must already be inflated; calling this before onCreateView throws
        // NullPointerException. It returns null if the layout lacks the id.
        return rootView.findViewById(R.id.scroll_view_controls);
    }

    /** Enables or disables scrolling of the controls; when disabled, touches are swallowed. */
    public void setControlsScrollEnabled(boolean enabled) {
        ScrollView scroller = getScroller();
        if (scroller == null) return;
        scroller.setVerticalScrollBarEnabled(enabled);
        // Overscroll glow is also switched off while scrolling is disabled, so a locked list shows
        // no edge effect.
        scroller.setOverScrollMode(enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
        // A listener that returns true consumes every touch, so the ScrollView never scrolls.
        // Passing null restores its normal touch handling.
        scroller.setOnTouchListener(enabled ? null : (v, event) -> true);
    }

    /** Converts density-independent pixels to pixels. */
    public int dpToPixels(int dp) {
        // The float result is truncated, not rounded: 2 dp at density 2.625 is 5.25, giving 5.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // ── Utility ───────────────────────────────────────────────────────
    public void invalidateEditor() {
        LogoEditorView ev = getEditorView();
        // Forces a redraw of the editor canvas after a panel changes an element. It does nothing
        // when detached.
        if (ev != null) ev.invalidate();
    }

    /** Returns true after ensureTransaction() successfully starts a transaction. */
    public boolean isTransactionStarted() {
        return transactionStarted;
    }

    public boolean blockedByLock(@Nullable StickerItem item) {
        // A locked element returns true so callers skip the change, and at most one hint is shown
        // per 2000 ms. For example, a hint at 10000 ms suppresses an event at 11500 ms, and the
        // next event at 12001 ms shows a hint again. A null or unlocked item returns false with no
        // toast.
        if (item != null && item.isLocked()) {
            long now = SystemClock.elapsedRealtime();
            // Rate-limit the hint so bursty gesture events do not stack toasts.
            if (now - lastLockNoticeAt > 2000L) {
                Context context = getContext();
                if (context != null) {
                    // The timestamp moves only when a toast is actually shown, so a missing
                    // context does not use up the window.
                    lastLockNoticeAt = now;
                    ToastUtils.showToast(context, getString(R.string.element_locked_hint), Toast.LENGTH_SHORT);
                }
            }
            return true;
        }

        return false;
    }

    public void ensureTransaction() {
        // Does nothing while a transaction is open. The description comes from the title text, for
        // example "Change Color" for action 4, or "Change Edit" when there is no title view. The
        // flag is set even when no callback received the begin.
        if (transactionStarted) return;
        String name = tvOptionTitle != null ? tvOptionTitle.getText().toString() : "Edit";
        beginTransaction("Change " + name);
        transactionStarted = true;
    }

    public void commitStep() {
        // Lets a panel close one undo step mid-session. The next change then opens a fresh
        // transaction through ensureTransaction.
        if (!transactionStarted) return;
        commitTransaction();
        transactionStarted = false;
    }

    public void onCloseAction() {
        // By default, closing behaves like done. A subclass overrides this to make close revert
        // instead.
        onDoneAction();
    }

    /** Hook for settings panels that want to handle the done/check action directly. */
    public void onDoneAction() {
        if (transactionStarted) {
            commitTransaction();
            transactionStarted = false;
        }
    }

    /** Hook for settings panels that want to handle the cancel action directly. */
    public void onCancelAction() {
        // Only the local flag is cleared here. The host transaction stays open unless the caller
        // also cancels it, as performCancel does.
        restoreFromSnapshot();
        transactionStarted = false;
    }

    /**
     * Refreshes the pre-edit baseline from the current live layer so a later
     * cancel restores the current state.
     */
    public void recapturePreEditSnapshot() {
        TextStyle snapshot = captureCurrentLayerSnapshot();
        // A null capture, meaning nothing is selected, keeps the previous baseline rather than
        // clearing it.
        if (snapshot != null) {
            preEditSnapshot = snapshot;
        }
    }

    /**
     * Builds a snapshot of the currently selected layer — position/size/rotation
     * and effect properties — for {@link #restoreFromSnapshot()}.
     */
    public TextStyle captureCurrentLayerSnapshot() {
        // Checks the selection in a fixed order (text, then sticker, then frame) and snapshots
        // only the first one found. maxFontSize is set to 1, 2 or 3 as a kind tag that
        // restoreFromSnapshot checks before writing back. Each field written here is read back
        // into a specific setter there, so adding a property means changing both methods in step.
        if (callback == null) return null;
        LogoEditorView ev = callback.getEditorView();
        if (ev == null) return null;

        TextItem t = ev.getSelectedText();
        if (t != null) {
            TextStyle s = new TextStyle();
            s.maxFontSize = 1;
            // The shared transform (x, y, width, height, rotation and z-index) goes into the same
            // six snapshot fields for all three kinds.
            StickerItem ti = t.editorView;
            s.textX = ti.getX(); s.textY = ti.getY();
            s.descent = ti.getWidth(); s.textWidth = ti.getHeight();
            s.textHeight = ti.getRotation(); s.fontSize = ti.getZIndex();
            s.text = t.getText();
            s.typefaceName = t.getFontName();
            s.typeface = t.getTypeface();
            s.fontStyle = t.getLayerIndex();
            s.scrollX = t.getAlpha(); s.layerIndex = t.getAlignMode();
            // These direct field reads are taken under the item's lock, the same lock
            // restoreFromSnapshot holds while setting frozen.
            synchronized (t.lock) { s.strokeFlag = t.uppercase; }
            synchronized (t.lock) { s.outlined = t.italic; }
            synchronized (t.lock) { s.hollow = t.bold; }
            s.pinned = t.isStroked();
            synchronized (t.lock) { }
            s.dropShadowRadius = t.getTextSize();
            s.textAlpha = t.getLetterSpacing();
            s.selected = t.isWrapEnabled();
            s.textSize = t.getSkew();
            s.boldFlag = t.isGlowEnabled();
            s.italicFlag = t.isAutoSizeEnabled();
            s.lineSpacing = t.getBoxWidth();
            s.radiusX = t.getBoxHeight();
            String[] lines = t.getLines();
            // Arrays, positions, scales, rects, points and effect objects are cloned or copied, so
            // later edits to the live item cannot alter the baseline.
            s.lines = lines != null ? lines.clone() : null;
            s.wordCount = t.getFillType();
            s.primaryFill = t.getPosition() != null ? t.getPosition().copy() : null;
            s.underlined = t.isGradient();
            s.outlineColor = t.getBackgroundColor();
            s.letterSpacing = t.getOutlineWidth();
            s.alignment = t.getOutlineStyle();
            s.strokeFill = t.getScale() != null ? t.getScale().copy() : null;
            s.skewX = t.getSlant();
            s.italic = t.isCurved(); s.allCaps = t.isFlipVertical();
            s.curveRadius = t.getArcRadius(); s.rotation = t.getTextOffsetX();
            s.textScale = t.getTextOffsetY(); s.colorMode = t.getTextColor();
            s.hintCount = t.getTextOpacity(); s.hasSpacing = t.isShadowEnabled();
            s.padding = t.getShadowRadius(); s.cornerRadius = t.getShadowDx();
            s.shadowDy = t.getShadowDy();
            s.styleIndex = t.getShadowColor(); s.tinted = t.isLocked();
            s.weight = t.getLineSpacingMode(); s.bitmapWidth = t.getGradientStart();
            s.fontWeight = t.getGradientEnd(); s.maxCharsPerLine = t.getGradientType();
            s.lockedAspect = t.isGradientReverse(); s.zOrder = t.getTextureX();
            s.textStartIndex = t.getTextureY(); s.kerning = t.isTextureTiled();
            s.textureFill = t.getOffset() != null ? t.getOffset().copy() : null;
            s.glowColor = t.getRotation(); s.glowEnabled = t.isBlurEnabled();
            s.selectionStart = t.getBlurRadius(); s.selectionEnd = t.getBlurX();
            s.lineSpacingMode = t.getBlurY(); s.typefaceLoaded = t.isInnerShadow();
            s.fontVariant = t.getInnerShadowColor(); s.scrollY = t.getInnerBlur();
            s.stagger = t.getInnerOffsetX(); s.offsetIndex = t.getInnerOffsetY();
            s.embossed = t.isReflect();
            s.innerColor = t.getReflectAngle(); s.paddingIndex = t.getReflectAlpha();
            s.frameIndex = t.getReflectBlur(); s.blendIndex = t.getReflectOffsetX();
            s.selectionIndex = t.getReflectOffsetY();
            synchronized (t.lock) { s.shadowEnabled = t.hidden; }
            s.sizeIndex = t.getSkewAngleX(); s.alignIndex = t.getSkewAngleY();
            s.colorIndex = t.getInnerShadowBlur();
            synchronized (t.lock) { s.underlineFlag = t.rtl; }
            s.wrapped = t.isSingleLine(); s.charCount = t.getMaxLines();
            s.primaryFillEnabled = t.isArcEnabled(); s.bgColorIndex = t.getArcAngle();
            s.outlineWidthIndex = t.getArcColor();
            s.outlineFill = t.getOrigin() != null ? t.getOrigin().copy() : null;
            s.lineHeight = t.getArcLeft();
            s.strokeWidth = t.getArcTop();
            s.skewY = t.getArcRight();
            s.shadowDx = t.getArcBottom();
            s.shadowAlpha = t.getArcMode();
            s.boldEnabled = t.isPathEnabled(); s.outlineEnabled = t.isVisible();
            s.pathList = TextStyle.copyPaths(t.getPaths());
            s.paddingRect = new RectF(t.getBoundingRect());
            s.curved = t.verticalText;
            // The four corner points are copied into new PointF objects, because the live ones may
            // be mutated while the panel is open.
            s.anchorPoint = new PointF(t.topLeft.x, t.topLeft.y);
            s.startPoint = new PointF(t.topRight.x, t.topRight.y);
            s.endPoint = new PointF(t.bottomRight.x, t.bottomRight.y);
            s.controlPoint = new PointF(t.bottomLeft.x, t.bottomLeft.y);
            s.fillGradient = t.getFillEffects() != null ? t.getFillEffects().copy() : null;
            s.outlineGradient = t.getStrokeEffectsCopy();
            s.strokeGradient = t.getGlowEffectsCopy();
            s.shadowGradient = t.getBgEffects() != null ? t.getBgEffects().copy() : null;
            s.highlightGradient = t.getShadowEffectsCopy();
            synchronized (t.lock) { s.fontName = t.alternateText; }
            return s;
        }

        // The sticker branch, tagged 2, is reached only when no text is selected.
        EffectRenderer sticker = ev.getSelectedSticker();
        if (sticker != null) {
            TextStyle s = new TextStyle();
            s.maxFontSize = 2;
            StickerItem si = sticker.owner;
            s.textX = si.getX(); s.textY = si.getY();
            s.descent = si.getWidth(); s.textWidth = si.getHeight();
            s.textHeight = si.getRotation(); s.fontSize = si.getZIndex();
            s.horizontalAlign = sticker.opacity; s.verticalAlign = sticker.tintIndex;
            s.autoSize = sticker.hasEffects; s.minFontSize = sticker.blendMode;
            // backgroundFill keeps TextStyle's default when the sticker has no adjustments, and
            // restore then skips setShadowSettings.
            if (sticker.adjustments != null) s.backgroundFill = sticker.adjustments.copy();
            s.visibleFlag = sticker.glowEnabled; s.caretIndex = sticker.glowColor;
            s.ascent = sticker.glowRadius; s.singleLine = sticker.shadowEnabled;
            s.glowRadiusIndex = sticker.shadowColor; s.glowAlpha = sticker.shadowBlur;
            s.dashLength = sticker.shadowOffsetX; s.dashGap = sticker.shadowOffsetY;
            s.fontIndex = sticker.shadowAlpha; s.transformed = sticker.invertEnabled;
            s.rtl = sticker.grayscale;
            s.opacity = sticker.hue;
            s.rotateOffset = sticker.brightness; s.spreadRadius = sticker.contrast;
            s.bevelDepth = sticker.saturation; s.textInverted = sticker.hueEnabled;
            // The crop rect and the bounds copy are each wrapped in a new RectF, so the snapshot
            // holds its own instances.
            s.clipRect = new RectF(sticker.getCropRect());
            s.repeatCount = sticker.rotation; s.mirrored = sticker.cropped;
            s.enabledFlag = sticker.isClipped(); s.fitted = sticker.isVisible();
            s.glyphPaths = TextStyle.copyPaths(sticker.getPathsCopy());
            s.textBounds = new RectF(sticker.getCropRectCopy());
            s.hidden = sticker.customCorners;
            s.offset = new PointF(sticker.topLeft.x, sticker.topLeft.y);
            s.scalePoint = new PointF(sticker.topRight.x, sticker.topRight.y);
            s.centerPoint = new PointF(sticker.bottomRight.x, sticker.bottomRight.y);
            s.skewPoint = new PointF(sticker.bottomLeft.x, sticker.bottomLeft.y);
            s.strokeEnabled = sticker.sharpenEnabled;
            s.gravityX = sticker.rotationDegrees;
            s.shadowColorIndex = sticker.tintAmount;
            s.backgroundAlpha = sticker.tintSaturation;
            s.maxLines = sticker.tintLightness;
            s.maxWidth = sticker.tintRange;
            s.wrapEnabled = sticker.inverted;
            s.wrapWidth = sticker.mode;
            s.fillAlpha = sticker.strength;
            s.strokeAlpha = sticker.innerStrength;
            s.lineCount = sticker.innerSize;
            s.uppercase = sticker.innerEnabled;
            s.rowCount = sticker.sharpness;
            return s;
        }

        // The frame branch, tagged 3, is reached only when neither text nor a sticker is selected.
        // It stores the transform plus alpha, shadow colour, lock, tint and blur.
        ImageLayer frame = ev.getSelectedFrame();
        if (frame != null) {
            TextStyle s = new TextStyle();
            s.maxFontSize = 3;
            StickerItem si = frame.transform;
            s.textX = si.getX(); s.textY = si.getY();
            s.descent = si.getWidth(); s.textWidth = si.getHeight();
            s.textHeight = si.getRotation(); s.fontSize = si.getZIndex();
            s.tracking = frame.alpha;
            s.paragraphIndex = frame.shadowColor;
            s.ellipsized = frame.locked;
            s.lineWidthLimit = frame.tintColor;
            s.baselineShift = frame.blurRadius;
            return s;
        }

        // Nothing is selected, so there is no baseline and cancel will not change anything.
        return null;
    }

    public void hideMenu() {
        // Unlike onDoneClicked, this does not call onDoneAction first, so an open local
        // transaction is not committed here.
        if (callback != null) callback.doneEditing();
    }

    public LogoEditorView getEditorView() {
        // Every selection getter below returns null when the fragment is detached or the host has
        // no editor view.
        return callback != null ? callback.getEditorView() : null;
    }

    public StickerItem getSelectedElement() {
        LogoEditorView ev = getEditorView();
        return ev != null ? ev.getSelectedElement() : null;
    }

    public ImageLayer getSelectedFrame() {
        LogoEditorView ev = getEditorView();
        return ev != null ? ev.getSelectedFrame() : null;
    }

    public EffectRenderer getSelectedSticker() {
        LogoEditorView ev = getEditorView();
        return ev != null ? ev.getSelectedSticker() : null;
    }

    public TextItem getSelectedText() {
        LogoEditorView ev = getEditorView();
        return ev != null ? ev.getSelectedText() : null;
    }

    // ── Transaction helpers (proxy via callback) ──────────────────────────────

    public void beginTransaction(String desc) {
        // These transaction proxies do nothing without a callback; the local transactionStarted
        // flag is kept by the callers above.
        if (callback != null) callback.beginTransaction(desc);
    }

    public void commitTransaction() {
        if (callback != null) callback.commitTransaction();
    }

    public void cancelTransaction() {
        if (callback != null) callback.cancelTransaction();
    }

    public void refreshLayers() {
        if (callback != null) callback.refreshLayers();
    }

    public void restoreFromSnapshot() {
        // Writes preEditSnapshot back only when the currently selected element is of the kind the
        // snapshot recorded. For example, a text snapshot (tag 1) taken while a sticker is now
        // selected skips the text branch, fails the sticker tag test and the frame test, and
        // changes nothing, with no redraw.
        if (preEditSnapshot == null || callback == null) return;

        LogoEditorView ev = callback.getEditorView();
        if (ev == null) return;

        TextItem t = ev.getSelectedText();
        if (t != null && preEditSnapshot.maxFontSize == 1) {
            if (preEditSnapshot.maxFontSize == 1) {
                    // frozen is set under the lock before the many setters and cleared afterwards,
                    // together with setting dirty. releaseBitmaps and markDirty run just before
                    // that.
                    synchronized (t.lock) { t.frozen = true; }
                    StickerItem ti = t.editorView;
                    ti.setX(preEditSnapshot.textX); ti.setY(preEditSnapshot.textY);
                    ti.setWidth(preEditSnapshot.descent); ti.setHeight(preEditSnapshot.textWidth);
                    ti.setRotation(preEditSnapshot.textHeight); ti.setZIndex(preEditSnapshot.fontSize);
                    t.setText(preEditSnapshot.text);
                    t.setFontName(preEditSnapshot.typefaceName);
                    t.setTypeface(preEditSnapshot.typeface);
                    t.setLayerIndex(preEditSnapshot.fontStyle);
                    t.setAlpha(preEditSnapshot.scrollX); t.setAlignMode(preEditSnapshot.layerIndex);
                    t.setUppercase(preEditSnapshot.strokeFlag);
                    t.setItalic(preEditSnapshot.outlined);
                    t.setBold(preEditSnapshot.hollow);
                    t.setStroked(preEditSnapshot.pinned);
                    t.setTextSize(preEditSnapshot.dropShadowRadius);
                    t.setLetterSpacing(preEditSnapshot.textAlpha);
                    t.setWrapEnabled(preEditSnapshot.selected);
                    t.setSkew(preEditSnapshot.textSize);
                    t.setGlowEnabled(preEditSnapshot.boldFlag);
                    t.setAutoSizeEnabled(preEditSnapshot.italicFlag);
                    t.setBoxWidth(preEditSnapshot.lineSpacing);
                    t.setBoxHeight(preEditSnapshot.radiusX);
                    // Mutable values are copied again on the way back, so the snapshot stays
                    // usable for a second cancel.
                    t.setLines(preEditSnapshot.lines != null ? preEditSnapshot.lines.clone() : null);
                    t.setFillType(preEditSnapshot.wordCount);
                    t.setPosition(preEditSnapshot.primaryFill != null ? preEditSnapshot.primaryFill.copy() : null);
                    t.setGradientEnabled(preEditSnapshot.underlined);
                    t.setBackgroundColor(preEditSnapshot.outlineColor);
                    t.setOutlineWidth(preEditSnapshot.letterSpacing);
                    t.setOutlineStyle(preEditSnapshot.alignment);
                    t.setScale(preEditSnapshot.strokeFill != null ? preEditSnapshot.strokeFill.copy() : null);
                    t.setSlant(preEditSnapshot.skewX);
                    t.setArc(preEditSnapshot.italic, preEditSnapshot.allCaps, preEditSnapshot.curveRadius, preEditSnapshot.rotation, preEditSnapshot.textScale, preEditSnapshot.colorMode);
                    t.setTextOpacity(preEditSnapshot.hintCount);
                    t.setShadow(preEditSnapshot.padding, preEditSnapshot.cornerRadius, preEditSnapshot.shadowDy, preEditSnapshot.styleIndex, preEditSnapshot.hasSpacing);
                    t.setLocked(preEditSnapshot.tinted);
                    t.setLineSpacingMode(preEditSnapshot.weight);
                    t.setGradient(preEditSnapshot.bitmapWidth, preEditSnapshot.fontWeight, preEditSnapshot.maxCharsPerLine, preEditSnapshot.lockedAspect);
                    t.setTexture(preEditSnapshot.zOrder, preEditSnapshot.textStartIndex, preEditSnapshot.textureFill != null ? preEditSnapshot.textureFill.copy() : null, preEditSnapshot.kerning);
                    t.setRotation(preEditSnapshot.glowColor);
                    t.setBlur(0, preEditSnapshot.selectionStart, preEditSnapshot.selectionEnd, preEditSnapshot.lineSpacingMode, preEditSnapshot.glowEnabled);
                    t.setInnerShadow(preEditSnapshot.fontVariant, preEditSnapshot.scrollY, preEditSnapshot.stagger, preEditSnapshot.offsetIndex, preEditSnapshot.typefaceLoaded);
                    t.setReflectParams(preEditSnapshot.embossed, preEditSnapshot.innerColor, preEditSnapshot.paddingIndex, preEditSnapshot.frameIndex, preEditSnapshot.blendIndex, preEditSnapshot.selectionIndex);
                    t.setHidden(preEditSnapshot.shadowEnabled);
                    t.setSkewAngles(preEditSnapshot.sizeIndex, preEditSnapshot.alignIndex);
                    t.setInnerShadowBlur(preEditSnapshot.colorIndex);
                    t.setRtl(preEditSnapshot.underlineFlag);
                    t.setSingleLineWithMax(preEditSnapshot.charCount, preEditSnapshot.wrapped);
                    t.setArcParams(preEditSnapshot.primaryFillEnabled, preEditSnapshot.bgColorIndex, preEditSnapshot.outlineWidthIndex, preEditSnapshot.outlineFill != null ? preEditSnapshot.outlineFill.copy() : null, preEditSnapshot.lineHeight, preEditSnapshot.strokeWidth, preEditSnapshot.skewY, preEditSnapshot.shadowDx, preEditSnapshot.shadowAlpha);
                    t.setPathEnabled(preEditSnapshot.boldEnabled);
                    t.setVisible(preEditSnapshot.outlineEnabled);
                    t.setPaths(TextStyle.copyPaths(preEditSnapshot.pathList));
                    if (preEditSnapshot.paddingRect != null)
                        t.setBoundingRect(new RectF(preEditSnapshot.paddingRect));
                    t.verticalText = preEditSnapshot.curved;
                    // Passes the snapshot's own PointF objects, unlike the copied effects and
                    // rects around it.
                    t.setCorners(preEditSnapshot.anchorPoint, preEditSnapshot.startPoint, preEditSnapshot.endPoint, preEditSnapshot.controlPoint);
                    t.setFillEffects(preEditSnapshot.fillGradient != null ? preEditSnapshot.fillGradient.copy() : null);
                    t.setStrokeEffects(preEditSnapshot.outlineGradient != null ? preEditSnapshot.outlineGradient.copy() : null);
                    t.setGlowEffects(preEditSnapshot.strokeGradient != null ? preEditSnapshot.strokeGradient.copy() : null);
                    t.setBgEffects(preEditSnapshot.shadowGradient != null ? preEditSnapshot.shadowGradient.copy() : null);
                    t.setShadowEffects(preEditSnapshot.highlightGradient != null ? preEditSnapshot.highlightGradient.copy() : null);
                    t.setAlternateText(preEditSnapshot.fontName);
                    t.releaseBitmaps();
                    t.markDirty();
                    synchronized (t.lock) { t.frozen = false; t.dirty = true; }
                }
                    // Redraws and returns, so the sticker and frame branches are not checked after
                    // a text restore.
                    ev.invalidate();
                    return;
        }

        EffectRenderer sticker = ev.getSelectedSticker();
        // Entered only when a sticker is selected and the snapshot carries tag 2.
        if (sticker != null && preEditSnapshot.maxFontSize == 2) {
            if (preEditSnapshot.maxFontSize == 2) {
                    StickerItem si = sticker.owner;
                    si.setX(preEditSnapshot.textX); si.setY(preEditSnapshot.textY);
                    si.setWidth(preEditSnapshot.descent); si.setHeight(preEditSnapshot.textWidth);
                    si.setRotation(preEditSnapshot.textHeight); si.setZIndex(preEditSnapshot.fontSize);
                    sticker.setOpacity(preEditSnapshot.horizontalAlign); sticker.tintIndex = preEditSnapshot.verticalAlign;
                    sticker.hasEffects = preEditSnapshot.autoSize; sticker.blendMode = preEditSnapshot.minFontSize;
                    // Shadow settings are restored only when the capture found adjustments;
                    // otherwise the live sticker keeps its current ones.
                    if (preEditSnapshot.backgroundFill != null) sticker.setShadowSettings(preEditSnapshot.backgroundFill.copy());
                    sticker.setGlowEnabled(preEditSnapshot.visibleFlag); sticker.setGlowColor(preEditSnapshot.caretIndex);
                    sticker.setGlowRadius(preEditSnapshot.ascent); sticker.setShadowEnabled(preEditSnapshot.singleLine);
                    sticker.setShadowColor(preEditSnapshot.glowRadiusIndex); sticker.setShadowBlur(preEditSnapshot.glowAlpha);
                    sticker.setShadowOffsetX(preEditSnapshot.dashLength); sticker.setShadowOffsetY(preEditSnapshot.dashGap); sticker.setShadowAlpha(preEditSnapshot.fontIndex);
                    sticker.invertEnabled = preEditSnapshot.transformed; sticker.grayscale = preEditSnapshot.rtl;
                    sticker.hue = preEditSnapshot.opacity;
                    sticker.setBrightness(preEditSnapshot.rotateOffset); sticker.setContrast(preEditSnapshot.spreadRadius);
                    sticker.setSaturation(preEditSnapshot.bevelDepth); sticker.hueEnabled = preEditSnapshot.textInverted;
                    if (preEditSnapshot.clipRect != null) sticker.setCropRect(new RectF(preEditSnapshot.clipRect));
                    sticker.setRotation(preEditSnapshot.repeatCount); sticker.setActive(preEditSnapshot.mirrored);
                    sticker.setClipped(preEditSnapshot.enabledFlag); sticker.setVisible(preEditSnapshot.fitted);
                    sticker.setPaths(TextStyle.copyPaths(preEditSnapshot.glyphPaths));
                    if (preEditSnapshot.textBounds != null) sticker.setBounds(new RectF(preEditSnapshot.textBounds));
                    sticker.customCorners = preEditSnapshot.hidden;
                    sticker.setCorners(preEditSnapshot.offset, preEditSnapshot.scalePoint, preEditSnapshot.centerPoint, preEditSnapshot.skewPoint);
                    sticker.setFilters(preEditSnapshot.strokeEnabled, preEditSnapshot.gravityX, preEditSnapshot.shadowColorIndex,
                            preEditSnapshot.backgroundAlpha, preEditSnapshot.maxLines, preEditSnapshot.maxWidth);
                    sticker.setInverted(preEditSnapshot.wrapEnabled);
                    sticker.setBlendMode(preEditSnapshot.wrapWidth);
                    sticker.setSoftness(preEditSnapshot.fillAlpha, preEditSnapshot.strokeAlpha, preEditSnapshot.lineCount, preEditSnapshot.uppercase);
                    // Clamped to 0 to 100: a stored 130 becomes 100, and -5 becomes 0.
                    sticker.sharpness = Math.max(0, Math.min(100, preEditSnapshot.rowCount));
                }
                ev.invalidate();
                return;
        }

        ImageLayer frame = ev.getSelectedFrame();
        // Entered only for a selected frame with a snapshot tagged 3.
        if (frame != null && preEditSnapshot.maxFontSize == 3) {
            if (preEditSnapshot.maxFontSize == 3) {
                    StickerItem si = frame.transform;
                    si.setX(preEditSnapshot.textX); si.setY(preEditSnapshot.textY);
                    si.setWidth(preEditSnapshot.descent); si.setHeight(preEditSnapshot.textWidth);
                    si.setRotation(preEditSnapshot.textHeight); si.setZIndex(preEditSnapshot.fontSize);
                    frame.setAlpha(preEditSnapshot.tracking); frame.shadowColor = preEditSnapshot.paragraphIndex;
                    frame.locked = preEditSnapshot.ellipsized;
                    frame.tintColor = preEditSnapshot.lineWidthLimit;
                    frame.setBlurRadius(preEditSnapshot.baselineShift);
                }
                ev.invalidate();
        }
    }

    /**
     * Returns a human-readable title for the current panel action.
     */
    private String getTitleForAction(int action) {
        // Maps the "action" argument to the header title. Unknown values, including -1 when
        // arguments are missing, give "Editor Options", and 13 and 62 both give "Inner Shadow".
        switch (action) {
            case 36: return "Controls";
            case 37: return "Position";
            case 91: return "Filters";
            case 92: return "Perspective";
            case -95: return "Brand Kit";
            case -84: return "Arrow";
            case -82: return "Bezier";
            case -60: return "Shape";
            case -30: return "Draw";
            case -16: return "Mask";
            case 15: return "3D Rotation";
            case 27: return "Sticker Shadow";
            case 33: return "Background Color";
            case 52: return "Remove Color";
            case 70: return "Frame Outline";
            case 4: return "Color";
            case 5: return "Rotate";
            case 6: return "Size";
            case 7: return "Background";
            case 8: return "Font";
            case 9: return "Alignment";
            case 10: return "Letter Spacing";
            case 11: return "Stroke";
            case 12: return "Shadow";
            case 13: return "Inner Shadow";
            case 17: return "Reflection";
            case 18: return "Style";
            case 19: return "Curve";
            case 20: return "Line Spacing";
            case 47: return "Emboss";
            case 48: return "3D Text";
            case 49: return "Texture";
            case 50: return "Opacity";
            case 62: return "Inner Shadow";
            case 63: return "3D Sticker";
            case 64: return "Floor Shadow";
            default: return "Editor Options";
        }
    }

    /**
     * Sets up the panel title based on the current action
     */
    private void setupTitle() {
        if (tvOptionTitle == null) {
            return;
        }
        // Reads the same argument as onCreateView, with the same -1 fallback.
        int action = getArguments() != null
                ? getArguments().getInt("action", -1)
                : -1;
        tvOptionTitle.setText(getTitleForAction(action));
    }

    /** A colour selector change: it opens the panel transaction and, outside initialisation, runs the panel callback. */
    public static void applyGradient(BaseOptionFragment f, Runnable onColorChanged, int fillType, int color, GradientSpec gradient) {
        // Follows the same order as the listener in addColorSelector: open the transaction on f
        // first, then run the callback only when f is not initializing.
        f.ensureTransaction();
        if (!f.isInitializing) onColorChanged.run();
    }
}
