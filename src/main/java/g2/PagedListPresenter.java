package g2;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Loads and holds the pages an adapter shows. The differ's presenter (g), its retry/refresh
 * receiver (c) and its pages-changed signal (l) are all this object: a() retries the failed
 * load, e() starts over from the refresh key, o() tells the listeners. Listeners get this
 * presenter after every change and read loading, error and endReached.
 */
public final class PagedListPresenter {
    public final PagedListPresenter c = this;
    public final PagedListPresenter l = this;
    public final PagedListPresenter g = this;

    public final RecyclerView.Adapter adapter;
    public final ArrayList items = new ArrayList();
    public final ArrayList pages = new ArrayList();
    public final ArrayList listeners = new ArrayList();
    public PagedListData data;
    public i2.RxPageSource source;
    public Object nextKey;
    public Object prevKey;
    public boolean loading;
    public boolean endReached;
    public Throwable error;
    public Disposable pending;
    public int lastShown;

    public PagedListPresenter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public final void submit(PagedListData data) {
        this.data = data;
        restart(null);
    }

    /**
     * Clears a failure and loads the next page again.
     */
    public final void a() {
        error = null;
        load(nextKey, true);
    }

    /**
     * Starts over with a new source, from the page the source picks around the last shown item.
     */
    public final void e() {
        if (data == null) {
            return;
        }
        Object key = source == null ? null : source.a(new PagingStateSnapshot(new ArrayList(pages), pages.isEmpty() ? null : lastShown));
        restart(key);
    }

    public final void o(Object unused) {
        notifyListeners();
    }

    /**
     * The adapter shows this position: pages are loaded ahead of it in both directions.
     */
    public final void onShown(int position) {
        lastShown = position;
        int prefetch = data == null ? 0 : Math.max(1, data.pageSize / 4);
        if (position >= items.size() - 1 - prefetch && !endReached) {
            load(nextKey, true);
        } else if (position <= prefetch && prevKey != null) {
            load(prevKey, false);
        }
    }

    private void restart(Object key) {
        if (pending != null) {
            pending.dispose();
        }
        source = data.factory.create();
        pages.clear();
        items.clear();
        adapter.notifyDataSetChanged();
        nextKey = key;
        prevKey = null;
        endReached = false;
        error = null;
        loading = false;
        load(key, true);
    }

    private void load(Object key, boolean append) {
        if (loading || error != null || data == null || (append && endReached)) {
            return;
        }
        loading = true;
        notifyListeners();
        pending = source.c(new PageLoadRequest(key, data.pageSize))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> loaded(result, append), failure -> failed((Throwable) failure));
    }

    private void loaded(Object result, boolean append) {
        loading = false;
        if (!(result instanceof LoadedPage)) {
            error = result instanceof Throwable ? (Throwable) result : new IllegalStateException(String.valueOf(result));
            notifyListeners();
            return;
        }
        LoadedPage page = (LoadedPage) result;
        if (append) {
            int start = items.size();
            items.addAll(page.data);
            if (pages.isEmpty()) {
                prevKey = page.d;
            }
            pages.add(page);
            nextKey = page.g;
            endReached = page.g == null;
            adapter.notifyItemRangeInserted(start, page.data.size());
        } else {
            items.addAll(0, page.data);
            pages.add(0, page);
            prevKey = page.d;
            adapter.notifyItemRangeInserted(0, page.data.size());
        }
        notifyListeners();
    }

    private void failed(Throwable failure) {
        loading = false;
        error = failure;
        notifyListeners();
    }

    private void notifyListeners() {
        for (Object listener : new ArrayList(listeners)) {
            ((Function1) listener).invoke(this);
        }
    }
}
