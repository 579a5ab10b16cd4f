/*
 * Pull-to-refresh handler that reloads the fragment's templates from index 0.
 */
package app.category;

import app.invitation.AspectRatios;
import com.talnedor.birthdayinvitation.ui.category.CategoryListFragment;

public final class CategoryListRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final CategoryListFragment fragment;

    public CategoryListRefreshListener(CategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        CategoryListFragment f = this.fragment;
        f.showLoading(true);
        // The list is cleared before reloading so that refreshed results replace the old ones
        // instead of being appended.
        f.templates.clear();
        // Restarts at index 0 with the ratio options for the fragment's package name, the same
        // items list the response listeners pass along.
        f.loadTemplate(0, AspectRatios.getRatioOptions(f.packageName));
    }
}
