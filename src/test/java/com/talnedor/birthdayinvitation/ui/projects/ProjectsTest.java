/*
 * Robolectric tests of the My designs tab (ProjectsFragment inside HomeActivity), run against
 * projects stored through ProjectRepository. Before each test the app's static singletons and
 * folders are cleared, so every test starts on empty storage. myDesigns opens the tab and waits
 * for the expected count. card lays out the list so view holders exist, and menu, press, exportAll
 * and importDocument drive dialogs and the document picker through Robolectric shadows. Tests then
 * check the repository row, files on disk, the fragment's list and the intents started by home.
 */
package com.talnedor.birthdayinvitation.ui.projects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.data.local.DatabaseHelper;
import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.ProjectRunnable;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.inapp.FavoritesManager;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.res.AppInitTask;
import app.svg.DirectoryCache;
import app.res.ViewIds;

/** My designs (the projects tab of Home): list, open, rename, delete, export, import, legacy migration. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /**
     * Set by myDesigns; importDocument and openFirst read home's started activities, so they must
     * run after it.
     */
    HomeActivity home;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.origin();
    }

    /** The app's process-wide singletons would keep the previous test's database and folders. */
    @Before
    public void freshProcess() {
        DatabaseHelper.instance = null;
        FavoritesManager.instance = null;
        DocumentImporter.projectThumbsDir = null;
        DocumentImporter.projectJournalDir = null;
    }

    Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a design the way the editor does, through the app's repository. */
    String store(String name, String json) {
        // Uses a 1080 x 1350 canvas. The new id comes back as a String, which tests parse with
        // Integer.parseInt to compare with the list's int ids.
        return new ProjectRepository(app()).insertProject(1080, 1350, name, json, null);
    }

    /** Home, the "My design" tab, its list loaded. */
    ProjectsFragment myDesigns(int expected) throws Exception {
        // The main-looper idle lets the bottom-navigation fragment switch finish before
        // projectsFragment is read.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigation.setSelectedItemId(ViewIds.onb_home_my_design);
        shadowOf(Looper.getMainLooper()).idle();
        ProjectsFragment f = home.projectsFragment;
        // Requires both a filled subtitle and the exact count, so a list still loading at another
        // size does not pass. The started activities are then cleared, so later peeks see only
        // intents from the test's own clicks.
        TestServer.idleUntil(() -> f.subtitleView.length() > 0 && f.projects.size() == expected);
        shadowOf(home).clearNextStartedActivities();
        return f;
    }

    /**
     * A bare RecyclerView has created no view holders until it is measured and laid out, so this
     * forces a full 1080 x 1920 layout first. Positions that do not fit in that area still have no
     * holder.
     */
    static View card(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * contentEquals compares the CharSequence as text, so styled text still matches. Returns the
     * first match in pre-order, or null.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The root itself counts as a match, and the first match in pre-order is returned.
     */
    static <T extends View> T withClass(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = withClass(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Long-presses a card and taps a row of the project menu. */
    static void menu(ProjectsFragment f, int position, String row) {
        card(f.projectsRecycler, position).performLongClick();
        // The label found by text may have no listener of its own, so the loop climbs to the
        // nearest ancestor with a click listener, the menu row.
        View v = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draining the main looper lets whatever the button posted run before the caller checks the
     * result.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Export, names the archive and waits for it. */
    File exportAll(ProjectsFragment f, String name) throws Exception {
        // Export asks for a name in a dialog with one EditText, and exportedFile is set once the
        // archive is written. For example, "party backup" becomes party_backup.bcm, as a later
        // test asserts.
        f.getView().findViewById(ViewIds.btn_share_export).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        withClass(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        TestServer.idleUntil(() -> f.exportedFile != null);
        return f.exportedFile;
    }

    /** Taps Import and hands the picker's result back: a document holding these bytes. */
    void importDocument(ProjectsFragment f, String name, byte[] bytes) {
        f.getView().findViewById(ViewIds.importLabel).performClick();
        // The click must start an ACTION_OPEN_DOCUMENT picker. The stream is registered for the
        // Uri before the result is delivered, so the fragment reads these bytes when it opens the
        // document.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2F" + name);
        shadowOf(app().getContentResolver()).registerInputStream(document, new ByteArrayInputStream(bytes));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
    }

    /**
     * Reads straight from the repository, so it returns null once a project is deleted.
     */
    ProjectEntity row(String id) {
        return new ProjectRepository(app()).findById(id);
    }

    @Test
    public void myDesignsListsTheStoredProjectsAndOpensOneInTheEditor() throws Exception {
        store("Mia's party", "{\"canvasWidth\":1080,\"canvasHeight\":1350}");
        String second = store("Baby shower", "{\"canvasWidth\":1080,\"canvasHeight\":1350}");
        ProjectsFragment f = myDesigns(2);

        assertEquals("2 designs", f.subtitleView.getText().toString());
        assertEquals(View.GONE, f.emptyStateView.getVisibility());
        // List order is not assumed; the card index is whichever position holds the id of "Baby
        // shower". For example, projects[0].id == second gives 0.
        View baby = card(f.projectsRecycler, f.projects.get(0).id == Integer.parseInt(second) ? 0 : 1);
        assertEquals("Baby shower", ((TextView) baby.findViewById(android.R.id.text1)).getText().toString());

        baby.performClick();
        // The editor is started after asynchronous work, so the test waits until an intent is
        // queued.
        TestServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Integer.parseInt(second), editor.getIntExtra("project_id", -1));
        assertTrue(editor.getBooleanExtra("load_from_project", false));
    }

    @Test
    public void openingAProjectWithAMissingFontDownloadsItFirst() throws Exception {
        String id = store("Fancy", "{\"canvasWidth\":1080,\"canvasHeight\":1350,\"fontFiles\":[\"DejaVuSansMono.ttf\"]}");
        DirectoryCache.cacheDirs.clear(); // first use of the font folder in this process, as after a fresh start
        ProjectsFragment f = myDesigns(1);

        card(f.projectsRecycler, 0).performClick();
        // (Home may have shown its own dialog first)
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog missing = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the missing-font dialog downloads the font, then starts the editor with fonts
        // marked pre-checked and default fonts off.
        missing.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(Integer.parseInt(id), editor.getIntExtra("project_id", -1));
        assertTrue(editor.getBooleanExtra("project_fonts_prechecked", false));
        assertFalse(editor.getBooleanExtra("project_use_default_fonts", true));
        // (the font folder as the app resolved it: a lookup before the app's first one may time out to another folder)
        File font = new File(com.bumptech.glide.d_2.a(app()), "DejaVuSansMono.ttf");
        // A length above 1000 bytes shows a real font file, not an empty or partly written one.
        assertTrue(font.length() > 1000);

        // Opened in the editor while the font is gone again, the editor fetches it before the design.
        font.delete();
        EditorActivity e = Robolectric.buildActivity(EditorActivity.class, editor).setup().get();
        TestServer.idleUntil(() -> font.length() > 1000 && e.resourceProgress == null);
        assertTrue(font.length() > 1000);
        assertNull(e.resourceProgress);
    }

    /** Opens the first card's design in the editor, its pages loaded. */
    EditorActivity openFirst(ProjectsFragment f, int pages) throws Exception {
        // Builds the editor from the queued intent and waits until it has the given number of
        // pages and at least one text, so callers can read texts at once.
        card(f.projectsRecycler, 0).performClick();
        TestServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        EditorActivity e = Robolectric.buildActivity(EditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.idleUntil(() -> e.pageOrder.size() == pages && !e.logoEditorView.getAllTexts().isEmpty());
        return e;
    }

    /** A page's first text, and whether the page shows pixels of this colour. */
    /**
     * The old app's database with its templates and texts tables, as that app left it (nothing in this app writes it),
     * once the start-up migration (AppInitTask's last step) has found none yet.
     */
    SQLiteDatabase legacyDatabase() throws Exception {
        // In fresh Robolectric storage the databases folder may not exist yet, and
        // openOrCreateDatabase needs it.
        TestServer.idleUntil(() -> app().getSharedPreferences("legacy_migration_prefs", 0).getInt("legacy_migration_state_v3", 0) == 3);
        File legacy = app().getDatabasePath("POSTERMAKER_DB");
        legacy.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        // Only the tables are created here; callers insert rows inside try-with-resources, so the
        // database is closed before the tab reads it.
        old.execSQL("CREATE TABLE TEMPLATES (TEMPLATE_ID INTEGER PRIMARY KEY, THUMB_URI TEXT, FRAME_NAME TEXT, RATIO TEXT, SEEK_VALUE TEXT, TYPE TEXT, TEMP_PATH TEXT, TEMP_COLOR TEXT)");
        old.execSQL("CREATE TABLE TEXT_INFO (TEXT_ID INTEGER PRIMARY KEY, TEMPLATE_ID INTEGER, TEXT TEXT, FONT_NAME TEXT, TEXT_COLOR INTEGER, TEXT_ALPHA INTEGER, POS_X REAL, POS_Y REAL, WIDHT REAL, HEIGHT REAL, ROTATION REAL, ORDER_ INTEGER)");
        return old;
    }

    /**
     * Shows the page without animation, renders it onto the editor's background colour and scans
     * every pixel for an exact ARGB match. It returns the page's first text, with " not drawn in
     * its colour" added when no pixel matches, so a failed assertEquals shows both facts. For
     * example, page 1 drawn with black pixels yields "Page two".
     */
    static String text(EditorActivity e, int page, int colour) {
        e.editorPager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = e.logoEditorView.renderToBitmap(e.backgroundColor);
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // Exact ARGB equality, so a single fully coloured pixel is enough even when edges are
        // blended.
        return e.logoEditorView.getAllTexts().get(0).text + (Arrays.stream(pixels).anyMatch(p -> p == colour) ? "" : " not drawn in its colour");
    }

    @Test
    public void aDesignOfThreePagesReopensWithEveryPageAndTextColour() throws Exception {
        // an old design, white text on blue, that the start-up migration moves into My Designs
        try (SQLiteDatabase old = legacyDatabase()) {
            // Values follow the column order of TEMPLATES. In TEXT_INFO the TEXT_COLOR -1 is
            // 0xFFFFFFFF, which is Color.WHITE, as checked on page 0.
            old.execSQL("INSERT INTO TEMPLATES VALUES (7, '', 'Old card', '1:1', '1080x1080', 'Birthday', '', '#0000FF')");
            old.execSQL("INSERT INTO TEXT_INFO VALUES (1, 7, 'Happy birthday', 'default', -1, 100, 100, 100, 600, 120, 0, 1)");
        }
        ProjectsFragment f = myDesigns(1);
        EditorActivity e = openFirst(f, 1);
        assertEquals("Happy birthday", text(e, 0, Color.WHITE));

        for (String page : new String[]{"Page two", "Page three"}) {
            // Each pass adds a page and waits for it before putting one text on it, giving three
            // pages in all.
            e.addPage();
            shadowOf(Looper.getMainLooper()).idle();
            e.addNewText(page);
        }
        // The editor is left on a middle page before Back, and the reopen must still load all
        // three pages.
        e.editorPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        e.findViewById(ViewIds.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String id = String.valueOf(e.projectId);
        // Waits until the stored JSON holds the last page's text, showing the save reached the
        // database, before reloading the list.
        TestServer.idleUntil(() -> row(id).jsonData.contains("Page three"));
        f.loadProjects();
        TestServer.idleUntil(() -> f.projects.size() == 1);
        // The added pages expect black text, the colour new text is drawn in.
        EditorActivity again = openFirst(f, 3);
        assertEquals("Happy birthday", text(again, 0, Color.WHITE));
        assertEquals("Page two", text(again, 1, Color.BLACK));
        assertEquals("Page three", text(again, 2, Color.BLACK));
    }

    @Test
    public void renameFromTheProjectMenuStoresTheNewName() throws Exception {
        String id = store("Draft", "{}");
        ProjectsFragment f = myDesigns(1);

        // Rename is done in a dialog whose Save label is found by its text.
        menu(f, 0, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        withClass(rename.getWindow().getDecorView(), EditText.class).setText("Leo's 7th");
        withText(rename.getWindow().getDecorView(), "Save").performClick();

        // The rename is stored off the main thread, so the test polls the repository before
        // checking the card and the closed dialog.
        TestServer.idleUntil(() -> "Leo's 7th".equals(row(id).projectName));
        assertEquals("Leo's 7th", row(id).projectName);
        assertEquals("Leo's 7th", ((TextView) card(f.projectsRecycler, 0).findViewById(android.R.id.text1)).getText().toString());
        assertFalse(rename.isShowing());
    }

    @Test
    public void deleteFromTheProjectMenuRemovesTheRowAndItsFiles() throws Exception {
        String id = store("Old card", "{}");
        // A thumbnail is written first, so the test can check that deleting the project removes
        // the file too.
        DocumentImporter.saveThumbnailBytes(app(), id, new byte[]{1, 2, 3});
        File preview = DocumentImporter.getThumbnailFile(app(), id);
        assertTrue(preview.exists());
        ProjectsFragment f = myDesigns(1);

        menu(f, 0, "Delete");
        TestServer.idleUntil(() -> f.projects.isEmpty());

        assertNull(row(id));
        assertFalse(preview.exists());
        // Once the last project is gone, the empty state is shown.
        assertEquals(View.VISIBLE, f.emptyStateView.getVisibility());
    }

    @Test
    public void selectionModeDeletesTheChosenProjects() throws Exception {
        String keep = store("Keep", "{}");
        store("Drop one", "{}");
        store("Drop two", "{}");
        ProjectsFragment f = myDesigns(3);
        // Finds where "Keep" landed, since list order is not assumed.
        int keepAt = 0;
        while (f.projects.get(keepAt).id != Integer.parseInt(keep)) keepAt++;
        // first and second are the other two positions. keepAt 0 gives 1 and 2, keepAt 1 gives 0
        // and 2, keepAt 2 gives 0 and 1.
        int first = keepAt == 0 ? 1 : 0, second = keepAt == 2 ? 1 : 2;

        // "Select" turns on selection mode with the long-pressed card chosen, and the tap below
        // adds a second card, so the count reads 2.
        menu(f, first, "Select");
        assertTrue(f.selectionMode);
        card(f.projectsRecycler, second).performClick();
        assertEquals("2", f.selectionCountView.getText().toString());
        f.getView().findViewById(ViewIds.btnDeleteSelected).performClick();
        // Deletion asks for confirmation; the positive button confirms it.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);

        TestServer.idleUntil(() -> f.projects.size() == 1);
        assertEquals(Integer.parseInt(keep), f.projects.get(0).id);
        assertEquals("Keep", row(keep).projectName);
        assertFalse(f.selectionMode);
        assertEquals(View.GONE, f.selectionBar.getVisibility());
    }

    @Test
    public void exportedArchiveImportsBackAsTheSameProject() throws Exception {
        // The picture lies under filesDir/imported_images, and the design refers to it by absolute
        // path as its background (type 2).
        File image = new File(app().getFilesDir(), "imported_images/party.png");
        image.getParentFile().mkdirs();
        byte[] pixels = {9, 8, 7, 6, 5};
        Files.write(image.toPath(), pixels);
        String json = "{\"canvasWidth\":1080,\"canvasHeight\":1350,\"backgroundType\":2,\"backgroundImage\":\"" + image.getPath() + "\"}";
        String id = store("Mia's party", json);
        ProjectsFragment f = myDesigns(1);

        // Export all -> name -> archive written -> "Save to" a document the picker hands back.
        assertEquals("party_backup.bcm", exportAll(f, "party backup").getName());
        // The neutral button of the finished-export dialog starts ACTION_CREATE_DOCUMENT. The
        // output stream is registered before the result comes back, so the copy lands in saved.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fparty_backup.bcm");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(app().getContentResolver()).registerOutputStream(document, saved);
        shadowOf(home).receiveResult(create, Activity.RESULT_OK, new Intent().setData(document));
        // A toast marks the end of the copy, so the bytes are read only after it appears.
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        byte[] archive = saved.toByteArray();
        assertArrayEquals(Files.readAllBytes(f.exportedFile.toPath()), archive);
        // The archive must begin with the five ASCII bytes of "KVSE1".
        assertArrayEquals("KVSE1".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(archive, 5));
        // ISO-8859-1 maps each byte to exactly one char, so this searches the raw bytes for the
        // name and shows it is not stored as plain text.
        assertFalse(new String(archive, StandardCharsets.ISO_8859_1).contains("Mia's party"));

        // The design and its picture are gone; importing the saved document brings both back.
        new ProjectRunnable(f.projectStore, id, result -> { }, 1).run();
        image.delete();
        f.loadProjects();
        TestServer.idleUntil(() -> f.projects.isEmpty());
        importDocument(f, "party_backup.bcm", archive);
        TestServer.idleUntil(() -> f.projects.size() == 1);

        // Only one project exists after import, so its id is read from the list.
        ProjectEntity back = row(String.valueOf(f.projects.get(0).id));
        assertEquals("Mia's party", back.projectName);
        assertEquals(1080, back.canvasWidth);
        assertEquals(1350, back.canvasHeight);
        JSONObject data = new JSONObject(back.jsonData);
        // The picture is written back to its old path, and the JSON still points there.
        assertEquals(image.getPath(), data.getString("backgroundImage"));
        assertArrayEquals(pixels, Files.readAllBytes(image.toPath()));
    }

    @Test
    public void anImageWhoseDownloadBreaksOffIsFetchedAgainByTheNextExport() throws Exception {
        byte[] pixels = {1, 2, 3, 4, 5, 6, 7, 8};
        // Loopback only, with a backlog of two for the two exports' requests.
        ServerSocket images = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            for (int call = 0; call < 2; call++) try (Socket s = images.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                // Reads header lines until the blank line that ends an HTTP request.
                while (!request.readLine().isEmpty()) { }
                OutputStream out = s.getOutputStream();
                // First the connection drops after 3 of the 8 bytes, then the picture comes whole.
                out.write((call == 0 ? "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8\r\n"
                        : "HTTP/1.1 200 OK\r\nContent-Length: 8\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                // Call 0 announces a chunk of 8 bytes but sends 3, and closing the socket cuts the
                // body short. Call 1 sends all 8 bytes with Content-Length 8.
                out.write(pixels, 0, call == 0 ? 3 : 8);
            } catch (Exception ignored) { }
        });
        serving.start();
        String url = "http://127.0.0.1:" + images.getLocalPort() + "/balloon.png";
        store("Balloons", "{\"canvasWidth\":1080,\"canvasHeight\":1350,\"backgroundType\":2,\"backgroundImage\":\"" + url + "\"}");
        ProjectsFragment f = myDesigns(1);

        exportAll(f, "first");
        // Cleared so the second exportAll waits for its own archive instead of returning the first
        // one at once.
        f.exportedFile = null;
        exportAll(f, "second");
        // Bounded at 10 seconds, so a request that never comes cannot hang the test.
        serving.join(10000);
        images.close();
        File kept = new File(app().getFilesDir(), "imported_images/" + url.replaceAll("[^a-zA-Z0-9._-]", "_"));
        assertArrayEquals(pixels, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void aDocumentThatIsNoIntactArchiveIsRefusedAndFreesTheScreen() throws Exception {
        store("Only one", "{}");
        ProjectsFragment f = myDesigns(1);
        byte[] archive = Files.readAllBytes(exportAll(f, "backup").toPath());
        // A real archive with its last 40 bytes cut off, tried after a plain-text document.
        byte[] cut = Arrays.copyOf(archive, archive.length - 40);

        for (byte[] document : new byte[][]{"just some notes".getBytes(StandardCharsets.UTF_8), cut}) {
            // Cleared so the dialog found next belongs to this document's import.
            ShadowDialog.reset();
            importDocument(f, "backup.bcm", document);
            TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Import failed") != null);
            // A failed import must hide the progress overlay and leave the single existing project
            // in place.
            assertEquals(View.GONE, f.progressOverlay.getVisibility());
            assertEquals(1, f.projects.size());
        }
    }

    @Test
    public void templatePackageImportsAsANewProject() throws Exception {
        // A zip with one data.plab entry holding the template as JSON.
        ByteArrayOutputStream plp = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(plp)) {
            zip.putNextEntry(new ZipEntry("data.plab"));
            // bgColor -65536 is 0xFFFF0000 as an ARGB int, which is why the stored colour is
            // #FFFF0000.
            zip.write(("{\"bgWidth\":800,\"bgHeight\":1200,\"bgType\":1,\"bgColor\":-65536,"
                    + "\"objectsIds\":[\"t1\"],\"objectsBundle\":{\"t1\":{\"textTextString\":\"Save the date\","
                    + "\"shapeX\":100,\"shapeY\":200,\"shapeWidth\":600,\"shapeHeight\":120}}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        ProjectsFragment f = myDesigns(0);

        importDocument(f, "save_the_date.plp", plp.toByteArray());
        TestServer.idleUntil(() -> f.projects.size() == 1);

        ProjectEntity p = row(String.valueOf(f.projects.get(0).id));
        // The stored project takes the name "Imported Preset" and the template's 800 x 1200 size.
        assertEquals("Imported Preset", p.projectName);
        assertEquals(800, p.canvasWidth);
        assertEquals(1200, p.canvasHeight);
        TemplateEditorHelper.TemplateProjectData data = new Gson().fromJson(p.jsonData, TemplateEditorHelper.TemplateProjectData.class);
        assertEquals("#FFFF0000", data.backgroundColorStr);
        assertEquals("Save the date", data.textInfoList.get(0).getText());
    }

    @Test
    public void legacyPosterDatabaseMovesIntoMyDesignsOnce() throws Exception {
        try (SQLiteDatabase old = legacyDatabase()) {
            // This database also has a COMPONENT_INFO table, which the migration must accept.
            old.execSQL("CREATE TABLE COMPONENT_INFO (COMP_ID INTEGER PRIMARY KEY, TEMPLATE_ID INTEGER, TYPE TEXT, STKR_PATH TEXT, RES_ID TEXT, ORDER_ INTEGER)");
            old.execSQL("INSERT INTO TEMPLATES VALUES (7, '', 'Old birthday', '1:1', '1080x1080', 'Birthday', '', '#FF0000')");
            old.execSQL("INSERT INTO TEXT_INFO VALUES (1, 7, 'Happy birthday', 'default', -16777216, 100, 100, 100, 600, 120, 0, 1)");
        }

        // An empty "My design" tab finds the old database and migrates it.
        ProjectsFragment f = myDesigns(1);
        ProjectEntity p = row(String.valueOf(f.projects.get(0).id));
        assertEquals("Old birthday", p.projectName);
        assertEquals(1080, p.canvasWidth);
        // The migrated project is stored with status 1.
        assertEquals(1, p.status);
        TemplateEditorHelper.TemplateProjectData data = new Gson().fromJson(p.jsonData, TemplateEditorHelper.TemplateProjectData.class);
        assertEquals("Happy birthday", data.textInfoList.get(0).getText());

        // The startup step runs again on the next start: nothing is imported twice.
        new AppInitTask(MainApplication.getInstance(), 6).run();
        f.loadProjects();
        // Waits for an empty task on the repository's executor, then drains the main looper, so
        // the reloaded list is read once it is in place.
        ProjectRepository.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, f.projects.size());
    }
}
