/*
 * Loads one aspect ratio's template categories on its own thread for
 * TemplateRepository.loadTemplates, which starts eight of these sharing one latch. Each ratio
 * variant from AspectRatios.getRatioOptions is posted as a TemplateRequest on the Volley queue,
 * and the thread blocks on its future. The first reply that the repository's Gson parses into a
 * PosterWithList with non-empty data wins. That data is written into the target list under the
 * repository's loaded monitor, and the latch is counted down whatever happens.
 */
package app.evlenia;

import analytics.Analytics;
import app.invitation.AspectRatios;
import com.android.volley.toolbox.RequestFuture;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.data.model.PosterWithList;
import com.zenmetor.networklibrary.MyVolley;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TemplateLoadTask implements Runnable {

    public final TemplateRepository repository;
    public final String          ratio;
    public final String          baseUrl;
    public final List targetList;
    public final CountDownLatch  latch;

    public TemplateLoadTask(TemplateRepository repository, String ratio, String baseUrl,
                     List targetList, CountDownLatch latch) {
        this.repository = repository;
        this.ratio      = ratio;
        this.baseUrl    = baseUrl;
        this.targetList = targetList;
        this.latch      = latch;
    }

    @Override
    public void run() {
        TemplateRepository r = repository;
        String ratio = this.ratio;
        String baseUrl = this.baseUrl;
        List targetList = this.targetList;
        CountDownLatch latch = this.latch;
        try {
            ArrayList<String> ratioVariants = AspectRatios.getRatioOptions(ratio);
            PosterWithList result = null;
            // Try each variant until one returns data
            for (String variant : ratioVariants) {
                try {
                    RequestFuture future = RequestFuture.newFuture();
                    TemplateRequest request = new TemplateRequest(baseUrl, future, future, variant);
                    MyVolley.getInstance(r.appContext).getRequestQueue().add(request);
                    // Each attempt waits up to 30 seconds, and a timeout, an error or an empty
                    // reply moves on to the next variant. So a ratio with three failing variants
                    // can take 90 seconds, past loadTemplates's 60-second wait.
                    String response = (String) future.get(30L, TimeUnit.SECONDS);
                    PosterWithList candidate = r.gson.fromJson(response, PosterWithList.class);
                    if (candidate != null && candidate.getData() != null 
                            && !candidate.getData().isEmpty()) {
                        result = candidate;
                        break;
                    }
                } catch (Exception retryEx) {
                    // try the next variant
                }
            }
            if (result != null && result.getData() != null) {
                // Writes happen under the repository's loaded monitor, and none once the lists
                // are merged. The list is cleared only when a result exists, so a failed load
                // leaves earlier contents in place.
                synchronized (r.loaded) {
                    // Returning here still runs the finally block, so the latch is counted down.
                    if (r.loaded.get()) return;
                    targetList.clear();
                    for (PosterDataList dl : result.getData()) {
                        int catId = dl.getCat_id();
                        if (dl.getPoster_list() != null) {
                            for (PosterThumbFull p : dl.getPoster_list()) {
                                // Each poster is stamped with its category's id before the list is
                                // open to the merge.
                                p.setCatId(catId);
                            }
                        }
                        targetList.add(dl);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Analytics.logException(e, "home_load_" + ratio);
        } finally {
            // Every task counts down exactly once, on success, failure or early return, so the
            // latch of eight reaches zero when all tasks end.
            latch.countDown();
        }
    }
}
