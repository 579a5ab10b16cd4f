package loadstate;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;
import com.talnedor.birthdayinvitation.ui.templates.TemplatesFragment;

import catalog.GridItemListener;

import g2.PagedListPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Follows a paged list's presenter after each load-state change. Kind 4 (the only kind): target is
 * a TemplatesFragment. Its footer shows the state of loading further pages; the screen keeps the
 * shimmer while the first page loads, shows the error when nothing could be loaded, and otherwise
 * the list, or the empty view when the list ended with no items.
 */
public final class LoadStateCallback implements Function1 {
    public final int kind;
    public final Object target;

    public LoadStateCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object state) {
        PagedListPresenter presenter = (PagedListPresenter) state;
        TemplatesFragment fragment = (TemplatesFragment) target;
        boolean empty = presenter.items.isEmpty();
        MultiViewTypeAdapter footer = fragment.getFooterAdapter();
        if (footer != null) {
            new GridItemListener(3, footer).invoke(presenter);
        }
        if (empty && presenter.loading) {
            return Unit.INSTANCE;
        }
        if (empty && presenter.error != null) {
            fragment.showError(presenter.error.getMessage());
            return Unit.INSTANCE;
        }
        fragment.pendingReload = false;
        fragment.showContent();
        if (empty && presenter.endReached && fragment.getEmptyView() != null) {
            fragment.getEmptyView().setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
