/*
 * Lets the user pick a font from a tabbed library or import their own TTF/OTF files, and returns
 * the chosen font file to the caller as the activity result. onCreate builds the pager and starts
 * the first catalog load. loadCatalog raises the shared loading flag, refreshes every list and
 * grid page so they show progress, then loads on a worker thread. The pages read the public fonts
 * list and loading flag directly on each refresh. Imported files are copied into the fonts folder
 * and trigger a new catalog load.
 */
package com.talnedor.birthdayinvitation.quanozo;

import app.config.ApiConfig;
import androidx.core.view.ViewCompat;
import app.quanozo.ActivityClickListener;
import app.quanozo.FontFileStore;
import app.quanozo.FontFamily;
import app.quanozo.QuanoZoPagerAdapter;
import app.quanozo.FontLoader;
import app.quanozo.FontVariant;
import app.quanozo.PageLoaderListener;
import app.callbacks.CallbackDispatcher;
import app.preview.FontLoadTask;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.ToastUtils;
import com.google.android.material.tabs.TabLayoutMediator;
import app.ui.UiUtils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;
import androidx.viewpager2.widget.ViewPager2;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Request code that ties the picker result in onActivityResult back to openFilePicker.
 */
public class QuanoZoActivity extends BaseEdgeToEdgeActivity {

    private static final int REQ_IMPORT_FONT = 4471;

    // Mime types offered by the font file picker.
    public static final String[] mimeTypes = {
            "font/ttf", "font/otf", "font/sfnt", "font/collection",
            "application/x-font-ttf", "application/x-font-otf", "application/x-font-truetype",
            "application/x-font-opentype", "application/font-sfnt", "application/vnd.ms-opentype",
            "application/octet-stream"
    };

    /**
     * Catalog shared with the list and grid pages, which filter and sort their own copies on each
     * refresh instead of changing it.
     */
    public final ArrayList<FontFamily> fonts = new ArrayList<>();
    /**
     * Starts true so pages created before the first load finishes show the progress bar rather
     * than an empty list.
     */
    public boolean loading = true;
    public ViewPager2 viewPager;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    /**
     * Copies one picked document into the fonts folder and returns true only if a non-empty copy
     * ended up at the target name; any exception counts as failure.
     */
    public final boolean importFont(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            String name = getFileName(uri);
            if (name == null) {
                return false;
            }
            String lower = name.toLowerCase(Locale.US);
            // Only the extension is checked, case-insensitively, so "Font.TTF" passes while a
            // ".ttc" or ".woff" file is refused.
            if (!lower.endsWith(".ttf") && !lower.endsWith(".otf")) {
                return false; // not a font
            }
            // Keep only the last path part so the name cannot point outside the fonts folder.
            File target = new File(FontFileStore.getFontsDir(this), new File(name).getName());
            // Data is written to a sibling ".tmp" file first so a failed or partial copy never
            // replaces a font already at the target name.
            File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
            try {
                // The input opens before the output, so when the provider returns a null stream an
                // empty tmp file has already been created; the finally block below removes it.
                try (InputStream in = getContentResolver().openInputStream(uri);
                        FileOutputStream out = new FileOutputStream(tmp)) {
                    if (in == null) {
                        return false;
                    }
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                // An empty copy is rejected even though the stream opened without error.
                return tmp.length() > 0 && tmp.renameTo(target);
            } finally {
                // After a successful rename the tmp path no longer exists, so this delete only
                // cleans up failed or empty copies.
                tmp.delete();
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Prefers the provider's display name; if the query fails or has no such column it falls back
     * to the URI's last segment, for example a decoded segment "primary:Download/Foo.ttf" yields
     * "Foo.ttf". Returns null only when neither source gives a name.
     */
    public final String getFileName(Uri uri) {
        try (Cursor c = getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (idx >= 0) {
                    return c.getString(idx);
                }
            }
        } catch (Exception ignored) {
        }
        String path = uri.getLastPathSegment();
        return path == null ? null : new File(path).getName();
    }

    /**
     * Opens the system document picker for one or more files; the broad type plus the extra MIME
     * list lets providers that label fonts as generic binary still offer them.
     */
    public final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, REQ_IMPORT_FONT);
        } catch (Exception ex) {
            // Thrown when no activity can handle the picker intent.
            ToastUtils.showToast(this, getString(StringIds.font_import_unavailable), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_IMPORT_FONT && resultCode == RESULT_OK && data != null) {
            int added = 0;
            int invalid = 0;
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    if (importFont(uri)) {
                        added++;
                    } else {
                        invalid++;
                    }
                }
            } else if (data.getData() != null) {
                if (importFont(data.getData())) {
                    added++;
                } else {
                    invalid++;
                }
            }
            // For example, three picks where one is a text file give added 2, invalid 1: the
            // success toast reports 2 and the catalog reloads. The "not a font" toast shows only
            // when nothing was added, and no toast shows when the result carried no URIs.
            if (added > 0) {
                ToastUtils.showToast(this, getString(StringIds.font_imported, added), Toast.LENGTH_SHORT);
                loadCatalog(false);
            } else if (invalid > 0) {
                ToastUtils.showToast(this, getString(StringIds.font_import_not_a_font), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_font_library);

        final View rootView = findViewById(ViewIds.rootParentView);
        final View toolbar = findViewById(ViewIds.toolbarParentView);
        final View bottom = findViewById(ViewIds.viewPager);
        // Original paddings are read once, before any insets arrive, and handed to the insets
        // listener together with the two views.
        final int toolbarTop = toolbar != null ? toolbar.getPaddingTop() : 0;
        final int bottomMargin = bottom != null ? bottom.getPaddingBottom() : 0;

        ViewCompat.setOnApplyWindowInsetsListener(rootView, new PageLoaderListener(toolbarTop, bottomMargin, toolbar, bottom));

        findViewById(ViewIds.btnCancel).setOnClickListener(new ActivityClickListener(this, 0));
        ActivityClickListener crs = new ActivityClickListener(this, 1);
        findViewById(ViewIds.btnTutorialVideo).setOnClickListener(crs);
        findViewById(ViewIds.btnSearchFont).setOnClickListener(new ActivityClickListener(this, 2));

        viewPager = findViewById(ViewIds.viewPager);
        viewPager.setAdapter(new QuanoZoPagerAdapter(this));
        // Keeps neighbouring pages created, so refreshFragments can reach them when the catalog
        // changes.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabs = findViewById(ViewIds.tabLayout);
        new TabLayoutMediator(tabs, viewPager, new com.google.gson.internal.StatelessCallbacks(2))
                .attach();

        loadCatalog(false);
    }

    /**
     * The flag is set and pages refreshed before the thread starts, so each page switches to its
     * progress state at once; the remote flag is passed through to the load task.
     */
    public final void loadCatalog(boolean remote) {
        loading = true;
        refreshFragments();
        Thread thread = new Thread(new FontLoadTask(this, remote, 1), "font-catalog-load");
        thread.start();
    }

    /**
     * Only list and grid pages are refreshed; other page types such as the custom-font page have
     * nothing to update.
     */
    public final void refreshFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuanoZoListFragment) {
                ((QuanoZoListFragment) fragment).refresh();
            } else if (fragment instanceof QuanoZoGridFragment) {
                ((QuanoZoGridFragment) fragment).refresh();
            }
        }
    }

    /**
     * Pro variants need the ad-free state, otherwise the paywall sheet opens and nothing else
     * happens. A variant with a local file is returned at once with its path; otherwise a download
     * starts unless one for the same name is already running.
     */
    public final void onFontSelected(FontVariant variant) {
        if (variant.pro && !UiUtils.refreshAdFreeState(this)) {
            PaywallBottomSheetFragment.showIfNotShown(getSupportFragmentManager(), "font_library_pro");
            return;
        }
        if (variant.hasLocalFile()) {
            Intent intent = new Intent();
            intent.putExtra("FONT_PATH", variant.filePath);
            intent.putExtra("FONT_IS_ASSET", variant.downloaded);
            // Custom result code carried back to the caller together with the path and flag
            // extras.
            setResult(31122018, intent);
            finish();
            return;
        }
        if (FontLoader.loadingFonts.contains(variant.name)) {
            return; // already downloading
        }
        ToastUtils.showToast(this, getString(StringIds.font_downloading, variant.url), Toast.LENGTH_SHORT);
        CallbackDispatcher callback = new CallbackDispatcher(22, this);
        if (variant.hasLocalFile()) {
            if (!isFinishing() && !isDestroyed()) {
                refreshFragments();
                Intent intent = new Intent();
                intent.putExtra("FONT_PATH", variant.filePath);
                intent.putExtra("FONT_IS_ASSET", variant.downloaded);
                setResult(31122018, intent);
                finish();
            }
        } else if (variant.fileName == null || variant.fileName.isEmpty()) {
            callback.showDownloadError(variant);
        } else if (FontLoader.loadingFonts.add(variant.name)) {
            // The application context is handed to the background task rather than this activity.
            Context appContext = getApplicationContext();
            FontLoader.EXECUTOR.submit(new l_2(appContext, variant, callback, 22));
        }
    }
}
