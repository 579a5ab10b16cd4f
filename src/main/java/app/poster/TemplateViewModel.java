/*
 * Holds the selected category, which starts as "all", a loading flag and an untyped result
 * LiveData for template screens. It gets the shared TemplateRepository singleton and disposes its
 * Rx subscriptions when cleared.
 */
package app.poster;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.CompositeDisposable;

public class TemplateViewModel extends AndroidViewModel {

    public final MutableLiveData<String> categoryLiveData;
    public final MutableLiveData<Boolean> loadingState;
    public final MutableLiveData resultLiveData;


    public final TemplateRepository repository;

    public final CompositeDisposable disposables = new CompositeDisposable();

    public TemplateViewModel(Application application) {
        super(application);
        categoryLiveData = new MutableLiveData<>("all");
        loadingState = new MutableLiveData<>(Boolean.FALSE);
        new MutableLiveData<>(Boolean.FALSE);
        this.resultLiveData = new MutableLiveData();
        // Every instance of this view model shares the same repository object.
        repository = TemplateRepository.getInstance(application);

    }

    @Override
    public final void onCleared() {
        // Disposing here ends every subscription added to disposables once the view model is no
        // longer used.
        disposables.dispose();
    }


}
