/*
 * Runs a full-screen dialog for typing or editing one text element, with per-range fonts,
 * alignment and letter case. Font choices live in an IntervalSet: on the bound TextItem when a
 * factory method passed one, otherwise in newTextSpans. paintSpansFromCanvas copies that set into
 * TypefaceSpans on the EditText after each change. A background thread fills the horizontal font
 * strip, and a pick there goes to applyFontToSelection. The bound item's spans, font, alignment
 * and range record are snapshotted in onCreate and restored in onDismiss unless confirm or delete
 * set confirmed.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch2.Dispatcher;
import app.editor.element.TextItem;
import app.fonts.ui.AppContext;
import app.fonts.ui.FontCatalogEntry;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;
import app.svg.ToastUtils;
import app.util.ListUtils;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.fontselection.FontDialogFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TextEditFragment extends DialogFragment {

    private static final String TAG = "TextEditFragment";

    /**
     * Argument keys written by showForNew and showForEdit and read in onCreate.
     */
    private static final String ARG_INITIAL_TEXT = "initial_text";
    private static final String ARG_IS_NEW = "is_new";

    /**
     * Bundle keys for rotation and process restore, written in onSaveInstanceState and read back
     * in onCreate; spans are stored as three parallel arrays indexed together.
     */
    private static final String STATE_CURRENT_FONT_PATH    = "current_font_path";
    private static final String STATE_NEW_TEXT_ALIGNMENT   = "new_text_alignment";
    private static final String STATE_SAVED_SEL_START      = "saved_sel_start";
    private static final String STATE_SAVED_SEL_END        = "saved_sel_end";
    private static final String STATE_INTENTIONAL_STARTS   = "intentional_starts";
    private static final String STATE_INTENTIONAL_ENDS     = "intentional_ends";
    private static final String STATE_NEW_SPANS_START      = "new_spans_start";
    private static final String STATE_NEW_SPANS_END        = "new_spans_end";
    private static final String STATE_NEW_SPANS_FONT       = "new_spans_font";

    /**
     * -1 means nothing was snapshotted, and onDismiss restores the alignment only when this is 0
     * or more.
     */
    private int snapshotAlignment = -1;
    private String initialText;
    private boolean isNew;
    private TextConfirmListener listener;
    /**
     * Set directly by the factory methods before show, not through arguments. When null, alignment
     * and spans are kept locally in newTextAlignment and newTextSpans.
     */
    private TextItem canvasText;

    private SelectionAwareEditText editText;
    private TextView tvCharCount;
    private TextView tvTitle;
    private FrameLayout btnDelete;

    private RecyclerView rvFonts;
    private FontAdapter horizontalAdapter;

    private FrameLayout btnAlignLeft;
    private FrameLayout btnAlignCenter;
    private FrameLayout btnAlignRight;

    /**
     * Last chosen font path. It is the whole-text fallback font in hardSetText,
     * openAdvancedFontDialog and confirm.
     */
    private String currentFontPath;
    private String snapshotFontFamily;
    private IntervalSet snapshotFontSpans;
    private String snapshotAlternateText;

    /**
     * True while this class itself changes text or selection, so afterTextChanged and
     * updateSavedSelection ignore those changes instead of clearing the saved selection.
     */
    private boolean applyingSpans = false;
    private Runnable onPlusClickedListener;
    /**
     * Set by confirm and delete; onDismiss reverts the bound item only while this is false.
     */
    private boolean confirmed = false;
    /**
     * Last non-empty selection, or -1/-1 for none. Font picks read these fields rather than the
     * live EditText selection.
     */
    private int savedSelStart = -1;
    private int savedSelEnd   = -1;
    /**
     * Ranges the user styled through an explicit selection, kept sorted by start and merged by
     * addIntentionalRange. Picks without a selection skip them, and they are mirrored as JSON into
     * canvasText.alternateText.
     */
    private final List<int[]> intentionalRanges = new ArrayList<>();
    private IntervalSet newTextSpans     = new IntervalSet();
    // 0 = left, 1 = center, 2 = right
    private int         newTextAlignment = 0;
    /**
     * Posted callbacks check destroyed, because the font-loading thread can post after
     * onDestroyView has cleared the queue.
     */
    private final Handler mainHandler  = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style with the full-screen dark theme; onActivityCreated finishes the window
        // setup.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogDark);

        if (getArguments() != null) {
            initialText = getArguments().getString(ARG_INITIAL_TEXT, "");
            isNew       = getArguments().getBoolean(ARG_IS_NEW, true);
        }

        // Restores the state written by onSaveInstanceState; a missing key keeps the field's
        // default.
        if (savedInstanceState != null) {
            String savedFont = savedInstanceState.getString(STATE_CURRENT_FONT_PATH);
            if (savedFont != null) currentFontPath = savedFont;

            newTextAlignment = savedInstanceState.getInt(STATE_NEW_TEXT_ALIGNMENT, 0);
            savedSelStart    = savedInstanceState.getInt(STATE_SAVED_SEL_START, -1);
            savedSelEnd      = savedInstanceState.getInt(STATE_SAVED_SEL_END,   -1);

            int[] starts = savedInstanceState.getIntArray(STATE_INTENTIONAL_STARTS);
            int[] ends   = savedInstanceState.getIntArray(STATE_INTENTIONAL_ENDS);
            if (starts != null && ends != null) {
                intentionalRanges.clear();
                // starts and ends are paired by index, as both arrays were filled from the same
                // list.
                for (int i = 0; i < starts.length; i++) {
                    intentionalRanges.add(new int[]{starts[i], ends[i]});
                }
            }

            int[] spanStarts = savedInstanceState.getIntArray(STATE_NEW_SPANS_START);
            int[] spanEnds   = savedInstanceState.getIntArray(STATE_NEW_SPANS_END);
            String[] spanFonts = savedInstanceState.getStringArray(STATE_NEW_SPANS_FONT);
            if (spanStarts != null && spanEnds != null && spanFonts != null) {
                newTextSpans = new IntervalSet();
                for (int i = 0; i < spanStarts.length; i++) {
                    // Entries saved with an empty font name (spans that had no style) are dropped.
                    // Restored spans carry a null Typeface, which paintSpansFromCanvas loads
                    // lazily from the path.
                    if (spanFonts[i] != null && !spanFonts[i].isEmpty()) {
                        newTextSpans.add(new DimensionHolder(
                                spanStarts[i], spanEnds[i],
                                new Dispatcher(27, spanFonts[i], null, false)
                        ));
                    }
                }
            }
        }

        // Snapshot taken before any edit, so onDismiss can put the item back exactly when the
        // dialog is cancelled.
        if (canvasText != null) {
            snapshotFontSpans = canvasText.getShadowEffectsCopy().copy();
            snapshotFontFamily = canvasText.getFontName();
            snapshotAlignment = canvasText.getAlignMode();
            // alternateText is read under the item's lock.
            synchronized (canvasText.lock) {
                snapshotAlternateText = canvasText.alternateText;
            }

            // Only a fresh start reads the ranges from the item; after a restore, the bundle copy
            // loaded above wins.
            if (savedInstanceState == null) {
                intentionalRanges.clear();
                String alt;
                synchronized (canvasText.lock) {
                    alt = canvasText.alternateText;
                }
                intentionalRanges.addAll(deserializeIntentionalRanges(alt));
            }
        } else {
            snapshotFontSpans = new IntervalSet();
            snapshotFontFamily = null;
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Drops the dialog title before content is set, which requestFeature needs.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Nullable
    private View dialogLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        dialogLayout = inflater.inflate(R.layout.fragment_text_edit, container, false);
        return dialogLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupTopBar();
        setupQuickTools(view);
        setupAlignment();
        // Only new text needs its restored alignment re-applied here. editText is already bound by
        // bindViews, so the gravity change reaches the view.
        if (canvasText == null && newTextAlignment != 0)
            setAlignment(newTextAlignment);
        setupEditText();
        setupFontStrip();
        // Runs after setupFontStrip, since onFontsLoaded writes into horizontalAdapter and returns
        // early while it is null.
        loadFonts();
        editText.requestFocus();
        // Pairs with the edge-to-edge window set in onActivityCreated; without it, content would
        // sit under the status bar and keyboard.
        applyEdgeToEdgeInsets(view);

    }


    private void applyEdgeToEdgeInsets(View root) {
        OnApplyWindowInsetsListener listener = (v, insets) -> {

            return applyInsetsPadding(v, insets);
        };

        ViewCompat.setOnApplyWindowInsetsListener(root, listener);
        ViewCompat.requestApplyInsets(root);
    }

    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets) {

        androidx.core.graphics.Insets statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        androidx.core.graphics.Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        androidx.core.graphics.Insets bar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

        // Bottom padding takes whichever is taller. With keyboard 800 px and navigation bar 48 px
        // the padding is 800; with the keyboard closed (ime 0) it is 48. The insets are returned
        // unconsumed.
        int paddingBottom = (Math.max(ime.bottom, bar.bottom));

        v.setPadding(v.getPaddingLeft(), statusBar.top, v.getPaddingRight(), paddingBottom);
        return insets;
    }

    private void bindViews(View root) {
        editText = root.findViewById(R.id.editText);
        tvCharCount = root.findViewById(R.id.tvCharCount);
        tvTitle = root.findViewById(R.id.tvTitle);
        btnDelete = root.findViewById(R.id.btnDelete);
        rvFonts = root.findViewById(R.id.rvFonts);
        btnAlignLeft = root.findViewById(R.id.btnAlignLeft);
        btnAlignCenter = root.findViewById(R.id.btnAlignCenter);
        btnAlignRight = root.findViewById(R.id.btnAlignRight);

        root.findViewById(R.id.btnClose)
                .setOnClickListener(this::onCloseClicked);
        root.findViewById(R.id.btnConfirm)
                .setOnClickListener(this::onConfirmClicked);
        // The see-all button is optional in the layout, so it is null-checked, unlike the close
        // and confirm buttons.
        View btnSeeAll = root.findViewById(R.id.btnSeeAllFonts);
        if (btnSeeAll != null) {
            btnSeeAll.setOnClickListener(this::onSeeAllFontsClicked);
        }
    }

    private void setupTopBar() {
        tvTitle.setText(getString(isNew ? R.string.add_text : R.string.edit_text));

        // Delete is offered only when editing existing text.
        if (!isNew) {
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(this::onDeleteClicked);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void setupQuickTools(View root) {
        root.findViewById(R.id.btnCaseCapitalize)
                .setOnClickListener(this::onCapitalizeClicked);
        root.findViewById(R.id.btnCaseUpper)
                .setOnClickListener(this::onUppercaseClicked);
        root.findViewById(R.id.btnCaseLower)
                .setOnClickListener(this::onLowercaseClicked);
        root.findViewById(R.id.btnSelectAll)
                .setOnClickListener(this::onSelectAllClicked);
        root.findViewById(R.id.btnClearText)
                .setOnClickListener(this::onClearClicked);
    }

    private void setupAlignment() {
        // Only refreshes the button highlight; it does not change editText gravity.
        int align = canvasText != null
                ? canvasText.getAlignMode()
                : newTextAlignment;

        if (btnAlignLeft != null)
            btnAlignLeft.setOnClickListener(this::onAlignLeftClicked);
        if (btnAlignCenter != null)
            btnAlignCenter.setOnClickListener(this::onAlignCenterClicked);
        if (btnAlignRight != null)
            btnAlignRight.setOnClickListener(this::onAlignRightClicked);

        updateAlignmentButtons(align);
    }

    /**
     * 0 is left, 1 center and 2 right; any other value gets START gravity and leaves no button
     * highlighted. A bound item is marked dirty so its rendering updates.
     */
    private void setAlignment(int alignment) {
        if (canvasText != null) {
            canvasText.setAlignMode(alignment);
            canvasText.markDirty();
        } else {
            newTextAlignment = alignment;
        }
        if (editText != null) {
            switch (alignment) {
                case 1:
                    editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    break;
                case 2:
                    editText.setGravity(Gravity.TOP | Gravity.END);
                    break;
                default:
                    editText.setGravity(Gravity.TOP | Gravity.START);
                    break;
            }
        }
        updateAlignmentButtons(alignment);
    }

    private void updateAlignmentButtons(int alignment) {
        // The active button is fully opaque and the other two are dimmed to 0.4.
        if (btnAlignLeft != null)
            btnAlignLeft.setAlpha(alignment == 0 ? 1f : 0.4f);
        if (btnAlignCenter != null)
            btnAlignCenter.setAlpha(alignment == 1 ? 1f : 0.4f);
        if (btnAlignRight != null)
            btnAlignRight.setAlpha(alignment == 2 ? 1f : 0.4f);
    }

    private void updateCharCount(int count) {
        if (tvCharCount != null) {
            tvCharCount.setText(String.valueOf(count));
        }
    }

    private void setupEditText() {
        String text = initialText != null ? initialText : "";
        // The guard keeps the initial setText and cursor move from clearing the saved selection
        // restored in onCreate.
        applyingSpans = true;
        try {
            editText.setText(text);
            if (!text.isEmpty()) editText.setSelection(text.length());
        } finally {
            applyingSpans = false;
        }
        updateCharCount(text.length());

        // Posted so spans are painted after this setup returns and the view has processed the new
        // text.
        editText.post(this::paintSpansFromCanvas);

        // First back press hides the keyboard if it is open; see
        // SelectionAwareEditText.onKeyPreIme.
        editText.setOnBackPressedListener(this::hideKeyboardIfVisible);

        editText.setOnSelectionChangedListener(this::updateSavedSelection);

        if (!text.isEmpty()) {
            // Restored selection is clamped to the text. Saved 3..10 on a 6-character text becomes
            // 3..6; a range that collapses is not restored.
            int safeStart = Math.max(0, Math.min(savedSelStart, text.length()));
            int safeEnd = Math.max(0, Math.min(savedSelEnd, text.length()));
            if (savedSelStart >= 0 && savedSelEnd > savedSelStart && safeEnd > safeStart) {
                final int selS = safeStart, selE = safeEnd;
                editText.post(() -> selectRange(selS, selE));
            }
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A real edit drops the saved selection, recounts and repaints spans so they are
                // clamped to the new length.
                if (applyingSpans) return;
                savedSelStart = -1;
                savedSelEnd = -1;
                updateCharCount(s.length());
                paintSpansFromCanvas();
            }
        });
    }

    private void setupFontStrip() {
        // The strip and its items cannot take focus, so tapping a font leaves focus in the
        // EditText.
        rvFonts.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFonts.setHasFixedSize(false);
        rvFonts.setFocusable(false);
        rvFonts.setFocusableInTouchMode(false);
        rvFonts.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Tapping a font in the strip calls applyFontToSelection with its path.
        horizontalAdapter = new FontAdapter(requireContext(), this::applyFontToSelection);
        horizontalAdapter.hasPendingRefresh = true;
        horizontalAdapter.notifyDataSetChanged();
        FontAdapter fontAdapter = horizontalAdapter;
        // The adapter's loadMoreAction opens the full font dialog.
        fontAdapter.loadMoreAction = this::openAdvancedFontDialog;
        rvFonts.setAdapter(horizontalAdapter);
    }

    private void loadFonts() {
        if (getContext() == null) return;
        Context appCtx = requireContext().getApplicationContext();
        // Captured on the main thread so the worker does not read the field.
        String activePath = currentFontPath;

        // Builds the list off the main thread: entries from the catalog in mode 1 come first, then
        // those from mode 0. Only entries of kind 0 with a non-empty path are kept, and the
        // boolean FontItem argument is false for the first group and true for the second.
        new Thread(() -> {
            ArrayList<FontItem> items = new ArrayList<>();

            AppContext deviceFm = new AppContext(appCtx, path -> {}, () -> {});
            deviceFm.setMode(0);
            AppContext assetsFm = new AppContext(appCtx, path -> {}, () -> {});
            assetsFm.setMode(1);
            for (int i = 0; i < assetsFm.getCount(); i++) {
                FontCatalogEntry font = (FontCatalogEntry) assetsFm.getItem(i);
                if (font == null) continue;
                String fp = font.path;
                if (font.kind == 0 && fp != null && !fp.isEmpty()) {
                    items.add(new FontItem(font.name, fp, false));
                }
            }
            for (int i = 0; i < deviceFm.getCount(); i++) {
                FontCatalogEntry font = (FontCatalogEntry) deviceFm.getItem(i);
                if (font == null) continue;
                String fp = font.path;
                if (font.kind == 0 && fp != null && !fp.isEmpty()) {
                    items.add(new FontItem(font.name, fp, true));
                }
            }
            // The list is handed back to the main thread, where the adapter can be touched.
            mainHandler.post(() -> onFontsLoaded(items, activePath));
        }).start();
    }

    private void onFontsLoaded(ArrayList<FontItem> items, String activePath) {
        // Guards against a result arriving after the view was torn down.
        if (destroyed) return;
        FontAdapter adapter = horizontalAdapter;
        if (adapter == null) return;
        adapter.setItems(items);

        if (activePath != null && !activePath.isEmpty()) {
            adapter.setSelectedFont(activePath);
        } else if (isNew && !items.isEmpty()) {
            currentFontPath = items.get(0).path;
            adapter.setSelectedFont(currentFontPath);
        }
    }

    /**
     * Returns null only for a null or empty path. A failed load falls back to Typeface.DEFAULT, so
     * callers' null checks only filter out empty paths.
     */
    private Typeface loadTypefaceFromPath(String path) {
        if (path == null || path.isEmpty()) return null;
        Typeface loaded = FontAdapter.loadTypeface(getContext(), path);
        return loaded != null ? loaded : Typeface.DEFAULT;
    }

    /**
     * With a saved selection, restyles just that range and records it as intentional. Without one,
     * restyles every range outside the intentional ones. Nothing is restyled for empty text.
     */
    private void applyFontToSelection(String fontPath) {
        if (fontPath == null || fontPath.isEmpty()) return;
        currentFontPath = fontPath;

        if (horizontalAdapter != null) {
            horizontalAdapter.setSelectedFont(fontPath);
        }

        Typeface tf = loadTypefaceFromPath(fontPath);
        if (tf == null) return;

        int textLen = plainText().length();
        if (textLen == 0) return;

        boolean hasSelection = savedSelStart >= 0 && savedSelEnd > savedSelStart;

        // Works on a copy and stores it with setWorkingSpans, so the bound item receives one new
        // set with its dirty mark.
        IntervalSet current = getWorkingSpans().copy();

        if (hasSelection) {
            int selStart = Math.max(0, Math.min(savedSelStart, textLen));
            int selEnd   = Math.max(0, Math.min(savedSelEnd,   textLen));
            if (selStart >= selEnd) return;

            // Removing the range first makes the new span replace whatever fonts covered it.
            current.remove(selStart, selEnd);
            current.add(new DimensionHolder(selStart, selEnd,
                    new Dispatcher(27, fontPath, tf, false)));

            addIntentionalRange(selStart, selEnd);
            savedSelStart = selStart;
            savedSelEnd   = selEnd;
            setWorkingSpans(current);
            paintSpansFromCanvas();
            // Re-selects the range about one frame later through restoreSelection, whose guard
            // keeps the listener from overwriting the saved range.
            mainHandler.postDelayed(() ->
                    restoreSelection(selStart, selEnd), 16);

        } else {
            List<int[]> defaultRanges = getDefaultRanges(textLen);
            // Empty means intentional ranges cover all the text. Then only the span ending at, or
            // nearest to, the text end is restyled.
            if (defaultRanges.isEmpty()) {
                DimensionHolder last = lastSpan(current, textLen);
                if (last != null) {
                    // In this class, sizeSpec.b is used as a span's start and sizeSpec.a as its
                    // end.
                    int s = last.sizeSpec.b;
                    int e = last.sizeSpec.a;
                    current.remove(s, e);
                    current.add(new DimensionHolder(s, e,
                            new Dispatcher(27, fontPath, tf, false)));
                }
            } else {
                for (int[] r : defaultRanges) {
                    current.remove(r[0], r[1]);
                    current.add(new DimensionHolder(r[0], r[1],
                            new Dispatcher(27, fontPath, tf, false)));
                }
            }
            setWorkingSpans(current);
            paintSpansFromCanvas();
        }
    }

    /**
     * Callback from FontDialogFragment. An empty result is ignored, and the first span's font path
     * becomes the current font and the strip's highlight.
     */
    private void onFontSpansChanged(IntervalSet spans) {
        if (spans == null || spans.spans.isEmpty()) return;
        setWorkingSpans(spans);
        paintSpansFromCanvas();
        DimensionHolder first = (DimensionHolder) spans.spans.get(0);
        if (first != null && first.style != null) {
            currentFontPath = (String) first.style.first;
            if (horizontalAdapter != null) horizontalAdapter.setSelectedFont(currentFontPath);
        }
    }

    /**
     * Needs some text. If no spans exist yet, seeds a whole-text span from the current font so the
     * dialog starts from what the strip shows. It is passed the plain text in selectedFont and
     * works on a copy of the spans.
     */
    private void openAdvancedFontDialog() {
        String text = plainText();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(requireContext(), "Type some text first", Toast.LENGTH_SHORT);
            return;
        }
        IntervalSet copy = getWorkingSpans().copy();
        if (copy.spans.isEmpty() && currentFontPath != null && !currentFontPath.isEmpty()) {
            Typeface tf = loadTypefaceFromPath(currentFontPath);
            if (tf != null) {
                copy.add(new DimensionHolder(0, text.length(),
                        new Dispatcher(27, currentFontPath, tf, false)));
            }
        }
        FontDialogFragment fragment = new FontDialogFragment();
        fragment.selectedFont = text;
        fragment.fonts = copy;
        fragment.fontCallback = this::onFontSpansChanged;
        fragment.show(getChildFragmentManager(), "font_dialog");
    }

    /**
     * Returns the gaps between intentional ranges, and relies on their sorted order. For 10
     * characters with intentional [2,4] and [6,8], the result is [0,2], [4,6], [8,10]; with no
     * intentional ranges it is [0,10].
     */
    private List<int[]> getDefaultRanges(int textLen) {
        List<int[]> result = new ArrayList<>();
        if (intentionalRanges.isEmpty()) {
            result.add(new int[]{0, textLen});
        } else {
            int cursor = 0;
            for (int[] r : intentionalRanges) {
                int rs = Math.max(0, Math.min(r[0], textLen));
                int re = Math.max(0, Math.min(r[1], textLen));
                if (cursor < rs) result.add(new int[]{cursor, rs});
                cursor = Math.max(cursor, re);
            }
            if (cursor < textLen) result.add(new int[]{cursor, textLen});
        }
        return result;
    }

    /**
     * Bound items keep spans on the item; new text keeps them here.
     */
    private IntervalSet getWorkingSpans() {
        if (canvasText != null) return canvasText.getShadowEffectsCopy();
        return newTextSpans;
    }

    private void setWorkingSpans(IntervalSet spans) {
        if (canvasText != null) {
            canvasText.setShadowEffects(spans);
            canvasText.markDirty();
        } else {
            newTextSpans = spans;
        }
    }

    /**
     * Removes every TypefaceSpan and rebuilds them from the working spans, clamping each span to
     * the current length. The early return inside try still clears the guard in finally.
     */
    private void paintSpansFromCanvas() {
        if (editText == null) return;
        Editable editable = editText.getText();
        if (editable == null) return;

        IntervalSet spans = getWorkingSpans();
        applyingSpans = true;
        try {
            TypefaceSpan[] old = editable.getSpans(0, editable.length(), TypefaceSpan.class);
            for (TypefaceSpan sp : old) editable.removeSpan(sp);

            if (spans == null || spans.spans.isEmpty()) return;

            int textLen = editable.length();
            for (Object o : spans.spans) {
                DimensionHolder ss = (DimensionHolder) o;
                int start = Math.max(0, Math.min(ss.sizeSpec.b, textLen));
                int end = Math.max(0, Math.min(ss.sizeSpec.a, textLen));
                if (start >= end) continue;
                if (ss.style == null) continue;
                Typeface tf = (Typeface) ss.style.second;
                if (tf == null) {
                    tf = loadTypefaceFromPath((String) ss.style.first);
                    // A lazily loaded Typeface is cached back into the span's style so later
                    // paints skip the load.
                    if (tf != null) ss.style.second = tf;
                }
                if (tf != null) {
                    // EXCLUSIVE_INCLUSIVE lets characters typed at a span's end take its font.
                    editable.setSpan(new TypefaceSpan(tf), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } finally {
            applyingSpans = false;
        }
    }

    private String plainText() {
        return (editText != null && editText.getText() != null)
                ? editText.getText().toString() : "";
    }

    /**
     * Span positions stay valid only if the length is unchanged; otherwise hardSetText resets
     * them. For example, Java's toUpperCase turns "ß" into "SS", which takes the reset path.
     */
    private void setTextPreservingSpans(String newText) {
        if (editText == null) return;
        if (newText.length() != plainText().length()) {
            hardSetText(newText);
            return;
        }
        applyingSpans = true;
        try {
            editText.setText(newText);
            editText.setSelection(newText.length());
        } finally {
            applyingSpans = false;
        }
        updateCharCount(newText.length());
        paintSpansFromCanvas();
    }

    /**
     * Resets all styling: clears intentional ranges on the fragment and item, drops the saved
     * selection, and covers the whole new text with the current font, or with no spans when the
     * text is empty or no font is set.
     */
    private void hardSetText(String newText) {
        if (editText == null) return;
        intentionalRanges.clear();
        persistIntentionalRanges();
        savedSelStart = savedSelEnd = -1;

        if (!newText.isEmpty() && currentFontPath != null && !currentFontPath.isEmpty()) {
            Typeface tf = loadTypefaceFromPath(currentFontPath);
            if (tf != null) {
                IntervalSet s = new IntervalSet();
                s.add(new DimensionHolder(0, newText.length(),
                        new Dispatcher(27, currentFontPath, tf, false)));
                setWorkingSpans(s);
            }
        } else {
            setWorkingSpans(new IntervalSet());
        }

        applyingSpans = true;
        try {
            editText.setText(newText);
            editText.setSelection(newText.length());
        } finally {
            applyingSpans = false;
        }
        updateCharCount(newText.length());
        paintSpansFromCanvas();
    }

    /**
     * "hELLO wORLD" becomes "Hello world". The bound item's uppercase flag is set to false even
     * when the text is empty.
     */
    @MainThread
    void onCapitalizeClicked(@NonNull View v) {
        String t = plainText();
        if (!t.isEmpty()) setTextPreservingSpans(t.substring(0, 1).toUpperCase() + t.substring(1).toLowerCase());
        if (canvasText != null) canvasText.setUppercase(false);
    }

    @MainThread
    void onUppercaseClicked(@NonNull View v) {
        String t = plainText();
        if (!t.isEmpty()) setTextPreservingSpans(t.toUpperCase());
        if (canvasText != null) canvasText.setUppercase(true);
    }

    @MainThread
    void onLowercaseClicked(@NonNull View v) {
        String t = plainText();
        if (!t.isEmpty()) setTextPreservingSpans(t.toLowerCase());
        if (canvasText != null) canvasText.setUppercase(false);
    }

    @MainThread
    void onSelectAllClicked(@NonNull View v) {
        if (editText != null) editText.selectAll();
    }

    /**
     * Clearing goes through hardSetText, so spans and intentional ranges are reset too.
     */
    @MainThread
    void onClearClicked(@NonNull View v) {
        hardSetText("");
    }

    @MainThread
    void onAlignLeftClicked(@NonNull View v) {
        setAlignment(0);
    }

    @MainThread
    void onAlignCenterClicked(@NonNull View v) {
        setAlignment(1);
    }

    @MainThread
    void onAlignRightClicked(@NonNull View v) {
        setAlignment(2);
    }

    /**
     * Setting confirmed first stops onDismiss from reverting the item the listener is deleting.
     */
    @MainThread
    void onDeleteClicked(@NonNull View v) {
        confirmed = true;
        if (listener != null) listener.onDelete();
        dismissWithKeyboard();
    }

    @MainThread
    void onCloseClicked(@NonNull View v) {
        dismissWithKeyboard();
    }

    @MainThread
    void onConfirmClicked(@NonNull View v) {
        confirm();
    }

    @MainThread
    void onSeeAllFontsClicked(@NonNull View v) {
        openAdvancedFontDialog();
    }

    /**
     * Keeps the item's alternateText in step with intentionalRanges; an empty list is stored as
     * null.
     */
    private void persistIntentionalRanges() {
        if (canvasText == null) return;
        canvasText.setAlternateText(serializeIntentionalRanges(intentionalRanges));
    }

    /**
     * Produces JSON like "[[2,4],[6,8]]", or null when there are no ranges.
     */
    private static String serializeIntentionalRanges(List<int[]> ranges) {
        if (ranges == null || ranges.isEmpty()) return null;
        try {
            org.json.JSONArray arr = new org.json.JSONArray();
            for (int[] r : ranges) {
                org.json.JSONArray pair = new org.json.JSONArray();
                pair.put(r[0]);
                pair.put(r[1]);
                arr.put(pair);
            }
            return arr.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty input yields an empty list. On malformed JSON, the pairs parsed before the
     * error are kept.
     */
    private static List<int[]> deserializeIntentionalRanges(String json) {
        List<int[]> result = new ArrayList<>();
        if (json == null || json.isEmpty()) return result;
        try {
            org.json.JSONArray arr = new org.json.JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONArray pair = arr.getJSONArray(i);
                result.add(new int[]{pair.getInt(0), pair.getInt(1)});
            }
        } catch (Exception ignored) {}
        return result;
    }

    private String searchFontInAssets(String fileName) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    requireContext().getAssets().open("fonts/list")));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                for (String folder : line.split(";")) {
                    String dir = "fonts/" + folder;
                    try {
                        String[] files = requireContext().getAssets().list(dir);
                        if (files != null) {
                            for (String file : files) {
                                if (file.equalsIgnoreCase(fileName)) {
                                    reader.close();
                                    return dir + "/" + file;
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
            reader.close();
            return null;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Copies the catalog's non-null entries into a list.
     */
    private ArrayList<FontCatalogEntry> snapshotAdapter(AppContext adapter) {
        ArrayList<FontCatalogEntry> list = new ArrayList<>(adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            FontCatalogEntry e = (FontCatalogEntry) adapter.getItem(i);
            if (e != null) list.add(e);
        }
        return list;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cancelling restores the snapshot from onCreate and drops the item's cached bitmaps so it
        // redraws from the restored state.
        if (!confirmed && canvasText != null) {
            canvasText.setShadowEffects(snapshotFontSpans);
            if (snapshotFontFamily != null) canvasText.setFontName(snapshotFontFamily);
            if (snapshotAlignment >= 0) canvasText.setAlignMode(snapshotAlignment);
            canvasText.setAlternateText(snapshotAlternateText);
            canvasText.releaseBitmaps();
            canvasText.markDirty();
        }
        super.onDismiss(dialog);
    }

    /**
     * Validates the trimmed text, ensures at least one span when a font is known, then hands the
     * text, font, spans (null when none) and alignment to the listener. The fallback span length
     * comes from the trimmed text.
     */
    private void confirm() {
        String text = plainText().trim();
        if (TextUtils.isEmpty(text)) {
            if (editText != null) editText.setError("Please enter some text");
            return;
        }

        if (getWorkingSpans().spans.isEmpty() && currentFontPath != null && !currentFontPath.isEmpty()) {
            Typeface tf = loadTypefaceFromPath(currentFontPath);
            if (tf != null) {
                IntervalSet fallback = new IntervalSet();
                fallback.add(new DimensionHolder(0, text.length(),
                        new Dispatcher(27, currentFontPath, tf, false)));
                setWorkingSpans(fallback);
            }
        }

        confirmed = true;
        // With no current font, the font of the first span is reported instead, if it has one.
        String fontForResult = currentFontPath;
        if ((fontForResult == null || fontForResult.isEmpty())) {
            IntervalSet s = getWorkingSpans();
            DimensionHolder first = s.spans.isEmpty() ? null : (DimensionHolder) s.spans.get(0);
            if (first != null && first.style != null) {
                fontForResult = (String) first.style.first;
            }
        }
        IntervalSet resultSpans = getWorkingSpans();
        int alignment = (canvasText != null) ? canvasText.getAlignMode() : newTextAlignment;
        if (listener != null) listener.onConfirmed(text, fontForResult, resultSpans.spans.isEmpty() ? null : resultSpans, alignment);
        dismissWithKeyboard();
    }

    public static int compareRangeStarts(int[] a, int[] b) {
        return Integer.compare(a[0], b[0]);
    }

    /**
     * Inserts, sorts by start and merges overlapping or touching ranges. [2,5] plus [4,8] gives
     * [2,8], and [2,5] plus [5,7] gives [2,7], because 5 < 5 is false. The result is then
     * persisted to the item.
     */
    private void addIntentionalRange(int start, int end) {
        intentionalRanges.add(new int[]{start, end});
        intentionalRanges.sort(TextEditFragment::compareRangeStarts);
        List<int[]> merged = new ArrayList<>();
        for (int[] r : intentionalRanges) {
            if (merged.isEmpty() || ((int[]) ListUtils.fromEnd(1, merged))[1] < r[0]) {
                merged.add(new int[]{r[0], r[1]});
            } else {
                ((int[]) ListUtils.fromEnd(1, merged))[1] = Math.max(((int[]) ListUtils.fromEnd(1, merged))[1], r[1]);
            }
        }
        intentionalRanges.clear();
        intentionalRanges.addAll(merged);
        persistIntentionalRanges();
    }

    /**
     * Hides the keyboard from the focused view, or from editText when nothing has focus, then
     * dismisses only if the dialog is still showing. Errors are printed rather than thrown.
     */
    private void dismissWithKeyboard() {
        try {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = requireActivity().getCurrentFocus();
                if (imm != null && currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                } else if (imm != null && editText != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }

            if (getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns the span ending exactly at textLen, or otherwise the one with the largest end; null
     * for an empty set.
     */
    private DimensionHolder lastSpan(IntervalSet s, int textLen) {
        if (s == null || s.spans.isEmpty()) return null;
        DimensionHolder best = null;
        for (Object o : s.spans) {
            DimensionHolder ss = (DimensionHolder) o;
            if (ss.sizeSpec.a == textLen) return ss;
            if (best == null || ss.sizeSpec.a > best.sizeSpec.a) best = ss;
        }
        return best;
    }

    /**
     * Ignores changes made by this class. Orders the ends so a backward drag is handled, and
     * treats a collapsed caret as no selection.
     */
    private void updateSavedSelection(int start, int end) {
        if (applyingSpans) return;
        int selStart = Math.min(start, end);
        int selEnd   = Math.max(start, end);
        if (selEnd > selStart) {
            savedSelStart = selStart;
            savedSelEnd   = selEnd;
        } else {
            savedSelStart = savedSelEnd = -1;
        }
    }

    private void restoreSelection(int start, int end) {
        if (editText == null || destroyed) return;
        applyingSpans = true;
        try {
            editText.setSelection(start, end);
        } finally {
            applyingSpans = false;
        }
    }

    /**
     * Unlike restoreSelection, this also records the range as the saved selection.
     */
    private void selectRange(int start, int end) {
        EditText editText = this.editText;
        if (editText == null) return;
        applyingSpans = true;
        try {
            editText.setSelection(start, end);
        } finally {
            applyingSpans = false;
        }
        savedSelStart = start;
        savedSelEnd = end;
    }

    /**
     * The layout's edit field. It reports selection changes and lets the fragment intercept the
     * back key before the keyboard handles it.
     */
    public static class SelectionAwareEditText extends androidx.appcompat.widget.AppCompatEditText {

        /** Told of every caret or selection change. */
        public interface SelectionListener {
            void onSelectionChanged(int selStart, int selEnd);
        }

        public SelectionListener   selectionListener;
        public BackPressedListener backPressedListener;

        public SelectionAwareEditText(Context context) {
            super(context);
        }

        public SelectionAwareEditText(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public SelectionAwareEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setOnBackPressedListener(BackPressedListener l) {
            this.backPressedListener = l;
        }

        public void setOnSelectionChangedListener(SelectionListener l) {
            this.selectionListener = l;
        }

        @Override
        public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Acts only on key-up. If the listener returns true (it hid the keyboard), the event
            // is consumed, so the first back press closes the keyboard rather than the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (backPressedListener != null && backPressedListener.onBackPressed()) {
                    return true;
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }

        @Override
        public final void onSelectionChanged(int selStart, int selEnd) {
            // The super call happens before notifying. The listener can be called during view
            // construction, before setOnSelectionChangedListener, hence the null check.
            super.onSelectionChanged(selStart, selEnd);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    private boolean hideKeyboardIfVisible() {
        if (isKeyboardVisible()) {
            hideKeyboardOnly();
            return true;
        }
        return false;
    }

    /**
     * The IME visibility from the root window insets is taken as the sign that the keyboard is
     * showing.
     */
    private boolean isKeyboardVisible() {
        if (editText == null) return false;
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(editText);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    private void hideKeyboardOnly() {
        if (editText == null) return;
        android.content.Context ctx = requireContext();
        InputMethodManager imm = (InputMethodManager)
                ctx.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getDialog() != null) {
                Window win = getDialog().getWindow();
                if (win != null) {
                    // Full-screen window drawing under transparent system bars, with light-bar
                    // appearance off. setDecorFitsSystemWindows(false) is what makes
                    // applyEdgeToEdgeInsets the one place that pads for bars and keyboard.
                    win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    win.setStatusBarColor(Color.TRANSPARENT);
                    win.setNavigationBarColor(Color.TRANSPARENT);
                    win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    androidx.core.view.WindowCompat.setDecorFitsSystemWindows(win, false);

                    WindowInsetsControllerCompat controller =
                            new WindowInsetsControllerCompat(win, win.getDecorView());
                    controller.setAppearanceLightStatusBars(false);
                    controller.setAppearanceLightNavigationBars(false);

                    // Opens the keyboard with the dialog and resizes the window when it appears.
                    win.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears pending posts such as onFontsLoaded and restoreSelection, then drops view
        // references. destroyed also covers results the loader thread posts after this point.
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        dialogLayout = null;
        horizontalAdapter = null;
        editText = null;
        rvFonts = null;
        btnAlignLeft = null;
        btnAlignCenter = null;
        btnAlignRight = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentFontPath != null) {
            outState.putString(STATE_CURRENT_FONT_PATH, currentFontPath);
        }
        outState.putInt(STATE_NEW_TEXT_ALIGNMENT, newTextAlignment);
        outState.putInt(STATE_SAVED_SEL_START, savedSelStart);
        outState.putInt(STATE_SAVED_SEL_END, savedSelEnd);

        int n = intentionalRanges.size();
        int[] starts = new int[n];
        int[] ends = new int[n];
        for (int i = 0; i < n; i++) {
            starts[i] = intentionalRanges.get(i)[0];
            ends[i] = intentionalRanges.get(i)[1];
        }
        outState.putIntArray(STATE_INTENTIONAL_STARTS, starts);
        outState.putIntArray(STATE_INTENTIONAL_ENDS, ends);

        // Only newTextSpans are saved, and as font paths only; Typefaces are reloaded when
        // painted. Spans without a style are saved as an empty name, which onCreate skips.
        List<DimensionHolder> spans = newTextSpans.spans;
        int sn = spans.size();
        int[] spanStarts = new int[sn];
        int[] spanEnds = new int[sn];
        String[] spanFonts = new String[sn];
        for (int i = 0; i < sn; i++) {
            spanStarts[i] = spans.get(i).sizeSpec.b;
            spanEnds[i] = spans.get(i).sizeSpec.a;
            spanFonts[i] = spans.get(i).style != null ? (String) spans.get(i).style.first : "";
        }
        outState.putIntArray(STATE_NEW_SPANS_START, spanStarts);
        outState.putIntArray(STATE_NEW_SPANS_END, spanEnds);
        outState.putStringArray(STATE_NEW_SPANS_FONT, spanFonts);
    }

    /**
     * Kept for callers without a TextItem; the new text then keeps its state locally.
     */
    @Deprecated
    public static TextEditFragment showForNew(FragmentManager fm, TextConfirmListener listener) {
        return showForNew(fm, null, listener);
    }

    /**
     * listener and canvasText are assigned as plain fields before show, so they are in place
     * before onCreate runs.
     */
    public static TextEditFragment showForNew(FragmentManager fm, TextItem textItem, TextConfirmListener listener) {
        TextEditFragment f = new TextEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INITIAL_TEXT, "");
        args.putBoolean(ARG_IS_NEW, true);
        f.setArguments(args);
        f.listener = listener;
        f.canvasText = textItem;
        f.show(fm, "text_edit");
        return f;
    }

    @Deprecated
    public static TextEditFragment showForEdit(@NonNull FragmentManager fm, String initialText, TextConfirmListener listener) {
        return showForEdit(fm, initialText, null, listener);
    }

    public static TextEditFragment showForEdit(@NonNull FragmentManager fm, String initialText, TextItem textItem, TextConfirmListener listener) {
        TextEditFragment f = new TextEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INITIAL_TEXT, initialText != null ? initialText : "");
        args.putBoolean(ARG_IS_NEW, false);
        f.setArguments(args);
        f.listener = listener;
        f.canvasText = textItem;
        // Seeds the current font from the item so the strip highlights it and fallback spans use
        // it.
        if (textItem != null) f.currentFontPath = textItem.getFontName();
        f.show(fm, "text_edit");
        return f;
    }

    public void setOnPlusClickedListener(Runnable listener) {
        this.onPlusClickedListener = listener;
    }

    // Static accessors the listeners of this package call.
    public static void applyFontName(TextEditFragment f, String a0) {
        f.applyFontToSelection(a0);
    }

    // The text watcher of DispatchingTextWatcher (kind 2) runs the steps of an edit through these.
    public static boolean isTextChangeIgnored(TextEditFragment f) {
        return f.applyingSpans;
    }

    public static void updateTextLength(TextEditFragment f, int length) {
        f.updateCharCount(length);
    }

    /** A real edit drops the saved selection, so the next font pick goes to the default ranges. */
    public static void applyText(TextEditFragment f) {
        // Matches what afterTextChanged does for a user edit.
        f.savedSelStart = -1;
        f.savedSelEnd = -1;
    }

    public static void refreshPreview(TextEditFragment f) {
        f.paintSpansFromCanvas();
    }

    public static void updateActionButtons(TextEditFragment f) {
        // Refreshes the highlight from the item's alignment, or from newTextAlignment for new
        // text.
        f.updateAlignmentButtons(f.canvasText != null ? f.canvasText.getAlignMode() : f.newTextAlignment);
    }
}
