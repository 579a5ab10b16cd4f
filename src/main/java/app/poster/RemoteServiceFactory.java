/*
 * Creates a new SearchPagingSource for the stored category on each invoke call, using the view
 * model's repository. It implements Kotlin's Function0 so a source can be built on demand.
 */
package app.poster;

import com.talnedor.birthdayinvitation.data.remote.SearchPagingSource;

import kotlin.jvm.functions.Function0;

public final class RemoteServiceFactory
        implements Function0 {
    public final TemplateViewModel viewModel;
    public final String category;

    @Override
    public final Object invoke() {

        return new SearchPagingSource(viewModel.repository, category);

    }

    public RemoteServiceFactory(TemplateViewModel viewModel, String category) {
        this.viewModel = viewModel;
        this.category = category;
    }
}
