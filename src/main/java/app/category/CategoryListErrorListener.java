/*
 * On a Volley error, moves on by asking the fragment to load the next page index with the same
 * items list; the string constructor argument is not stored.
 */
package app.category;

import com.talnedor.birthdayinvitation.ui.category.CategoryListFragment;

import java.util.ArrayList;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CategoryListErrorListener implements Response.ErrorListener {
    public final CategoryListFragment fragment;
    public final ArrayList items;
    public final int page;

    public CategoryListErrorListener(CategoryListFragment fragment, String str, ArrayList items, int page) {
        this.fragment = fragment;
        this.items = items;
        this.page = page;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // For example, a failure for page 2 calls loadTemplate(3, items); whether loading stops is
        // decided inside loadTemplate.
        int nextPage = page + 1;
        fragment.loadTemplate(nextPage, items);
    }
}
