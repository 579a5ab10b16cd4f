/*
 * Handles a successful Volley string response for CategoryListFragment. It parses the JSON with
 * the fragment's Gson into PosterWithList and flattens every category's poster list into the
 * fragment's templates. When that yields at least one template, it refreshes the adapter and ends
 * the loading and refresh indicators. In every other case it tries the next page index.
 */
package app.category;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterWithList;
import com.talnedor.birthdayinvitation.ui.category.CategoryListFragment;

import java.util.ArrayList;

import com.android.volley.Response;

public final class CategoryListResponseListener implements Response.Listener {
    public final CategoryListFragment fragment;
    public final ArrayList items;
    public final int page;

    public CategoryListResponseListener(CategoryListFragment fragment, ArrayList items, int page) {
        this.fragment = fragment;
        this.items = items;
        this.page = page;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        CategoryListFragment fragment = this.fragment;
        ArrayList templates = fragment.templates;
        try {
            PosterWithList result = fragment.gson.fromJson(response, PosterWithList.class);
            if (result != null && result.getData() != null) {
                // templates is cleared only after the parse returns data, so a null result or a
                // parse exception leaves the earlier list untouched. An answer with only empty
                // categories still clears it.
                templates.clear();
                ArrayList<PosterDataList> data = result.getData();
                int size = data.size();
                int i = 0;
                while (i < size) {
                    PosterDataList category = data.get(i);
                    i++;
                    // Categories whose poster list is null are skipped rather than failing the
                    // whole response.
                    if (category.getPoster_list() != null) {
                        templates.addAll(category.getPoster_list());
                    }
                }
                if (!templates.isEmpty()) {
                    fragment.showEmpty(false);
                    fragment.templateAdapter.notifyDataSetChanged();
                    fragment.showLoading(false);
                    fragment.swipeRefresh.setRefreshing(false);
                    return;
                }
            }
        } catch (Exception e) {
            // Unparsable or empty responses fall through to the next option
        }
        // Reached on a null result, null data, no posters, or any exception. For example, page 0
        // containing only empty categories leads to loadTemplate(1, items).
        fragment.loadTemplate(page + 1, items);
    }
}
