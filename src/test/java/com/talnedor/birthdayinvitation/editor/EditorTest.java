/*
 * Drives the editor activity end to end under Robolectric and supplies helpers that
 * EditorShapesAndImagesTest reuses. The open helpers start the editor in three ways: straight from
 * an intent with a canvas size, through the home screen's create flow, or from a template preview.
 * Each then lets the main looper settle. Gestures go through tap, which advances the clock before
 * sending a down and an up. Coordinates pass from design pixels to view pixels through the
 * canvas's ScaleInfo, and then to window pixels through the views' transforms. Results are read
 * from the canvas model, from rendered pixels counted by pixels, or from the saved project row,
 * whose JSON savedText searches by key.
 */
package com.talnedor.birthdayinvitation.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.background.BackgroundActivityPortrait;
import com.talnedor.birthdayinvitation.frames.FrameActivityPortrait;
import com.talnedor.birthdayinvitation.frames.FrameItemFragment;
import com.talnedor.birthdayinvitation.frames.FrameOptFragment;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.talnedor.birthdayinvitation.editor.tabs.option_ui;
import com.talnedor.birthdayinvitation.sticker.StickerActivityPortrait;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.talnedor.birthdayinvitation.ui.TemplatesTest;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.editor.element.TextItem;
import app.res.ViewIds;

/**
 * The static helpers carry no access modifier, so they are package-private and the sibling test
 * class in this package calls them directly.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Returns the controller rather than the activity so callers can drive later lifecycle steps,
     * as reopen does with pause and stop.
     */
    static ActivityController<EditorActivity> open(int w, int h) throws Exception {
        // Called before any activity is built, in every opening path here. Elsewhere its return
        // value serves as the base of a server URL.
        TestServer.origin();
        // The three extras carry the design size and the blank-canvas flag.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("canvas_width", w).putExtra("canvas_height", h).putExtra("is_blank_canvas", true);
        // setup runs create, start, post-create and resume, and makes the activity visible. idle
        // then runs what those steps queued on the main looper.
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, in).setup();
        idle();
        return c;
    }

    /** Home -> Create -> Invitation: the editor on a blank invitation, as a user opens it. */
    static ActivityController<EditorActivity> openFromHome() throws Exception {
        TestServer.origin();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Each click is followed by idle, so the fragment or sheet it opens exists before the next
        // lookup reads createFragment or the CreateOptionsSheet tag.
        home.findViewById(ViewIds.onb_home_create).performClick();
        idle();
        home.createFragment.requireView().findViewById(ViewIds.fab_create).performClick();
        idle();
        home.createFragment.getChildFragmentManager().findFragmentByTag("CreateOptionsSheet").requireView()
                .findViewById(ViewIds.card_standard_invitation).performClick();
        // A one-slot array lets the lambda below record the intent it finds, because a lambda can
        // only capture effectively final locals.
        Intent[] in = new Intent[1];
        TestServer.idleUntil(() -> {
            // Pulls started intents one at a time until one aimed at EditorActivity turns up or
            // the queue is empty. Each poll removes the intent it reads, so skipped intents are
            // gone for good.
            for (Intent i; in[0] == null && (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(EditorActivity.class.getName())) in[0] = i;
            }
            return in[0] != null;
        });
        // The editor is built from the intent the home screen produced, so it receives exactly the
        // extras the create flow set.
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, in[0]).setup();
        idle();
        return c;
    }

    /** A template -> Edit: the editor on the server's template 1 and its two texts, as its preview opens it. */
    static EditorActivity openTemplate() throws Exception {
        TestServer.origin();
        TemplatesTest.waitForStartup();
        TemplatePreviewActivity preview = TemplatesTest.preview(TemplatesTest.template(1)).get();
        // The edit button is clicked only once it is enabled. The editor is returned only when
        // both of template 1's texts are on its canvas.
        TestServer.idleUntil(() -> preview.editButton.isEnabled());
        preview.editButton.performClick();
        Intent in = TemplatesTest.awaitStarted(preview, EditorActivity.class);
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class, in).setup().get();
        TestServer.idleUntil(() -> a.logoEditorView.getAllTexts().size() == 2);
        return a;
    }

    /** A tap on the middle of an element's box on the canvas. */
    static void tapOn(EditorActivity a, app.editor.element.StickerItem e) {
        // Maps the centre from design pixels to view pixels: x times scaleX plus offsetX, and
        // likewise for y. With scaleX 0.5, offsetX 12 and a centre x of 408, the tap lands at 216.
        ScaleInfo m = a.logoEditorView.getScaleInfo();
        tap(a, e.getCenterX() * m.scaleX + m.offsetX, e.getCenterY() * m.scaleY + m.offsetY);
    }

    /** The pixels of exactly that colour in the canvas's picture, within the element's box (anywhere for null). */
    static int pixels(EditorActivity a, int color, app.editor.element.StickerItem e) {
        // Renders over white and counts exact matches only, so blended edge pixels of a nearby
        // shade are left out.
        android.graphics.Bitmap b = a.logoEditorView.renderToBitmap(Color.WHITE);
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // The box test is half-open, so a 10-wide box at left 100 counts columns 100 to
                // 109. A null element skips the box test and counts the whole picture.
                if (b.getPixel(x, y) == color && (e == null || x >= e.getLeft() && x < e.getRight() && y >= e.getTop() && y < e.getBottom())) n++;
            }
        }
        return n;
    }

    /** Points (x, y, x, y ...) in v's pixels, in window pixels, through v's and its parents' real transforms. */
    static float[] inWindow(View v, float... p) {
        // transformMatrixToGlobal folds in each ancestor's position, scroll and transform, so
        // scaled or moved parents are accounted for.
        android.graphics.Matrix m = new android.graphics.Matrix();
        v.transformMatrixToGlobal(m);
        // mapPoints writes into p, so the caller's array is changed in place and also returned.
        m.mapPoints(p);
        return p;
    }

    /** Points in design pixels, in window pixels where the canvas draws them. */
    static float[] drawn(EditorActivity a, float... p) {
        // Applies the design-to-view step in place to each x, y pair. A design point (100, 200)
        // with scale 0.5 and offsets (10, 20) becomes view point (60, 120) before inWindow adds
        // the view-to-window step.
        ScaleInfo m = a.logoEditorView.getScaleInfo();
        for (int i = 0; i < p.length; i += 2) {
            p[i] = p[i] * m.scaleX + m.offsetX;
            p[i + 1] = p[i + 1] * m.scaleY + m.offsetY;
        }
        return inWindow(a.logoEditorView, p);
    }

    static void idle() {
        // Runs the tasks due now on the main looper without moving the clock. Delayed posts keep
        // waiting, which is why tap uses idleFor when time has to pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(EditorActivity a) {
        // Goes through the dispatcher, so registered back callbacks get the press before the
        // activity's default handling. idle then runs what they posted.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** Back out of the editor, then the design opened again from My Designs, as its list opens it. */
    static EditorActivity reopen(ActivityController<EditorActivity> c) {
        EditorActivity a = c.get();
        back(a);
        // Back, then pause and stop, all run before the new editor is built;
        // backClosesThePageManagerThenMultiSelectThenLeaves finds the design saved after this same
        // order.
        c.pause().stop();
        // The intent carries the row's project id and the load_from_project flag.
        Intent in = new Intent(a, EditorActivity.class).putExtra("project_id", a.projectId).putExtra("load_from_project", true);
        return Robolectric.buildActivity(EditorActivity.class, in).setup().get();
    }

    static void click(EditorActivity a, int id) {
        View v = a.findViewById(id);
        // A missing view fails the test with its numeric id in the message, instead of a
        // NullPointerException on the click.
        assertNotNull("view " + id, v);
        v.performClick();
        idle();
    }

    /** A tap on the canvas at view point (x, y), past the 150 ms a new selection locks the canvas. */
    static void tap(EditorActivity a, float x, float y) {
        // idleFor moves the looper clock 200 ms, 50 ms more than the lock lasts, running anything
        // that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        long t = android.os.SystemClock.uptimeMillis();
        // The down and the up share one down time and are 50 ms apart, at the same point.
        a.logoEditorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.logoEditorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Text tab with nothing selected opens the text dialog; confirming puts the text on the canvas. */
    static void addText(EditorActivity a, String text) {
        // The point (1, 1) sits in the canvas view's top-left corner. Tapping there first is what
        // leaves nothing selected when the Text tab is clicked.
        tap(a, 1, 1);
        click(a, ViewIds.textTabLayout);
        confirmText(a, text);
    }

    static View textDialog(EditorActivity a) {
        // The dialog is found by its fragment tag, text_edit. If it is absent, the assert fails
        // rather than a cast or a null view.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("text_edit");
        assertNotNull(d);
        return d.getView();
    }

    static void confirmText(EditorActivity a, String text) {
        // The text is set straight on the EditText, with no key events, and then confirmed. idle
        // lets the confirm's work land before the caller reads the canvas.
        View d = textDialog(a);
        ((EditText) d.findViewById(ViewIds.editText)).setText(text);
        d.findViewById(ViewIds.btnConfirm).performClick();
        idle();
    }

    /** Two texts added; Text -> Edit changes one, then deletes it; undo brings it back. */
    @Test
    public void textsAreAddedEditedDeletedAndUndone() throws Exception {
        EditorActivity a = openFromHome().get();
        addText(a, "First");
        addText(a, "Second");
        // Second was just added and is still selected, so the Text tab now shows its tools rather
        // than the dialog, and Edit acts on the second text.
        click(a, ViewIds.textTabLayout);
        click(a, ViewIds.ui_text_edit);
        confirmText(a, "Second, edited");
        assertEquals("Second, edited", a.logoEditorView.getAllTexts().get(1).text);
        click(a, ViewIds.ui_text_edit);
        // Delete in the dialog removes the text being edited, leaving one. A single Undo then
        // brings it back with its edited wording, so undo returns to the state before the delete,
        // not before the edit.
        textDialog(a).findViewById(ViewIds.btnDelete).performClick();
        idle();
        assertEquals(1, a.logoEditorView.getAllTexts().size());
        click(a, ViewIds.btnUndo);
        assertEquals(2, a.logoEditorView.getAllTexts().size());
        assertEquals("Second, edited", a.logoEditorView.getAllTexts().get(1).text);
    }

    @Test
    public void addsTextOnBlankCanvas() throws Exception {
        EditorActivity a = open(816, 1200).get();
        addText(a, "Happy birthday");
        assertEquals(1, a.logoEditorView.getAllTexts().size());
        assertEquals("Happy birthday", a.logoEditorView.getAllTexts().get(0).text);
    }

    @Test
    public void undoAndRedoButtonsStepThroughTheHistory() throws Exception {
        EditorActivity a = open(1080, 1350).get();
        // Two adds make two history steps. Two undos empty the canvas, and two redos restore both
        // texts in their original order, with Second at index 1.
        addText(a, "First");
        addText(a, "Second");
        assertTrue(a.findViewById(ViewIds.btnUndo).isEnabled());
        click(a, ViewIds.btnUndo);
        assertEquals(1, a.logoEditorView.getAllTexts().size());
        click(a, ViewIds.btnUndo);
        assertEquals(0, a.logoEditorView.getAllTexts().size());
        assertTrue(a.findViewById(ViewIds.btnRedo).isEnabled());
        click(a, ViewIds.btnRedo);
        click(a, ViewIds.btnRedo);
        assertEquals(2, a.logoEditorView.getAllTexts().size());
        assertEquals("Second", a.logoEditorView.getAllTexts().get(1).text);
    }

    /** Each recorded edit saves the design into its My Designs row; opening the row brings it back. */
    @Test
    public void editsAutosaveToAProjectRowThatReopens() throws Exception {
        EditorActivity a = open(816, 1200).get();
        addText(a, "Party at noon");
        // No explicit save is called. One added text already gives a project id above 0 and a row
        // holding the canvas width, the text in its JSON and a thumbnail file.
        assertTrue(a.projectId > 0);
        ProjectEntity row = new ProjectRepository(a).findById(String.valueOf(a.projectId));
        assertEquals(816, row.canvasWidth);
        assertTrue(row.jsonData, row.jsonData.contains("Party at noon"));
        assertTrue(new java.io.File(row.thumbnailPath).isFile());

        // Only project_id is passed here, without load_from_project, and the editor must still
        // load the row. The text arrives later, hence the wait.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("project_id", a.projectId);
        EditorActivity b = Robolectric.buildActivity(EditorActivity.class, in).setup().get();
        TestServer.idleUntil(() -> !b.logoEditorView.getAllTexts().isEmpty());
        assertEquals(816, b.canvasWidth);
        assertEquals("Party at noon", b.logoEditorView.getAllTexts().get(0).text);
    }

    /** A saved sticker whose image file is gone is left out when the design opens again; the other and the frame come back. */
    @Test
    public void aStickerWhoseImageIsGoneIsLeftOutOnReopen() throws Exception {
        EditorActivity a = open(816, 1200).get();
        // Both files hold the same 32 by 32 bitmap, and each becomes a sticker backed by its path.
        // Only gone.png is deleted later, so sourceName tells the reopened stickers apart.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.File kept = new java.io.File(a.getFilesDir(), "kept.png"), gone = new java.io.File(a.getFilesDir(), "gone.png");
        for (java.io.File f : new java.io.File[]{kept, gone}) {
            a.saveBitmapToPath(bmp, f.getPath());
            a.addBitmapSticker(bmp, f.getPath());
        }
        // The frame goes in inside a transaction named Frame and reuses kept.png, so deleting
        // gone.png leaves the frame's image in place.
        a.beginTransaction("Frame");
        a.addFrameBitmap(bmp, kept.getPath());
        a.commitTransaction();
        idle();
        // The deletion comes after idle, so anything queued while the three elements were added
        // has run with both files present.
        gone.delete();

        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("project_id", a.projectId);
        EditorActivity b = Robolectric.buildActivity(EditorActivity.class, in).setup().get();
        // The wait needs one sticker and no pending sticker loads, so a late load cannot still add
        // or change a sticker after the asserts.
        TestServer.idleUntil(() -> b.logoEditorView.getAllStickers().size() == 1 && b.pendingStickerLoads.get() == 0);
        assertEquals(1, b.logoEditorView.getAllStickers().size());
        assertEquals(kept.getPath(), b.logoEditorView.getAllStickers().get(0).sourceName);
        assertNotNull(b.logoEditorView.getAllStickers().get(0).getSourceBitmap());
        // The frame's bitmap is awaited on its own, after the sticker checks.
        TestServer.idleUntil(() -> b.logoEditorView.getAllFrames().size() == 1 && b.logoEditorView.getAllFrames().get(0).sourceBitmap != null);
        assertNotNull("the frame comes back with its image", b.logoEditorView.getAllFrames().get(0).sourceBitmap);
    }

    /** The first shown view of a type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order, returning the first shown match. A matching view is returned
        // before its own children are searched.
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the tab tool (option_ui) under root whose action code is action. */
    static boolean clickOption(View root, int action) {
        // Matches on actionDo alone, without checking that the view is shown, and clicks only the
        // first match in depth-first order. The true result stops the search in every caller up
        // the recursion.
        if (root instanceof option_ui && ((option_ui) root).actionDo == action) {
            root.performClick();
            idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickOption(((ViewGroup) root).getChildAt(i), action)) return true;
            }
        }
        return false;
    }

    /** Graphics tab -> Stickers opens the picker on the server's catalog; the picked sticker lands on the canvas. */
    @Test
    public void addsAStickerFromTheCatalog() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.stickerTabLayout);
        assertTrue(clickOption(a.findViewById(ViewIds.shape_unselected), 21));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker is only recorded, not started, so its class is read from the intent's
        // component.
        assertEquals(StickerActivityPortrait.class.getName(), pick.getComponent().getClassName());

        // Built from the editor's own request, the picker gets the same extras. The test then
        // waits until its first RecyclerView holds a row.
        Activity picker = Robolectric.buildActivity(StickerActivityPortrait.class, pick).setup().get();
        TestServer.idleUntil(() -> find(picker.getWindow().getDecorView(), RecyclerView.class) != null
                && find(picker.getWindow().getDecorView(), RecyclerView.class).getChildCount() > 0);
        // Clicking the first row picks its sticker. The picker finishes with RESULT_OK, and that
        // result intent is handed to the editor.
        find(picker.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        TestServer.idleUntil(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestServer.idleUntil(() -> a.logoEditorView.getAllStickers().size() == 1);
        assertEquals(1, a.logoEditorView.getAllStickers().size());
        String path = a.logoEditorView.getAllStickers().get(0).sourceName;
        // The sticker's sourceName must be an existing file whose path contains imported_images.
        assertTrue(path, path.contains("imported_images") && new java.io.File(path).isFile());
    }

    /** The sticker picker's search tab (opened from the editor as it is, with no sticker kind) finds the server's stickers by tag. */
    @Test
    public void stickerSearchFindsTheServersStickersByTag() throws Exception {
        TestServer.origin();
        // Built from a bare intent that names only the class, so no sticker kind reaches the
        // picker.
        AppCompatActivity picker = Robolectric.buildActivity(StickerActivityPortrait.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerActivityPortrait.class)).setup().get();
        Fragment opt = picker.getSupportFragmentManager().findFragmentByTag(StickerActivityPortrait.fragmentTag);
        // searchTab returns null until the options fragment has made its children and the search
        // fragment has a view.
        TestServer.idleUntil(() -> searchTab(opt) != null);
        SearchStickerFragment search = searchTab(opt);
        search.searchEditText.setText("dot");
        // Calls onEditorAction with IME_ACTION_SEARCH, the action the keyboard's search key sends,
        // after setText has put the query in.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for a non-null first row, because the loop below shows that the results list can
        // hold null entries.
        TestServer.idleUntil(() -> !search.searchResults.isEmpty() && search.searchResults.get(0) != null);

        StringBuilder ids = new StringBuilder();
        // rows with ids below 1 are the grid's own header and loader rows
        for (Object o : search.searchResults) if (o != null && ((BgImage) o).getImgId() > 0) ids.append(((BgImage) o).getImgId()).append(' ');
        // Three server ids for the tag dot, in the order the list holds them, each followed by a
        // space.
        assertEquals("2001 2002 2003 ", ids.toString());
    }

    /**
     * Returns the first SearchStickerFragment among the options fragment's children whose view has
     * been made, or null.
     */
    private static SearchStickerFragment searchTab(Fragment opt) {
        for (Fragment f : opt.getChildFragmentManager().getFragments()) {
            if (f instanceof SearchStickerFragment && f.getView() != null) return (SearchStickerFragment) f;
        }
        return null;
    }

    /** Background tab -> Image opens the catalog picker; the picked image, downloaded, becomes the background. */
    @Test
    public void setsABackgroundFromTheCatalog() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.bgTabLayout);
        assertTrue(clickOption(a.findViewById(ViewIds.bg_controls), 43));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(BackgroundActivityPortrait.class, pick).setup().get();
        // The TabLayout must have more than one tab, because the test then opens the tab at index
        // 1.
        TestServer.idleUntil(() -> find(picker.getWindow().getDecorView(), TabLayout.class) != null
                && find(picker.getWindow().getDecorView(), TabLayout.class).getTabCount() > 1);
        find(picker.getWindow().getDecorView(), TabLayout.class).getTabAt(1).view.performClick();
        // listAllBg is looked up again after the tab switch. The wait needs it present and holding
        // at least one row before that row is clicked.
        TestServer.idleUntil(() -> picker.findViewById(ViewIds.listAllBg) != null
                && ((RecyclerView) picker.findViewById(ViewIds.listAllBg)).getChildCount() > 0);
        ((RecyclerView) picker.findViewById(ViewIds.listAllBg)).getChildAt(0).performClick();
        TestServer.idleUntil(picker::isFinishing);

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        // The editor must take the path the picker returned under img_path as its background image
        // path.
        assertEquals(shadowOf(picker).getResultIntent().getStringExtra("img_path"), a.backgroundImagePath);
        // Renders over the editor's own background colour and reads (408, 600), half of 816 and of
        // 1200. Anything but white there shows the image is drawn.
        int middle = a.logoEditorView.renderToBitmap(a.backgroundColor).getPixel(408, 600);
        assertTrue(Integer.toHexString(middle), middle != Color.WHITE);
    }

    /** The page takes the canvas's shape in the preview panel once the panel is laid out. */
    @Test
    public void pageTakesTheCanvasShape() throws Exception {
        EditorActivity a = open(816, 1200).get();
        View area = a.getWorkingArea();
        // Width over height must be 816 / 1200, about 0.68, within 0.02. A 400-wide area must
        // therefore be about 572 to 606 high.
        assertEquals(816f / 1200, area.getWidth() / (float) area.getHeight(), 0.02f);
    }

    /** Background -> Camera: the photo taken becomes the background image. */
    @Test
    public void cameraPhotoBecomesTheBackground() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.bgTabLayout);
        assertTrue(clickOption(a.findViewById(ViewIds.bg_controls), 32));
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // The request is only recorded, so no camera runs; the test supplies the answer itself.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(60, 90, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The answer carries a 60 by 90 solid green bitmap in the data extra.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
        // The bitmap from the extra must have been written to a file, whose path becomes
        // backgroundImagePath.
        assertTrue(new java.io.File(a.backgroundImagePath).isFile());
        int middle = a.logoEditorView.renderToBitmap(a.backgroundColor).getPixel(408, 600);
        // Checked by channel ranges, green above 240 and red below 16, rather than by exact
        // equality with pure green.
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 240 && Color.red(middle) < 16);
    }

    /**
     * Back closes the page manager, then the panel editing a multi-selection, then multi-select,
     * then leaves the editor with the design saved.
     */
    @Test
    public void backClosesThePageManagerThenMultiSelectThenLeaves() throws Exception {
        ActivityController<EditorActivity> c = openFromHome();
        EditorActivity a = c.get();
        addText(a, "Bye");
        addText(a, "See you");
        click(a, ViewIds.pagesTabLayout);
        // The Pages tab sets pageManagerOverlay. The first back clears it to null and keeps the
        // editor running.
        assertNotNull(a.pageManagerOverlay);
        back(a);
        assertTrue(a.pageManagerOverlay == null && !a.isFinishing());
        a.doActionFor(com.talnedor.birthdayinvitation.editor.tabs.EditorTabs.MS_SELECT_ALL);
        a.doActionFor(6);
        idle();
        // This back must close the option panel and keep multi-select on. The next one ends
        // multi-select without leaving, and the last one finishes the activity.
        back(a);
        assertTrue(!a.isOptionPanelShowing() && a.logoEditorView.isMultiSelectMode());
        back(a);
        assertTrue(!a.logoEditorView.isMultiSelectMode() && !a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
        // pause and stop run after finishing is requested. The row is read only then, and its JSON
        // must hold both texts.
        c.pause().stop();
        String saved = new ProjectRepository(a).findById(String.valueOf(a.projectId)).jsonData;
        assertTrue(saved, saved.contains("Bye") && saved.contains("See you"));
    }

    /**
     * Below API 28: a key press that the canvas's unhandled-key listener takes makes its release go to that
     * listener too.
     */
    @Test
    public void releasedKeyGoesToTheUnhandledKeyListenerThatTookItsPress() throws Exception {
        EditorActivity a = open(816, 1200).get();
        View decor = a.getWindow().getDecorView();
        java.util.List<Integer> got = new java.util.ArrayList<>();
        int sdk = android.os.Build.VERSION.SDK_INT;
        // Overwrites the static Build.VERSION.SDK_INT so the compat path for API levels below 28
        // runs. The finally block restores the real value even when an assert fails, so later code
        // does not see 27.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 27);
        try {
            // The listener records each event's action and returns the result of add, which is
            // true, so it takes both the press and the release.
            androidx.core.view.ViewCompat.addOnUnhandledKeyEventListener(a.logoEditorView, (v, e) -> got.add(e.getAction()));
            // The press is dispatched with the activity as receiver and must be handled. The
            // release goes only to dispatchUnhandledKey, which must also report it handled.
            assertTrue(app.export.AndroidUtils.Companion.dispatchKeyEventCompat(a, decor, a,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_A)));
            assertTrue(app.export.AndroidUtils.Companion.dispatchUnhandledKey(decor,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_A)));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        // Exactly one down followed by one up: each event reached the listener once, in order.
        assertEquals(java.util.Arrays.asList(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP), got);
    }

    /** Remove colour on a selected sticker: "add" puts a second colour key on the sticker, "remove" takes it off. */
    @Test
    public void removeColourBarAddsAndRemovesColourKeys() throws Exception {
        EditorActivity a = open(816, 1200).get();
        a.addBitmapSticker(android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888), null);
        click(a, ViewIds.stickerTabLayout);
        click(a, ViewIds.ui_shape_remove_bg);
        app.editor.element.EffectRenderer sticker = a.logoEditorView.getSelectedSticker();
        // Opening Remove colour on the selected sticker already gives it one colour key. Add and
        // remove then take the count to 2 and back to 1.
        assertEquals(1, sticker.colorKeys.size());
        click(a, ViewIds.remCol_add);
        assertEquals(2, sticker.colorKeys.size());
        click(a, ViewIds.remCol_remove);
        assertEquals(1, sticker.colorKeys.size());
    }

    /**
     * Sticker (a photo of one blue) -> Remove colour, on, pick: the picker's area is the sticker as drawn,
     * the first pick and a finger on the sticker give its blue, and OK takes the blue out of it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void removeColourPicksTheStickersColourOnTheSticker() throws Exception {
        // A user who has had the walkthrough (the session, which keeps its flag, outlives a test).
        com.talnedor.birthdayinvitation.data.local.SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .setPreferenceData("is_editor_walkthrough_shown", true);
        EditorActivity a = open(816, 1200).get();
        a.addBitmapSticker(EditorToolsTest.solid(100, 100, Color.BLUE), null);
        app.editor.element.EffectRenderer sticker = a.logoEditorView.getSelectedSticker();
        click(a, ViewIds.stickerTabLayout);
        click(a, ViewIds.ui_shape_remove_bg);
        // The first shown OptionToggle under the option sheet is switched on before Pick is
        // clicked.
        find(a.findViewById(ViewIds.optionSheetHost), com.talnedor.birthdayinvitation.view.OptionToggle.class).toggleSwitch.performClick();
        idle();
        click(a, ViewIds.remCol_pick);
        com.talnedor.birthdayinvitation.view.ColorPickerTool tool = a.getColorPickerTool();
        app.editor.element.StickerItem e = sticker.owner;
        // Maps the element's left, top, right and bottom from design pixels to window pixels. The
        // picker's stickerBounds go through inWindow from the tool's own pixels, so both arrays
        // end up in the same space.
        float[] drawn = drawn(a, e.getLeft(), e.getTop(), e.getRight(), e.getBottom());
        android.graphics.RectF b = tool.stickerBounds;
        float[] area = inWindow(tool, b.left, b.top, b.right, b.bottom);
        // 8 dp in pixels. The xxhdpi qualifier sets density 3, so each edge may differ by up to 24
        // pixels.
        float dp8 = 8 * a.getResources().getDisplayMetrics().density;
        // Both arrays hold left, top, right and bottom in that order, so index i compares like
        // with like.
        for (int i = 0; i < 4; i++) {
            assertTrue(java.util.Arrays.toString(drawn) + " picked in " + java.util.Arrays.toString(area), Math.abs(area[i] - drawn[i]) <= dp8);
        }
        assertEquals(Color.BLUE, tool.getPickedColor());
        // What the finger picks, not what the first pick left.
        tool.pickedColor = Color.TRANSPARENT;
        // A down and an up at the same point, 30% across and 70% down the drawn sticker, go
        // through the root view's dispatch, with event times of 0.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            tool.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    drawn[0] + (drawn[2] - drawn[0]) * 0.3f, drawn[1] + (drawn[3] - drawn[1]) * 0.7f, 0));
        }
        idle();
        assertEquals(Color.BLUE, tool.getPickedColor());
        // Before OK, the sticker's box holds some pure-blue pixels. After OK none remain, counting
        // inside that box only.
        assertTrue(pixels(a, Color.BLUE, e) > 0);
        click(a, ViewIds.buttonColorPickerOk);
        assertEquals(0, pixels(a, Color.BLUE, e));
    }

    /** Tools -> QR code: the encoded text becomes an image element on the canvas. */
    @Test
    public void addsAQrCode() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.toolsTabLayout);
        click(a, ViewIds.ui_tool_qr);
        // The QR dialog is taken as the latest shown dialog, and the field's text becomes the
        // code's content.
        app.qrcode.QrCodeDialog d = (app.qrcode.QrCodeDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.inputField.setText("example.org/party");
        d.addButton.performClick();
        // Waiting on an empty task lets bgExecutor reach the work queued before it. idle then runs
        // the main looper's queue before the sticker count is read.
        a.bgExecutor.submit(() -> { }).get();
        idle();
        assertEquals(1, a.logoEditorView.getAllStickers().size());
        assertTrue(!d.isShowing());
        // Its image is kept in a file, so the saved design keeps the code.
        assertTrue(new java.io.File(a.logoEditorView.getAllStickers().get(0).sourceName).isFile());
    }

    /** Pages -> Add page twice: three pages, each with its text, switched by the strip and the page manager's list. */
    @Test
    public void threePagesSwitchedByTheStripAndThePager() throws Exception {
        EditorActivity a = openFromHome().get();
        addText(a, "Page 1");
        for (int i = 2; i <= 3; i++) {
            click(a, ViewIds.pagesTabLayout);
            // The first Button under the page manager adds a page. The new page starts with no
            // texts, so each added text lands on its own page.
            find(a.pageManagerOverlay, android.widget.Button.class).performClick();
            idle();
            assertEquals(0, a.logoEditorView.getAllTexts().size());
            addText(a, "Page " + i);
        }
        assertEquals(3, a.pageOrder.size());
        for (int i = 1; i <= 2; i++) {
            // Strip child i selects pager item i - 1: child 1 opens the first page and child 2 the
            // second, so each strip child sits one place after its page.
            a.pageStrip.getChildAt(i).performClick();
            idle();
            assertEquals(i - 1, a.editorPager.getCurrentItem());
            assertEquals("Page " + i, a.logoEditorView.getAllTexts().get(0).text);
        }
        click(a, ViewIds.pagesTabLayout);
        RecyclerView list = find(a.pageManagerOverlay, RecyclerView.class);
        // The list is measured and laid out by hand at 800 by 800 so its rows are bound.
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(2, a.editorPager.getCurrentItem());
        assertEquals("Page 3", a.logoEditorView.getAllTexts().get(0).text);
    }

    /** Layers menu duplicates the selection; select-all then delete empties the page. */
    @Test
    public void layerMenuAndMultiSelect() throws Exception {
        EditorActivity a = open(816, 1200).get();
        addText(a, "A");
        click(a, ViewIds.btnToggleLayers);
        com.talnedor.birthdayinvitation.editor.stickerview.ActionPopupMenu menu = (com.talnedor.birthdayinvitation.editor.stickerview.ActionPopupMenu)
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Items and dividers alternate: the third item, Duplicate, is the fifth child.
        menu.content.getChildAt(4).performClick();
        idle();
        // The popup closes after its item runs, and the duplicate adds a second text.
        assertTrue(!menu.isShowing());
        assertEquals(2, a.logoEditorView.getAllTexts().size());
        // Select-all and then delete through doActionFor, with no idle between, must leave no
        // layers at all.
        a.doActionFor(com.talnedor.birthdayinvitation.editor.tabs.EditorTabs.MS_SELECT_ALL);
        a.doActionFor(com.talnedor.birthdayinvitation.editor.tabs.EditorTabs.MS_DELETE);
        assertEquals(0, a.logoEditorView.getAllLayers().size());
    }

    /** More -> Duplicate on a template's coloured text: the copy is drawn in the text's colour too. */
    @Test
    public void aDuplicatedTextKeepsItsColour() throws Exception {
        EditorActivity a = openTemplate();
        // pixels with a null element counts this colour across the whole canvas.
        int color = Color.parseColor("#AD1457");
        // The first text is tapped so it is selected when the Text tab and More are used, and
        // Duplicate acts on it.
        tapOn(a, a.logoEditorView.getAllTexts().get(0).editorView);
        int before = pixels(a, color, null);
        click(a, ViewIds.textTabLayout);
        EditorToolsTest.clickMore(a);
        click(a, ViewIds.btn_quick_copy);
        assertEquals(3, a.logoEditorView.getAllTexts().size());
        // The count must rise above its earlier value. Comparing with the count before allows for
        // other pixels of that colour already drawn.
        assertTrue(before + " before", pixels(a, color, null) > before);
    }

    /** A template's italic text is drawn in the italic face and its bold text in the bold face, not the other way round. */
    @Test
    public void aTemplatesItalicAndBoldTextsGetTheirOwnFaces() throws Exception {
        EditorActivity a = open(816, 1200).get();
        // Each text is built from JSON with one style flag set to 1. Both typefaces checked below
        // must report exactly that style, so ITALIC cannot pass as BOLD_ITALIC.
        TextItem italic = a.addTextFromInfo(TextInfo.fromJson(new org.json.JSONObject("{\"text\":\"Slanted\",\"italic\":1,\"txt_width\":60,\"txt_height\":10}")));
        TextItem bold = a.addTextFromInfo(TextInfo.fromJson(new org.json.JSONObject("{\"text\":\"Heavy\",\"bold\":1,\"txt_width\":60,\"txt_height\":10}")));
        for (Typeface f : new Typeface[]{italic.getTypefaceAt(0), italic.getStyledTypeface()}) {
            assertEquals(Typeface.ITALIC, f.getStyle());
        }
        for (Typeface f : new Typeface[]{bold.getTypefaceAt(0), bold.getStyledTypeface()}) {
            assertEquals(Typeface.BOLD, f.getStyle());
        }
    }

    /** The saved text's value of that key. */
    static double savedText(EditorActivity a, String key) throws Exception {
        String saved = new ProjectRepository(a).findById(String.valueOf(a.projectId)).jsonData;
        // Allows any number of backslashes before each quote, so the key is found whether the
        // design's JSON sits plain in the row or escaped inside a string. The number is read as
        // digits, dots and a minus sign; in line_spacing":12 the group is 12. Only the first match
        // counts.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\*\"" + key + "\\\\*\":([-0-9.]+)").matcher(saved);
        assertTrue(saved, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Text -> Line spacing: the slider's plus button that many times, then Done. */
    static void spaceLines(EditorActivity a, int steps) {
        click(a, ViewIds.ui_text_line_spacing);
        // Takes the first shown slider under the option sheet.
        com.talnedor.birthdayinvitation.view.SliderUI slider = EditorShapesAndImagesTest.all(a.findViewById(ViewIds.optionSheetHost),
                com.talnedor.birthdayinvitation.view.SliderUI.class).get(0);
        // Each plus click raises the value one step, so 12 clicks and then 8 give 20.
        for (int i = 0; i < steps; i++) slider.plusButton.performClick();
        click(a, ViewIds.btn_action_done);
    }

    /** Text -> Curve's up preset keeps the saved line spacing; a line-spacing change then keeps the curve, also on reopening. */
    @Test
    public void curveAndLineSpacingAreSavedApart() throws Exception {
        ActivityController<EditorActivity> c = open(816, 1200);
        EditorActivity a = c.get();
        addText(a, "One\nTwo");
        click(a, ViewIds.textTabLayout);
        // Spacing is set first and the curve's up preset applied afterwards. The saved row must
        // then hold 12 for spacing next to 50 for the curve.
        spaceLines(a, 12);
        click(a, ViewIds.ui_text_curve);
        click(a, ViewIds.btnCurveUp);
        click(a, ViewIds.btn_action_done);
        assertEquals(12, savedText(a, "line_spacing"), 0);
        assertEquals(50, savedText(a, "text_curve"), 0);
        // The second change of 8 steps builds on the 12 already set, giving 20, and must leave the
        // curve at 50.
        spaceLines(a, 8);
        assertEquals(20, savedText(a, "line_spacing"), 0);
        assertEquals(50, savedText(a, "text_curve"), 0);
        EditorActivity b = reopen(c);
        TestServer.idleUntil(() -> !b.logoEditorView.getAllTexts().isEmpty());
        // The reopened text must read back the same two values from the saved row.
        assertEquals(20, b.logoEditorView.getAllTexts().get(0).getLineSpacing(), 0);
        assertEquals(50, b.logoEditorView.getAllTexts().get(0).getCurve(), 0);
    }

    /** Tools -> Link: the link types come from the server; type, style and address add the style's image as a link sticker. */
    @Test
    public void addsALinkFromTheServersLinkTypes() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.toolsTabLayout);
        click(a, ViewIds.ui_tool_link);
        // The link-type dialog shows up once the server's types arrive, and by then it is the
        // latest dialog.
        TestServer.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog types = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridLayout grid = find(types.getWindow().getDecorView(), android.widget.GridLayout.class);
        // Two children in the grid, one for each link type the server sent.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        idle();
        // Each pick replaces the latest dialog, in order: type, then style, then the AlertDialog
        // for the address, whose positive button adds the sticker.
        android.app.Dialog styles = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(styles.getWindow().getDecorView(), android.widget.GridLayout.class).getChildAt(0).performClick();
        idle();
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView(), EditText.class).setText("party.example/rsvp");
        input.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> a.logoEditorView.getAllStickers().size() == 1);
        app.editor.element.EffectRenderer link = a.logoEditorView.getAllStickers().get(0);
        assertTrue(link.hasSourceBitmap());
        assertEquals("https://party.example/rsvp", link.owner.text);
        // The link is the only layer, so nothing is added beside the sticker.
        assertEquals(1, a.logoEditorView.getAllLayers().size());
    }

    /** Frames with nothing selected opens the frame picker; the picked server frame is placed on the canvas. */
    @Test
    public void addsAFrameFromTheCatalog() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.frameTabLayout);
        // Clicking the Frames tab with nothing selected records a request for a result right away,
        // with no tool clicked.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(FrameActivityPortrait.class, pick).setup().get();
        TestServer.idleUntil(() -> picker.findViewById(ViewIds.listAllBg) != null
                && ((RecyclerView) picker.findViewById(ViewIds.listAllBg)).getChildCount() > 0);
        ((RecyclerView) picker.findViewById(ViewIds.listAllBg)).getChildAt(0).performClick();
        TestServer.idleUntil(picker::isFinishing);

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestServer.idleUntil(() -> a.logoEditorView.getAllFrames().size() == 1);
        assertEquals(1, a.logoEditorView.getAllFrames().size());
        assertNotNull(a.logoEditorView.getAllFrames().get(0).sourceBitmap);
    }

    /** Frames -> the picker's category tab -> its frame at item: placed on the canvas once its files are stored. */
    static app.editor.element.ImageLayer placeFrame(EditorActivity a, int tab, int item) throws Exception {
        // placed is the frame count expected afterwards, one more than now; placed - 1 is then the
        // new frame's index.
        int placed = a.logoEditorView.getAllFrames().size() + 1;
        // Tapping the canvas corner first leaves nothing selected, so the Frames tab starts the
        // picker.
        tap(a, 1, 1);
        click(a, ViewIds.frameTabLayout);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        FrameActivityPortrait picker = Robolectric.buildActivity(FrameActivityPortrait.class, pick).setup().get();
        FrameOptFragment opt = (FrameOptFragment) picker.getSupportFragmentManager().findFragmentByTag(FrameOptFragment.class.getName());
        // Waits for all 3 category tabs before selecting one by index.
        TestServer.idleUntil(() -> opt.tabLayout.getTabCount() == 3);
        opt.tabLayout.getTabAt(tab).select();
        // The current page must be a FrameItemFragment with more than item rows, so that
        // getChildAt(item) exists.
        TestServer.idleUntil(() -> opt.pagerAdapter.currentFragment instanceof FrameItemFragment
                && ((FrameItemFragment) opt.pagerAdapter.currentFragment).recyclerView.getChildCount() > item);
        ((FrameItemFragment) opt.pagerAdapter.currentFragment).recyclerView.getChildAt(item).performClick();
        TestServer.idleUntil(picker::isFinishing);

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Besides the count, the new frame's name must start with a slash, an absolute file path,
        // which marks it as stored.
        TestServer.idleUntil(() -> a.logoEditorView.getAllFrames().size() == placed && a.logoEditorView.getAllFrames().get(placed - 1).name.startsWith("/"));
        return a.logoEditorView.getAllFrames().get(placed - 1);
    }

    /** The collage on the Square tab. */
    static app.editor.element.ImageLayer placeCollage(EditorActivity a) throws Exception {
        return placeFrame(a, 2, 1);
    }

    /** A collage picked on the frame picker's Square tab is placed with its two slots, each with its mask; its files are stored. */
    @Test
    public void placesACollageFrameWithItsSlotMasks() throws Exception {
        EditorActivity a = open(816, 1200).get();
        app.editor.element.ImageLayer frame = placeCollage(a);
        assertNotNull(frame.sourceBitmap);
        // Two slots, each with a mask in fallbackBitmap. The right slot's left edge sits at 53% of
        // the frame's width within half a pixel, so for a 400-wide frame it is at 212.
        assertEquals(2, frame.slots.size());
        for (app.editor.element.FrameSlot slot : frame.slots) assertNotNull("mask of " + slot.name, slot.fallbackBitmap);
        assertEquals("right", frame.slots.get(1).name);
        assertEquals(0.53f * frame.transform.getWidth(), frame.slots.get(1).bounds.left, 0.5f);
        assertTrue("stored in the app's files", new java.io.File(frame.name).isFile()
                && frame.name.startsWith(a.getFilesDir().getPath()));
    }

    /** A design with a round frame and a collage, left and opened again from My Designs, has the frame's mask and each slot's mask back. */
    @Test
    public void aReopenedCollageHasItsSlotMasks() throws Exception {
        ActivityController<EditorActivity> c = open(816, 1200);
        EditorActivity a = c.get();
        // Tab 1, item 0 gives the round frame; placeCollage then adds the collage as the second
        // frame.
        app.editor.element.ImageLayer round = placeFrame(a, 1, 0);
        placeCollage(a);
        back(a);
        c.pause().stop();
        // (Robolectric's native graphics set up file decoding on its first use; two first uses at once, on two of the
        // image loader's threads, abort the JVM: the first one is made here)
        assertNotNull(android.graphics.BitmapFactory.decodeFile(round.name));

        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("project_id", a.projectId).putExtra("load_from_project", true);
        EditorActivity b = Robolectric.buildActivity(EditorActivity.class, in).setup().get();
        // The wait covers both frames: the first one's mask bitmap and every slot mask of the
        // collage, since they load separately.
        TestServer.idleUntil(() -> b.logoEditorView.getAllFrames().size() == 2 && b.logoEditorView.getAllFrames().get(0).bitmap != null
                && b.logoEditorView.getAllFrames().get(1).slots.stream().allMatch(s -> s.fallbackBitmap != null));
        assertNotNull("the round frame's mask", b.logoEditorView.getAllFrames().get(0).bitmap);
        app.editor.element.ImageLayer frame = b.logoEditorView.getAllFrames().get(1);
        // The collage must be opened from a file under the app's files.
        assertTrue("opened from its stored file", frame.name.startsWith(b.getFilesDir().getPath()));
        assertEquals(2, frame.slots.size());
        for (app.editor.element.FrameSlot slot : frame.slots) assertNotNull("mask of " + slot.name, slot.fallbackBitmap);
        assertEquals("right", frame.slots.get(1).name);
    }

    /** A tap on a collage's slot selects it; Change photo then puts the picked photo into that slot, not a new sticker. */
    @Test
    public void aTappedSlotTakesThePickedPhoto() throws Exception {
        EditorActivity a = open(816, 1200).get();
        app.editor.element.ImageLayer frame = placeCollage(a);
        app.editor.element.FrameSlot right = frame.slots.get(1);
        android.graphics.RectF slot = right.getBounds();
        // getBounds is relative to the frame, so it is shifted by the frame's x and y into design
        // pixels before scale and offset take it to view pixels.
        slot.offset(frame.transform.getX(), frame.transform.getY());
        ScaleInfo m = a.logoEditorView.getScaleInfo();
        tap(a, slot.centerX() * m.scaleX + m.offsetX, slot.centerY() * m.scaleY + m.offsetY);
        // An identity check: the slot renderer's selection must be this very slot object.
        assertTrue(right == a.logoEditorView.slotRenderer.selectedSlot);

        changeSlotPhoto(a, Color.GREEN);

        // No sticker is added to the canvas. The photo sits on the right slot, the left slot stays
        // empty, and the slot's centre renders pure green.
        assertEquals(0, a.logoEditorView.getAllStickers().size());
        assertNotNull(right.sticker);
        assertTrue(frame.slots.get(0).sticker == null);
        int middle = a.logoEditorView.renderToBitmap(Color.WHITE).getPixel((int) slot.centerX(), (int) slot.centerY());
        assertEquals(Integer.toHexString(middle), Color.GREEN, middle);
    }

    /** Change photo on the selected slot, the gallery answering with a 40 px square of the given colour. */
    private static void changeSlotPhoto(EditorActivity a, int color) throws Exception {
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/8");
        // A 40 by 40 PNG kept in memory backs the Uri, so no file is written.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        // Change photo records a request for a result, and that request is answered with the Uri.
        click(a, ViewIds.ui_frame_image);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Waiting on an empty task lets bgExecutor reach the photo work queued before it, and idle
        // then drains the main looper.
        a.bgExecutor.submit(() -> { }).get();
        idle();
    }

    /** More -> Duplicate on a collage, then Change photo in the copy's right slot: the photo goes into the copy alone. */
    @Test
    public void aDuplicatedCollageHasSlotsOfItsOwn() throws Exception {
        EditorActivity a = open(816, 1200).get();
        app.editor.element.ImageLayer frame = placeCollage(a);
        // Tapping the frame selects it, so the frame tab shows its tools and More acts on it.
        tapOn(a, frame.transform);
        click(a, ViewIds.frameTabLayout);
        EditorToolsTest.clickMore(a);
        click(a, ViewIds.btn_quick_copy);
        assertEquals(2, a.logoEditorView.getAllFrames().size());
        // The copy is the second frame, and its right slot is found the same way as in
        // aTappedSlotTakesThePickedPhoto.
        app.editor.element.ImageLayer copy = a.logoEditorView.getAllFrames().get(1);
        android.graphics.RectF slot = copy.slots.get(1).getBounds();
        slot.offset(copy.transform.getX(), copy.transform.getY());
        ScaleInfo m = a.logoEditorView.getScaleInfo();
        tap(a, slot.centerX() * m.scaleX + m.offsetX, slot.centerY() * m.scaleY + m.offsetY);

        // A transparent photo suffices here, since only which slot receives a sticker is checked,
        // not what it draws.
        changeSlotPhoto(a, Color.TRANSPARENT);

        assertNotNull(copy.slots.get(1).sticker);
        assertTrue("the first collage's slot stays empty", frame.slots.get(1).sticker == null);
    }

    /** More -> Duplicate on a round frame: the design opened again from My Designs has the copy's mask too. */
    @Test
    public void aDuplicatedFrameKeepsItsMaskOnReopen() throws Exception {
        ActivityController<EditorActivity> c = open(816, 1200);
        EditorActivity a = c.get();
        app.editor.element.ImageLayer round = placeFrame(a, 1, 0);
        tapOn(a, round.transform);
        click(a, ViewIds.frameTabLayout);
        EditorToolsTest.clickMore(a);
        click(a, ViewIds.btn_quick_copy);
        // (the first file decoding is made here, as in aReopenedCollageHasItsSlotMasks)
        assertNotNull(android.graphics.BitmapFactory.decodeFile(round.name));
        EditorActivity b = reopen(c);
        TestServer.idleUntil(() -> b.logoEditorView.getAllFrames().size() == 2
                && b.logoEditorView.getAllFrames().stream().allMatch(f -> f.bitmap != null));
        assertEquals(2, b.logoEditorView.getAllFrames().size());
        assertNotNull("the copy's mask", b.logoEditorView.getAllFrames().get(1).bitmap);
    }

    /** A frame whose image cannot be downloaded leaves the canvas as it was and says so. */
    @Test
    public void aFrameThatFailsToDownloadIsNotPlaced() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.frameTabLayout);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        FrameActivityPortrait picker = Robolectric.buildActivity(FrameActivityPortrait.class, pick).setup().get();
        FrameOptFragment opt = (FrameOptFragment) picker.getSupportFragmentManager().findFragmentByTag(FrameOptFragment.class.getName());
        FrameItem gone = new FrameItem();
        gone.frameImageUrl = TestServer.origin() + "images/frames/frames/gone.png";
        // Feeds the item straight through returnFrameResult, bypassing the list. Its URL is one
        // the download fails on, as the toast awaited below shows.
        opt.returnFrameResult(gone);

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // String.valueOf turns a missing toast's null into the text "null", so the comparison
        // never throws while the test waits.
        TestServer.idleUntil(() -> "Failed to load frame".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(0, a.logoEditorView.getAllFrames().size());
        // Neither a frame nor any other layer may be left behind.
        assertEquals(0, a.logoEditorView.getAllLayers().size());
    }

    /** The frame picker's search page, its view made again while it stays in the picker, still finds a category's frames. */
    @Test
    public void theFrameSearchPageWorksAfterItsViewIsMadeAgain() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.frameTabLayout);
        FrameActivityPortrait picker = Robolectric.buildActivity(FrameActivityPortrait.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        FrameOptFragment opt = (FrameOptFragment) picker.getSupportFragmentManager().findFragmentByTag(FrameOptFragment.class.getName());
        // Waits for 3 tabs and a non-empty static FRAME_ITEM_CACHE before the search page is
        // touched.
        TestServer.idleUntil(() -> opt.tabLayout.getTabCount() == 3 && !FrameOptFragment.FRAME_ITEM_CACHE.isEmpty());
        com.talnedor.birthdayinvitation.frames.FrameSearchFragment search = (com.talnedor.birthdayinvitation.frames.FrameSearchFragment) opt.getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.talnedor.birthdayinvitation.frames.FrameSearchFragment).findFirst().get();
        // Detaching and then attaching with commitNow destroys and recreates the fragment's view
        // while the fragment instance stays, so its fields must point at the new views.
        opt.getChildFragmentManager().beginTransaction().detach(search).commitNow();
        opt.getChildFragmentManager().beginTransaction().attach(search).commitNow();

        // No idle follows the click, so the results must already be in resultsAdapter and the list
        // visible when it returns.
        search.popularTagsLayout.getChildAt(0).findViewById(ViewIds.laySearch).performClick();
        assertTrue(search.resultsAdapter.items.size() > 0);
        assertEquals(View.VISIBLE, search.resultsRecycler.getVisibility());
    }

    /** Background -> Transparent: the design opened again from My Designs still has no background colour. */
    @Test
    public void aTransparentBackgroundStaysTransparentOnReopen() throws Exception {
        ActivityController<EditorActivity> c = open(816, 1200);
        EditorActivity a = c.get();
        addText(a, "See through");
        click(a, ViewIds.bgTabLayout);
        assertTrue(clickOption(a.findViewById(ViewIds.bg_controls), 58));
        EditorActivity b = reopen(c);
        TestServer.idleUntil(() -> !b.logoEditorView.getAllTexts().isEmpty());
        // The colour's hex is the failure message; the value must be exactly TRANSPARENT, which is
        // 0.
        assertEquals(Integer.toHexString(b.backgroundColor), Color.TRANSPARENT, b.backgroundColor);
    }

    /** More -> Delete on a placed frame, then Undo: the frame is back on the canvas. */
    @Test
    public void undoBringsBackADeletedFrame() throws Exception {
        EditorActivity a = open(816, 1200).get();
        app.editor.element.ImageLayer frame = placeFrame(a, 1, 0);
        tapOn(a, frame.transform);
        click(a, ViewIds.frameTabLayout);
        EditorToolsTest.clickMore(a);
        click(a, ViewIds.btn_quick_delete);
        // More -> Delete leaves no frames, and a single Undo must restore exactly one.
        assertEquals(0, a.logoEditorView.getAllFrames().size());
        click(a, ViewIds.btnUndo);
        assertEquals(1, a.logoEditorView.getAllFrames().size());
    }

    /** The background picker's search page shows the catalogs' latest collections. */
    @Test
    public void backgroundSearchShowsTheLatestCollections() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.bgTabLayout);
        assertTrue(clickOption(a.findViewById(ViewIds.bg_controls), 43));
        BackgroundActivityPortrait picker = Robolectric.buildActivity(BackgroundActivityPortrait.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        Fragment opt = picker.getSupportFragmentManager().findFragmentByTag(BackgroundActivityPortrait.fragmentTag);
        TestServer.idleUntil(() -> backgroundSearch(opt) != null);
        com.talnedor.birthdayinvitation.background.SearchBackgroundFragment search = backgroundSearch(opt);
        assertEquals(View.VISIBLE, search.latestCollectionLayout.getVisibility());
        // The latest-collection list must show one entry for each loaded catalog.
        assertEquals(search.catalogList.size(), search.latestCollectionList.getAdapter().getItemCount());
    }

    private static com.talnedor.birthdayinvitation.background.SearchBackgroundFragment backgroundSearch(Fragment opt) {
        for (Fragment f : opt.getChildFragmentManager().getFragments()) {
            // A search fragment counts only once it has a view and a non-empty catalog list, so
            // the caller's wait lasts through loading.
            if (f instanceof com.talnedor.birthdayinvitation.background.SearchBackgroundFragment && f.getView() != null
                    && !((com.talnedor.birthdayinvitation.background.SearchBackgroundFragment) f).catalogList.isEmpty()) {
                return (com.talnedor.birthdayinvitation.background.SearchBackgroundFragment) f;
            }
        }
        return null;
    }



    /** The frame picker, re-created (turned, say), holds one frame page, not two stacked. */
    @Test
    public void aRecreatedFramePickerHoldsOneFramePage() throws Exception {
        EditorActivity a = open(816, 1200).get();
        click(a, ViewIds.frameTabLayout);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        android.os.Bundle state = new android.os.Bundle();
        // The first picker is set up and its state saved into the bundle. A second picker built
        // from the same intent and set up with that bundle restores the way a re-created activity
        // would, fragments included.
        Robolectric.buildActivity(FrameActivityPortrait.class, pick).setup().saveInstanceState(state);
        FrameActivityPortrait picker = Robolectric.buildActivity(FrameActivityPortrait.class, pick).setup(state).get();
        idle();
        // Counts FrameOptFragment instances in the restored picker's manager. A count of one means
        // the restored fragment was reused rather than another added beside it.
        long pages = picker.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FrameOptFragment).count();
        assertEquals(1, pages);
    }
}
