/*
 * Lists categories in a RecyclerView, using a grid on tablets and a single column elsewhere, with
 * a progress bar shown while the adapter has no items. Data comes from one of two places. A recent
 * entry in the static repository cache under the "16:9" key is posted to the repository's main
 * handler. Otherwise a named background thread loads it, and both paths deliver through the same
 * wrapped callback.
 */
package com.talnedor.birthdayinvitation.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.evlenia.CachedCategoryData;
import app.evlenia.EvleNiaRepository;
import app.background.listeners.WrappedCallback;
import app.editor.actions.DispatchTask;
import app.questions.QuestionsHost;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;

public class CategoryTabFragment extends Fragment {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public MultiViewTypeAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.onb_fragment_category, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ViewIds.list_all_category);
        progressBar = view.findViewById(ViewIds.progress_bar);
        adapter = new MultiViewTypeAdapter(new QuestionsHost(14, this));

        // Phones get 1 span, tablets in portrait 2 and tablets in landscape 3. A count of 1 picks
        // a LinearLayoutManager instead of a one-column grid.
        int spanCount = 1;
        if (DialogUtils.isTablet(requireContext())) {
            spanCount = DialogUtils.isLandscape(requireContext()) ? 3 : 2;
        }
        if (spanCount > 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        }
        recyclerView.setAdapter(adapter);
        // Visibility is set once from the adapter's item count at this moment. A new, empty
        // adapter leaves the bar visible.
        progressBar.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        EvleNiaRepository repository = new EvleNiaRepository(requireContext());
        WrappedCallback callback = new WrappedCallback(this);
        CachedCategoryData cached = (CachedCategoryData) EvleNiaRepository.cache.get(repository.cacheKey("16:9"));
        // Cached categories are reused for up to 30 minutes
        if (cached != null && System.currentTimeMillis() - cached.timestamp < 1800000L) {
            repository.mainHandler.post(new DispatchTask(callback, 3, cached));
            return;
        }
        new Thread(new DispatchTask(repository, 4, callback), "category-list-16:9").start();
    }
}
