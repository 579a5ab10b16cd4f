/*
 * Robolectric tests for the editor's main menu and the surrounding features. They cover the
 * settings sheet's layout on a phone and its stored switches, snapping and drag-to-select on the
 * canvas, page deletion through the page manager, the first-open walkthrough and its Skip, the
 * feedback form, and the layout while an option panel is open. Menu entries are reached by list
 * index in the top bar's menu dialog. Touches are built as raw MotionEvents and dispatched to a
 * view or its root. The session's settings and walkthrough flag persist across tests, so tests set
 * them explicitly and restore what a fresh install has.
 */
package com.talnedor.birthdayinvitation.editor;

import static com.talnedor.birthdayinvitation.editor.EditorTest.click;
import static com.talnedor.birthdayinvitation.editor.EditorTest.idle;
import static com.talnedor.birthdayinvitation.editor.EditorTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.utils.WalkthroughOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.res.ViewIds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The editor's main menu entries (settings sheet, feedback), page deletion and the first-open walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class EditorSettingsTest {
    /** Top bar -> main menu -> the entry at index. */
    static void menu(EditorActivity a, int index) {
        // The menu is an AlertDialog list. performItemClick with index as both position and id
        // picks that entry as a tap on the row would.
        click(a, ViewIds.action_menu);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, index, index);
        idle();
    }

    static EditorSettingDialogFragment openSettings(EditorActivity a) {
        // Entry 6 opens the settings sheet; the feedback tests use entry 7.
        menu(a, 6);
        // The sheet is looked up by its fragment tag. Null means the entry opened something else,
        // and the assert then fails.
        EditorSettingDialogFragment sheet = (EditorSettingDialogFragment) a.getSupportFragmentManager().findFragmentByTag("EditorSettingDialogFragment");
        assertNotNull(sheet);
        return sheet;
    }

    /** A finger's tap on the middle of v, through the window v is in. */
    static void tapOn(View v) {
        // Window coordinates plus half the view's size give its centre. Sending the events to the
        // root view lets overlays and parents intercept them as they would a finger.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share time 0 and meta state 0 at one point: a tap with no movement.
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        idle();
    }

    /** On a phone the sheet opens with its rows, the premium card under them, all on screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void settingsSheetStoresItsSwitchesAndItsMultiSelectRowEntersMultiSelect() throws Exception {
        EditorActivity a = open(1080, 1350).get();
        EditorSettingDialogFragment sheet = openSettings(a);
        SessionManager sm = SessionManager.getInstance();
        // Snapping starts off, so the tap below is what turns it on.
        assertFalse(sm.isCanvasSnappingEnabled());
        android.graphics.Rect row = new android.graphics.Rect(), card = new android.graphics.Rect();
        // getGlobalVisibleRect is false when nothing shows. A visible height equal to the full
        // height means the row is not clipped.
        assertTrue(sheet.linearSnapping.getGlobalVisibleRect(row) && row.height() == sheet.linearSnapping.getHeight());
        // Whole, and clear of the screen's edge (a card pushed past it is squashed to what is left there).
        assertTrue(sheet.cardPremium.getGlobalVisibleRect(card) && card.height() == sheet.cardPremium.getHeight());
        // The card must end strictly above the root view's bottom edge.
        assertTrue(card.bottom < sheet.cardPremium.getRootView().getHeight());
        sheet.btnRemoveWatermark.getGlobalVisibleRect(row);
        // The watermark row must end at or above the card's top, which places the card under the
        // rows.
        assertTrue(row.bottom <= card.top);
        // These taps go through the window rather than performClick, so they prove the switch and
        // row are reachable by touch.
        tapOn(sheet.switchSnapping);
        tapOn(sheet.btnDragToSelection);
        assertTrue(sm.isCanvasSnappingEnabled());
        assertTrue(sm.isDragToSelectEnabled());
        // Closing and reopening shows the sheet reads the stored values back rather than keeping
        // its own state.
        sheet.getView().findViewById(ViewIds.btnClose).performClick();
        idle();

        sheet = openSettings(a);
        assertTrue(((SwitchCompat) sheet.getView().findViewById(ViewIds.switchSnapping)).isChecked());
        // The multi-select row turns on multi-select on the canvas and dismisses the sheet, so the
        // tag lookup then finds nothing.
        sheet.getView().findViewById(ViewIds.btnMultipleSelection).performClick();
        idle();
        assertTrue(a.logoEditorView.isMultiSelectMode());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("EditorSettingDialogFragment"));
    }

    /** One finger from design point (x0, y0) to (x1, y1) on the canvas. */
    static void drag(EditorActivity a, float x0, float y0, float x1, float y1) {
        // Idling 200 ms first lets any canvas lock from an earlier press lapse before this drag
        // starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Each axis maps a design point to view pixels as design times scale plus offset.
        ScaleInfo m = a.logoEditorView.getScaleInfo();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // f is 0, 0.5, 1 and 1 for down, move, move and up. For example, a drag from x 530 to
            // 535 moves to 532.5 and then 535 in design units before lifting at 535.
            float f = Math.min(i, 2) / 2f;
            float x = (x0 + (x1 - x0) * f) * m.scaleX + m.offsetX, y = (y0 + (y1 - y0) * f) * m.scaleY + m.offsetY;
            // Event times are 20 ms apart.
            a.logoEditorView.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], x, y, 0));
            // A press that changes the selection locks the canvas for 150 ms.
            if (i == 0) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        idle();
    }

    @Test
    public void canvasSnapsToItsCentreWithHapticFeedbackAndADragOnEmptyCanvasSelects() throws Exception {
        EditorActivity a = open(1080, 1350).get();
        EditorTest.addText(a, "Centre me");
        app.editor.element.StickerItem t = a.logoEditorView.getAllTexts().get(0).editorView;
        SessionManager sm = SessionManager.getInstance();
        // With snapping off, the first drag must land where it was released, within 2 units, and
        // the expected haptic value is -1.
        sm.setCanvasSnappingEnabled(false);
        drag(a, t.getCenterX(), t.getCenterY(), 530, 670);
        assertEquals(530f, t.getCenterX(), 2f);
        assertEquals(-1, shadowOf(a.logoEditorView).lastHapticFeedbackPerformed());

        sm.setCanvasSnappingEnabled(true);
        // With snapping on, a drag from (530, 670) to (535, 680) must end with the centre at (540,
        // 675), half of 1080 by 1350, and a clock-tick haptic.
        drag(a, 530, 670, 535, 680);
        assertEquals(540f, t.getCenterX(), 0.01f);
        assertEquals(675f, t.getCenterY(), 0.01f);
        assertEquals(android.view.HapticFeedbackConstants.CLOCK_TICK, shadowOf(a.logoEditorView).lastHapticFeedbackPerformed());

        sm.setDragToSelectEnabled(true);
        // With drag-to-select on, a corner-to-corner drag from (5, 5) to (1075, 1345) encloses the
        // one text. It therefore enters multi-select with one item and opens the multi-select
        // fragment.
        drag(a, 5, 5, 1075, 1345);
        assertTrue(a.logoEditorView.isMultiSelectMode());
        assertEquals(1, a.logoEditorView.multiSelected.size());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(com.talnedor.birthdayinvitation.editor.fragments.MultiSelectFragment.TAG));
        // The settings live as long as the process: leave them as a fresh install has them.
        sm.setCanvasSnappingEnabled(false);
        sm.setDragToSelectEnabled(false);
    }

    /** Pages -> the page manager's button labelled text. */
    static void pageManagerButton(EditorActivity a, String text) {
        // Opens the Pages tab on every call, then clicks each direct TextView child of the overlay
        // whose text equals the label exactly.
        click(a, ViewIds.pagesTabLayout);
        ViewGroup box = (ViewGroup) a.pageManagerOverlay;
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        }
        idle();
    }

    @Test
    public void pageManagerDeletesThePageOnScreenAndTheBadgeCountsThePages() throws Exception {
        EditorActivity a = open(1080, 1350).get();
        TextView badge = a.findViewById(ViewIds.pagesCountBadge);
        // Two additions to the starting page make three pages, shown on the badge as "3".
        pageManagerButton(a, "Add page");
        pageManagerButton(a, "Add page");
        assertEquals("3", badge.getText().toString());
        // The third page's id is kept so the test can check it is the page removed.
        long last = a.pageOrder.get(2);

        // Delete asks for confirmation, and the dialog's positive button performs it.
        pageManagerButton(a, "Delete page");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, a.pageOrder.size());
        assertFalse(a.pageOrder.contains(last));
        assertEquals("2", badge.getText().toString());
        // After the last page is deleted, the new last page, index 1, must be current.
        assertEquals(a.pageOrder.get(1).longValue(), a.currentPage.pageId);
        assertNotNull(a.logoEditorView);
    }

    static WalkthroughOverlay overlay(EditorActivity a) {
        // The walkthrough is a child of the content frame. Null means no tour is showing.
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WalkthroughOverlay) return (WalkthroughOverlay) content.getChildAt(i);
        }
        return null;
    }

    /** The editor as on an install's first open: the session, which keeps the walkthrough's flag, outlives a test. */
    static EditorActivity openFirstTime() throws Exception {
        // Clearing the shown flag before opening makes the editor treat this as an install's first
        // open.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setPreferenceData("is_editor_walkthrough_shown", false);
        return open(1080, 1350).get();
    }

    /** A tap inside the highlight, which reaches the control under it; then the walkthrough's watchers look again. */
    static void tapHighlight(WalkthroughOverlay tour) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, tour.highlight.centerX(), tour.highlight.centerY(), 0));
        }
        // The looper's delayed work runs only as its clock advances, so 600 ms are idled rather
        // than just the current tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * The first open tours the controls, then asks for a sticker; once one is imported it shows the
     * sticker's tools, waits for the opened tool's panel to be closed, and ends. A second open shows nothing.
     */
    @Test
    public void firstEditorOpenWalksThroughItsSectionsOnce() throws Exception {
        EditorActivity a = openFirstTime();
        WalkthroughOverlay tour = overlay(a);
        assertEquals("Your design", tour.titleView.getText().toString());
        // One Next per entry of the tour's step list leads past the control steps to the sticker
        // prompt.
        for (int i = 0; i < tour.steps.size(); i++) tour.nextButton.performClick();
        idle();
        assertEquals("Add a sticker", tour.titleView.getText().toString());
        assertEquals(a.findViewById(ViewIds.stickerTabLayout), tour.target);
        // Tapping the highlighted sticker tab removes the overlay while the tour waits for a
        // sticker.
        tapHighlight(tour);
        assertNull(overlay(a));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/8");
        // The shadow resolver returns this 40 by 40 PNG's bytes for the URI, so the import reads a
        // real image.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // clickOption on the shape panel must succeed and start a picker for a result, which the
        // next line answers with the URI.
        assertTrue(EditorTest.clickOption(a.findViewById(ViewIds.shape_unselected), 29));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        a.bgExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Once the sticker is in, the tour resumes on its tool steps, and two Nexts go from
        // Position to Opacity.
        assertEquals("Position", tour.titleView.getText().toString());
        tour.nextButton.performClick();
        tour.nextButton.performClick();
        assertEquals("Opacity", tour.titleView.getText().toString());
        // Tapping Opacity's highlight opens that tool's panel, and the tour then sits on Keep it
        // until the panel is closed.
        tapHighlight(tour);
        assertEquals("Keep it", tour.titleView.getText().toString());
        tapHighlight(tour);
        assertFalse(a.isOptionPanelShowing());
        assertNull(overlay(a));
        assertTrue(tour.ended);

        // A second open finds the flag set and shows no overlay.
        assertNull(overlay(open(1080, 1350).get()));
    }

    /** Skip on the sticker step ends the walkthrough: a sticker added from the Graphics panel afterwards brings no further step. */
    @Test
    public void skipEndsTheWalkthrough() throws Exception {
        EditorActivity a = openFirstTime();
        WalkthroughOverlay tour = overlay(a);
        // The same Nexts reach the sticker step, where Skip is found by its text.
        for (int i = 0; i < tour.steps.size(); i++) tour.nextButton.performClick();
        idle();
        java.util.ArrayList<View> skip = new java.util.ArrayList<>();
        tour.findViewsWithText(skip, "Skip", View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        click(a, ViewIds.stickerTabLayout);
        // A sticker is added directly after Skip. With the tour ended, nothing appears even after
        // the delay.
        a.addBitmapSticker(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(overlay(a));
    }

    @Test
    public void feedbackFormRefusesAShortMessageAndSendsAMailIntent() throws Exception {
        EditorActivity a = open(1080, 1350).get();
        // The shadow package manager resolves mailto SENDTO intents to one registered mail
        // activity, so sending has a target.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.mail";
        app.activityInfo.name = "org.example.mail.Compose";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(mail, app);

        menu(a, 7);
        FeedbackDialog form = (FeedbackDialog) ShadowDialog.getLatestDialog();
        // The form's background is an inset gradient, and its colour is the surface the buttons'
        // text is measured against.
        int surface = ((GradientDrawable) ((InsetDrawable) form.getWindow().getDecorView().getBackground()).getDrawable()).getColor().getDefaultColor();
        for (int id : new int[]{ViewIds.contact_dialog_cancel, ViewIds.contact_dialog_ok}) { // readable on the form
            // Each button's text colour must reach a contrast ratio above 4.5 against that
            // surface.
            assertTrue(ColorUtils.calculateContrast(((TextView) form.findViewById(id)).getCurrentTextColor(), surface) > 4.5);
        }
        form.findViewById(ViewIds.contact_dialog_cancel).performClick();
        idle();
        assertFalse(form.isShowing());
        // Cancel closes the form without starting any activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        menu(a, 7);
        form = (FeedbackDialog) ShadowDialog.getLatestDialog();
        // A 9-character message is refused with a toast, and the form stays open.
        form.contentInput.setText("Too short");
        form.findViewById(ViewIds.contact_dialog_ok).performClick();
        idle();
        assertTrue(form.isShowing());
        assertEquals("Message below required length!", ShadowToast.getTextOfLatestToast());

        // A longer message closes the form and sends SENDTO to mailto:. Its text starts with the
        // feedback kind, bug here, and then the message on a line beginning with a dash.
        form.contentInput.setText("The page strip hides my third page");
        form.findViewById(ViewIds.contact_dialog_ok).performClick();
        idle();
        assertFalse(form.isShowing());
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Feedback (bug):\n-The page strip hides my third page"));
    }

    /** A view's height in window pixels, through its own and its parents' transforms. */
    static float drawnHeight(View v) {
        // Maps the view's top-left and bottom-left corners into window space. The difference of
        // the y values is the drawn height, including any scaling by the view or its parents.
        float[] p = EditorTest.inWindow(v, 0, 0, 0, v.getHeight());
        return p[3] - p[1];
    }

    /**
     * Text -> Line spacing on a phone: the sheet lies over the preview's lower part, the design stays large above it,
     * the text in view, and the free user's card watermark keeps its size.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anOpenPanelLeavesTheDesignLargeAboveTheSheet() throws Exception {
        EditorActivity a = EditorTest.openFromHome().get();
        EditorTest.addText(a, "Spaced lines");
        app.editor.element.StickerItem t = a.logoEditorView.getAllTexts().get(0).editorView;
        // The text is selected first so that the text tab's options act on it.
        EditorTest.tapOn(a, t);
        View mark = a.currentPage.cardWatermarkView;
        float closed = drawnHeight(mark);
        // The closed-panel watermark must be about 96 pixels tall, within 15 percent, which is
        // 81.6 to 110.4.
        assertEquals(96, closed, 96 * 0.15f);
        click(a, ViewIds.textTabLayout);
        click(a, ViewIds.ui_text_line_spacing);
        // 600 ms of looper time lets the panel finish opening before anything is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.isOptionPanelShowing());
        // With the panel open, the watermark keeps its height within 15 percent of the closed
        // height.
        assertEquals(closed, drawnHeight(mark), closed * 0.15f);
        // drawn maps design coordinates to window pixels, here the canvas's full height.
        float[] design = EditorTest.drawn(a, 0, 0, 0, a.logoEditorView.getApiCanvasHeight());
        float[] text = EditorTest.drawn(a, t.getLeft(), t.getTop(), t.getRight(), t.getBottom());
        int[] bar = new int[2], sheet = new int[2];
        a.findViewById(ViewIds.top_Bar_main).getLocationInWindow(bar);
        a.findViewById(ViewIds.optionSheetWrap).getLocationInWindow(sheet);
        // free is the room between the top bar's bottom and the sheet's top.
        float top = bar[1] + a.findViewById(ViewIds.top_Bar_main).getHeight(), free = sheet[1] - top;
        // The design must fill at least half that room. For example, 400 pixels free needs a
        // design drawn 200 or more tall.
        assertTrue((design[3] - design[1]) + " in " + free, design[3] - design[1] >= free / 2);
        // The text's drawn top and bottom must both lie between the top bar and the sheet.
        assertTrue(java.util.Arrays.toString(text) + " between " + top + " and " + sheet[1], text[1] >= top && text[3] <= sheet[1]);
    }
}
