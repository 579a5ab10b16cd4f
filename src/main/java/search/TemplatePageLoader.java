package search;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;

import java.util.ArrayList;
import java.util.List;

import app.poster.TemplateRepository;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Loads one page of a category's templates: waits for the repository's templates to load, then
 * emits the items from page * pageSize on, at most pageSize of them (empty past the end).
 */
public final class TemplatePageLoader implements SingleOnSubscribe<List<PosterDataList>> {
    public final TemplateRepository repository;
    public final String category;
    public final int page;
    public final int pageSize;

    public TemplatePageLoader(TemplateRepository repository, String category, int page, int pageSize) {
        this.repository = repository;
        this.category = category;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void subscribe(SingleEmitter<List<PosterDataList>> emitter) throws Exception {
        repository.loadTemplates();
        ArrayList<PosterDataList> all = repository.getTemplatesByCategory(category);
        int from = Math.min(page * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        emitter.onSuccess(new ArrayList<>(all.subList(from, to)));
    }
}
