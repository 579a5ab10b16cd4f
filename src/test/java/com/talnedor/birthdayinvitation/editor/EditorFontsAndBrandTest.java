/*
 * Robolectric tests that drive the editor and the font library through their views. They check
 * that a free library font downloads onto the selected text and stays after reopening. They check
 * that pro fonts and the user's own fonts open the paywall until the user is marked paid, after
 * which a picked file is imported. They check that a saved brand kit recolours texts, hands out
 * its fonts and adds its logo. Package-visible static helpers lay out lists and tap rows, and pick
 * out started intents, library pages, the paywall's source, a text's font span and the open brand
 * panel.
 */
package com.talnedor.birthdayinvitation.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.fragments.BrandPanelFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FontMenuFragment;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoGridFragment;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.editor.element.TextItem;
import app.quanozo.FontFileStore;
import app.res.ViewIds;
import app.svg.DimensionHolder;

@RunWith(RobolectricTestRunner.class)
public class EditorFontsAndBrandTest {

    /**
     * Folder of the stub server's font files, relative to the working directory. Tests compare
     * downloaded and imported files against these bytes, or copy them into the app's fonts folder.
     */
    static final File SERVER_FONTS = new File("stubs/server/data/font");

    /** Lays a list out at phone size and taps its item at position. */
    static void clickItem(RecyclerView list, int position) {
        // A list has no view holders until it is measured and laid out. Exact specs of 1080 by
        // 1920 give it a phone-sized viewport. A position past the rows that fit has no holder,
        // and the click line would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        EditorTest.idle();
    }

    /** The next activity of that type the activity started. */
    static Intent started(Activity from, Class<?> type) {
        // Drains the shadow's queue of started activities in order, skipping intents that have no
        // component or name another class. Skipped intents are consumed, so a later call cannot
        // find them.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        // Reaching the end of the queue without a match fails the test instead of returning null.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The font library's page at position, once the catalog has loaded. */
    static Fragment libraryPage(QuanoZoActivity lib, int position) throws Exception {
        // Pages are looked up only after the activity's loading flag clears, so the catalog's
        // pages exist.
        TestServer.idleUntil(() -> !lib.loading);
        lib.viewPager.setCurrentItem(position, false);
        EditorTest.idle();
        // The page is found by the tag "f" followed by its position, for example "f2" for the pro
        // page. It is made current first so that its fragment has been created.
        return lib.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    static String paywallSource(FragmentActivity a) {
        PaywallBottomSheetFragment p = (PaywallBottomSheetFragment) a.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet");
        // Null when no paywall sheet is shown. Otherwise it is the "source" argument the sheet was
        // opened with, which names the gate that opened it.
        return p == null ? null : p.requireArguments().getString("source");
    }

    /** The font of a text's one font span. */
    static String spanFont(TextItem t) {
        // Requiring exactly one span makes a text split into several spans fail here, instead of
        // quietly returning the first span's font.
        assertEquals(1, t.getFontSpans().spans.size());
        // The span's style pair carries the font path as its first element.
        return (String) ((DimensionHolder) t.getFontSpans().spans.get(0)).style.first;
    }

    /** Text -> Font -> See all: a free font of the server's library downloads and goes on the selected text, and stays after reopening. */
    @Test
    public void aFreeLibraryFontDownloadsOntoTheSelectedText() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "Party");
        EditorTest.click(a, ViewIds.textTabLayout);
        EditorTest.click(a, ViewIds.ui_text_font);
        a.findViewById(ViewIds.btnSeeAllFonts).performClick();
        EditorTest.idle();
        // See all starts the library for a result. The request is kept so the library's result can
        // be handed back to the editor under the same intent.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(QuanoZoActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The library is built from the very intent the editor sent, so it sees the same extras a
        // real launch would.
        QuanoZoActivity lib = Robolectric.buildActivity(QuanoZoActivity.class, pick.intent).setup().get();
        // Page 1 holds the free fonts. Pages 2 and 3 are used in the next test for the pro fonts
        // and the user's own fonts.
        QuanoZoGridFragment free = (QuanoZoGridFragment) libraryPage(lib, 1);
        // Scans the free families for the first whose name starts with the prefix. If there is no
        // such family, the index runs past the list and get throws.
        int dejaVu = 0;
        while (!((app.quanozo.FontFamily) free.adapter.families.get(dejaVu)).name.startsWith("DejaVu")) dejaVu++;
        clickItem(free.recyclerView, dejaVu);
        // The download completes asynchronously, so the test waits until the library finishes
        // itself with a result.
        TestServer.idleUntil(lib::isFinishing);
        assertEquals(31122018, shadowOf(lib).getResultCode());
        String path = shadowOf(lib).getResultIntent().getStringExtra("FONT_PATH");
        assertEquals(new File(FontFileStore.getFontsDir(lib), "DejaVuSansMono.ttf").getPath(), path);
        // Comparing bytes with the server's file proves the whole font arrived, not just a file
        // with the right name.
        assertArrayEquals(Files.readAllBytes(new File(SERVER_FONTS, "DejaVuSansMono.ttf").toPath()), Files.readAllBytes(Paths.get(path)));

        // receiveResult hands the library's result intent to the editor's waiting request, with
        // the same result code the library set.
        shadowOf(a).receiveResult(pick.intent, 31122018, shadowOf(lib).getResultIntent());
        EditorTest.idle();
        TextItem text = a.logoEditorView.getAllTexts().get(0);
        assertEquals(path, spanFont(text));
        DimensionHolder whole = (DimensionHolder) text.getFontSpans().spans.get(0);
        // The span must cover the whole text. For "Party" that is 0 to 5, with sizeSpec.b as the
        // start and sizeSpec.a as the end, so both sides read "0-5".
        assertEquals(0 + "-" + "Party".length(), whole.sizeSpec.b + "-" + whole.sizeSpec.a);

        // Done commits the change, which saves the design; the reopened design keeps the font.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Done belongs to the font menu fragment's own view, so it is searched for there
            // rather than in the activity.
            if (f instanceof FontMenuFragment) f.getView().findViewById(ViewIds.btn_action_done).performClick();
        }
        EditorTest.idle();
        // Reopening the project by its id in a new activity loads the saved design rather than the
        // one held in memory.
        Intent again = new Intent(a, EditorActivity.class).putExtra("project_id", a.projectId);
        EditorActivity b = Robolectric.buildActivity(EditorActivity.class, again).setup().get();
        // The reopened design's texts appear asynchronously, so the test waits until the list is
        // non-empty before reading index 0.
        TestServer.idleUntil(() -> !b.logoEditorView.getAllTexts().isEmpty());
        assertEquals(path, spanFont(b.logoEditorView.getAllTexts().get(0)));
    }

    /** Pro fonts and the user's own fonts open the paywall for a free user; paid, an own font file is imported. */
    @Test
    public void proAndOwnFontsAreGated() throws Exception {
        TestServer.origin();
        // Built without an intent, so the library runs on its own rather than picking for the
        // editor.
        QuanoZoActivity lib = Robolectric.buildActivity(QuanoZoActivity.class).setup().get();
        QuanoZoGridFragment pro = (QuanoZoGridFragment) libraryPage(lib, 2);
        // The pro page lists a single family, so position 0 is that family.
        assertEquals(1, pro.adapter.families.size());
        clickItem(pro.recyclerView, 0);
        assertEquals("font_library_pro", paywallSource(lib));
        // No bold file in the fonts folder shows the paywall stopped the download, not merely
        // appeared beside it.
        assertFalse(new File(FontFileStore.getFontsDir(lib), "DejaVuSansMono-Bold.ttf").exists());
        ((PaywallBottomSheetFragment) lib.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet")).dismissNow();

        // Page 3 is the user's own fonts, whose add button is gated as well.
        Fragment custom = libraryPage(lib, 3);
        custom.getView().findViewById(ViewIds.btnAddCustomFont).performClick();
        EditorTest.idle();
        assertEquals("font_library_custom", paywallSource(lib));
        ((PaywallBottomSheetFragment) lib.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet")).dismissNow();

        // The billing singleton's paid flag is set here and cleared in the finally block, so a
        // failing assert still leaves a free user for later tests.
        BillingManager billing = BillingManager.getInstance(lib);
        billing.setAdFree(null, true); // paid, set by the test
        try {
            custom.getView().findViewById(ViewIds.btnAddCustomFont).performClick();
            // Once paid, the add button shows a dialog instead of the paywall. Its positive button
            // leads to the document picker that is checked below.
            EditorTest.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            EditorTest.idle();
            ShadowActivity.IntentForResult pick = shadowOf(lib).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
            // A server bold font is copied into the cache under a new name, so the import is
            // checked by the name the user's file had.
            File own = new File(lib.getCacheDir(), "MyFont.ttf");
            Files.copy(new File(SERVER_FONTS, "DejaVuSansMono-Bold.ttf").toPath(), own.toPath());
            shadowOf(lib).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
            EditorTest.idle();
            // An equal length at the same name in the fonts folder shows the picked file was
            // copied there.
            assertEquals(own.length(), new File(FontFileStore.getFontsDir(lib), "MyFont.ttf").length());
        } finally {
            billing.setAdFree(null, false);
        }
    }

    /** The brand tab: a kit colour recolours the selected text, Apply gives the texts the kit's fonts, a kit logo goes on the canvas. */
    @Test
    public void brandPanelAppliesTheSavedKit() throws Exception {
        TestServer.origin();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The logo goes in a brand_images folder under app files. The parent folders must exist
        // before the stream opens.
        File logo = new File(app.getFilesDir(), "brand_images/logo.png");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // A blank 40 by 20 PNG is enough, since the test checks only that the logo becomes a
            // sticker with this path.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The body font is a file in the fonts folder while the header font is an asset path, so
        // Apply is checked with both kinds of font.
        File body = new File(FontFileStore.getFontsDir(app), "DejaVuSansMono.ttf");
        Files.copy(new File(SERVER_FONTS, "DejaVuSansMono.ttf").toPath(), body.toPath());
        LanreZo kit = new LanreZo();
        kit.getBrandImages().add(logo.getPath());
        kit.getBrandColors().add("#E91E63");
        kit.setBrandHeaderFont("fonts/Basic/ABeeZee-Regular.otf");
        kit.setBrandBodyFont(body.getPath());
        // The kit is saved through the session before the editor opens, so the brand panel finds
        // it.
        SessionManager.getInstance(app).saveLanreZo(kit);

        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "Mia turns 5");
        // The first text is doubled in size so it is the larger one. Apply is expected to give it
        // the header font and give the smaller text the body font.
        a.logoEditorView.getAllTexts().get(0).textSize *= 2;
        EditorTest.addText(a, "Saturday at noon");
        EditorTest.click(a, ViewIds.lanreZoTabLayout);
        // The panel is the brand fragment's view. Tapping the colour row's first child, the kit's
        // only colour, recolours text index 1, the last text added.
        View panel = brandPanel(a);
        ((ViewGroup) panel.findViewById(ViewIds.brand_color_row)).getChildAt(0).performClick();
        EditorTest.idle();
        assertEquals(Color.parseColor("#E91E63"), a.logoEditorView.getAllTexts().get(1).getLayerIndex());

        // Apply is then checked on both texts.
        panel.findViewById(ViewIds.btn_brand_apply).performClick();
        EditorTest.idle();
        assertEquals("fonts/Basic/ABeeZee-Regular.otf", a.logoEditorView.getAllTexts().get(0).getFontName());
        assertEquals(body.getPath(), a.logoEditorView.getAllTexts().get(1).getFontName());

        EditorTest.click(a, ViewIds.lanreZoTabLayout);
        ((ViewGroup) brandPanel(a).findViewById(ViewIds.brand_logo_row)).getChildAt(0).performClick();
        EditorTest.idle();
        // Exactly one sticker, sourced from the logo's path, shows that the logo row's first child
        // added the saved image.
        assertEquals(1, a.logoEditorView.getAllStickers().size());
        assertEquals(logo.getPath(), a.logoEditorView.getAllStickers().get(0).sourceName);
    }

    /** A template -> Edit, each of its two texts given a kit colour: each is drawn in its new colour at once. */
    @Test
    public void kitColoursAreDrawnOnATemplatesTextsAtOnce() throws Exception {
        // Two colours, so text i can be given colour i from the row by position.
        LanreZo kit = new LanreZo();
        kit.getBrandColors().add("#E91E63");
        kit.getBrandColors().add("#2E7D32");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).saveLanreZo(kit);
        // The loops below expect the opened template to have at least two texts.
        EditorActivity a = EditorTest.openTemplate();
        for (int i = 0; i < 2; i++) {
            // Each pass selects text i by tapping its view, reopens the brand tab and taps colour
            // i. Text 0 gets the first colour and text 1 the second.
            EditorTest.tapOn(a, a.logoEditorView.getAllTexts().get(i).editorView);
            EditorTest.click(a, ViewIds.lanreZoTabLayout);
            ((ViewGroup) brandPanel(a).findViewById(ViewIds.brand_color_row)).getChildAt(i).performClick();
            EditorTest.idle();
        }
        // Checking only after both passes means the first text must still be drawn in its colour
        // after the second text was changed.
        for (int i = 0; i < 2; i++) {
            int color = Color.parseColor(kit.getBrandColors().get(i));
            // At least one pixel of the colour inside the text's view shows it is drawn without
            // any further refresh.
            assertTrue("text " + i, EditorTest.pixels(a, color, a.logoEditorView.getAllTexts().get(i).editorView) > 0);
        }
    }

    /** The brand panel now open in the editor. */
    static View brandPanel(EditorActivity a) {
        // Only a brand fragment with a view counts, since one without a view has no panel to tap.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrandPanelFragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no brand panel");
    }

    /** Without a saved kit the brand panel's Apply opens the kit setup. */
    @Test
    public void brandPanelWithoutAKitOpensTheSetup() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        // An empty kit is saved after opening and before the tab is clicked, so the panel shows
        // its empty page.
        SessionManager.getInstance(a).saveLanreZo(new LanreZo());
        EditorTest.click(a, ViewIds.lanreZoTabLayout);
        assertEquals(View.VISIBLE, brandPanel(a).findViewById(ViewIds.brand_page_empty).getVisibility());
        // With nothing to apply, Apply starts the kit setup activity, which is found among the
        // editor's started intents.
        brandPanel(a).findViewById(ViewIds.btn_brand_apply).performClick();
        assertEquals(LanreZoActivity.class.getName(), started(a, LanreZoActivity.class).getComponent().getClassName());
    }
}
