package app.category;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.talnedor.birthdayinvitation.data.remote.PosterRepository;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.gms.internal.ads.u_2;
import com.google.android.gms.internal.measurement.m4_2;

import g2.g1_2;
import g2.o0_2;

import hh.h0_2;
import hh.u1_2;

import kh.c0_2;

import uc.y1_2;

public final class CategoryDetailViewModel extends androidx.lifecycle.AndroidViewModel {
    public final vf.a_2 disposables = new vf.a_2(0);
    public final PosterRepository repository;

    public final uf.a_2 uiState;

    public CategoryDetailViewModel(Application application, String list, String category, int catId) {
        super(application);
        new MutableLiveData(Boolean.FALSE);
        new MutableLiveData();
        this.repository = new PosterRepository(application, category, catId, list);
        u_2 config = new u_2(20, 5, 30, 3);
        // Mode 0 makes each invoke return a new PosterPagingSource for this view model's
        // repository.
        LazyProvider lazyProvider = new LazyProvider(0, this);
        g1_2 sourceFactory = new g1_2(lazyProvider, null);
        kh.c_2 flow = c0_2.c(new o0_2(sourceFactory, config).e, -1);
        int i = oh.e_2.a;
        u1_2 dispatcher = h0_2.b;
        dispatcher.getClass();
        m4_2 source = new m4_2(27, flow, y1_2.H(dispatcher, og.l_2.a), false);
        int i2 = uf.a_2.a;
        this.uiState = new ag.a_2(source);
    }

    @Override
    public final void onCleared() {
        // Disposables are released first. The "CategoryDetailRepo" tag is then passed to the
        // request queue, and the cached posters are reset the same way a refresh resets them.
        this.disposables.c();
        PosterRepository self = this.repository;
        MyVolley.getInstance(self.context).getRequestQueue().cancelAll("CategoryDetailRepo");
        self.posters.clear();
        self.loaded = false;
    }
}
