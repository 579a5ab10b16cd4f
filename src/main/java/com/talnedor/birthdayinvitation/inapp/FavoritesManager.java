/*
 * Keeps favorite poster templates as an in-memory list plus a synchronized set of their post ids,
 * loaded from a JSON string stored under "fav_templates_v1" when the single shared instance is
 * built. getInstance creates that instance lazily with double-checked locking. toggleFavorite
 * changes the list and the id set together under one lock, then hands a copy of the list to a
 * background runnable. bindFavoriteButton reads the id set to choose the filled or empty icon and
 * attaches a click listener.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.Context;
import android.widget.ImageView;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.google.gson.Gson;

import app.actions.DispatchRunnable;
import app.colorpicker.PreferenceStore;
import app.res.DrawableIds;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class FavoritesManager {

    /**
     * Type token that lets Gson read the stored JSON back as a list.
     */
    public static final Type listType = new FavoritesManager$1().getType();
    public final PreferenceStore storage;
    public final Gson gson;
    /**
     * Post ids of the entries in favorites, for quick membership checks; changed only together
     * with favorites while holding lock.
     */
    public final Set favoriteIds;
    public final ArrayList favorites;
    public final Object lock = new Object();

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager.
     */
    public static volatile FavoritesManager instance;

    public FavoritesManager(Context context) {
        this.gson = new Gson();
        this.favoriteIds = Collections.synchronizedSet(new HashSet());
        this.favorites = new ArrayList();

        this.storage = new PreferenceStore(context.getApplicationContext());
        String json = this.storage.prefs.getString("fav_templates_v1", "");

        // A missing or empty stored value leaves both collections empty.
        if (json != null && !json.isEmpty()) {
            try {
                // Malformed JSON throws, and the catch below swallows it, so the manager starts
                // with no favorites.
                ArrayList list = gson.fromJson(json, listType);
                if (list != null) {
                    synchronized (lock) {
                        favorites.clear();
                        favorites.addAll(list);
                        favoriteIds.clear();
                        for (Object l : list) {
                            PosterThumbFull fav = (PosterThumbFull) l;
                            if (fav != null) {
                                // Null entries stay in favorites but contribute no id.
                                favoriteIds.add(fav.getPost_id());
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static void bindFavoriteButton(ImageView buttonView, PosterThumbFull template, Context context) {
        if (buttonView == null) return;

        Context appCtx = context.getApplicationContext();
        FavoritesManager favMgr = getInstance(appCtx);
        int postId = template.getPost_id();

        // The icon reflects the id set only at bind time.
        buttonView.setImageResource(favMgr.favoriteIds.contains(postId)
            ? DrawableIds.ic_favorite_filled
            : DrawableIds.ic_unfavorite);

        buttonView.setOnClickListener(new MultiActionClickListener(appCtx, template, buttonView, 1));
    }

    /**
     * The context from the first call decides the instance; the argument to later calls is
     * ignored.
     */
    public static FavoritesManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FavoritesManager.class) {
                if (instance == null) {
                    instance = new FavoritesManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final boolean toggleFavorite(PosterThumbFull template) {
        int postId = template.getPost_id();
        boolean wasFavorite = false;
        ArrayList list;

        synchronized (lock) {
            // Removes every entry with this id, not just the first; for example, toggling 7 on [7,
            // 3, 7] leaves [3] and returns false.
            for (Iterator it = favorites.iterator(); it.hasNext(); ) {
                PosterThumbFull fav = (PosterThumbFull) it.next();
                if (fav != null && fav.getPost_id() == postId) {
                    it.remove();
                    wasFavorite = true;
                }
            }

            if (wasFavorite) {
                favoriteIds.remove(postId);
            } else {
                // New favorites go to the front, so the list runs from newest to oldest.
                favorites.add(0, template);
                favoriteIds.add(postId);
            }

            // The copy is taken inside the lock so the background write gets a consistent list
            // that later toggles cannot change.
            list = new ArrayList(favorites);
        }

        // Persist a snapshot of the list off the calling thread.
        MainApplication.getInstance().runInBackground(new DispatchRunnable(this, 18, list));

        // True when the template is now a favorite.
        return !wasFavorite;
    }
}
