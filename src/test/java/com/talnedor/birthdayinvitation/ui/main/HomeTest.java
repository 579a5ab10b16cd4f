/*
 * Robolectric tests that drive HomeActivity against the local TestServer and check what the Home
 * screen shows and which activity each tap starts. Once per class the server origin is touched,
 * and before each test the app's startup work is awaited and the template locale reset. home()
 * builds the activity and waits for the featured templates to load. find, first and row walk the
 * view tree to reach a card's clickable row. Each test then clicks views and checks SessionManager
 * state, adapter contents, or the intent recorded by TemplatesTest.started or awaitStarted.
 */
package com.talnedor.birthdayinvitation.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.inapp.FavoritesManager;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.ui.TemplatesTest;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.home.PosterItem;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import app.res.ViewIds;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Jobs 7-13: Home's tabs and top bar, featured templates, categories, search and favourites. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs once before any test in the class; the offline test reads TestServer.origin() again to
     * restore the app.origin property.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.origin();
    }

    /**
     * Every test starts by waiting for the app's startup work, so no test sees a half-initialised
     * process.
     */
    @Before
    public void startupDone() throws InterruptedException {
        TemplatesTest.waitForStartup();
        // English templates (the session's store outlives a test)
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setTemplateLocale("");
    }

    /**
     * Runs the activity through its full lifecycle, then polls until the featured fragment has
     * posters and its view pager holds at least one child. The last main-looper idle drains work
     * posted by that load, so callers find the cards already laid out.
     */
    static HomeActivity home() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.idleUntil(() -> home.homeFragment.posters != null && home.homeFragment.viewPager.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Depth-first and pre-order, v itself included, so out lists matches in tree order and the
     * first entry is the topmost one.
     */
    static void find(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }

    /**
     * Fails the test with IndexOutOfBoundsException when no view carries the id.
     */
    static View first(View root, int id) {
        List<View> out = new ArrayList<>();
        find(root, id, out);
        return out.get(0);
    }

    /** The card (RecyclerView row) around a view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop stops when v's direct parent is a RecyclerView, so v is that list's item view,
        // the row that takes clicks.
        return v;
    }

    /**
     * Keeps list order, so assertions on the result check the category order as well as the names.
     */
    static List<String> names(List<PosterDataList> categories) {
        List<String> out = new ArrayList<>();
        for (PosterDataList c : categories) out.add(c.getCat_name());
        return out;
    }

    /**
     * The server's three featured categories become three tabs in the same order, and a hidden
     * shimmer overlay shows that loading has finished.
     */
    @Test
    public void featuredTemplatesComeByCategoryAndOpenThePreview() throws Exception {
        HomeActivity home = home();
        HomeFragment featured = home.homeFragment;
        assertEquals(List.of("Kids Birthday", "Milestone Birthday", "Party Night"), names(featured.posters));
        TabLayout tabs = featured.tabLayout;
        assertEquals(3, tabs.getTabCount());
        assertEquals("Milestone Birthday", tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, featured.shimmerOverlay.getVisibility());

        // The first card_template in tree order sits in the first category's grid; clicking its
        // row must start the preview with template 1.
        row(first(featured.getView(), ViewIds.card_template)).performClick();
        Intent preview = TemplatesTest.started(home, TemplatePreviewActivity.class);
        assertNotNull(preview);
        assertEquals(1, preview.getParcelableExtra("template", PosterThumbFull.class).getPost_id());
    }

    /**
     * Each toggle is written to SessionManager and changes the staggered grid between 1 and 2
     * spans.
     */
    @Test
    public void theViewToggleSwitchesTheGridToOneColumnAndBack() throws Exception {
        HomeActivity home = home();
        HomeFragment featured = home.homeFragment;
        featured.viewToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SessionManager.getInstance(home).isHomeSingleColumn());
        // The grid is looked up again after every toggle instead of being reused, so the span
        // check reads whichever RecyclerView now holds the cards.
        RecyclerView grid = (RecyclerView) row(first(featured.getView(), ViewIds.card_template)).getParent();
        assertEquals(1, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());

        featured.viewToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionManager.getInstance(home).isHomeSingleColumn());
        grid = (RecyclerView) row(first(featured.getView(), ViewIds.card_template)).getParent();
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void choosingTheTemplateLanguageLoadsItsTemplates() throws Exception {
        // The shown-flag lives in preferences that outlast a test, so it is removed before home()
        // builds the activity. commit() writes synchronously, so the removal is in place when the
        // first load checks it.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).getTinyDB().prefs.edit().remove("template_lang_prompt_shown").commit();
        HomeActivity home = home();
        HomeFragment featured = home.homeFragment;
        // The first load offers the other languages once; "Choose language" opens the picker the 🌐 chip opens.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("Español"));
        assertTrue(SessionManager.getInstance(home).isTemplateLangPromptShown());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker lists two languages; item position 1 is the second one, which the later check
        // expects to be stored as "es".
        assertEquals(2, picker.getListView().getCount());
        picker.getListView().performItemClick(null, 1, 1);
        // The English load gave three categories, so waiting for exactly one shows that the
        // Spanish list has replaced it.
        TestServer.idleUntil(() -> featured.posters != null && featured.posters.size() == 1);

        assertEquals("es", SessionManager.getInstance(home).getTemplateLocale());
        assertEquals(List.of("Kids Birthday"), names(featured.posters));
        assertEquals(2, featured.posters.get(0).getPoster_list().get(0).getPost_id());
        // The first chip of the style filter group names the chosen language.
        assertTrue(((TextView) featured.styleFilterGroup.getChildAt(0)).getText().toString().contains("Español"));
    }

    @Test
    public void theCategoryTabOpensACategoryWithItsTemplates() throws Exception {
        HomeActivity home = home();
        home.bottomNavigation.setSelectedItemId(ViewIds.onb_home_category);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for both adapter items and laid-out children, because getChildAt(1) below needs a
        // real child view. Child 1 is the second category, Milestone Birthday with id 2.
        TestServer.idleUntil(() -> home.categoryFragment.adapter.getItemCount() > 0 && home.categoryFragment.recyclerView.getChildCount() > 0);
        RecyclerView list = home.categoryFragment.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();

        Intent open = TemplatesTest.started(home, CategoryDetailActivity.class);
        assertNotNull(open);
        assertEquals("Milestone Birthday", open.getStringExtra("category_name"));
        assertEquals(2, open.getIntExtra("category_id", 0));
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
        TestServer.idleUntil(() -> detail.adapter.getItemCount() == 2);
        assertEquals("Milestone Birthday", detail.toolbarTitle.getText().toString());
        // A TreeSet compares ids without depending on the order the adapter returns them in.
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < 2; i++) ids.add(((PosterThumbFull) detail.adapter.c(i)).getPost_id());
        assertEquals(Set.of(4, 5), ids);

        // A card opens the template in the editor straight away, as a new project.
        TestServer.idleUntil(() -> detail.templatesList.getChildCount() == 2);
        // Child index is assumed to follow adapter position. For example, adapter ids [5, 4] give
        // pro = 1, so the card for template 4 is clicked.
        int pro = ((PosterThumbFull) detail.adapter.c(0)).getPost_id() == 4 ? 0 : 1; // template 4 is a Pro one
        detail.templatesList.getChildAt(pro).performClick();
        Intent editor = TemplatesTest.awaitStarted(detail, EditorActivity.class);
        assertNotNull(editor);
        assertEquals(4, editor.getIntExtra("template_post_id", 0));
        assertTrue(editor.getBooleanExtra("template_is_premium", false));
        // A non-null row proves a project was stored before the editor was started with its id.
        assertNotNull(new ProjectRepository(detail).findById(String.valueOf(editor.getIntExtra("project_id", -1))));
    }

    @Test
    public void aCategoryThatCannotLoadShowsTheErrorAndRetryLoadsIt() throws Exception {
        // ServerSocket(0) makes the OS pick a free port, and closing it at once leaves that port
        // unbound, so the category request fails to connect.
        String origin = TestServer.origin();
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        System.setProperty("app.origin", "http://127.0.0.1:" + gone.getLocalPort() + "/"); // offline: nothing listens there
        CategoryDetailActivity detail;
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                    .putExtra("category_name", "Milestone Birthday").putExtra("category_id", 2);
            detail = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
            // Waits for either outcome, so a wrongly shown empty view fails on the assertion below
            // instead of timing out.
            TestServer.idleUntil(() -> detail.errorView.getVisibility() == View.VISIBLE || detail.emptyView.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, detail.errorView.getVisibility());
            assertEquals(View.GONE, detail.emptyView.getVisibility());
        } finally {
            // Restored in finally even when an assertion fails, so later tests and the retry below
            // reach the test server again.
            System.setProperty("app.origin", origin);
        }
        // The retry runs after the origin is restored, so the reload must reach the real server
        // and fill the adapter with two templates.
        detail.findViewById(ViewIds.btn_retry).performClick();
        TestServer.idleUntil(() -> detail.adapter.getItemCount() == 2);
        assertEquals(2, detail.adapter.getItemCount());
        assertEquals(View.GONE, detail.errorView.getVisibility());
    }

    @Test
    public void searchShowsPopularTagsAndFindsTemplatesThatOpenThePreview() throws Exception {
        HomeActivity home = home();
        // Search opens a fragment tagged "search" and hides the bottom navigation.
        home.findViewById(ViewIds.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeSearchFragment search = (HomeSearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        assertEquals(View.GONE, home.bottomNavigation.getVisibility());
        TestServer.idleUntil(() -> !search.tags.isEmpty());
        assertFalse("popular tags of the templates' sub-category", search.tags.isEmpty());
        // The first popular tag is "party", the same term searched for next.
        assertEquals("party", ((TagList) search.tags.get(0)).getTagName());

        search.searchInput.setText("party");
        search.searchButton.performClick();
        Intent results = TemplatesTest.started(home, SearchResultActivity.class);
        assertNotNull(results);
        assertEquals("party", results.getStringExtra("tag_name"));
        SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        TestServer.idleUntil(() -> !found.posters.isEmpty() && found.recycler.getChildCount() > 0);
        Set<Integer> ids = new TreeSet<>();
        for (PosterItem p : found.posters) ids.add(p.getId());
        // Results are compared as a set, so only membership matters and not order.
        assertEquals(Set.of(1, 2, 3, 6, 7), ids);

        found.recycler.getChildAt(0).performClick();
        Intent preview = TemplatesTest.started(found, TemplatePreviewActivity.class);
        assertNotNull(preview);
        // The first child is taken to be posters.get(0); the cast unboxes the Integer id so
        // assertEquals compares ints.
        assertEquals((int) found.posters.get(0).getId(), preview.getParcelableExtra("template", PosterThumbFull.class).getPost_id());
    }

    @Test
    public void theHeartKeepsATemplateAmongTheFavouritesOfMyDesigns() throws Exception {
        FavoritesManager.instance = null; // the singleton of an earlier test holds that test's storage
        HomeActivity home = home();
        first(home.homeFragment.getView(), ViewIds.btn_favorite).performClick();
        // A freshly built FavoritesManager is asked rather than the app's instance, so the check
        // only passes once the id has been persisted.
        TestServer.idleUntil(() -> new FavoritesManager(home).favoriteIds.contains(1));
        assertTrue("stored in the preferences", new FavoritesManager(home).favoriteIds.contains(1));

        home.bottomNavigation.setSelectedItemId(ViewIds.onb_home_my_design);
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 1 of the projects screen holds the favourites list.
        TabLayout tabs = home.projectsFragment.getView().findViewById(ViewIds.tabLayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.projectsFragment.favoritesAdapter.getItemCount());
        assertEquals(1, home.projectsFragment.favoritesAdapter.visibleItems.get(0).getPost_id());
        assertEquals(View.GONE, home.projectsFragment.emptyStateView.getVisibility());

        // Waits for a laid-out child before clicking, since getChildAt returns null on an empty
        // list.
        TestServer.idleUntil(() -> home.projectsFragment.favoritesRecycler.getChildCount() > 0);
        home.projectsFragment.favoritesRecycler.getChildAt(0).performClick();
        Intent preview = TemplatesTest.started(home, TemplatePreviewActivity.class);
        assertNotNull(preview);
        assertEquals(1, preview.getParcelableExtra("template", PosterThumbFull.class).getPost_id());
    }

    @Test
    public void eachBottomTabShowsItsScreen() throws Exception {
        HomeActivity home = home();
        // items and tags are parallel arrays: index i pairs a bottom-menu id with the tag of the
        // fragment it must show, and that fragment must be visible and be currentFragment.
        int[] items = {ViewIds.onb_home_category, ViewIds.onb_home_create, ViewIds.onb_home_my_design, ViewIds.onb_home_events, ViewIds.onb_home_featured};
        String[] tags = {"onb_category", "onb_create", "onb_my_design", "onb_events", "onb_templates"};
        for (int i = 0; i < items.length; i++) {
            home.bottomNavigation.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], shown);
            assertTrue(tags[i], shown.isVisible());
            assertSame(shown, home.currentFragment);
        }
    }
}
