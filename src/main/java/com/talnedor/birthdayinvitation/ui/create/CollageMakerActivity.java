/*
 * Builds a photo collage for one canvas size. It reads a "W:H" intent extra, lists the SVG frame
 * assets under customSvg/<W_H>, shows them in a horizontal strip, and turns a frame's SVG path
 * shapes into clipped, tappable slot views laid over the preview. The `slots` list and the child
 * views of slotOverlay are rebuilt together by mapSlotsFromSvg. Images already placed carry over
 * to the nearest new slot through assignNearestSlots and loadSlotImage. buildLayoutJson serialises
 * the slot geometry and writes one mask PNG per slot through saveSlotMask. resetPendingState, run
 * from onDestroy, clears the processing flag, re-enables Next and dismisses any open dialog.
 */
package com.talnedor.birthdayinvitation.ui.create;

import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.MultiViewAdapter;
import app.background.listeners.WrappedCallback;
import app.create.ui.CollageIndexClickListener;
import app.create.ui.CollageNextClickListener;
import app.create.ui.CollageProcessRunnable;
import app.create.ui.CollageResultCallback;
import app.create.ui.DismissDialogClickListener;
import app.create.ui.FrameNumberParser;
import app.create.ui.ImagePickDialogClickListener;
import app.create.ui.RepeatLongClickListener;
import app.create.ui.ShapeBounds;
import app.create.ui.SlotEditState;
import app.create.ui.SlotOffset;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.shapes.SvgPathShape;
import app.svg.DialogUtils;
import app.svg.ToastHelper;

import com.talnedor.birthdayinvitation.collage.PathSlotView;
import com.talnedor.birthdayinvitation.collage.SlotAdjustImageView;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.caverock.androidsvg.SVGImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import color.ObjectHolder;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollageMakerActivity extends BaseEdgeToEdgeActivity {
    /**
     * Used both as index 0 for frames and slots and as the mode argument passed to several
     * listener and callback constructors.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * One entry per slot view in slotOverlay, in the same order. x, y, width and height are
     * fractions from 0 to 1 of the preview image size, so they do not depend on screen pixels.
     */
    public final ArrayList<SlotEditState> slots = new ArrayList<>();
    public ConstraintLayout previewContainer;
    public FrameLayout previewStage;
    public SVGImageView previewSvg;
    public FrameLayout slotOverlay;
    public TextView slotHint;
    public TextView nextButton;
    public MultiViewAdapter frameAdapter;
    /**
     * These defaults stay in force when the "ratio" extra is missing or malformed. ratioKey picks
     * the asset folder, so "1280_720" reads customSvg/1280_720.
     */
    public int canvasWidth = 1280;
    public int canvasHeight = 720;
    public String ratioKey = "1280_720";
    /**
     * volatile makes a write to this flag visible to any thread that reads it next.
     */
    public volatile boolean processing = false;
    public Dialog sourceDialog;
    /**
     * -1 means no slot is waiting for an image. showSourcePicker records the slot the user tapped
     * here.
     */
    public int pendingSlotIndex = -1;
    /**
     * Both launchers are registered as field initialisers, which runs before onCreate, as the
     * Activity Result API requires registration before the activity is started. They differ only
     * in contract and callback mode.
     */
    public final androidx.activity.result.ActivityResultLauncher imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CollageResultCallback(this, 1));
    public final androidx.activity.result.ActivityResultLauncher documentPickerLauncher = registerForActivityResult(new contract.DocumentPickContract(0), new CollageResultCallback(this, 2));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_collage_maker);
        applyWindowInsets(ViewIds.collage_maker_root);
        // Only a value with exactly one colon and two integer parts is used. For example
        // "1080:1920" gives width 1080, height 1920 and key "1080_1920", while "4:5:6" splits into
        // three parts and is ignored.
        String ratio = getIntent().getStringExtra("ratio");
        if (!TextUtils.isEmpty(ratio) && ratio.contains(":")) {
            String[] parts = ratio.split(":");
            if (parts.length == 2) {
                try {
                    canvasWidth = Integer.parseInt(parts[0].trim());
                    canvasHeight = Integer.parseInt(parts[1].trim());
                    ratioKey = canvasWidth + "_" + canvasHeight;
                } catch (Exception ignored) {}
            }
        }
        ImageView btnBack = findViewById(ViewIds.btn_back);
        previewContainer = findViewById(ViewIds.preview_container);
        previewStage = findViewById(ViewIds.preview_stage);
        previewSvg = findViewById(ViewIds.preview_svg);
        slotOverlay = findViewById(ViewIds.slot_overlay);
        slotHint = findViewById(ViewIds.txt_slot_hint);
        nextButton = findViewById(ViewIds.btn_next);
        TextView txtRatio = findViewById(ViewIds.txt_ratio);
        txtRatio.setText(canvasWidth + " x " + canvasHeight);
        btnBack.setOnClickListener(new CollageNextClickListener(this, DEFAULT_INDEX));
        nextButton.setOnClickListener(new CollageNextClickListener(this, 1));
        // The preview stage takes the canvas aspect ratio, so slot fractions measured against the
        // preview match the same fractions of the real canvas.
        if (previewStage != null) {
            ViewGroup.LayoutParams lp = previewStage.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) lp).dimensionRatio = canvasWidth + ":" + canvasHeight;
                previewStage.setLayoutParams(lp);
            }
        }
        RecyclerView recycler = findViewById(ViewIds.recycler_frames);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frameAdapter = new MultiViewAdapter(new CollageResultCallback(this, DEFAULT_INDEX));
        recycler.setAdapter(frameAdapter);
        // When the folder lists nothing, the method shows a toast and returns early. The adapter
        // stays empty and updateHintVisibility is not called on this path.
        try {
            String assetDir = "customSvg/" + ratioKey;
            String[] files = getAssets().list(assetDir);
            if (files == null || files.length == 0) {
                ToastHelper.showToast(this, "No frames for " + ratioKey, Toast.LENGTH_SHORT);
                return;
            }
            // The whole listing is sorted by the integer key from FrameNumberParser before the
            // .svg filter runs, so non-SVG names are also passed to the parser.
            Arrays.sort(files, Comparator.comparingInt(new FrameNumberParser(this)));
            ArrayList<String> frames = new ArrayList<>();
            for (String file : files) {
                if (file != null && file.toLowerCase().endsWith(".svg")) {
                    frames.add(assetDir + "/" + file);
                }
            }
            // The adapter's own list is cleared and refilled in place, and the first item is
            // marked selected before the refresh.
            ArrayList<String> items = (ArrayList<String>) frameAdapter.items;
            items.clear();
            items.addAll(frames);
            frameAdapter.selectedPosition = 0;
            frameAdapter.notifyDataSetChanged();
            if (!frames.isEmpty()) {
                String first = frames.get(DEFAULT_INDEX);
                previewSvg.setImageAsset(first);
                // Posted instead of run at once, so the work waits until the container has been
                // laid out. Slot mapping reads previewSvg's measured size and does nothing while
                // that size is zero.
                previewContainer.post(new CollageProcessRunnable(this, first, 2));
            }
            updateHintVisibility();
        } catch (Exception ignored) {
            ToastHelper.showToast(this, "Failed to load collage frames", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onDestroy() {
        // Reset runs before super.onDestroy so the dialog is dismissed while the activity window
        // still exists.
        resetPendingState();
        super.onDestroy();
    }

    public final void mapSlotsFromSvg(String assetPath) {
        int i;
        if (slotOverlay == null || previewSvg == null) return;
        // Filled slots are saved as image label plus normalised centre before the list is cleared.
        // For example x=0.1 and width=0.4 give a centre x of 0.3. Empty slots, and slots with an
        // empty label, are not carried over.
        ArrayList<SlotOffset> preservedSlots = new ArrayList<>();
        for (SlotEditState s : slots) {
            if (s != null && s.selected && !TextUtils.isEmpty(s.label)) {
                SlotOffset so = new SlotOffset();
                so.label = s.label;
                so.x = s.x + s.width / 2f;
                so.y = s.y + s.height / 2f;
                preservedSlots.add(so);
            }
        }
        slots.clear();
        slotOverlay.removeAllViews();
        try {
            // readSvg returns a pair: first holds the path shapes and second holds the viewBox as
            // a RectF.
            WrappedCallback svgManager = new WrappedCallback();
            svgManager.target = getAssets().open(assetPath);
            ObjectHolder result = svgManager.readSvg();
            RectF viewBox = (RectF) result.second;
            ArrayList<SvgPathShape> shapes = (ArrayList<SvgPathShape>) result.first;
            // An empty SVG, a zero-size viewBox or an unmeasured preview ends the method with an
            // empty overlay and no toast. Any preserved images are then not reassigned.
            if (shapes == null || shapes.isEmpty() || viewBox.width() <= 0f || viewBox.height() <= 0f) return;
            int imgW = previewSvg.getWidth();
            int imgH = previewSvg.getHeight();
            if (imgW <= 0 || imgH <= 0) return;
            // Scales viewBox units to preview pixels. A 1280x720 viewBox shown at 640x360 gives
            // 0.5 on each axis.
            float scaleX = (float) imgW / viewBox.width();
            float scaleY = (float) imgH / viewBox.height();
            ArrayList<ShapeBounds> candidates = new ArrayList<>();
            for (SvgPathShape svgPathShape : shapes) {
                if (svgPathShape != null) {
                    Path scaledPath = new Path(svgPathShape.path);
                    Matrix m = new Matrix();
                    m.setScale(scaleX, scaleY);
                    scaledPath.transform(m);
                    RectF pathBounds = new RectF();
                    scaledPath.computeBounds(pathBounds, true);
                    // A shape is kept when both sides are at least 24 px and it does not span more
                    // than 97% of the preview on both axes at once, which drops a full-canvas
                    // background. At 640x360 the limits are 620.8 by 349.2 px.
                    if (pathBounds.width() >= 24f && pathBounds.height() >= 24f && !(pathBounds.width() > imgW * 0.97f && pathBounds.height() > imgH * 0.97f)) {
                        candidates.add(new ShapeBounds(scaledPath, pathBounds));
                    }
                }
            }
            // If every shape covered nearly the whole canvas, fall back to accepting them
            if (candidates.isEmpty()) {
                for (SvgPathShape svgPathShape : shapes) {
                    if (svgPathShape != null) {
                        Path scaledPath = new Path(svgPathShape.path);
                        Matrix m = new Matrix();
                        m.setScale(scaleX, scaleY);
                        scaledPath.transform(m);
                        RectF pathBounds = new RectF();
                        scaledPath.computeBounds(pathBounds, true);
                        if (pathBounds.width() >= 24f && pathBounds.height() >= 24f) {
                            candidates.add(new ShapeBounds(scaledPath, pathBounds));
                        }
                    }
                }
            }
            // filterSlotShapes then removes small, nested and mostly covered shapes from the
            // candidates.
            ArrayList<ShapeBounds> list = filterSlotShapes(imgW, imgH, candidates);
            for (i = 0; i < list.size(); i++) {
                // Use filtered shapes
                RectF bounds = list.get(i).bounds;
                float left = bounds.left;
                float top = bounds.top;
                float w = bounds.width();
                float h = bounds.height();

                SlotEditState slot = new SlotEditState();
                // Fractions are clamped into the 0..1 range. For example, left=64 on a 640 px wide
                // preview gives x=0.1.
                slot.x = clamp01(left / imgW);
                slot.y = clamp01(top / imgH);
                slot.width = clamp01(w / imgW);
                slot.height = clamp01(h / imgH);
                slots.add(slot);

                PathSlotView pathSlot = new PathSlotView(this);
                // Each slot view is at least 40 px on each side, and its margins place it at the
                // shape's top-left corner inside the overlay.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.max(40, Math.round(w)), Math.max(40, Math.round(h)));
                lp.leftMargin = Math.round(left);
                lp.topMargin = Math.round(top);
                pathSlot.setLayoutParams(lp);
                // The path is copied and shifted so that its bounds start at (0,0), the slot
                // view's own coordinate origin. The shared path in the list is left unchanged.
                Path pathCopy = new Path(list.get(i).path);
                pathCopy.offset(-bounds.left, -bounds.top);
                pathSlot.setClipPath(pathCopy);

                final int index = i;
                pathSlot.setOnClickListener(new CollageIndexClickListener(this, index, DEFAULT_INDEX));
                // A new slot starts empty: the placeholder is visible, and the image and change
                // label are hidden until loadSlotImage fills the slot.
                pathSlot.overlayHidden = false;
                pathSlot.placeholderIcon.setVisibility(View.VISIBLE);
                pathSlot.adjustImage.setVisibility(View.GONE);
                pathSlot.changeLabel.setVisibility(View.GONE);
                pathSlot.invalidate();
                slot.pathSlot = pathSlot;
                slot.imageView = pathSlot.getAdjustImage();
                slot.captionView = pathSlot.getChangeLabel();

                slotOverlay.addView(pathSlot);
            }
            // Runs only after every slot exists and every view has been added, because
            // loadSlotImage looks up slots and their views by index.
            assignNearestSlots(preservedSlots);
            updateHintVisibility();
        } catch (Exception ignored) {
            ToastHelper.showToast(this, "Failed to map collage slots", Toast.LENGTH_SHORT);
        }
    }

    public final void showSourcePicker(int slotIndex) {
        // Remembers which slot the sheet was opened for.
        pendingSlotIndex = slotIndex;
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this, StyleIds.CollagePickerBottomSheetTheme);
        // The field also holds Next's processing dialog, which is built only while it is null.
        sourceDialog = dialog;
        // Clearing the field on dismiss lets a later dialog take it.
        dialog.setOnDismissListener(d -> sourceDialog = null);
        View container = LayoutInflater.from(this).inflate(LayoutIds.dialog_collage_source_picker, null, false);
        View optGallery = container.findViewById(ViewIds.action_pick_gallery);
        View optFiles = container.findViewById(ViewIds.action_pick_background);
        View optCancel = container.findViewById(ViewIds.action_pick_cancel);
        optGallery.setOnClickListener(new ImagePickDialogClickListener(this, dialog, slotIndex, DEFAULT_INDEX));
        optFiles.setOnClickListener(new ImagePickDialogClickListener(this, dialog, slotIndex, 1));
        optCancel.setOnClickListener(new DismissDialogClickListener(dialog, DEFAULT_INDEX));
        dialog.setContentView(container);
        DialogUtils.setupBottomSheet(dialog, 500);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setNavigationBarColor(Color.parseColor("#EDEEE5"));
        }
        // Removes the sheet's default background, padding and elevation so that only the inflated
        // layout's own background shows. skipCollapsed together with STATE_EXPANDED opens the
        // sheet at full height at once.
        View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
            bottomSheet.setPadding(0, 0, 0, 0);
            bottomSheet.setElevation(0f);
            if (bottomSheet.getBackground() instanceof com.google.android.material.shape.MaterialShapeDrawable) {
                com.google.android.material.shape.MaterialShapeDrawable bg = (com.google.android.material.shape.MaterialShapeDrawable) bottomSheet.getBackground();
                bg.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT));
                bg.setTint(Color.TRANSPARENT);
            }
            View parent = (View) bottomSheet.getParent();
            if (parent != null) {
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public final void resetPendingState() {
        processing = false;
        if (nextButton != null) nextButton.setEnabled(true);
        // Dismissal is wrapped in try because this also runs during onDestroy, when the dialog's
        // window may already be gone.
        try {
            if (sourceDialog != null && sourceDialog.isShowing()) {
                sourceDialog.dismiss();
            }
        } catch (Exception ignored) {}
    }

    // Gives each preserved image to the free slot whose centre lies closest to its old centre
    public final void assignNearestSlots(ArrayList<SlotOffset> preservedSlots) {
        if (preservedSlots.isEmpty() || slots.isEmpty()) return;
        boolean[] used = new boolean[slots.size()];
        for (int i = 0; i < preservedSlots.size(); i++) {
            SlotOffset target = preservedSlots.get(i);
            int bestIndex = -1;
            double bestDist = Double.MAX_VALUE;
            for (int j = 0; j < slots.size(); j++) {
                if (used[j]) continue;
                SlotEditState s = slots.get(j);
                float cx = s.x + s.width / 2f;
                float cy = s.y + s.height / 2f;
                double dx = cx - target.x;
                double dy = cy - target.y;
                double dist = dx * dx + dy * dy;
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = j;
                }
            }
            if (bestIndex >= 0) {
                used[bestIndex] = true;
                loadSlotImage(bestIndex, target.label);
            }
        }
    }

    /**
     * Keeps a fraction within 0..1, so a path that reaches past the preview edge still gives valid
     * normalised values.
     */
    public static float clamp01(float v) {
        if (v < 0f) return 0f;
        return Math.min(v, 1f);
    }

    /**
     * An inverted rectangle, with negative width or height, counts as area zero instead of a
     * negative area.
     */
    public static float rectArea(RectF r) {
        float w = Math.max(0f, r.width());
        float h = Math.max(0f, r.height());
        return w * h;
    }

    // Drops tiny shapes, shapes almost contained in a larger one, and small shapes mostly covered by larger ones
    public static ArrayList<ShapeBounds> filterSlotShapes(float imgW, float imgH, ArrayList<ShapeBounds> shapes) {
        if (shapes.isEmpty()) {
            return new ArrayList<>();
        }

        // The area is floored at 1 so that the area ratio below cannot divide by zero.
        float imageArea = Math.max(1f, imgW * imgH);
        ArrayList<ShapeBounds> largeEnough = new ArrayList<>();
        // For example, on a 640x360 preview a shape needs bounds of at least 32 by 18 px.
        float minLargeEdge = 0.05f;
        for (ShapeBounds shape : shapes) {
            RectF bounds = shape.bounds;
            if (bounds.width() < imgW * minLargeEdge || bounds.height() < imgH * minLargeEdge) {
                continue;
            }
            largeEnough.add(new ShapeBounds(new Path(shape.path), new RectF(bounds)));
        }

        // A shape is dropped when at least 90% of its bounding box lies inside a strictly larger
        // box. When two boxes have equal area, the one with the higher index is dropped, so of two
        // identical boxes the first is kept. Each check is made against every large-enough shape,
        // including ones this pass later drops.
        ArrayList<ShapeBounds> containedFiltered = new ArrayList<>();
        float containThreshold = 0.9f;
        for (int i = 0; i < largeEnough.size(); i++) {
            ShapeBounds shape = largeEnough.get(i);
            RectF bounds = shape.bounds;
            boolean keep = true;
            for (int j = 0; j < largeEnough.size(); j++) {
                if (i == j) continue;
                RectF other = largeEnough.get(j).bounds;
                RectF intersection = new RectF();
                if (!intersection.setIntersect(bounds, other)) continue;
                float shapeArea = rectArea(bounds);
                if (shapeArea <= 0f) continue;
                float overlapRatio = rectArea(intersection) / shapeArea;
                if (overlapRatio >= containThreshold && (rectArea(bounds) < rectArea(other) || (rectArea(bounds) == rectArea(other) && j < i))) {
                    keep = false;
                    break;
                }
            }
            if (keep) containedFiltered.add(shape);
        }

        // Overlaps with every strictly larger box are summed, so the ratio can go above 1 where
        // larger boxes overlap each other. A shape is dropped only when the ratio is at least 0.85
        // and it covers less than 8% of the image, which is 18432 px² on a 640x360 preview.
        ArrayList<ShapeBounds> filtered = new ArrayList<>();
        float overlapThreshold = 0.85f;
        float smallSlotMinArea = 0.08f;

        for (int i = 0; i < containedFiltered.size(); i++) {
            RectF bounds = containedFiltered.get(i).bounds;
            float area = rectArea(bounds);
            if (area <= 0f) continue;

            float totalOverlap = 0f;
            for (int j = 0; j < containedFiltered.size(); j++) {
                if (i == j) continue;
                RectF other = containedFiltered.get(j).bounds;
                if (rectArea(other) <= area) continue;

                RectF intersection = new RectF();
                if (intersection.setIntersect(bounds, other)) {
                    totalOverlap += rectArea(intersection);
                }
            }

            float overlapRatio = totalOverlap / area;
            boolean tooSmall = (area / imageArea) < smallSlotMinArea;
            if (overlapRatio >= overlapThreshold && tooSmall) {
                continue;
            }
            filtered.add(containedFiltered.get(i));
        }

        return filtered;
    }

    /**
     * The hint shows only while no slot is filled. The frame SVG is always made INVISIBLE rather
     * than GONE, so it keeps its laid-out size, which slot mapping reads.
     */
    public final void updateHintVisibility() {
        boolean hasFilled = false;
        for (SlotEditState slot : slots) {
            if (slot != null && slot.selected) {
                hasFilled = true;
                break;
            }
        }
        previewSvg.setVisibility(View.INVISIBLE);
        if (slotHint != null) slotHint.setVisibility(hasFilled ? View.GONE : View.VISIBLE);
    }

    /**
     * Produces an object with frame_asset, canvas_width, canvas_height and a slots array. Each
     * item holds x, y, w and h as fractions, the image label under "path" (empty string when none)
     * and a mask file path. Null slots are skipped but keep their index in the mask filename. Any
     * failure returns null for the whole layout.
     */
    public final String buildLayoutJson(String frameAsset) {
        try {
            JSONObject root = new JSONObject();
            root.put("frame_asset", frameAsset);
            root.put("canvas_width", canvasWidth);
            root.put("canvas_height", canvasHeight);
            JSONArray arr = new JSONArray();
            for (int i = 0; i < slots.size(); i++) {
                SlotEditState s = slots.get(i);
                if (s == null) continue;
                JSONObject item = new JSONObject();
                item.put("x", s.x);
                item.put("y", s.y);
                item.put("w", s.width);
                item.put("h", s.height);
                item.put("path", s.label == null ? "" : s.label);
                // A mask is written for every slot, filled or not, and each call creates a new
                // file.
                String maskPath = saveSlotMask(s, i);
                item.put("mask_path", maskPath == null ? "" : maskPath);
                arr.put(item);
            }
            root.put("slots", arr);
            return root.toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    // Renders the slot's clip shape as a white PNG mask and returns its file path
    public final String saveSlotMask(SlotEditState slot, int index) {
        Bitmap maskBitmap = null;
        try {
            if (slot.pathSlot == null) return null;
            int w = slot.pathSlot.getWidth();
            int h = slot.pathSlot.getHeight();
            if (w <= 0 || h <= 0) return null;
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setDither(true);
            Path clip = slot.pathSlot.getClipPathCopy();
            if (clip != null) {
                canvas.drawPath(clip, fillPaint);
                Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                edgePaint.setStyle(Paint.Style.STROKE);
                edgePaint.setStrokeWidth(2f);
                edgePaint.setColor(Color.WHITE);
                edgePaint.setStrokeJoin(Paint.Join.ROUND);
                edgePaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawPath(clip, edgePaint);
            } else {
                canvas.drawRect(0f, 0f, w, h, fillPaint);
            }
            File dir = new File(getFilesDir(), "collage_slot_masks");
            if (!dir.exists()) dir.mkdirs();
            // The timestamp plus slot index keeps names apart between calls and between slots in
            // one call.
            File out = new File(dir, "mask_" + System.currentTimeMillis() + "_" + index + ".png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            return out.getAbsolutePath();
        } catch (Exception ignored) {
            return null;
        } finally {
            // The bitmap is recycled on every path, including failures, once its pixels have been
            // written or abandoned.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
        }
    }

    /**
     * Copies the raw bytes in 8 KB chunks without decoding them, so the file keeps its source
     * format despite the ".png" name. If openInputStream returns null, no output stream is opened
     * and null is returned. Any failure also returns null.
     */
    public final String saveUriToFile(Uri uri) {
        try {
            File dir = new File(getFilesDir(), "collage_inputs");
            if (!dir.exists()) dir.mkdirs();
            File out = new File(dir, "slot_" + System.currentTimeMillis() + ".png");
            try (InputStream is = getContentResolver().openInputStream(uri)) {
                if (is == null) return null;
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                }
            }
            return out.getAbsolutePath();
        } catch (Exception ignored) {
            return null;
        }
    }

    public final void loadSlotImage(int slotIndex, String candidatePath) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        SlotEditState slot = slots.get(slotIndex);
        // The label and filled flag are set before the view check, so the slot counts as filled
        // and is serialised with its label even if it has no view.
        slot.label = candidatePath;
        slot.selected = true;

        PathSlotView pathSlot = slot.pathSlot;
        if (pathSlot == null) return;
        if (slot.imageView == null) {
            slot.imageView = pathSlot.getAdjustImage();
        }
        if (slot.captionView == null) {
            slot.captionView = pathSlot.getChangeLabel();
        }
        final int currentIndex = slotIndex;
        // The long-click and caption listeners are bound again with this slot's index each time an
        // image is loaded.
        slot.imageView.setOnLongClickListener(new RepeatLongClickListener(this, currentIndex, DEFAULT_INDEX));
        slot.captionView.setOnClickListener(new CollageIndexClickListener(this, currentIndex, 1));

        // Remote URLs go to Glide. Any other string is tried first as a local file, and otherwise
        // is parsed as a URI such as a content URI.
        if (candidatePath.startsWith("http://") || candidatePath.startsWith("https://")) {
            Glide.with(this).load(candidatePath).into(slot.imageView);
        } else {
            File file = new File(candidatePath);
            if (file.exists()) {
                // Falls back to 1024 px when the image view has not been measured yet.
                int targetW = slot.imageView != null && slot.imageView.getWidth() > 0 ? slot.imageView.getWidth() : 1024;
                int targetH = slot.imageView != null && slot.imageView.getHeight() > 0 ? slot.imageView.getHeight() : 1024;
                String path = file.getAbsolutePath();
                Bitmap decoded = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first decode reads only the dimensions. inSampleSize then doubles while
                    // both half-dimensions still reach the target. A 4000x3000 image with a
                    // 1024x1024 target gives halves of 2000 and 1500: sample 2 passes, sample 4
                    // fails (375 < 1024), so the image is decoded at 2000x1500.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    if (opts.outWidth > 0 && opts.outHeight > 0) {
                        int sample = 1;
                        int halfH = opts.outHeight / 2, halfW = opts.outWidth / 2;
                        while (halfH / sample >= targetH && halfW / sample >= targetW) {
                            sample *= 2;
                        }
                        opts.inSampleSize = sample;
                        opts.inJustDecodeBounds = false;
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        decoded = BitmapFactory.decodeFile(path, opts);
                    }
                } catch (Throwable ignored) {}
                if (decoded != null) {
                    slot.imageView.setImageBitmap(decoded);
                } else {
                    slot.imageView.setImageURI(Uri.fromFile(file));
                }
            } else {
                slot.imageView.setImageURI(Uri.parse(candidatePath));
            }
        }
        SlotAdjustImageView slotImage = slot.imageView;
        // Clearing fitted makes fitImage recompute the image fit for the new picture instead of
        // keeping the previous fit.
        slotImage.fitted = false;
        slotImage.fitImage();
        slotImage.invalidate();
        // Switches the overlay to its filled state, the reverse of the empty state set in
        // mapSlotsFromSvg, then refreshes the hint.
        pathSlot.overlayHidden = true;
        pathSlot.placeholderIcon.setVisibility(View.GONE);
        pathSlot.adjustImage.setVisibility(View.VISIBLE);
        pathSlot.changeLabel.setVisibility(View.VISIBLE);
        pathSlot.invalidate();
        updateHintVisibility();
    }
}
