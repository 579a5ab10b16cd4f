/*
 * Builds the category-detail data pipeline. The constructor creates a PosterRepository from the
 * category, id and list arguments. It then wires a paging source factory, whose LazyProvider in
 * mode 0 returns a new PosterPagingSource over that repository on each call, into a PagedListFlow.
 * The resulting Kotlin flow is buffered, wrapped with the Unconfined dispatcher, and exposed to Rx
 * as the uiState Flowable. onCleared reverses this setup.
 */
package app.category;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.talnedor.birthdayinvitation.data.remote.PosterRepository;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.gms.internal.ads.PageSizeConfig;
import com.google.android.gms.internal.measurement.m4_2;

import g2.PageSourceFactory;
import g2.PagedListFlow;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class CategoryDetailViewModel extends androidx.lifecycle.AndroidViewModel {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final PosterRepository repository;

    public final Flowable uiState;

    public CategoryDetailViewModel(Application application, String list, String category, int catId) {
        super(application);
        new MutableLiveData(Boolean.FALSE);
        new MutableLiveData();
        // The repository is shared: the paging source created through LazyProvider reads from it,
        // and onCleared clears it.
        this.repository = new PosterRepository(application, category, catId, list);
        PageSizeConfig config = new PageSizeConfig(20, 5, 30, 3);
        // A fresh paging source per invocation is required because a Paging PagingSource cannot be
        // reused after it has been invalidated.
        LazyProvider lazyProvider = new LazyProvider(0, this);
        PageSourceFactory sourceFactory = new PageSourceFactory(lazyProvider, null);
        Flow flow = FlowKt.buffer(new PagedListFlow(sourceFactory, config).e, -1, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);
        // Unconfined runs collection on whichever thread resumes it, without switching threads; it
        // is combined with the empty context here.
        CoroutineDispatcher dispatcher = Dispatchers.getUnconfined();
        dispatcher.getClass();
        m4_2 source = new m4_2(27, flow, dispatcher.plus(EmptyCoroutineContext.INSTANCE), false);
        this.uiState = kotlinx.coroutines.rx2.RxConvertKt.asFlowable(source, EmptyCoroutineContext.INSTANCE);
    }

    @Override
    public final void onCleared() {
        // Disposes the subscriptions first, then cancels every Volley request tagged
        // "CategoryDetailRepo" so no late response reaches the repository, and finally empties its
        // cache.
        this.disposables.dispose();
        PosterRepository self = this.repository;
        MyVolley.getInstance(self.context).getRequestQueue().cancelAll("CategoryDetailRepo");
        self.posters.clear();
        self.loaded = false;
    }
}
