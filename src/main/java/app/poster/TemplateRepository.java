/*
 * Uses the same eight Object fields for two separate jobs, chosen by the constructor. The
 * Context-built singleton from getInstance fetches four template groups at once over Volley, waits
 * on a latch, and hands the results out by category. The other constructor stores ad signal
 * sources, which getBaseParams and getAdParams turn into parameter maps. Each method casts the
 * fields to the types of its own job, so calling it on an instance built the other way throws
 * ClassCastException.
 */
package app.poster;

import android.app.Application;
import android.content.Context;
import android.net.NetworkCapabilities;

import androidx.lifecycle.AdValuePair;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.remote.PackageRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.gms.internal.ads.AdDeviceInfo;
import com.google.android.gms.internal.ads.AdAppInfo;
import com.google.android.gms.internal.ads.ia_2;
import com.google.android.gms.internal.ads.m5_2;
import com.google.android.gms.internal.ads.AdDeviceInfoDefault;
import com.google.android.gms.internal.ads.BaseDeviceInfoDefault;
import com.google.android.gms.internal.ads.ua_2;
import com.google.android.gms.internal.ads.ViewVisibilityStats;
import com.google.android.gms.internal.ads.AdQueueStats;
import com.google.android.gms.internal.ads.zzavw;
import com.google.gson.Gson;

import analytics.Analytics;
import app.config.ApiConfig;
import app.evlenia.ActionRunnable;
import app.editor.actions.BackgroundLoadTask;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TemplateRepository {

    /**
     * The field is volatile so the double-checked locking in getInstance never publishes a
     * half-built instance to another thread.
     */
    public static volatile TemplateRepository instance;

    // Fields hold the template state (Context constructor) or the ad signal sources (other constructor)
    public final Object appContext;

    public final Object gson;

    public final Object posters;

    public final Object logos;

    public final Object thumbnails;

    public final Object socials;

    public final Object loaded;

    public final Object lock;

    /**
     * Stores the ad signal sources as given, with no copying or null checks. Of these,
     * getBaseParams tolerates null only for queueStats, networkState and viewStats.
     */
    public TemplateRepository(AdAppInfo appInfo, AdValuePair signalTasks, ua_2 adConfig, zzavw userPrefs, ia_2 networkState,
            ViewVisibilityStats viewStats, AdQueueStats queueStats, m5_2 adLock) {
        this.appContext = appInfo;
        this.gson = signalTasks;
        this.posters = adConfig;
        this.logos = userPrefs;
        this.thumbnails = networkState;
        this.socials = viewStats;
        this.loaded = queueStats;
        this.lock = adLock;
    }

    public TemplateRepository(Context context) {
        posters = new ArrayList<PosterDataList>();
        logos = new ArrayList<PosterDataList>();
        thumbnails = new ArrayList<PosterDataList>();
        socials = new ArrayList<PosterDataList>();
        loaded = new AtomicBoolean(false);
        lock = new Object();
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        appContext = context.getApplicationContext();
        gson = new Gson();
    }

    public static TemplateRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (TemplateRepository.class) {
                if (instance == null) {
                    instance = new TemplateRepository(application.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs at most one load at a time, because callers block on the lock until the current load
     * finishes.
     */
    @SuppressWarnings("unchecked")
    public void loadTemplates() throws InterruptedException {
        synchronized (lock) {
            // Once a load has succeeded, later calls return at once without fetching again.
            if (((AtomicBoolean) loaded).get()) return;
            // The latch counts one slot per fetchTemplates call. fetchTemplates releases a slot
            // itself when it cannot start its request.
            CountDownLatch latch = new CountDownLatch(4);
            // Each ratio and label pair fills a fixed list: "16:9" goes to posters, "1:1" to
            // logos, "27:10" to thumbnails and "2:3" to socials.
            fetchTemplates("16:9", "Thumbnail", (ArrayList<PosterDataList>) posters, latch);
            fetchTemplates("1:1", "Facebook Post", (ArrayList<PosterDataList>) logos, latch);
            fetchTemplates("27:10", "Facebook Cover", (ArrayList<PosterDataList>) thumbnails, latch);
            fetchTemplates("2:3", "Cover", (ArrayList<PosterDataList>) socials, latch);
            // The wait ends after 60 seconds even if some slots were never released, and the
            // timeout result is ignored.
            latch.await(60, TimeUnit.SECONDS);
            // The load counts as done only if at least one list received templates. If all four
            // stay empty, loaded stays false so a later call fetches again.
            if (!((ArrayList<?>) posters).isEmpty() || !((ArrayList<?>) logos).isEmpty()
                    || !((ArrayList<?>) thumbnails).isEmpty() || !((ArrayList<?>) socials).isEmpty()) {
                ((AtomicBoolean) loaded).set(true);
                String.format("Loaded  Poster:%d Logo:%d Thumb:%d Social:%d", ((ArrayList<?>) posters).size(),
                        ((ArrayList<?>) logos).size(), ((ArrayList<?>) thumbnails).size(),
                        ((ArrayList<?>) socials).size());
            }
        }
    }

    /**
     * Adds the Volley request and then starts a separate named thread that is given the future,
     * the destination list, the label and the latch.
     */
    public void fetchTemplates(String ratio, String cat, ArrayList<PosterDataList> dest, CountDownLatch latch) {
        try {
            String url = ApiConfig.getBaseUrl();
            RequestFuture future = RequestFuture.newFuture();
            // future serves as both the success and the error listener; a new one has no result yet.
            PackageRequest request = new PackageRequest(url, future, future, ratio, 2);
            MyVolley.getInstance((Context) appContext).getRequestQueue().add(request);
            new Thread(new BackgroundLoadTask(this, future, dest, cat, latch, 2), "tmpl-" + cat).start();
        } catch (Exception e) {
            Analytics.logException(e, "templates_request_start");
            // Releasing the slot on failure keeps loadTemplates from waiting the full 60 seconds
            // for a request that never started.
            latch.countDown();
        }
    }

    public void scheduleLoad() {
        // This unlocked check only skips scheduling. loadTemplates checks the flag again under the
        // lock.
        if (((AtomicBoolean) loaded).get()) return;
        MainApplication.getInstance().runInBackground(new ActionRunnable(9, this));
    }

    /**
     * Returns a new list each time, so callers cannot change the stored lists through it. A null
     * category throws NullPointerException from the switch.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<PosterDataList> getTemplatesByCategory(String category) {
        ArrayList<PosterDataList> socialList = (ArrayList<PosterDataList>) socials;
        ArrayList<PosterDataList> thumbnailList = (ArrayList<PosterDataList>) thumbnails;
        ArrayList<PosterDataList> logoList = (ArrayList<PosterDataList>) logos;
        ArrayList<PosterDataList> posterList = (ArrayList<PosterDataList>) posters;
        ArrayList<PosterDataList> result = new ArrayList<>();
        switch (category) {
            case "logo":
                result.addAll(logoList);
                break;
            case "poster":
                result.addAll(posterList);
                break;
            case "thumbnail":
                result.addAll(thumbnailList);
                break;
            case "social":
                result.addAll(socialList);
                break;
            // Any other key takes items by index in rotating order. Example: posters P0 and P1
            // with logo L0 give P0, L0, P1.
            default:
                // Interleave the four categories
                int max = Math.max(Math.max(posterList.size(), logoList.size()), Math.max(thumbnailList.size(), socialList.size()));
                for (int i = 0; i < max; i++) {
                    if (i < posterList.size()) result.add(posterList.get(i));
                    if (i < logoList.size()) result.add(logoList.get(i));
                    if (i < thumbnailList.size()) result.add(thumbnailList.get(i));
                    if (i < socialList.size()) result.add(socialList.get(i));
                }
                break;
        }
        return result;
    }

    public HashMap<String, Object> getAdParams() {
        HashMap<String, Object> params = getBaseParams();
        Task task = (Task) ((AdValuePair) gson).x;
        // If the task has not succeeded, the fixed AdDeviceInfoDefault.a is used, so the map is
        // filled even before the task completes.
        AdDeviceInfo info = task.isSuccessful() ? (AdDeviceInfo) task.getResult() : AdDeviceInfoDefault.a;

        params.put("gai", ((AdAppInfo) appContext).b);
        params.put("did", info.t0());
        // The value stored under "dst" is i0() minus 1.
        params.put("dst", info.i0() - 1);
        params.put("doo", info.f0());

        return params;
    }

    public HashMap<String, Object> getBaseParams() {
        HashMap<String, Object> params = new HashMap<>();

        Task task = (Task) ((AdValuePair) gson).y;
        // This uses the other task, field y, and falls back to BaseDeviceInfoDefault.a when that
        // task has not succeeded.
        AdDeviceInfo info = task.isSuccessful() ? (AdDeviceInfo) task.getResult() : BaseDeviceInfoDefault.a;
        params.put("v", ((AdAppInfo) appContext).a);
        params.put("gms", ((AdAppInfo) appContext).c);
        params.put("int", info.u0());
        params.put("attts", info.s0().w());
        params.put("att", info.s0().y());
        params.put("attkid", info.s0().z());
        params.put("up", ((zzavw) logos).a);

        // A new Throwable is stored, which records the stack trace at the point where the map is
        // built.
        params.put("t", new Throwable());

        AdQueueStats stats = (AdQueueStats) loaded;
        // None of the counters, "nt", "vs" or "vf" are added when queueStats is null, even if the
        // network and view sources exist.
        if (stats != null) {
            params.put("tcq", stats.a);
            params.put("tpq", stats.b);
            params.put("tcv", stats.c);
            params.put("tpv", stats.d);
            params.put("tchv", stats.e);
            params.put("tphv", stats.f);
            params.put("tcc", stats.g);
            params.put("tpc", stats.h);
            ia_2 network = (ia_2) thumbnails;
            if (network != null) {
                // 2 = VPN, 1 = Wi-Fi, 0 = cellular, -1 = unknown
                long networkType = -1L;
                // Reads the capabilities while holding the ia_2 class lock. Transports are checked
                // in order, so a VPN running over Wi-Fi reports 2, and capabilities that are null
                // or have none of the three report -1.
                synchronized (ia_2.class) {
                    NetworkCapabilities capabilities = (NetworkCapabilities) network.d;
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            networkType = 2L;
                        } else if (((NetworkCapabilities) network.d).hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            networkType = 1L;
                        } else if (((NetworkCapabilities) network.d).hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            networkType = 0L;
                        }
                    }
                }
                params.put("nt", networkType);
            }
            ViewVisibilityStats viewStats = (ViewVisibilityStats) socials;
            if (viewStats != null) {
                // "vs" is b minus a when d is true: a of 100 and b of 350 give 250. Otherwise it
                // is -1.
                params.put("vs", viewStats.d ? viewStats.b - viewStats.a : -1L);
                long lastValue = viewStats.c;
                // c is read and then reset to -1. A second call before c is set again reports -1
                // for "vf".
                viewStats.c = -1L;
                params.put("vf", lastValue);
            }
        }

        return params;
    }

}
