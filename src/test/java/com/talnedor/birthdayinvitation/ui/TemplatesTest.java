/*
 * Robolectric tests of the template preview screen, run against TestServer, which is prepared once
 * for the class. Before each test the app's start-up template preload is allowed to finish. A
 * template is then fetched by post id through the home screen's 16:9 category load, copied through
 * a Parcel, and handed to a freshly set-up TemplatePreviewActivity. The tests drive the preview
 * from there: waiting for preparation to enable Edit, following the started EditorActivity intent
 * into a real editor, checking whether the prepared project row survives or is deleted when the
 * preview is destroyed, and checking the error overlay and its retry for an id the server does not
 * have.
 */
package com.talnedor.birthdayinvitation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import app.evlenia.CategoryCallback;
import app.evlenia.EvleNiaRepository;
import app.poster.TemplateRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 15 and 16: a template's preview, and opening it in the editor as a new project. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Runs once, before any test of this class.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.origin();
    }

    /**
     * Lets the app's start-up preload of the template lists end: until then it holds the app's one
     * background thread (and, from an earlier test of this JVM, the preload's lock).
     */
    @Before
    public void startupDone() throws InterruptedException {
        waitForStartup();
    }

    /**
     * Runs at most 8 rounds of TestServer.idleUntil and stops as soon as preloaded() is true, so
     * it returns without failing even if the preload never finishes.
     */
    public static void waitForStartup() throws InterruptedException {
        for (int i = 0; i < 8 && !preloaded(); i++) TestServer.idleUntil(TemplatesTest::preloaded);
    }

    /**
     * A missing TemplateRepository.instance counts as not loaded yet; otherwise the instance's
     * loaded field, cast to AtomicBoolean, decides.
     */
    public static boolean preloaded() {
        TemplateRepository r = TemplateRepository.instance;
        return r != null && ((AtomicBoolean) r.loaded).get();
    }

    /** The server's template of this id, as the home screen receives it (16:9 list). */
    public static PosterThumbFull template(int postId) throws Exception {
        // Collects the matches from inside the callback, where the local would otherwise have to
        // be effectively final.
        List<PosterThumbFull> found = new ArrayList<>();
        // The shared cache is emptied so that this call runs its own category load.
        EvleNiaRepository.cache.clear();
        new EvleNiaRepository(RuntimeEnvironment.getApplication()).loadCategories("16:9", new CategoryCallback() {
            @Override
            public void onCategoriesLoaded(List posters, List categories, List subCategories) {
                // Each entry of the raw posters list is a PosterDataList; every poster with the
                // wanted post id is added, and only the first match is returned.
                for (Object c : posters) {
                    for (PosterThumbFull p : ((PosterDataList) c).getPoster_list()) if (p.getPost_id() == postId) found.add(p);
                }
            }

            @Override
            public void onError(String message) {
                // A load error fails the test with the server's message.
                throw new AssertionError(message);
            }
        });
        // Blocks until the callback has found at least one poster with this id.
        TestServer.idleUntil(() -> !found.isEmpty());
        // a copy, as an intent between screens carries it
        Parcel parcel = Parcel.obtain();
        found.get(0).writeToParcel(parcel, 0);
        // Rewinds the parcel to its start, so createFromParcel reads what writeToParcel just
        // wrote.
        parcel.setDataPosition(0);
        return PosterThumbFull.CREATOR.createFromParcel(parcel);
    }

    /**
     * Drains the shadow's queue of started activities until one targets the given class, and
     * returns null once the queue is empty; any non-matching intents it passes are consumed and
     * cannot be read again.
     */
    public static Intent started(Activity from, Class<?> type) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /**
     * The one-element array lets the lambda keep the match; started is polled again on each idle
     * round.
     */
    public static Intent awaitStarted(Activity from, Class<?> type) throws InterruptedException {
        Intent[] hit = {null};
        TestServer.idleUntil(() -> (hit[0] = started(from, type)) != null);
        return hit[0];
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is returned so a
     * test can later pause, stop and destroy it.
     */
    public static ActivityController<TemplatePreviewActivity> preview(PosterThumbFull template) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewActivity.class)
                .putExtra("template", template).putExtra("position", 0);
        return Robolectric.buildActivity(TemplatePreviewActivity.class, intent).setup();
    }

    @Test
    public void editFromThePreviewOpensTheTemplateAsANewProject() throws Exception {
        ActivityController<TemplatePreviewActivity> controller = preview(template(5));
        TemplatePreviewActivity preview = controller.get();
        // two pages: the pager and the thumbnail strip show both; a free template has no Pro chip
        assertEquals(2, preview.previewPager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, preview.thumbRecycler.getVisibility());
        assertEquals(View.GONE, preview.proChip.getVisibility());
        // Right after setup, Edit is still disabled because the template is prepared in the
        // background.
        assertFalse(preview.editButton.isEnabled());

        TestServer.idleUntil(() -> preview.editButton.isEnabled());
        assertTrue("the template is prepared while the preview shows", preview.editButton.isEnabled());
        assertEquals(View.GONE, preview.loadingOverlay.getVisibility());
        // started() drains the queue here, so any intents queued before Edit are gone before the
        // click.
        assertNull("nothing opens before Edit", started(preview, EditorActivity.class));

        preview.editButton.performClick();
        Intent editor = awaitStarted(preview, EditorActivity.class);
        assertNotNull(editor);
        // Defaults to -1 if the extra is missing; the id is then used as the project row's key,
        // converted to a String.
        int projectId = editor.getIntExtra("project_id", -1);
        assertTrue(editor.getBooleanExtra("load_from_project", false));
        assertEquals(5, editor.getIntExtra("template_post_id", 0));
        // Category 2 and the "16:9" ratio are carried over from the fetched template 5.
        assertEquals(2, editor.getIntExtra("template_cat_id", 0));
        assertEquals("16:9", editor.getStringExtra("template_ratio"));

        ProjectEntity project = new ProjectRepository(preview).findById(String.valueOf(projectId));
        assertNotNull("the project row is stored", project);
        JSONObject data = new JSONObject(project.jsonData);
        assertEquals(5, data.getInt("postId"));
        // 1280 is the width stored in the project's JSON for this 16:9 template.
        assertEquals(1280, data.getInt("canvasWidth"));
        assertTrue("background downloaded", new File(data.getString("backgroundImage")).isFile());
        assertTrue("font downloaded", new File(com.bumptech.glide.d_2.a(preview), "DejaVuSansMono.ttf").isFile());

        // the editor opens the template with both its pages
        EditorActivity e = Robolectric.buildActivity(EditorActivity.class, editor).setup().get();
        // Only one page is loaded when the editor opens, while pageOrder already lists both;
        // switching the pager to page 1 and draining the main looper makes the second page's text
        // the first one returned.
        TestServer.idleUntil(() -> e.loadedPages.size() == 1);
        assertEquals(2, e.pageOrder.size());
        assertEquals("Grandpa is 80!", e.logoEditorView.getAllTexts().get(0).text);
        e.editorPager.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Sunday lunch, 1 PM - Family home", e.logoEditorView.getAllTexts().get(0).text);

        // leaving the preview after the editor took the project keeps it
        controller.pause().stop().destroy();
        // Waiting on an empty task submitted to ProjectRepository.EXECUTOR lets work queued there
        // earlier, such as anything destroy started, have its turn before the row is looked up.
        ProjectRepository.EXECUTOR.submit(() -> { }).get();
        assertNotNull(new ProjectRepository(preview).findById(String.valueOf(projectId)));
    }

    @Test
    public void aPreparedProjectThatIsNotEditedIsDroppedWithThePreview() throws Exception {
        ActivityController<TemplatePreviewActivity> controller = preview(template(1));
        TemplatePreviewActivity preview = controller.get();
        // The downloader's selectedIndex stays -1 until preparation has stored a project; its
        // value is then used as that project's id.
        TestServer.idleUntil(() -> preview.downloader.selectedIndex != -1);
        String id = String.valueOf(preview.downloader.selectedIndex);
        assertNotNull(new ProjectRepository(preview).findById(id));

        controller.pause().stop().destroy();
        // The row is deleted asynchronously after destroy, so the test polls until the lookup
        // returns null.
        TestServer.idleUntil(() -> new ProjectRepository(preview).findById(id) == null);
        assertNull(new ProjectRepository(preview).findById(id));
    }

    @Test
    public void aTemplateTheServerLacksShowsTheErrorWithItsRetry() throws Exception {
        // Template 4 is premium; only the copy's post id is changed to 999, so the premium flag
        // stays while the server has no template with that id.
        PosterThumbFull missing = template(4);
        missing.setPost_id(999);
        TemplatePreviewActivity preview = preview(missing).get();
        assertEquals("a premium template shows the Pro chip while unpaid", View.VISIBLE, preview.proChip.getVisibility());
        TestServer.idleUntil(() -> preview.errorOverlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.errorOverlay.getVisibility());
        assertEquals(View.GONE, preview.loadingOverlay.getVisibility());
        assertFalse(preview.editButton.isEnabled());
        assertNull(started(preview, EditorActivity.class));

        preview.findViewById(app.res.ViewIds.btn_retry).performClick();
        // Retry switches to the loading overlay at once, then the second request fails the same
        // way.
        assertEquals(View.VISIBLE, preview.loadingOverlay.getVisibility());
        assertEquals(View.GONE, preview.errorOverlay.getVisibility());
        TestServer.idleUntil(() -> preview.errorOverlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.errorOverlay.getVisibility());
    }
}
