package com.talnedor.birthdayinvitation.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.sticker.StickerActivityPortrait;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quanozo.FontFamily;
import app.quanozo.FontVariant;

/** App jobs that reach the server and have no screen test of their own. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.origin();
    }

    /** The font library (opened from the editor's font menu) lists the server's fonts and downloads the one picked. */
    @Test
    public void fontLibraryListsTheServersFontsAndDownloadsThePickedOne() throws Exception {
        QuanoZoActivity library = Robolectric.buildActivity(QuanoZoActivity.class).setup().get();
        TestServer.idleUntil(() -> !library.loading);
        FontVariant picked = null;
        for (FontFamily family : library.fonts) {
            for (Object v : family.variants) {
                if (((FontVariant) v).name.equals("DejaVuSansMono.ttf")) picked = (FontVariant) v;
            }
        }
        assertNotNull("the server's font is listed", picked);

        library.onFontSelected(picked);
        TestServer.idleUntil(library::isFinishing);
        Intent result = shadowOf(library).getResultIntent();
        assertNotNull(result);
        File font = new File(result.getStringExtra("FONT_PATH"));
        assertEquals(Files.size(Paths.get("stubs/server/data/font/DejaVuSansMono.ttf")), font.length());
        assertTrue(font.getName().endsWith(".ttf"));
    }

    /** The sticker picker's search tab (opened from the editor as it is, with no sticker kind) finds the server's stickers by tag. */
    @Test
    public void stickerSearchFindsTheServersStickersByTag() throws Exception {
        AppCompatActivity picker = Robolectric.buildActivity(StickerActivityPortrait.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerActivityPortrait.class)).setup().get();
        Fragment opt = picker.getSupportFragmentManager().findFragmentByTag(StickerActivityPortrait.fragmentTag);
        TestServer.idleUntil(() -> find(opt) != null);
        SearchStickerFragment search = find(opt);
        search.searchEditText.setText("dot");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> !search.searchResults.isEmpty() && search.searchResults.get(0) != null);

        StringBuilder ids = new StringBuilder();
        // rows with ids below 1 are the grid's own header and loader rows
        for (Object o : search.searchResults) if (o != null && ((BgImage) o).getImgId() > 0) ids.append(((BgImage) o).getImgId()).append(' ');
        assertEquals("2001 2002 2003 ", ids.toString());
    }

    private static SearchStickerFragment find(Fragment opt) {
        for (Fragment f : opt.getChildFragmentManager().getFragments()) {
            if (f instanceof SearchStickerFragment && f.getView() != null) return (SearchStickerFragment) f;
        }
        return null;
    }
}
