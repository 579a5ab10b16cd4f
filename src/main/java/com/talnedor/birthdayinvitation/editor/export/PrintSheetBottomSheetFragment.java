package com.talnedor.birthdayinvitation.editor.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.colorpicker.ItemClickListener;
import app.export.PageSize;
import app.export.PrintSheetClickListener;
import app.export.SheetLayout;
import app.pdf.PdfCardUtils;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.tasks.DispatchRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lays the design out as cards on a printable sheet: the user picks a paper size, sees how many
 * cards fit and how they sit on the page, then gets a print-ready PDF saved to Downloads that can
 * be opened or shared. pages holds the image files of the cards, one PDF page each.
 */
public class PrintSheetBottomSheetFragment extends BottomSheetDialogFragment {

    public final ArrayList pages = new ArrayList();
    public PageSize pageSize = PageSize.A4;
    /** Card width over height, read from the first page image. */
    public float previewScale = 1.75f;
    public Bitmap previewBitmap;
    /** One row per paper size; its "count" child shows the cards per sheet. */
    public final LinkedHashMap<PageSize, LinearLayout> rowViews = new LinkedHashMap<>();
    /** The chosen paper size with its cards per sheet; empty until one is chosen. */
    public final LinkedHashMap<PageSize, Integer> selectedCounts = new LinkedHashMap<>();
    public PrintSheetPreviewView previewView;
    public TextView summaryView;
    /** The action area: the buttons, then the progress and the result of the PDF. */
    public FrameLayout container;

    public static PrintSheetBottomSheetFragment newInstance(ArrayList<String> imagePaths) {
        PrintSheetBottomSheetFragment f = new PrintSheetBottomSheetFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("pages", imagePaths);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_print_sheet, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pages.clear();
        ArrayList<String> given = getArguments() != null ? getArguments().getStringArrayList("pages") : null;
        if (given != null) pages.addAll(given);
        previewView = view.findViewById(ViewIds.preview);
        summaryView = view.findViewById(ViewIds.tv_print_dim);
        container = view.findViewById(ViewIds.container);
        view.findViewById(ViewIds.btn_close).setOnClickListener(new PrintSheetClickListener(this, 0));

        LinearLayout list = view.findViewById(ViewIds.listLinearLayout);
        for (PageSize size : PageSize.values()) {
            LinearLayout row = new LinearLayout(requireContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12f), dp(10f), dp(12f), dp(10f));
            TextView name = new TextView(requireContext());
            name.setText(size == PageSize.ORIGINAL ? "Original size" : size.name().replace('_', ' '));
            name.setTextSize(15f);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView count = new TextView(requireContext());
            count.setTag("count");
            count.setText(countLabel(size));
            count.setTextSize(13f);
            row.addView(count);
            row.setOnClickListener(new ItemClickListener(this, 8, size));
            list.addView(row);
            rowViews.put(size, row);
        }
        showActions();
        applyPageSize(pageSize);
        // The first card image is decoded off the main thread for the preview and its aspect.
        if (!pages.isEmpty()) new Thread(new DispatchRunnable(this, 10, pages.get(0)), "print-preview").start();
    }

    /** Cancel and "Create PDF"; the latter turns the area into progress, then into the result. */
    public void showActions() {
        container.removeAllViews();
        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = (TextView) createButton(0xFF9E9E9E, getString(android.R.string.cancel), this::dismissSheet);
        TextView create = (TextView) createButton(0xFF8D51E7, "Create PDF", null);
        create.setOnClickListener(new PrintSheetClickListener(this, 1));
        row.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        View gap = new View(requireContext());
        row.addView(gap, new LinearLayout.LayoutParams(dp(8f), 1));
        row.addView(create, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        container.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void applyPageSize(PageSize size) {
        pageSize = size;
        selectedCounts.clear();
        selectedCounts.put(size, cardsPerSheet(size));
        for (java.util.Map.Entry<PageSize, LinearLayout> e : rowViews.entrySet()) {
            e.getValue().setBackgroundColor(e.getKey() == size ? 0x1A8D51E7 : 0);
        }
        refreshSummary(size);
    }

    public int cardsPerSheet(PageSize size) {
        if (size == PageSize.ORIGINAL) return 1;
        SheetLayout layout = PdfCardUtils.computeGridLayout(size, previewScale);
        return Math.max(1, layout.count);
    }

    public String countLabel(PageSize size) {
        int n = cardsPerSheet(size);
        return n + (n == 1 ? " card per sheet" : " cards per sheet");
    }

    /** Shows the chosen size on the preview and the count and page count under it. */
    public void refreshSummary(PageSize size) {
        if (previewView != null) {
            previewView.paperSize = size;
            previewView.scaleFactor = previewScale;
            previewView.previewBitmap = previewBitmap;
            previewView.invalidate();
        }
        if (summaryView != null) {
            int sheets = Math.max(1, pages.size());
            summaryView.setText(countLabel(size) + " · " + sheets + (sheets == 1 ? " sheet" : " sheets"));
        }
    }

    /** Opens the created PDF, or hands it to another app. */
    public void handleFile(File file, boolean share) {
        if (!isAdded() || file == null) return;
        try {
            Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", file);
            Intent intent;
            if (share) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent = Intent.createChooser(intent, "Share PDF");
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(requireContext(), "No app can open the PDF", Toast.LENGTH_SHORT).show();
        }
    }

    public View createButton(int color, String label, Runnable action) {
        TextView b = new TextView(requireContext());
        b.setText(label);
        b.setTextColor(0xFFFFFFFF);
        b.setTextSize(14f);
        b.setGravity(Gravity.CENTER);
        b.setPadding(dp(8f), dp(12f), dp(8f), dp(12f));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(10f));
        b.setBackground(bg);
        if (action != null) b.setOnClickListener(v -> action.run());
        return b;
    }

    public int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void dismissSheet() {
        dismissAllowingStateLoss();
    }
}
