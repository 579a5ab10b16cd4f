/*
 * Shows a paged list of templates filtered by one of five chips, switching between shimmer, list
 * and error states. onViewCreated binds the views, puts the data adapter and a footer adapter into
 * one ConcatAdapter, wires observers on an activity-scoped TemplateViewModel, then shows the
 * shimmer and starts the first load. Each load maps the selected chip to a category string, stores
 * it in the view model when it changed, and builds a fresh paged pipeline whose data is handed to
 * the adapter on the main thread. selectedFilter is the state shared by the chips, pull-to-refresh
 * and retry, and onDestroyView tears down every view reference and subscription.
 */
package com.talnedor.birthdayinvitation.ui.templates

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.evlenia.ActionRunnable
import com.talnedor.birthdayinvitation.R
import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter
import g2.PageSourceFactory
import g2.PagedListData
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import loadstate.LoadStateCallback
import app.poster.CategoryAdapter
import app.poster.RemoteServiceFactory
import app.poster.TemplateViewModel
import app.poster.TemplatesCallback

class TemplatesFragment : Fragment() {
    
    /**
     * View references are set in onViewCreated and nulled in onDestroyView, so they hold values
     * only while the fragment has a view.
     */
    var recyclerView: RecyclerView? = null
    var shimmerLayout: View? = null
    var emptyView: View? = null
    @JvmField
    var viewModel: TemplateViewModel? = null
    @JvmField
    var adapter: CategoryAdapter? = null
    var footerAdapter: MultiViewTypeAdapter? = null // Footer adapter
    /**
     * Collects every load pipeline so onDestroyView can dispose them together; disposable below
     * tracks only the newest one.
     */
    val disposables = CompositeDisposable()
    var disposable: Disposable? = null
    
    var chipAll: TextView? = null
    var chipPoster: TextView? = null
    var chipLogo: TextView? = null
    var chipThumbnail: TextView? = null
    var chipSocial: TextView? = null
    
    var errorView: View? = null
    var errorMessage: TextView? = null
    
    /**
     * Holds a string resource id that serves as the filter key; it starts on "All" and survives
     * view recreation because it lives on the fragment.
     */
    var selectedFilter = R.string.filter_all
    @JvmField
    var pendingReload = true
    @JvmField
    var swipeRefresh: SwipeRefreshLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_templates_paging, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Initialize views
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        recyclerView = view.findViewById(R.id.recycler_main)
        shimmerLayout = view.findViewById(R.id.shimmer_layout)
        emptyView = view.findViewById(R.id.empty_view)
        errorView = view.findViewById(R.id.error_view)
        errorMessage = view.findViewById(R.id.txt_error_message)
        
        // Chip views
        chipAll = view.findViewById(R.id.chip_all)
        chipPoster = view.findViewById(R.id.chip_poster)
        chipLogo = view.findViewById(R.id.chip_logo)
        chipThumbnail = view.findViewById(R.id.chip_thumbnail)
        chipSocial = view.findViewById(R.id.chip_social)
        
        // Setup SwipeRefreshLayout
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorAccent,
            R.color.colorPrimaryDark
        )
        // Pull-to-refresh reloads the current filter without showing the shimmer; showContent is
        // what stops the spinner.
        swipeRefresh!!.setOnRefreshListener {
            loadCategory(selectedFilter)
        }
        
        // The ?. skips the listener when the layout has no btn_retry view.
        view.findViewById<View>(R.id.btn_retry)?.setOnClickListener { loadCategory(selectedFilter) }
        
        // Scoping to the activity shares one view model, including categoryLiveData, with anything
        // else that asks for it from the same activity.
        viewModel = ViewModelProvider(requireActivity())[TemplateViewModel::class.java]
        adapter = CategoryAdapter(requireContext())
        adapter?.clickListener = TemplatesCallback(this, 0)
        footerAdapter = MultiViewTypeAdapter(ActionRunnable(8, this)) // Pass runnable to footer
        
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(false)
            // With item animations off, replacing the paged list swaps rows in place without
            // animating them.
            setItemViewCacheSize(20)
            itemAnimator = null
            
            // Data first, then the footer, which the load state listener below keeps in step
            this.adapter = ConcatAdapter(this@TemplatesFragment.adapter!!, footerAdapter!!)
        }
        
        // Load state listener
        this.adapter?.addStateListener(LoadStateCallback(4, this))
        
        chipAll?.setOnClickListener { selectFilter(R.string.filter_all) }
        chipPoster?.setOnClickListener { selectFilter(R.string.cat_box_poster_title) }
        chipLogo?.setOnClickListener { selectFilter(R.string.cat_box_logo_title) }
        chipThumbnail?.setOnClickListener { selectFilter(R.string.cat_box_thumbnail_title) }
        chipSocial?.setOnClickListener { selectFilter(R.string.cat_box_social_title) }
        
        // Matches the current value of selectedFilter.
        updateChipStyles(selectedFilter) // Selects "All" by default
        
        // Observe API loading state
        viewModel?.loadingState?.observe(viewLifecycleOwner, TemplatesCallback(this, 4))
        
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // added again on the next onViewCreated.
        viewModel?.resultLiveData?.observe(viewLifecycleOwner, TemplatesCallback(this, 5))
        
        // The shimmer is shown before the first load so the list area is never blank while
        // waiting.
        showShimmer()
        loadCategory(selectedFilter)
    }

    fun selectFilter(filterId: Int) {
        // Tapping the chip that is already active does nothing; for example, pressing "All" on
        // first open neither reloads nor shows the shimmer.
        if (filterId == selectedFilter) return
        selectedFilter = filterId
        updateChipStyles(filterId)
        pendingReload = true
        
        showShimmer()
        loadCategory(filterId)
    }

    fun loadCategory(filterId: Int) {
        // The previous pipeline is disposed first so an older category's stream cannot deliver
        // into the adapter after the new one starts.
        disposable?.let { d -> if (!d.isDisposed) d.dispose() }
        
        // For example, the logo chip passes R.string.cat_box_logo_title, giving "logo";
        // R.string.filter_all or any unmatched id gives "all".
        val category = when(filterId) {
            R.string.cat_box_poster_title -> "poster"
            R.string.cat_box_logo_title -> "logo"
            R.string.cat_box_thumbnail_title -> "thumbnail"
            R.string.cat_box_social_title -> "social"
            else -> "all"
        }
        
        // Writing only on change keeps a refresh of the same category from notifying
        // categoryLiveData observers again.
        if (category != viewModel?.categoryLiveData?.value) {
            viewModel?.categoryLiveData?.value = category
        }
        
        // A new factory and paged list on every call, so paging always restarts from the first page.
        val factory = RemoteServiceFactory(viewModel!!, category)
        // The new pipeline is kept both in the field, for disposal on the next load, and in the
        // composite, for disposal in onDestroyView.
        disposable = setupLoadPipeline(factory)
        disposable?.let { disposables.add(it) }
    }
    
    /**
     * Flowable.just emits the single paged data object and completes, so any failure in delivering
     * it is routed to showError.
     */
    private fun setupLoadPipeline(factory: RemoteServiceFactory): Disposable {
        // Paged stream for the category, delivered on the main thread
        val pagingData = PagedListData(PageSourceFactory(factory, null), 10)

        return Flowable.just(pagingData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { pagingData -> adapter?.d(viewLifecycleOwner.lifecycle, pagingData) },
                { throwable: Throwable -> showError(throwable.message) }
            )
    }
    
    /**
     * Each of the three state methods hides the empty view, so none of them ever makes it visible.
     */
    fun showShimmer() {
        shimmerLayout?.visibility = View.VISIBLE
        swipeRefresh?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE
    }

    fun showContent() {
        shimmerLayout?.visibility = View.GONE
        swipeRefresh?.visibility = View.VISIBLE
        // Stops the pull-to-refresh spinner whenever content is shown.
        swipeRefresh?.isRefreshing = false
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE
    }
    
    fun showError(message: String?) {
        shimmerLayout?.visibility = View.GONE
        swipeRefresh?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        if (errorView != null) {
            // A null message leaves whatever text the error view last showed.
            errorMessage?.let { tv -> message?.let { tv.text = it } }
        }
    }
    
    /**
     * All five chips are reset before one is highlighted, so an id that matches no branch leaves
     * every chip unselected.
     */
    fun updateChipStyles(selectedTag: Int) {
        setChipUnselected(chipAll)
        setChipUnselected(chipPoster)
        setChipUnselected(chipLogo)
        setChipUnselected(chipThumbnail)
        setChipUnselected(chipSocial)
        
        when (selectedTag) {
            R.string.filter_all -> setChipSelected(chipAll)
            R.string.cat_box_poster_title -> setChipSelected(chipPoster)
            R.string.cat_box_logo_title -> setChipSelected(chipLogo)
            R.string.cat_box_thumbnail_title -> setChipSelected(chipThumbnail)
            R.string.cat_box_social_title -> setChipSelected(chipSocial)
        }
    }
    
    fun setChipUnselected(chip: TextView?) {
        chip ?: return
        chip.setBackgroundResource(R.drawable.bg_chip_unselected)
        // requireContext throws when the fragment is detached, so these helpers must only run
        // while it is attached.
        chip.setTextColor(requireContext().getColor(R.color.color_app_font_secondary))
    }
    
    fun setChipSelected(chip: TextView?) {
        chip ?: return
        chip.setBackgroundResource(R.drawable.bg_chip_selected)
        chip.setTextColor(requireContext().getColor(R.color.white))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Notifying the adapter rebinds every row, so the rows are bound again after the
        // configuration change.
        adapter?.notifyDataSetChanged() 
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and clearing the composite here stops paged deliveries to a dead
        // view, and the composite stays usable for the next view.
        recyclerView?.adapter = null
        disposables.clear()
        recyclerView = null
        swipeRefresh = null
        shimmerLayout = null
        emptyView = null
        errorView = null
        errorMessage = null
        chipAll = null
        chipPoster = null
        chipLogo = null
        chipThumbnail = null
        chipSocial = null
    }
}
