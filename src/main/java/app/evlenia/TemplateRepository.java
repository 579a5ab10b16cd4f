package app.evlenia;

import android.content.Context;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.google.gson.Gson;

import analytics.Analytics;
import app.config.ApiConfig;
import app.poster.DefaultPosterSource;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches and caches template poster categories from the API.
 * Each ratio tries its variants in turn until one returns data.
 */
public final class TemplateRepository {

    public static volatile TemplateRepository instance;

    /** 16:9 category */
    public final ArrayList<PosterDataList> posterList  = new ArrayList<>();
    /** 1:1 category */
    public final ArrayList<PosterDataList> logoList    = new ArrayList<>();
    /** 27:10 category */
    public final ArrayList<PosterDataList> thumbList   = new ArrayList<>();
    /** 56:17 category */
    public final ArrayList<PosterDataList> linkedInList = new ArrayList<>();
    /** 3:1 category */
    public final ArrayList<PosterDataList> twitterList = new ArrayList<>();
    /** 135:76 category */
    public final ArrayList<PosterDataList> googleList  = new ArrayList<>();
    /** 32:18 category */
    public final ArrayList<PosterDataList> youtubeList = new ArrayList<>();
    /** 2:3 category; the four lists above are merged into it after loading */
    public final ArrayList<PosterDataList> socialList  = new ArrayList<>();
    /** Combined list for display */
    public final ArrayList allItems    = new ArrayList<>();

    public final Object    lock   = new Object();
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public final Context   appContext;
    public final Gson      gson;

    public TemplateRepository(Context context) {
        // The application context is held, so the repository keeps no Activity alive.
        this.appContext = context.getApplicationContext();
        this.gson       = new Gson();
    }

    // ── Public API 

    /**
     * Rebuild the combined items list.
     * Grabs the lock while rebuilding.
     */
    public void rebuildAllItems() {
        synchronized (lock) {
            allItems.clear();
            // allItems always starts with the header and ends with the footer.
            allItems.add(DefaultPosterSource.headerItem());
            ArrayList<PosterDataList> allLandscape = new ArrayList<>();
            allLandscape.addAll(posterList);   // 16:9
            allLandscape.addAll(logoList);     // 1:1
            allLandscape.addAll(thumbList);    // 27:10
            allLandscape.addAll(socialList);   // 2:3 and merged lists
            allItems.addAll(allLandscape);
            allItems.add(DefaultPosterSource.footerItem());
        }
        allItems.size();
    }

    /**
     * Fetch all eight categories from the API.
     * Blocks until all are loaded or 60 seconds have passed.
     */
    public void loadTemplates() throws InterruptedException {
        // The lock is held for the whole load, so a second caller waits for the first and then
        // returns at once if it succeeded. loaded is set only when some list is non-empty, so a
        // fully failed load can run again.
        synchronized (lock) {
            if (loaded.get()) return;  // Already loaded

            // Eight ratios load in parallel
            CountDownLatch latch = new CountDownLatch(8);

            fetchCategory("16:9",   posterList,   latch);
            fetchCategory("1:1",    logoList,     latch);
            fetchCategory("27:10",  thumbList,    latch);
            fetchCategory("2:3",    socialList,   latch);
            fetchCategory("56:17",  linkedInList, latch);
            fetchCategory("3:1",    twitterList,  latch);
            fetchCategory("135:76", googleList,   latch);
            fetchCategory("32:18",  youtubeList,  latch);
            // Waits at most 60 s. The result is not checked, so a list still loading is judged by
            // whatever it holds now; the loaders write under loaded's monitor and not once it is
            // set, so a late one cannot race the merge or clear the merged lists.
            latch.await(60, TimeUnit.SECONDS);

            synchronized (loaded) {
                if (!posterList.isEmpty() || !logoList.isEmpty()
                        || !thumbList.isEmpty() || !socialList.isEmpty()
                        || !linkedInList.isEmpty() || !twitterList.isEmpty() || !googleList.isEmpty()
                        || !youtubeList.isEmpty()) {
                    // Merge the extra lists into socialList
                    socialList.addAll(linkedInList);
                    socialList.addAll(twitterList);
                    socialList.addAll(googleList);
                    socialList.addAll(youtubeList);
                    rebuildAllItems();
                    loaded.set(true);
                    String.format(
                            "Loaded  Poster:%d Logo:%d Thumb:%d Social:%d LinkedIn:%d Twitter:%d Google:%d YT:%d  %d items",
                            posterList.size(), logoList.size(), thumbList.size(), socialList.size(), linkedInList.size(), twitterList.size(), googleList.size(), youtubeList.size(), allItems.size());
                }
            }
        }
    }

    // ── Helpers

    public void fetchCategory(String ratio,
                                ArrayList<PosterDataList> targetList,
                                CountDownLatch latch) {
        try {
            final String url = ApiConfig.getTemplateUrl();

            // Run on a new thread; the latch lets the caller wait for all of them
            new Thread(new TemplateLoadTask( this, ratio, url, targetList, latch), "tmpl-" + ratio).start();

        } catch (Exception e) {
            // Counting down here keeps the latch reachable when a thread could not be started.
            Analytics.logException(e, "home_request_start");
            latch.countDown();
        }
    }
}
