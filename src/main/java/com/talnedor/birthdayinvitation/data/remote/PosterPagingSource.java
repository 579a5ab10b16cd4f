/*
 * Serves pages of posters from a PosterRepository. c creates a Single that slices the cached
 * poster list through PosterPageLoader on the io scheduler, maps the slice to a LoadedPage with
 * NodeReorderOperator mode 0, and replaces any error with what EventResponseParser(4) returns. a
 * derives a key from the page that state.a returns for the anchor.
 */
package com.talnedor.birthdayinvitation.data.remote;

import g2.PagingStateSnapshot;
import g2.PageLoadRequest;
import g2.LoadedPage;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

/**
 * Paging source that serves pages of a {@link PosterRepository}.
 */
public final class PosterPagingSource extends i2.RxPageSource {

    public final PosterRepository repository;

    public PosterPagingSource(PosterRepository repository) {
        this.repository = repository;
    }

    @Override
    public final Integer a(PagingStateSnapshot state) {
        // Returns prev + 1 if prev is set, otherwise next - 1, otherwise null. For example, a page
        // whose prev is 2 gives 3.
        Integer anchor = state.b;
        if (anchor != null) {
            LoadedPage page = state.a(anchor);
            if (page != null) {
                Integer prev = (Integer) page.d;
                if (prev != null) return prev.intValue() + 1;
                Integer next = (Integer) page.g;
                if (next != null) return next.intValue() - 1;
            }
        }
        return null;
    }

    @Override
    public final Single c(PageLoadRequest p) {

        int page;
        // A null key starts at page 0. With a page size of 20, page 2 covers items 40 to 59, and a
        // start past the end yields an empty list.
        if (p.a() != null) {
            page = (Integer) p.a();
        } else {
            page = 0;
        }
        int pageSize = p.a;

        PosterPageLoader loader = new PosterPageLoader(page, pageSize, repository);
        Single single = Single.create(loader);
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        Single subscribed = single.subscribeOn(scheduler);
        NodeReorderOperator toPage = new NodeReorderOperator(this, page, pageSize, 0);
        Single mapped = subscribed.map(toPage);
        EventResponseParser resultMapper = new EventResponseParser(4);
        return mapped.onErrorReturn(resultMapper);
    }
}
