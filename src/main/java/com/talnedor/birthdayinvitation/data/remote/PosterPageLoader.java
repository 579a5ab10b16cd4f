package com.talnedor.birthdayinvitation.data.remote;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import com.google.android.material.search.SearchView;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;

/**
 * Serves one page of the posters cached by a {@link PosterRepository}, loading
 * them first if needed. Also adds horizontal window insets to margin layout params.
 */
public final class PosterPageLoader implements SingleOnSubscribe, OnApplyWindowInsetsListener {

    /**
     * source is a PosterRepository for subscribe() and MarginLayoutParams for
     * onApplyWindowInsets(). In onApplyWindowInsets(), page and pageSize serve as the base left
     * and right margins.
     */
    public final int    page;
    public final int    pageSize;
    public final Object source;

    public PosterPageLoader(int p, int s, Object src) {
        this.source   = src;
        this.page     = p;
        this.pageSize = s;
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        PosterRepository repository = (PosterRepository) source;
        try {
            // loadPosters rechecks loaded under its lock, so racing loaders fetch once.
            if (!repository.loaded) {
                repository.loadPosters();
            }
            // With page 2 and size 20, from is 40 and to is min(60, size). With 50 posters that is
            // items 40 to 49.
            int from = page * pageSize;
            int to   = Math.min(pageSize + from, repository.posters.size());

            // Past the end an empty list is emitted instead of an error, and that yields no next
            // key.
            if (from >= repository.posters.size()) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            // subList is a view of posters, and loadPosters can clear it, so it is copied.
            ArrayList result = new ArrayList<>(repository.posters.subList(from, to));

            result.size();
            repository.posters.size();
            emitter.onSuccess(result);
            return;
        } catch (Exception e) {

            // Any failure, load errors included, goes to the error path.
            emitter.onError(e);
            return;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) source;
        androidx.core.graphics.Insets insets = windowInsetsCompat.getInsets(647);
        marginLayoutParams.leftMargin = page + insets.left;
        marginLayoutParams.rightMargin = pageSize + insets.right;
        return windowInsetsCompat;
    }
}
