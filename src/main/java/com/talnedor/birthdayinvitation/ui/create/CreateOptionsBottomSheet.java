/*
 * A bottom sheet of ways to start a new design: custom, invitation or print sizes, or starting
 * from an image, a color, a gradient or a size picker. Each card gets a CreateOptionClickListener
 * with its own index. Picking an image goes through imagePickerLauncher, which is registered in
 * onCreate and returns through SheetImageResultCallback. openEditor checks a canvas size and opens
 * EditorActivity with a blank canvas. saveUriToCache copies a content URI into the app cache and
 * returns the new file's path.
 */
package com.talnedor.birthdayinvitation.ui.create;

import app.ui.UiUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.view.ViewCompat;

import insets.PaddingListener;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.inapp.BottomSheetShowListener3;
import com.bumptech.glide.g_2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.create.ui.CreateOptionClickListener;
import app.create.ui.SheetImageResultCallback;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import app.svg.ToastUtils;

import contract.DocumentPickContract;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CreateOptionsBottomSheet extends BottomSheetDialogFragment {

    public int canvasWidth = 1080;
    public int canvasHeight = 1350;

    public ActivityResultLauncher imagePickerLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StyleIds.CreateOptionsSheetTheme);
        // Activity-result launchers must be registered before the fragment is started, which is
        // why this is done in onCreate and not when a card is tapped.
        imagePickerLauncher = registerForActivityResult(
                new DocumentPickContract(0),
                new SheetImageResultCallback(this));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener3(dialog, 2));
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.sheet_create_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout's original padding is captured once and handed to PaddingListener as its base
        // values.
        int initialBottom = view.getPaddingBottom();
        int initialLeft = view.getPaddingLeft();
        int initialTop = view.getPaddingTop();
        int initialRight = view.getPaddingRight();

        ViewCompat.setOnApplyWindowInsetsListener(view, new PaddingListener(initialLeft, initialTop, initialRight, initialBottom, 3));

        view.findViewById(ViewIds.card_custom_size).setOnClickListener(new CreateOptionClickListener(this, 0));
        view.findViewById(ViewIds.card_standard_invitation).setOnClickListener(new CreateOptionClickListener(this, 1));
        view.findViewById(ViewIds.card_standard_print).setOnClickListener(new CreateOptionClickListener(this, 2));

        View badge = view.findViewById(ViewIds.badge_custom_size_pro);
        // The pro badge is hidden when refreshAdFreeState returns true. The null check allows
        // layouts that don't contain the badge.
        if (badge != null && UiUtils.refreshAdFreeState(requireContext())) {
            badge.setVisibility(View.GONE);
        }

        view.findViewById(ViewIds.card_start_image).setOnClickListener(new CreateOptionClickListener(this, 3));
        view.findViewById(ViewIds.card_start_color).setOnClickListener(new CreateOptionClickListener(this, 4));
        view.findViewById(ViewIds.card_start_gradient).setOnClickListener(new CreateOptionClickListener(this, 5));
        view.findViewById(ViewIds.card_start_size).setOnClickListener(new CreateOptionClickListener(this, 6));
    }

    public void openEditor(int width, int height) {
        // The accepted range is 100 to 4096 on each side, inclusive. Example: 99×500 fails the
        // minimum check, 5000×1000 fails the maximum, and 100×4096 opens the editor.
        if (width < 100 || height < 100) {
            ToastUtils.showToast(getContext(), getString(StringIds.create_error_min_size), Toast.LENGTH_SHORT);
            g_2.c();
            return;
        }
        if (width > 4096 || height > 4096) {
            ToastUtils.showToast(getContext(), getString(StringIds.create_error_max_size), Toast.LENGTH_SHORT);
            g_2.c();
            return;
        }
        Intent intent = new Intent(getActivity(), EditorActivity.class);
        intent.putExtra("canvas_width", width);
        intent.putExtra("canvas_height", height);
        intent.putExtra("is_blank_canvas", true);
        startActivity(intent);
        // dismissAllowingStateLoss still dismisses the sheet if its state has already been saved,
        // for example while the new activity is starting.
        dismissAllowingStateLoss();
    }

    public static String saveUriToCache(Context context, Uri uri) {
        // A null URI returns null without touching the cache directory.
        if (uri == null) return null;
        try {
            File imagesDir = new File(context.getCacheDir(), "picked_images");
            if (!imagesDir.exists()) imagesDir.mkdirs();
            // The millisecond timestamp in the name keeps successive picks from overwriting each
            // other. The bytes are copied unchanged, whatever the ".png" name says.
            File outputFile = new File(imagesDir, "bg_gallery_" + System.currentTimeMillis() + ".png");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(outputFile)) {
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
                    out.flush();
                    return outputFile.getAbsolutePath();
                }
            }
        } catch (Exception e) { /* Ignore */ }
        // Any exception, or a null input stream, ends in null, so callers must handle a missing
        // path.
        return null;
    }
}
