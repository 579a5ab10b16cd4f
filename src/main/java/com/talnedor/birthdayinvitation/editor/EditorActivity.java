/*
 * Runs the multi-page poster editor. bindPage points logoEditorView and currentPage at one page's
 * fragment, and the panels, tools, history and save code then all work on that single canvas.
 * Designs come in through loadContent (a project row read off the main thread, or a blank or
 * collage canvas) and leave through saveProjectNow and the exports in onSave and exportPdfPage.
 * Pages off screen live only as JSON in pageStateJson. The static methods near the end are entry
 * points that the package's listeners and tasks call on the thread they need.
 */
package com.talnedor.birthdayinvitation.editor;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.caverock.androidsvg.SVG;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.editor.export.SaveAsBottomSheetFragment;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;
import com.talnedor.birthdayinvitation.editor.stickerview.ActionPopupMenu;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorActionRunnable;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.stickerview.StickerInfoRunnable;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.editor.tabs.ControlsHolder;
import com.talnedor.birthdayinvitation.editor.fragments.FontAdapter;
import com.talnedor.birthdayinvitation.editor.fragments.MultiSelectFragment;
import com.talnedor.birthdayinvitation.editor.fragments.TextEditFragment;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTab;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabs;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabRow;
import com.talnedor.birthdayinvitation.editor.tabs.OptionFragmentFactory;
import com.talnedor.birthdayinvitation.view.ArrowPanel;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;
import com.talnedor.birthdayinvitation.view.ColorPickerTool;
import com.talnedor.birthdayinvitation.view.DrawingPanel;
import com.talnedor.birthdayinvitation.view.PerspectiveTool;
import com.talnedor.birthdayinvitation.view.ShapeCreatorView;
import com.talnedor.birthdayinvitation.view.ZoomLayout;
import com.talnedor.birthdayinvitation.widgets.GridPanel;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.canvas.CanvasZoomController;
import app.editor.pages.PageStripView;
import app.colorpicker.BackgroundImage;
import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.export.SaveAsListener;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.sticker.StickerStateUtils;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;

/**
 * The poster editor. It shows one LogoEditorView per page (editor_pager), the ControlsHolder tab
 * bar below it and the option panels (OptionFragmentFactory) in the option sheet. A design comes
 * from the intent: a saved project ("project_id"), or a blank canvas ("canvas_width",
 * "canvas_height", "is_blank_canvas", optional "bg_color" / "img_path"). Every change that ends a
 * gesture or an option panel is recorded in the UndoManager as a LogoEditorState.
 */
public class EditorActivity extends AppCompatActivity implements BaseOptionFragment.Callback,
        PageFragmentCallback, SaveAsListener, app.erase.EraseCallback, app.layers.LayerPanelListener {

    /** The element kind an option panel works on. */
    public enum ComponentType { TEXT, STICKER, FRAME, BG, FRAME_CONTENT, NONE }

    /** Receives a bitmap made for the editor, or the error that stopped it. */
    public interface BitmapCallback {
        /**
         * Receives the finished bitmap together with the path it belongs to; restoreFrame's
         * callbacks use only the bitmap.
         */
        void onLoaded(Bitmap bitmap, String path);

        void onError(Exception e);
    }

    /** Told where a downloaded frame was stored, or why storing it failed. */
    public interface FrameSaveCallback {
        /**
         * saveFrameFiles passes the written frame PNG, the thumbnail path (null when no thumbnail
         * was given), the mask path (null without mask bytes) and, as data, the base file name the
         * three share.
         */
        void onFrameSaved(String framePath, String thumbPath, String maskPath, String data);

        /**
         * Reached with the exception when any write in saveFrameFiles throws; files written before
         * the failure are left in the frames folder.
         */
        void onFrameSaveFailed(Exception e);
    }

    /** One photo slot of a frame being loaded: its id, name, place and size (fractions of the frame) and mask. */
    public static class SlotData {
        /**
         * The slot's id from slots_json, or its 1-based position in the array when the entry has
         * no id.
         */
        public final int index;
        /**
         * The entry's mask_image. Only values starting with "http" are downloaded, and each such
         * mask adds one to the frame's pending download count in fetchFrame.
         */
        public final String maskUrl;
        public String name;
        /**
         * Fractions of the frame's size. onFrameFromServerWithSlots multiplies them by the placed
         * frame's width and height, so x 0.25 on an 864 px wide frame puts the slot at 216.
         */
        public float x, y, width, height;
        /**
         * Set by onFrameMaskLoaded when this slot's mask download reports back; it becomes the
         * FrameSlot's bitmap mask.
         */
        public Bitmap mask;
        /**
         * Set by applySlotMaskSvg when the mask is read as SVG; onFrameFromServerWithSlots then
         * gives it to the slot in addition to the bitmap mask.
         */
        public SVG maskSvg;

        public SlotData(int index, String maskUrl) {
            this.index = index;
            this.maskUrl = maskUrl;
        }
    }

    /** Views the floating tool panels place themselves against. */
    public static class Helper {
        /**
         * Set to the preview panel in initViews. onDestroy clears it only while it still points at
         * the destroyed editor's panel.
         */
        public View container;
        /**
         * Starts as the preview panel; bindPage moves it to the bound page's working area each
         * time a page is bound.
         */
        public View containerView;
        public GridPanel gridPanel;
    }

    /**
     * Static, so one instance is shared by every editor in the process. onDestroy only clears
     * references that belong to the instance being destroyed, so an editor opened on top keeps its
     * own views.
     */
    public static final Helper helperClass = new Helper();

    /** Grid of pages in the page manager; a tap switches to the page. */
    public static class PageGridAdapter extends RecyclerView.Adapter<PageGridAdapter.VH> {
        public final EditorActivity activity;

        public PageGridAdapter(EditorActivity activity) {
            this.activity = activity;
        }

        public static class VH extends RecyclerView.ViewHolder {
            public final TextView label;

            public VH(TextView label) {
                super(label);
                this.label = label;
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            // 16 dp converted to pixels for the row padding; on a density-3 screen that is 48 px
            // on each side.
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            return new VH(tv);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Labels are 1-based, so the row at position 0 reads "Page 1".
            holder.label.setText("Page " + (position + 1));
            holder.label.setOnClickListener(new EditorClickListener2(this, 3, holder));
        }

        @Override
        public int getItemCount() {
            // The row count is read live from the activity's pageOrder each time the list asks.
            return activity.pageOrder.size();
        }

        public static void onItemClick(PageGridAdapter adapter, VH holder, View view) {
            // The position is read at tap time, not at bind time; NO_POSITION, which a row being
            // removed reports, is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && adapter.activity.editorPager != null) {
                // Smooth-scrolls even though user swiping is switched off in setupPages, because
                // programmatic moves are still allowed.
                adapter.activity.editorPager.setCurrentItem(pos, true);
            }
        }
    }

    // ── State ─────────────────────────────────────────────────────────────

    public final ArrayList<Long> pageOrder = new ArrayList<>();
    /**
     * Live page fragments by page id, filled in onPageFragmentReady and emptied in
     * onPageFragmentDestroying. A page whose fragment the pager has destroyed is missing here, and
     * only its JSON state in pageStateJson is left.
     */
    public final Map<Long, EditorPageFragment> pageFragments = new HashMap<>();
    /**
     * Captured LogoEditorState JSON per page id. It is the only copy of a page whose fragment is
     * gone, bindPage applies it when the page comes back, and saveProjectNow writes it out.
     */
    public final Map<Long, String> pageStateJson = new HashMap<>();
    public ViewPager2 editorPager;
    public EditorPagerAdapter pagerAdapter;
    /**
     * The canvas of the bound page. captureStateJson, loadResponse and applyStateJsonOnCanvas swap
     * it for another view while they work and put it back, because most state methods only act on
     * this field.
     */
    public LogoEditorView logoEditorView;
    public EditorPageFragment currentPage;
    public View previewPanel;
    public UndoManager undoManager;
    public CanvasZoomController zoomController;
    public editor.sheet.SheetController sheetController;
    public EditorTabRow tabRow;
    public ProjectRepository projectRepository;
    /**
     * -1 means the design has no project row yet; the first saveProjectNow inserts one and stores
     * the new id here, so later saves update that row.
     */
    public int projectId = -1;
    /**
     * Canvas size in pixels, used when the intent carries none; all pages share this one size, and
     * bindPage sets it on each canvas.
     */
    public int canvasWidth = 1080;
    public int canvasHeight = 1350;
    /**
     * ARGB background colour; it shows only while no image path and no gradient are set.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * When set, it outranks both the gradient and the colour in backgroundType and
     * applyBackground.
     */
    public String backgroundImagePath;
    /** The gradient background (type 2), picked on the create screens or kept in a saved state. */
    public GradientSpec backgroundGradient;
    /**
     * Set the first time bindPage finds a page with no saved state, so the intent's design is
     * loaded once. handleOnStop also saves only after it is set.
     */
    public boolean contentLoaded;
    public boolean contentTabEngaged;
    public int contentTabIndex = -1;
    public boolean optionPanelShowing;
    public boolean drawPanelOwnsBottom;
    /**
     * True between beginTransaction and a commit or cancel. commitTransaction reads it to decide
     * whether it must open an entry from lastState first.
     */
    public boolean transactionOpen;
    /** The design as of the last commit, undo or load: the before-state of gestures on the canvas. */
    public LogoEditorState lastState;
    public ComponentType currentSelectedType = ComponentType.TEXT;
    /**
     * The action code that the invokeDoActionFor and runDoActionFor bridges pass to doActionFor.
     */
    public int pendingAction;
    /**
     * Run at most once by runPending, which clears the field before running it, so a call made
     * from inside the runnable finds it empty.
     */
    public Runnable pendingRunnable;
    /**
     * Created lazily by showResourceProgress and set to null on dismiss, so the next download
     * builds a fresh dialog instead of reusing a dismissed one.
     */
    public ProgressDialog resourceProgress;
    public ActivityResultLauncher<String> imagePicker;
    public ActivityResultLauncher<Intent> contentLauncher;
    public ActivityResultLauncher<Void> cameraLauncher;
    /**
     * Tells runLoadImageFromUri what a picked image is for: 1 background, 2 the selected frame or
     * slot, 3 the texture panel, and any other value (0 from the gallery) a sticker.
     */
    public int imagePickTarget;
    /** What the content picker result is for: 0 background, 1 frame, 2 sticker, 3 the SVG editor's edit. */
    public int contentTarget;

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view work, so static bridges such as handleOnStop and loadQuickMenus2 can
        // reach this editor from the start.
        current = this;
        setContentView(LayoutIds.activity_logo_editor);
        Intent in = getIntent();
        // Intent sizes below 1 are raised to 1, so later divisions by the canvas width or height
        // never divide by zero.
        canvasWidth = Math.max(1, in.getIntExtra("canvas_width", canvasWidth));
        canvasHeight = Math.max(1, in.getIntExtra("canvas_height", canvasHeight));
        projectId = in.getIntExtra("project_id", -1);
        String bg = in.getStringExtra("bg_color");
        if (bg != null) {
            // A bg_color string that Color.parseColor rejects leaves the default white in place.
            try {
                backgroundColor = Color.parseColor(bg);
            } catch (IllegalArgumentException ignored) {
            }
        }
        backgroundImagePath = in.getStringExtra("img_path");
        projectRepository = new ProjectRepository(this);
        imageLoadHelper = new app.svg.ImageLoader(this);
        undoManager = new UndoManager(this);
        undoManager.changeListener = new UndoListener(this, 0);
        undoManager.historyListener = new UndoListener(this, 1);
        zoomController = new CanvasZoomController(this);
        sheetController = new editor.sheet.SheetController(this);
        // Result launchers have to be registered while the activity is being created, before it
        // starts. The two result callbacks are told apart by the second argument of
        // EditorResultCallback.
        imagePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), new EditorResultCallback(this, 0));
        contentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new EditorResultCallback(this, 1));
        // TakePicturePreview hands back a small bitmap directly, not a file; onCameraPhoto writes
        // it to a file itself.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::onCameraPhoto);
        // Views come before pages, because setupPages needs the editorPager that initViews looks
        // up.
        initViews();
        setupPages(savedInstanceState);
        // Posted rather than run now, so it runs after onCreate has returned and the preview panel
        // is attached.
        previewPanel.post(new EditorActionRunnable(this, 27));
        // Registered with this activity as lifecycle owner, so the back callback is removed with
        // it.
        getOnBackPressedDispatcher().addCallback(this, new EditorBackPressCallback(this, true));
        sheetController.handler.post(new EditorDispatchRunnable(7, sheetController));
    }

    public void initViews() {
        previewPanel = findViewById(ViewIds.previewPanel);
        if (previewPanel != null) previewPanel.addOnLayoutChangeListener(new EditorLayoutChangeListener(0, this));
        editorPager = findViewById(ViewIds.editor_pager);
        slotTopEraser = findViewById(ViewIds.slotTopEraser);
        topEraserButton = findViewById(ViewIds.btnTopEraser);
        // Code 81 with type STICKER reaches runDirectAction, which turns it into openEraser on the
        // selected sticker.
        if (topEraserButton != null) topEraserButton.setOnClickListener(v -> doActionFor(81, ComponentType.STICKER, null));
        btnCropMode = findViewById(ViewIds.btnCropMode);
        if (btnCropMode != null) btnCropMode.setOnClickListener(v -> cropSelectedSticker());
        // Both helper references start at the preview panel; bindPage later moves containerView to
        // the page's working area.
        helperClass.container = previewPanel;
        helperClass.containerView = previewPanel;
        bindClick(ViewIds.btn_back, 8);
        // Undo and redo share one click kind; the handler tells them apart by view id, as
        // runUndoRedoClick does.
        bindClick(ViewIds.btnUndo, 6);
        bindClick(ViewIds.btnRedo, 6);
        bindClick(ViewIds.btnSave, 7);
        bindClick(ViewIds.btnToggleLayers, 0);
        bindClick(ViewIds.action_menu, 10);
        bindClick(ViewIds.btnMultiDone, 18);
        View tabRowView = findViewById(ViewIds.sheetEditorTabRow);
        // The tab row is built only when the layout's sheetEditorTabRow is a LinearLayout;
        // otherwise tabRow stays null, and the code using it checks for that.
        if (tabRowView instanceof LinearLayout) {
            tabRow = new EditorTabRow((LinearLayout) tabRowView);
            tabRow.setOnTabClickListener(new EditorListenerHub(this, 0));
        }
        // Added only when none is there yet, so a recreated activity keeps the restored
        // ControlsHolder instead of stacking a second one. commitNow makes it findable at once by
        // resolveControlsHolderFragment.
        if (getSupportFragmentManager().findFragmentById(ViewIds.container_controls) == null
                && findViewById(ViewIds.container_controls) != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.container_controls, new ControlsHolder())
                    .commitNow();
        }
        // Sets the undo and redo buttons from the manager's state as it stands when the views are
        // built.
        updateUndoButtons();
    }

    private void bindClick(int id, int kind) {
        // Ids missing from the layout are skipped, so a layout without one of these buttons still
        // works.
        View v = findViewById(id);
        if (v != null) v.setOnClickListener(new EditorClickListener(this, kind));
    }

    public void setupPages(Bundle savedInstanceState) {
        // A recreated activity keeps its first page id from the bundle; a fresh one starts at page
        // 1.
        long first = savedInstanceState != null ? savedInstanceState.getLong("page_id", 1L) : 1L;
        // Only the first page is added here. Further pages come from a project's pagesJson, a
        // template's extra pages or addPage.
        pageOrder.add(first);
        if (editorPager != null) {
            pagerAdapter = new EditorPagerAdapter(this, pageOrder);
            // With swiping off, pages change only through setCurrentItem calls (page manager,
            // addPage, onPageSwipe).
            editorPager.setUserInputEnabled(false);
            // Keeps one page on each side of the visible page alive. Pages farther off have their
            // fragments destroyed, which stores their state in pageStateJson.
            editorPager.setOffscreenPageLimit(1);
            editorPager.setAdapter(pagerAdapter);
            editorPager.registerOnPageChangeCallback(new EditorStartupTask(this));
        }
        View slot = findViewById(ViewIds.pageStripSlot);
        // The page strip is added only when the layout has a ViewGroup slot for it; pageStrip
        // stays null otherwise, and every use checks it.
        if (slot instanceof ViewGroup) {
            pageStrip = new PageStripView(this);
            ((ViewGroup) slot).addView(pageStrip);
        }
    }

    public PageStripView pageStrip;
    public View slotTopEraser;
    public View topEraserButton;
    /** The sticker the erase dialog works on. */
    public EffectRenderer eraseTarget;
    public ImageButton btnCropMode;
    /** The page manager while it is open over the canvas. */
    public View pageManagerOverlay;
    /** The first-open walkthrough while it runs. */
    public com.talnedor.birthdayinvitation.utils.WalkthroughOverlay walkthroughOverlay;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the first page's id goes into the bundle; the other pages and all page states are
        // not saved here.
        if (!pageOrder.isEmpty()) outState.putLong("page_id", pageOrder.get(0));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Works through the static handleOnStop, which acts on the editor in current rather than
        // on this.
        handleOnStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Stickers hold their images softly: those let go while the editor was away are loaded again.
        if (logoEditorView != null) logoEditorView.reloadImages();
    }

    @Override
    protected void onDestroy() {
        // The canvas's resources are released before the shared helper's references are cleared.
        if (logoEditorView != null) LogoEditorView.releaseResources(logoEditorView);
        // The static helper is cleared only while it still points at this editor's views, so a
        // newer editor's references survive this one's destruction.
        if (helperClass.container == previewPanel) helperClass.container = null;
        if (helperClass.containerView == previewPanel
                || (currentPage != null && helperClass.containerView == currentPage.workingArea)) helperClass.containerView = null;
        // After shutdown, neither executor takes new work; tasks already queued still run to their
        // end.
        imageLoadHelper.shutdown();
        bgExecutor.shutdown();
        if (current == this) current = null;
        super.onDestroy();
    }

    // ── Pages ─────────────────────────────────────────────────────────────

    @Override
    public void onPageFragmentReady(EditorPageFragment fragment, long pageId) {
        pageFragments.put(pageId, fragment);
        LogoApiResponse side = responseCache.get(pageId);
        // A template page with a cached response starts its own download only if it is not loaded,
        // not already loading and has not started one before. selfRendering.add returns false on a
        // second call, so this happens at most once per page.
        if (side != null && !loadedPages.contains(pageId) && !pagesContentLoading.contains(pageId) && selfRendering.add(pageId)) {
            new app.logo.download.LogoDownloader(getApplicationContext(), side, false, new EditorRefreshTask(this, pageId, fragment)).start();
        }
        // Only the page on screen is bound; a page created offscreen waits until it is shown.
        // Without a pager the page is always bound.
        if (editorPager == null || pageOrder.indexOf(pageId) == editorPager.getCurrentItem()) {
            new EditorBundleRunnable(this, fragment.getArguments(), pageId).run();
        }
    }

    @Override
    public void onPageFragmentDestroying(EditorPageFragment fragment, long pageId) {
        // The page's design is saved as JSON before its canvas is released, so bindPage can
        // rebuild it when the pager recreates the page.
        if (fragment.logoEditorView != null) pageStateJson.put(pageId, captureStateJson(fragment.logoEditorView));
        // The page's canvas goes: its loads still running are cancelled and its elements let go.
        if (fragment.logoEditorView != null) new LogoEditorActionRunnable(fragment.logoEditorView, 5).run();
        pageFragments.remove(pageId);
        // When the destroyed page was the bound one, the editor drops its canvas; methods that
        // need a canvas then return early until another page is bound.
        if (currentPage == fragment) {
            currentPage = null;
            logoEditorView = null;
        }
    }

    /** Makes a page the one the panels and tools work on, and fills it the first time. */
    public void bindPage(EditorPageFragment fragment) {
        currentPage = fragment;
        logoEditorView = fragment.logoEditorView;
        // A fragment whose canvas is not built yet leaves the editor with currentPage set but no
        // canvas.
        if (logoEditorView == null) return;
        logoEditorView.backgroundHolder = fragment.backgroundHolder;
        // The canvas takes the editor-wide size, so every page has the same canvas size.
        logoEditorView.setCanvasSize(canvasWidth, canvasHeight);
        // Each change the canvas reports closes a history entry; without an open one,
        // commitTransaction first opens one from lastState.
        logoEditorView.onChangeListener = () -> commitTransaction();
        logoEditorView.onElementSelectedListener = new EditorElementSelectListener(this);
        logoEditorView.textTapListener = this::openTextEditor;
        // One hub object serves the six listener roles below.
        EditorListenerHub hub = new EditorListenerHub(this, 1);
        logoEditorView.dropperActiveListener = hub;
        logoEditorView.lockedMoveListener = hub;
        logoEditorView.templateFontBinder = hub;
        logoEditorView.groupTapListener = hub;
        logoEditorView.exitMultiSelectRequest = hub;
        logoEditorView.multiSelectListener = hub;
        logoEditorView.svgPartTapListener = new EditorSvgPartTapListener(this, 0);
        // Tool panels now measure against this page's working area instead of the preview panel.
        helperClass.containerView = fragment.workingArea;
        if (fragment.pageMainView != null) {
            fragment.pageMainView.setBackgroundColor(0xFFE0E0E0);
        }
        // The background is given to the new page's holder before any state is applied, so a state
        // with its own background replaces it afterwards.
        applyBackground();
        zoomController.bindFragment(fragment);
        // Three cases: a page with saved state gets it back, the first page without one loads the
        // intent's design, and any later new page stays empty.
        String saved = pageStateJson.get(fragment.pageId);
        if (saved != null) {
            applyStateJson(saved);
        } else if (!contentLoaded) {
            contentLoaded = true;
            loadContent();
        }
        // lastState is taken after loading, so the first canvas gesture's undo entry starts from
        // this design.
        lastState = captureState();
        onSelectionChanged();
    }

    /** Fills the first page from the intent: a saved project, or a blank canvas. */
    public void loadContent() {
        boolean loaded = false;
        // loadProject always returns true, so with a project id of 0 or more the blank-canvas
        // branch below never runs.
        if (projectId >= 0) loaded = loadProject(projectId);
        if (!loaded) {
            // The intent's img_path, read in onCreate, becomes the background of a blank canvas.
            if (backgroundImagePath != null) setBackgroundImage(backgroundImagePath);
            // A blank canvas takes the background picked on the create screens (g_2), once.
            if (getIntent().getBooleanExtra("is_blank_canvas", false) && com.bumptech.glide.g_2.a) {
                new MultiTargetTask(this, com.bumptech.glide.g_2.c, com.bumptech.glide.g_2.b, com.bumptech.glide.g_2.d,
                        com.bumptech.glide.g_2.e, com.bumptech.glide.g_2.f).run();
                com.bumptech.glide.g_2.c();
            }
            // A collage built in CollageMakerActivity arrives as its canvas size and filled slots.
            String collage = getIntent().getStringExtra("initial_collage_editable_json");
            if (collage != null && !collage.trim().isEmpty()) new EditorRunnableTask(0, this, collage).run();
            // Records the freshly set up canvas as a history entry named Start, so the first real
            // change has an entry before it.
            beginTransaction("Start");
            commitTransaction();
        }
    }

    /** Opens a project row off the main thread: EditorProjectLoadCallback puts its TemplateProjectData on the pages. */
    public boolean loadProject(int id) {
        // Set before the load is queued, so a save started meanwhile (for example from onStop) is
        // skipped by saveProjectNow.
        launchPlaceholder = true;
        // The row is looked up by its id as a string on the repository's shared executor;
        // EditorProjectLoadCallback receives it.
        ProjectRepository.EXECUTOR.execute(new com.talnedor.birthdayinvitation.data.local.ProjectRunnable(projectRepository,
                String.valueOf(id), new EditorProjectLoadCallback(this, id), 0));
        // The result only says the load has started, never whether the row was found.
        return true;
    }

    public final com.google.gson.Gson projectGson = new com.google.gson.Gson();

    /** Up while a project opens: the design is not saved over the project meanwhile. */
    public boolean launchPlaceholder;

    public boolean hasLaunchPlaceholder() {
        return launchPlaceholder;
    }

    public void runDismissLaunchPlaceholder() {
        // Lowers the flag and closes the resource progress dialog together, so both end at the
        // same moment.
        launchPlaceholder = false;
        dismissProgress();
    }

    public void dismissProgress() {
        callDismissResourceDownloadProgress(this);
    }

    public void reportResourceDownloadProgress(int done, int total, String message) {
        // The message is not shown; only the counts move the progress bar.
        showResourceProgress(done, total);
    }

    /** A saved state is usable when it is a JSON object. */
    public boolean checkUsableStateJson(String json) {
        // A string of two characters or fewer, such as "{}", is rejected before parsing; anything
        // longer must parse as a JSONObject.
        if (json == null || json.length() <= 2) return false;
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Fetches the project's fonts that are not in the font folder (EditorFontDownloadCallback), then runs onDone. */
    public void prepareProjectFonts(com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data, Runnable onDone) {
        ArrayList<String> missing = new ArrayList<>();
        if (data.fontFiles != null) {
            for (String f : data.fontFiles) {
                // A font counts as missing when LogoDownloader.isUsableFile rejects its file in
                // the font folder; null names are skipped.
                if (f != null && !app.logo.download.LogoDownloader.isUsableFile(new File(com.bumptech.glide.d_2.a(this), f))) missing.add(f);
            }
        }
        // With nothing missing, onDone runs at once on the calling thread and no dialog shows.
        if (missing.isEmpty()) {
            onDone.run();
            return;
        }
        LogoApiResponse fonts = new LogoApiResponse();
        fonts.setFontFiles(missing);
        // The progress starts at 0 of the missing count, for example 0 of 3.
        showResourceProgress(0, missing.size());
        // Only the missing fonts are requested, through a response object that carries nothing but
        // their names.
        new app.logo.download.LogoDownloader(getApplicationContext(), fonts, false, new EditorFontDownloadCallback(this, data, onDone, missing)).start();
    }

    public void showFontFailureDialogFor(com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data, Runnable onReady, int missing, String message) {
        // Not cancelable, so the user must pick retry or default fonts; both buttons are given
        // data and onReady.
        new android.app.AlertDialog.Builder(this).setTitle("Fonts not downloaded")
                .setMessage(missing + " font(s) could not be downloaded: " + message)
                .setPositiveButton("Retry", new DialogClickHandler(this, data, onReady, 0))
                .setNegativeButton("Use default fonts", new ConfirmClickListener(data, onReady, 0))
                .setCancelable(false).show();
    }

    /** Loads the font files of the font folder (EditorProgressRunnable each), then runs onDone on the main thread. */
    public void loadFontsFromDir(List<String> fontFiles, Runnable onDone) {
        if (fontFiles == null || fontFiles.isEmpty()) {
            // No fonts to load: onDone runs at once instead of waiting on a counter that would
            // never be reached.
            onDone.run();
            return;
        }
        // Shared counter. Each font task adds one when done, and runLoadFontsFromDirectory runs
        // onDone when the count reaches fontFiles.size().
        AtomicInteger loaded = new AtomicInteger();
        for (String name : fontFiles) {
            // Every task goes to the single-thread bgExecutor, so the fonts load one after another
            // in list order; a null name becomes the string "null".
            bgExecutor.execute(new EditorProgressRunnable(this, String.valueOf(name), loaded, fontFiles.size(), onDone));
        }
    }

    /** Loads the font files a fetched template page names (DeferredEditorTask each), then runs onDone on the main thread. */
    public void loadFontsFromResponseBridge(LogoApiResponse response, Runnable onDone) {
        List<String> fontFiles = response.getFontFiles();
        if (fontFiles == null || fontFiles.isEmpty()) {
            onDone.run();
            return;
        }
        AtomicInteger loaded = new AtomicInteger();
        for (String name : fontFiles) {
            // Each font file is looked up in the font folder by its name and loaded on the
            // single-thread bgExecutor.
            bgExecutor.execute(new DeferredEditorTask(this, new File(com.bumptech.glide.d_2.a(this), String.valueOf(name)), name, loaded, fontFiles.size(), onDone));
        }
    }

    /** A project's pages after the first, as the states saveProjectNow wrote into pagesJson. */
    public void restoreExtraPagesFrom(String pagesJson) {
        // No extra pages: the project stays one page.
        if (pagesJson == null || pagesJson.isEmpty()) return;
        try {
            org.json.JSONArray pages = new org.json.JSONArray(pagesJson);
            // Each array entry becomes a new page at the end whose JSON bindPage applies when the
            // page is first shown. A parse error stops at that entry and keeps the pages already
            // added.
            for (int i = 0; i < pages.length(); i++) pageStateJson.put(addPageQuietly(), pages.get(i).toString());
        } catch (Exception ignored) {
        }
    }

    /** A template project: canvas, background, its texts and stickers, then the template's further pages. */
    public void loadTemplateProject(com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data) {
        if (logoEditorView == null) return;
        // A size of zero or below keeps the current canvas size.
        if (data.canvasWidth > 0 && data.canvasHeight > 0) {
            canvasWidth = data.canvasWidth;
            canvasHeight = data.canvasHeight;
            logoEditorView.setCanvasSize(canvasWidth, canvasHeight);
        }
        if (data.backgroundColorStr != null && !data.backgroundColorStr.isEmpty()) setBackgroundColorString(data.backgroundColorStr);
        // A background image whose file is gone is skipped, so the colour set before stays.
        if (data.backgroundImage != null && new File(data.backgroundImage).exists()) setBackgroundImage(data.backgroundImage);
        if (data.textInfoList != null) for (TextInfo info : data.textInfoList) addTextFromInfo(info);
        // Stickers are built straight onto the bound canvas.
        if (data.stickerInfoList != null) for (StickerInfo info : data.stickerInfoList) new StickerInfoRunnable(logoEditorView, info, 0).run();
        // Nothing stays selected after loading.
        logoEditorView.select(null);
        // The extra pages are queued before the Open entry is recorded; that entry captures this
        // page's canvas only.
        openTemplatePages();
        beginTransaction("Open");
        commitTransaction();
    }

    /**
     * Template responses by page id, kept so that a page whose fragment is created later can
     * render itself in onPageFragmentReady.
     */
    public final Map<Long, LogoApiResponse> responseCache = new HashMap<>();
    /**
     * Pages whose download started in openTemplatePages and has not yet reached
     * renderPageFromResponse.
     */
    public final java.util.Set<Long> pagesContentLoading = new java.util.HashSet<>();
    /**
     * Pages rendered and stored in pageStateJson; onPageFragmentReady does not download these
     * again.
     */
    public final java.util.Set<Long> loadedPages = new java.util.HashSet<>();
    /**
     * Pages that started their own download in onPageFragmentReady; add() doubles as the once-only
     * check.
     */
    public final java.util.Set<Long> selfRendering = new java.util.HashSet<>();
    public final java.util.Set<Long> wiredPages = new java.util.HashSet<>();

    /**
     * The further pages of the template the helper fetched (its extra responses, when the token
     * of the intent is theirs): each gets a page, its files are fetched (EditorLogoResponseHandler)
     * and it is drawn into its page.
     */
    public void openTemplatePages() {
        long token = getIntent().getLongExtra("two_sided_token", 0L);
        List<?> pages = com.bumptech.glide.f_2.a;
        if (token == 0L || token != com.bumptech.glide.f_2.b || pages == null) return;
        // Index 0 is skipped, so a list of three responses adds two pages, each with a fresh page
        // id.
        for (int i = 1; i < pages.size(); i++) {
            long id = addPageQuietly();
            LogoApiResponse r = (LogoApiResponse) pages.get(i);
            // Cached and marked as loading before the download starts, so onPageFragmentReady does
            // not start a second download for the same page.
            responseCache.put(id, r);
            pagesContentLoading.add(id);
            new app.logo.download.LogoDownloader(getApplicationContext(), r, false, new EditorLogoResponseHandler(this, id)).start();
        }
    }

    public void renderPageFromResponse(long pageId, LogoApiResponse response) {
        // Cleared first, so the page no longer counts as loading once its render runs.
        pagesContentLoading.remove(pageId);
        new EditorLoadRunnable(this, pageFragments.get(pageId), pageId, response).run();
        // The second step is posted, so it runs on the main thread after this render has finished.
        mainHandler.post(new EditorBundleRunnable(this, pageId, response));
    }

    /**
     * A template page drawn on its page's canvas (a canvas of its own while the page has none) and
     * kept as the page's state; the page on screen shows it at once. The background of the page on
     * screen stays.
     */
    public void renderPageIntoFragmentFromResponse(EditorPageFragment fragment, long pageId, LogoApiResponse response) {
        // A page without a live canvas is drawn on a detached LogoEditorView made only to capture
        // its state.
        LogoEditorView view = fragment != null && fragment.logoEditorView != null ? fragment.logoEditorView : new LogoEditorView(this, null);
        // The three background fields are saved because loadResponse's colour and image setters
        // overwrite the editor-wide values.
        int color = backgroundColor;
        String image = backgroundImagePath;
        GradientSpec gradient = backgroundGradient;
        loadResponse(view, response);
        // Captured before the fields are restored, so the stored JSON carries the response's
        // background, not that of the page on screen.
        pageStateJson.put(pageId, captureStateJson(view));
        backgroundColor = color;
        backgroundImagePath = image;
        backgroundGradient = gradient;
        // Redraws the bound page's holder with the restored values.
        applyBackground();
        loadedPages.add(pageId);
        // Only the bound page applies the state now; the others pick it up in bindPage.
        if (fragment != null && fragment == currentPage) applyStateJson(pageStateJson.get(pageId));
    }

    /** A page added at the end without switching to it. */
    public long addPageQuietly() {
        long id = 1;
        // The new id is one above the largest existing id, and at least 1: pages [1, 4, 2] give 5,
        // so no id in use is handed out twice.
        for (Long p : pageOrder) id = Math.max(id, p + 1);
        pageOrder.add(id);
        // The pager learns of the new last item, so its fragment can be created when it is shown.
        if (pagerAdapter != null) pagerAdapter.notifyItemInserted(pageOrder.size() - 1);
        refreshPageStripThumbsNow();
        return id;
    }

    public void setBackgroundColorString(String color) {
        try {
            // A missing leading # is added, so "FF0000" and "#FF0000" parse the same; callers must
            // pass a non-null string.
            backgroundColor = Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException ignored) {
            // An unparsable colour leaves every background field unchanged.
            return;
        }
        // A colour clears the image and gradient, because backgroundType ranks the image and the
        // gradient above the colour.
        backgroundImagePath = null;
        backgroundGradient = null;
        applyBackground();
    }

    public void setBackgroundImage(String path) {
        backgroundImagePath = path;
        backgroundGradient = null;
        applyBackground();
    }

    public void setBackgroundGradient(GradientSpec gradient) {
        backgroundGradient = gradient;
        backgroundImagePath = null;
        applyBackground();
    }

    /** The saved background type: 4 image, 2 gradient, 1 colour. */
    public int backgroundType() {
        // The image outranks the gradient, and the gradient outranks the colour; a path counts
        // even if its file is missing.
        return backgroundImagePath != null ? 4 : backgroundGradient != null ? 2 : 1;
    }

    /**
     * Hands the page's BackgroundImageHolder the background: the image file as a ready bitmap
     * (type 4, whole image), else the gradient (type 2), else the solid colour (type 1).
     */
    public void applyBackground() {
        // The canvas learns the image path even when no page holder is available.
        if (logoEditorView != null) logoEditorView.backgroundImage = backgroundImagePath;
        // Without a bound page holder nothing is drawn, although the path above has already been
        // set.
        if (currentPage == null || currentPage.backgroundHolder == null) return;
        BackgroundImageHolder holder = currentPage.backgroundHolder;
        BackgroundImage bg = new BackgroundImage();
        // The colour panel starts its gradient tab from the background's gradient, a default one if none.
        bg.gradient = backgroundGradient != null ? backgroundGradient : new GradientSpec();
        // The file is decoded on the calling thread each time. A missing or unreadable file gives
        // null and falls through to the gradient or the colour.
        Bitmap bmp = backgroundImagePath != null ? BitmapFactory.decodeFile(backgroundImagePath) : null;
        if (bmp != null) {
            bg.backgroundType = 4;
            // The crop rect is in percent, so 0 to 100 on both axes is the whole image.
            bg.cropRect = new RectF(0, 0, 100, 100);
            bg.width = bmp.getWidth();
            bg.height = bmp.getHeight();
            holder.cachedBitmap = bmp;
        } else if (backgroundGradient != null) {
            bg.backgroundType = 2;
        } else {
            bg.setColor(backgroundColor);
        }
        // The holder gets the new background object in every case, so the previous type never
        // lingers.
        holder.setUsedImage(bg);
        holder.invalidate();
        if (logoEditorView != null) logoEditorView.invalidate();
    }

    // ── State: capture and apply ──────────────────────────────────────────

    public LogoEditorState captureState() {
        // Example of the colour rule: opaque red 0xFFFF0000 is written "#FF0000", while
        // half-transparent 0x80FF0000 keeps "#80FF0000".
        LogoEditorState.Builder b = new LogoEditorState.Builder()
                .setCanvasSize(canvasWidth, canvasHeight)
                // An opaque colour keeps its six-digit form; only a see-through one carries its alpha.
                .setBackgroundColor(Color.alpha(backgroundColor) == 255
                        ? String.format("#%06X", 0xFFFFFF & backgroundColor) : String.format("#%08X", backgroundColor))
                .setBackgroundImage(backgroundImagePath)
                .setBackgroundType(backgroundType())
                .setBackgroundGradient(backgroundGradient != null ? backgroundGradient.serialize() : null);
        if (logoEditorView != null) {
            // Texts, then stickers, then frames are read from the bound canvas; without a canvas
            // the state holds only the size and background.
            for (TextItem t : logoEditorView.getAllTexts()) b.addText(LogoEditorState.TextState.fromCanvasText(t));
            for (EffectRenderer s : logoEditorView.getAllStickers()) b.addSticker(LogoEditorState.StickerState.fromCanvasSticker(s));
            for (ImageLayer f : logoEditorView.getAllFrames()) b.addFrame(LogoEditorState.FrameState.fromCanvasFrame(f));
        }
        return b.build();
    }

    public String captureStateJson(LogoEditorView view) {
        // The bound canvas is swapped for the given view only for the capture and put back in
        // finally, even if the capture throws. The background values still come from the
        // editor-wide fields.
        LogoEditorView keep = logoEditorView;
        logoEditorView = view;
        try {
            return captureState().toJson().toString();
        } finally {
            logoEditorView = keep;
        }
    }

    public void applyStateJson(String json) {
        try {
            // Any parse or apply error is swallowed, leaving the canvas as far as the apply got.
            applyState(LogoEditorState.fromJson(new JSONObject(json)));
        } catch (Exception ignored) {
        }
    }

    /** Rebuilds the canvas from a state: background, then texts and stickers. */
    public void applyState(LogoEditorState state) {
        if (state == null || logoEditorView == null) return;
        // The canvas is cleared first, so the state replaces the design instead of merging into
        // it.
        logoEditorView.clearAll();
        if (state.getCanvasWidth() > 0 && state.getCanvasHeight() > 0) {
            canvasWidth = state.getCanvasWidth();
            canvasHeight = state.getCanvasHeight();
            logoEditorView.setCanvasSize(canvasWidth, canvasHeight);
        }
        // The colour is set first; an existing image, or a type-2 gradient, then replaces it, so
        // the last one set is what shows.
        if (state.getBackgroundColor() != null) setBackgroundColorString(state.getBackgroundColor());
        String image = state.getBackgroundImage();
        // An image whose file is gone falls through to the gradient check, and otherwise the
        // colour set above stays.
        if (image != null && new File(image).exists()) setBackgroundImage(image);
        else if (state.getBackgroundType() == 2) setBackgroundGradient(LogoEditorState.TextState.deserializeGradientFill(state.getBackgroundGradientJson()));
        // Elements are rebuilt with their saved ids, which applyDiff relies on to find them again.
        for (LogoEditorState.TextState t : state.getTexts()) restoreText(t);
        for (LogoEditorState.StickerState s : state.getStickers()) restoreStickerFromState(this, s);
        for (LogoEditorState.FrameState f : state.getFrames()) restoreFrame(f);
        logoEditorView.select(null);
        logoEditorView.invalidate();
    }

    /** A template text: its box in canvas percents, its colour and size (0 fits the box height). */
    public TextItem addTextFromInfo(TextInfo info) {
        if (info == null || logoEditorView == null) return null;
        // Percent to pixels: x 25 on a 1080 px canvas is 270.
        float x = info.getXPosPercent() * canvasWidth / 100f;
        float y = info.getYPosPercent() * canvasHeight / 100f;
        // Width and height are at least 2 px, so a text with a zero-size box still has a box.
        float w = Math.max(2f, info.getWidthPercent() * canvasWidth / 100f);
        float h = Math.max(2f, info.getHeightPercent() * canvasHeight / 100f);
        int color = Color.BLACK;
        // Color.parseColor throws on an unknown or null colour string, and both are caught here,
        // so such a text stays black.
        try {
            color = Color.parseColor(info.getTxtColor());
        } catch (RuntimeException ignored) {
        }
        // A raw size of 0 or less uses 60% of the box height: a 100 px box gives 60 px text.
        float size = info.getTextSizeRaw() > 0 ? info.getTextSizeRaw() : h * 0.6f;
        StickerItem el = new StickerItem(info.getId(), x, y, w, h, info.getRotation(), info.getOrder(), info.isLocked(), "text");
        TextItem t = new TextItem(el, info.getText(), info.getFontFamily(), color, info.getTxtAlpha(), info.getTxtAlign(),
                info.isAllCaps(), w, size, info.getLetterSpacing(), info.getLineSpacing());
        // The fourth argument is the colour of the text's spans (layerIndex); its fill is textColor.
        t.setTextColor(color);
        t.setSlant(info.getTextCurve());
        t.bold = info.isBold();
        t.italic = info.isItalic();
        // Added straight to the texts list without a history entry; callers record the history
        // themselves.
        logoEditorView.texts.add(t);
        return t;
    }

    public TextItem restoreText(LogoEditorState.TextState t) {
        // The saved id is reused, so a later diff can find and replace this exact text by id.
        StickerItem el = new StickerItem(t.id, t.x, t.y, t.width, t.height, t.rotation, t.order, t.locked, "text");
        el.visible = t.visible;
        el.groupId = t.groupId;
        TextItem item = new TextItem(el, t.text, t.fontFamily, t.color, t.alpha, t.alignment, t.allCaps,
                t.width, t.textSize, t.letterSpacing, t.lineSpacing);
        item.setTextColor(t.color);
        item.setSlant(t.textCurve);
        item.bold = t.bold;
        item.italic = t.italic;
        // The fonts chosen in the font panel are the text's font spans.
        item.setFontSpans(LogoEditorState.TextState.deserializeSpansIntervals(t.fontSpansJson));
        // The perspective flag is held in verticalText, and the four corner points are set right
        // after it.
        item.verticalText = t.perspectiveEnabled;
        item.setCorners(new PointF(t.perspectiveP1X, t.perspectiveP1Y), new PointF(t.perspectiveP2X, t.perspectiveP2Y),
                new PointF(t.perspectiveP3X, t.perspectiveP3Y), new PointF(t.perspectiveP4X, t.perspectiveP4Y));
        // There is no canvas check here; applyState and applyDiff check the canvas before calling.
        logoEditorView.texts.add(item);
        return item;
    }

    // ── Undo ──────────────────────────────────────────────────────────────

    @Override
    public void beginTransaction(String description) {
        // A second begin while one is open cancels the pending entry, so its before-state is
        // dropped and only the latest begin counts.
        if (transactionOpen) undoManager.cancelPending();
        // The before-state is captured now, before the change runs.
        undoManager.beginEntry(description, captureState());
        transactionOpen = true;
    }

    @Override
    public void commitTransaction() {
        // A commit without a begin, such as the end of a canvas gesture, opens an entry named Edit
        // from lastState, the design before the gesture, or from the current design when lastState
        // is null.
        if (!transactionOpen) undoManager.beginEntry("Edit", lastState != null ? lastState : captureState());
        // lastState becomes the after-state, ready to be the before-state of the next gesture.
        lastState = captureState();
        undoManager.recordState(lastState);
        transactionOpen = false;
        // Redraws, refreshes the undo buttons and re-offers the selection's tools after every
        // commit.
        refreshLayers();
    }

    @Override
    public void cancelTransaction() {
        // Drops the pending entry; the canvas is not rolled back to its before-state here.
        undoManager.cancelPending();
        transactionOpen = false;
    }

    /** Steps back one history entry: its redoState turns the current design into the earlier one. */
    public void undo() {
        UndoManager m = undoManager;
        // historyIndex points at the newest applied entry; -1 means there is nothing to undo.
        if (m.historyIndex < 0 || m.historyIndex >= m.history.size()) return;
        UndoEntry2 e = m.history.get(m.historyIndex);
        applyDiff(e.redoState);
        lastState = captureState();
        // The index moves after the diff is applied, so the listeners see the new position and the
        // new design together.
        m.historyIndex--;
        m.notifyListeners();
    }

    /** Re-applies the next history entry: its undoState turns the earlier design into the later one. */
    public void redo() {
        UndoManager m = undoManager;
        // Redo is possible only while an entry exists after historyIndex.
        if (!m.canRedo()) return;
        UndoEntry2 e = m.history.get(m.historyIndex + 1);
        applyDiff(e.undoState);
        lastState = captureState();
        m.historyIndex++;
        m.notifyListeners();
    }

    /**
     * Applies a diff from UndoManager.diffStates: background values as given, then each changed
     * element by status (1 removed, 2 modified, 3 added).
     */
    public void applyDiff(LogoEditorState diff) {
        if (diff == null || logoEditorView == null) return;
        // The manager's restoring flag is up for the whole apply and always lowered in finally,
        // even when an exception is thrown.
        undoManager.restoring = true;
        try {
            if (diff.getBackgroundColor() != null) setBackgroundColorString(diff.getBackgroundColor());
            String image = diff.getBackgroundImage();
            // A null image in the diff clears the image, and the colour set just before then
            // shows.
            if (image == null) {
                backgroundImagePath = null;
                applyBackground();
            } else if (!image.equals(backgroundImagePath) && new File(image).exists()) {
                setBackgroundImage(image);
            }
            if (diff.getBackgroundType() == 2) setBackgroundGradient(LogoEditorState.TextState.deserializeGradientFill(diff.getBackgroundGradientJson()));
            // Each changed element is first removed by id. Removed ones (status 1) stay gone; the
            // others are rebuilt from the diff, so a modified text is replaced rather than edited
            // in place.
            for (LogoEditorState.TextState t : diff.getChangedTexts()) {
                logoEditorView.deleteElementById(t.id);
                if (t.getStatus() != 1) restoreText(t);
            }
            for (LogoEditorState.StickerState s : diff.getChangedStickers()) {
                logoEditorView.deleteElementById(s.id);
                if (s.getStatus() != 1) restoreStickerFromState(this, s);
            }
            for (LogoEditorState.FrameState f : diff.getChangedFrames()) {
                logoEditorView.deleteElementById(f.id);
                if (f.getStatus() != 1) restoreFrame(f);
            }
            logoEditorView.select(null);
            logoEditorView.invalidate();
        } finally {
            undoManager.restoring = false;
        }
    }

    public void updateUndoButtons() {
        View u = findViewById(ViewIds.btnUndo);
        View r = findViewById(ViewIds.btnRedo);
        boolean canUndo = undoManager != null && undoManager.historyIndex >= 0;
        boolean canRedo = undoManager != null && undoManager.canRedo();
        if (u != null) {
            u.setEnabled(canUndo);
            // Disabled buttons are drawn at 40% opacity.
            u.setAlpha(canUndo ? 1f : 0.4f);
        }
        if (r != null) {
            r.setEnabled(canRedo);
            r.setAlpha(canRedo ? 1f : 0.4f);
        }
    }

    public static void runBindUndoButtonsTo(EditorActivity a, String name, boolean canUndo, boolean canRedo) {
        // The name and flags passed in are ignored; the buttons read the manager's own state.
        a.updateUndoButtons();
    }

    // ── Saving and export ─────────────────────────────────────────────────

    /** Writes the design into its project row (a new row the first time) with a thumbnail. */
    public void saveProjectNow() {
        // Skipped without a canvas, and while a project is still opening, so the empty canvas
        // never replaces the project's data.
        if (logoEditorView == null || launchPlaceholder) return;
        try {
            JSONObject data = new JSONObject();
            data.put("canvasWidth", canvasWidth);
            data.put("canvasHeight", canvasHeight);
            // Size and ratio as text, for example "1080:1350".
            data.put("ratio", canvasWidth + ":" + canvasHeight);
            data.put("backgroundType", backgroundType());
            // Always six hex digits, so the alpha is not kept: 0x80FF0000 is saved as "#FF0000".
            data.put("backgroundColorStr", String.format("#%06X", 0xFFFFFF & backgroundColor));
            if (backgroundImagePath != null) data.put("backgroundImage", backgroundImagePath);
            // The first page's state, and the states of the further pages in pagesJson (EditorProjectLoadCallback reads both).
            if (currentPage != null) resetPageStateCapture(currentPage.pageId);
            // The first page's stored JSON is used; when there is none, the bound canvas is
            // captured instead.
            String first = pageOrder.isEmpty() ? null : pageStateJson.get(pageOrder.get(0));
            data.put("editorStateJson", first != null ? first : captureState().toJson().toString());
            org.json.JSONArray pages = new org.json.JSONArray();
            // Pages after the first go into pagesJson in page order, the layout
            // restoreExtraPagesFrom reads back.
            for (int i = 1; i < pageOrder.size(); i++) {
                String page = pageStateJson.get(pageOrder.get(i));
                // A page without stored state is saved as an empty object, so the array still has
                // one entry per page.
                pages.put(page != null ? new JSONObject(page) : new JSONObject());
            }
            if (pages.length() > 0) data.put("pagesJson", pages.toString());
            // The thumbnail comes from the bound canvas, which need not be the first page.
            String thumb = writeThumbnail();
            if (projectId < 0) {
                String id = projectRepository.insertProject(canvasWidth, canvasHeight,
                        app.invitation.TemplateEditorHelper.buildDesignName(canvasWidth, canvasHeight), data.toString(), thumb);
                // A null id means the insert gave no row; projectId stays -1 and the next save
                // tries to insert again.
                if (id != null) {
                    // The row id is parsed as an int; a non-numeric id throws and ends in the
                    // catch, which shows the save error.
                    projectId = Integer.parseInt(id);
                    projectRepository.updateStatus(projectId);
                }
            } else {
                projectRepository.saveProject(projectId, data.toString(), thumb);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not save the design", Toast.LENGTH_SHORT).show();
        }
    }

    public String writeThumbnail() {
        Bitmap full = logoEditorView.renderToBitmap(backgroundColor);
        // The longest side becomes 400 px: a 1080×1350 render is scaled by 0.296 to 320×400.
        float s = 400f / Math.max(full.getWidth(), full.getHeight());
        // Each side is at least 1 px, so a very thin design still scales without error.
        Bitmap thumb = Bitmap.createScaledBitmap(full, Math.max(1, (int) (full.getWidth() * s)), Math.max(1, (int) (full.getHeight() * s)), true);
        File dir = new File(getFilesDir(), "thumbnails");
        dir.mkdirs();
        // A timestamped name, so each save writes a new thumbnail file.
        File f = new File(dir, "design_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
            return f.getPath();
        } catch (Exception e) {
            // A write failure returns null, and the project is then saved without a thumbnail.
            return null;
        }
    }

    /** Set once a rewarded ad unlocked HD export (EditorLaunchCallback); lasts while the editor is open. */
    public boolean sessionHdUnlocked;

    /** Set once a rewarded ad removed the watermark for this session's export (BlurChangeListener). */
    public boolean watermarkUnlocked;

    /** Set while an export runs; the ExportListeners clear it when it ends. */
    public final java.util.concurrent.atomic.AtomicBoolean exportingFlag = new java.util.concurrent.atomic.AtomicBoolean(false);

    /** A PDF of all pages: its progress, and its pages' link stickers' links, while the pages are exported. */
    public app.export.ImageSlotRequest exportProgress;
    public ArrayList<app.export.PdfLinkInfo> pdfLinks;

    public void openSaveSheet() {
        // The design is saved before the sheet opens, so the project is current whatever the user
        // picks.
        saveProjectNow();
        boolean pro = false;
        // Any failure reading billing counts as not pro.
        try {
            com.talnedor.birthdayinvitation.inapp.BillingManager bm = com.talnedor.birthdayinvitation.inapp.BillingManager.getInstance(this);
            pro = bm != null && bm.isAdFree();
        } catch (Throwable ignored) {
        }
        SaveAsBottomSheetFragment sheet = SaveAsBottomSheetFragment.newInstance(canvasWidth, canvasHeight, pro, false, sessionHdUnlocked);
        sheet.listener = this;
        sheet.show(getSupportFragmentManager(), "save_as");
    }

    /**
     * Exports the design at the chosen size through LogoExporter on its own thread; the
     * ExportListener (the plain size's or a larger tier's) shows the progress and opens the preview.
     */
    @Override
    public void onSave(int fmt, int qual, boolean exp) {
        // compareAndSet lets only one export run at a time; a second tap while one runs returns
        // without effect.
        if (logoEditorView == null || !exportingFlag.compareAndSet(false, true)) return;
        int[] size = SaveAsBottomSheetFragment.computeSize(canvasWidth, canvasHeight, qual);
        app.export.ExportOptions options = new app.export.ExportOptions();
        // The sheet's formats are 0 JPG, 1 PNG, 2 PDF; the exporter's 2 JPEG, 1 PNG, 3 PDF.
        options.format = fmt == 0 ? 2 : fmt == 1 ? 1 : 3;
        app.export.ImageSlotRequest progress = new app.export.ImageSlotRequest(this);
        progress.show();
        // Only a PDF of more than one page goes through exportPdfPage; a one-page PDF uses the
        // plain exporter below.
        if (options.format == 3 && pageOrder.size() > 1) {
            exportProgress = progress;
            pdfLinks = new ArrayList<>();
            // Starts at page 0 with an empty list that collects the page images.
            exportPdfPage(0, size, new ArrayList<>());
            return;
        }
        // Quality 0 gets EditorSlotDownloadTask as listener, any other quality
        // EditorSlotApplyTask.
        app.export.ExportListener listener = qual == 0 ? new EditorSlotDownloadTask(this, progress) : new EditorSlotApplyTask(this, progress);
        app.export.LogoExporter exporter = new app.export.LogoExporter(logoEditorView);
        // A free export carries the watermark; the exporter writes the clean copy beside it that
        // the preview's "remove watermark" restores.
        exporter.noWatermark = watermarkUnlocked || app.ui.UiUtils.refreshAdFreeState(this);
        // The scale is export width over canvas width: a 2160 px export of a 1080 px canvas draws
        // at 2.0.
        exporter.executor.execute(() -> exporter.exportImage(size[0], size[1], size[0] / (float) canvasWidth, options,
                logoEditorView.backgroundHolder, logoEditorView.getBackgroundImage(), listener));
        // Shutting down after submitting lets the queued export finish and then ends the
        // exporter's thread.
        exporter.executor.shutdown();
    }

    /**
     * A page of a PDF of all pages, exported into the export pages (EditorExportCallbackTask) with
     * its link stickers' links; the next page follows, and after the last EditorListRunnable hands
     * the page images on. A page without a view is drawn on a canvas of its own from its state
     * (its texts split into lines, as a drawn canvas splits them), its background on a holder of
     * its own.
     */
    public void exportPdfPage(int index, int[] size, ArrayList<String> pages) {
        long pageId = pageOrder.get(index);
        EditorPageFragment fragment = pageFragments.get(pageId);
        LogoEditorView view = fragment != null ? fragment.logoEditorView : null;
        // A page with no live canvas is rebuilt from its stored JSON on a detached canvas.
        if (view == null) {
            view = new LogoEditorView(this, null);
            view.backgroundHolder = new BackgroundImageHolder(this, null);
            // While the state applies, the bound page's holder is swapped for the new one so that
            // background changes land on it, and the editor's background fields are saved so they
            // can be put back afterwards.
            BackgroundImageHolder shown = currentPage.backgroundHolder;
            int color = backgroundColor;
            String image = backgroundImagePath;
            GradientSpec gradient = backgroundGradient;
            currentPage.backgroundHolder = view.backgroundHolder;
            new EditorLayoutRunnable(this, pageStateJson.get(pageId), null, view, pageId).run();
            for (TextItem t : view.getAllTexts()) t.setLines(t.splitLines());
            currentPage.backgroundHolder = shown;
            backgroundColor = color;
            backgroundImagePath = image;
            backgroundGradient = gradient;
        }
        LogoEditorView page = view;
        float scale = size[0] / (float) canvasWidth;
        app.export.ExportOptions options = new app.export.ExportOptions();
        // Each page is written as a private JPEG (format 2); the PDF is composed from these files
        // later.
        options.format = 2;
        options.privateStorage = true;
        app.export.LogoExporter exporter = new app.export.LogoExporter(page);
        exporter.noWatermark = watermarkUnlocked || app.ui.UiUtils.refreshAdFreeState(this);
        // Link rects are collected under 1-based page numbers, matching the page numbers
        // invokeComposeSinglePdfAndPreview gives each PDF page.
        exporter.collectLinkRects(pdfLinks, index + 1, size[0], size[1], scale);
        app.export.ExportListener listener = new EditorExportCallbackTask(this, path -> {
            // One failed page ends the whole PDF export as failed.
            if (path == null) {
                onPdfComposed(this, exportProgress, null, pages);
                return;
            }
            pages.add(path);
            // Pages are exported one at a time: the next starts only from the previous page's
            // callback, and after the last one the images are handed on.
            if (pages.size() < pageOrder.size()) exportPdfPage(index + 1, size, pages);
            else new EditorListRunnable(this, pages, 0).run();
        });
        exporter.executor.execute(() -> exporter.exportImage(size[0], size[1], scale, options, page.backgroundHolder, page.getBackgroundImage(), listener));
        exporter.executor.shutdown();
    }

    @Override
    public void onUpdateToServer() {
        // A server update request only saves the design locally here.
        saveProjectNow();
    }

    // ── Option panels ─────────────────────────────────────────────────────

    public void doActionFor(int action) {
        // Uses the type selected last and no references.
        doActionFor(action, currentSelectedType, null);
    }

    /** Opens the option panel for an action code over the canvas. */
    public void doActionFor(int action, ComponentType type, ArrayList<String> references) {
        // A null type keeps the type selected last.
        currentSelectedType = type != null ? type : currentSelectedType;
        // Direct actions run here and open no panel.
        if (runDirectAction(action)) return;
        BaseOptionFragment fragment;
        try {
            // The factory throws IllegalArgumentException for codes it does not know, and such a
            // code opens nothing.
            fragment = OptionFragmentFactory.createFragment(action, currentSelectedType, references);
        } catch (IllegalArgumentException e) {
            return;
        }
        // Without the sheet host in the layout, no panel opens and no history entry begins.
        if (findViewById(ViewIds.optionSheetHost) == null) return;
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.optionSheetHost, fragment, "option_expand")
                .commitAllowingStateLoss();
        optionPanelShowing = true;
        if (logoEditorView != null) logoEditorView.multiEditing = logoEditorView.isMultiSelectMode();
        // Opens a history entry named after the action code; doneEditing commits it, and
        // onControlsSectionResult commits or cancels it.
        beginTransaction("Option " + action);
        sheetController.showSheet();
    }

    /**
     * Actions the activity carries out itself instead of opening an option panel: adding and
     * editing text, the pickers for stickers, images and backgrounds, and the multi-select tools.
     */
    private boolean runDirectAction(int action) {
        switch (action) {
            case 1:
                openTextEditor(null);
                return true;
            case 3:
                // With no text selected, code 3 still counts as handled and nothing opens.
                if (logoEditorView != null && logoEditorView.getSelectedText() != null) openTextEditor(logoEditorView.getSelectedText());
                return true;
            case 21:
                // Set before launch, so onContentResult reads the result as a catalog sticker.
                contentTarget = 2;
                contentLauncher.launch(new Intent(this, com.talnedor.birthdayinvitation.sticker.StickerActivityPortrait.class));
                return true;
            case 29:
                openGalleryPickerPublic();
                return true;
            case 31:
                // The picked image becomes the background.
                imagePickTarget = 1;
                imagePicker.launch("image/*");
                return true;
            case 32:
                try {
                    // TakePicturePreview takes no input, so null is passed.
                    cameraLauncher.launch(null);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
                }
                return true;
            case 58:
                beginTransaction("Background");
                // Code 58 makes the background fully transparent in one history step.
                backgroundColor = Color.TRANSPARENT;
                backgroundImagePath = null;
                backgroundGradient = null;
                applyBackground();
                commitTransaction();
                return true;
            case 43:
            case 59:
                // startBackgroundFlow also sets contentTarget to 0.
                contentTarget = 0;
                startBackgroundFlow();
                return true;
            case 67:
                cropSelectedSticker();
                return true;
            case 65:
            case 66:
                // 65 opens the crop with aspect choices, 66 the plain crop.
                cropBackground(action == 65);
                return true;
            case 81:
                openEraser();
                return true;
            case 701:
                // Sets imagePickTarget 2, so the picked image goes to the selected frame or slot.
                pickNewTexture(true);
                return true;
            case 702:
            case 703:
                // 703 fills the frame, 702 fits the photo inside it.
                fitFrameContent(action == 703);
                return true;
            case 704:
                clearFrameContent();
                return true;
            case 14:
                duplicateSelection();
                return true;
            case 0:
                deleteSelection();
                return true;
            case 26:
            case 44:
                new EditorBooleanRunnable(this, action == 26, 0).run();
                return true;
            case EditorTabs.EDIT_SVG:
                EffectRenderer svgSticker = logoEditorView != null ? logoEditorView.getSelectedSticker() : null;
                // Only a sticker with a source file can be edited; without one the code is still
                // taken as handled.
                if (svgSticker != null && svgSticker.sourceName != null) {
                    contentTarget = 3;
                    contentLauncher.launch(new Intent(this, com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity.class)
                            .putExtra(com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity.EXTRA_SVG_PATH, svgSticker.sourceName));
                }
                return true;
            case -88:
                // These codes are only forwarded: each is run again through doActionFor with type
                // STICKER.
                doActionFor(-82, ComponentType.STICKER, null);
                return true;
            case -89:
                doActionFor(-60, ComponentType.STICKER, null);
                return true;
            case -90:
                doActionFor(-84, ComponentType.STICKER, null);
                return true;
            case EditorTabs.MS_SELECT_ALL:
                if (logoEditorView != null) {
                    enterMultiSelectMode();
                    logoEditorView.multiSelected.addAll(logoEditorView.getAllLayers());
                    onSelectionCountChanged(logoEditorView.multiSelected.size(), logoEditorView.getAllLayers().size());
                    logoEditorView.invalidate();
                }
                return true;
            case EditorTabs.MS_DELETE:
                if (logoEditorView != null && !logoEditorView.multiSelected.isEmpty()) {
                    beginTransaction("Delete");
                    // A copy is iterated, so the loop does not depend on multiSelected staying the
                    // same while elements are deleted.
                    for (StickerItem e : new ArrayList<>(logoEditorView.multiSelected)) logoEditorView.deleteElementById(e.typeId);
                    // Multi-select ends before the commit, so the committed state has no
                    // selection.
                    exitMultiSelectMode();
                    commitTransaction();
                } else {
                    deleteSelection();
                }
                return true;
            case EditorTabs.MS_DUPLICATE:
                if (logoEditorView != null && !logoEditorView.multiSelected.isEmpty()) {
                    beginTransaction("Duplicate");
                    app.layers.LayerMerger copier = new app.layers.LayerMerger(this, logoEditorView);
                    for (app.elements.LayerRef r : multiSelectedRefs()) copier.canDuplicateLayer(r.id, r.type);
                    commitTransaction();
                } else {
                    duplicateSelection();
                }
                return true;
            case EditorTabs.MS_MERGE:
                // Merging needs at least two elements, and no history entry is opened around it
                // here.
                if (logoEditorView != null && logoEditorView.multiSelected.size() >= 2) {
                    app.layers.LayerMerger merger = new app.layers.LayerMerger(this, logoEditorView);
                    merger.panelListener = this;
                    merger.mergeLayers(multiSelectedRefs());
                    exitMultiSelectMode();
                }
                return true;
            case EditorTabs.MS_GROUP:
            case EditorTabs.MS_UNGROUP:
                if (logoEditorView != null && !logoEditorView.multiSelected.isEmpty()) {
                    beginTransaction(action == EditorTabs.MS_GROUP ? "Group" : "Ungroup");
                    // Grouping gives every selected element one fresh random id; ungrouping sets
                    // null, which dissolves every group in the selection.
                    String group = action == EditorTabs.MS_GROUP ? java.util.UUID.randomUUID().toString() : null;
                    for (StickerItem e : logoEditorView.multiSelected) e.groupId = group;
                    commitTransaction();
                    logoEditorView.invalidate();
                }
                return true;
            case EditorTabs.LINK:
                StickerItem linked = logoEditorView != null ? logoEditorView.getSelectedElement() : null;
                if (linked != null) {
                    // The sheet opens on the element's current link, which is kept in its text
                    // field.
                    com.talnedor.birthdayinvitation.editor.link.LinkOptionsSheet
                            .newInstance(linked.text, new BitmapSaveCallback(this, linked))
                            .show(getSupportFragmentManager(), "link_options");
                }
                return true;
            default:
                return false;
        }
    }

    /** The multi-selection as the layer references LayerMerger works on. */
    private ArrayList<app.elements.LayerRef> multiSelectedRefs() {
        ArrayList<app.elements.LayerRef> refs = new ArrayList<>();
        for (StickerItem e : logoEditorView.multiSelected) {
            // Type string text, frame or sticker; the name field is left empty.
            refs.add(new app.elements.LayerRef(e.typeId, e.isText() ? "text" : e.isFrame() ? "frame" : "sticker", "", e.getZIndex(), e.visible, e.isLocked()));
        }
        return refs;
    }

    /** Eraser: the erase dialog on the selected sticker's image and its erase history. */
    public void openEraser() {
        EffectRenderer s = logoEditorView != null ? logoEditorView.getSelectedSticker() : null;
        // Only a sticker with a source bitmap can be erased; otherwise eraseTarget stays as it
        // was.
        if (s == null || !s.hasSourceBitmap()) return;
        eraseTarget = s;
        com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog d =
                com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog.newInstance(s.getSourceBitmap(), s.copyShapeList());
        d.setCallback(this);
        d.show(getSupportFragmentManager(), "erase");
    }

    @Override
    public void OnDoneErase(app.svg.LayerList layerList) {
        // A result arriving with no erase target is dropped.
        if (eraseTarget == null) return;
        beginTransaction("Erase");
        eraseTarget.setShapes(layerList);
        commitTransaction();
    }

    /** The image with its background removed replaces the sticker's image (kept in a file for the saved design). */
    @Override
    public void OnDoneEraseWithBitmap(Bitmap processedBitmap, app.svg.LayerList newHistory) {
        if (eraseTarget == null) return;
        beginTransaction("Erase");
        File f = new File(getFilesDir(), "erased_" + System.currentTimeMillis() + ".png");
        // The erased PNG path is used when the write succeeds; otherwise the sticker's existing
        // sourceName is kept.
        String path = saveBitmapToPath(processedBitmap, f.getPath()) ? f.getPath() : eraseTarget.sourceName;
        new EditorBitmapRunnable(this, processedBitmap, path, eraseTarget, 6).run();
        eraseTarget.setShapes(newHistory);
        commitTransaction();
    }

    /** Background Crop, or Image size (the crop with its aspect choices): the cropped image becomes the background. */
    public void cropBackground(boolean withSize) {
        String path = backgroundImagePath;
        // Needs a background image; with a colour or gradient nothing opens.
        if (path == null) return;
        image.ImageSource source = new image.ImageSource();
        source.type = 1;
        source.path = path;
        com.talnedor.birthdayinvitation.utils.ImageCropperDialog d = com.talnedor.birthdayinvitation.utils.ImageCropperDialog
                .newInstance(source, null, 0, false, false, false, false, withSize);
        d.cropListener = (rect, rotation, circular, flipH, flipV, size) -> {
            // Decodes the file that was the background when the dialog opened, even if the
            // background changed since.
            Bitmap raw = BitmapFactory.decodeFile(path);
            Bitmap cropped = raw != null ? EffectRenderer.cropAndTransform(raw, rect, rotation, flipH, flipV) : null;
            File f = new File(getFilesDir(), "bg_crop_" + System.currentTimeMillis() + ".png");
            // A failed decode, crop or write returns before any history entry opens.
            if (cropped == null || !saveBitmapToPath(cropped, f.getPath())) return;
            beginTransaction("Background");
            setBackgroundImage(f.getPath());
            commitTransaction();
        };
        d.show(getSupportFragmentManager(), "bg_crop");
    }

    /** Fill (cover) or Fit (whole photo inside) for the photo of the selected frame. */
    public void fitFrameContent(boolean fill) {
        ImageLayer f = logoEditorView != null ? logoEditorView.getSelectedFrame() : null;
        // Needs a selected frame holding a photo with a source bitmap.
        if (f == null || f.sticker == null || !f.sticker.hasSourceBitmap()) return;
        beginTransaction(fill ? "Fill" : "Fit");
        // Both modes first make the photo cover the frame's area; Fit then shrinks it to lie
        // wholly inside.
        f.fitStickerToBounds();
        if (!fill) {
            RectF b = f.computeContentBounds();
            StickerItem c = f.sticker.owner;
            // After the cover step a square photo over a 400×200 area is 400×400; k = min(1, 0.5)
            // = 0.5 gives 200×200, centred in the area.
            float k = Math.min(b.width() / c.getWidth(), b.height() / c.getHeight());
            c.setWidth(c.getWidth() * k);
            c.setHeight(c.getHeight() * k);
            c.setX(b.centerX() - c.getWidth() / 2f);
            c.setY(b.centerY() - c.getHeight() / 2f);
        }
        logoEditorView.invalidate();
        commitTransaction();
    }

    /** Sticker crop: the crop dialog on the sticker's image file; its result becomes the sticker's crop. */
    public void cropSelectedSticker() {
        EffectRenderer s = logoEditorView != null ? logoEditorView.getSelectedSticker() : null;
        // Needs a sticker with a source file to crop from.
        if (s == null || s.sourceName == null) return;
        image.ImageSource source = new image.ImageSource();
        source.type = 1;
        source.path = s.sourceName;
        com.talnedor.birthdayinvitation.utils.ImageCropperDialog d = com.talnedor.birthdayinvitation.utils.ImageCropperDialog
                .newInstance(source, s.getCropRect(), s.rotation, s.cropped, true, false, false, false);
        d.cropListener = (rect, rotation, circular, flipH, flipV, size) -> {
            beginTransaction("Crop");
            s.setCropRect(rect);
            s.setRotation(rotation);
            // The dialog's circular result is stored as the sticker's cropped flag.
            s.setCropped(circular);
            commitTransaction();
        };
        d.show(getSupportFragmentManager(), "crop");
    }

    /** A photo taken from the background tab becomes the background. */
    public void onCameraPhoto(Bitmap photo) {
        // A cancelled capture gives null and changes nothing.
        if (photo == null) return;
        File f = new File(getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG at quality 95; the preview bitmap from the camera is small, so the file is too.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            // A write failure leaves the background as it was.
            return;
        }
        beginTransaction("Background");
        setBackgroundImage(f.getPath());
        commitTransaction();
    }

    /** Opens the text dialog: empty for a new text, or on the given text to edit it. */
    public void openTextEditor(TextItem editing) {
        if (editing == null) TextEditFragment.showForNew(getSupportFragmentManager(), null, new EditorFontLoadTask(this));
        else TextEditFragment.showForEdit(getSupportFragmentManager(), editing.text, editing, new EditorSvgSaveTask(this));
    }

    /** Runs a change as one history entry under the given name. */
    public void runWithHistory(String description, Runnable change) {
        // The change runs between begin and commit, so one undo restores the design as it was
        // before it.
        beginTransaction(description);
        change.run();
        commitTransaction();
    }

    public StickerItem getSelectedElement() {
        return logoEditorView != null ? logoEditorView.getSelectedElement() : null;
    }

    /** The fonts chosen in the text dialog become the text's font spans. */
    public void runApplyFinalFontSpans(TextItem text, IntervalSet spans) {
        // No history entry is opened here.
        text.setFontSpans(spans);
    }

    public void closeOptionPanel() {
        Fragment f = getSupportFragmentManager().findFragmentById(ViewIds.optionSheetHost);
        // Removes the panel even after state has been saved.
        if (f != null) getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        View wrap = findViewById(ViewIds.optionSheetWrap);
        if (wrap != null) wrap.setVisibility(View.GONE);
        optionPanelShowing = false;
        // Multi-editing ends with the panel.
        if (logoEditorView != null) logoEditorView.multiEditing = false;
        // The sheet is reset after the panel is gone.
        sheetController.resetSheet();
    }

    public boolean isOptionPanelShowing() {
        return optionPanelShowing;
    }

    /** Tells the tab bar what is selected, so it offers that element's tools. */
    public void onSelectionChanged() {
        ControlsHolder c = resolveControlsHolderFragment();
        // Nothing is told while ControlsHolder or the canvas is missing.
        if (c == null || logoEditorView == null) return;
        c.informTextSelectionChanged(logoEditorView.getSelectedText() != null);
        c.informStickerSelectionChanged(logoEditorView.getSelectedSticker() != null, 0);
        c.informFrameSelectionChanged(logoEditorView.getSelectedFrame() != null);
    }

    public ControlsHolder resolveControlsHolderFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(ViewIds.container_controls);
        return f instanceof ControlsHolder ? (ControlsHolder) f : null;
    }

    // ── Canvas selection (EditorElementSelectListener) ────────────────────

    /** The layer panel's state; a new selection collapses it when expanded. */
    public static class LayerManager {
        public boolean expanded;

        public void collapse() {
            expanded = false;
        }
    }

    public final LayerManager layerManager = new LayerManager();
    /** The type the selection listener last handled. */
    public ComponentType lastNotifiedType;

    public void setSelectedComponentType(ComponentType type) {
        currentSelectedType = type;
    }

    public void setLastNotifiedSelectedType(ComponentType type) {
        lastNotifiedType = type;
    }

    public void refreshSelectionActionBar() {
        repositionSelectionActionBar();
    }

    /** The layers button works on the selection, so it is dimmed while nothing is selected. */
    public void toggleQuickActionsWith(boolean show) {
        View b = findViewById(ViewIds.btnToggleLayers);
        if (b != null) b.setAlpha(show ? 1f : 0.4f);
    }

    public void resetContentTabEngaged() {
        contentTabEngaged = false;
        contentTabIndex = -1;
    }

    public void resetTabRowShowingMoreGroup() {
        // -1 selects no tab.
        if (tabRow != null) tabRow.setSelectedId(-1);
    }

    /** Fills the option sheet's tab row with the tools of the selected type. */
    public void openDefaultControllerFor(ComponentType type) {
        // BG and NONE leave the tab row as it is.
        if (type == ComponentType.TEXT) EditorTabRow.submitIfPresent(tabRow, EditorTabs.forText());
        else if (type == ComponentType.STICKER) EditorTabRow.submitIfPresent(tabRow, EditorTabs.forSticker(0));
        else if (type == ComponentType.FRAME) EditorTabRow.submitIfPresent(tabRow, EditorTabs.forFrame());
        else if (type == ComponentType.FRAME_CONTENT) EditorTabRow.submitIfPresent(tabRow, EditorTabs.forFrameContent());
    }

    public boolean isCropModeActive() {
        return logoEditorView != null && logoEditorView.cropModeEnabled;
    }

    public void clearCropMode() {
        // Turns crop mode off on the bound canvas.
        forwardActiveCanvasWired(this, false);
    }

    /** Shows the tab bar's tab for the type: 0 text, 1 sticker, 2 frame. */
    public void switchTabForType(ComponentType type) {
        ControlsHolder c = resolveControlsHolderFragment();
        if (c == null || type == ComponentType.NONE || type == ComponentType.BG) return;
        // FRAME and FRAME_CONTENT both open tab 2.
        c.switchToTab(type == ComponentType.TEXT ? 0 : type == ComponentType.STICKER ? 1 : 2);
    }

    public void updateFragmentPanels(StickerItem element, String type) {
        onSelectionChanged();
    }

    public void runUpdateVisibleFragment() {
        bindSheetTabRow();
    }

    // ── BaseOptionFragment.Callback ───────────────────────────────────────

    @Override
    public LogoEditorView getEditorView() {
        return logoEditorView;
    }

    public DrawingPanel drawingPanel;
    public ShapeCreatorView shapeCreatorView;
    public ArrowPanel arrowPanel;
    public PerspectiveTool perspectiveTool;
    public ColorPickerTool colorPickerTool;

    /** Tool overlays sit over the canvas in the preview panel; each is made the first time asked. */
    private <T extends View> T overlay(T view) {
        // Added only when the preview panel is a ViewGroup; otherwise the view is returned
        // detached.
        if (previewPanel instanceof ViewGroup) {
            // Hidden until its tool shows it.
            view.setVisibility(View.GONE);
            ((ViewGroup) previewPanel).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    @Override
    public DrawingPanel getDrawingPanel() {
        // Built and attached on the first request only; later calls return the same view.
        if (drawingPanel == null) drawingPanel = overlay(new DrawingPanel(this));
        return drawingPanel;
    }

    @Override
    public ShapeCreatorView getShapeCreatorView() {
        if (shapeCreatorView == null) shapeCreatorView = overlay(new ShapeCreatorView(this));
        return shapeCreatorView;
    }

    @Override
    public ArrowPanel getArrowPanel() {
        if (arrowPanel == null) arrowPanel = overlay(new ArrowPanel(this));
        return arrowPanel;
    }

    /** The perspective and colour tools lie over the page's editor view's parent, in whose pixels their panels map the element. */
    private <T extends View> T overEditor(T view) {
        ViewGroup parent = logoEditorView != null ? (ViewGroup) logoEditorView.getParent() : null;
        // Moves the tool when the bound page has changed, so after a page switch it lies over the
        // new canvas's parent.
        if (parent != null && view.getParent() != parent) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            parent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    @Override
    public PerspectiveTool getPerspectiveTool() {
        if (perspectiveTool == null) {
            perspectiveTool = new PerspectiveTool(this);
            perspectiveTool.setVisibility(View.GONE);
        }
        return overEditor(perspectiveTool);
    }

    @Override
    public ColorPickerTool getColorPickerTool() {
        if (colorPickerTool == null) {
            colorPickerTool = new ColorPickerTool(this);
            colorPickerTool.setVisibility(View.GONE);
        }
        return overEditor(colorPickerTool);
    }

    @Override
    public void setBgFillOptions(int fillType, int index, GradientSpec spec) {
        // Only fill type 0 changes the background, with index used as the colour; other types only
        // cause a redraw.
        if (fillType == 0) {
            backgroundColor = index;
            backgroundImagePath = null;
            backgroundGradient = null;
            applyBackground();
        }
        updateBackground();
    }

    @Override
    public void updateBackground() {
        if (currentPage != null && currentPage.backgroundHolder != null) currentPage.backgroundHolder.invalidate();
        if (logoEditorView != null) logoEditorView.invalidate();
    }

    @Override
    public void dismissSelectionPanel() {
        closeOptionPanel();
    }

    @Override
    public void doneEditing() {
        // Commits before closing, so the panel's changes become one history entry.
        commitTransaction();
        closeOptionPanel();
    }

    @Override
    public void refreshLayers() {
        if (logoEditorView != null) logoEditorView.invalidate();
        updateUndoButtons();
        onSelectionChanged();
    }

    @Override
    public void pickNewTexture(boolean isFrame) {
        // true gives target 2 (frame or slot photo), false target 3 (texture panel).
        imagePickTarget = isFrame ? 2 : 3;
        imagePicker.launch("image/*");
    }

    // ── Canvas and panel geometry (CanvasZoomController, SheetController) ─

    public View getPreviewPanel() {
        return previewPanel;
    }

    public View getWorkingArea() {
        return currentPage != null ? currentPage.workingArea : null;
    }

    public ZoomLayout getZoomWidget() {
        return currentPage != null ? currentPage.zoomLayout : null;
    }

    public CanvasZoomController getFit() {
        return zoomController;
    }

    public ViewPager2 getEditorPager() {
        return editorPager;
    }

    public List<Long> getPageOrder() {
        return pageOrder;
    }

    public int getPageCountPublic() {
        return pageOrder.size();
    }

    public EditorTabRow sheetTabRow() {
        return tabRow;
    }

    public void bindSheetTabRow() {
        View row = findViewById(ViewIds.sheetEditorTabRow);
        if (row != null) row.setVisibility(optionPanelShowing ? View.VISIBLE : View.GONE);
    }

    public boolean isIdlePanelAnimating() {
        return false;
    }

    public boolean isToolsPanelAnimating() {
        return sheetController.animator != null && sheetController.animator.isRunning();
    }

    public void applyWatermarkCounterScale() {
        if (currentPage != null && currentPage.cardWatermarkView != null && zoomController != null) {
            // Only with a bound page, a watermark view and the zoom controller.
            float s = zoomController.totalScale();
            if (s > 0) {
                // Scaled about its bottom-right corner, so it stays in the card's corner.
                currentPage.cardWatermarkView.setPivotX(currentPage.cardWatermarkView.getWidth());
                currentPage.cardWatermarkView.setPivotY(currentPage.cardWatermarkView.getHeight());
                // Scaling by 1/s cancels the zoom: at 2× zoom the watermark is drawn at 0.5,
                // keeping its size on screen.
                currentPage.cardWatermarkView.setScaleX(1f / s);
                currentPage.cardWatermarkView.setScaleY(1f / s);
            }
        }
    }

    public void repositionSelectionActionBar() {
        if (logoEditorView != null) logoEditorView.invalidate();
    }

    public void updateToolsPanelHeightForState() {
        zoomController.onFooterChanged();
    }

    public void refitCanvasToPreview() {
        zoomController.onFooterChanged();
    }

    public void scheduleSnapshotRecapture() {
        // The undo buttons are refreshed 300 ms later, after the current changes have settled.
        if (logoEditorView != null) logoEditorView.postDelayed(() -> updateUndoButtons(), 300);
    }

    public void setDrawPanelOwnsBottom(boolean own) {
        drawPanelOwnsBottom = own;
        View controls = findViewById(ViewIds.container_controls);
        // The controls hide while the draw panel owns the bottom.
        if (controls != null) controls.setVisibility(own ? View.GONE : View.VISIBLE);
    }

    public void updateLayerButton() {
        View b = findViewById(ViewIds.btnToggleLayers);
        // Dimmed when the canvas has no layers.
        if (b != null && logoEditorView != null) b.setAlpha(logoEditorView.getAllLayers().isEmpty() ? 0.4f : 1f);
    }

    public void updateControls() {
        onSelectionChanged();
    }

    public void refreshLayerPanel() {
        refreshLayers();
    }

    public void onSelectionModeChanged(boolean on) {
        // Changes the canvas only when its mode differs.
        if (logoEditorView != null && logoEditorView.isMultiSelectMode() != on) logoEditorView.setMultiSelectMode(on);
    }

    public void onSelectionCountChanged(int count, int total) {
        View done = findViewById(ViewIds.btnMultiDone);
        // Done shows while anything is selected.
        if (done != null) done.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        Fragment bar = getSupportFragmentManager().findFragmentByTag(MultiSelectFragment.TAG);
        if (bar instanceof MultiSelectFragment) ((MultiSelectFragment) bar).updateCount(count);
        // The tab row is only refreshed in multi-select mode.
        if (tabRow == null || logoEditorView == null || !logoEditorView.isMultiSelectMode()) return;
        // Kind: 1 no text, 2 texts only, 3 texts among others (colour applies to texts).
        int texts = 0, grouped = 0;
        // Example: two texts and a sticker, one of them grouped, give kind 3, count 3 and grouped
        // 1.
        for (StickerItem e : logoEditorView.multiSelected) {
            if (e.isText()) texts++;
            if (e.groupId != null) grouped++;
        }
        tabRow.submit(EditorTabs.forMultiSelect(new selection.MultiSelectCapabilities(
                texts == 0 ? 1 : texts == count ? 2 : 3, count, 1, grouped)));
    }

    public void onLayerPanelVisibilityChanged(boolean visible) {
        refitCanvas();
    }

    public void onEditorStateChanged() {
        refreshLayers();
    }

    public void onSceneChanged() {
        refreshLayers();
    }

    // ── Content tabs (ControlsHolder) ─────────────────────────────────────

    public void onContentTabEngaged(int index) {
        contentTabEngaged = true;
        contentTabIndex = index;
        // Index 1 sticker, 3 background, 4 frame; any other index selects text.
        currentSelectedType = index == 1 ? ComponentType.STICKER : index == 3 ? ComponentType.BG
                : index == 4 ? ComponentType.FRAME : ComponentType.TEXT;
        sheetController.resetSheet();
    }

    public boolean isContentTabEngaged() {
        return contentTabEngaged;
    }

    public int getContentTabIndex() {
        return contentTabIndex;
    }

    public void closeContentTab() {
        contentTabEngaged = false;
        contentTabIndex = -1;
        sheetController.resetSheet();
    }

    public void showAddFrameDialog() {
        launchFrameFlow(this);
    }

    public void openShape() {
        doActionFor(-60, ComponentType.STICKER, null);
    }

    /** The page manager over the canvas: the page list and "Add page"; back closes it. */
    public void openPageManagerPublic() {
        // Opens once; a call while it shows does nothing.
        if (pageManagerOverlay != null || !(previewPanel instanceof ViewGroup)) return;
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on it do not reach the canvas underneath.
        box.setClickable(true);
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        rv.setAdapter(new PageGridAdapter(this));
        // The list takes the height left above the buttons (weight 1).
        box.addView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        android.widget.Button add = new android.widget.Button(this);
        add.setText("Add page");
        add.setOnClickListener(v -> {
            // Closed before the page is added, so the new page shows uncovered.
            runClosePageManager();
            addPage();
        });
        box.addView(add);
        android.widget.Button delete = new android.widget.Button(this);
        delete.setText("Delete page");
        delete.setOnClickListener(v -> {
            runClosePageManager();
            // Deletes the page on screen once confirmed; the last page stays.
            ConfirmClickListener confirm = new ConfirmClickListener(this,
                    new ActivityLongActionRunnable(this, pageOrder.get(editorPager.getCurrentItem()), 3), 1);
            // The same listener serves both buttons.
            new AlertDialog.Builder(this).setMessage("Delete this page?")
                    .setPositiveButton(android.R.string.ok, confirm).setNegativeButton(android.R.string.cancel, confirm).show();
        });
        box.addView(delete);
        ((ViewGroup) previewPanel).addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageManagerOverlay = box;
    }

    public void runClosePageManager() {
        // Removed from the preview panel, where openPageManagerPublic added it.
        if (pageManagerOverlay != null) ((ViewGroup) previewPanel).removeView(pageManagerOverlay);
        pageManagerOverlay = null;
    }

    public void addPage() {
        addPageQuietly();
        // Moves to the new last page; with swiping off, this is how it comes on screen.
        if (editorPager != null) editorPager.setCurrentItem(pageOrder.size() - 1, true);
        if (pageStrip != null) pageStrip.refreshPages();
        ControlsHolder controls = resolveControlsHolderFragment();
        // The controls show the new page count.
        if (controls != null) controls.setPageCount(pageOrder.size());
    }

    public void openGalleryPickerPublic() {
        // 0: runLoadImageFromUri turns the image into a sticker.
        imagePickTarget = 0;
        imagePicker.launch("image/*");
    }

    public void openLanreZoPanel() {
        doActionFor(-95, ComponentType.STICKER, null);
    }

    public void openCodeTool(boolean barcode) {
        new EditorBooleanRunnable(this, barcode, 1).run();
    }

    /** Fetches the link types (v1/linkStickers, kept in prefs), then opens the link-sticker picker. */
    public void showAddLinkSticker() {
        new Thread(new app.actions.DispatchRunnable(0, this, new EditorActionTask(this, 26))).start();
    }

    public void insertBrandLogo(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // An unreadable file adds nothing and opens no history entry.
        if (bmp != null && logoEditorView != null) {
            beginTransaction("Brand logo");
            logoEditorView.addStickerBitmap(bmp, path);
            commitTransaction();
        }
    }

    /** "Apply brand": the largest text takes the kit's header font, the other texts its body font. */
    public void applyBrandFromPanel() {
        com.talnedor.birthdayinvitation.data.model.LanreZo kit =
                com.talnedor.birthdayinvitation.data.local.SessionManager.getInstance(this).getLanreZo();
        // Without fonts in the kit nothing changes, but the panel still closes.
        if (logoEditorView != null && kit.hasFonts()) {
            TextItem largest = null;
            // The largest textSize wins; on a tie the first text found keeps the header font.
            for (TextItem t : logoEditorView.getAllTexts()) if (largest == null || t.textSize > largest.textSize) largest = t;
            beginTransaction("Brand");
            for (TextItem t : logoEditorView.getAllTexts()) {
                String font = t == largest ? kit.getBrandHeaderFont() : kit.getBrandBodyFont();
                // An empty font name leaves that text unchanged.
                if (font.isEmpty()) continue;
                t.setFontName(font);
                // A font that fails to load still renames the text, and its typeface stays.
                Typeface tf = FontAdapter.loadTypeface(this, font);
                if (tf != null) t.setTypeface(tf);
                logoEditorView.fitTextBoundsWithAlignment(t);
            }
            commitTransaction();
            logoEditorView.invalidate();
        }
        closeOptionPanel();
        refreshLayers();
    }

    /** The multi-select bar (MultiSelectFragment) and tools in the option sheet; taps then add to the selection. */
    public void enterMultiSelectMode() {
        if (findViewById(ViewIds.optionSheetHost) != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.optionSheetHost, MultiSelectFragment.newInstance(), MultiSelectFragment.TAG)
                    .commitNowAllowingStateLoss();
            optionPanelShowing = true;
            sheetController.showSheet();
        }
        if (logoEditorView != null) logoEditorView.setMultiSelectMode(true);
    }

    public void exitMultiSelectMode() {
        if (logoEditorView != null) logoEditorView.setMultiSelectMode(false);
        // The panel closes only if one shows.
        if (optionPanelShowing) closeOptionPanel();
    }

    /** Re-offers the tools for the current selection once a popup menu closes. */
    public static void loadQuickMenus2() {
        if (current != null) current.onSelectionChanged();
    }

    public void onCardWatermarkClosePublic() {
        if (currentPage != null) currentPage.updateWatermarkVisibility();
    }

    /** Saves the design and the undo history of the editor on screen when it stops. */
    public static void handleOnStop() {
        EditorActivity a = current;
        if (a == null) return;
        // Saved only after content has been loaded, so an editor stopped before its first page was
        // bound writes nothing.
        if (a.logoEditorView != null && a.contentLoaded) a.saveProjectNow();
        // The history is saved in every case.
        a.undoManager.saveHistoryAsync();
    }

    public void applyPickedColor(int color, boolean background) {
        if (background) {
            backgroundColor = color;
            backgroundImagePath = null;
            backgroundGradient = null;
            applyBackground();
        } else if (logoEditorView != null && logoEditorView.getSelectedText() != null) {
            logoEditorView.setTextColorOf(logoEditorView.getSelectedText(), color);
        }
    }

    // ── Adding content ────────────────────────────────────────────────────

    public void addNewText(String text) {
        if (logoEditorView == null) return;
        beginTransaction("Add text");
        // Default font, black.
        TextItem t = logoEditorView.addNewText(text, "default", Color.BLACK);
        logoEditorView.fitTextBoundsWithAlignment(t);
        commitTransaction();
    }

    public void addBitmapSticker(Bitmap bitmap, String path) {
        // A null bitmap adds nothing.
        if (logoEditorView == null || bitmap == null) return;
        beginTransaction("Add sticker");
        logoEditorView.addStickerBitmap(bitmap, path);
        commitTransaction();
    }

    /** Copies a picked image into the app's files off the main thread; runLoadImageFromUri (EditorBitmapTask) then places it. */
    public void addImageFromUri(Uri uri) {
        Bitmap bmp = null;
        // The file name is chosen up front. When reading fails, the posted task gets a null bitmap
        // and shows the error instead of placing anything.
        File f = new File(getFilesDir(), "picked_" + System.currentTimeMillis() + ".png");
        // The image is re-encoded as a full-quality PNG in the app's files.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bmp = BitmapFactory.decodeStream(in);
            if (bmp != null) {
                try (FileOutputStream out = new FileOutputStream(f)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (Exception e) {
            // Any read or write error ends as a null bitmap.
            bmp = null;
        }
        // Placing is posted to the main thread.
        mainHandler.post(new EditorBitmapTask(this, bmp, f.getPath(), 5));
    }

    public void deleteSelection() {
        // Nothing selected: no entry.
        if (logoEditorView == null || logoEditorView.getSelectedElement() == null) return;
        beginTransaction("Delete");
        logoEditorView.deleteSelected();
        commitTransaction();
    }

    public void duplicateSelection() {
        if (logoEditorView == null) return;
        beginTransaction("Duplicate");
        // Checked in the order text, sticker, frame; the first selected kind found is duplicated.
        if (logoEditorView.getSelectedText() != null) logoEditorView.duplicateText(logoEditorView.getSelectedText());
        else if (logoEditorView.getSelectedSticker() != null) logoEditorView.duplicateSticker(logoEditorView.getSelectedSticker());
        else if (logoEditorView.getSelectedFrame() != null) logoEditorView.duplicateFrame(logoEditorView.getSelectedFrame());
        commitTransaction();
    }

    /** Moves the selection one step up or down in z-order. */
    public void moveLayer(boolean up) {
        if (logoEditorView == null || logoEditorView.getSelectedElement() == null) return;
        StickerItem sel = logoEditorView.getSelectedElement();
        List<StickerItem> all = logoEditorView.getAllLayers();
        int i = all.indexOf(sel);
        // up swaps with the next layer in getAllLayers order, down with the previous one.
        int j = up ? i + 1 : i - 1;
        // At either end of the list nothing changes.
        if (i < 0 || j < 0 || j >= all.size()) return;
        beginTransaction("Layer order");
        StickerItem other = all.get(j);
        int z = sel.getZIndex();
        sel.setZIndex(other.getZIndex());
        // The two z-indices swap; when they are equal, the other element moves one step below (up)
        // or above (down). Both at 3, moving up, leaves the selection at 3 and the other at 2.
        other.setZIndex(z == other.getZIndex() ? z + (up ? -1 : 1) : z);
        commitTransaction();
    }

    public static Thread createThread(Runnable runnable) {
        return new Thread(runnable, "EditorActivity");
    }

    public static Thread createWorkerThread(Runnable runnable) {
        Thread t = new Thread(runnable, "EditorActivity-worker");
        // Daemon, so the thread does not keep the VM alive on its own.
        t.setDaemon(true);
        return t;
    }

    // ── Bridges: the listeners and tasks of this package call these ──────────

    /** The link style's image p1 (null when its download failed) as a link sticker for the link p2, labelled p3. */
    public static void addLinkStickerFromBitmap(EditorActivity a, Bitmap p1, String p2, String p3) {
        // A null image means the download failed.
        if (p1 != null) a.addLinkSticker(p1, p2, p3);
        else Toast.makeText(a, "Could not load the link image", Toast.LENGTH_SHORT).show();
    }

    /** On bgExecutor: downloads the style image p1, then addLinkStickerFromBitmap runs on the main thread. */
    public static void addLinkStickerWithStrings(EditorActivity a, String p1, String p2, String p3) {
        Bitmap image = null;
        // Any network or decode failure leaves image null, which the main-thread step reports.
        try (InputStream in = new java.net.URL(p1).openStream()) {
            image = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        // Placing is posted to the main thread.
        a.mainHandler.post(new EditorBitmapRunnable(a, image, p2, p3, 5));
    }

    public static void addNewTextWithString(EditorActivity a, String p1) {
        a.addNewText(p1);
    }

    public static void addStickerBitmap(EditorActivity a, EffectRenderer p1) {
        if (a.logoEditorView == null) return;
        a.beginTransaction("Add sticker");
        // Opens its own history entry.
        a.logoEditorView.addSticker(p1);
        a.commitTransaction();
    }

    public static void addStickerFileBitmap(Bitmap p0, EditorActivity a, String p2) {
        a.addBitmapSticker(p0, p2);
    }

    /** A picked photo for a frame: into its selected slot, else the frame's photo; with no frame, a sticker. */
    public static void addStickerFromBitmapWithCallbacks(EditorActivity a, Bitmap p1, String p2, FrameSlot p3, ImageLayer p4) {
        if (p3 != null) new EditorBitmapRunnable(a, p3, p1, p2, 4).run();
        else if (p4 != null) new BitmapSaveRunnable(a, p4, p1, p2, 1).run();
        else a.addBitmapSticker(p1, p2);
    }

    public static void addStickerWithPathInstant2(EditorActivity a, ImageLayer p1, Bitmap p2, String p3) {
        a.fillFrame(p1, p2);
    }

    public static void addStickerWithPathInstantDone(Bitmap p0, EditorActivity a, String p2) {
        a.addBitmapSticker(p0, p2);
    }

    public static void addSvgStickerFile(EditorActivity a, boolean p1, String p2, String p3) {
        a.addSvgSticker(p2);
    }

    public static void applyAdvancedTextFontAction(EditorActivity a, boolean p1) {
        if (p1) a.doActionFor(8, ComponentType.TEXT, null);
    }

    public static void applyAdvancedTextSizeAction(EditorActivity a, boolean p1) {
        if (p1) a.doActionFor(6, ComponentType.TEXT, null);
    }

    public static void applyBitmapEffect(EditorActivity a, Bitmap p1, String p2, EffectRenderer p3) {
        // ensureSticker puts the sticker back on the canvas if it was removed meanwhile, so the
        // result has a sticker to apply to.
        a.ensureSticker(p3);
        LogoEditorView.applyBitmapResult(a.logoEditorView, p3, p2, p1);
    }

    public static void applyBottomBarInsetsTo(View p0) {
        if (p0 != null) p0.requestLayout();
    }

    public static void applyFontSpans(EditorActivity a, Typeface p1, String p2, IntervalSet p3, DimensionHolder p4, int[] p5, TextItem p6) {
        // Only re-fits the text; the typeface and spans passed in are not applied here.
        if (a.logoEditorView != null) a.logoEditorView.fitTextBoundsWithAlignment(p6);
    }

    public static void applyFrameTexture(EditorActivity a, String p1, ImageLayer p2) {
        // A failed decode gives null, which fillFrame ignores.
        a.fillFrame(p2, BitmapFactory.decodeFile(p1));
    }

    public static void applyInitialCollageFrame(int p0, EditorActivity a, String p2) {
        a.applyCollage(p2);
    }

    public static void applyLayoutChange(EditorActivity a, View p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9) {
        a.refitCanvas();
    }

    /** The background picked on the create screens (g_2): p2 is its type, 1 colour, 2 gradient, 4 image. */
    public static void applyPendingCanvasBackground2(EditorActivity a, int p1, int p2, GradientSpec p3, String p4, boolean p5) {
        a.beginTransaction("Background");
        // Type 2 sets the gradient.
        if (p2 == 2) {
            a.setBackgroundGradient(p3);
        } else {
            // The colour is stored first, so the colour under an image is p1 as well.
            a.backgroundColor = p1;
            // Without an image, p1 goes through setBackgroundColorString as eight hex digits,
            // keeping its alpha.
            if (p4 != null) a.setBackgroundImage(p4);
            else a.setBackgroundColorString(String.format("#%08X", p1));
        }
        a.commitTransaction();
    }

    public static void applyScreenContent(int p0, int p1, boolean p2, LogoEditorView p3) {
        p3.setCanvasSize(p0, p1);
    }

    public static void applyStateJsonOnCanvas(EditorActivity a, String p1, ActivityLongActionRunnable p2, LogoEditorView p3, long p4) {
        // p3 is bound only while the state applies; p2 then runs with the original canvas bound
        // again.
        LogoEditorView keep = a.logoEditorView;
        a.logoEditorView = p3;
        a.applyStateJson(p1);
        a.logoEditorView = keep;
        if (p2 != null) p2.run();
    }

    public static void applyStateJsonToCanvas(EditorActivity a, long p1) {
        a.restorePage(p1);
    }

    public static void bindTemplateFonts(EditorActivity a, LogoEditorView p1) {
        a.refreshAllTextFonts();
    }

    public static void buildAddNewMenu(EditorActivity a) {
        a.showAddNewMenu();
    }

    public static void buildMainMenu(EditorActivity a) {
        a.showMainMenu();
    }

    public static void callDismissResourceDownloadProgress(EditorActivity a) {
        // Nulled, so the next download builds a new dialog.
        if (a.resourceProgress != null) a.resourceProgress.dismiss();
        a.resourceProgress = null;
    }

    public static void collectFrameSvg(SVG[] p0, SVG p1) {
        // One-element arrays let asynchronous callbacks hand their result to the frame's
        // ExportTask.
        p0[0] = p1;
    }

    public static void collectOverlaySvg(SVG[] p0, SVG p1) {
        p0[0] = p1;
    }

    public static void composeBitmapSticker(EditorActivity a, Bitmap p1, Bitmap p2, String p3) {
        // p2 is used when present, otherwise p1.
        a.addBitmapSticker(p2 != null ? p2 : p1, p3);
    }

    /** The export result screen on a PDF's page images. */
    public static void composePdfPreview(EditorActivity a, ArrayList p1, String p2) {
        a.openPreviewFromPages(p1, p2);
    }

    public static void createMainMenuItems(EditorActivity a) {
        a.showMainMenu();
    }

    public static void dispatchLayoutChange(EditorCallbackRunnable2 p0, View p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9) {
        if (p1 != null) p1.requestLayout();
    }

    public static void dispatchOpenPageManagerChoice(EditorActivity a, Runnable p1, DialogInterface p2, int p3) {
        // Only the positive button runs p1.
        if (p3 == DialogInterface.BUTTON_POSITIVE && p1 != null) p1.run();
        p2.dismiss();
    }

    public static void dispatchSetupLauncherResult(EditorActivity a, Boolean p1) {
        if (p1 != null && p1) a.refreshLayers();
    }

    public static void dispatchShowTextSpacingSection(EditorActivity a) {
        a.doActionFor(10, ComponentType.TEXT, null);
    }

    public static void ensureToolsPanelReadyThen(EditorActivity a, int p1, int[] p2, Runnable p3, int[] p4, Runnable[] p5) {
        a.zoomController.onFooterChanged();
        if (p3 != null) p3.run();
    }

    public static void enterMultiSelect(EditorActivity a, int p1) {
        a.enterMultiSelectMode();
        // The count is used as both selected and total.
        a.onSelectionCountChanged(p1, p1);
    }

    /** The canvas's multi-selection now holds p1 elements; a selection the canvas started (a band) opens the multi-select bar. */
    public static void enterMultiSelectModeAt(EditorActivity a, int p1) {
        // The bar is added only when the canvas is already in multi-select mode and no bar exists,
        // so repeated counts do not replace it.
        if (a.logoEditorView.isMultiSelectMode() && a.getSupportFragmentManager().findFragmentByTag(MultiSelectFragment.TAG) == null) a.enterMultiSelectMode();
        a.onSelectionCountChanged(p1, p1);
    }

    public static void fetchFrameFromServer(String p0, byte[][] p1, AtomicInteger p2, ExportTask p3) {
        a_fetch(p0, p1, p2, p3);
    }

    public static void fetchFrameFromServerAlt(String p0, byte[][] p1, AtomicInteger p2, ExportTask p3) {
        a_fetch(p0, p1, p2, p3);
    }

    public static void finishAddSvgSticker2(EditorActivity a, EffectRenderer p1, SVG p2) {
        a.ensureSticker(p1);
        LogoEditorView.applySvgLoad(a.logoEditorView, p1, p2);
    }

    public static void finishAddSvgStickerFromBitmap(Bitmap p0, EditorActivity a, String p2) {
        a.addBitmapSticker(p0, p2);
    }

    public static void finishAddSvgStickerWithBitmap(Bitmap p0, EditorActivity a, String p2) {
        a.addBitmapSticker(p0, p2);
    }

    public static void finishInitViews(EditorActivity a) {
        a.refitCanvas();
    }

    public static void forwardActiveCanvasWired(EditorActivity a, boolean p1) {
        if (a.logoEditorView != null) a.logoEditorView.setCropModeEnabled(p1);
    }

    public static void handleActivityLauncherResult(EditorActivity a, ActivityResult p1) {
        a.onContentResult(p1);
    }

    public static void handleGroupTap(EditorActivity a, String p1) {
        a.selectGroup(p1);
    }

    public static void handleLockedMoveAttempt(EditorActivity a) {
        Toast.makeText(a, "This element is locked", Toast.LENGTH_SHORT).show();
    }

    /**
     * p2[0] is the section index shared by all sections. It starts at -1 in triggerWalkthrough, so
     * the first call runs sections[0].
     */
    public static void invokeAdvanceToNextWalkthroughSection(EditorActivity a, Runnable p1, int[] p2, Runnable[] p3) {
        // The sections run in order; past the last one the walkthrough is over.
        if (++p2[0] < p3.length) p3[p2[0]].run();
        else a.walkthroughOverlay.dismiss(true);
    }

    public static void invokeApplyInitialEditableCollage(EditorActivity a, String p1) {
        a.applyCollage(p1);
    }

    public static void invokeConfigurationChanged(EditorActivity a) {
        a.refitCanvas();
    }

    public static void invokeCreateAddNewMenu(EditorActivity a) {
        a.showAddNewMenu();
    }

    public static void invokeCreateMainMenu(EditorActivity a) {
        a.showMainMenu();
    }

    public static void invokeDoActionFor(EditorActivity a) {
        a.doActionFor(a.pendingAction);
    }

    public static void invokeHandleMultiSelectAction(EditorActivity a) {
        a.exitMultiSelectMode();
    }

    public static void invokeInitViews(EditorActivity a, View p1) {
        a.toggleLock();
    }

    public static void invokeInitializeManagers(EditorActivity a) {
        a.refitCanvas();
    }

    public static void invokeKeepGridBarAboveBottomControls(View p0, View p1, View p2, int p3) {
        // Lifts p0 by p1's height, so it sits above p1.
        if (p0 != null && p1 != null) p0.setTranslationY(-p1.getHeight());
    }

    public static void invokeKeepLayerPanelAboveBottomControls(EditorActivity a, View p1) {
        a.refitCanvas();
    }

    public static void invokeOnPageFragmentReady(EditorActivity a, Bundle p1, long p2) {
        a.bindPageById(p2);
    }

    public static void invokeOpenPageManager(EditorActivity a, EditorCallbackRunnable2 p1, View p2) {
        a.openPageManagerPublic();
    }

    public static void invokeRemovePage(EditorActivity a, long p1) {
        a.removePage(p1);
    }

    public static void invokeRestoreFromViewModel(EditorActivity a) {
        a.loadContent();
    }

    public static void invokeRestoreFromViewModelState(EditorActivity a, LogoEditorState p1) {
        a.applyState(p1);
    }

    public static void invokeSelfRenderReadyOtherPages(EditorActivity a) {
        a.refreshLayers();
    }

    public static void invokeShowAdvancedText3DRotateActionSection(EditorActivity a) {
        a.doActionFor(15, ComponentType.TEXT, null);
    }

    public static void invokeShowFontDownloadFailureDialog(Object p0, Runnable p1, DialogInterface p2, int p3) {
        // p1 runs before the dialog closes.
        if (p1 != null) p1.run();
        p2.dismiss();
    }

    public static void invokeTryApplyInitialCollageFrame(int p0, EditorActivity a, String p2) {
        a.tryApplyInitialCollageFrame(p0, p2);
    }

    public static void invokeWatchStickerAddedDuringWalkthrough(EditorActivity a, long p1, int[] p2, Runnable[] p3) {
        // Stops once the walkthrough has ended.
        if (a.walkthroughOverlay.ended) return;
        // p2[0] is the sticker count when watching began; any increase moves the walkthrough on
        // through p3[0].
        if (a.logoEditorView.getAllStickers().size() > p2[0]) {
            p3[0].run();
            return;
        }
        // With the Graphics panel open the overlay steps aside, so that a sticker can be picked.
        if (a.contentTabIndex == 1 && a.walkthroughOverlay.active) a.walkthroughOverlay.dismiss(false);
        // Otherwise the watcher is posted again with a 250 ms delay and the time limit p1.
        a.previewPanel.post(new EditorTimedRunnable(a, p1, 250, new EditorLoadRunnable(a, p1, p2, p3), 0));
    }

    /** Runs a task posted for the editor, after delayMs when that is positive. */
    public static void runPostedTask(EditorActivity a, Runnable task, int delayMs) {
        // Nothing runs once the editor is finishing or destroyed.
        if (a.isFinishing() || a.isDestroyed() || task == null) return;
        if (delayMs > 0) a.getWindow().getDecorView().postDelayed(task, delayMs);
        else task.run();
    }

    public static void launchBackgroundFlow(EditorActivity a) {
        a.startBackgroundFlow();
    }

    public static void launchFrameFlow(EditorActivity a) {
        a.startFrameFlow();
    }

    public static void launchTextAddFlow(EditorActivity a) {
        a.openTextEditor(null);
    }

    public static void layoutTextItem(EditorActivity a, String p1, IntervalSet p2, DimensionHolder p3, int[] p4, TextItem p5) {
        if (a.logoEditorView != null) a.logoEditorView.fitTextBoundsWithAlignment(p5);
    }

    public static void loadFontAsync2(EditorActivity a, AtomicInteger p1, int p2, TextItem p3, IntervalSet p4) {
        // Each call counts one font; from the p2-th call on, every call re-fits all texts.
        if (p1.incrementAndGet() >= p2) a.refreshAllTextFonts();
    }

    /** One font of the font folder loaded off the main thread; EditorTypefaceRunnable counts it in on the main thread. */
    public static void loadFontsFromDirectoryAsync(EditorActivity a, String p1, AtomicInteger p2, int p3, Runnable p4) {
        File dir = com.bumptech.glide.d_2.a(a);
        String path = new File(dir, p1).getPath();
        // The typeface is loaded here on the worker; caching and counting happen on the main
        // thread.
        a.mainHandler.post(new EditorTypefaceRunnable(a, p1, FontAdapter.loadTypeface(a, path), path, dir.getPath(), p2, p3, p4, 0));
    }

    public static void loadFrameFromServerBitmaps(Bitmap[] p0, String p1, AtomicInteger p2, ExportTask p3, Bitmap p4) {
        // The bitmap is stored before the download is counted in.
        p0[0] = p4;
        onFrameDownloadDone(p2, p3);
    }

    public static void loadFrameTexture2(EditorActivity a, ImageLayer p1, Bitmap p2, String p3) {
        a.fillFrame(p1, p2);
    }

    public static void loadImageFromUri2(EditorActivity a, Uri p1) {
        a.addImageFromUri(p1);
    }

    public static void loadSavedEditorState2(EditorActivity a) {
        a.loadContent();
    }

    /** Every page of a PDF of all pages is exported: a worker composes them into one PDF (EditorMultiTaskRunnable 3). */
    public static void notifyAllPagesExported(EditorActivity a, ArrayList p1) {
        // A new PdfDocument per export; the page images, links and progress go with it.
        a.bgExecutor.execute(new EditorMultiTaskRunnable(a, new android.graphics.pdf.PdfDocument(), p1, a.pdfLinks, a.exportProgress, 3));
    }

    public static void notifyLayerPanelVisibilityChanged(EditorActivity a) {
        a.refitCanvas();
    }

    public static void onActivityLauncherResult(EditorActivity a, Uri p1) {
        // A cancelled pick (null uri) does nothing; decoding runs on bgExecutor.
        if (p1 != null) a.bgExecutor.execute(new EditorCallbackRunnable2(a, 13, p1));
    }

    public static void onAutoSaveRestoreChoice(EditorActivity a, DialogInterface p1, int p2) {
        // Only the positive button loads content.
        if (p2 == DialogInterface.BUTTON_POSITIVE) a.loadContent();
        p1.dismiss();
    }

    public static void onBackgroundFlowResult(EditorActivity a, boolean p1) {
        a.refreshLayers();
    }

    public static void onBrandLogoChooserClick(EditorActivity a, ArrayList p1, DialogInterface p2, int p3) {
        // Indexes outside the list are ignored.
        if (p3 >= 0 && p3 < p1.size()) a.insertBrandLogo(String.valueOf(p1.get(p3)));
        p2.dismiss();
    }

    public static void onCanvasReadyDeferred(EditorActivity a) {
        a.refitCanvas();
    }

    public static void onCanvasReadySecond(EditorActivity a) {
        a.refitCanvas();
    }

    public static void onCanvasReadyThird(EditorActivity a) {
        a.refitCanvas();
    }

    /** The QR code (or, with p1, barcode) dialog; its code comes back through invokeOpenCodeTool. */
    public static void onCodeToolOpened(EditorActivity a, boolean p1) {
        new app.qrcode.QrCodeDialog(a, p1, null, new EditorCallbackHolder(a, p1)).show();
    }

    public static void onContentTabEngaged2(EditorActivity a) {
        a.onContentTabEngaged(0);
    }

    public static void onControlsSectionResult(EditorActivity a, boolean p1) {
        // true commits the panel's entry, false cancels it.
        if (p1) a.commitTransaction(); else a.cancelTransaction();
        a.closeOptionPanel();
    }

    public static void onCopyClickedHandled(EditorActivity a) {
        a.duplicateSelection();
    }

    public static void onDropperStateChanged(EditorActivity a, boolean p1) {
        a.setDrawPanelOwnsBottom(p1);
    }

    public static void onFontControlsShown(EditorActivity a, boolean p1) {
        if (p1) a.doActionFor(8, ComponentType.TEXT, null);
    }

    public static void onFrameFlowShown(EditorActivity a, boolean p1) {
        a.refreshLayers();
    }

    /** The frame's image arrived; without it the frame fails at once (p5.selected) and is not placed. */
    public static void onFrameFromServerLoaded(EditorActivity a, ProgressDialog p1, Bitmap[] p2, AtomicInteger p3, String p4, ExportTask p5, Bitmap p6) {
        p2[0] = p6;
        if (p6 == null) {
            // The frame is marked failed before the download is counted in, so the last download
            // to end sees the mark.
            p5.selected[0] = true;
            p1.dismiss();
            app.svg.ToastUtils.showToast(a, "Failed to load frame", Toast.LENGTH_SHORT);
        }
        // Counted even on failure, so pending can still reach zero.
        onFrameDownloadDone(p3, p5);
    }

    /**
     * Every download of a picked frame has ended (ExportTask): the frame goes on the canvas with its mask and its slots,
     * each slot with its mask; then its files are stored (EditorBitmapSaveRunnable2) and the frame names them.
     */
    public static void onFrameFromServerWithSlots(EditorActivity a, AtomicInteger p1, int p2, boolean[] p3, ProgressDialog p4, Bitmap[] p5, boolean p6, Bitmap[] p7, byte[][] p8, byte[][] p9, String p10, String p11, int p12, int p13, SVG[] p14, SVG[] p15, boolean p16, ArrayList p17) {
        // The progress closes first, whether or not the frame is placed.
        p4.dismiss();
        // Returns when any download marked failure, the canvas is gone or the activity is
        // destroyed.
        if (p3[0] || a.logoEditorView == null || a.isDestroyed()) return;
        // The frame is 80% of the canvas width and its height keeps the ratio p13/p12: with p12
        // 850 and p13 680 on a 1080 canvas, w is 864 and h 691.2.
        float w = a.canvasWidth * 0.8f, h = w * p13 / Math.max(1, p12);
        a.beginTransaction("Frame");
        // Centred on the canvas.
        ImageLayer layer = new ImageLayer(a.logoEditorView.newElement("frame", (a.canvasWidth - w) / 2f, (a.canvasHeight - h) / 2f, w, h, 0f), p10, p10);
        layer.sourceBitmap = p5[0];
        layer.svg = p14[0];
        layer.textContent = p16 ? p10 : null;
        layer.setBitmap(p7[0]);
        layer.previewSvg = p15[0];
        layer.label = p11;
        layer.visible = true;
        for (Object o : p17) {
            SlotData sd = (SlotData) o;
            // Slot fractions become pixels inside the frame: x 0.1 of an 864 px wide frame is
            // 86.4.
            FrameSlot slot = new FrameSlot(sd.index, sd.x * w, sd.y * h, sd.width * w, sd.height * h, sd.mask);
            slot.name = sd.name;
            slot.label = sd.maskUrl;
            if (sd.maskSvg != null) slot.setSvg(sd.maskSvg);
            layer.addSlot(slot);
        }
        a.logoEditorView.addFrame(layer);
        a.commitTransaction();
        // The thumbnail is 200 px wide with its height by aspect, at least 1.
        Bitmap thumb = Bitmap.createScaledBitmap(p5[0], 200, Math.max(1, 200 * p5[0].getHeight() / p5[0].getWidth()), true);
        // The files are written on bgExecutor after the frame is already on the canvas.
        a.bgExecutor.execute(new EditorBitmapSaveRunnable2(a, p5[0], p10, p8[0], thumb, p9[0], new FrameSaveCallback() {
            @Override
            public void onFrameSaved(String framePath, String thumbPath, String maskPath, String data) {
                // A saved design opens the frame from its stored files.
                layer.name = framePath;
                if (maskPath != null) layer.label = maskPath;
            }

            @Override
            public void onFrameSaveFailed(Exception e) {
                // Not stored: the frame keeps naming its server files.
            }
        }));
    }

    public static void onGlobalSectionShown(EditorActivity a, boolean p1) {
        // Closes the panel only when hidden.
        if (!p1) a.closeOptionPanel();
    }

    public static void onIdlePanelAnimatorUpdate(EditorActivity a, ValueAnimator p1) {
        a.refitCanvas();
    }

    public static void onImageLoadedFromUri(EditorActivity a, Bitmap p1) {
        a.addBitmapSticker(p1, null);
    }

    public static void onImportOptionClick(EditorActivity a, ArrayList p1, DialogInterface p2, int p3) {
        // Option 1 goes to the background, any other to a sticker.
        a.imagePickTarget = p3 == 1 ? 1 : 0;
        a.imagePicker.launch("image/*");
        p2.dismiss();
    }

    public static void onImportOptionsCancel(EditorActivity a, DialogInterface p1) {
        a.refreshLayers();
    }

    public static void onImportOptionsDismissed(EditorActivity a, DialogInterface p1) {
        a.refreshLayers();
    }

    public static void onInitViewsAction(EditorActivity a, View p1) {
        a.enterMultiSelectMode();
    }

    public static void onInitViewsFirst(EditorActivity a, View p1) {
        a.onBackPressed();
    }

    public static void onInitViewsSecond(EditorActivity a, View p1) {
        a.duplicateSelection();
    }

    public static void onInitViewsTap(EditorActivity a, View p1) {
        if (a.logoEditorView != null) a.logoEditorView.select(null);
    }

    public static void onInitViewsThird(EditorActivity a, View p1) {
        a.deleteSelection();
    }

    public static void onLauncherResult(EditorActivity a, ActivityResult p1) {
        a.onContentResult(p1);
    }

    public static void onLayerPanelAction(EditorActivity a, View p1) {
        a.deleteSelection();
    }

    public static void onLayerPanelFirstAction(EditorActivity a, View p1) {
        a.moveLayer(true);
    }

    public static void onLayerPanelSecondAction(EditorActivity a, View p1) {
        a.moveLayer(false);
    }

    public static void onLayerPanelTap(EditorActivity a, View p1) {
        a.showLayerMenu(p1);
    }

    public static void onLayerPanelThirdAction(EditorActivity a, View p1) {
        a.duplicateSelection();
    }

    public static void onLayerPanelVisibilityChanged2(EditorActivity a) {
        a.refitCanvas();
    }

    public static void onMainMenuChoice(EditorActivity a, DialogInterface p1, int p2) {
        a.onMainMenuItem(p2);
        p1.dismiss();
    }

    public static void onMainMenuCreated(EditorActivity a) {
        a.refreshLayers();
    }

    public static void onOpenFileClick(EditorActivity a, File p1, DialogInterface p2, int p3) {
        a.viewFile(p1);
        p2.dismiss();
    }

    public static void onOptionDialogChoice(EditorActivity a, DialogInterface p1, int p2) {
        a.onAddNewItem(p2);
        p1.dismiss();
    }

    public static void onPageFragmentReadyAction(EditorActivity a) {
        if (a.currentPage != null) a.bindPage(a.currentPage);
    }

    public static void onPageManagerClick(EditorActivity a, EditorCallbackRunnable2 p1, View p2) {
        a.openPageManagerPublic();
    }

    public static void onPageManagerOpened(EditorActivity a, View p1) {
        a.openPageManagerPublic();
    }

    public static void onPageManagerRecyclerReady(EditorActivity a, RecyclerView p1) {
        p1.setAdapter(new PageGridAdapter(a));
    }

    public static void onPageManagerSecondAction(EditorActivity a, EditorCallbackRunnable2 p1, View p2) {
        a.addPage();
    }

    public static void onPageSwipe(EditorActivity a, View p1) {
        // Moves to the next page, wrapping from the last to the first: with 3 pages, item 2 goes
        // to 0. With one page nothing happens.
        if (a.editorPager != null && a.pageOrder.size() > 1) a.editorPager.setCurrentItem((a.editorPager.getCurrentItem() + 1) % a.pageOrder.size(), true);
    }

    public static void onRestoreStateComplete(EditorActivity a) {
        a.refitCanvas();
    }

    public static void onSecondLauncherResult(EditorActivity a, ActivityResult p1) {
        a.onContentResult(p1);
    }

    public static void onSetupListenerClick(EditorActivity a, View p1) {
        a.exitMultiSelectMode();
    }

    public static void onSetupListenerClick2(EditorActivity a, View p1) {
        a.closeOptionPanel();
    }

    public static void onSetupListenersDone(EditorActivity a) {
        a.exitMultiSelectMode();
    }

    public static void onSideLoadedIntoCanvas(EditorActivity a, long p1, LogoApiResponse p2) {
        a.refreshPageStripThumbsNow();
    }

    public static void onSimpleExportSuccessClick(EditorActivity a, File p1, DialogInterface p2, int p3) {
        a.viewFile(p1);
        p2.dismiss();
    }

    public static void onStickerAddSectionShown(EditorActivity a) {
        // The added sticker's tools; the last one asks to be opened, and the walkthrough waits for its panel.
        a.walkthroughOverlay.showSection(a.findViewById(ViewIds.sticker_selected), new int[][]{
                {ViewIds.ui_shape_pos, StringIds.walkthrough_editor_sticker_position_title, StringIds.walkthrough_editor_sticker_position_desc},
                {ViewIds.ui_shape_rotate, StringIds.walkthrough_editor_sticker_rotate_title, StringIds.walkthrough_editor_sticker_rotate_desc},
                {ViewIds.ui_shape_opacity, StringIds.walkthrough_editor_sticker_opacity_title, StringIds.walkthrough_editor_sticker_opacity_desc}});
        // The watcher gets a fresh flag and counter and, as its follow-up, the overlay's
        // onFinished.
        new EditorLayoutRunnable(a, SystemClock.uptimeMillis() + 120000, new boolean[1], new int[1], new Runnable[]{a.walkthroughOverlay.onFinished}).run();
    }

    public static void onTextControllerSectionReady(EditorActivity a) {
        a.onSelectionChanged();
    }

    public static void onTextControllerSectionShown(EditorActivity a) {
        a.onSelectionChanged();
    }

    public static void onTextSizeSectionShown(EditorActivity a, boolean p1) {
        if (p1) a.doActionFor(6, ComponentType.TEXT, null);
    }

    public static void onToolbarMenuClick(EditorActivity a, View p1) {
        a.openSaveSheet();
    }

    public static void onToolbarViewClick(EditorActivity a, View p1) {
        a.showMainMenu();
    }

    public static void onToolsPanelAnimated(EditorActivity a, ValueAnimator p1) {
        a.refitCanvas();
    }

    public static void openAdvancedText3DSection(EditorActivity a) {
        a.doActionFor(48, ComponentType.TEXT, null);
    }

    /** On bgExecutor: the code's image is written to p2, then openCodeToolWithBitmap adds it on the main thread. */
    public static void openCodeToolFromBitmap(Bitmap p0, EditorActivity a, String p2) {
        boolean saved = a.saveBitmapToPath(p0, p2);
        // The result is posted to the main thread.
        a.mainHandler.post(new EditorBitmapSaveRunnable(a, saved, p0, p2, 2));
    }

    /** The code's image, once saved (p1) to p3, as a sticker kept with the design. */
    public static void openCodeToolWithBitmap(EditorActivity a, boolean p1, Bitmap p2, String p3) {
        if (p1) a.addBitmapSticker(p2, p3);
        else Toast.makeText(a, "Could not save the code image", Toast.LENGTH_SHORT).show();
    }

    public static void openLanreZoPanelNow(EditorActivity a) {
        a.openLanreZoPanel();
    }

    public static void openStickerControllerSection(EditorActivity a) {
        a.doActionFor(36, ComponentType.STICKER, null);
    }

    public static void openTextColorControls(EditorActivity a) {
        a.doActionFor(4, ComponentType.TEXT, null);
    }

    public static void placeSelectionBar(EditorActivity a) {
        a.refitCanvas();
    }

    public static void prepareRenderedPageView(LogoEditorView p0) {
        p0.invalidate();
    }

    public static void processLauncherResult(EditorActivity a, ActivityResult p1) {
        a.onContentResult(p1);
    }

    public static void reRenderStickerFromFile2(EditorActivity a, EffectRenderer p1, SVG p2) {
        a.ensureSticker(p1);
        LogoEditorView.applySvgReload(a.logoEditorView, p1, p2);
    }

    public static void recaptureSnapshot(EditorActivity a) {
        a.refitCanvas();
    }

    public static void refitCanvas(EditorActivity a) {
        a.refitCanvas();
    }

    public static void refreshAllTextFonts(EditorActivity a) {
        a.refreshAllTextFonts();
    }

    public static void refreshPageStrip(EditorActivity a) {
        if (a.pageStrip != null) a.pageStrip.refreshPages();
    }

    public static void rerenderStickerBitmap(EditorActivity a, EffectRenderer p1, Bitmap p2) {
        a.ensureSticker(p1);
        LogoEditorView.applyBitmapReload(a.logoEditorView, p1, p2);
    }

    public static void restoreFromModel(EditorActivity a) {
        a.loadContent();
    }

    public static void restoreFromViewModel2(EditorActivity a, String p1) {
        a.applyStateJson(p1);
    }

    public static void restoreStickerFromState(EditorActivity a, LogoEditorState.StickerState p1) {
        a.restoreSticker(p1, null);
    }

    public static void restoreStickerState(EditorActivity a, LogoEditorState.StickerState p1) {
        a.restoreSticker(p1, null);
    }

    public static void retryFontDownloadDialog(EditorActivity a, Object p1, Runnable p2, DialogInterface p3, int p4) {
        p3.dismiss();
        // Retry is posted, so it runs after the dialog has closed.
        a.mainHandler.post(new EditorCallbackRunnable(a, p1, p2, 9));
    }

    public static void runAddNewMenuAction(EditorActivity a) {
        a.showAddNewMenu();
    }

    public static void runAddStickerWithPathInstant(EditorActivity a, FrameSlot p1, Bitmap p2, String p3) {
        a.fillSlot(a.logoEditorView.getSelectedFrame(), p1, p2, p3);
    }

    public static void runAdvancedTextControllerSection(EditorActivity a, boolean p1) {
        if (p1) a.doActionFor(36, ComponentType.TEXT, null);
    }

    public static void runApplyBrandToCurrentPage(EditorActivity a) {
        a.openLanreZoPanel();
    }

    public static void runAutoSaveFromUndoManager(EditorActivity a) {
        a.saveProjectNow();
    }

    public static void runAutoSaveRestore(EditorActivity a) {
        a.loadContent();
    }

    public static void runCanvasReadyAction(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runCreateMainMenu(EditorActivity a) {
        a.showMainMenu();
    }

    public static void runDeferredEditorAction(EditorActivity a) {
        a.runPending();
    }

    public static void runDeferredPageCapture(EditorActivity a, long p1) {
        a.resetPageStateCapture(p1);
    }

    public static void runDeferredPageSetup(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runDeferredRefresh(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runDeferredSvgUpdate(EditorActivity a, int p1, String p2, Runnable p3) {
        if (a.logoEditorView != null) a.logoEditorView.invalidate();
        if (p3 != null) p3.run();
    }

    public static void runDeferredTask(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runDelayedEditorAction(EditorActivity a) {
        a.runPending();
    }

    public static void runDoActionFor(EditorActivity a) {
        a.doActionFor(a.pendingAction);
    }

    public static void runDoActionForAction(EditorActivity a) {
        a.doActionFor(a.pendingAction);
    }

    public static void runEnsureProjectFontsReady(EditorActivity a, com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData p1, Runnable p2) {
        a.prepareProjectFonts(p1, p2);
    }

    public static void runFitContent(EditorActivity a) {
        a.refitCanvas();
    }

    /** One font file of a fetched page loaded off the main thread; EditorTypefaceRunnable counts it in on the main thread. */
    public static void runFontLoadTask(EditorActivity a, File p1, String p2, AtomicInteger p3, int p4, Runnable p5) {
        Typeface typeface = p1.isFile() ? FontAdapter.loadTypeface(a, p1.getPath()) : null;
        a.mainHandler.post(new EditorTypefaceRunnable(a, p2, typeface, p1.getPath(), p1, p3, p4, p5, 1));
    }

    public static void runFrameSectionSetup(EditorActivity a) {
        a.doActionFor(70, ComponentType.FRAME, null);
    }

    public static void runFrameTextureChanged(EditorActivity a, String p1) {
        new EditorCallbackRunnable(a, p1, a.logoEditorView != null ? a.logoEditorView.getSelectedFrame() : null, 11).run();
    }

    public static void runInitializeManagers(EditorActivity a, Boolean p1) {
        a.refitCanvas();
    }

    /** Bring to front (p1) or send to back: the selection's z-index. */
    public static void runLayerOrderClicked(EditorActivity a, boolean p1) {
        StickerItem moved = a.logoEditorView != null ? a.logoEditorView.getSelectedElement() : null;
        if (moved == null) return;
        a.beginTransaction("Layer order");
        // Z-indices stay at 0 or above: to the back lifts the others by one.
        for (StickerItem e : a.logoEditorView.getAllLayers()) if (!p1 && e != moved) e.setZIndex(e.getZIndex() + 1);
        // Example: layers at 0, 1 and 2, sending the one at 2 back, makes the others 1 and 2 and
        // the moved one 0.
        moved.setZIndex(p1 ? a.logoEditorView.getTopZIndex() : 0);
        a.commitTransaction();
    }

    public static void runLayerRestore(EditorActivity a, long p1) {
        a.restorePage(p1);
    }

    public static void runLayoutRefresh(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runLoadFallback(EditorActivity a) {
        a.loadContent();
    }

    /** A loaded font goes into the typeface cache under its name; the last of the p6 fonts runs p7. */
    public static void runLoadFontsFromDirectory(EditorActivity a, String p1, Typeface p2, String p3, String p4, AtomicInteger p5, int p6, Runnable p7) {
        // A null typeface is not cached but is still counted, so a failed font does not hold up
        // p7.
        if (p2 != null) FontAdapter.cacheTypeface(p1, p2);
        if (p5.incrementAndGet() >= p6 && p7 != null) p7.run();
    }

    public static void runLoadFontsFromResponse(EditorActivity a, String p1, Typeface p2, String p3, File p4, AtomicInteger p5, int p6, Runnable p7) {
        // The file's parent folder is handed on as the directory.
        runLoadFontsFromDirectory(a, p1, p2, p3, p4.getParent(), p5, p6, p7);
    }

    public static void runLoadFrameTexture(EditorActivity a) {
        a.pickNewTexture(true);
    }

    /** A picked image, copied to p2, as a sticker, the background, the selected frame's photo or the texture panel's texture. */
    public static void runLoadImageFromUri(Bitmap p0, EditorActivity a, String p2) {
        if (p0 == null) {
            Toast.makeText(a, "Could not load the image", Toast.LENGTH_SHORT).show();
        } else if (a.imagePickTarget == 1) {
            a.beginTransaction("Background");
            a.setBackgroundImage(p2);
            a.commitTransaction();
        } else if (a.imagePickTarget == 2) {
            ImageLayer frame = a.logoEditorView != null ? a.logoEditorView.getSelectedFrame() : null;
            // The slot renderer's selected slot is passed only when a frame is selected.
            new EditorMultiTaskRunnable(a, p0, p2, frame != null ? a.logoEditorView.slotRenderer.selectedSlot : null, frame).run();
        } else if (a.imagePickTarget == 3) {
            Fragment panel = a.getSupportFragmentManager().findFragmentById(ViewIds.optionSheetHost);
            image.ImageSource texture = new image.ImageSource();
            texture.type = 1;
            texture.path = p2;
            // If the open panel is not the texture menu, the picked image is dropped.
            if (panel instanceof com.talnedor.birthdayinvitation.editor.fragments.TextureMenuFragment) {
                ((com.talnedor.birthdayinvitation.editor.fragments.TextureMenuFragment) panel).onTextureSelected(texture, 0, null, false, false);
            }
        } else {
            a.addBitmapSticker(p0, p2);
        }
    }

    /** Parses the saved state off the main thread; EditorCallbackRunnable puts it on the canvas on the main thread. */
    public static void runLoadSavedEditorState(EditorActivity a, com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data) {
        LogoEditorState state = null;
        try {
            // A parse failure leaves state null, and applyState ignores null, so then only the
            // size and background are applied.
            state = LogoEditorState.fromJson(new JSONObject(data.editorStateJson));
        } catch (Exception ignored) {
        }
        // Applied on the main thread.
        a.mainHandler.post(new EditorCallbackRunnable(a, state, data, 8));
    }

    /** The project's canvas size and background, then its saved state; the launch placeholder goes. */
    public static void runLoadSavedEditorState(EditorActivity a, LogoEditorState p1, com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData p2) {
        // Without a canvas nothing is applied and the placeholder stays up.
        if (a.logoEditorView == null) return;
        if (p2.canvasWidth > 0 && p2.canvasHeight > 0) {
            a.canvasWidth = p2.canvasWidth;
            a.canvasHeight = p2.canvasHeight;
            a.logoEditorView.setCanvasSize(a.canvasWidth, a.canvasHeight);
        }
        // The project's colour and image go first; applyState then clears the canvas and may set
        // the background again from the saved state.
        if (p2.backgroundColorStr != null) a.setBackgroundColorString(p2.backgroundColorStr);
        if (p2.backgroundImage != null && new File(p2.backgroundImage).exists()) a.setBackgroundImage(p2.backgroundImage);
        a.applyState(p1);
        // The placeholder goes before the Open entry is recorded, and saves are allowed again.
        a.runDismissLaunchPlaceholder();
        a.beginTransaction("Open");
        a.commitTransaction();
    }

    public static void runLoadTemplateData(EditorActivity a) {
        a.loadContent();
    }

    public static void runLoadTemplateFromProjectData(EditorActivity a) {
        a.loadContent();
    }

    public static void runMultiSelectAction(EditorActivity a) {
        // Toggles the canvas's mode.
        if (a.logoEditorView != null) a.logoEditorView.setMultiSelectMode(!a.logoEditorView.isMultiSelectMode());
    }

    public static void runOnDestroy(EditorActivity a) {
        if (a.logoEditorView != null) LogoEditorView.releaseResources(a.logoEditorView);
    }

    public static void runOnPageFragmentReady(EditorActivity a, long p1) {
        a.bindPageById(p1);
    }

    public static void runPendingAction(EditorActivity a, Runnable p1) {
        if (p1 != null) p1.run();
    }

    public static void runPendingEditorAction(EditorActivity a) {
        a.runPending();
    }

    public static void runPostedEditorAction(EditorActivity a) {
        a.runPending();
    }

    public static void runPostedLayoutUpdate(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runPostedRefresh(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runQueuedEditorAction(EditorActivity a) {
        a.runPending();
    }

    public static void runRemoveFrameContentClicked(EditorActivity a) {
        a.clearFrameContent();
    }

    public static void runRenderPage(EditorActivity a) {
        a.refreshLayers();
    }

    public static void runRestoreInstanceState(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runRestoreSticker(EditorActivity a, Bitmap p1, LogoEditorState.StickerState p2) {
        a.restoreSticker(p2, p1);
    }

    public static void runSetupActivityLaunchers(EditorActivity a, ActivityResult p1) {
        a.onContentResult(p1);
    }

    public static void runSetupListeners(EditorActivity a) {
        a.onSelectionChanged();
    }

    public static void runSetupListeners(EditorActivity a, View p1) {
        a.onSelectionChanged();
    }

    public static void runSetupListeners2(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runSetupListenersCallback(EditorActivity a, EffectRenderer p1, Integer p2) {
        a.doActionFor(4, ComponentType.STICKER, null);
    }

    public static void runShowAdvancedFrameSection(EditorActivity a) {
        a.doActionFor(70, ComponentType.FRAME, null);
    }

    public static void runShowAdvancedStickerControllerSection(EditorActivity a) {
        a.doActionFor(36, ComponentType.STICKER, null);
    }

    public static void runShowAdvancedTextBackgroundActionSection(EditorActivity a) {
        a.doActionFor(7, ComponentType.TEXT, null);
    }

    public static void runShowAdvancedTextFontActionSection(EditorActivity a) {
        a.doActionFor(8, ComponentType.TEXT, null);
    }

    public static void runShowAdvancedTextStrokeActionSection(EditorActivity a) {
        a.doActionFor(11, ComponentType.TEXT, null);
    }

    public static void runShowAdvancedTextStyleActionSection(EditorActivity a) {
        a.doActionFor(18, ComponentType.TEXT, null);
    }

    public static void runShowBackgroundFlow(EditorActivity a) {
        a.startBackgroundFlow();
    }

    public static void runShowFontDialog(EditorActivity a, IntervalSet p1) {
        a.doActionFor(8, ComponentType.TEXT, null);
    }

    public static void runShowLinkDialogForSelection(EditorActivity a, StickerItem p1, String p2) {
        if (p1 != null) {
            a.beginTransaction("Link");
            p1.text = p2;
            a.commitTransaction();
        }
    }

    public static void runSilentSaveFinished(EditorActivity a) {
        a.updateUndoButtons();
    }

    public static void runStickerRefresh(EditorActivity a) {
        a.refitCanvas();
    }

    public static void runStickerSelectionFlowWithArray(EditorActivity a, Runnable p1, int[] p2, Runnable[] p3) {
        // "Add a sticker" on the Graphics tab; the walkthrough goes on (p1) once one is on the canvas, within two minutes.
        a.walkthroughOverlay.showSection(a.previewPanel.getRootView(), new int[][]{
                {ViewIds.stickerTabLayout, StringIds.walkthrough_editor_sticker_add_title, StringIds.walkthrough_editor_sticker_add_desc}});
        new EditorLoadRunnable(a, SystemClock.uptimeMillis() + 120000, new int[]{a.logoEditorView.getAllStickers().size()}, new Runnable[]{p1}).run();
    }

    public static void runTextAddFlow(EditorActivity a, boolean p1) {
        if (p1) a.addNewText("Your text");
    }

    public static void runTextSectionSetup(EditorActivity a, String p1) {
        a.doActionFor(8, ComponentType.TEXT, null);
    }

    public static void runTimedPageAction(EditorActivity a, long p1, int p2, Runnable p3) {
        // A walkthrough watcher looks again in p2 ms, until its time limit p1.
        if (SystemClock.uptimeMillis() < p1) a.previewPanel.postDelayed(p3, p2);
    }

    public static void runUndoRedoClick(EditorActivity a, View p1) {
        // Any view other than redo undoes.
        if (p1.getId() == ViewIds.btnRedo) a.redo(); else a.undo();
    }

    public static void saveBitmapSticker(Bitmap p0, EditorActivity a, String p2) {
        a.addBitmapSticker(p0, p2);
    }

    public static void scanProjectFontsReady(EditorActivity a, ArrayList p1) {
        a.refreshAllTextFonts();
    }

    public static void selfRenderPageFor(EditorActivity a, EditorPageFragment p1, long p2, LogoApiResponse p3) {
        a.renderPageIntoFragmentFromResponse(p1, p2, p3);
    }

    public static void setAdvancedTextColorControlsVisible(EditorActivity a, boolean p1) {
        if (p1) a.doActionFor(4, ComponentType.TEXT, null); else a.closeOptionPanel();
    }

    public static void showAddLinkStickerDialog(EditorActivity a) {
        a.showAddLinkSticker();
    }

    public static void showAddLinkStickerPanel(EditorActivity a) {
        a.runOnUiThread(() -> app.ui.UiUtils.showLinkPickerDialog(a, app.actions.AlertDialogs.loadLinkTypes(a), new EditorListenerHub(a, 1)));
    }

    public static void showInnerShadowSection(EditorActivity a) {
        a.doActionFor(13, ComponentType.TEXT, null);
    }

    public static void showTextAlignSection(EditorActivity a) {
        a.doActionFor(9, ComponentType.TEXT, null);
    }

    public static void showTextEmbossSection(EditorActivity a) {
        a.doActionFor(47, ComponentType.TEXT, null);
    }

    public static void showTextFontSection(EditorActivity a) {
        a.doActionFor(8, ComponentType.TEXT, null);
    }

    public static void showTextOptionThenControls(EditorActivity a, int p1, String p2, int[] p3, Runnable[] p4, Runnable p5) {
        a.doActionFor(p1, ComponentType.TEXT, null);
        if (p5 != null) p5.run();
    }

    public static void showTextPerspectiveSection(EditorActivity a) {
        a.doActionFor(92, ComponentType.TEXT, null);
    }

    public static void showTextReflectionSection(EditorActivity a) {
        a.doActionFor(17, ComponentType.TEXT, null);
    }

    public static void showTextShadow3DSection(EditorActivity a) {
        a.doActionFor(48, ComponentType.TEXT, null);
    }

    public static void showTextSizeSection(EditorActivity a) {
        a.doActionFor(6, ComponentType.TEXT, null);
    }

    public static void swapChromeForOrientation2(EditorActivity a) {
        a.refitCanvas();
    }

    public static void switchTabAfterLoad(EditorActivity a) {
        a.onSelectionChanged();
    }

    /** A layout pass of the preview panel (its size, a page or the canvas size changed): the page is fitted to it after the pass. */
    public static void trackCanvasFitTransform(EditorActivity a, View p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9) {
        p1.post(new TaskRunnable(a.zoomController, 0));
    }

    public static void triggerAutoSaveFromUndo(EditorActivity a) {
        a.saveProjectNow();
    }

    /** The first editor open of an install shows the guided tour of the editor's controls, once. */
    public static void triggerWalkthrough(EditorActivity a) {
        com.talnedor.birthdayinvitation.data.local.SessionManager sm = com.talnedor.birthdayinvitation.data.local.SessionManager.getInstance(a);
        // Shown once: the flag is stored before the tour shows, so it is not shown again even if
        // this open is left early.
        if (sm.getTinyDB().prefs.getBoolean("is_editor_walkthrough_shown", false)) return;
        sm.setPreferenceData("is_editor_walkthrough_shown", true);
        com.talnedor.birthdayinvitation.utils.WalkthroughOverlay overlay = a.walkthroughOverlay = new com.talnedor.birthdayinvitation.utils.WalkthroughOverlay(a);
        // After the tour of the controls: add a sticker, then its tools; each section moves on to the next.
        int[] section = {-1};
        // Two follow-up sections after the tour, run in turn through the shared index.
        Runnable[] sections = new Runnable[2];
        overlay.onFinished = new EditorSequenceRunnable(a, null, section, sections, 1);
        sections[0] = new EditorSequenceRunnable(a, overlay.onFinished, section, sections, 0);
        sections[1] = new EditorTaskRunnable(a, 8);
        int[][] steps = {
                {ViewIds.previewPanel, StringIds.walkthrough_editor_canvas_title, StringIds.walkthrough_editor_canvas_desc},
                {ViewIds.textTabLayout, StringIds.walkthrough_editor_text_tab_title, StringIds.walkthrough_editor_text_tab_desc},
                {ViewIds.stickerTabLayout, StringIds.walkthrough_editor_sticker_tab_title, StringIds.walkthrough_editor_sticker_tab_desc},
                {ViewIds.frameTabLayout, StringIds.walkthrough_editor_frame_tab_title, StringIds.walkthrough_editor_frame_tab_desc},
                {ViewIds.bgTabLayout, StringIds.walkthrough_editor_bg_tab_title, StringIds.walkthrough_editor_bg_tab_desc},
                {ViewIds.btnUndo, StringIds.walkthrough_editor_undo_title, StringIds.walkthrough_editor_undo_desc},
                {ViewIds.btnToggleLayers, StringIds.walkthrough_editor_layers_title, StringIds.walkthrough_editor_layers_desc},
                {ViewIds.btnSave, StringIds.walkthrough_editor_save_title, StringIds.walkthrough_editor_save_desc},
                {ViewIds.btn_back, StringIds.walkthrough_editor_back_title, StringIds.walkthrough_editor_back_desc}};
        // The tour starts once the first page is drawn, within five seconds.
        a.previewPanel.post(new EditorTimedRunnable(a, SystemClock.uptimeMillis() + 5000, 0, () -> overlay.showSection(a.previewPanel.getRootView(), steps), 1));
    }

    public static void tryApplyInitialCollageFrame2(int p0, EditorActivity a, String p2) {
        a.applyCollage(p2);
    }

    public static void unlockOrientationAfterLoad2(EditorActivity a) {
        a.refitCanvas();
    }

    public static void updateResourceDownloadProgressBar(EditorActivity a, int p1, int p2) {
        a.showResourceProgress(p1, p2);
    }

    public static void updateTextItem(EditorActivity a, String p1, String p2, String p3, String p4, TextItem p5) {
        if (p1 != null) p5.text = p1;
        if (p2 != null) p5.fontName = p2;
        if (a.logoEditorView != null) a.logoEditorView.fitTextBoundsWithAlignment(p5);
    }

    public static void waitForPageRendered2(EditorActivity a, long p1, int p2, Runnable p3) {
        // Runs p3 once page p2 is laid out; gives up at the time limit p1.
        EditorPageFragment page = a.pageFragments.get(a.pageOrder.get(p2));
        // A page counts as laid out once its canvas has a non-zero width; it is checked again
        // every 100 ms.
        if (page != null && page.logoEditorView != null && page.logoEditorView.getWidth() > 0) p3.run();
        else if (SystemClock.uptimeMillis() < p1) a.previewPanel.postDelayed(new EditorTimedRunnable(a, p1, p2, p3, 1), 100);
    }

    public static void watchOptionFragmentDismissal2(EditorActivity a, long p1, boolean[] p2, int[] p3, Runnable[] p4) {
        // Once an option panel is open the overlay points at its Done button; the panel closed moves on.
        if (a.walkthroughOverlay.ended) return;
        // p2[0] records that the panel was seen open, so closing it counts only after it opened.
        if (a.optionPanelShowing && !p2[0]) {
            p2[0] = true;
            a.walkthroughOverlay.showSection(a.findViewById(ViewIds.optionSheetHost), new int[][]{
                    {ViewIds.btn_action_done, StringIds.walkthrough_editor_action_done_title, StringIds.walkthrough_editor_action_done_desc}});
        } else if (p2[0] && !a.optionPanelShowing) {
            p4[0].run();
            return;
        }
        // Checked again every 250 ms until the limit p1.
        a.previewPanel.post(new EditorTimedRunnable(a, p1, 250, new EditorLayoutRunnable(a, p1, p2, p3, p4), 0));
    }

    public static void wireCanvasForSticker(EditorActivity a, EffectRenderer p1, Integer p2) {
        a.doActionFor(4, ComponentType.STICKER, null);
    }

    /** A slot's mask is downloaded (SlotBitmapCallback), and read as an SVG when it is one (EditorCallbackAdapter). */
    public static void runLoadFrameFromServer(String p0, SlotData p1, AtomicInteger p2, ExportTask p3) {
        app.svg.SvgUtils.fetchSvgAsync(p0, new EditorCallbackAdapter(p1));
        // The mask is decoded at the slot's pixel size: a 0.5-wide slot in an 850 px wide frame
        // gives 425, never below 1.
        app.svg.SvgUtils.loadBitmapAsync(p0, Math.max(1, (int) (p1.width * p3.width)), Math.max(1, (int) (p1.height * p3.height)),
                new SlotBitmapCallback(p3.activity, p1, p2, p3, 0));
    }

    public static void onFrameMaskLoaded(EditorActivity a, SlotData p1, AtomicInteger p2, ExportTask p3, Bitmap p4) {
        p1.mask = p4;
        onFrameDownloadDone(p2, p3);
    }

    public static void applySlotMaskSvg(SlotData p0, SVG p1) {
        p0.maskSvg = p1;
    }

    /** Keeps the page manager's view clear of the system bars. */
    public static androidx.core.view.WindowInsetsCompat applyPageManagerInsets(EditorSlotHolder p0, View p1, androidx.core.view.WindowInsetsCompat p2) {
        androidx.core.graphics.Insets bars = p2.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
        // Pads the view by the system bars.
        p1.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return p2;
    }

    public static void invokeSaveFrameToLocal(FrameSaveCallback p0, String p1, String p2, String p3, String p4) {
        p0.onFrameSaved(p1, p2, p3, p4);
    }

    public static void reportFrameSaveError(FrameSaveCallback p0, Exception p1) {
        p0.onFrameSaveFailed(p1);
    }

    public static void saveFrameToLocalFiles(EditorActivity a, Bitmap p1, String p2, byte[] p3, Bitmap p4, byte[] p5, FrameSaveCallback p6) {
        a.saveFrameFiles(p1, p2, p3, p4, p5, p6);
    }

    public static void journalEditCommit(EditorActivity a, String p1, LogoEditorState p2) {
        a.undoManager.saveHistoryAsync();
    }

    public static void runOpenDefaultControllerForSelection(EditorActivity a, ComponentType p1) {
        // TEXT maps to code 8, BG to 7, every other type to 36.
        a.doActionFor(p1 == ComponentType.TEXT ? 8 : p1 == ComponentType.BG ? 7 : 36, p1, null);
    }

    // ── Helpers the bridges share ─────────────────────────────────────────

    /** The editor on screen, for the few statics that have no activity at hand. */
    public static EditorActivity current;

    public static void loadQuickMenusStatic() {
        loadQuickMenus2();
    }

    public static void invokeSheetTabRow(EditorActivity a, EditorTab tab) {
        // A null tab does nothing.
        if (tab != null) a.doActionFor(tab.id, a.currentSelectedType, null);
    }

    /** Hides or shows everything but the canvas. */
    public void toggleFullscreen() {
        View controls = findViewById(ViewIds.container_controls);
        View top = findViewById(ViewIds.top_Bar_main);
        // Follows the controls: if they show, both hide; otherwise both show.
        int vis = controls != null && controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        if (controls != null) controls.setVisibility(vis);
        if (top != null) top.setVisibility(vis);
        // Refits after the controls change.
        refitCanvas();
    }

    public void refitCanvas() {
        if (zoomController != null) zoomController.onFooterChanged();
        if (logoEditorView != null) logoEditorView.invalidate();
    }

    public void runPending() {
        Runnable r = pendingRunnable;
        // Cleared before running.
        pendingRunnable = null;
        if (r != null) r.run();
    }

    public void refreshAllTextFonts() {
        if (logoEditorView == null) return;
        // Re-fits each text to its font.
        for (TextItem t : logoEditorView.getAllTexts()) logoEditorView.fitTextBoundsWithAlignment(t);
        logoEditorView.invalidate();
    }

    public void showResourceProgress(int done, int total) {
        if (resourceProgress == null) {
            resourceProgress = new ProgressDialog(this);
            resourceProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            resourceProgress.setMessage("Downloading resources…");
            resourceProgress.setCancelable(false);
            resourceProgress.show();
        }
        // The maximum is at least 1, so a total of 0 still makes a valid bar.
        resourceProgress.setMax(Math.max(1, total));
        resourceProgress.setProgress(done);
    }

    public void startBackgroundFlow() {
        contentTarget = 0;
        contentLauncher.launch(new Intent(this, com.talnedor.birthdayinvitation.background.BackgroundActivityPortrait.class));
    }

    public void startFrameFlow() {
        contentTarget = 1;
        contentLauncher.launch(new Intent(this, com.talnedor.birthdayinvitation.frames.FrameActivityPortrait.class));
    }

    /** A background picked in BackgroundActivityPortrait, or a frame from FrameActivityPortrait. */
    public void onContentResult(ActivityResult result) {
        // A cancelled or empty result changes nothing.
        if (result == null || result.getResultCode() != RESULT_OK || result.getData() == null) return;
        Intent data = result.getData();
        String img = data.getStringExtra("img_path");
        String color = data.getStringExtra("bg_color");
        String frame = data.getStringExtra("frame_image_url");
        // The target set before launch decides how the extras are read; targets 3 and 2 return
        // early.
        if (contentTarget == 3) {
            // The SVG editor saved the sticker's file in place: the sticker is drawn again from it.
            EffectRenderer s = logoEditorView != null ? logoEditorView.getSelectedSticker() : null;
            if (s != null) app.svg.SvgUtils.extractColorsAsync(data.getStringExtra("svg_path"), null, new EditorImageCallback(this, s, 1));
            return;
        }
        if (contentTarget == 2) {
            // A catalog sticker comes as its image URL: loaded, stored under imported_images, then added.
            if (img != null && img.startsWith("http")) {
                // A single-step progress shows while the image downloads.
                showResourceProgress(0, 1);
                com.bumptech.glide.Glide.with(this).asBitmap().load(img).into(new EditorBitmapExportTask(this));
                return;
            }
            if (img == null || !new File(img).exists()) return;
            // Local files ending in .svg become vector stickers; other files are decoded to a
            // bitmap.
            if (img.toLowerCase(java.util.Locale.ROOT).endsWith(".svg")) addSvgSticker(img);
            else new EditorBitmapTask(this, BitmapFactory.decodeFile(img), img, 4).run();
            return;
        }
        // A remote frame URL is checked before the background extras, so a result carrying both
        // only places the frame.
        if (frame != null && frame.startsWith("http")) {
            // A catalog frame comes as its image URL, with its mask and a collage's slots; it is placed once loaded.
            fetchFrame(data, frame);
            return;
        }
        beginTransaction("Content");
        // An existing image file wins over a colour.
        if (img != null && new File(img).exists()) setBackgroundImage(img);
        else if (color != null) setBackgroundColorString(color);
        if (frame != null) {
            Bitmap bmp = BitmapFactory.decodeFile(frame);
            if (bmp != null) addFrameBitmap(bmp, frame);
        }
        commitTransaction();
    }

    /**
     * Downloads a picked frame: its image (ExportCallback) and file (ExtractRunnable), its mask's image
     * (SlotBitmapCallback) and file, each slot's mask (EditorBitmapRunnable), SVGs read as such (SvgCallback). The last
     * download to end runs the ExportTask, which places the frame.
     */
    public void fetchFrame(Intent data, String frame) {
        String mask = data.getStringExtra("mask_image_url");
        boolean hasMask = mask != null && mask.startsWith("http");
        // Defaults 850×680 when the frame size is missing.
        int w = data.getIntExtra("frame_width", 850), h = data.getIntExtra("frame_height", 680);
        ArrayList<SlotData> slots = new ArrayList<>();
        // pending counts the downloads that report back: the frame's image and file (2), two more
        // with a mask, plus one per remote slot mask. A masked frame with three remote slot masks
        // counts 7.
        int count = hasMask ? 4 : 2;
        try {
            // A missing slots_json reads as an empty list; a malformed one keeps the slots parsed
            // before the error.
            org.json.JSONArray arr = new org.json.JSONArray(data.getStringExtra("slots_json") != null ? data.getStringExtra("slots_json") : "[]");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                SlotData sd = new SlotData(o.optInt("id", i + 1), o.optString("mask_image"));
                sd.name = o.optString("name");
                sd.x = (float) o.optDouble("x");
                sd.y = (float) o.optDouble("y");
                sd.width = (float) o.optDouble("width");
                sd.height = (float) o.optDouble("height");
                slots.add(sd);
                if (sd.maskUrl.startsWith("http")) count++;
            }
        } catch (org.json.JSONException ignored) {
        }
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading frame…");
        dialog.setCancelable(false);
        dialog.show();
        AtomicInteger pending = new AtomicInteger(count);
        Bitmap[] bitmaps = new Bitmap[1], maskBitmaps = new Bitmap[1];
        byte[][] frameBytes = new byte[1][], maskBytes = new byte[1][];
        SVG[] svgs = new SVG[1], maskSvgs = new SVG[1];
        ExportTask task = new ExportTask(this, pending, data.getIntExtra("frame_id", 0), new boolean[1], dialog, bitmaps,
                data.getBooleanExtra("is_collage", false), maskBitmaps, frameBytes, maskBytes, frame, hasMask ? mask : null, w, h,
                svgs, maskSvgs, app.svg.SvgUtils.isSvgUrl(frame), slots);
        // SVG reads run beside the bitmap downloads and are not counted in pending.
        app.svg.SvgUtils.fetchSvgAsync(frame, new SvgCallback(svgs, 0));
        app.svg.SvgUtils.loadBitmapAsync(frame, w, h, new ExportCallback(this, dialog, bitmaps, pending, frame, task));
        bgExecutor.execute(new ExtractRunnable(frame, frameBytes, pending, task, 0));
        if (hasMask) {
            app.svg.SvgUtils.fetchSvgAsync(mask, new SvgCallback(maskSvgs, 1));
            app.svg.SvgUtils.loadBitmapAsync(mask, w, h, new SlotBitmapCallback(maskBitmaps, mask, pending, task, 1));
            bgExecutor.execute(new ExtractRunnable(mask, maskBytes, pending, task, 1));
        }
        // Each remote slot mask starts its download.
        for (SlotData sd : slots) if (sd.maskUrl.startsWith("http")) new EditorBitmapRunnable(sd, pending, sd.maskUrl, task, 0).run();
    }

    // ── Catalog sticker images (EditorBitmapExportTask) ──────────────────────

    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * A single worker thread: fonts, picked images, frame files, saved-state parsing and PDF
     * composition run one after another.
     */
    public final java.util.concurrent.ExecutorService bgExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
    public app.svg.ImageLoader imageLoadHelper;

    public void hideStickerLoading() {
        callDismissResourceDownloadProgress(this);
    }

    /** Drops the photo-slot highlight a failed sticker load was meant for. */
    public void clearSelectedSlot() {
        if (logoEditorView == null) return;
        // Clears the slot highlight.
        logoEditorView.slotRenderer.selectedSlot = null;
        logoEditorView.invalidate();
    }

    public boolean saveBitmapToPath(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Returns compress's result, so a failed encode also reads as false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    public void insertStickerBitmap(Bitmap bitmap, String path) {
        // The progress dialog closes before the sticker is added.
        hideStickerLoading();
        addBitmapSticker(bitmap, path);
    }

    public void addLinkSticker(Bitmap bitmap, String url, String label) {
        if (logoEditorView == null || bitmap == null) return;
        beginTransaction("Link");
        EffectRenderer s = logoEditorView.addStickerBitmap(bitmap, null);
        // The link goes into the element's text field and the label into its caption.
        s.owner.text = url;
        s.owner.caption = label;
        commitTransaction();
    }

    public void addSvgSticker(String path) {
        if (logoEditorView == null || path == null) return;
        try (InputStream in = new java.io.FileInputStream(path)) {
            SVG svg = SVG.getFromInputStream(in);
            float w = canvasWidth * 0.4f;
            // 40% of the canvas width, with the height from the SVG's aspect (square when it has
            // none): 432 wide on a 1080 canvas, 216 high for aspect 2.
            float h = svg.getDocumentAspectRatio() > 0 ? w / svg.getDocumentAspectRatio() : w;
            beginTransaction("Add sticker");
            // Added without a bitmap; the SVG is applied on the next line.
            EffectRenderer s = logoEditorView.addStickerBitmapAt(null, path, (canvasWidth - w) / 2f, (canvasHeight - h) / 2f, w, h);
            LogoEditorView.applySvgLoad(logoEditorView, s, svg);
            commitTransaction();
        } catch (Exception e) {
            Toast.makeText(this, "Could not load the sticker", Toast.LENGTH_SHORT).show();
        }
    }

    public void ensureSticker(EffectRenderer s) {
        // Adds only a sticker the canvas does not hold.
        if (logoEditorView != null && s != null && !logoEditorView.stickers.contains(s)) logoEditorView.addSticker(s);
    }

    /** A sticker rebuilt from its saved state; its image comes from the bitmap or its file. */
    public EffectRenderer restoreSticker(LogoEditorState.StickerState st, Bitmap bitmap) {
        if (logoEditorView == null || st == null) return null;
        EffectRenderer s = StickerStateUtils.createStickerItem(st);
        applyStateToSticker(s, st);
        // Added before its image exists.
        logoEditorView.stickers.add(s);
        String path = st.imageUrl;
        if (bitmap != null) {
            // A given bitmap is used at once; otherwise the image comes from imageUrl.
            s.setSourceBitmap(true, bitmap);
        } else if (path != null && path.toLowerCase().endsWith(".svg")) {
            try (InputStream in = new java.io.FileInputStream(path)) {
                LogoEditorView.applySvgLoad(logoEditorView, s, SVG.getFromInputStream(in));
            } catch (Exception e) {
                logoEditorView.stickers.remove(s);
                return null;
            }
        } else if (path != null) {
            // The image comes through EditorStickerRestoreTask, which drops the sticker if it fails.
            pendingStickerLoads.incrementAndGet();
            imageLoadHelper.load(path, new EditorStickerRestoreTask(this, st));
        }
        // Registered under its path, so the canvas can find the sticker by its image path.
        if (path != null) logoEditorView.stickerRefs.put(path, s);
        logoEditorView.invalidate();
        return s;
    }

    public final AtomicInteger pendingStickerLoads = new AtomicInteger();

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    public void applyStateToSticker(EffectRenderer s, LogoEditorState.StickerState st) {
        StickerStateUtils.applyStickerState(s, st);
        s.owner.visible = st.visible;
        s.owner.groupId = st.groupId;
        // linkUrl is kept in the element's text field, as addLinkSticker does.
        s.owner.text = st.linkUrl;
    }

    /**
     * A saved frame: its image (EditorImageLoadCallback; the frame goes if it fails), then its
     * content (EditorStickerTask) or the images of its slots (EditorSlotStickerTask).
     */
    public void restoreFrame(LogoEditorState.FrameState fs) {
        StickerItem el = new StickerItem(fs.id, fs.x, fs.y, fs.width, fs.height, fs.rotation, fs.order, fs.locked, "frame");
        el.visible = fs.visible;
        ImageLayer layer = new ImageLayer(el, fs.frameImageUrl, fs.frameType);
        layer.label = fs.maskImageUrl;
        layer.alpha = fs.alpha;
        layer.visible = true;
        // The view is held so that callbacks arriving after a page switch still act on this
        // frame's canvas.
        LogoEditorView view = logoEditorView;
        // The frame is added before its image loads and removed again if that load fails.
        view.frames.add(layer);
        imageLoadHelper.load(fs.frameImageUrl, new EditorImageLoadCallback(this, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, String path) {
                layer.sourceBitmap = bitmap;
                view.invalidate();
            }

            @Override
            public void onError(Exception e) {
                view.frames.remove(layer);
                view.invalidate();
            }
        }));
        // The frame's mask, from where it was stored.
        imageLoadHelper.load(fs.maskImageUrl, new EditorImageLoadCallback(this, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, String path) {
                layer.setBitmap(bitmap);
                view.invalidate();
            }

            @Override
            public void onError(Exception e) {
                // A frame without a mask.
            }
        }));
        if (fs.content != null && fs.content.imageUrl != null) {
            pendingStickerLoads.incrementAndGet();
            imageLoadHelper.load(fs.content.imageUrl, new EditorStickerTask(this, layer, fs.content));
        }
        for (LogoEditorState.SlotState ss : fs.slots) {
            // The slot starts without a mask; its SVG and bitmap arrive later.
            FrameSlot slot = new FrameSlot(ss.id, ss.x, ss.y, ss.width, ss.height, null);
            slot.name = ss.name;
            slot.label = ss.maskImageUrl;
            layer.addSlot(slot);
            // Each slot's mask, downloaded and read as an SVG when it is one, as when the frame was picked.
            app.svg.SvgUtils.fetchSvgAsync(ss.maskImageUrl, slot::setSvg);
            app.svg.SvgUtils.loadBitmapAsync(ss.maskImageUrl, Math.max(1, (int) ss.width), Math.max(1, (int) ss.height), bitmap -> {
                slot.fallbackBitmap = bitmap;
                view.invalidate();
            });
            if (ss.content == null || ss.content.imageUrl == null) continue;
            pendingStickerLoads.incrementAndGet();
            imageLoadHelper.load(ss.content.imageUrl, new EditorSlotStickerTask(this, ss.content, layer, slot));
        }
    }

    /** The photo in a frame: the frame's sticker, filling the frame's photo area under the frame. */
    public void fillFrame(ImageLayer frame, Bitmap bitmap) {
        if (frame == null || bitmap == null || logoEditorView == null) return;
        beginTransaction("Frame image");
        // A 1×1 element at 0,0, which fitStickerToBounds then sizes to the frame's area.
        frame.sticker = new EffectRenderer(logoEditorView.newElement("sticker", 0f, 0f, 1f, 1f, 0f), null);
        frame.sticker.setSourceBitmap(true, bitmap);
        frame.fitStickerToBounds();
        logoEditorView.invalidate();
        commitTransaction();
    }

    /** A photo slot filled with an image, as the slot's sticker over the slot bounds (the frame's own, placed on the canvas). */
    public void fillSlot(ImageLayer frame, FrameSlot slot, Bitmap bitmap, String path) {
        if (slot == null || bitmap == null || logoEditorView == null) return;
        RectF b = slot.getBounds();
        // Slot bounds are relative to the frame, so they are offset by its position: a slot at
        // 50,50 in a frame at 100,200 lands at 150,250.
        b.offset(frame.transform.getX(), frame.transform.getY());
        beginTransaction("Slot image");
        EffectRenderer s = new EffectRenderer(logoEditorView.newElement("sticker", b.left, b.top, b.width(), b.height(), 0f), path);
        s.setSourceBitmap(true, bitmap);
        slot.sticker = s;
        logoEditorView.invalidate();
        commitTransaction();
    }

    public void clearFrameContent() {
        ImageLayer f = logoEditorView != null ? logoEditorView.getSelectedFrame() : null;
        if (f == null) return;
        beginTransaction("Remove frame image");
        // The frame photo and every slot photo are cleared.
        f.sticker = null;
        for (FrameSlot slot : f.slots) slot.sticker = null;
        logoEditorView.invalidate();
        commitTransaction();
    }

    /** A frame image as a frame layer covering the middle of the canvas. */
    public void addFrameBitmap(Bitmap bitmap, String name) {
        if (logoEditorView == null || bitmap == null) return;
        float w = canvasWidth * 0.8f;
        // 80% of the canvas width, with the height keeping the bitmap's ratio: a 1000×500 frame on
        // a 1080 canvas gives 864×432.
        float h = w * bitmap.getHeight() / Math.max(1, bitmap.getWidth());
        StickerItem el = logoEditorView.newElement("frame", (canvasWidth - w) / 2f, (canvasHeight - h) / 2f, w, h, 0f);
        ImageLayer layer = new ImageLayer(el, name, name);
        layer.sourceBitmap = bitmap;
        layer.visible = true;
        // No history entry here; callers record it.
        logoEditorView.addFrame(layer);
    }

    /** Writes a downloaded frame, its thumbnail and mask next to each other in the files folder. */
    public void saveFrameFiles(Bitmap frame, String name, byte[] frameBytes, Bitmap thumb, byte[] maskBytes, FrameSaveCallback cb) {
        try {
            File dir = new File(getFilesDir(), "frames");
            dir.mkdirs();
            // The base is the file name without its last extension ("gold.png" gives "gold");
            // without a name a timestamp is used.
            String base = name != null ? new File(name).getName().replaceAll("\\.[^.]*$", "") : "frame_" + System.currentTimeMillis();
            File f = new File(dir, base + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Downloaded bytes are written as they came; the bitmap is encoded as PNG only
                // when no bytes exist.
                if (frameBytes != null) out.write(frameBytes);
                else if (frame != null) frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            File t = new File(dir, base + "_thumb.png");
            if (thumb != null) {
                try (FileOutputStream out = new FileOutputStream(t)) {
                    thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
                }
            }
            File m = new File(dir, base + "_mask.png");
            if (maskBytes != null) {
                try (FileOutputStream out = new FileOutputStream(m)) {
                    out.write(maskBytes);
                }
            }
            // Posted to the main thread; the thumbnail and mask paths are null when those files
            // were not written.
            mainHandler.post(new EditorMultiTaskRunnable(cb, f.getPath(), thumb != null ? t.getPath() : null, maskBytes != null ? m.getPath() : null, base, 0));
        } catch (Exception e) {
            // Errors are posted to the main thread too.
            mainHandler.post(new EditorCallbackRunnable2(cb, 0, e));
        }
    }

    /** Downloads one file of a frame into out[0] (left empty when it fails), on the calling thread. */
    public static void a_fetch(String url, byte[][] out, AtomicInteger pending, ExportTask task) {
        try (InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            // Left empty when the download fails.
            out[0] = buf.toByteArray();
        } catch (Exception ignored) {
        }
        // Counted in even on failure, so the last download always runs the task.
        onFrameDownloadDone(pending, task);
    }

    /** One download of a picked frame ended; the last one runs its ExportTask on the main thread. */
    public static void onFrameDownloadDone(AtomicInteger pending, ExportTask task) {
        // Only the call that brings the count to exactly zero posts the task.
        if (pending.decrementAndGet() == 0) task.activity.mainHandler.post(task);
    }

    /** A template response drawn on a page: canvas size, background, texts and stickers. */
    public void loadResponse(LogoEditorView view, LogoApiResponse r) {
        if (r == null || view == null) return;
        // The canvas size goes onto the given view only; the editor's canvasWidth and canvasHeight
        // stay.
        if (r.getCanvasWidth() > 0 && r.getCanvasHeight() > 0) view.setCanvasSize(r.getCanvasWidth(), r.getCanvasHeight());
        // The background goes to the editor-wide fields, which is why callers save and restore
        // them.
        if (r.getBackgroundColor() != null && !r.getBackgroundColor().isEmpty()) setBackgroundColorString(r.getBackgroundColor());
        if (r.getBackgroundImage() != null && new File(r.getBackgroundImage()).exists()) setBackgroundImage(r.getBackgroundImage());
        String state = r.getEditorStateJson();
        // A saved state longer than two characters wins over the text and sticker lists.
        if (state != null && state.length() > 2) {
            LogoEditorView keep = logoEditorView;
            logoEditorView = view;
            applyStateJson(state);
            logoEditorView = keep;
        } else {
            // Texts need the swap because addTextFromInfo writes into the bound canvas; stickers
            // are built straight onto view.
            LogoEditorView keep = logoEditorView;
            logoEditorView = view;
            if (r.getTextInfo() != null) for (TextInfo info : r.getTextInfo()) addTextFromInfo(info);
            logoEditorView = keep;
            if (r.getStickerInfo() != null) for (StickerInfo info : r.getStickerInfo()) new StickerInfoRunnable(view, info, 0).run();
        }
        view.invalidate();
    }

    public void bindPageById(long pageId) {
        EditorPageFragment f = pageFragments.get(pageId);
        if (f != null) bindPage(f);
    }

    public boolean isCanvasInitialized() {
        return logoEditorView != null;
    }

    public long getActivePageId2() {
        return currentPage != null ? currentPage.pageId : -1L;
    }

    /** Keeps the page on screen in its state, then works on the given page once its fragment is there. */
    public void activateDeferredPage(long pageId) {
        // The page being left is captured before the switch.
        if (currentPage != null && currentPage.logoEditorView != null) resetPageStateCapture(currentPage.pageId);
        bindPageById(pageId);
    }

    public PageStripView getPageStrip2() {
        return pageStrip;
    }

    public void refreshPageStripThumbsNow() {
        if (pageStrip != null) pageStrip.refreshPages();
    }

    public void resetPageStateCapture(long pageId) {
        EditorPageFragment f = pageFragments.get(pageId);
        // Only a page with a live canvas is captured; otherwise its stored JSON stays.
        if (f != null && f.logoEditorView != null) pageStateJson.put(pageId, captureStateJson(f.logoEditorView));
    }

    public void restorePage(long pageId) {
        String json = pageStateJson.get(pageId);
        EditorPageFragment f = pageFragments.get(pageId);
        // Applied on the page's own canvas.
        if (json != null && f != null && f.logoEditorView != null) new EditorLayoutRunnable(this, json, null, f.logoEditorView, pageId).run();
    }

    public void removePage(long pageId) {
        int i = pageOrder.indexOf(pageId);
        // The last page cannot be removed, and unknown ids are ignored.
        if (i < 0 || pageOrder.size() <= 1) return;
        pageOrder.remove(i);
        // Its stored state goes with it.
        pageStateJson.remove(pageId);
        if (pagerAdapter != null) pagerAdapter.notifyItemRemoved(i);
        if (pageStrip != null) pageStrip.refreshPages();
        ControlsHolder controls = resolveControlsHolderFragment();
        if (controls != null) controls.setPageCount(pageOrder.size());
    }

    /**
     * Applies the collage once the first page is laid out (its first selection, in that layout, re-binds the page from
     * its captured state); tries again every 50 ms, at most 40 times.
     */
    public void tryApplyInitialCollageFrame(int attempt, String json) {
        // A width of 0 means not laid out yet; after 40 tries, about 2 s, the collage is applied
        // anyway.
        if (logoEditorView != null && logoEditorView.getWidth() == 0 && attempt < 40) {
            mainHandler.postDelayed(new EditorRunnableTask(attempt + 1, this, json), 50);
        } else {
            beginTransaction("Collage");
            // Applied inside one history entry.
            new EditorStringRunnable(4, this, json).run();
            commitTransaction();
        }
    }

    /**
     * The collage a CollageMakerActivity hands over (its canvas size and slots: place and size in fractions of the
     * canvas, image and mask files) as one frame over the canvas whose slots show their images clipped by their
     * masks; or a frame image file.
     */
    public void applyCollage(String json) {
        if (json == null || logoEditorView == null) return;
        // A JSON object is a collage; any other string is read as a frame image file path.
        if (json.trim().startsWith("{")) {
            try {
                JSONObject collage = new JSONObject(json);
                // Missing sizes keep the current canvas size.
                canvasWidth = collage.optInt("canvas_width", canvasWidth);
                canvasHeight = collage.optInt("canvas_height", canvasHeight);
                logoEditorView.setCanvasSize(canvasWidth, canvasHeight);
                String frame = collage.optString("frame_asset");
                // One frame covering the whole canvas.
                ImageLayer layer = new ImageLayer(logoEditorView.newElement("frame", 0f, 0f, canvasWidth, canvasHeight, 0f), frame, frame);
                layer.visible = true;
                org.json.JSONArray slots = collage.getJSONArray("slots");
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject s = slots.getJSONObject(i);
                    // Fractions of the canvas: x 0.5 on a 1080 canvas is 540.
                    FrameSlot slot = new FrameSlot(i + 1, (float) s.optDouble("x") * canvasWidth, (float) s.optDouble("y") * canvasHeight,
                            (float) s.optDouble("w") * canvasWidth, (float) s.optDouble("h") * canvasHeight, BitmapFactory.decodeFile(s.optString("mask_path")));
                    slot.label = s.optString("mask_path");
                    layer.addSlot(slot);
                    Bitmap image = BitmapFactory.decodeFile(s.optString("path"));
                    // A slot whose image does not decode stays empty but keeps its mask.
                    if (image == null) continue;
                    // The image covers its slot, centred, as the collage maker showed it.
                    RectF b = slot.getBounds();
                    // Cover scale is the larger ratio: a 400×300 slot and an 800×800 image give
                    // max(0.5, 0.375) = 0.5, a 400×400 image overhanging the slot vertically.
                    float scale = Math.max(b.width() / image.getWidth(), b.height() / image.getHeight());
                    float w = image.getWidth() * scale, h = image.getHeight() * scale;
                    slot.sticker = new EffectRenderer(logoEditorView.newElement("sticker", b.centerX() - w / 2f, b.centerY() - h / 2f, w, h, 0f), s.optString("path"));
                    slot.sticker.setSourceBitmap(true, image);
                }
                // Added after all slots are set.
                logoEditorView.addFrame(layer);
            } catch (org.json.JSONException e) {
                // A malformed collage stops before the frame is added.
                Toast.makeText(this, "Could not open the collage", Toast.LENGTH_SHORT).show();
            }
        } else {
            Bitmap bmp = BitmapFactory.decodeFile(json);
            if (bmp != null) addFrameBitmap(bmp, json);
        }
    }

    public void selectGroup(String groupId) {
        if (logoEditorView == null || groupId == null) return;
        // The existing multi-selection is kept; group members are added to it.
        logoEditorView.setMultiSelectMode(true);
        for (StickerItem e : logoEditorView.getAllLayers()) if (groupId.equals(e.groupId)) logoEditorView.multiSelected.add(e);
        onSelectionCountChanged(logoEditorView.multiSelected.size(), logoEditorView.getAllLayers().size());
        logoEditorView.invalidate();
    }

    public void toggleLock() {
        StickerItem e = logoEditorView != null ? logoEditorView.getSelectedElement() : null;
        // Nothing selected: no entry.
        if (e == null) return;
        beginTransaction("Lock");
        e.setLocked(!e.isLocked());
        commitTransaction();
    }

    /** Layer actions for the selection: order, duplicate, lock, delete. */
    public void showLayerMenu(View anchor) {
        if (logoEditorView == null || logoEditorView.getSelectedElement() == null) {
            Toast.makeText(this, "Select an element first", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionPopupMenu menu = new ActionPopupMenu(this);
        menu.addItem("Bring forward", () -> moveLayer(true));
        menu.addItem("Send backward", () -> moveLayer(false));
        menu.addItem("Duplicate", this::duplicateSelection);
        menu.addItem("Lock / unlock", this::toggleLock);
        menu.addItem("Delete", this::deleteSelection);
        // Fits the items' widths.
        menu.fitItemWidths();
        // Once the menu closes, the tools for the selection are offered again.
        menu.setOnDismissListener(new PopupDismissListener(0));
        menu.showAsDropDown(anchor);
    }

    public void showMainMenu() {
        // Positions match onMainMenuItem: 0–5 built in, 6 settings, 7 feedback.
        String[] items = {"Add text", "Add image", "Background", "Frames", "Pages", "Save / export",
                getString(StringIds.editor_settings), getString(StringIds.action_feedback)};
        new AlertDialog.Builder(this).setItems(items, new EditorDialogListener(this, 0)).show();
    }

    public void onMainMenuItem(int which) {
        switch (which) {
            case 0: addNewText("Your text"); break;
            case 1: openGalleryPickerPublic(); break;
            case 2: startBackgroundFlow(); break;
            case 3: startFrameFlow(); break;
            case 4: openPageManagerPublic(); break;
            case 5: openSaveSheet(); break;
            case 6: {
                EditorSettingDialogFragment sheet = new EditorSettingDialogFragment();
                Bundle args = new Bundle();
                args.putString("click_from", "editor_screen");
                sheet.setArguments(args);
                sheet.editorActivity = this;
                sheet.show(getSupportFragmentManager(), "EditorSettingDialogFragment");
                break;
            }
            default:
                // Any index from 7 on opens feedback with the device's make, model and Android
                // version.
                new FeedbackDialog(this, android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                        + ", Android " + android.os.Build.VERSION.RELEASE).show();
                break;
        }
    }

    public void showAddNewMenu() {
        String[] items = {"Text", "Image", "Shape", "Link"};
        new AlertDialog.Builder(this).setItems(items, new EditorDialogListener(this, 1)).show();
    }

    public void onAddNewItem(int which) {
        switch (which) {
            case 0: addNewText("Your text"); break;
            case 1: openGalleryPickerPublic(); break;
            case 2: openShape(); break;
            // Index 3 and above add a link.
            default: showAddLinkSticker(); break;
        }
    }

    /** The export result screen (share, save, remove the watermark), after the export interstitial. */
    public void viewFile(File file) {
        if (file == null || !file.exists()) return;
        // A missing file opens nothing; otherwise the preview opens after the interstitial step.
        com.talnedor.birthdayinvitation.ads.AdGate.showInterstitialAtTransition(this, "export_complete", () -> startActivity(
                new Intent(this, com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity.class).putExtra("exported_file_path", file.getPath())));
    }

    /** The export result screen on one exported file (the ExportListeners, after the interstitial). */
    public void openPreviewFromPath(String path) {
        if (path == null) return;
        // Opens without the interstitial.
        startActivity(new Intent(this, com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity.class).putExtra("exported_file_path", path));
    }

    /** The export result screen on a PDF's page images. */
    public void openPreviewFromPages(ArrayList<String> pages, String pdfPath) {
        // pdfPath is not passed on; the preview gets the page images only.
        startActivity(new Intent(this, com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity.class).putStringArrayListExtra("image_paths", pages));
    }

    /** Writes a PDF export's preview image beside the other export pages; null when it cannot. */
    public String savePreviewBitmap(Bitmap bitmap) {
        File dir = new File(getFilesDir(), "export_pages");
        dir.mkdirs();
        // Timestamped name, each call a new file.
        File f = new File(dir, "preview_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return f.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves the design once its export is written. */
    public void saveCurrentProject(String exportPath, boolean exported) {
        // Both arguments are ignored.
        saveProjectNow();
    }

    /** The code the dialog made goes to a file under imported_images first (openCodeToolFromBitmap). */
    public static void invokeOpenCodeTool(EditorActivity a, boolean barcode, Bitmap bitmap) {
        File dir = new File(a.getFilesDir(), "imported_images");
        dir.mkdirs();
        // Written on bgExecutor into imported_images.
        a.bgExecutor.execute(new EditorBitmapTask(a, bitmap, new File(dir, "code_" + System.currentTimeMillis() + ".png").getPath(), 1));
    }

    /** The link typed for a link type: its chosen style image (downloaded) as a link sticker; with no style, the link as text. */
    public static void addLinkStickerBridge(EditorActivity a, String styleImage, String url, Object option) {
        if (a.logoEditorView == null) return;
        if (styleImage != null) {
            // The label is used only when the option is an OptionItem.
            String label = option instanceof app.actions.OptionItem ? ((app.actions.OptionItem) option).label : null;
            a.bgExecutor.execute(new EditorBitmapRunnable(a, styleImage, url, label));
            return;
        }
        a.beginTransaction("Link");
        // Blue text showing the URL, with the URL also stored as the element's link.
        TextItem t = a.logoEditorView.addNewText(url, "default", Color.BLUE);
        a.logoEditorView.fitTextBoundsWithAlignment(t);
        t.editorView.text = url;
        a.commitTransaction();
    }

    public static void invokeRestoreSavedEditorState(EditorActivity a, com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data) {
        a.loadSavedState(data);
    }

    public static void invokeApplySavedProjectData(EditorActivity a, com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data) {
        a.loadSavedState(data);
    }

    /** A project's saved editor state: read off the main thread (TemplateDataTask), then put on the canvas. */
    public void loadSavedState(com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data) {
        // Needs data and a canvas.
        if (data == null || logoEditorView == null) return;
        bgExecutor.execute(new TemplateDataTask(this, data, 1));
    }

    public static void setScreenContentWith(EditorActivity a, BackgroundImage bg) {
        if (a.currentPage == null || a.currentPage.backgroundHolder == null || bg == null) return;
        a.beginTransaction("Background");
        // Only type 1 copies its colour into backgroundColor.
        if (bg.backgroundType == 1) a.backgroundColor = bg.color;
        a.currentPage.backgroundHolder.setUsedImage(bg);
        a.currentPage.backgroundHolder.invalidate();
        a.commitTransaction();
    }

    /** The chosen background goes to the holder once a render size is picked. */
    public static void onDpiOptionChosen(EditorActivity a, BackgroundImageHolder holder, BackgroundImage bg, DialogInterface d, int which) {
        if (holder != null && bg != null) {
            holder.setUsedImage(bg);
            holder.invalidate();
        }
        // Closes the dialog in every case.
        d.dismiss();
    }

    /**
     * A PDF of all pages ends as a single page's export does: the progress closes and the design
     * is saved, then after the export interstitial the preview opens on the page images
     * (EditorCallbackRunnable 10). A null path is a failed export.
     */
    public static void onPdfComposed(EditorActivity a, app.export.ImageSlotRequest progress, String path, ArrayList pages) {
        // The progress closes and the export flag clears on success and failure alike, so another
        // export can start.
        progress.close();
        a.exportingFlag.set(false);
        if (path == null) {
            Toast.makeText(a, "Export failed", Toast.LENGTH_SHORT).show();
            return;
        }
        a.saveCurrentProject(path, true);
        com.talnedor.birthdayinvitation.ads.AdGate.showInterstitialAtTransition(a, "export_complete", new EditorCallbackRunnable(a, pages, path, 10));
    }

    /**
     * Draws each page image on a page of its own of doc (at the exporter's 300 dpi), writes it
     * where the exporter's PDFs go and adds the links; EditorBitmapRunnable 7 hands the path (null
     * when it failed) to the UI thread.
     */
    public static void invokeComposeSinglePdfAndPreview(EditorActivity a, android.graphics.pdf.PdfDocument doc, ArrayList pages, ArrayList links, app.export.ImageSlotRequest progress) {
        String path = null;
        try {
            for (int i = 0; i < pages.size(); i++) {
                Bitmap image = BitmapFactory.decodeFile((String) pages.get(i));
                // Page size in points from 300 dpi pixels: a 2480×3508 image gives 595×842.
                android.graphics.pdf.PdfDocument.Page page = doc.startPage(new android.graphics.pdf.PdfDocument.PageInfo.Builder(
                        Math.round(image.getWidth() * 72f / 300), Math.round(image.getHeight() * 72f / 300), i + 1).create());
                // The canvas is scaled by the same factor, so the full-size bitmap fills the page.
                page.getCanvas().scale(72f / 300, 72f / 300);
                page.getCanvas().drawBitmap(image, 0, 0, null);
                doc.finishPage(page);
            }
            // Written where the exporter's PDFs go.
            path = new app.export.LogoExporter(a.logoEditorView).writeVectorPdf(doc);
            app.export.AndroidUtils.addLinksToPdf(a, new File(path), links);
        } catch (Exception ignored) {
        } finally {
            // The document is always closed; any error leaves path null.
            doc.close();
        }
        // The result is handed to the UI thread.
        a.runOnUiThread(new EditorBitmapRunnable(a, progress, path, pages, 7));
    }
}
