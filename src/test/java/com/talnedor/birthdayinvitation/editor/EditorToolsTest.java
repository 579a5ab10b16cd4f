package com.talnedor.birthdayinvitation.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.talnedor.birthdayinvitation.editor.fragments.MultiSelectFragment;
import com.talnedor.birthdayinvitation.utils.ImageCropperDialog;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.PerspectiveTool;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The canvas pixel at a fraction of an element's box. */
    static int pixelIn(EditorActivity a, StickerItem e, float fx, float fy) {
        Bitmap out = a.logoEditorView.renderToBitmap(Color.WHITE);
        return out.getPixel((int) (e.getX() + e.getWidth() * fx), (int) (e.getY() + e.getHeight() * fy));
    }

    /** The gallery hands back a content Uri for the image; the editor's picker gets it. */
    static void pickFromGallery(EditorActivity a, Bitmap b, int n) throws Exception {
        File file = new File(a.getFilesDir(), "gallery" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The image is copied on the editor's worker, then placed on the main thread.
        a.bgExecutor.submit(() -> { }).get();
        EditorTest.idle();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        EditorTest.idle();
    }

    /** The shown view with the id (several tab fragments hold a row with the same id). */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first cell of the shown tab row is More. */
    static void clickMore(EditorActivity a) {
        ((ViewGroup) shown(a.getWindow().getDecorView(), ViewIds.editorTabRow)).getChildAt(0).performClick();
        EditorTest.idle();
    }

    /**
     * Eraser in the sticker row: a stroke across the middle erases it from the sticker when done; the top
     * bar's eraser opens the dialog again on the sticker's erase history.
     */
    @Test
    public void eraserErasesAStrokeFromTheSticker() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        a.addBitmapSticker(solid(100, 100, Color.RED), null);
        EffectRenderer s = a.logoEditorView.getSelectedSticker();
        EditorTest.click(a, ViewIds.stickerTabLayout);
        EditorTest.click(a, ViewIds.ui_shape_eraser);
        EraseBitmapDialog d = (EraseBitmapDialog) a.getSupportFragmentManager().findFragmentByTag("erase");
        // The dialog's view lays the image out when it is first drawn.
        d.eraseView.draw(new Canvas(Bitmap.createBitmap(d.eraseView.getWidth(), d.eraseView.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF area = d.eraseView.getImageArea();
        drag(d.eraseView, area.left, area.centerY(), area.right, area.centerY());
        d.getView().findViewById(ViewIds.erase_bmp_ok).performClick();
        EditorTest.idle();

        assertEquals(1, s.shapes.items.size());
        assertEquals(Color.WHITE, pixelIn(a, s.owner, 0.5f, 0.5f));
        assertEquals(Color.RED, pixelIn(a, s.owner, 0.5f, 0.1f));

        a.topEraserButton.performClick();
        EditorTest.idle();
        EraseBitmapDialog again = (EraseBitmapDialog) a.getSupportFragmentManager().findFragmentByTag("erase");
        assertTrue(again != d);
        assertEquals(1, again.eraseView.maskHistory.items.size());
    }

    /**
     * A frame's Change photo puts the gallery photo into the frame; Fit shows the whole photo, Fill covers
     * the frame, Remove takes the photo out.
     */
    @Test
    public void framePhotoIsPutInFittedFilledAndRemoved() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        Bitmap art = solid(100, 100, Color.BLUE);
        art.eraseColor(Color.TRANSPARENT);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(art).drawRect(0, 0, 100, 5, blue);
        a.addFrameBitmap(art, "frame.png");
        a.refreshLayers();
        ImageLayer f = a.logoEditorView.getSelectedFrame();
        EditorTest.click(a, ViewIds.frameTabLayout);
        ViewGroup dbg = (ViewGroup) shown(a.getWindow().getDecorView(), ViewIds.editorTabRow);
        EditorTest.click(a, ViewIds.ui_frame_image);
        pickFromGallery(a, solid(200, 100, Color.GREEN), 1);
        assertNotNull(f.sticker);
        assertEquals(Color.GREEN, pixelIn(a, f.transform, 0.5f, 0.5f));
        assertEquals(Color.BLUE, pixelIn(a, f.transform, 0.5f, 0.02f));
        assertEquals(0, a.logoEditorView.getAllStickers().size());

        EditorTest.click(a, ViewIds.ui_frame_content_fit);
        assertEquals(f.transform.getWidth(), f.sticker.owner.getWidth(), 1f);
        assertEquals(Color.WHITE, pixelIn(a, f.transform, 0.5f, 0.15f));
        EditorTest.click(a, ViewIds.ui_frame_content_fill);
        assertEquals(f.transform.getHeight(), f.sticker.owner.getHeight(), 1f);
        assertEquals(Color.GREEN, pixelIn(a, f.transform, 0.5f, 0.15f));
        EditorTest.click(a, ViewIds.ui_frame_content_remove);
        assertNull(f.sticker);
    }

    /**
     * Background: Crop keeps the part of the gallery image left of the dragged
     * handle; Image size with the 1:1 choice makes the background square.
     */
    @Test
    public void backgroundColourCropAndImageSize() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.click(a, ViewIds.bgTabLayout);
        Bitmap photo = solid(200, 100, Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(100, 0, 200, 100, blue);
        assertTrue(EditorTest.clickOption(a.findViewById(ViewIds.bg_controls), 31));
        pickFromGallery(a, photo, 2);
        String original = a.backgroundImagePath;

        assertTrue(EditorTest.clickOption(a.findViewById(ViewIds.bg_controls), 66));
        ImageCropperDialog crop = (ImageCropperDialog) a.getSupportFragmentManager().findFragmentByTag("bg_crop");
        RectF box = new RectF(crop.cropPreview.cropRect);
        drag(crop.cropPreview, box.right, box.centerY(), box.centerX(), box.centerY());
        crop.okButton.performClick();
        EditorTest.idle();
        Bitmap cropped = BitmapFactory.decodeFile(a.backgroundImagePath);
        assertTrue(!original.equals(a.backgroundImagePath));
        assertEquals(100, cropped.getWidth(), 2);
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() - 5, 50));

        assertTrue(EditorTest.clickOption(a.findViewById(ViewIds.bg_controls), 65));
        ImageCropperDialog size = (ImageCropperDialog) a.getSupportFragmentManager().findFragmentByTag("bg_crop");
        // 1:1 is the first aspect choice
        ((ViewGroup) size.getView().findViewById(ViewIds.aspect_buttons_holder)).getChildAt(0).performClick();
        size.okButton.performClick();
        EditorTest.idle();
        Bitmap square = BitmapFactory.decodeFile(a.backgroundImagePath);
        assertEquals(square.getWidth(), square.getHeight(), 2);
    }

    /** The colour picker's hue bar, first laid out at no size, shows its hue track once it has a size. */
    @Test
    public void hueBarShowsItsTrackOnceItHasASize() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        android.widget.FrameLayout host = new android.widget.FrameLayout(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(host, new ViewGroup.LayoutParams(0, 0));
        a.getLayoutInflater().inflate(app.res.LayoutIds.dialog_solid_color_picker, host, true);
        EditorTest.idle();
        host.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditorTest.idle();
        com.talnedor.birthdayinvitation.colorpicker.view.HuePickerView hue = host.findViewById(ViewIds.hueBar);
        assertTrue(hue.getWidth() > 0);
        assertTrue(hue.getProgressDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** Texture on a text: the picked gallery image becomes the text's texture, not a new sticker. */
    @Test
    public void pickedTextureGoesOnTheSelectedText() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "Wood");
        TextItem t = a.logoEditorView.getAllTexts().get(0);
        EditorTest.click(a, ViewIds.textTabLayout);
        EditorTest.click(a, ViewIds.ui_text_texture);
        EditorTest.click(a, ViewIds.textureSelect);
        pickFromGallery(a, solid(40, 40, Color.GREEN), 3);
        assertEquals(0, a.logoEditorView.getAllStickers().size());
        assertTrue(new File(t.textEffect.resolve().path).isFile());
    }

    /** Line spacing: the slider's value is the text's line spacing, and two lines move apart. */
    @Test
    public void lineSpacingSpreadsTheLines() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "One\nTwo");
        TextItem t = a.logoEditorView.getAllTexts().get(0);
        float before = t.editorView.getHeight();
        EditorTest.click(a, ViewIds.textTabLayout);
        EditorTest.click(a, ViewIds.ui_text_line_spacing);
        SliderUI slider = EditorShapesAndImagesTest.all(a.findViewById(ViewIds.optionSheetHost), SliderUI.class).get(0);
        for (int i = 0; i < 30; i++) slider.plusButton.performClick();
        EditorTest.idle();
        assertEquals(30f, t.getLineSpacing(), 0f);
        assertTrue(t.editorView.getHeight() > before);
    }

    /**
     * Perspective on a text: the switch and a corner drag draw the text warped; left and opened again from My Designs,
     * it has its flag and corners back and is drawn warped as before.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void textPerspectiveWarpsTheTextAndIsKeptOnReopen() throws Exception {
        org.robolectric.android.controller.ActivityController<EditorActivity> c = EditorTest.open(816, 1200);
        EditorActivity a = c.get();
        EditorTest.addText(a, "Tilted");
        TextItem t = a.logoEditorView.getAllTexts().get(0);
        Bitmap flat = a.logoEditorView.renderToBitmap(Color.WHITE);
        EditorTest.click(a, ViewIds.textTabLayout);
        EditorTest.click(a, ViewIds.ui_text_perspective);
        EditorTest.find(a.findViewById(ViewIds.optionSheetHost), OptionToggle.class).toggleSwitch.performClick();
        EditorTest.idle();
        PerspectiveTool tool = a.perspectiveTool;
        drag(tool, tool.topRight.x, tool.topRight.y, tool.topRight.x - 40, tool.topRight.y + 30);
        Bitmap warped = a.logoEditorView.renderToBitmap(Color.WHITE);
        assertTrue("drawn warped", !warped.sameAs(flat));
        android.graphics.PointF corner = new android.graphics.PointF(t.topRight.x, t.topRight.y);
        EditorTest.click(a, ViewIds.btn_action_done);
        EditorActivity b = EditorTest.reopen(c);
        com.talnedor.birthdayinvitation.TestServer.idleUntil(() -> !b.logoEditorView.getAllTexts().isEmpty());
        TextItem back = b.logoEditorView.getAllTexts().get(0);
        assertTrue(back.verticalText);
        assertEquals(corner, back.topRight);
        assertTrue("still warped", b.logoEditorView.renderToBitmap(Color.WHITE).sameAs(warped));
    }

    /**
     * Text -> Perspective on a phone: the four handles are drawn on the text's corners as drawn, and a finger
     * dragging the bottom-right handle 40dp down takes that corner of the drawn text with it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void perspectiveHandlesLieOnTheTextAndADragTakesItsCorner() throws Exception {
        EditorActivity a = EditorTest.openFromHome().get();
        // An install's first open tours the editor's controls over the whole screen: Skip.
        if (EditorSettingsTest.overlay(a) != null) {
            java.util.ArrayList<View> skip = new java.util.ArrayList<>();
            EditorSettingsTest.overlay(a).findViewsWithText(skip, "Skip", View.FIND_VIEWS_WITH_TEXT);
            EditorSettingsTest.tapOn(skip.get(0));
        }
        EditorTest.addText(a, "Tilted");
        TextItem t = a.logoEditorView.getAllTexts().get(0);
        EditorTest.tapOn(a, t.editorView);
        EditorTest.click(a, ViewIds.textTabLayout);
        EditorTest.click(a, ViewIds.ui_text_perspective);
        EditorTest.find(a.findViewById(ViewIds.optionSheetHost), OptionToggle.class).toggleSwitch.performClick();
        EditorTest.idle();
        PerspectiveTool tool = a.perspectiveTool;
        float dp = a.getResources().getDisplayMetrics().density;
        android.graphics.PointF[] handles = {tool.topLeft, tool.topRight, tool.bottomRight, tool.bottomLeft};
        android.graphics.PointF[] corners = {t.topLeft, t.topRight, t.bottomRight, t.bottomLeft};
        for (int i = 0; i < 4; i++) {
            float[] h = EditorTest.inWindow(tool, handles[i].x, handles[i].y), d = drawn(a, t, corners[i]);
            assertTrue("handle " + i + " at " + h[0] + "," + h[1] + ", corner at " + d[0] + "," + d[1],
                    Math.hypot(h[0] - d[0], h[1] - d[1]) <= 8 * dp);
        }
        // The finger lies on the lower half of the handle: on its middle it would be within the top-right
        // handle's reach too, which the tool tries first.
        float[] from = EditorTest.inWindow(tool, tool.bottomRight.x, tool.bottomRight.y);
        from[1] += 6 * dp;
        drag(a.getWindow().getDecorView(), from[0], from[1], from[0], from[1] + 40 * dp);
        float[] d = drawn(a, t, t.bottomRight);
        assertTrue("corner at " + d[0] + "," + d[1] + ", finger at " + from[0] + "," + (from[1] + 40 * dp),
                Math.hypot(d[0] - from[0], d[1] - from[1] - 40 * dp) <= 8 * dp);
    }

    /** Where a text's corner (a fraction of its box, turned with the box as the renderer warps it) is drawn, in window pixels. */
    static float[] drawn(EditorActivity a, TextItem t, android.graphics.PointF corner) {
        StickerItem e = t.editorView;
        android.graphics.Matrix turn = new android.graphics.Matrix();
        turn.setRotate(e.getRotation(), e.getCenterX(), e.getCenterY());
        float[] p = {e.getX() + corner.x * e.getWidth(), e.getY() + corner.y * e.getHeight()};
        turn.mapPoints(p);
        return EditorTest.drawn(a, p);
    }

    /** More on the sticker row: to back and copy; More on the text row: delete. */
    @Test
    public void moreGroupOrdersCopiesAndDeletes() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "Under");
        TextItem t = a.logoEditorView.getAllTexts().get(0);
        a.addBitmapSticker(solid(50, 50, Color.RED), null);
        EffectRenderer s = a.logoEditorView.getSelectedSticker();
        EditorTest.click(a, ViewIds.stickerTabLayout);
        clickMore(a);
        EditorTest.click(a, ViewIds.btn_quick_back);
        assertTrue(s.owner.getZIndex() < t.editorView.getZIndex());
        clickMore(a);
        EditorTest.click(a, ViewIds.btn_quick_copy);
        assertEquals(2, a.logoEditorView.getAllStickers().size());

        a.logoEditorView.select(t.editorView);
        a.onSelectionChanged();
        EditorTest.click(a, ViewIds.textTabLayout);
        clickMore(a);
        EditorTest.click(a, ViewIds.btn_quick_delete);
        assertEquals(0, a.logoEditorView.getAllTexts().size());
    }

    /**
     * Multi-select shows its bar and tools; Select all then Duplicate copies all four, Merge makes one
     * sticker of them, Done leaves the mode.
     */
    @Test
    public void multiSelectDuplicatesMergesAndIsDone() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int c : colors) a.addBitmapSticker(solid(40, 40, c), null);
        a.enterMultiSelectMode();
        EditorTest.idle();
        EditorTest.click(a, ViewIds.btnMultiSelectAll);
        assertEquals("4 selected", ((TextView) a.findViewById(ViewIds.tvMultiSelectCount)).getText().toString());
        ViewGroup tools = a.findViewById(ViewIds.sheetEditorTabRow);
        assertTrue(tools.isShown());
        // Select all, opacity, align, group, duplicate, merge, delete (no colour: no text is selected).
        assertEquals(7, tools.getChildCount());

        EditorTest.click(a, ViewIds.btnMultiDuplicate);
        assertEquals(8, a.logoEditorView.getAllStickers().size());
        EditorTest.click(a, ViewIds.btnMultiSelectAll);
        EditorTest.click(a, ViewIds.btnMultiMerge);
        assertEquals(1, a.logoEditorView.getAllLayers().size());
        assertTrue(new File(a.logoEditorView.getAllStickers().get(0).sourceName).isFile());

        a.enterMultiSelectMode();
        EditorTest.idle();
        EditorTest.click(a, ViewIds.btnMultiDone);
        assertTrue(!a.logoEditorView.isMultiSelectMode());
        assertNull(a.getSupportFragmentManager().findFragmentByTag(MultiSelectFragment.TAG));
    }

    static void writeSvg(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'><rect width='10' height='10' fill='red'/></svg>".getBytes());
        }
    }

    /**
     * Back from the background, the editor loads the page's sticker images again (a bitmap and an SVG sticker
     * whose images were let go); the sticker whose file went meanwhile stays on the page.
     */
    @Test
    public void stickerImagesAreLoadedAgainWhenTheEditorComesBackAndNoneIsDropped() throws Exception {
        org.robolectric.android.controller.ActivityController<EditorActivity> c = EditorTest.open(816, 1200);
        EditorActivity a = c.get();
        File kept = new File(a.getFilesDir(), "kept.png"), gone = new File(a.getFilesDir(), "gone.png"), svg = new File(a.getFilesDir(), "star.svg");
        a.saveBitmapToPath(solid(20, 20, Color.RED), kept.getPath());
        a.saveBitmapToPath(solid(20, 20, Color.BLUE), gone.getPath());
        writeSvg(svg);
        a.addBitmapSticker(BitmapFactory.decodeFile(kept.getPath()), kept.getPath());
        a.addBitmapSticker(BitmapFactory.decodeFile(gone.getPath()), gone.getPath());
        a.addSvgSticker(svg.getPath());
        gone.delete();
        java.util.List<EffectRenderer> stickers = a.logoEditorView.getAllStickers();
        for (EffectRenderer s : stickers) {
            s.setSourceBitmap(false, null);
            s.svgPrimary = null;
        }

        c.pause().stop().restart().start().resume();
        com.talnedor.birthdayinvitation.TestServer.idleUntil(() -> stickers.get(0).getSourceBitmap() != null
                && stickers.get(2).svgPrimary != null && stickers.get(2).getSourceBitmap() != null);
        assertEquals(stickers, a.logoEditorView.getAllStickers());
        assertEquals(Color.RED, stickers.get(0).getSourceBitmap().getPixel(5, 5));
        assertNotNull(stickers.get(2).svgPrimary);
        assertNull(stickers.get(1).getSourceBitmap());
    }

    /** A template's sticker whose image is gone is dropped (LogoEditorView$13); its SVG sticker comes with its drawing and bitmap. */
    @Test
    public void templateStickersLoadTheirImagesAndOneWhoseImageIsGoneIsDropped() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        File svg = new File(a.getFilesDir(), "star.svg");
        writeSvg(svg);
        com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData data = new com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData();
        data.stickerInfoList = new java.util.ArrayList<>();
        String[] images = {new File(a.getFilesDir(), "gone.png").getPath(), svg.getPath()};
        for (int i = 0; i < images.length; i++) {
            com.talnedor.birthdayinvitation.editor.network.model.StickerInfo info = new com.talnedor.birthdayinvitation.editor.network.model.StickerInfo();
            info.setId(i + 1);
            info.setStImage(images[i]);
            info.setWidthPercent(20);
            info.setHeightPercent(20);
            data.stickerInfoList.add(info);
        }
        a.loadTemplateProject(data);
        com.talnedor.birthdayinvitation.TestServer.idleUntil(() -> a.logoEditorView.getAllStickers().size() == 1
                && a.logoEditorView.getAllStickers().get(0).getSourceBitmap() != null);
        assertEquals(1, a.logoEditorView.getAllStickers().size());
        EffectRenderer s = a.logoEditorView.getAllStickers().get(0);
        assertEquals(svg.getPath(), s.sourceName);
        assertNotNull(s.svgPrimary);
        assertNotNull(s.getSourceBitmap());
    }

    /** Curve: the slider's plus button bends a straight text by one step of 5, not by a flipped or doubled value. */
    @Test
    public void curveSliderStepsTheCurveFromStraight() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "Party");
        TextItem t = a.logoEditorView.getAllTexts().get(0);
        EditorTest.click(a, ViewIds.textTabLayout);
        EditorTest.click(a, ViewIds.ui_text_curve);
        SliderUI slider = EditorShapesAndImagesTest.all(a.findViewById(ViewIds.optionSheetHost), SliderUI.class).get(0);
        slider.plusButton.performClick();
        EditorTest.idle();
        assertEquals(5f, t.getCurve(), 0f);
    }

    /** Size on a sticker already past the size tool's top (as a pinch leaves it): plus does not shrink it. */
    @Test
    public void sizePlusDoesNotShrinkALargeSticker() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        a.addBitmapSticker(solid(100, 100, Color.RED), null);
        a.logoEditorView.updateSelectedStickerSize(500);
        StickerItem s = a.logoEditorView.getSelectedSticker().owner;
        EditorTest.click(a, ViewIds.stickerTabLayout);
        EditorTest.click(a, ViewIds.ui_shape_size);
        shown(a.findViewById(ViewIds.optionSheetHost), ViewIds.btn_value_plus).performClick();
        EditorTest.idle();
        assertTrue("" + s.getWidth(), s.getWidth() >= 500);
    }
}
