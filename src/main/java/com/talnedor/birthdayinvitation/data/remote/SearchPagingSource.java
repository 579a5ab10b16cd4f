/*
 * Serves search results page by page. c runs a TemplatePageLoader for the query, page number and
 * page size on the io scheduler, maps the loaded list to a LoadedPage through NodeReorderOperator
 * mode 1, and replaces any error with what EventResponseParser(4) returns. a derives a key from
 * the page that state.a returns for the anchor.
 */
package com.talnedor.birthdayinvitation.data.remote;

import g2.PagingStateSnapshot;
import g2.PageLoadRequest;
import g2.LoadedPage;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import app.poster.TemplateRepository;

import search.TemplatePageLoader;

/**
 * Paging source that serves pages of a {@link TemplateRepository} for a query.
 */
public final class SearchPagingSource extends i2.RxPageSource {

    public final TemplateRepository repository;
    public final String             query;

    public SearchPagingSource(TemplateRepository repository, String query) {
        this.repository = repository;
        this.query      = query;
    }

    @Override
    public final Integer a(PagingStateSnapshot state) {
        // Returns prev + 1 if prev is set, otherwise next - 1, otherwise null. For example, a prev
        // of 4 gives page 5.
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
        // A null key means page 0. The page size always comes from p.a.
        if (p.a() != null) {
            page = (Integer) p.a();
        } else {
            page = 0;
        }
        int pageSize = p.a;

        TemplatePageLoader loader = new TemplatePageLoader(repository, this.query, page, pageSize);
        Single single = Single.create(loader);
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        Single subscribed = single.subscribeOn(scheduler);
        // Mode 1 takes the default branch of apply, which is the same mapping as mode 0: the keys
        // are page - 1 and page + 1, and page + 1 is set only for a full page.
        NodeReorderOperator toPage = new NodeReorderOperator(this, page, pageSize, 1);
        Single mapped = subscribed.map(toPage);
        EventResponseParser resultMapper = new EventResponseParser(4);
        return mapped.onErrorReturn(resultMapper);
    }
}
