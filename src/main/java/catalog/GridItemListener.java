package catalog;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;

import g2.PagedListPresenter;
import g2.LoadFailedState;
import g2.LoadingState;
import g2.NotLoadingState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Follows the category screen's paged list after each load-state change. Kind 3: target is the
 * footer adapter, which shows the state of loading further pages. Kind 0: target is the
 * CategoryDetailActivity, which shows the progress bar while the first page loads, the error view
 * when nothing could be loaded, the empty view when the list ended with no items, else the list.
 */
public final class GridItemListener implements Function1 {
    public final int kind;
    public final Object target;

    public GridItemListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object state) {
        PagedListPresenter presenter = (PagedListPresenter) state;
        boolean empty = presenter.items.isEmpty();
        if (kind == 3) {
            MultiViewTypeAdapter footer = (MultiViewTypeAdapter) target;
            if (empty) {
                footer.items = new NotLoadingState(presenter.endReached);
            } else if (presenter.loading) {
                footer.items = new LoadingState();
            } else if (presenter.error != null) {
                footer.items = new LoadFailedState(presenter.error);
            } else {
                footer.items = new NotLoadingState(presenter.endReached);
            }
            footer.notifyDataSetChanged();
            return Unit.INSTANCE;
        }
        CategoryDetailActivity activity = (CategoryDetailActivity) target;
        if (!presenter.loading) activity.refreshLayout.setRefreshing(false);
        boolean failed = empty && !presenter.loading && presenter.error != null;
        activity.progressBar.setVisibility(empty && presenter.loading ? View.VISIBLE : View.GONE);
        activity.errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
        if (failed && activity.errorMessage != null) activity.errorMessage.setText(presenter.error.getMessage());
        activity.emptyView.setVisibility(empty && presenter.endReached && !failed ? View.VISIBLE : View.GONE);
        return Unit.INSTANCE;
    }
}
