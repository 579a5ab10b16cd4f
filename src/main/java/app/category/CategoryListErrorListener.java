package app.category;

import com.talnedor.birthdayinvitation.ui.category.CategoryListFragment;

import java.util.ArrayList;

import m4.p_2;
import m4.v_2;

public final class CategoryListErrorListener implements p_2 {
    public final CategoryListFragment fragment;
    public final ArrayList items;
    public final int page;

    /**
     * str is not stored.
     */
    public CategoryListErrorListener(CategoryListFragment fragment, String str, ArrayList items, int page) {
        this.fragment = fragment;
        this.items = items;
        this.page = page;
    }

    @Override
    public final void onErrorResponse(v_2 error) {
        // Any error moves on to the next option, the same way an empty response does.
        int nextPage = page + 1;
        fragment.loadTemplate(nextPage, items);
    }
}
