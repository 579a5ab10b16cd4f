/*
 * Handles successful Volley responses, using the int type to choose one of four routes and casting
 * target to the receiver that route needs. Type 0 decodes a raw upload NetworkResponse as UTF-8
 * JSON and passes either the image URL or an error to the m4_2 callback. Type 1 ignores the body
 * and only records onboarding as submitted. Type 2 turns a sticker JSON list into BgImage lists
 * keyed by category in StickerItemFragment's static stickerCache and fills that fragment's grid.
 * Any other type builds CatalogItem tabs for StickerOptFragment, filling both fragments' static
 * caches. The caller must pair each type with a target of the matching class, or the cast throws
 * ClassCastException.
 */
package com.talnedor.birthdayinvitation.data.remote;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.editor.viewModel.CategoryList;
import com.talnedor.birthdayinvitation.editor.viewModel.StickerList;
import com.talnedor.birthdayinvitation.editor.viewModel.ThumbnailStiker;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerItemFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.adapter.MediaGridAdapter;
import app.config.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import app.svg.DialogUtils;
import app.svg.LayoutBehavior;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiResponseHandler implements Listener {

    /**
     * Selects the branch in onResponse; every value other than 0, 1 and 2 goes to the
     * StickerOptFragment branch.
     */
    public final int type;

    /**
     * Receiver for the response: an m4_2 for type 0, a Context for type 1, a StickerItemFragment
     * for type 2, and a StickerOptFragment for any other type.
     */
    public final Object target;

    public ApiResponseHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onResponse(Object response) {
        switch (this.type) {
            case 0: {
                m4_2 callback = (m4_2) this.target;
                // This route expects a NetworkResponse rather than a String, because it decodes
                // the raw body bytes itself.
                NetworkResponse networkResponse = (NetworkResponse) response;
                try {
                    JsonObject json = JsonParser.parseString(new String(networkResponse.data, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    // A body without "status" counts as 200, so an envelope that carries only
                    // "data" is still treated as a success.
                    int status;
                    if (json.has("status")) {
                        status = json.get("status").getAsInt();
                    } else {
                        status = 200;
                    }
                    // For example, {"status":201,"data":{"image_url":"u"}} calls onSuccess("u"),
                    // while {"status":400} goes to onError with the text from
                    // EventApi.errorMessage, which is given "Upload failed" as its fallback.
                    if (status >= 200 && status < 300 && json.has("data")) {
                        // If "data" is not an object, or "image_url" is missing or not a string,
                        // this line throws and the catch below reports the generic upload error.
                        callback.onSuccess(json.getAsJsonObject("data").get("image_url").getAsString());
                    } else {
                        callback.onError(EventApi.errorMessage(json, "Upload failed"));
                    }
                } catch (Exception e) {
                    // A body that is not a JSON object, or any exception thrown inside the try,
                    // still reaches the callback as an error rather than escaping the listener.
                    callback.onError("Unexpected upload response");
                }
                return;
            }
            case 1: {
                Context context = (Context) this.target;
                // Clears the static submitting flag held on LayoutBehavior, then persists the
                // submitted preference; the response content is never read, so any successful
                // reply counts.
                LayoutBehavior.onboardingSubmitting = false;
                SessionManager.getInstance(context).getTinyDB().putBooleanPref("onbclone_prefs_submitted", true);
                return;
            }
            case 2: {
                StickerItemFragment stickerItemFragment = (StickerItemFragment) this.target;
                ArrayList stickerList = stickerItemFragment.stickerList;
                String json = (String) response;
                ConcurrentHashMap stickerCache = StickerItemFragment.stickerCache;
                // Loaders and spinners are removed before the usability check, so they stop even
                // when the fragment has since been detached.
                stickerItemFragment.removeTrailingLoader();
                stickerItemFragment.removeLoaders();
                View view = stickerItemFragment.errorView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                View view2 = stickerItemFragment.errorProgressBar;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                // Parsing and grid updates run only while the activity is usable and the fragment
                // is added; otherwise the response is dropped once the spinners are hidden.
                if (DialogUtils.isContextUsable(stickerItemFragment.activity) && stickerItemFragment.isAdded()) {
                    try {
                        StickerList stickerList2 = new Gson().fromJson(json, StickerList.class);
                        if (stickerList2 != null && stickerList2.getThumbnailStiker() != null) {
                            // Sticker file names in the JSON are relative; for example "a.png"
                            // becomes the base URL followed by "/images/sticker_image/a.png".
                            String baseImageUrl = ApiConfig.getBaseUrl().concat("/images/sticker_image/");
                            Iterator<ThumbnailStiker> it = stickerList2.getThumbnailStiker().iterator();
                            while (it.hasNext()) {
                                ThumbnailStiker thumbnailStiker = it.next();
                                if (thumbnailStiker != null) {
                                    int categoryId;
                                    try {
                                        // A null or non-numeric category id falls back to 1, so
                                        // several such categories share key 1 and the last one
                                        // processed replaces the others in the cache.
                                        categoryId = Integer.parseInt(thumbnailStiker.getCategoryId());
                                    } catch (Exception e) {
                                        categoryId = 1;
                                    }
                                    ArrayList arrayList = new ArrayList();
                                    if (thumbnailStiker.getCategoryList() != null) {
                                        Iterator<CategoryList> it2 = thumbnailStiker.getCategoryList().iterator();
                                        while (it2.hasNext()) {
                                            CategoryList categoryList = it2.next();
                                            if (categoryList != null) {
                                                BgImage bgImage = new BgImage();
                                                // Fallback id is the 1-based position among the
                                                // entries kept so far; for example, a third valid
                                                // entry whose id is "x" gets 3. A numeric id
                                                // overrides it.
                                                int imageId = arrayList.size() + 1;
                                                try {
                                                    imageId = Integer.parseInt(categoryList.getId());
                                                } catch (Exception e) {
                                                }
                                                bgImage.setImgId(imageId);
                                                String stikerImage = categoryList.getStikerImage();
                                                String stikerThumb = categoryList.getStikerThumb();
                                                // A missing or empty image name gives an empty URL.
                                                // A missing thumbnail reuses the image URL, so image
                                                // "s.svg" with no thumb sets both to the base URL
                                                // plus "s.svg".
                                                String imageUrl = (stikerImage == null || stikerImage.isEmpty()) ? "" : baseImageUrl + stikerImage;
                                                String thumbUrl = (stikerThumb != null && !stikerThumb.isEmpty()) ? baseImageUrl + stikerThumb : imageUrl;
                                                bgImage.setSvgImage(imageUrl);
                                                bgImage.setThumbnailImg(thumbUrl);
                                                bgImage.setCompressedImg(imageUrl);
                                                bgImage.setOriginalImg(imageUrl);
                                                // Every sticker built on this route is marked free.
                                                bgImage.setIsFree(1);
                                                arrayList.add(bgImage);
                                            }
                                        }
                                    }
                                    // put replaces any list cached earlier for this id, and a
                                    // category with no entries stores an empty list.
                                    stickerCache.put(categoryId, arrayList);
                                }
                            }
                            // Uses the list for the fragment's own catalogId. If that list is
                            // absent or empty, it takes whichever list the map's iterator returns
                            // first, and ConcurrentHashMap iteration does not follow insertion
                            // order.
                            ArrayList arrayList2 = (ArrayList) stickerCache.get(stickerItemFragment.catalogId);
                            if ((arrayList2 == null || arrayList2.isEmpty()) && !stickerCache.isEmpty()) {
                                arrayList2 = (ArrayList) stickerCache.values().iterator().next();
                            }
                            if (arrayList2 != null && !arrayList2.isEmpty()) {
                                // Changes the contents of the fragment's existing list object in
                                // place instead of assigning a new list.
                                stickerList.clear();
                                stickerList.addAll(arrayList2);
                                MediaGridAdapter mediaGridAdapter = stickerItemFragment.adapter;
                                if (mediaGridAdapter != null) {
                                    // hasMore is set to false because the whole category arrives
                                    // in this one response.
                                    mediaGridAdapter.hasMore = false;
                                    mediaGridAdapter.isLoading = false;
                                    mediaGridAdapter.notifyDataSetChanged();
                                }
                                View view3 = stickerItemFragment.emptyView;
                                if (view3 != null) {
                                    view3.setVisibility(View.GONE);
                                }
                                View view4 = stickerItemFragment.errorView;
                                if (view4 != null) {
                                    view4.setVisibility(View.GONE);
                                    return;
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure falls through to the same error-state handling as a
                        // response that yields no stickers.
                        e.getMessage();
                    }
                    // Reached when the body had no thumbnail list, the chosen list was empty, or
                    // parsing threw.
                    MediaGridAdapter mediaGridAdapter2 = stickerItemFragment.adapter;
                    if (mediaGridAdapter2 != null) {
                        mediaGridAdapter2.hasMore = false;
                        mediaGridAdapter2.isLoading = false;
                    }
                    stickerItemFragment.updateErrorState();
                    return;
                }
                return;
            }
            default: {
                StickerOptFragment stickerOptFragment = (StickerOptFragment) this.target;
                String json = (String) response;
                View progressView = stickerOptFragment.progressIndicator;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                View errorProgressView = stickerOptFragment.errorProgressBar;
                if (errorProgressView != null) {
                    errorProgressView.setVisibility(View.GONE);
                }
                // The one free flag applied to every category and every image built in this
                // branch.
                Integer isFree = 1;
                // An empty body is handled like an unusable host: the error state is shown, not
                // the empty state.
                if (stickerOptFragment.canShowUi(stickerOptFragment.hostActivity) && !TextUtils.isEmpty(json)) {
                    try {
                        StickerList stickerList = new Gson().fromJson(json, StickerList.class);
                        if (stickerList != null && stickerList.getThumbnailStiker() != null
                                && !stickerList.getThumbnailStiker().isEmpty()) {
                            ArrayList<CatalogItem> catalogItems = new ArrayList<>();
                            String baseImageUrl = ApiConfig.getBaseUrl().concat("/images/sticker_image/");
                            for (ThumbnailStiker thumbnailStiker : stickerList.getThumbnailStiker()) {
                                if (thumbnailStiker == null) {
                                    continue;
                                }
                                CatalogItem item = new CatalogItem();
                                int categoryId;
                                try {
                                    categoryId = Integer.parseInt(thumbnailStiker.getCategoryId());
                                } catch (Exception e) {
                                    categoryId = 1;
                                }
                                item.setCatalogId(categoryId);
                                // A category without a name is shown as "Stickers".
                                item.setName(thumbnailStiker.getCategoryName() != null ? thumbnailStiker.getCategoryName()
                                        : "Stickers");
                                item.setIsFree(isFree);
                                item.setIsFeatured(0);
                                ArrayList<BgImage> images = new ArrayList<>();
                                if (thumbnailStiker.getCategoryList() != null) {
                                    for (CategoryList categoryList : thumbnailStiker.getCategoryList()) {
                                        if (categoryList == null) {
                                            continue;
                                        }
                                        BgImage bgImage = new BgImage();
                                        int imageId = images.size() + 1;
                                        try {
                                            imageId = Integer.parseInt(categoryList.getId());
                                        } catch (Exception e) {
                                        }
                                        bgImage.setImgId(imageId);
                                        String stikerImage = categoryList.getStikerImage();
                                        String stikerThumb = categoryList.getStikerThumb();
                                        String imageUrl = (stikerImage != null && !stikerImage.isEmpty()) ? baseImageUrl + stikerImage : "";
                                        String thumbUrl = (stikerThumb != null && !stikerThumb.isEmpty()) ? baseImageUrl + stikerThumb : imageUrl;
                                        bgImage.setSvgImage(imageUrl);
                                        bgImage.setThumbnailImg(thumbUrl);
                                        bgImage.setCompressedImg(imageUrl);
                                        bgImage.setOriginalImg(imageUrl);
                                        bgImage.setIsFree(isFree);
                                        images.add(bgImage);
                                    }
                                }
                                String categoryImage = thumbnailStiker.getCategoryImage();
                                // Picks the category icon in order: a trimmed explicit value
                                // (absolute URLs kept, relative ones prefixed), then a fixed icon
                                // for a "Fire Works" name matched without regard to case, then the
                                // first sticker's thumbnail URL. If none applies, the item gets no
                                // image URLs.
                                if (categoryImage != null && !categoryImage.trim().isEmpty()) {
                                    categoryImage = categoryImage.trim();
                                    // relative paths are resolved against the category image folder
                                    if (!categoryImage.startsWith("http://") && !categoryImage.startsWith("https://")) {
                                        categoryImage = ApiConfig.getBaseUrl().concat("/images/category/sticker/") + categoryImage;
                                    }
                                } else if (thumbnailStiker.getCategoryName() != null
                                        && thumbnailStiker.getCategoryName().equalsIgnoreCase("Fire Works")) {
                                    categoryImage = ApiConfig.getBaseUrl() + "/images/category/sticker/1789820842.png";
                                } else if (!images.isEmpty()) {
                                    categoryImage = images.get(0).getThumbnailImg();
                                }
                                // The one resolved URL fills all five image fields of the item,
                                // the webp ones included.
                                if (categoryImage != null && !categoryImage.isEmpty()) {
                                    item.setThumbnailImageUrl(categoryImage);
                                    item.setCompressedImageUrl(categoryImage);
                                    item.setOriginalImageUrl(categoryImage);
                                    item.setWebpThumbnailImageUrl(categoryImage);
                                    item.setWebpOriginalImageUrl(categoryImage);
                                }
                                item.setImageDetails(images);
                                // Categories with an id of zero or below stay in the tab list but
                                // are not written to StickerItemFragment's cache. The parse
                                // fallback of 1 is always cached.
                                if (categoryId > 0) {
                                    // The same images list instance is stored both here and in the
                                    // catalog item.
                                    StickerItemFragment.stickerCache.put(categoryId, images);
                                }
                                catalogItems.add(item);
                            }
                            if (!catalogItems.isEmpty()) {
                                stickerOptFragment.catalogItems = catalogItems;
                                // The cache gets a new ArrayList copy keyed by logoStickerType, so
                                // later changes to the fragment's catalogItems list don't alter
                                // the cached list itself; the items inside are shared.
                                StickerOptFragment.stickerCache.put(stickerOptFragment.logoStickerType,
                                        new ArrayList<>(stickerOptFragment.catalogItems));
                                // The early return below skips the fallback refreshEmptyState call
                                // that follows the try block.
                                stickerOptFragment.setupPages(stickerOptFragment.catalogItems);
                                StickerOptFragment.refreshEmptyState(stickerOptFragment);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Reached when parsing threw, the thumbnail list was null or empty, or every
                    // category entry was null.
                    StickerOptFragment.refreshEmptyState(stickerOptFragment);
                } else {
                    StickerOptFragment.showErrorState(stickerOptFragment);
                }
                return;
            }
        }
    }
}
