package app.poster;

import android.app.Application;

import androidx.lifecycle.a_2;
import androidx.lifecycle.f0_2;

import disposables.DisposableBag;

public class TemplateViewModel extends a_2 {

    public final f0_2<String> categoryLiveData;
    public final f0_2<Boolean> loadingState;
    public final f0_2 resultLiveData;


    public final TemplateRepository repository;

    public final DisposableBag disposables = new DisposableBag(0);

    public TemplateViewModel(Application application) {
        super(application);
        // Starts at "all", which matches no case in getTemplatesByCategory, so all four lists are
        // interleaved.
        categoryLiveData = new f0_2<>("all");
        loadingState = new f0_2<>(Boolean.FALSE);
        new f0_2<>(Boolean.FALSE);
        this.resultLiveData = new f0_2();
        // The repository is a shared singleton, so clearing this view model leaves loaded
        // templates in place.
        repository = TemplateRepository.getInstance(application);

    }

    @Override
    public final void onCleared() {
        disposables.dispose();
    }


}
