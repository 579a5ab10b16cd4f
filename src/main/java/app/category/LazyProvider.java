/*
 * Function0 that packs several callbacks into one class, with mode choosing the cast applied to
 * target and the action taken. Mode 0 returns a new PosterPagingSource over a view model's
 * repository. Mode 1 runs a Runnable if it is not null, mode 2 reports the activity as fully
 * drawn, and any other mode calls into a paging presenter. Every mode except 0 returns Unit.
 */
package app.category;

import androidx.activity.ComponentActivity;

import com.talnedor.birthdayinvitation.data.remote.PosterPagingSource;

import kotlin.Unit;

public final class LazyProvider implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final Object target;

    public LazyProvider(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (mode) {
            case 0:
                {
                    CategoryDetailViewModel vm = (CategoryDetailViewModel) target;
                    // A new instance is created on each invoke, which the paging factory needs,
                    // because a source cannot serve again after it has been invalidated.
                    return new PosterPagingSource(vm.repository);
                }
            case 1:
                {
                    Runnable runnable = (Runnable) target;
                    // Mode 1 tolerates a null target and simply returns Unit.
                    if (runnable != null) {
                        runnable.run();
                    }
                    return unit;
                }
            case 2:
                {
                    ComponentActivity activity = (ComponentActivity) target;
                    activity.reportFullyDrawn();
                    return unit;
                }
            // Any mode other than 0 to 2 casts target to g2.PagedListPresenter.
            default:
                {
                    ((g2.PagedListPresenter) target).l.o(unit);
                    return unit;
                }
        }
    }
}
