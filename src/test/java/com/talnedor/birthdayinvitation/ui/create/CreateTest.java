/*
 * Robolectric tests of every way the Create tab starts a new design, plus the collage maker and
 * the AI generator, run against TestServer. Each flow is driven through real activities:
 * HomeActivity's Create tab or its options sheet, then any colour, gradient or size screens. Each
 * flow ends by taking the EditorActivity intent from the shadow's queue of started activities and
 * opening the editor with it, so both the intent extras and the resulting canvas and background
 * can be checked. After each click, idle() drains the main looper so that posted work runs before
 * the next step. started() polls the server and looper until the wanted intent appears. The paid
 * state is changed through the SessionManager singleton and is reset in a finally block.
 */
package com.talnedor.birthdayinvitation.ui.create;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.g_2;
import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.colorpicker.GradientShaderDrawable;
import app.colorpicker.GradientSpec;
import app.create.ui.CustomSizeDialog;
import app.editor.element.TextItem;
import app.res.ViewIds;

/**
 * The Create tab: every way to start a new blank design ends in the editor with its canvas; so do the collage maker
 * and the AI generator, which nothing in the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {
    /**
     * Runs once, before any test of this class.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.origin();
    }

    /**
     * Runs the tasks already due on the paused main looper; delayed tasks wait until time is
     * advanced, as the catalog test does with idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, Create tab. */
    static CreateFragment createTab() {
        // Each call builds a new HomeActivity, so every flow that uses sheet() or createTab()
        // starts from a fresh home screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(ViewIds.onb_home_create).performClick();
        idle();
        return home.createFragment;
    }

    /** The Create tab's FAB opens the options sheet. */
    static CreateOptionsBottomSheet sheet() {
        CreateFragment create = createTab();
        create.requireView().findViewById(ViewIds.fab_create).performClick();
        idle();
        // Finds the sheet by its tag in CreateFragment's child manager; if the sheet is not shown,
        // the cast passes a null through.
        return (CreateOptionsBottomSheet) create.getChildFragmentManager().findFragmentByTag("CreateOptionsSheet");
    }

    static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        idle();
    }

    static void clickItem(RecyclerView list, int position) {
        // Measuring and laying out at an exact 1080 x 1920 makes the RecyclerView create and bind
        // its visible rows; without it, findViewHolderForAdapterPosition returns null and the
        // click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The next activity of that type the activity started (others, like the permission request, skipped). */
    static Intent started(Activity from, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        TestServer.idleUntil(() -> {
            // Once a match is found, the found[0] == null test stops the loop, so later intents
            // stay queued; non-matching intents ahead of the match are consumed.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // If no matching intent turns up, the test fails here, naming the activity type.
        assertNotNull(type.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /**
     * Drains the main looper after setup, so work the activity posted while starting has run
     * before the test reads it.
     */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** Asserts the blank-canvas extras and opens the editor with them. */
    static EditorActivity editor(Intent in, int width, int height) {
        assertEquals(width, in.getIntExtra("canvas_width", 0));
        assertEquals(height, in.getIntExtra("canvas_height", 0));
        assertTrue(in.getBooleanExtra("is_blank_canvas", false));
        EditorActivity e = open(in, EditorActivity.class);
        // Checks that the editor's view actually uses the size passed in the intent, not just that
        // the extras were sent.
        assertEquals(width, e.logoEditorView.canvasWidth);
        assertEquals(height, e.logoEditorView.canvasHeight);
        return e;
    }

    @Test
    public void catalogBackground() throws Exception {
        CreateFragment create = createTab();
        BackgroundOptFragment opt = (BackgroundOptFragment) create.getChildFragmentManager().findFragmentByTag("create_bg_catalog");
        // The catalog's pager, its current page and that page's items all arrive asynchronously,
        // so all three are waited for before any item is clicked.
        TestServer.idleUntil(() -> opt.pagerAdapter != null && opt.pagerAdapter.currentFragment instanceof BackgroundFragment
                && !((BackgroundFragment) opt.pagerAdapter.currentFragment).items.isEmpty());
        BackgroundFragment catalog = (BackgroundFragment) opt.pagerAdapter.currentFragment;
        HomeActivity home = (HomeActivity) create.requireActivity();
        // "Party" is a Pro catalog: its one free image opens, the other shows the paywall.
        clickItem(catalog.recyclerView, 1);
        PaywallBottomSheetFragment paywall = (PaywallBottomSheetFragment) home.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet");
        assertEquals("background_pro", paywall.requireArguments().getString("source"));
        // dismissNow removes the paywall synchronously, so the next tap is not handled by it.
        paywall.dismissNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the tap debounce
        clickItem(catalog.recyclerView, 0);
        Intent in = started(home, EditorActivity.class);
        String picked = g_2.e;
        assertTrue(new File(picked).length() > 0);
        EditorActivity e = editor(in, 1080, 1350);
        assertEquals(picked, e.backgroundImagePath);
    }

    @Test
    public void standardInvitationAndPrintCard() throws Exception {
        CreateOptionsBottomSheet sheet = sheet();
        Activity home = sheet.requireActivity();
        click(sheet, ViewIds.card_standard_invitation);
        editor(started(home, EditorActivity.class), 816, 1200);
        // The second flow opens a new home screen and a new sheet, because sheet() builds a fresh
        // HomeActivity.
        sheet = sheet();
        home = sheet.requireActivity();
        click(sheet, ViewIds.card_standard_print);
        editor(started(home, EditorActivity.class), 1500, 2100);
    }

    @Test
    public void customSizeShowsThePaywallUnpaid() {
        CreateOptionsBottomSheet sheet = sheet();
        click(sheet, ViewIds.card_custom_size);
        PaywallBottomSheetFragment paywall = (PaywallBottomSheetFragment) sheet.getParentFragmentManager().findFragmentByTag("PaywallBottomSheet");
        assertNotNull(paywall);
        assertEquals("create_custom_size", paywall.requireArguments().getString("source"));
    }

    @Test
    public void customSizeOpensAtTheSheetsSizePaid() throws Exception {
        // SessionManager is a shared instance, so the paid flag is cleared in finally; otherwise
        // an assertion failure would leave later tests paid.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setAdFreePurchased(true); // paid, set by the test
        try {
            CreateOptionsBottomSheet sheet = sheet();
            Activity home = sheet.requireActivity();
            click(sheet, ViewIds.card_custom_size);
            CustomSizeDialog dialog = (CustomSizeDialog) ShadowDialog.getLatestDialog();
            // The dialog opens at the same 1080 x 1350 default the catalog path uses.
            assertEquals("1080 x 1350 px", dialog.sizeText.getText().toString());
            assertEquals("1080", dialog.widthInput.getText().toString());
            ViewGroup chips = (ViewGroup) dialog.findViewById(ViewIds.chip_square).getParent();
            for (int i = 0; i < chips.getChildCount(); i++) { // each chip's label names the ratio its tap gives the fields
                TextView chip = (TextView) chips.getChildAt(i);
                chip.performClick();
                String[] ratio = chip.getText().toString().split(":");
                // The tolerance is 0.01. For example, a "16:9" chip needs the width/height fields
                // to divide to between about 1.768 and 1.788.
                assertEquals(chip.getText().toString(), Float.parseFloat(ratio[0]) / Float.parseFloat(ratio[1]),
                        Float.parseFloat(dialog.widthInput.getText().toString()) / Float.parseFloat(dialog.heightInput.getText().toString()), 0.01f);
            }
            // This replaces the width left by the last chip; with it, the editor is expected at
            // 1200 x 579.
            dialog.widthInput.setText("1200");
            dialog.createButton.performClick();
            idle();
            editor(started(home, EditorActivity.class), 1200, 579);
        } finally {
            SessionManager.getInstance(RuntimeEnvironment.getApplication()).setAdFreePurchased(false);
        }
    }

    /** A solid photo of that colour, as the Uri a picker hands back. */
    static Uri photo(Activity a, String name, int colour) throws Exception {
        File photo = new File(a.getFilesDir(), name);
        // A 400 x 300 (4:3) image filled with one colour; the PNG quality argument is ignored for
        // this lossless format.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(photo);
    }

    /** Collage 1080 x 1350 (as its size picker starts it), a photo in each of its two slots, Next: the editor. */
    @Test
    public void collageOfTwoPhotos() throws Exception {
        CollageMakerActivity collage = open(new Intent(RuntimeEnvironment.getApplication(), CollageMakerActivity.class)
                .putExtra("ratio", "1080:1350"), CollageMakerActivity.class);
        assertEquals(2, collage.slots.size());
        int[] colours = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            // Tapping a slot opens a chooser dialog; its gallery action starts an activity for
            // result, which the test answers with RESULT_OK and the photo's Uri.
            collage.slots.get(i).pathSlot.performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(ViewIds.action_pick_gallery).performClick();
            Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
            shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(collage, "photo" + i + ".png", colours[i])));
            idle();
        }
        collage.nextButton.performClick();
        EditorActivity e = editor(started(collage, EditorActivity.class), 1080, 1350);
        TestServer.idleUntil(() -> !e.logoEditorView.frames.isEmpty()); // applied once the page is laid out
        // The frame's slots are 33..1047 x 33..659 and x 691..1317; a 4:3 photo covering one spills past it unless clipped.
        Bitmap out = e.logoEditorView.renderToBitmap(e.backgroundColor);
        // Worked example: covering a 1014 x 626 slot with a 400 x 300 photo scales it by
        // max(1014/400, 626/300) = 2.535, to 1014 x 760.5. Centred, it would overflow about 67 px
        // above and below the slot, so the gap at y 675 and the margin at y 20 show the background
        // only if the photo is clipped.
        assertEquals(Color.RED, out.getPixel(540, 346));
        assertEquals(Color.BLUE, out.getPixel(540, 1004));
        assertEquals(e.backgroundColor, out.getPixel(540, 675));
        assertEquals(e.backgroundColor, out.getPixel(540, 20));
    }

    /** The AI generator (reached by nothing; started as the README allows): "Use this logo" opens its design. */
    @Test
    public void aiDesignOpensWithTheBrandNameAndSlogan() throws Exception {
        SeldaRaGeneratorActivity ai = open(new Intent(RuntimeEnvironment.getApplication(), SeldaRaGeneratorActivity.class), SeldaRaGeneratorActivity.class);
        // The categories arrive from the server, so they are waited for before the form is filled.
        TestServer.idleUntil(() -> !ai.categories.isEmpty());
        ai.brandNameInput.setText("Bloom Bakery");
        ai.sloganInput.setText("Fresh every morning");
        ai.industryInput.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        ai.generateButton.performClick();
        SeldaRaResultActivity result = open(started(ai, SeldaRaResultActivity.class), SeldaRaResultActivity.class);
        result.useLogoButton.performClick();
        EditorActivity e = open(started(result, EditorActivity.class), EditorActivity.class);
        TestServer.idleUntil(() -> !e.logoEditorView.texts.isEmpty()); // the project opens off the main thread
        List<String> texts = new ArrayList<>();
        for (TextItem t : e.logoEditorView.texts) texts.add(t.getText());
        // The order is checked too: the brand name comes first, then the slogan.
        assertEquals(List.of("Bloom Bakery", "Fresh every morning"), texts);
    }

    @Test
    public void startFromMyPhoto() throws Exception {
        CreateOptionsBottomSheet sheet = sheet();
        Activity home = sheet.requireActivity();
        // Stored portrait, 300 x 400, but turned a quarter by its EXIF orientation: shown landscape.
        File photo = new File(home.getFilesDir(), "party.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A content Uri through the app's FileProvider authority, like the one a picker returns,
        // rather than a file Uri.
        Uri uri = FileProvider.getUriForFile(home, "com.talnedor.birthdayinvitation.fileprovider", photo);
        click(sheet, ViewIds.card_start_image);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        EditorActivity e = editor(started(home, EditorActivity.class), 1350, 1080);
        // Only the byte lengths of the background file and the photo are compared.
        assertEquals(photo.length(), new File(e.backgroundImagePath).length());
    }

    @Test
    public void solidColour() throws Exception {
        CreateOptionsBottomSheet sheet = sheet();
        Activity home = sheet.requireActivity();
        click(sheet, ViewIds.card_start_color);
        SelectColorActivity colours = open(started(home, SelectColorActivity.class), SelectColorActivity.class);
        clickItem(colours.findViewById(ViewIds.list_all_color), 6); // "Bright", its first colour
        SelectSizeActivity size = open(started(colours, SelectSizeActivity.class), SelectSizeActivity.class);
        size.findViewById(ViewIds.btn_next).performClick();
        EditorActivity e = editor(started(size, EditorActivity.class), 816, 1200);
        // Checked twice: the editor's background colour, and the colour stored in the current
        // page's background holder.
        assertEquals(Color.parseColor("#F44336"), e.backgroundColor);
        assertEquals(Color.parseColor("#F44336"), e.currentPage.backgroundHolder.getUsedImage().color);
    }

    @Test
    public void gradient() throws Exception {
        CreateOptionsBottomSheet sheet = sheet();
        Activity home = sheet.requireActivity();
        click(sheet, ViewIds.card_start_gradient);
        SelectGradientActivity gradients = open(started(home, SelectGradientActivity.class), SelectGradientActivity.class);
        clickItem(gradients.findViewById(ViewIds.list_all_gradient), 1); // #FDEB71 at the top to #F8D800 at the bottom
        GradientSpec picked = g_2.d;
        SelectSizeActivity size = open(started(gradients, SelectSizeActivity.class), SelectSizeActivity.class);
        size.findViewById(ViewIds.btn_next).performClick();
        // assertSame requires the size screen's preview to hold the very GradientSpec object
        // picked on the list, not an equal copy.
        assertSame(picked, ((GradientShaderDrawable) size.backgroundView.getBackground()).gradient);
        EditorActivity e = editor(started(size, EditorActivity.class), 816, 1200);
        assertFalse(g_2.a); // the editor took the pending background
        // A background type of 2 is the value this gradient background is expected to record.
        assertEquals(2, e.currentPage.backgroundHolder.getUsedImage().backgroundType);

        // The canvas shows the gradient, and the saved design keeps it.
        Bitmap out = e.logoEditorView.renderToBitmap(e.backgroundColor);
        // The centre of the top and bottom rows is sampled, where the rendered gradient should sit
        // closest to its first and last colours.
        int top = out.getPixel(out.getWidth() / 2, 0);
        int bottom = out.getPixel(out.getWidth() / 2, out.getHeight() - 1);
        assertNear(Color.parseColor("#FDEB71"), top);
        assertNear(Color.parseColor("#F8D800"), bottom);
        // A positive id shows the new design was saved, so it can be reopened from the project
        // alone.
        assertTrue(e.projectId > 0);
        EditorActivity again = open(new Intent(e, EditorActivity.class).putExtra("project_id", e.projectId), EditorActivity.class);
        // The reopened project loads off the main thread, so the test waits for its gradient
        // before rendering; the pixels must then match the first render exactly.
        TestServer.idleUntil(() -> again.backgroundGradient != null);
        Bitmap reopened = again.logoEditorView.renderToBitmap(again.backgroundColor);
        assertEquals(top, reopened.getPixel(out.getWidth() / 2, 0));
        assertEquals(bottom, reopened.getPixel(out.getWidth() / 2, out.getHeight() - 1));
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha. For example, #FDEB71
     * against #FCEA73 gives 1 + 1 + 2 = 4, which passes the limit of 6.
     */
    static void assertNear(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= 6);
    }

    @Test
    public void cardSize() throws Exception {
        CreateOptionsBottomSheet sheet = sheet();
        Activity home = sheet.requireActivity();
        click(sheet, ViewIds.card_start_size);
        SelectSizeActivity size = open(started(home, SelectSizeActivity.class), SelectSizeActivity.class);
        clickItem(size.findViewById(ViewIds.size_list_recyclerView), 3); // "Story", 1080 x 1920
        size.findViewById(ViewIds.btn_change_size).performClick(); // turned landscape
        size.findViewById(ViewIds.btn_next).performClick();
        editor(started(size, EditorActivity.class), 1920, 1080);
    }

    /** In the gradient maker, Add puts the new stop halfway to the nearest stop, not to a farther one. */
    @Test
    public void gradientMakerAddsAStopHalfwayToTheNearestOne() throws Exception {
        CreateOptionsBottomSheet sheet = sheet();
        Activity home = sheet.requireActivity();
        click(sheet, ViewIds.card_start_gradient);
        SelectGradientActivity gradients = open(started(home, SelectGradientActivity.class), SelectGradientActivity.class);
        gradients.findViewById(ViewIds.btn_pick_gradient).performClick();
        idle();
        app.colorpicker.GradientMakerDialog maker = (app.colorpicker.GradientMakerDialog) ShadowDialog.getLatestDialog();
        com.talnedor.birthdayinvitation.view.GradientSlider slider = maker.slider;
        View add = maker.findViewById(ViewIds.gp_btnAddColor);
        add.performClick(); // from 0 toward 1000: 500
        add.performClick(); // from 500 toward 1000: 750
        // With stops at 0, 500, 750 and 1000, the nearest stop to the first handle is 500, so Add
        // must land at 250, not halfway toward 750 or 1000.
        slider.selectHandle(slider.handles.get(0));
        add.performClick();
        assertEquals(250, slider.selectedHandle.getPosition());
    }
}
