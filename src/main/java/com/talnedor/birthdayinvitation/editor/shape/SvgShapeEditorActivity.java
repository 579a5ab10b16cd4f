/*
 * Loads the SVG named by the launch intent into shapeDocument and turns canvas gestures and panel
 * taps into edit operations. submitEdit queues each operation on the single-thread renderExecutor,
 * together with a generation number taken from editCounter. renderShape either patches the
 * canvas's live scene or renders four kinds of ping-pong bitmaps, then hands the results to the UI
 * thread through runOnUiIfAlive. Undo and redo keep whole-document XML strings in two deques that
 * share the undoStack lock, and MAX_UNDO caps how many are kept. updateActionPanel rebuilds the
 * bottom Toolbox from the canvas selection state and uses lastPanelKey to skip a rebuild when
 * nothing visible would change.
 */
package com.talnedor.birthdayinvitation.editor.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;
import com.talnedor.birthdayinvitation.data.remote.NodeReorderOperator;
import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.editor.MultiTargetTask;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;
import com.caverock.androidsvg.SVG;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.FitShapeLayoutListener;

import app.editor.actions.SvgActivityRestoreTask;
import app.editor.actions.NodeActionTask;
import app.editor.actions.EditorActionTask;
import app.editor.actions.ToggleClickListener;
import app.editor.actions.ShapeEditorListener;
import app.editor.actions.EditorTask;
import app.editor.actions.FlipGroupOp;
import app.editor.actions.DispatchTask;
import app.editor.actions.IndexResolver;
import app.editor.actions.ShapeClickListener;
import app.editor.actions.AlignCommand;
import app.editor.actions.PathUpdateTask;
import app.editor.actions.MoveCommand;
import app.editor.actions.StrokeCommand;
import app.editor.actions.SceneUpdateTask;
import app.editor.actions.ShapeEditorAction;
import app.editor.actions.EditorClickListener;
import app.editor.actions.ShapeTask;
import app.editor.actions.ClickActionListener;

import editor.shape.panels.LayersPanel;
import editor.shape.panels.ToolboxAction;
import editor.shape.panels.Toolbox;
import editor.shape.panels.ToolboxPage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import guide.AnchorPoints;

import ops.EditOperation;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import support.EditorSupport;

import app.svg.LayerItem;
import app.svg.PathItem;
import app.svg.SvgUtils;
import app.svg.SvgEditor;
import app.svg.SvgRenderer;
import app.svg.ToastUtils;

import org.w3c.dom.Element;

import app.config.ApiConfig;

/**
 * Editor for SVG shapes: renders the document, hosts the action panels and runs
 * the selection, node, flip, color, transform and align edits on a background executor.
 */
public class SvgShapeEditorActivity extends AppCompatActivity {

    public static final int DEFAULT_STATE;
    public static final String EXTRA_SVG_PATH = "svg_path";
    /**
     * Cap on stored undo snapshots. pushUndoSnapshot trims from the oldest end, so the
     * twenty-fifth snapshot pushes out the first one taken.
     */
    private static final int MAX_UNDO = 24;

    static {
        DEFAULT_STATE = 0;
    }

    public SvgCanvasView canvasView;
    public ProgressBar progressBar;
    public MaterialButton undoButton;
    public MaterialButton redoButton;
    public MaterialButton layersButton;

    /**
     * Taken from EXTRA_SVG_PATH in onCreate. openColorPanel reads it again to collect the colors
     * it offers as document swatches.
     */
    public String svgPath;
    /**
     * Document under edit. Every edit entry point returns early while it is null, and the
     * submitting methods copy it into a local so the queued task gets the instance that was
     * current when it was submitted.
     */
    public SvgEditor shapeDocument;
    public float[] viewBox;
    public float[] transformValues;
    public EditorSupport editorSupport;
    // When set, renders update the canvas's renderer scene instead of the bitmap buffers.
    public volatile boolean useCachedDocument = false;
    // Generation stamp handed to each submitted edit.
    public final AtomicInteger editCounter = new AtomicInteger();

    /**
     * Set to true before each executor submission by commitShape, refreshDocument,
     * runWithDocument, exitNodeMode and submitEdit. It is volatile, so a write on one thread is
     * visible on the other.
     */
    public volatile boolean busy = false;
    // Bounded undo/redo history: each entry is a whole-document XML snapshot
    // captured before an edit.
    public final ArrayDeque<String> undoStack = new ArrayDeque<>();
    /**
     * Guarded by the undoStack monitor rather than its own. pushUndoSnapshot empties it each time
     * a snapshot is recorded.
     */
    public final ArrayDeque<String> redoStack = new ArrayDeque<>();
    // Render size cap; onCreate() refines it per device by screen size and memory class.
    public int maxRenderSize = 1200;
    public int renderSizeLimitA = 1200;
    public int renderSizeLimitB = 1200;

    /**
     * Lid of the path whose points are being edited, or -1 outside node mode. updateActionPanel
     * passes it to the path queries that build the node key and the node actions.
     */
    public int nodeEditLid = -1;
    // Lid selected by the last render; an edit resolving to -2 keeps it.
    public int activeNodeIndex = -1;
    // Refreshes the open Transform page after each render; null while that page is closed.
    public app.seldara.DeferredTask layerSelectionHelper;
    /**
     * Distance moved per nudge tap, in view-box units. openNudgePanel loads it into its step
     * control.
     */
    public float nudgeStep = 4f;
    /**
     * Runs on one worker thread, so loading, edits, commits and renders execute strictly in
     * submission order and never overlap. onDestroy stops it with shutdownNow.
     */
    public final ExecutorService renderExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(8));

    public volatile float[] pendingMatrixValues;
    public volatile int renderGen = -1;
    // Actions panel shown when there's no selection (Fit + Layers).
    public View emptyPanelView;
    // Shared Actions panel, rebuilt in place whenever the active selection changes.
    public View actionsPanelView;
    // Signature of the state the panel was last built for; rebuild is skipped when unchanged.
    public String lastPanelKey;

    /**
     * Page stack for the bottom panel. The action root sits at the bottom and pushPanel stacks
     * leaf pages above it.
     */
    public Toolbox panelController;
    public LayersPanel layerPanel;

    // ── Render buffer management ──────────────────────────────────────
    // Each render kind has a ping-pong pair of bitmaps, so a new render can reuse
    // the buffer the canvas is not currently showing.
    public final Bitmap[] svgBitmapBuffers = new Bitmap[2];
    /**
     * Slot of the buffer last handed out. The next render writes into 1 - svgBitmapIndex: with
     * index 0 it draws into slot 1, while slot 0 may still be on screen. The other three buffer
     * kinds follow the same scheme.
     */
    public int svgBitmapIndex = 0;

    // Selected element isolated (everything else hidden).
    public final Bitmap[] previewBitmapBuffers = new Bitmap[2];
    public int previewBitmapIndex = 0;

    // Whole document rendered with tagged element colors.
    public final Bitmap[] documentBitmapBuffers = new Bitmap[2];
    public int documentBitmapIndex = 0;
    // Whole document with the selected element hidden.
    public final Bitmap[] maskBitmapBuffers = new Bitmap[2];
    public int maskBitmapIndex = 0;
    // Results of the last render, reused while the view box and layer are unchanged.
    public Bitmap cachedFullBitmap;
    public Bitmap cachedOverlayBitmap;
    /**
     * Inputs of the last bitmap render. renderShape compares them with the next request to decide
     * which cached bitmaps it can reuse.
     */
    public int lastRenderLid = -1;
    public int lastRenderWidth;
    public int lastRenderHeight;
    public float[] lastRenderValues;

    public boolean showOriginalOnly = true;
    // True while the "Canvas" align pivot is active in the Align panel.
    public boolean canvasModeFlag = false;

    /**
     * The base context is replaced by the one returned from ApiConfig.wrapContext, so this
     * activity looks up resources and system services through that wrapper.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registered with this activity as lifecycle owner, so the dispatcher stops calling it
        // once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(
                3, this));
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_svg_shape_editor);

        canvasView = findViewById(ViewIds.shape_canvas);
        progressBar = findViewById(ViewIds.shape_progress);
        undoButton = findViewById(ViewIds.btn_undo);
        redoButton = findViewById(ViewIds.btn_redo);
        layersButton = findViewById(ViewIds.btn_layers);

        svgPath = getIntent().getStringExtra(EXTRA_SVG_PATH);
        // Without a path there is nothing to load. Finishing here returns before any listener is
        // set or any work is queued.
        if (TextUtils.isEmpty(svgPath)) {
            ToastUtils.showToast(this, "No shape to edit", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // Each EditorClickListener carries this activity and a code. Codes 0 to 4 here map cancel,
        // done, undo, redo and layers to their handlers.
        findViewById(ViewIds.btn_cancel).setOnClickListener(new EditorClickListener(
                this, 0));
        findViewById(ViewIds.btn_done).setOnClickListener(new EditorClickListener(
                this, 1));
        undoButton.setOnClickListener(new EditorClickListener(
                this, 2));
        redoButton.setOnClickListener(new EditorClickListener(
                this, 3));
        layersButton.setOnClickListener(new EditorClickListener(
                this, 4));
        // Both stacks are still empty here, so undo and redo start disabled and dimmed to 0.35
        // alpha.
        updateUndoRedoState();

        // Cap the internal render resolution by screen size and memory class.
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080x2400 screen with memory class 256 gives byScreen 3840 and byMemory 1200,
        // so the cap is 1200. A 720x1280 screen with class 64 gives byScreen 2048 and byMemory
        // 720, so the cap is 720. The cap set here never falls below 640, but renderShape may
        // later halve it down to 480 after running out of memory.
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int byScreen = Math.round(screenLong * 1.6f);
        android.app.ActivityManager am =
                (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // When no ActivityManager is returned, the memory class is taken as 96, which maps to a
        // 900-pixel cap.
        int memClass = am != null ? am.getMemoryClass() : 96;
        int byMemory = memClass >= 192 ? 1200 : memClass >= 128 ? 1024 : memClass >= 96 ? 900 : 720;
        maxRenderSize = Math.max(640, Math.min(Math.min(1200, byScreen), byMemory));

        panelController = new Toolbox(this);
        layerPanel = new LayersPanel(this, this);

        // Selection, transform, multi-select and node-edit events from the canvas go to
        // ShapeEditorListener instances chosen by code. Node state changes go to a
        // ShapeEditorAction instead.
        canvasView.setOnSelectionListener(new ShapeEditorListener(
                this, 5));
        canvasView.setOnTransformListener(new ShapeEditorListener(
                this, 6));
        canvasView.setOnMultiListener(new ShapeEditorListener(
                this, 8));
        canvasView.setOnNodeEditListener(new ShapeEditorListener(
                this, 10));
        canvasView.setOnNodeStateListener(new ShapeEditorAction(
                this, 1));

        // A global layout listener fires on every layout pass of the tree under the root view, not
        // only the first one.
        findViewById(ViewIds.sve_root).getViewTreeObserver()
                .addOnGlobalLayoutListener(new FitShapeLayoutListener(this, 1));

        // Builds the first panel before the document exists. With shapeDocument still null, every
        // document query in updateActionPanel reads as false.
        updateActionPanel();
        progressBar.setVisibility(View.VISIBLE);
        // The initial load is the first task on the single-thread executor, so any edit submitted
        // later waits behind it.
        renderExecutor.execute(new ShapeEditorAction(
                this, 8));
    }

    // ── Panel lifecycle ──────────────────────────────────────────────

    public final void pushPanel(View content, String title) {
        // The new page goes on top of the current stack. While the stack holds more than one page,
        // updateActionPanel leaves it in place as long as something is selected.
        Toolbox toolbox = panelController;
        ToolboxPage page = new ToolboxPage(content, title);
        toolbox.stack.push(page);
        toolbox.showPage(page);
        // canvasView.post defers this task to a later pass of the UI message loop, after the new
        // page has been shown.
        canvasView.post(new EditorActionTask(this, 20));
    }

    public static void openFlipPanel(SvgShapeEditorActivity activity) {
        // Reuses the shared actions layout and offers only the two flip directions in row two;
        // rows one and three get empty lists. EditorActionTask codes 12 and 13 carry the
        // direction.
        Toolbox toolbox = activity.panelController;
        View view = toolbox.inflater.inflate(LayoutIds.sve_panel_actions, toolbox.contentFrame, false);
        List<ToolboxAction> none = Collections.emptyList();
        activity.panelController.populateActions(view.findViewById(ViewIds.action_row1), none);
        activity.panelController.populateActions(view.findViewById(ViewIds.action_row2),
                Arrays.asList(
                        new ToolboxAction(DrawableIds.ic_sve_flip_h, "Horizontal",
                                new EditorActionTask(activity, 12)),
                        new ToolboxAction(DrawableIds.ic_sve_flip_v, "Vertical",
                                new EditorActionTask(activity, 13))));
        activity.panelController.populateActions(view.findViewById(ViewIds.action_row3), none);
        activity.pushPanel(view, activity.getString(StringIds.sve_flip));
    }

    public static void openNudgePanel(SvgShapeEditorActivity activity) {
        Toolbox toolbox = activity.panelController;
        View view = toolbox.inflater.inflate(LayoutIds.sve_panel_nudge, toolbox.contentFrame, false);
        SveValueControls controls = view.findViewById(ViewIds.controls_nudge_step);
        SvgEditor document = activity.shapeDocument;
        // The upper limit of the step grows with the document. A 1000x600 view box gives max(8,
        // 200) = 200, and a 20x20 view box gives 8. With no document, the 512 fallback gives
        // 102.4.
        float longSide = document != null
                ? Math.max(document.getViewBox()[2], activity.shapeDocument.getViewBox()[3])
                : 512f;
        controls.configure("Step", 0.5f, Math.max(8f, longSide * 0.2f), 0.5f, 1, "");
        controls.setValueSilently(activity.nudgeStep);
        controls.setOnValueChanged(new ShapeEditorListener(activity, 7));
        // EditorClickListener codes 13 to 16 select the four nudge directions. Each tap moves by
        // the current nudgeStep.
        view.findViewById(ViewIds.btn_nudge_up).setOnClickListener(new EditorClickListener(activity, 13));
        view.findViewById(ViewIds.btn_nudge_down).setOnClickListener(new EditorClickListener(activity, 14));
        view.findViewById(ViewIds.btn_nudge_left).setOnClickListener(new EditorClickListener(activity, 15));
        view.findViewById(ViewIds.btn_nudge_right).setOnClickListener(new EditorClickListener(activity, 16));
        activity.pushPanel(view, activity.getString(StringIds.sve_nudge));
    }

    public static void openAlignPanel(SvgShapeEditorActivity activity) {
        Toolbox toolbox = activity.panelController;
        View view = toolbox.inflater.inflate(LayoutIds.sve_panel_align, toolbox.contentFrame, false);
        MaterialButton relativeButton = view.findViewById(ViewIds.btn_align_relative);
        // canvasModeFlag is only forced on, never reset, here. A canvas pivot forced by an earlier
        // single selection therefore stays active for a later multi-selection until the toggle
        // changes it.
        boolean multi = activity.canvasView.multiActive;
        // A single element can only be aligned to the canvas.
        if (!multi) {
            activity.canvasModeFlag = true;
        }
        relativeButton.setText(activity.canvasModeFlag ? "Canvas" : "Selection");
        relativeButton.setEnabled(multi);
        relativeButton.setAlpha(multi ? 1f : 0.5f);
        relativeButton.setOnClickListener(new ToggleClickListener(activity, relativeButton, 1));
        view.findViewById(ViewIds.btn_align_left).setOnClickListener(new EditorClickListener(activity, 5));
        view.findViewById(ViewIds.btn_align_center_h).setOnClickListener(new EditorClickListener(activity, 6));
        view.findViewById(ViewIds.btn_align_right).setOnClickListener(new EditorClickListener(activity, 7));
        view.findViewById(ViewIds.btn_align_top).setOnClickListener(new EditorClickListener(activity, 8));
        view.findViewById(ViewIds.btn_align_center_v).setOnClickListener(new EditorClickListener(activity, 9));
        view.findViewById(ViewIds.btn_align_bottom).setOnClickListener(new EditorClickListener(activity, 10));
        view.findViewById(ViewIds.btn_dist_h).setOnClickListener(new EditorClickListener(activity, 11));
        view.findViewById(ViewIds.btn_dist_v).setOnClickListener(new EditorClickListener(activity, 12));
        // Distributing needs several elements, so this row is hidden for a single selection.
        view.findViewById(ViewIds.row_distribute).setVisibility(multi ? View.VISIBLE : View.GONE);
        activity.pushPanel(view, activity.getString(StringIds.sve_align));
    }

    public final void openColorPanel(boolean fill) {
        // Returns without opening a panel when getSelectedLid is negative or no document is
        // loaded.
        int selectedLid = canvasView.getSelectedLid();
        if (selectedLid < 0 || shapeDocument == null) {
            return;
        }
        Toolbox toolbox = panelController;
        View view = toolbox.inflater.inflate(LayoutIds.sve_panel_color, toolbox.contentFrame, false);
        ViewGroup docColorsRow = (LinearLayout) view.findViewById(ViewIds.row_doc_colors);
        ViewGroup paletteRow = (LinearLayout) view.findViewById(ViewIds.row_palette);

        // Colors already used by the document, in order of appearance.
        LinkedHashSet<Integer> docColorSet = new LinkedHashSet<>();
        try {
            // Colors come from the file at svgPath, and the LinkedHashSet drops repeats while
            // keeping first-seen order. An exception or failed cast stops the loop but keeps the
            // colors added so far. If no color is collected, the swatch heading and its scroll row
            // are hidden.
            ArrayList<?> colors = SvgUtils.extractColors(svgPath);
            for (Object color : colors) {
                docColorSet.add((Integer) color);
            }
        } catch (Throwable ignored) {
        }
        List<Integer> docColors = new ArrayList<>(docColorSet);
        if (docColors.isEmpty()) {
            view.findViewById(ViewIds.tv_swatch_group).setVisibility(View.GONE);
            view.findViewById(ViewIds.scroll_doc_colors).setVisibility(View.GONE);
        } else {
            for (Integer color : docColors) {
                docColorsRow.addView(createColorSwatch(color, fill));
            }
        }

        // The None chip and the eyedropper both carry the fill flag. ClickActionListener codes 0
        // and 1 tell them apart.
        TextView noneButton = new TextView(this);
        noneButton.setText(StringIds.sve_none);
        noneButton.setTextSize(11f);
        noneButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams noneParams = new LinearLayout.LayoutParams(dpToPx(46f), dpToPx(34f));
        noneParams.rightMargin = dpToPx(10f);
        noneButton.setLayoutParams(noneParams);
        GradientDrawable noneBackground = new GradientDrawable();
        noneBackground.setCornerRadius(dpToPx(17f));
        noneBackground.setColor(0);
        noneBackground.setStroke(dpToPx(1f), 0x55000000);
        noneButton.setBackground(noneBackground);
        noneButton.setOnClickListener(new ClickActionListener(this, fill, 0));
        paletteRow.addView(noneButton);

        ImageView eyedropperButton = new ImageView(this);
        eyedropperButton.setImageResource(DrawableIds.ic_sve_eyedropper);
        eyedropperButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams eyedropperParams = new LinearLayout.LayoutParams(dpToPx(40f), dpToPx(34f));
        eyedropperParams.rightMargin = dpToPx(10f);
        eyedropperButton.setLayoutParams(eyedropperParams);
        GradientDrawable eyedropperBackground = new GradientDrawable();
        eyedropperBackground.setCornerRadius(dpToPx(17f));
        eyedropperBackground.setColor(0);
        eyedropperBackground.setStroke(dpToPx(1f), 0x55000000);
        eyedropperButton.setBackground(eyedropperBackground);
        eyedropperButton.setOnClickListener(new ClickActionListener(this, fill, 1));
        paletteRow.addView(eyedropperButton);

        LinkedHashSet<Integer> paletteSet = new LinkedHashSet<>();
        // Entries pass through a LinkedHashSet, so a repeated value yields only one swatch. The
        // loop reads exactly the twelve entries of the array, in order.
        int[] palette = {0, 16777215, 14826299, 15764004, 16106776, 3123279, 2069640, 3107839, 8013265,
                14046106, 9067076, 9080728};
        for (int i = 0; i < 12; i++) {
            paletteSet.add(palette[i]);
        }
        for (Integer color : new ArrayList<>(paletteSet)) {
            paletteRow.addView(createColorSwatch(color, fill));
        }

        // The width control exists only in the stroke panel. Example: a view-box width of 500
        // gives configure max(8, 40) = 40 and max(0.5, 1.0) = 1 as its third and fourth values. An
        // element with no stroke width starts the control at 0.
        if (!fill) {
            view.findViewById(ViewIds.row_stroke_width).setVisibility(View.VISIBLE);
            SveValueControls controls = view.findViewById(ViewIds.controls_stroke_width);
            float width = shapeDocument.getViewBox()[2];
            Float current = shapeDocument.getStrokeWidth(selectedLid);
            controls.configure("Stroke width", 0f, Math.max(8f, 0.08f * width),
                    Math.max(0.5f, width * 0.002f), 1, "");
            controls.setValueSilently(current != null ? current : 0f);
            controls.setOnValueChanged(new ShapeEditorListener(this, 9));
        }
        pushPanel(view, getString(fill ? StringIds.sve_fill : StringIds.sve_stroke));
    }

    /**
     * Builds a 34dp circular swatch. The click listener receives the raw color value and the fill
     * flag.
     */
    public final View createColorSwatch(int color, boolean fill) {
        View swatch = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(34f), dpToPx(34f));
        params.rightMargin = dpToPx(10f);
        swatch.setLayoutParams(params);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // Alpha is forced to full only for drawing, so the circle is visible even for values with
        // no alpha bits. The listener still gets the value unchanged.
        background.setColor(0xff000000 | color);
        background.setStroke(dpToPx(1f), 0x33000000);
        swatch.setBackground(background);
        swatch.setOnClickListener(new ShapeClickListener(color, this, fill));
        return swatch;
    }

    public final void runOnUiIfAlive(Runnable runnable) {
        // Skips posting while the activity is finishing or destroyed. The check runs on the
        // calling thread at posting time, and DispatchTask wraps the runnable for the UI thread.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new DispatchTask(this, 0, runnable));
        }
    }

    @Override
    public final void onDestroy() {
        // shutdownNow discards queued tasks and interrupts the running one. The buffer slots only
        // drop their references; no bitmap is recycled here.
        renderExecutor.shutdownNow();
        svgBitmapBuffers[0] = svgBitmapBuffers[1] = null;
        previewBitmapBuffers[0] = previewBitmapBuffers[1] = null;
        documentBitmapBuffers[0] = documentBitmapBuffers[1] = null;
        maskBitmapBuffers[0] = maskBitmapBuffers[1] = null;
        cachedFullBitmap = cachedOverlayBitmap = null;
        if (layerPanel != null) { layerPanel.heightCache.clear(); layerPanel.seenKeys.clear(); }
        super.onDestroy();
    }

    // ── Undo / Redo ───────────────────────────────────────────────────

    public final void pushUndoSnapshot(SvgEditor snapshot) {
        // Serializes the pre-edit document to XML. When serialization throws or yields null,
        // nothing is stored and the redo stack is left as it was.
        String xml = null;
        try {
            xml = SvgEditor.toXmlString(snapshot.doc);
        } catch (Throwable ignored) {
        }
        if (xml == null) {
            return;
        }
        // push adds at the head and removeLast trims the tail, so the oldest snapshots go first.
        // Both stacks change under one lock, so updateUndoRedoState, which reads under the same
        // lock, never sees the new undo entry alongside stale redo entries.
        synchronized (undoStack) {
            undoStack.push(xml);
            while (undoStack.size() > MAX_UNDO) {
                undoStack.removeLast();
            }
            // A fresh edit branches history: the redo branch is no longer valid.
            redoStack.clear();
        }
    }

    public final void updateUndoRedoState() {
        boolean undoEmpty;
        boolean redoEmpty;
        // Both emptiness flags are read together under the lock. The buttons are then updated
        // outside it, each one null-checked.
        synchronized (undoStack) {
            undoEmpty = undoStack.isEmpty();
            redoEmpty = redoStack.isEmpty();
        }
        if (undoButton != null) {
            undoButton.setEnabled(!undoEmpty);
            undoButton.setAlpha(!undoEmpty ? 1f : 0.35f);
        }
        if (redoButton != null) {
            redoButton.setEnabled(!redoEmpty);
            redoButton.setAlpha(!redoEmpty ? 1f : 0.35f);
        }
    }

    // ── Button handlers ───────────────────────────────────────────────

    public final void commitShape() {
        // Queues ShapeTask code 5 with the current document. On the single-thread executor it runs
        // after every task queued before it.
        SvgEditor document = shapeDocument;
        if (document == null) { return; }
        busy = true;
        renderExecutor.execute(new ShapeTask(
                this, document, 5));
    }

    public static void refreshDocument(SvgShapeEditorActivity activity) {
        SvgEditor document = activity.shapeDocument;
        if (document == null) {
            return;
        }
        // Same path as commitShape but with ShapeTask code 1, and it takes the activity as a
        // parameter because the method is static.
        activity.busy = true;
        activity.renderExecutor.execute(new ShapeTask(
                activity, document, 1));
    }

    public final void runWithDocument(Consumer<SvgEditor> transform) {
        // The transform task and the commit are queued back to back on the same single-thread
        // executor, so the commit starts only after the transform task has finished.
        SvgEditor document = shapeDocument;
        if (document == null) {
            return;
        }
        busy = true;
        renderExecutor.execute(new androidx.fragment.app.l_2(
                this, document, transform, 16));
        commitShape();
    }

    public final void flipSelection(boolean horizontal) {
        // A single selection is previewed on the canvas first. With the box centre at x 100, a
        // horizontal flip maps a point at x 80 to 120 and leaves y alone. Multi-selections get no
        // preview and use render mode 2, then a UI refresh through ShapeEditorAction code 2.
        // History is recorded in both cases.
        if (shapeDocument == null) { return; }
        List<Integer> targets = getTargetLids();
        if (targets.isEmpty()) { return; }

        // Single-select: preview the flip on the canvas around the selection box center.
        SvgCanvasView cv = canvasView;
        boolean multi = cv.multiActive;
        if (!multi) {
            RectF box = cv.selBox;
            if (!box.isEmpty()) {
                Matrix flip = new Matrix();
                flip.postScale(horizontal ? -1f : 1f, horizontal ? 1f : -1f,
                        box.centerX(), box.centerY());
                cv.applyTransform(flip);
            }
        }
        submitEdit(new FlipGroupOp(targets, horizontal, multi), true, multi ? 2 : 1);
        if (multi) {
            runOnUiIfAlive(new ShapeEditorAction(
                    this, 2));
        }
    }

    public final void applyColorEdit(int color) {
        // Submits an AlignCommand carrying the color value, the canvas-or-selection flag and the
        // multi flag. History is recorded, and multi-selections use render mode 2 plus a follow-up
        // ShapeEditorAction code 2 on the UI thread.
        if (shapeDocument == null) { return; }

        boolean multi = canvasView.multiActive;
        List<Integer> targets = getTargetLids();
        if (targets.isEmpty()) { return; }

        // Align to the canvas when canvas mode is on or only one element is selected.
        boolean needDocument = canvasModeFlag || !multi;
        submitEdit(new AlignCommand(this, targets,
                needDocument, color, multi), true, multi ? 2 : 1);
        if (multi) {
            runOnUiIfAlive(new ShapeEditorAction(
                    this, 2));
        }
    }

    public final void applyMultiColor(int color) {
        // Acts only on an active multi-selection. It is not recorded in history and renders with
        // mode 2.
        if (shapeDocument == null || !canvasView.multiActive) { return; }
        List<Integer> targets = canvasView.getMultiLids();
        submitEdit(new EditOperation(this, targets, color, 1),
                false, 2);
    }

    public final void applyOpacity(int percent) {
        // Applies to the single selected lid only. It is not recorded in history and renders with
        // mode 2, which in renderShape reuses none of the cached bitmaps or the selection
        // rectangle.
        int lid = canvasView.getSelectedLid();
        if (lid < 0 || shapeDocument == null) { return; }
        submitEdit(new NodeReorderOperator(percent, lid), false, 2);
    }

    public final void applyFillOrStroke(int color, boolean asFill) {
        // Render mode 0 lets renderShape restyle cached scene items or reuse the cached document
        // bitmap. The canvas tint preview is limited to fills with a non-negative color on
        // non-group elements; every other case goes straight to the edit. Nothing is recorded in
        // history.
        int selLid = canvasView.getSelectedLid();
        if (selLid < 0 || shapeDocument == null) { return; }
        // Preview the new fill on the canvas for non-group elements.
        if (asFill && color >= 0 && !shapeDocument.isGroup(selLid)) {
            canvasView.setTint(color, null);
        }
        submitEdit(new StrokeCommand(color, selLid, asFill), false, 0);
    }

    public final int dpToPx(float dp) {
        // Rounds to the nearest pixel: 34dp at density 2.625 is 89.25, which gives 89.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final void exitNodeMode() {
        // The lid is read before being cleared, so the branch below still knows whether a path was
        // being edited.
        int editedLid = nodeEditLid;
        nodeEditLid = -1;
        SvgCanvasView cv = canvasView;
        cv.nodeMode = false;
        cv.activeNode = -1;
        cv.nodePoints = null;
        cv.midPoints = null;
        cv.hoverNode = -1;
        cv.midHover = -1;
        cv.hoverHandle = -1;
        cv.invalidate();
        // Clearing the key forces the next updateActionPanel call to rebuild, even if the new key
        // equals the old one.
        lastPanelKey = null;
        // After point editing, EditorTask code 0 re-renders the edited element on the executor,
        // and this method returns without rebuilding the panel itself. With no document it returns
        // after clearing only the canvas state.
        if (editedLid >= 0) {
            SvgEditor document = shapeDocument;
            if (document == null) {
                return;
            }
            busy = true;
            renderExecutor.execute(new EditorTask(this, document, editedLid, 0));
            return;
        }
        updateActionPanel();
    }

    public final void updateActionPanel() {
        // Picks one of four panels in priority order: node editing, then multi-selection, then
        // single selection, then nothing selected.
        Toolbox toolbox = panelController;
        if (toolbox == null) {
            return;
        }
        // Leaf panels (Align/Flip/Nudge/Color/…) survive while something is still
        // selected; only unwind them when there is nothing left to edit.
        if (toolbox.stack.size() > 1) {
            if (canvasView.getSelectedLid() >= 0 || canvasView.multiActive || canvasView.nodeMode) {
                return;
            }
            // goBack is called until it returns false, popping every leaf page down to the root.
            while (panelController.goBack()) { /* collapse to the action root */ }
        }
        // Rebuild only when the selected state's visible options change.
        String key;
        // Example: node 3 on a straight segment of a closed contour, in a path with one open
        // contour, gives "node:3:true:true:false". With no node selected, the closed check uses
        // index 0.
        if (canvasView.nodeMode) {
            int p = canvasView.getActiveNode();
            key = "node:" + p + ":" + (p >= 0 && shapeDocument != null
                    && !shapeDocument.isCurveAt(nodeEditLid, p))
                    + ":" + (shapeDocument != null && shapeDocument.isSubpathClosed(nodeEditLid, Math.max(p, 0)))
                    + ":" + (shapeDocument != null && shapeDocument.hasMultipleOpenSubpaths(nodeEditLid));
        } else if (canvasView.multiActive) {
            // The count is part of the key, so adding or removing an element rebuilds the panel
            // with a new "N selected" title and "Group N" label.
            key = "multi:" + canvasView.getMultiLids().size();
        } else {
            int lid = canvasView.getSelectedLid();
            if (lid < 0) {
                key = "none";
            } else {
                // The lock state comes from a linear scan of entries; the first entry with a
                // matching index wins.
                boolean locked = false;
                if (shapeDocument != null) {
                    for (LayerItem e : shapeDocument.entries) {
                        if (e.index == lid) {
                            locked = e.locked;
                            break;
                        }
                    }
                }
                key = "one:"
                        + (shapeDocument != null && shapeDocument.isGroup(lid))
                        + ":" + (shapeDocument != null && shapeDocument.isPathElement(lid))
                        + ":" + locked;
            }
        }
        if (key.equals(lastPanelKey)) {
            // State unchanged: only refresh the visible title.
            if (shapeDocument != null) {
                Toolbox pc = panelController;
                ToolboxPage pg = (ToolboxPage) pc.stack.peek();
                if (pg != null) {
                    pc.titleView.setText(pg.key);
                }
            }
            return;
        }
        lastPanelKey = key;
        // Emptied before any row is repopulated, so the containers of the previous panel are no
        // longer tracked.
        panelController.actionContainers.clear();
        // Node-edit state replaces the element actions with node-centric actions.
        if (canvasView.nodeMode) {
            // One actions view is inflated once and shared by the node, multi and single panels.
            // Each rebuild calls populateActions on all three of its rows.
            if (actionsPanelView == null) {
                actionsPanelView = panelController.inflater.inflate(
                        LayoutIds.sve_panel_actions, panelController.contentFrame, false);
            }
            View view = actionsPanelView;
            int selected = canvasView.getActiveNode();
            boolean hasNode = selected >= 0;
            String nodeWhy = "Tap a point on the path first";
            ToolboxAction smooth = new ToolboxAction(DrawableIds.ic_sve_smooth,
                    getString(StringIds.sve_smooth),
                    new ShapeEditorAction(this, 13));
            // A disabled action carries its explanation in key. Every point action needs a
            // selected node.
            smooth.enabled = hasNode;
            smooth.key = nodeWhy;
            ToolboxAction corner = new ToolboxAction(DrawableIds.ic_sve_corner,
                    getString(StringIds.sve_corner),
                    new ShapeEditorAction(this, 14));
            corner.enabled = hasNode;
            corner.key = nodeWhy;
            ToolboxAction deletePoint = new ToolboxAction(DrawableIds.ic_sve_delete,
                    getString(StringIds.sve_delete_point),
                    new ShapeEditorAction(this, 15));
            deletePoint.style = 2;
            deletePoint.enabled = hasNode;
            deletePoint.key = nodeWhy;
            List<ToolboxAction> ops = Arrays.asList(smooth, corner, deletePoint);
            // segLine is true only when a node is selected and the segment there is not a curve.
            // The icon, the label and the flag passed to NodeActionTask all follow it.
            boolean segLine = hasNode && shapeDocument != null
                    && !shapeDocument.isCurveAt(nodeEditLid, selected);
            boolean contourClosed = shapeDocument != null
                    && shapeDocument.isSubpathClosed(nodeEditLid, Math.max(selected, 0));
            boolean joinable = shapeDocument != null
                    && shapeDocument.hasMultipleOpenSubpaths(nodeEditLid);
            ToolboxAction segment = new ToolboxAction(segLine ? DrawableIds.ic_sve_seg_line
                    : DrawableIds.ic_sve_seg_curve,
                    segLine ? "Line" : "Curve",
                    new NodeActionTask(0, this, segLine));
            segment.enabled = hasNode;
            segment.key = nodeWhy;
            ToolboxAction breakAction = new ToolboxAction(DrawableIds.ic_sve_break, "Break",
                    new ShapeEditorAction(this, 16));
            // Break is enabled only on a closed contour. Its reason text switches to say the
            // contour is already open when it is not closed.
            breakAction.enabled = hasNode && contourClosed;
            breakAction.key = contourClosed ? nodeWhy : "This contour is already open";
            // Close is never disabled; its label flips with the contour state, and NodeActionTask
            // receives that state. Simplify has no condition either.
            ToolboxAction closeAction = new ToolboxAction(DrawableIds.ic_sve_close_path,
                    contourClosed ? "Open" : "Close",
                    new NodeActionTask(1, this, contourClosed));
            ToolboxAction join = new ToolboxAction(DrawableIds.ic_sve_join, "Join",
                    new ShapeEditorAction(this, 17));
            join.enabled = joinable;
            join.key = "Join needs two open contours in this path";
            ToolboxAction simplify = new ToolboxAction(DrawableIds.ic_sve_simplify, "Simplify",
                    new ShapeEditorAction(this, 18));
            List<ToolboxAction> topology = Arrays.asList(segment, breakAction, closeAction, join, simplify);
            panelController.populateActions(view.findViewById(ViewIds.action_row1), ops);
            panelController.populateActions(view.findViewById(ViewIds.action_row2), topology);
            panelController.populateActions(view.findViewById(ViewIds.action_row3),
                    java.util.Collections.emptyList());
            panelController.open(new ToolboxPage(view, "Points"));
            return;
        }
        if (canvasView.multiActive) {
            if (actionsPanelView == null) {
                actionsPanelView = panelController.inflater.inflate(
                        LayoutIds.sve_panel_actions, panelController.contentFrame, false);
            }
            View view = actionsPanelView;
            List<Integer> lids = canvasView.getMultiLids();
            int count = lids.size();
            // Combine needs at least two elements, all of them path elements, on API 26 or newer.
            // Example: three paths on API 25 stay disabled with the Android 8 message, while a
            // group among them on API 26 gets the plain-paths message.
            boolean canCombine = shapeDocument != null && count >= 2;
            if (canCombine) {
                for (int lid : lids) {
                    if (!shapeDocument.isPathElement(lid)) { canCombine = false; break; }
                }
            }
            boolean api = Build.VERSION.SDK_INT >= 26;
            canCombine = canCombine && api;
            String why = !api ? "Combine needs Android 8 or newer"
                    : "Combine only works on plain paths \u2014 group these instead";
            ToolboxAction group = new ToolboxAction(DrawableIds.ic_sve_group, "Group " + count,
                    new EditorActionTask(this, 3));
            group.style = 1;
            List<ToolboxAction> primary = java.util.Collections.singletonList(group);
            ToolboxAction combine = new ToolboxAction(DrawableIds.ic_sve_combine, getString(StringIds.sve_combine),
                    new EditorActionTask(this, 4));
            combine.enabled = canCombine;
            combine.key = why;
            ToolboxAction delete = new ToolboxAction(DrawableIds.ic_sve_delete, getString(StringIds.sve_delete),
                    new EditorActionTask(this, 5));
            delete.style = 2;
            List<ToolboxAction> ops = Arrays.asList(
                    new ToolboxAction(DrawableIds.ic_sve_align, getString(StringIds.sve_align),
                            new ShapeEditorAction(this, 27)),
                    combine,
                    new ToolboxAction(DrawableIds.ic_sve_nudge, getString(StringIds.sve_nudge),
                            new ShapeEditorAction(this, 29)),
                    new ToolboxAction(DrawableIds.ic_sve_flip_h, getString(StringIds.sve_flip),
                            new EditorActionTask(this, 0)),
                    delete);
            panelController.populateActions(view.findViewById(ViewIds.action_row1), primary);
            panelController.populateActions(view.findViewById(ViewIds.action_row2), ops);
            panelController.populateActions(view.findViewById(ViewIds.action_row3),
                    java.util.Collections.emptyList());
            panelController.open(new ToolboxPage(view, count + " selected"));
            return;
        }
        int selLidForButtons = canvasView.getSelectedLid();
        if (selLidForButtons >= 0) {
            int selLid = selLidForButtons;
            if (actionsPanelView == null) {
                actionsPanelView = panelController.inflater.inflate(
                        LayoutIds.sve_panel_actions, panelController.contentFrame, false);
            }
            View view = actionsPanelView;
            boolean isGroup = shapeDocument != null && shapeDocument.isGroup(selLid);
            boolean isPath = shapeDocument != null && shapeDocument.isPathElement(selLid);
            List<ToolboxAction> primary = new ArrayList<>();
            // Points appears only for path elements and Ungroup only for groups, so row one can be
            // empty for a shape that is neither.
            if (isPath) {
                ToolboxAction points = new ToolboxAction(DrawableIds.ic_sve_points, getString(StringIds.sve_points),
                        new PathUpdateTask(this, selLid, 1));
                points.style = 1;
                primary.add(points);
            }
            if (isGroup) {
                primary.add(new ToolboxAction(DrawableIds.ic_sve_ungroup, getString(StringIds.sve_ungroup),
                        new ShapeEditorAction(this, 22)));
            }
            List<ToolboxAction> ops = Arrays.asList(
                    new ToolboxAction(DrawableIds.ic_sve_fill, getString(StringIds.sve_fill),
                            new ShapeEditorAction(this, 23)),
                    new ToolboxAction(DrawableIds.ic_sve_stroke, getString(StringIds.sve_stroke),
                            new ShapeEditorAction(this, 24)),
                    new ToolboxAction(DrawableIds.ic_sve_opacity, getString(StringIds.sve_opacity),
                            new ShapeEditorAction(this, 25)),
                    new ToolboxAction(DrawableIds.ic_sve_transform, getString(StringIds.sve_transform),
                            new ShapeEditorAction(this, 26)),
                    new ToolboxAction(DrawableIds.ic_sve_align, getString(StringIds.sve_align),
                            new ShapeEditorAction(this, 27)),
                    new ToolboxAction(DrawableIds.ic_sve_arrange, getString(StringIds.sve_arrange),
                            new ShapeEditorAction(this, 28)),
                    new ToolboxAction(DrawableIds.ic_sve_nudge, getString(StringIds.sve_nudge),
                            new ShapeEditorAction(this, 29)),
                    new ToolboxAction(DrawableIds.ic_sve_flip_h, getString(StringIds.sve_flip),
                            new EditorActionTask(this, 0)));
            ToolboxAction delete = new ToolboxAction(DrawableIds.ic_sve_delete, getString(StringIds.sve_delete),
                    new ShapeEditorAction(this, 21));
            delete.style = 2;
            List<ToolboxAction> tertiary = Arrays.asList(
                    new ToolboxAction(DrawableIds.ic_sve_duplicate, getString(StringIds.sve_duplicate),
                            new ShapeEditorAction(this, 19)),
                    new ToolboxAction(DrawableIds.ic_sve_fit_screen, getString(StringIds.sve_fit),
                            new ShapeEditorAction(this, 20)),
                    delete);
            panelController.populateActions(view.findViewById(ViewIds.action_row1), primary);
            panelController.populateActions(view.findViewById(ViewIds.action_row2), ops);
            panelController.populateActions(view.findViewById(ViewIds.action_row3), tertiary);
            // The title is the matching entry's label, then its type, and "Shape" when no entry
            // has the selected lid.
            String title = "Shape";
            if (shapeDocument != null) {
                for (LayerItem e : shapeDocument.entries) {
                    if (e.index == selLid) {
                        title = (e.label != null && !e.label.isEmpty()) ? e.label : e.type;
                        break;
                    }
                }
            }
            panelController.open(new ToolboxPage(view, title));
            return;
        }
        // Nothing selected: Fit + Layers are always valid.
        if (emptyPanelView == null) {
            emptyPanelView = panelController.inflater.inflate(
                    LayoutIds.sve_panel_empty, panelController.contentFrame, false);
        }
        List<ToolboxAction> viewActions = new ArrayList<>();
        viewActions.add(new ToolboxAction(DrawableIds.ic_sve_fit_screen,
                getString(StringIds.sve_fit), new EditorActionTask(this, 1)));
        viewActions.add(new ToolboxAction(DrawableIds.ic_sve_layers,
                getString(StringIds.sve_layers), new EditorActionTask(this, 2)));
        panelController.populateActions(
                emptyPanelView.findViewById(ViewIds.action_row1), viewActions);
        panelController.open(new ToolboxPage(
                emptyPanelView, getString(StringIds.sve_title)));
    }

    // ── Layer panel ──────────────────────────────────────────────────

    public final void toggleLayerVisibility(LayerItem layer) {
        // Flips the locked flag on every entry with the layer's index, and on the passed item
        // itself, which may be a separate object from those entries.
        if (shapeDocument == null) { return; }
        boolean nextLocked = !layer.locked;
        int target = layer.index;
        for (LayerItem e : shapeDocument.entries) {
            if (e.index == target) { e.locked = nextLocked; }
        }
        layer.locked = nextLocked;
        // A newly-locked layer that is currently selected drops the selection.
        if (nextLocked && canvasView.getSelectedLid() == target) {
            canvasView.clearSelection();
            updateActionPanel();
        }
        // The list is refreshed with the selection as it stands after any clearing above.
        layerPanel.setLayers(shapeDocument.entries, canvasView.getSelectedLid());
    }

    public final void toggleLayersPanel() {
        SvgEditor document = shapeDocument;
        if (document == null) {
            return;
        }
        // The list is refreshed only when the panel opens. The button is at full alpha while the
        // panel shows and 0.75 otherwise.
        LayersPanel panel = layerPanel;
        int selectedLid = canvasView.getSelectedLid();
        View panelView = panel.container;
        if (panel.isVisible()) {
            panelView.setVisibility(View.GONE);
        } else {
            panel.setLayers(document.entries, selectedLid);
            panelView.setVisibility(View.VISIBLE);
        }
        layersButton.setAlpha(layerPanel.isVisible() ? 1f : 0.75f);
    }

    // ── Align & move ─────────────────────────────────────────────────

    public final void translateSelection(float dx, float dy) {
        // A single selection is previewed with a canvas translation. Multi-selections get no
        // preview but a UI refresh through ShapeEditorAction code 2. History is always recorded,
        // with render mode 2 for multi and 1 for single.
        if (shapeDocument == null) { return; }
        List<Integer> targets = getTargetLids();
        if (targets.isEmpty()) { return; }
        // Single-select: preview the move on the canvas before the re-render.
        SvgCanvasView cv = canvasView;
        boolean multi = cv.multiActive;
        if (!multi) {
            android.graphics.Matrix delta = new android.graphics.Matrix();
            delta.postTranslate(dx, dy);
            cv.applyTransform(delta);
        }
        submitEdit(new MoveCommand(targets, dx, dy, multi), true, multi ? 2 : 1);
        if (multi) {
            runOnUiIfAlive(new ShapeEditorAction(
                    this, 2));
        }
    }

    /**
     * Returns the angle of the transformed x axis, atan2 of MSKEW_Y over MSCALE_X. A pure 30
     * degree rotation stores 0.5 and about 0.866 there, giving 30; uniform scaling scales both
     * values and leaves the angle unchanged. Returns 0 with no document.
     */
    public final float getRotationDegrees(int lid) {
        if (shapeDocument == null) { return 0; }
        // Extract the angle from the element's transform matrix.
        android.graphics.Matrix m = shapeDocument.getElementMatrix(lid);
        float[] values = new float[9];
        m.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    // ── Helpers ───────────────────────────────────────────────────────

    public final List<Integer> getTargetLids() {
        // A multi-selection takes precedence over the single selection. With nothing selected the
        // list is empty, and callers such as flipSelection and translateSelection then return
        // without submitting.
        SvgCanvasView cv = canvasView;
        if (cv.multiActive) {
            return cv.getMultiLids();
        }
        int lid = cv.getSelectedLid();
        if (lid >= 0) {
            return Collections.singletonList(lid);
        }
        return Collections.emptyList();
    }

    /**
     * A null x or y keeps that axis in place. Example: with the box left edge at 40 and x = 100,
     * the preview shifts by 60, and a null y shifts by 0. The edit is always submitted with
     * history and render mode 1, even when no preview was possible.
     */
    public final void moveSelectionTo(Float x, Float y) {
        int lid = canvasView.getSelectedLid();
        if (lid < 0 || shapeDocument == null) { return; }
        SvgCanvasView cv = canvasView;
        RectF box = cv.selBox;
        // Copied, so the deltas are computed from the box as it was before applyTransform runs.
        RectF bounds = cv.hasSelection && !box.isEmpty() ? new RectF(box) : null;
        // Preview the move on the canvas before the re-render.
        if (bounds != null && !bounds.isEmpty()) {
            float dx = x != null ? x - bounds.left : 0f;
            float dy = y != null ? y - bounds.top : 0f;
            Matrix delta = new Matrix();
            delta.postTranslate(dx, dy);
            cv.applyTransform(delta);
        }
        submitEdit(new EditOperation(lid, x, y), true, 1);
    }

    /**
     * Runs an edit on the render executor.
     *
     * @param renderQuality render mode passed on to the edit task
     */
    public final void submitEdit(IndexResolver op, boolean recordHistory, int renderQuality) {
        // Each call takes a fresh, strictly increasing generation from editCounter and queues it
        // with the document captured here. With no document nothing is queued and busy is left
        // unchanged.
        SvgEditor src = shapeDocument;
        if (src == null) { return; }
        busy = true;
        int myGen = editCounter.incrementAndGet();
        renderExecutor.execute(
                new MultiTargetTask(
                        this, src, op, recordHistory,
                        myGen, renderQuality));
    }

    public final void renderShape(SvgEditor doc, int updatedLid,
                                  int renderMode) {
        // Mode 0 may reuse the document bitmap, the overlay and the selection rectangle. Mode 1
        // may reuse only the overlay. Mode 2 renders everything again. In cached-scene mode the
        // bitmaps are skipped and the canvas scene is patched instead.
        float[] vb = doc.getViewBox();
        int[] size = computeBitmapSize(doc);
        // The view box counts as unchanged only when the output size matches and all four values
        // are within 0.01 of the last render. A shift from 0 to 0.005 still matches, while 0 to
        // 0.02 forces new bitmaps.
        boolean sameOutputSize = size[0] == lastRenderWidth
                && size[1] == lastRenderHeight;
        boolean sameViewBox = sameOutputSize
                && lastRenderValues != null
                && vb.length >= 4
                && lastRenderValues.length >= 4;
        if (sameViewBox) {
            for (int i = 0; i < 4; i++) {
                if (Math.abs(vb[i] - lastRenderValues[i]) > 0.01f) {
                    sameViewBox = false;
                    break;
                }
            }
        }
        // A negative lid never matches, so reusing the layer-based overlay and selection rectangle
        // needs a real element.
        boolean sameLayer = updatedLid >= 0
                && updatedLid == lastRenderLid;
        boolean canReuseDocument = renderMode == 0 && sameViewBox
                && cachedFullBitmap != null;
        boolean canReuseOverlay = renderMode != 2
                && sameViewBox && sameLayer
                && cachedOverlayBitmap != null;
        boolean canReuseSelection = renderMode == 0 && sameLayer;

        if (useCachedDocument) {
            SystemClock.uptimeMillis();
            SvgRenderer scene = canvasView.scene;
            // Items of the live scene are only changed on the UI thread, right before the scene
            // update runs. Here the changes are collected per item: element and new path (null
            // when only the paint changes).
            final List<PathItem> changedItems = new ArrayList<>();
            final List<Element> changedElements = new ArrayList<>();
            final List<Path> changedPaths = new ArrayList<>();
            // Mode 0: restyle the changed elements in the cached scene.
            boolean restyled = false;
            // Mode 0 collects paint-only updates. If no lid yields both a scene item and an
            // element, restyled stays false and the rebuild logic below runs instead.
            if (scene != null && updatedLid >= 0 && renderMode == 0) {
                for (Integer lid : (HashSet<Integer>) doc.getSubtreeLids(updatedLid)) {
                    PathItem item = scene.findItemById(lid);
                    Element xe = (Element) doc.elementsById.get(lid);
                    if (item != null && xe != null) {
                        changedItems.add(item);
                        changedElements.add(xe);
                        changedPaths.add(null);
                        restyled = true;
                    }
                }
            }
            if (!restyled) {
                // Mode 1: rebuild only the changed paths; any missing item rebuilds the scene.
                if (scene != null && updatedLid >= 0 && renderMode == 1) {
                    // Every lid must have a scene item, an element and a path, each moved into
                    // document space by the element matrix. Example: if the second of two lids has
                    // no item, the first lid's collected change is discarded and the whole scene
                    // is rebuilt. An empty lid set leaves renderReady false and also forces a
                    // rebuild.
                    boolean renderReady = false;
                    for (Integer lid : (HashSet<Integer>) doc.getSubtreeLids(updatedLid)) {
                        PathItem item = scene.findItemById(lid);
                        Element xe = (Element) doc.elementsById.get(lid);
                        if (item == null || xe == null) {
                            renderReady = false;
                            break;
                        }
                        Path geom = SvgEditor.shapeToPath(
                                xe, SvgEditor.getTagName(xe));
                        if (geom == null) {
                            renderReady = false;
                            break;
                        }
                        geom.transform(doc.getElementMatrix(lid));
                        changedItems.add(item);
                        changedElements.add(xe);
                        changedPaths.add(geom);
                        renderReady = true;
                    }
                    if (!renderReady) {
                        changedItems.clear();
                        changedElements.clear();
                        changedPaths.clear();
                        scene = doc.toShapeList();
                    }
                } else {
                    // Mode 2, a missing scene or a negative lid rebuilds the whole scene list from
                    // the document.
                    scene = doc.toShapeList();
                }
            }
            SystemClock.uptimeMillis();
            if (scene != null) {
                final Runnable sceneUpdate = new SceneUpdateTask(this, scene, vb, updatedLid, doc);
                // The item changes and the scene update run in one UI-thread block, so drawing
                // never sees one without the other. bounds and hitRegion are cleared because they
                // were derived from the replaced path.
                runOnUiIfAlive(() -> {
                    for (int i = 0; i < changedItems.size(); i++) {
                        PathItem item = changedItems.get(i);
                        Path geom = changedPaths.get(i);
                        if (geom != null) {
                            item.path = geom;
                            item.bounds = null;
                            item.hitRegion = null;
                        }
                        SvgEditor.readPaintStyle(item, changedElements.get(i));
                    }
                    sceneUpdate.run();
                });
                return;
            }
            // No scene could be built: fall back to the bitmap buffers from now on.
            useCachedDocument = false;
        }

        // Bitmap path — reuse existing buffers via ping-pong.
        SystemClock.uptimeMillis();
        // Reached when cached-scene mode is off, or when it produced no scene during this call.
        Bitmap svg;
        Bitmap doc_;
        Bitmap mask;
        Bitmap preview;
        RectF selectionRect;
        try {
            // Each helper writes into its spare ping-pong slot. The cached document and overlay
            // bitmaps are used only when the reuse flags allow it. Without a selected element, the
            // mask, preview and selection rectangle stay null.
            svg = renderSvgBuffer(doc, size[0], size[1]);
            SystemClock.uptimeMillis();
            doc_ = canReuseDocument
                    ? cachedFullBitmap
                    : renderDocumentBuffer(doc, size[0], size[1]);
            SystemClock.uptimeMillis();
            mask = canReuseOverlay ? cachedOverlayBitmap
                    : (updatedLid >= 0 ? renderMaskBuffer(doc, updatedLid, size[0], size[1])
                    : null);
            SystemClock.uptimeMillis();
            preview = updatedLid >= 0 ? renderPreviewBuffer(doc, updatedLid, size[0], size[1]) : null;
            SystemClock.uptimeMillis();
            selectionRect = updatedLid >= 0 && !canReuseSelection
                    ? doc.getElementBounds(updatedLid, size[0], size[1]) : null;
            SystemClock.uptimeMillis();
        } catch (OutOfMemoryError e) {
            // Step the render cap down and retry.
            maxRenderSize = Math.max(480, maxRenderSize / 2);
            // Example: a cap of 1200 halves to 600, then to 480, and then stays at 480. Nothing
            // from this attempt is cached or shown; ShapeEditorAction code 9 is posted to the UI
            // thread instead.
            runOnUiIfAlive(
                    new ShapeEditorAction(
                            this, 9));
            return;
        }
        // The cache fields change only after every render above succeeded, so a failed attempt
        // leaves the previous keys and bitmaps in place.
        cachedFullBitmap = doc_;
        cachedOverlayBitmap = mask;
        lastRenderLid = updatedLid;
        lastRenderWidth = size[0];
        lastRenderHeight = size[1];
        lastRenderValues = vb;

        Bitmap fullBitmap = doc_;
        runOnUiIfAlive(
                new SvgActivityRestoreTask(
                        this, size, svg, fullBitmap, vb,
                                updatedLid, selectionRect, mask, preview, doc));
    }

    // ── Ping-pong helpers ────────────────────────────────────────────

    /** Render the committed SVG for the canvas, reusing two full-size buffers. */
    public final Bitmap renderSvgBuffer(SvgEditor doc, int width, int height) {
        // The slot index flips only on success, so after a failure the previously shown buffer
        // stays current. Reuse needs a live buffer of exactly this size and a document with
        // layers: the XML is parsed again with AndroidSVG and drawn onto a buffer cleared to
        // transparent. Any failure falls back to doc.renderBitmap, whose new bitmap replaces the
        // slot; a null result changes nothing and is returned as is.
        int idx = 1 - svgBitmapIndex;
        Bitmap buf = svgBitmapBuffers[idx];
        if (buf != null && !buf.isRecycled()
                && buf.getWidth() == width && buf.getHeight() == height
                && doc.hasLayers) {
            try {
                SVG svg = SVG.getFromString(SvgEditor.toXmlString(doc.doc));
                svg.setDocumentWidth(width);
                svg.setDocumentHeight(height);
                buf.eraseColor(0);
                svg.renderToCanvas(new Canvas(buf));
                svgBitmapIndex = idx;
                return buf;
            } catch (Throwable ignored) { /* fall through */ }
        }
        Bitmap bitmap = doc.renderBitmap(width, height);
        if (bitmap != null) {
            svgBitmapBuffers[idx] = bitmap;
            svgBitmapIndex = idx;
        }
        return bitmap;
    }

    /** Whole document rendered with tagged element colors, into a reused buffer. */
    public final Bitmap renderDocumentBuffer(SvgEditor doc, int width, int height) {
        int idx = 1 - documentBitmapIndex;
        Bitmap buf = documentBitmapBuffers[idx];
        if (buf != null && !buf.isRecycled()
                && buf.getWidth() == width && buf.getHeight() == height) {
            boolean ok = doc.hasLayers && width > 0 && height > 0;
            if (ok) {
                try {
                    // Works on a copy, so assigning color ids leaves the live document untouched.
                    // No layers or a zero size skips reuse and goes to renderWithLidColors.
                    org.w3c.dom.Document d = doc.copyDocument();
                    SvgEditor.assignColorIds(d.getDocumentElement());
                    ok = SvgEditor.renderDocumentInto(d, buf, width, height);
                } catch (Throwable t) { ok = false; }
            }
            if (ok) { documentBitmapIndex = idx; return buf; }
        }
        Bitmap bitmap = doc.renderWithLidColors(width, height);
        if (bitmap != null) {
            documentBitmapBuffers[idx] = bitmap;
            documentBitmapIndex = idx;
        }
        return bitmap;
    }

    /** Render a full-size view showing ONLY the selected element (isolation view). */
    public final Bitmap renderPreviewBuffer(SvgEditor doc, int selectedLid, int width, int height) {
        int idx = 1 - previewBitmapIndex;
        Bitmap buf = previewBitmapBuffers[idx];
        if (buf != null && !buf.isRecycled()
                && buf.getWidth() == width && buf.getHeight() == height) {
            boolean ok = doc.hasLayers && width > 0 && height > 0;
            if (ok) {
                try {
                    org.w3c.dom.Document d = doc.copyDocument();
                    // If the element cannot be found in the copy, reuse fails and renderIsolated
                    // produces a new bitmap instead.
                    org.w3c.dom.Element el = SvgEditor.findElementByLid(d.getDocumentElement(), selectedLid);
                    if (el != null) {
                        SvgEditor.hideOutside(d.getDocumentElement(), el);
                        ok = SvgEditor.renderDocumentInto(d, buf, width, height);
                    } else ok = false;
                } catch (Throwable t) { ok = false; }
            }
            if (ok) { previewBitmapIndex = idx; return buf; }
        }
        Bitmap bitmap = doc.renderIsolated(selectedLid, width, height);
        if (bitmap != null) {
            previewBitmapBuffers[idx] = bitmap;
            previewBitmapIndex = idx;
        }
        return bitmap;
    }

    /** Render the overlay mask (selected layer hidden), reusing a buffer. */
    public final Bitmap renderMaskBuffer(SvgEditor doc, int lid, int width, int height) {
        int idx = 1 - maskBitmapIndex;
        Bitmap buf = maskBitmapBuffers[idx];
        if (buf != null && !buf.isRecycled()
                && buf.getWidth() == width && buf.getHeight() == height) {
            boolean ok = doc.hasLayers && width > 0 && height > 0;
            if (ok) {
                try {
                    org.w3c.dom.Document d = doc.copyDocument();
                    // Unlike the preview, a missing element does not fail reuse here: the copy is
                    // then rendered with nothing hidden.
                    org.w3c.dom.Element el = SvgEditor.findElementByLid(d.getDocumentElement(), lid);
                    if (el != null) el.setAttribute("display", "none");
                    ok = SvgEditor.renderDocumentInto(d, buf, width, height);
                } catch (Throwable t) { ok = false; }
            }
            if (ok) { maskBitmapIndex = idx; return buf; }
        }
        Bitmap bitmap = doc.renderWithoutElement(lid, width, height);
        if (bitmap != null) {
            maskBitmapBuffers[idx] = bitmap;
            maskBitmapIndex = idx;
        }
        return bitmap;
    }


    public final int[] computeBitmapSize(SvgEditor doc) {
        // The ratio is height over width, and 1 when the width is not positive. Width starts at
        // the cap; when the height from AnchorPoints.scaledSize exceeds it, the height takes the
        // cap and the width is scaled down. Example: ratio 2 with a cap of 1200 ends at h = 1200
        // and w = round(1200 / 2) = 600, with a floor of 1.
        float[] size = doc.getSize();
        float ratio = size[0] > 0 ? size[1] / size[0] : 1f;
        // The longer edge is capped at maxRenderSize.
        int w = maxRenderSize;
        int h = AnchorPoints.scaledSize(1, w, ratio);
        if (h > w) {
            h = w;
            w = Math.max(1, Math.round(h / ratio));
        }
        return new int[]{w, h};
    }

}
