/*
 * Downloads poster data once per repository and keeps one category's posters in the posters list,
 * which PosterPageLoader slices into pages. loadPosters tries each package name listed for
 * urlListKey in turn, blocking on a synchronous Volley request, and stops at the first response
 * that holds posters for the category. loaded then stays true and later calls return at once.
 * PosterPageLoader checks loaded before calling, and the synchronized recheck keeps two threads
 * from loading at the same time.
 */
package com.talnedor.birthdayinvitation.data.remote;

import android.content.Context;
import android.content.ContextWrapper;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterWithList;
import com.zenmetor.networklibrary.MyVolley;
import com.google.gson.Gson;

import app.config.ApiConfig;

import app.invitation.AspectRatios;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Fetches the poster list of one category and caches it in memory, so that
 * pages can be served as slices of the cached list.
 */
public final class PosterRepository {

    public final ArrayList posters = new ArrayList<>();
    /**
     * volatile, so the unsynchronized check in PosterPageLoader sees the value written under the
     * lock.
     */
    public volatile boolean loaded = false;

    public final Context  context;
    public final Gson     gson;

    public final String urlListKey;
    public final int    categoryId;
    public final String categoryName;

    public PosterRepository(ContextWrapper context,
                            String urlListKey,
                            int categoryId,
                            String categoryName) {
        // The application context outlives any activity, so holding the repository does not keep a
        // screen alive.
        this.context      = context.getApplicationContext();
        this.gson         = new Gson();
        this.urlListKey   = urlListKey;
        this.categoryId   = categoryId;
        this.categoryName = categoryName;
    }

    /**
     * Posts a kind-0 PackageRequest to the templates URL and blocks the calling thread for up to
     * 30 seconds, throwing TimeoutException after that. PosterPageLoader runs it on the io
     * scheduler, which keeps this wait off the main thread.
     */
    public final String fetchUrl(String packageName) throws InterruptedException, ExecutionException, TimeoutException {
        String apiBase = ApiConfig.getTemplatesUrl();
        com.android.volley.toolbox.RequestFuture<String> future = com.android.volley.toolbox.RequestFuture.newFuture();
        PackageRequest request = new PackageRequest(apiBase, future, future, packageName, 0);
        MyVolley.getInstance(context).getRequestQueue().add(request);
        return (String) future.get(30L, TimeUnit.SECONDS);
    }


    public final synchronized void loadPosters() {
        if (loaded) {
            return;
        }

        ArrayList packageNames = AspectRatios.getRatioOptions(urlListKey);
        Exception failure = null;

        for (Object packageObj : packageNames) {
            String packageName = (String) packageObj;
            try {
                String jsonResponse = fetchUrl(packageName);
                PosterWithList result = gson.fromJson(jsonResponse, PosterWithList.class);

                // A null response or data list moves straight on to the next package.
                if (result == null || result.getData() == null) continue;

                // Cleared for each package, so only the category found in the current response is
                // kept.
                posters.clear();

                for (PosterDataList parentCategory : result.getData()) {
                    // A positive categoryId matches by id alone. Otherwise the name is compared
                    // case-insensitively, so id 0 with the name birthday matches Birthday.
                    boolean matchById   = categoryId > 0 && parentCategory.getCat_id() == categoryId;
                    boolean matchByName = categoryName != null
                            && categoryName.equalsIgnoreCase(parentCategory.getCat_name());

                    if (matchById || (categoryId <= 0 && matchByName)) {
                        if (parentCategory.getPoster_list() != null) {
                            posters.addAll(parentCategory.getPoster_list());
                            parentCategory.getCat_name();
                            parentCategory.getCat_id();
                            parentCategory.getPoster_list().size();
                        }
                        // Stops at the first matching category, even one whose poster list is
                        // null.
                        break;
                    }
                }


                // A package whose category is missing or empty does not count, and the loop tries
                // the next one.
                if (!posters.isEmpty()) {
                    loaded = true;
                    return;
                }

                if (posters.isEmpty()) {
                    for (PosterDataList pc : result.getData()) {
                        pc.getCat_name(); pc.getCat_id();
                    }
                }
            } catch (Exception e) {
                // Try the next package
                failure = e;
            }
        }

        // Nothing matched, so the next call retries every package; a failed package makes
        // it an error rather than an empty list.
        loaded = false;
        if (failure != null) throw new RuntimeException(failure);
    }
}
