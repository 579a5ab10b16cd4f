package com.talnedor.birthdayinvitation.ui.preview;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.actions.MultiTypeAdapter;
import app.compat.CallbackHost;
import app.preview.LogoPreviewDialogListener;
import app.preview.PreviewClickListener;
import app.preview.PreviewTask;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Result of an export: the exported page images in an auto-scrolling pager, with save to the
 * gallery, share, and watermark removal (by a rewarded ad or Pro). Started with the extra
 * "exported_file_path" (one image) or "image_paths" (a list of page images), and optionally
 * "video_path".
 */
public class LogoPreviewActivity extends BaseEdgeToEdgeActivity {

    /** Read by helpers before they touch the activity, so the class is initialised first. */
    public static int initMarker = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<String> imagePaths = new ArrayList<>();
    /** The files the share buttons send; all pages unless narrowed. */
    public final ArrayList<String> selectedFiles = new ArrayList<>();
    /** The files whose watermark-free copy is restored by PreviewTask kind 0. */
    public final ArrayList<String> tempFiles = new ArrayList<>();
    public final Runnable autoScrollRunnable = new PreviewTask(this, 1);

    public String imagePath;
    public String videoPath;
    public File currentLogo;
    public SharedPreferences preferences;
    public ViewPager2 pager;
    public View loadingView;
    public View errorView;
    public View progressOverlay;
    public View removeWatermarkButton;
    public boolean autoScrollPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_logo_preview);
        preferences = getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("image_paths");
        if (paths != null) imagePaths.addAll(paths);
        String single = intent.getStringExtra("exported_file_path");
        if (single != null && !imagePaths.contains(single)) imagePaths.add(0, single);
        videoPath = intent.getStringExtra("video_path");
        imagePath = imagePaths.isEmpty() ? null : imagePaths.get(0);
        currentLogo = imagePath == null ? null : new File(imagePath);
        selectedFiles.addAll(imagePaths);

        pager = findViewById(ViewIds.viewPager);
        loadingView = findViewById(ViewIds.progressBar);
        errorView = findViewById(ViewIds.errorView);
        progressOverlay = findViewById(ViewIds.progress_overlay);
        removeWatermarkButton = findViewById(ViewIds.btnRemoveWatermark);
        ((TextView) findViewById(ViewIds.txtTitle)).setText(StringIds.projects_export_complete_title);

        pager.setAdapter(new MultiTypeAdapter(6, this));
        // A touch on the pages stops the automatic paging until the screen is resumed again.
        pager.getChildAt(0).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) autoScrollPaused = true;
            return false;
        });
        errorView.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);

        findViewById(ViewIds.btnBack).setOnClickListener(new PreviewClickListener(this, 7));
        findViewById(ViewIds.btnSave).setOnClickListener(new PreviewClickListener(this, 3));
        findViewById(ViewIds.btnShare).setOnClickListener(new PreviewClickListener(this, 4));
        removeWatermarkButton.setOnClickListener(new PreviewClickListener(this, 8));
        // Only exports that left a watermark-free copy beside them can drop the watermark.
        boolean hasCleanCopy = false;
        for (String path : imagePaths) {
            File copy = getPreviewCopy(new File(path));
            if (copy != null && copy.exists()) hasCleanCopy = true;
        }
        removeWatermarkButton.setVisibility(hasCleanCopy ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        autoScrollPaused = false;
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, 3000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(autoScrollRunnable);
    }

    public float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public void showProgress(boolean show) {
        progressOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Reloads the pages after their files changed. */
    public void refreshPreview() {
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }

    // ── Save and share ───────────────────────────────────────────────────────

    /** Asks whether to save the pages to the gallery or share them (LogoPreviewDialogListener 0). */
    public void exportLogo() {
        if (imagePaths.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(StringIds.save), getString(StringIds.share)},
                        new LogoPreviewDialogListener(this, 0))
                .show();
    }

    /** Copies every page into Pictures; afterwards the rate prompt may follow. */
    public void saveImages(boolean showRatePrompt) {
        int saved = 0;
        for (String path : imagePaths) {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".jpg") ? "image/jpeg" : "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) continue;
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = getContentResolver().openOutputStream(uri)) {
                copyStream(in, out);
                saved++;
            } catch (IOException e) {
                getContentResolver().delete(uri, null, null);
            }
        }
        Toast.makeText(this, saved > 0 ? getString(StringIds.projects_saved_ok) : getString(StringIds.projects_save_failed, ""), Toast.LENGTH_SHORT).show();
        if (saved > 0 && showRatePrompt && !preferences.getBoolean("never", false)) {
            new AlertDialog.Builder(this)
                    .setTitle(StringIds.rate_us_title)
                    .setPositiveButton(StringIds.rate_app, new LogoPreviewDialogListener(this, 1))
                    .setNegativeButton(StringIds.rate_us_close, new LogoPreviewDialogListener(this, 2))
                    .show();
        }
    }

    public void shareImage(File file) {
        ArrayList<String> one = new ArrayList<>();
        one.add(file.getAbsolutePath());
        shareFiles(one);
    }

    public void shareImages(ArrayList<String> paths) {
        shareFiles(paths);
    }

    public void shareFiles(ArrayList<String> paths) {
        if (paths == null || paths.isEmpty()) return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
        }
        Intent share;
        if (uris.size() == 1) {
            share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        share.setType(paths.get(0).toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(share, getString(StringIds.share)));
        } catch (Exception e) {
            Toast.makeText(this, StringIds.projects_cannot_share, Toast.LENGTH_SHORT).show();
        }
    }

    // ── Watermark ────────────────────────────────────────────────────────────

    /** The watermark-free copy the exporter writes beside an image: name_clean.ext. */
    public static File getPreviewCopy(File original) {
        if (original == null || original.getParentFile() == null) return null;
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        String base = dot >= 0 ? name.substring(0, dot) : name;
        String ext = dot >= 0 ? name.substring(dot) : ".png";
        return new File(original.getParentFile(), base + "_clean" + ext);
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copyStream(in, out);
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }

    /** Replaces each page with its watermark-free copy off the main thread. */
    public void removeWatermark() {
        tempFiles.clear();
        tempFiles.addAll(imagePaths);
        showProgress(true);
        MainApplication.getInstance().runInBackground(new PreviewTask(this, 0));
    }

    /** Called on the UI thread once PreviewTask kind 0 has restored the files. */
    public static void onCleanupDone(LogoPreviewActivity activity, boolean anyCopied) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.showProgress(false);
        if (anyCopied) {
            activity.removeWatermarkButton.setVisibility(View.GONE);
            activity.refreshPreview();
        }
    }

    /** "Go premium" from the watermark dialog: the paywall; only a purchase removes the watermark. */
    public void unlockAfterAd() {
        if (BillingManager.getInstance(this).isAdFree()) {
            removeWatermark();
            return;
        }
        // The listener goes with each paywall: it ends with the paywall's result, paid or not.
        getSupportFragmentManager().setFragmentResultListener("paywall_result", this,
                new CallbackHost(this, 0, getSupportFragmentManager()));
        PaywallBottomSheetFragment.showIfNotShown(getSupportFragmentManager(), "remove_watermark");
    }

    public void onPurchased() {
        removeWatermark();
    }

    public void handleUnlocked() {
        removeWatermark();
    }

    public void handleUnlockCancelled() {
        Toast.makeText(this, StringIds.choose_how_you_want_to_unlock_watermark, Toast.LENGTH_SHORT).show();
    }
}
