/*
 * Runs a font menu for the editor: it shows a horizontal strip of fonts and applies the chosen
 * font to the text item selected in the editor view. loadFonts builds the strip off the UI thread
 * in this order: current font, brand kit fonts, user fonts, bundled fonts. Entries are
 * deduplicated by file name, and onFontsLoaded hands the list to FontAdapter. A pick from the
 * strip or from the font library activity goes through handleFontSelection, while the advanced
 * dialog returns a whole IntervalSet to handleAdvancedFontSelection. Both open one transaction on
 * the first change, which onDoneAction commits. A long press on the see-all button, or the
 * adapter's load-more action, offers to import picked documents or a folder into files/fonts,
 * after which the list is reloaded.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import db.AlertDialogBuilder;
import app.dispatch2.Dispatcher;
import app.editor.element.TextItem;
import app.fonts.ui.AppContext;
import app.fonts.ui.FilePickerDialog;
import app.fonts.ui.FontCatalogEntry;
import app.fonts.ui.FontClickListener;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.fontselection.FontDialogFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class FontMenuFragment extends BaseOptionFragment implements FontClickListener {

    private static final String TAG = "FontMenuFragment";

    /**
     * Request code that onActivityResult uses to tell a document-picker result apart from a font
     * library result.
     */
    private static final int REQUEST_CODE_FONT_PICKER = 445;

    // ==================== VIEWS ====================

    private RecyclerView rvFontsHorizontal;

    // ==================== DATA ====================

    private FontAdapter horizontalAdapter;
    /**
     * Bundled-font catalog (type 0) built by loadFonts; it is stored only when onFontsLoaded
     * accepts the result and is cleared in onDestroyView.
     */
    private AppContext fontDataAdapter;
    /**
     * User-font catalog (type 1), kept and cleared on the same schedule as fontDataAdapter.
     */
    private AppContext userFontDataAdapter;

    /**
     * Path of the font shown as selected. It is seeded from the selected text in
     * setupHorizontalFontList and updated by every successful selection. loadFonts reads it to put
     * that font first in the strip.
     */
    private String currentFontPath;

    /**
     * Set by the first font change and read by onDoneAction. Later changes see it already set, so
     * they join the transaction that is already open instead of starting another.
     */
    private boolean fontTransactionStarted = false;

    public FontMenuFragment() {}

    public static FontMenuFragment newInstance() { return new FontMenuFragment(); }

    @Override
    public boolean isInlineFontActionsVisible() { return false; }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // attachToRoot is false, so the inflated layout is added to the container explicitly on
        // the next line.
        View v = inflater.inflate(LayoutIds.fragment_font_menu, container, false);
        container.addView(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initViews must find the RecyclerView before setupHorizontalFontList
        // configures it. Setup must also create the adapter and read currentFontPath before
        // loadFonts starts its thread, so the selected font can go first and onFontsLoaded has an
        // adapter to fill.
        initViews(view);
        setupHorizontalFontList();
        loadFonts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes a late onFontsLoaded skip setItems, because it checks
        // horizontalAdapter for null.
        horizontalAdapter = null;
        fontDataAdapter = null;
        userFontDataAdapter = null;
        rvFontsHorizontal = null;
    }

    @Override
    public void onDoneAction() {
        // Commits only if a font was actually changed while the menu was open; with no change, no
        // transaction exists to commit.
        if (fontTransactionStarted) {
            commitTransaction();
        }
    }

    @Override
    public void onCancelAction() { super.onCancelAction(); }

    // ==================== INIT ====================

    private static final int REQUEST_CODE_FONT_LIBRARY = 446;

    private void initViews(View view) {
        // RecyclerView that holds the horizontal font strip; setupHorizontalFontList configures it
        // next.
        rvFontsHorizontal = view.findViewById(ViewIds.font_listView_horizontal);

        View btnAll = view.findViewById(ViewIds.btnSeeAllFonts);
        if (btnAll != null) {
            // A tap opens the font library activity, and a long press opens the import chooser;
            // returning true consumes the long press so no click follows it.
            btnAll.setOnClickListener(v -> openQuanoZo());
            btnAll.setOnLongClickListener(v -> { promptFontImport(); return true; });
        }
    }

    private void setupHorizontalFontList() {
        rvFontsHorizontal.setLayoutManager(
            new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        // Taps on a strip entry go straight to handleFontSelection with the entry's path.
        horizontalAdapter = new FontAdapter(requireContext(), fontPath -> handleFontSelection(fontPath));

        // The adapter's load-more entry opens the same import chooser as the long press.
        horizontalAdapter.loadMoreAction = this::promptFontImport;

        rvFontsHorizontal.setAdapter(horizontalAdapter);

        // Each link of the chain (callback, editor view, selected text) may be null; if any is,
        // currentFontPath stays null and no entry is marked as selected.
        BaseOptionFragment.Callback callback = this.callback;
        if (callback != null) {
            LogoEditorView editorView = callback.getEditorView();
            if (editorView != null) {
                TextItem selectedText = editorView.getSelectedText();
                if (selectedText != null) {
                    currentFontPath = selectedText.getFontName();
                }
            }
        }
    }

    // ==================== DATA LOADING ====================

    /**
     * Builds the horizontal font list on a background thread, then hands it
     * to the adapter on the UI thread.
     *
     * <p>Ordering: selected font → brand kit fonts → user fonts → bundled fonts.</p>
     */
    private void loadFonts() {
        // The application context is captured before the thread starts, because requireContext can
        // throw once the fragment is detached, while the thread may still be running.
        final Context appCtx = requireContext().getApplicationContext();
        new Thread(() -> {
            try {
                // Both catalogs are built in the background and only handed to the fragment
                // through onFontsLoaded on the UI thread.
                AppContext tmpAdapter = new AppContext(appCtx, null, null);
                AppContext tmpUserAdapter = new AppContext(appCtx, null, null);

                tmpAdapter.setCatalogType(0);
                tmpUserAdapter.setCatalogType(1);

                tmpAdapter.getCount();
                tmpUserAdapter.getCount();

                // Priority list for horizontal font strip
                ArrayList<FontItem> priorityList = new ArrayList<>();
                // Shared by all four passes, so a font already added by an earlier pass is skipped
                // later. The key is the lowercase file name, so the same file under two folders
                // counts once.
                Set<String> seen = new HashSet<>();

                // 0. Currently selected font (highest priority)
                String selectedPath = currentFontPath;
                // The current font is treated as an asset only when its path starts with "fonts/";
                // any other path is treated as a stored file.
                if (selectedPath != null && !selectedPath.isEmpty()) {
                    addFontItem(priorityList, seen, selectedPath, null,
                            selectedPath.startsWith("fonts/"));
                }

                // 1. Brand kit fonts
                try {
                    // Any exception here, including a null LanreZo, skips only the brand kit
                    // fonts; user and bundled fonts still load.
                    SessionManager sm = SessionManager.getInstance();
                    if (sm != null) {
                        LanreZo lanreZo = sm.getLanreZo();
                        String[] brandFonts = {
                            lanreZo.getBrandHeaderFont(),
                            lanreZo.getBrandSubHeaderFont(),
                            lanreZo.getBrandBodyFont()
                        };
                        for (String bf : brandFonts) {
                            if (bf == null || bf.isEmpty()) continue;
                            addFontItem(priorityList, seen, bf, null,
                                    bf.startsWith("fonts/"));
                        }
                    }
                } catch (Exception ignored) {}

                // 2. User fonts
                for (int i = 0; i < tmpUserAdapter.getCount(); i++) {
                    FontCatalogEntry f = tmpUserAdapter.getItem(i);
                    // Entries whose kind is not 0 are skipped, as are entries without a path.
                    if (f == null || f.kind != 0) continue;
                    if (f.path == null || f.path.isEmpty()) continue;
                    // User fonts are added with isAsset false, and bundled fonts below with
                    // isAsset true.
                    addFontItem(priorityList, seen, f.path, f.name, false);
                }

                // 3. Bundled fonts
                for (int i = 0; i < tmpAdapter.getCount(); i++) {
                    FontCatalogEntry f = tmpAdapter.getItem(i);
                    if (f == null || f.kind != 0) continue;
                    if (f.path == null || f.path.isEmpty()) continue;
                    addFontItem(priorityList, seen, f.path, f.name, true);
                }

                priorityList.size();

                Activity act = getActivity();
                // If the fragment is gone by now, the list is dropped. Exceptions anywhere in the
                // thread are swallowed, so a failed load leaves the strip unchanged.
                if (act != null && !isDetached() && isAdded()) {
                    act.runOnUiThread(() -> onFontsLoaded(tmpAdapter, tmpUserAdapter, priorityList));
                }

            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Runs on the UI thread with the lists built by loadFonts. It repeats the attachment check
     * because the fragment can detach between posting and running.
     */
    public void onFontsLoaded(AppContext dataAdapter, AppContext userDataAdapter, ArrayList<FontItem> items) {
        // Guard: fragment may be destroyed by the time async loading completes
        if (getActivity() == null || isDetached() || !isAdded()) return;

        this.fontDataAdapter      = dataAdapter;
        this.userFontDataAdapter  = userDataAdapter;

        if (horizontalAdapter != null) {
            horizontalAdapter.setItems(items);
            if (currentFontPath != null) {
                // The selection is re-applied after setItems, so the current font stays marked in
                // the new list.
                horizontalAdapter.setSelectedFont(currentFontPath);
            }
        }
        items.size();
    }

    /**
     * Adds a font to the priority list if not already seen (case-insensitive).
     * Returns true if the font was newly added.
     */
    private static boolean addFontItem(List<FontItem> list,
                                         Set<String> seen,
                                         String path, String name, boolean isAsset) {
        // Returns false for a null or empty path, or for a file name already in seen.
        if (path == null || path.isEmpty()) return false;
        // The key is the part after the last '/'. For example, "fonts/serif/Lora-Bold.ttf" gives
        // the key "lora-bold.ttf" and, when no name is passed, the display name "Lora-Bold".
        String fileName = path.contains("/")
                ? path.substring(path.lastIndexOf('/') + 1) : path;
        if (!seen.add(fileName.toLowerCase(Locale.US))) return false;
        if (name == null || name.isEmpty()) {
            int dot = fileName.lastIndexOf('.');
            // dot > 0 keeps names such as ".hidden" whole instead of producing an empty name.
            name = dot > 0 ? fileName.substring(0, dot) : fileName;
        }
        list.add(new FontItem(name, path, isAsset));
        return true;
    }

    /**
     * Looks up a font file by name in the asset folders listed in fonts/list.
     * Returns the asset-relative path if found, null otherwise.
     */
    private String searchFontInAssets(String fontFileName) {
        try {
            // fonts/list holds category names separated by ';'. Each category is searched as the
            // asset folder fonts/<category>, in file order, and the first case-insensitive match
            // wins.
            BufferedReader reader =
                new BufferedReader(new InputStreamReader(
                    requireContext().getAssets().open("fonts/list")));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String cat : line.split(";")) {
                    String catDir = "fonts/" + cat;
                    try {
                        String[] files = requireContext().getAssets().list(catDir);
                        if (files != null) {
                            for (String fn : files) {
                                if (fn.equals(fontFileName)
                                    || fn.equalsIgnoreCase(fontFileName)) {
                                    // The reader is closed on this early return as well as after
                                    // the loop. If any exception occurs, the method returns null.
                                    reader.close();
                                    return catDir + "/" + fn;
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
            reader.close();
        } catch (Exception ignored) {}
        return null;
    }

    private Typeface loadTypefaceFromPath(String fontPath) {
        if (fontPath == null || fontPath.isEmpty()) return null;
        Typeface typeface = FontAdapter.loadTypeface(getContext(), fontPath);
        // Falls back to Typeface.DEFAULT when loading fails, so the result is null only for a null
        // or empty path. Callers' null checks therefore filter only that case.
        return typeface != null ? typeface : Typeface.DEFAULT;
    }

    // ==================== FONT SELECTION ====================

    private void handleFontSelection(String fontPath) {
        // The transaction is opened even when the checks below stop the change.
        if (!fontTransactionStarted) {
            beginTransaction("Change Font");
            fontTransactionStarted = true;
        }

        BaseOptionFragment.Callback callback = this.callback;
        if (callback == null) return;

        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;

        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        try {
            Typeface typeface = loadTypefaceFromPath(fontPath);
            if (typeface != null) {
                IntervalSet effects = new IntervalSet();
                Dispatcher style = new Dispatcher(27, fontPath, typeface, false);
                // One span from 0 to the text length replaces any existing per-range fonts, so the
                // whole text takes this one font.
                effects.add(new DimensionHolder(0, selectedText.getText().length(), style));

                // Alternate text is cleared because a single span means no ranges use a font other
                // than the dominant one.
                selectedText.setAlternateText(null);
                selectedText.setShadowEffects(effects);
                ArrayList spans = effects.spans;
                int shadowLen = spans.size();

                // Bitmaps are released only for these text states, while markDirty runs in every
                // case.
                boolean needRebuild = selectedText.isLocked()
                        || selectedText.isReflect()
                        || selectedText.isSingleLine()
                        || selectedText.isShadowEnabled()
                        || (selectedText.isCurved() && selectedText.isFlipVertical());
                if (needRebuild) {
                    selectedText.releaseBitmaps();
                }
                selectedText.markDirty();

                currentFontPath = fontPath;
                if (horizontalAdapter != null) horizontalAdapter.setSelectedFont(fontPath);

                // The bounds are refitted after the change, since another font changes the text's
                // measured size.
                editorView.fitTextBoundsWithAlignment(selectedText);
                editorView.invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the full IntervalSet edited in FontDialogFragment. Unlike handleFontSelection, it
     * keeps every span and records the ranges whose font differs from the dominant one.
     */
    private void handleAdvancedFontSelection(IntervalSet effects) {
        BaseOptionFragment.Callback callback = this.callback;
        if (callback == null) return;

        if (!fontTransactionStarted) {
            beginTransaction("Change Font (Advanced)");
            fontTransactionStarted = true;
        }

        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;

        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null || effects == null) return;

        try {
            ArrayList spans = effects.spans;
            // An empty span list returns without changing the text, though the transaction may
            // already be open.
            if (spans.isEmpty()) return;

            ArrayList spans2 = effects.spans;
            int count = spans2.size();

            for (int i = 0; i < spans2.size(); i++) {
                DimensionHolder span = (DimensionHolder) spans2.get(i);
                Integer idx  = i;
                Integer stop = span.sizeSpec.b;
                Integer len  = span.sizeSpec.a;
                Dispatcher style = span.style;
                String fontName = style != null ? (String) style.first : "null";
                String.format("  Span[%d]: [%d-%d] %s", idx, stop, len, fontName);
            }

            // The effects are stored as given, not copied; the dialog received its own copy from
            // openAdvancedFontDialog.
            selectedText.setShadowEffects(effects);

            // Alternate text holds the ranges that don't use the dominant font,
            // or null when every span uses the same font.
            String irJson = buildIntentionalRangesJson(effects);
            selectedText.setAlternateText(irJson);

            boolean needRebuild = selectedText.isLocked()
                    || selectedText.isReflect()
                    || selectedText.isSingleLine()
                    || selectedText.isShadowEnabled()
                    || (selectedText.isCurved() && selectedText.isFlipVertical());
            if (needRebuild) {
                selectedText.releaseBitmaps();
            }
            selectedText.markDirty();

            DimensionHolder first = (DimensionHolder) spans.get(0);
            if (first != null && first.style != null) {
                // The strip then marks the first span's font, whichever font covers the most
                // characters.
                currentFontPath = (String) first.style.first;
                horizontalAdapter.setSelectedFont(currentFontPath);
            }

            editorView.fitTextBoundsWithAlignment(selectedText);
            editorView.invalidate();
            effects.spans.size();

        } catch (Exception e) {
        }
    }

    // ==================== INTENTIONAL RANGES ====================

    /**
     * Builds an Intentional Ranges JSON string ONLY when the IntervalSet
     * specifies a font different from the dominant font (the one covering
     * the most characters).
     *
     * Format: [[start,end],[start,end]]
     */
    private static String buildIntentionalRangesJson(IntervalSet effects) {
        // Returns null when no span uses a font other than the dominant one, so the text keeps no
        // alternate ranges. For example, spans A 0–10, B 10–13 and A 13–20 give A 17 and B 3, so A
        // dominates and the result is [[10,13]].
        if (effects == null || effects.spans.isEmpty()) return null;

        // Find the dominant font, using span lengths as character counts
        HashMap fontCount = new HashMap();
        ArrayList overlaps = effects.spans;
        for (int i = 0; i < overlaps.size(); i++) {
            DimensionHolder span = (DimensionHolder) overlaps.get(i);
            Dispatcher style = span.style;
            String fp = style != null ? (String) style.first : null;
            if (fp == null) continue;
            int cnt = (Integer) fontCount.getOrDefault(fp, 0);
            // Each span's weight is sizeSpec.a minus sizeSpec.b, summed per font path. Spans with
            // no style or a null path are ignored.
            int rangeLen = span.sizeSpec.a - span.sizeSpec.b;
            fontCount.put(fp, cnt + rangeLen);
        }
        if (fontCount.isEmpty()) return null;
        String dominantFont = null;
        int maxCount = -1;
        Iterator entries = fontCount.entrySet().iterator();
        while (true) {
            if (!entries.hasNext()) break;
            Map.Entry entrySet = (Map.Entry) entries.next();
            Integer val = (Integer) entrySet.getValue();
            // Strictly greater means that, on a tie, the first entry the HashMap iterator reaches
            // wins, so span order does not decide a tie.
            if (val.intValue() > maxCount) {
                maxCount = (Integer) entrySet.getValue();
                dominantFont = (String) entrySet.getKey();
            }
        }

        // Build non-dominant span ranges in span order (no merging, add as-is)
        List<int[]> ranges = new ArrayList<>();
        ArrayList overlaps2 = effects.spans;
        for (int j = 0; j < overlaps2.size(); j++) {
            DimensionHolder span = (DimensionHolder) overlaps2.get(j);
            Dispatcher style = span.style;
            int start = span.sizeSpec.b;
            int end   = span.sizeSpec.a;
            String fp = style != null ? (String) style.first : null;
            // Every span of any other font is recorded as [sizeSpec.b, sizeSpec.a] in span order.
            // Adjacent ranges are not merged.
            if (fp == null || fp.equals(dominantFont)) continue;
            ranges.add(new int[]{start, end});
        }

        if (ranges.isEmpty()) return null;

        return serializeIR(ranges);
    }

    // ==================== FONT FILE PICKER ====================

    /**
     * Lets the user choose between importing font files, importing a
     * directory, or opening the advanced font dialog.
     */
    private void promptFontImport() {
        if (getContext() == null) return;
        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext(), StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
        // The order of these options must match the which values handled below and in
        // onDialogChoice: 0 font files, 1 a folder, anything else the advanced dialog.
        String[] options = {getString(StringIds.font), getString(StringIds.dir), getString(StringIds.advanced)};
        builder.setItems(options, (dialog, which) -> {
            if (which == 0) openFontFilePicker();
            else if (which == 1) openDirectoryChooser();
            else openAdvancedFontDialog();
        });
        builder.show();
    }

    private void openDirectoryChooser() {
        // The dialog lists only ttf and otf files and calls importFontDirectory with the chosen
        // folder path.
        FilePickerDialog dlg = new FilePickerDialog(requireActivity(),
                getString(StringIds.add_directory),
                new String[]{"ttf", "otf"},
                DrawableIds.ic_add_document,
                DrawableIds.ic_folder,
                this::importFontDirectory);
        dlg.show();
    }

    /** Copies every .ttf and .otf file of the chosen directory into the app's fonts, then reloads. */
    private void importFontDirectory(String path) {
        // A null path, or a path that is not a readable directory, leaves files null and imports
        // nothing. Only direct children are scanned; subfolders are not searched.
        File[] files = path == null ? null : new File(path).listFiles();
        int imported = 0;
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase(java.util.Locale.ROOT);
                // The extension check ignores case; copyFontToStorage checks it again and also
                // refuses names that already exist.
                if (f.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))
                        && copyFontToStorage(f, Uri.fromFile(f))) imported++;
            }
        }
        // The toast and the reload happen only if at least one file was copied.
        if (imported > 0) {
            ToastUtils.showToast(requireContext(), imported + " font(s) imported", Toast.LENGTH_SHORT);
            loadFonts();
        }
    }

    private void openFontFilePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type may be picked because font MIME types vary between providers; copyFontToStorage
        // then accepts only names ending in .ttf or .otf.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, REQUEST_CODE_FONT_PICKER);
        } catch (Exception ex) {
            ToastUtils.showToast(requireContext(), "Cannot open file picker", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A font library result is handled first and always triggers a reload, even when
        // cancelled, so fonts added in the library show up in the strip.
        if (requestCode == REQUEST_CODE_FONT_LIBRARY) {
            // A font is applied only when the result code equals this exact value and a non-empty
            // FONT_PATH extra is present.
            if (data != null && resultCode == 31122018) {
                String selectedPath = data.getStringExtra("FONT_PATH");
                if (selectedPath != null && !selectedPath.isEmpty()) {
                    handleFontSelection(selectedPath);
                }
            }
            loadFonts();
            return;
        }

        if (data == null || requestCode != REQUEST_CODE_FONT_PICKER || resultCode != Activity.RESULT_OK) return;

        int imported = 0;

        ClipData clipData = data.getClipData();
        // Multiple selections arrive as ClipData with no single data URI. A single pick is read
        // from getData and the ClipData is ignored.
        if (clipData != null && data.getData() == null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                // The File only carries the display name used to name the stored copy; the bytes
                // are read from the URI.
                if (copyFontToStorage(new File(displayNameOf(uri)), uri)) imported++;
            }
        } else if (data.getData() != null) {
            Uri uri = data.getData();
            if (copyFontToStorage(new File(displayNameOf(uri)), uri)) imported++;
        }

        if (imported > 0) {
            ToastUtils.showToast(requireContext(), imported + " font(s) imported", Toast.LENGTH_SHORT);
            loadFonts();
        }
    }

    private String displayNameOf(Uri uri) {
        // Asks the content provider for the document's display name and falls back to the last
        // segment of the URI path if the query fails or returns nothing.
        try (Cursor c = requireContext().getContentResolver().query(
                uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
        } catch (Exception ignored) {}
        return new File(uri.getPath()).getName();
    }

    private boolean copyFontToStorage(File file, Uri uri) {
        try {
            // Imported fonts live in <files dir>/fonts, and the directory is created on first use.
            String fontsDir = this.requireContext().getFilesDir() + "/fonts";
            // The stored file is named after the picked document's display name, and an existing
            // file with that name is never overwritten.
            File dest = new File(fontsDir, file.getName());
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                if (!parent.mkdirs()) return false;
            }
            // An existing file of the same name is left in place and the import counts as failed,
            // so re-picking a font never duplicates or replaces it.
            if (dest.exists()) return false;

            // Only accept font files
            String name = file.getName().toLowerCase();
            // This check runs after the folder is created, so the folder can exist even when the
            // file is rejected.
            if (!name.endsWith(".ttf") && !name.endsWith(".otf")) return false;

            InputStream in = this.requireContext().getContentResolver().openInputStream(uri);
            if (in == null) return false;

            // Both streams close through try-with-resources. A partly written file is deleted when
            // copying fails, so a failed import leaves no broken font behind.
            try (InputStream src = in; FileOutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = src.read(buf)) > 0) out.write(buf, 0, len);
            } catch (Exception e) {
                dest.delete();
                return false;
            }
            dest.getPath();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ==================== FONT LIBRARY ====================

    private void openQuanoZo() {
        if (getContext() == null) return;
        Intent intent = new Intent(requireContext(), QuanoZoActivity.class);
        // The library's result comes back to onActivityResult under REQUEST_CODE_FONT_LIBRARY.
        startActivityForResult(intent, REQUEST_CODE_FONT_LIBRARY);
    }

    /**
     * Opens the advanced font dialog (FontDialogFragment) for the selected text.
     */
    private void openAdvancedFontDialog() {
        BaseOptionFragment.Callback callback = this.callback;
        if (callback == null) return;

        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;

        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        FontDialogFragment dialog = new FontDialogFragment();

        String text   = selectedText.getText();
        // getShadowEffectsCopy is read once and either replaced by a fresh set or copied again, so
        // the dialog never edits the text's own set.
        IntervalSet shadowEffects  = selectedText.getShadowEffectsCopy();

        IntervalSet fonts;
        if (shadowEffects.spans.isEmpty()) {
            // No font effects yet — create one span covering the whole text
            fonts = new IntervalSet();
            String fontName = selectedText.getFontName();
            // When the text has no font name, the strip's current font is used. If neither exists,
            // the dialog gets an empty set.
            if (fontName == null || fontName.isEmpty()) fontName = currentFontPath;
            if (fontName != null && !fontName.isEmpty()) {
                try {
                    Typeface tf = loadTypefaceFromPath(fontName);
                    if (tf != null) {
                        Dispatcher style = new Dispatcher(27, fontName, tf, false);
                        fonts.add(new DimensionHolder(0, text.length(), style));
                    }
                } catch (Exception ignored) {}
            }
        } else {
            fonts = shadowEffects.copy();
            ArrayList dbgSpans = fonts.spans;
            dbgSpans.size();
        }

        dialog.selectedFont = text;
        dialog.fonts        = fonts;
        // Whatever the dialog confirms comes back through handleAdvancedFontSelection.
        dialog.fontCallback = this::handleAdvancedFontSelection;
        dialog.show(getParentFragmentManager(), "font_dialog");
        ArrayList dbgSpans2 = fonts.spans;
        dbgSpans2.size();
    }

    // ==================== SELECTED FONT ====================

    public void updateSelectedFont(String fontPath) {
        // Both the mark in the strip and currentFontPath change only when the adapter exists and
        // the path is non-null.
        if (horizontalAdapter != null && fontPath != null) {
            horizontalAdapter.setSelectedFont(fontPath);
            currentFontPath = fontPath;
        }
    }

    // ==================== FONT CLICK CALLBACK ====================

    @Override
    public void onFontClicked(String fontPath) {
    }

    // ==================== IR SERIALIZATION ====================

    /**
     * Converts a list of [start, end] range pairs to a JSON Intentional Ranges string.
     * Format: [[82,104],[365,367]]
     */
    private static String serializeIR(List<int[]> ranges) {
        // Writes each pair as a two-element array in list order; for example, ranges (3,5) and
        // (9,12) become [[3,5],[9,12]]. Returns null for a null or empty list or if JSON building
        // throws.
        if (ranges == null || ranges.isEmpty()) return null;
        try {
            JSONArray arr = new JSONArray();
            for (int[] r : ranges) {
                JSONArray pair = new JSONArray();
                pair.put(r[0]);
                pair.put(r[1]);
                arr.put(pair);
            }
            return arr.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // Static accessors the listeners of this package call.
    public static void applySelectedFont(FontMenuFragment f, String a0) {
        f.updateSelectedFont(a0);
    }

    /**
     * Rebuilds the strip on a new background thread, as loadFonts always does.
     */
    public static void reloadFonts(FontMenuFragment f) {
        f.loadFonts();
    }

    /**
     * Opens the import chooser and returns true so the long press is consumed.
     */
    public static boolean onFontLongClick(FontMenuFragment f, View v) {
        f.promptFontImport();
        return true;
    }

    /**
     * Opens the font library activity; the view argument is not read.
     */
    public static void handleClick(FontMenuFragment f, View v) {
        f.openQuanoZo();
    }

    /** The font import choice: 0 font files, 1 a folder, else the advanced dialog. */
    public static void onDialogChoice(FontMenuFragment f, DialogInterface dialog, int which) {
        if (which == 0) f.openFontFilePicker();
        else if (which == 1) f.openDirectoryChooser();
        else f.openAdvancedFontDialog();
    }

    /**
     * Reloads the font list; the passed context is not read, since loadFonts takes its own from
     * the fragment.
     */
    public static void applyFontsFrom(FontMenuFragment f, Context context) {
        f.loadFonts();
    }
}
