/*
 * One callback object serves the templates fragment in roles chosen by mode: an Rx consumer of
 * paging data or errors, the swipe-refresh listener, and a LiveData observer of the refreshing
 * flag or a result message. The fragment's pendingReload flag links these roles. A retry click
 * sets it and onRefresh clears it, and while it is set the refreshing flag does not reach the
 * swipe indicator.
 */
package app.poster;

import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnedor.birthdayinvitation.ui.templates.TemplatesFragment;

import g2.PagedListPresenter;
import g2.PagedListData;

import app.svg.ToastUtils;

import io.reactivex.functions.Consumer;

public final class TemplatesCallback implements Consumer, SwipeRefreshLayout.OnRefreshListener, Observer {
    public final int mode;
    public final TemplatesFragment fragment;

    public TemplatesCallback(TemplatesFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object obj) {
        // Mode 1 expects PagedListData and passes it to the fragment's adapter together with the
        // view lifecycle; any other mode treats the value as a Throwable and shows its message,
        // which may be null.
        switch (mode) {
            case 1:
                {
                    PagedListData pagingData = (PagedListData) obj;
                    TemplatesFragment templatesFragment = fragment;
                    templatesFragment.adapter.d(templatesFragment.getViewLifecycleOwner().getLifecycle(), pagingData);
                    return;
                }
            default:
                {
                    Throwable th = (Throwable) obj;
                    TemplatesFragment templatesFragment = fragment;
                    String message = th.getMessage();
                    templatesFragment.showError(message);
                    return;
                }
        }
    }

    @Override
    public void onRefresh() {
        TemplatesFragment templatesFragment = fragment;
        // Clearing pendingReload lets later refreshing updates drive the swipe indicator again;
        // this runs in every mode, since mode is not checked here.
        templatesFragment.pendingReload = false;
        PagedListPresenter pagingState = (PagedListPresenter) templatesFragment.adapter.d.g;
        if (Build.ID != null) {
            Log.isLoggable("Paging", 3);
        }
        pagingState.c.e();
    }

    @Override
    public void onChanged(Object obj) {
        switch (mode) {
            case 4:
                {
                    Boolean refreshing = (Boolean) obj;
                    TemplatesFragment templatesFragment = fragment;
                    if (!templatesFragment.pendingReload) {
                        SwipeRefreshLayout swipeRefresh = templatesFragment.swipeRefresh;
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(refreshing);
                        }
                    }
                    return;
                }
            default:
                {
                    String message = (String) obj;
                    // Null or empty messages are ignored. After a toast, posting null to
                    // resultLiveData marks the message as consumed, and that null comes back here
                    // and is skipped by this check.
                    if (message != null && !message.isEmpty()) {
                        TemplatesFragment templatesFragment = fragment;
                        if (templatesFragment.isAdded()) {
                            ToastUtils.showToast(templatesFragment.requireContext(), message, Toast.LENGTH_SHORT);
                        }
                        templatesFragment.viewModel.resultLiveData.postValue(null);
                    }
                    return;
                }
        }
    }
}
