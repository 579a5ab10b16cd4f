/*
 * Serves both as the pull-to-refresh listener and as an Rx consumer for CategoryDetailActivity,
 * with mode choosing what accept does. Mode 1 takes paged data and hands it to the activity's
 * adapter together with the activity lifecycle. Any other mode treats the value as an error: it
 * hides the progress bar and may toast the message. onRefresh empties the activity's repository
 * cache, resets its loaded flag, and then calls the adapter's paging presenter.
 */
package app.category;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.data.remote.PosterRepository;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;

import app.svg.ToastUtils;
import g2.PagedListData;

public final class CategoryDetailCallback implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, io.reactivex.functions.Consumer {
    public final int mode;
    public final CategoryDetailActivity activity;

    public CategoryDetailCallback(CategoryDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        // For any mode other than 1, the argument is cast to Throwable, so passing paged data
        // there throws ClassCastException.
        switch (mode) {
            case 1:
                {
                    PagedListData pagingData = (PagedListData) o;
                    CategoryDetailActivity act = this.activity;
                    act.adapter.d(act.getLifecycle(), pagingData);
                    return;
                }
            default:
                {
                    Throwable throwable = (Throwable) o;
                    CategoryDetailActivity act = this.activity;
                    act.progressBar.setVisibility(View.GONE);
                    String msg = throwable.getMessage();
                    // No toast appears while the activity is finishing or when the error carries
                    // no message.
                    if (!act.isFinishing() && msg != null) {
                        ToastUtils.showToast(act, msg, Toast.LENGTH_SHORT);
                    }
                    return;
                }
        }
    }

    @Override
    public void onRefresh() {
        CategoryDetailActivity act = this.activity;
        PosterRepository repository = act.repository;
        // The cache is cleared and loaded is reset before the presenter call below, so anything
        // that call triggers starts from an empty repository.
        repository.posters.clear();
        repository.loaded = false;
        g2.PagedListPresenter differ = (g2.PagedListPresenter) act.adapter.d.g;
        differ.getClass();
        if (Build.ID != null) {
            Log.isLoggable("Paging", 3);
        }
        differ.c.e();
    }
}
