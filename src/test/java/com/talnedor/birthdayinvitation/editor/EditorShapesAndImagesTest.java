/*
 * Drives the editor's image and vector sticker tools through their real views under Robolectric,
 * then checks the result in rendered pixels or in the model. Each test opens a blank 816 by 1200
 * canvas with EditorTest.open and builds its own input: a two-colour photo, a grey bitmap, or a
 * small SVG file written to the app's files. It acts through clicks and dispatched touch events,
 * and reads results back through pixelIn, which renders the whole canvas over white. Activities
 * the editor starts for a result are never run by it: a test either builds them by hand from the
 * recorded intent or answers with a prepared intent through receiveResult.
 */
package com.talnedor.birthdayinvitation.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.utils.ImageCropperDialog;
import com.talnedor.birthdayinvitation.view.SliderUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.editor.element.EffectRenderer;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EditorShapesAndImagesTest {

    /** The canvas pixel at a fraction of the element's box. */
    static int pixelIn(EditorActivity a, EffectRenderer s, float fx, float fy) {
        // Renders the whole canvas again on every call, so each reading reflects the current
        // state. The pixel is taken at the owner's x plus fx of its width and its y plus fy of its
        // height, truncated to int. For a box at x 100 with width 200, fx 0.75 gives column 250.
        Bitmap out = a.logoEditorView.renderToBitmap(Color.WHITE);
        return out.getPixel((int) (s.owner.getX() + s.owner.getWidth() * fx), (int) (s.owner.getY() + s.owner.getHeight() * fy));
    }

    /**
     * Depth-first walk in child order that keeps only shown views; isShown also requires every
     * ancestor to be visible. List indexes therefore follow tree order, which lets callers take
     * the third slider or the first one by position.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /**
     * Graphics -> Import: the gallery's content Uri becomes a sticker; Crop on the sticker opens the crop
     * dialog, and its right handle dragged to the middle leaves the left half of the photo in the box.
     */
    @Test
    public void importsAPhotoFromTheGalleryAndCropsIt() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        Bitmap photo = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The rectangle covers columns 40 to 79 of the 80-wide photo, so the photo is red on its
        // left half and blue on its right. Three quarters across falls on column 60, in the blue.
        new Canvas(photo).drawRect(40, 0, 80, 40, blue);
        // The PNG goes to a real file only so a stream can be opened on it for the content Uri
        // below. The editor reaches the photo through that Uri.
        File file = new File(a.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver answers an open of this Uri with the registered FileInputStream, so
        // no media provider is needed.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new FileInputStream(file));

        EditorTest.click(a, ViewIds.stickerTabLayout);
        // clickOption looks under shape_unselected for the tool whose actionDo equals the given
        // code and clicks it. The assert fails the test when no such tool exists there.
        assertTrue(EditorTest.clickOption(a.findViewById(ViewIds.shape_unselected), 29));
        // The request is only recorded by the shadow, not run; the test checks that it asks for
        // content with ACTION_GET_CONTENT.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the recorded request back as answered with RESULT_OK and the Uri as data, which is
        // how the editor learns which image was picked.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Submitting an empty task and waiting on it blocks the test until bgExecutor reaches that
        // task, by which point import work queued before it has been taken up. idle then runs what
        // the main looper holds.
        a.bgExecutor.submit(() -> { }).get();
        EditorTest.idle();
        // The import leaves exactly one sticker, selected, whose sourceName is an existing file.
        // It is drawn uncropped, so three quarters across reads blue.
        EffectRenderer s = a.logoEditorView.getSelectedSticker();
        assertEquals(1, a.logoEditorView.getAllStickers().size());
        assertTrue(new File(s.sourceName).isFile());
        assertEquals(Color.BLUE, pixelIn(a, s, 0.75f, 0.5f));

        EditorTest.click(a, ViewIds.stickerTabLayout);
        EditorTest.click(a, ViewIds.ui_shape_crop_mode);
        // The crop dialog is found by its fragment tag. Its bitmap must already be loaded before
        // the handles are dragged.
        ImageCropperDialog crop = (ImageCropperDialog) a.getSupportFragmentManager().findFragmentByTag("crop");
        assertNotNull(crop.bitmap);
        // Copied, so the points used for the gesture come from the rectangle as it was before the
        // drag, whatever the drag then does to cropRect.
        RectF box = new RectF(crop.cropPreview.cropRect);
        long t = SystemClock.uptimeMillis();
        // A down on the right edge at mid-height grabs the right handle. The move to the centre 20
        // ms later, and the up there after another 20 ms, drag that edge to the middle of the box.
        crop.cropPreview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.right, box.centerY(), 0));
        crop.cropPreview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, box.centerX(), box.centerY(), 0));
        crop.cropPreview.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        crop.okButton.performClick();
        EditorTest.idle();

        // The crop's right edge is expected at 50, within 1. With the blue half cropped away, the
        // red half fills the box, so the same point three quarters across now reads red.
        assertEquals(50f, s.getCropRect().right, 1f);
        assertEquals(Color.RED, pixelIn(a, s, 0.75f, 0.5f));
    }

    /** Filters darken the selected sticker and Rotate turns it a quarter; the canvas shows both. */
    @Test
    public void stylesAStickerWithFiltersAndRotation() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        // 64 by 32 is twice as wide as it is high, so a quarter turn shows at the box's right end.
        // Mid-grey, 0x80 (128) in each channel, lets darkening show in the red channel.
        Bitmap grey = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xFF808080);
        // The new sticker becomes the selection that getSelectedSticker returns next.
        a.addBitmapSticker(grey, null);
        EffectRenderer s = a.logoEditorView.getSelectedSticker();
        EditorTest.click(a, ViewIds.stickerTabLayout);

        EditorTest.click(a, ViewIds.ui_shape_color_filters);
        // Hue, saturation, brightness, contrast: brightness down 30 steps.
        SliderUI brightness = all(a.findViewById(ViewIds.optionSheetHost), SliderUI.class).get(2);
        // Each minus click lowers brightness by one step, so 30 clicks give the -30 asserted
        // below.
        for (int i = 0; i < 30; i++) brightness.minusButton.performClick();
        a.findViewById(ViewIds.btn_action_done).performClick();
        EditorTest.idle();
        assertEquals(-30f, s.brightness, 0f);
        // Red must fall below 0x60 (96) from the grey's 0x80 at the sticker's centre, so the
        // darkening has to be drawn, not only stored on the sticker.
        assertTrue(Color.red(pixelIn(a, s, 0.5f, 0.5f)) < 0x60);

        // Before the turn, the point 95% across at mid-height lies on the wide sticker. The white
        // reading there afterwards is therefore due to the rotation.
        assertTrue(pixelIn(a, s, 0.95f, 0.5f) != Color.WHITE);
        EditorTest.click(a, ViewIds.ui_shape_rotate);
        a.findViewById(ViewIds.btnRotate90).performClick();
        a.findViewById(ViewIds.btn_action_done).performClick();
        EditorTest.idle();
        // Turned a quarter about its centre, the 64 by 32 sticker stands 32 wide, spanning only
        // 0.25 to 0.75 across its unrotated box. pixelIn still measures from that box, so 0.95
        // across lies outside it.
        assertEquals(90f, s.owner.getRotation(), 0f);
        // Upright, the wide sticker no longer reaches its box's right end.
        assertEquals(Color.WHITE, pixelIn(a, s, 0.95f, 0.5f));
    }

    /**
     * Edit on a vector sticker opens the SVG editor on its file; a layer filled black there is saved
     * to the file, and back in the editor the sticker is drawn from it again.
     */
    @Test
    public void editsAVectorStickerInTheSvgEditor() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        File svg = new File(a.getFilesDir(), "flags.svg");
        // The viewBox is 200 by 100, with a red square on the left half and a blue one on the
        // right. A point 0.25 across reads red and one 0.75 across reads blue.
        Files.write(svg.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 200 100\">"
                + "<rect x=\"0\" y=\"0\" width=\"100\" height=\"100\" fill=\"#ff0000\"/>"
                + "<rect x=\"100\" y=\"0\" width=\"100\" height=\"100\" fill=\"#0000ff\"/></svg>").getBytes());
        // The sticker keeps the file's path, and the SVG editor later rewrites that same file.
        a.addSvgSticker(svg.getPath());
        EffectRenderer s = a.logoEditorView.getSelectedSticker();
        assertEquals(Color.RED, pixelIn(a, s, 0.25f, 0.5f));

        EditorTest.click(a, ViewIds.stickerTabLayout);
        EditorTest.click(a, ViewIds.ui_shape_edit_svg);
        Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
        // The request must carry the sticker's path under EXTRA_SVG_PATH, the extra the SVG editor
        // reads to find its file.
        assertEquals(svg.getPath(), in.getStringExtra(SvgShapeEditorActivity.EXTRA_SVG_PATH));
        // The SVG editor is built by hand from the recorded intent. The test then waits until its
        // document is parsed and its progress bar is no longer visible.
        SvgShapeEditorActivity e = Robolectric.buildActivity(SvgShapeEditorActivity.class, in).setup().get();
        TestServer.idleUntil(() -> e.shapeDocument != null && e.progressBar.getVisibility() != View.VISIBLE);

        // Layers, then the first layer.
        e.findViewById(ViewIds.btn_layers).performClick();
        EditorTest.idle();
        // The layer's menu reads what its items do.
        e.layerPanel.list.getChildAt(0).findViewById(ViewIds.layer_more).performClick();
        // The popup shadow holds the latest PopupMenu. Its five titles are joined with spaces so
        // one assertion checks both the wording and the order.
        android.view.Menu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("Hide Lock Duplicate Delete Rename", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " "
                + menu.getItem(2).getTitle() + " " + menu.getItem(3).getTitle() + " " + menu.getItem(4).getTitle());
        // Clicking the row selects that layer; the canvas then reports a selected layer id of 0 or
        // more.
        e.layerPanel.list.getChildAt(0).performClick();
        TestServer.idleUntil(() -> e.canvasView.getSelectedLid() >= 0);
        // Finds the Fill tool by its visible text across the whole window, clicks the first shown
        // match and stops.
        for (TextView v : all(e.getWindow().getDecorView(), TextView.class)) {
            if ("Fill".contentEquals(v.getText())) {
                v.performClick();
                break;
            }
        }
        EditorTest.idle();
        // None, eyedropper, then the palette: black first.
        ((ViewGroup) e.findViewById(ViewIds.row_palette)).getChildAt(2).performClick();
        TestServer.idleUntil(() -> e.busy);
        e.findViewById(ViewIds.btn_done).performClick();
        // The result code and the file on disk are checked only once the SVG editor is finishing,
        // after Done.
        TestServer.idleUntil(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The rewritten file must hold #000000, the black fill.
        assertTrue(new String(Files.readAllBytes(svg.toPath())).contains("#000000"));

        // Hands the SVG editor's own result intent back to the editor as the answer to its
        // request.
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        // The test waits until the left half no longer reads red. It then requires black there and
        // blue still on the right, so only the filled layer changed.
        TestServer.idleUntil(() -> pixelIn(a, s, 0.25f, 0.5f) != Color.RED);
        assertEquals(Color.BLACK, pixelIn(a, s, 0.25f, 0.5f));
        assertEquals(Color.BLUE, pixelIn(a, s, 0.75f, 0.5f));
    }

    /** Delete on a group's layer takes its shapes out of the layer list too. */
    @Test
    public void deletingAGroupLayerRemovesItsShapes() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        File svg = new File(a.getFilesDir(), "group.svg");
        // A group of two 50-wide rectangles plus one rectangle beside it. Parsed, it gives the 4
        // entries asserted below, and deleting the group must leave 1.
        Files.write(svg.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 200 100\">"
                + "<g><rect x=\"0\" y=\"0\" width=\"50\" height=\"100\" fill=\"#ff0000\"/>"
                + "<rect x=\"50\" y=\"0\" width=\"50\" height=\"100\" fill=\"#00ff00\"/></g>"
                + "<rect x=\"100\" y=\"0\" width=\"100\" height=\"100\" fill=\"#0000ff\"/></svg>").getBytes());
        a.addSvgSticker(svg.getPath());
        EditorTest.click(a, ViewIds.stickerTabLayout);
        EditorTest.click(a, ViewIds.ui_shape_edit_svg);
        Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
        SvgShapeEditorActivity e = Robolectric.buildActivity(SvgShapeEditorActivity.class, in).setup().get();
        TestServer.idleUntil(() -> e.shapeDocument != null && e.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(4, e.shapeDocument.entries.size());

        e.findViewById(ViewIds.btn_layers).performClick();
        EditorTest.idle();
        View group = null;
        // Scans every row and keeps the last one whose title starts with Group; the layer menu is
        // opened on that row.
        for (int i = 0; i < e.layerPanel.list.getChildCount(); i++) {
            View row = e.layerPanel.list.getChildAt(i);
            if (((TextView) row.findViewById(ViewIds.layer_title)).getText().toString().startsWith("Group")) group = row;
        }
        group.findViewById(ViewIds.layer_more).performClick();
        android.view.Menu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Checks that the fourth item is Delete before invoking it by id, so a reordered menu
        // fails the test instead of running another action.
        assertEquals("Delete", menu.getItem(3).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(3).getItemId(), 0);
        // Waiting for fewer than 3 entries rules out the state where only the group's own entry is
        // gone. The assert then requires its two shapes to be gone as well, leaving the lone
        // rectangle.
        TestServer.idleUntil(() -> e.shapeDocument.entries.size() < 3);

        assertEquals(1, e.shapeDocument.entries.size());
    }
}
