/*
 * Shows paged template search results in a staggered grid, with a search box that has word
 * suggestions, voice input, pull-to-refresh and a banner ad. onCreate reads the query from the
 * launching Intent, binds a SearchResultAdapter to the shared posters list, loads suggestion words
 * and starts the first search when a query arrived. requestSearch sends a Volley GsonRequest for
 * currentPage and passes that page number to its response and error listeners. onResultsReceived
 * then clears the spinner and placeholder items and shows the error view when page 1 is empty. A
 * new query from any source goes through resetSearch, which empties the list and restarts at page
 * 1; onDestroy cancels in-flight requests by tag and releases views and listeners.
 */
package com.talnedor.birthdayinvitation.ui.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.LoadMoreScrollListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.actions.DispatchingTextWatcher;
import app.actions.SearchEditorActionListener;
import app.seldara.CallbackRouter;
import app.callbacks.CallbackDispatcher;
import app.evlenia.DelayedTask;
import app.evlenia.KeyboardVisibilityListener;
import app.evlenia.ResponseHandler;
import app.evlenia.SearchKeyListener;
import app.evlenia.SearchResultAdapter;
import app.evlenia.SuggestionAdapter;
import app.evlenia.TextResultListener;
import app.evlenia.VolleyErrorListener;
import app.invitation.TemplateEditorHelper;
import com.android.volley.DefaultRetryPolicy;
import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.callbacks.SearchQueryCallback;
import app.svg.DialogUtils;
import app.svg.ToastUtils;
import app.ui.UiUtils;
import app.ui.delay.CallbackHolder;
import app.util.ListUtils;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.bumptech.glide.g_2;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultActivity extends BaseEdgeToEdgeActivity implements SearchQueryCallback, TextResultListener, View.OnClickListener {
    /**
     * Result items; the adapter's items field refers to this same list instance, so every add or
     * remove here must be followed by the matching adapter notify call.
     */
    public final ArrayList<PosterItem> posters = new ArrayList<>();
    /**
     * Suggestion vocabulary parsed in onCreate and handed to SuggestionAdapter; empty means no
     * suggestion dropdown is attached.
     */
    public final ArrayList<String> suggestionWords = new ArrayList<>();
    @Nullable
    public SearchResultAdapter resultAdapter;
    @Nullable
    public TemplateEditorHelper resultLoader;
    @Nullable
    public Gson gson;

    @Nullable
    public Handler handler;

    public ImageView backButton;
    public ImageView btnMoreApp;
    public ImageView proButton;
    public ImageView voiceButton;
    public ImageView searchSymbol;
    public ImageView clearButton;
    public ImageView backToTopButton;
    @Nullable
    public RecyclerView recycler;
    public AutoCompleteTextView searchInput;
    public RelativeLayout errorView;
    public ProgressBar errorProgress;
    public LinearLayout anchorView;
    public FrameLayout bannerAdView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Can become null when the Intent has no "tag_name" extra, which is why requestSearch and
     * onCreate check for null as well as empty.
     */
    public String searchQuery = "";
    public String analyticsParamName = "";
    public boolean fromCategoryImageList = false;
    public boolean fromHomeSearchFragment = false;
    public boolean fromHomeSearchBaseFragment = false;
    public boolean adFreePurchased = false;

    public boolean loadingPending = false;
    /**
     * 1-based page sent as "page" in the request body; onLoadMore sets it and resetSearch puts it
     * back to 1.
     */
    public int currentPage = 1;

    @Nullable
    public ProgressDialog progressDialog;

    public static final int DEFAULT_CODE = 0;

    /**
     * Copies a PosterItem into a PosterThumbFull; id and category id are copied only when
     * non-null, so the target keeps its own defaults for them, while the other fields are copied
     * even if null.
     */
    public static PosterThumbFull toPosterThumbFull(PosterItem item) {
        PosterThumbFull full = new PosterThumbFull();
        if (item.getId() != null) {
            full.setPost_id(item.getId());
        }
        if (item.getCatId() != null) {
            full.setCatId(item.getCatId());
        }
        full.setPost_thumb(item.getPostThumb());
        full.front_thumb = item.getFrontThumb();
        full.page_thumbs = item.getPageThumbs();
        full.paid = item.getPaid();
        full.setRatio(item.getRatio());
        return full;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_search_result);
        applyWindowInsets(ViewIds.main);

        // Cached so onResume can detect a purchase made elsewhere and rebind the adapter.
        adFreePurchased = SessionManager.getInstance().isAdFreePurchased();

        // Bound to the main looper; onDestroy removes all its pending callbacks and messages.
        handler = new Handler(Looper.getMainLooper());

        // Only @Expose fields take part in serialization, so request and response models, and the
        // Words model parsed below, need @Expose on every field they exchange.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeSpecialFloatingPointValues().create();

        resultLoader = new TemplateEditorHelper(this);

        final Window window = getWindow();
        if (window != null) {
            // Keeps the soft keyboard closed when the screen opens, even if the search box would
            // take focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        backButton = findViewById(ViewIds.btnBack);
        btnMoreApp = findViewById(ViewIds.btnMoreApp);
        proButton = findViewById(ViewIds.btnPro);
        voiceButton = findViewById(ViewIds.btn_voice);
        searchSymbol = findViewById(ViewIds.search_icon);
        clearButton = findViewById(ViewIds.btn_clear);
        backToTopButton = findViewById(ViewIds.btnBottomTop);
        recycler = findViewById(ViewIds.searchedResultRecycler);
        searchInput = findViewById(ViewIds.searchedTag);
        errorView = findViewById(ViewIds.errorView);
        errorProgress = findViewById(ViewIds.errorProgressBar);

        final RelativeLayout root = findViewById(ViewIds.rootView);
        anchorView = findViewById(ViewIds.anchorView);
        bannerAdView = findViewById(ViewIds.bannerAdView);
        swipeRefresh = findViewById(ViewIds.swipeRefresh);

        final TextView errorText = findViewById(ViewIds.labelError);
        if (errorText != null) errorText.setText(StringIds.err_error_list);

        if (swipeRefresh != null) {

            swipeRefresh.setEnabled(true);
            swipeRefresh.setColorSchemeColors(getColor(ColorResources.colorStart), getColor(ColorResources.colorAccent), getColor(ColorResources.colorEnd));
        }
        if (backToTopButton != null) backToTopButton.setVisibility(View.GONE);

        if (backButton != null) backButton.setOnClickListener(this);
        if (backToTopButton != null) backToTopButton.setOnClickListener(this);
        if (searchSymbol != null) searchSymbol.setOnClickListener(this);
        if (errorView != null) errorView.setOnClickListener(this);

        if (btnMoreApp != null) btnMoreApp.setOnClickListener(this);
        if (proButton != null) proButton.setOnClickListener(this);
        if (voiceButton != null) voiceButton.setOnClickListener(this);
        if (clearButton != null) clearButton.setOnClickListener(this);

        if (swipeRefresh != null) swipeRefresh.setOnRefreshListener(new CallbackRouter(28, this));

        // ------------------ Keyboard detection ------------------
        try {
            // Attaching the keyboard listener is wrapped so any failure is only logged and
            // onCreate goes on.
            final View contentView = findViewById(android.R.id.content);
            if (contentView != null && contentView.getViewTreeObserver() != null) {
                KeyboardVisibilityListener listener = new KeyboardVisibilityListener(contentView, 0, SearchResultActivity.this);
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // -------------------------------------------------------


        final Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key, so searchQuery and analyticsParamName
            // may both be null from here on.
            searchQuery = intent.getStringExtra("tag_name");
            fromCategoryImageList = intent.getBooleanExtra("is_come_from_category_img_list_fragment", false);
            fromHomeSearchFragment = intent.getBooleanExtra("is_come_from_home_search_fragment", false);
            fromHomeSearchBaseFragment = intent.getBooleanExtra("is_come_from_home_search_base_fragment", false);
            analyticsParamName = intent.getStringExtra("analytic_event_param_name");
        }

        if (searchInput != null) {
            if (searchQuery != null && !searchQuery.isEmpty()) {
                searchInput.setText(searchQuery);
                searchInput.setSelection(searchQuery.length());
                // A prefilled query shows the clear button in place of the voice button.
                updateClearButton(true);
            } else {
                searchInput.setText("");
                updateClearButton(false);
            }
        }
        // Disable suggestions when opened from category or home search
        if ((fromCategoryImageList || fromHomeSearchFragment || fromHomeSearchBaseFragment) && searchInput != null) {
            searchInput.dismissDropDown();
            // Height 0 keeps the dropdown collapsed even though a suggestion adapter may still be
            // attached further down.
            searchInput.setDropDownHeight(0);

        }

        if (DialogUtils.isContextUsable(this)) {
            // Tablet landscape uses 4 columns, tablet portrait 3, anything else 2.
            final int spanCount = DialogUtils.isTablet(this) ? (DialogUtils.isLandscape(this) ? 4 : 3) : 2;
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            // 0 is GAP_HANDLING_NONE, so the layout manager does not reshuffle items to fill
            // column gaps.
            layoutManager.setGapStrategy(0);
            recycler.setLayoutManager(layoutManager);

            // The adapter starts on page 1, not loading, with more pages assumed, and shares the
            // posters list instead of copying it.
            final SearchResultAdapter adapter = new SearchResultAdapter();
            adapter.isLoading = false;
            adapter.hasMore = true;
            adapter.pageIndex = 1;
            adapter.itemWidth = 0;
            adapter.activity = this;
            adapter.items = posters;
            adapter.setHasStableIds(true);

            // item width: screen width minus 8dp gaps around each column
            final int widthPixels = getResources().getDisplayMetrics().widthPixels;
            final boolean wideScreen = getResources().getConfiguration().screenWidthDp >= 600;
            final boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            final int columns = wideScreen ? (landscape ? 4 : 3) : 2;
            // Width per item is the screen width minus (columns + 1) gaps of 8dp, split evenly;
            // for example, 1080 px wide at density 2.75 gives a gap of 22 px, so with 2 columns
            // the item width is (1080 - 3 * 22) / 2 = 507. The column count here comes from
            // screenWidthDp rather than from DialogUtils.isTablet.
            adapter.itemWidth = (widthPixels - (columns + 1) * (int) (getResources().getDisplayMetrics().density * 8.0F)) / columns;
            if (recycler != null) {
                recycler.addOnScrollListener(new LoadMoreScrollListener(2, adapter));
            }

            resultAdapter = adapter;
            recycler.setAdapter(adapter);

            resultAdapter.listener = new CallbackDispatcher(9, this);
            resultAdapter.dispatcher = new CallbackHolder(11, this);
        }

        if (searchInput != null) {
            searchInput.setOnEditorActionListener(new SearchEditorActionListener(this, 2));
            searchInput.addTextChangedListener(new DispatchingTextWatcher(7, this));
            searchInput.setOnKeyListener(new SearchKeyListener(this));
        }

        // The spinner dialog cannot be cancelled and covers the loading of the suggestion words.
        if (progressDialog == null) {
            int style = StyleIds.RoundedProgressDialog;
            progressDialog = new ProgressDialog(this, style);
            progressDialog.setMessage(getString(StringIds.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) progressDialog.show();

        suggestionWords.clear();
        // When the context is no longer usable, the dialog is dropped and suggestions are not
        // loaded.
        if (!DialogUtils.isContextUsable(this)) {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
                progressDialog = null;
            }
        } else {
            final String json = g_2.w(this);

            // The JSON is parsed leniently; any parse error is swallowed and leaves
            // suggestionWords empty, so no suggestion adapter is attached.
            if (json != null && !json.isEmpty()) {
                try {
                    final JsonReader reader = new JsonReader(new StringReader(json));
                    reader.setLenient(true);
                    final Words words = gson.fromJson(reader, Words.class);
                    // Only the English word list is taken from the parsed object.
                    if (words != null && words.getEnWords() != null) suggestionWords.addAll(words.getEnWords());
                } catch (Exception ignored) {
                }
            }
            // Dismissed whether or not parsing succeeded, before the suggestion adapter is
            // attached.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
                progressDialog = null;
            }
            if (searchInput != null && suggestionWords.size() > 0 && DialogUtils.isContextUsable(this)) {
                final SuggestionAdapter suggestionAdapter = new SuggestionAdapter(this, searchInput, suggestionWords);
                suggestionAdapter.selectionListener = this;
                // Suggestions appear after a single typed character.
                searchInput.setThreshold(1);
                searchInput.setAdapter(suggestionAdapter);
            }
        }
        // The first search runs only when a query came in through the Intent; otherwise the list
        // stays empty until the user searches.
        if (searchQuery != null && !searchQuery.isEmpty()) requestSearch();
        getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(5, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged in requestSearch; Volley does not deliver responses or
        // errors for cancelled requests, so handlers will not touch this destroyed screen.
        MyVolley.getInstance(getApplicationContext()).cancelAll("SearchResultActivity");
        if (recycler != null) {
            recycler.setAdapter(null);
            recycler = null;
        }
        if (resultAdapter != null) {
            resultAdapter.listener = null;
            resultAdapter = null;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(null);
            swipeRefresh = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Cancels any work still pending in the loader before the reference is dropped.
        if (resultLoader != null) {
            resultLoader.cancel();
            resultLoader = null;
        }
        posters.clear();
        suggestionWords.clear();
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            progressDialog = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A purchase state that differs from the cached one is re-read and all items are rebound
        // so they reflect it.
        if (adFreePurchased != SessionManager.getInstance().isAdFreePurchased()) {
            adFreePurchased = SessionManager.getInstance().isAdFreePurchased();
            if (resultAdapter != null) resultAdapter.notifyDataSetChanged();
        }
        if (adFreePurchased && bannerAdView != null) bannerAdView.setVisibility(View.GONE);
        if (bannerAdView != null) {
            // When refreshAdFreeState returns false, the anchor is shown and a banner is loaded
            // into bannerAdView; otherwise both views are hidden.
            if (!UiUtils.refreshAdFreeState(this)) {
                if (anchorView != null) anchorView.setVisibility(View.VISIBLE);
                AdManager.getInstance().loadBanner(this, bannerAdView);
            } else {
                bannerAdView.setVisibility(View.GONE);
                if (anchorView != null) anchorView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public final void onTextSelected(String text) {
        // An empty selection, or a context that can no longer be used, leaves the current results
        // untouched.
        if (text.isEmpty() || !DialogUtils.isContextUsable(this)) return;
        searchQuery = text;
        if (searchInput != null) searchInput.dismissDropDown();
        g_2.p(this);
        // The selected suggestion replaces the query and the search restarts from page 1.
        resetSearch();
    }

    @Override
    public final void onLoadMore(int page, boolean shouldLoad) {
        // Does nothing once recycler is null, as it is after onDestroy; the tasks are posted so
        // they run on the recycler's next message-queue turn.
        if (recycler != null) {
            recycler.post(new DelayedTask(this, 0));
            if (shouldLoad) {
                // The page number from the scroll listener becomes the one requested.
                currentPage = page;
                requestSearch();
            } else {
                recycler.post(new DelayedTask(this, 1));
            }
        }
    }

    /**
     * Called with the page a response belonged to and whether paging is finished; it stops the
     * pull-to-refresh spinner and strips the trailing null entry and the loading placeholders
     * before deciding what to show.
     */
    public final void onResultsReceived(int inComingPageIndex, boolean complete) {
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        removeEndFooter();
        removeLoadingFooter();
        // The error view appears only for page 1 with no items; a later page coming back empty
        // keeps the items already shown.
        if (inComingPageIndex == 1 && (posters == null || posters.size() == 0)) {
            if (posters != null && posters.size() > 0) hideErrorView();
            else {
                if (errorView != null && errorProgress != null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorProgress.setVisibility(View.GONE);
                }
            }
        }
        // A finished result marks the adapter as having no further pages and not loading.
        if (complete && resultAdapter != null) {
            resultAdapter.hasMore = false;
            resultAdapter.isLoading = false;
        }
    }

    public final void hideErrorView() {
        if (errorView != null && errorProgress != null) {
            errorView.setVisibility(View.GONE);
            errorProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The list is emptied and the adapter notified before the request, so old results disappear at
     * once and the spinner check in requestSearch sees an empty page 1.
     */
    public final void resetSearch() {
        posters.clear();
        if (resultAdapter != null) resultAdapter.notifyDataSetChanged();
        currentPage = 1;
        hideErrorView();
        requestSearch();
    }

    /**
     * Clear and voice buttons are never shown together; nothing changes if either view is missing.
     */
    public final void updateClearButton(boolean show) {
        if (clearButton == null || voiceButton == null) return;
        if (show) {
            clearButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    // ---------------- Speech Recognition ----------------
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 is the request code used to launch the recognizer in onClick; the first entry of
        // EXTRA_RESULTS is the recognizer's top-ranked result.
        if (requestCode == 3000 && resultCode == RESULT_OK && data != null) {
            final ArrayList<String> resultSearches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (resultSearches == null || resultSearches.isEmpty()) return;
            final String recognized = resultSearches.get(0);
            if (searchInput != null) {
                searchInput.setText(recognized);
                searchInput.setSelection(recognized.length());
            }
            searchQuery = recognized;
            resetSearch();
        }
    }

    /**
     * Checks the tail of the list at most twice, removing at most one trailing placeholder each
     * time; for example [A, P, P] becomes [A] after the two attempts, while [A, P, B, P] loses
     * only its last item because B then sits at the end.
     */
    public final void removeLoadingFooter() {
        final ArrayList<PosterItem> list = posters;
        int attempts = 0;
        while (attempts < 2) {
            try {
                if (list.size() <= 0) break;
                PosterItem last = list.get(list.size() - 1);
                // id -11 marks a placeholder item at the end of the list
                if (last != null && last.getId() != null && last.getId().intValue() == -11) {
                    list.remove(list.size() - 1);
                    // After the removal, list.size() equals the index the removed item had.
                    if (resultAdapter != null) resultAdapter.notifyItemRemoved(list.size());
                }
            } catch (Exception ignored) {
                // Any failure while inspecting the list ends the cleanup rather than retrying.
                break;
            }
            attempts++;
        }
    }

    /**
     * Removes one trailing null entry, detected when ListUtils.getFromEnd(1, list) yields null;
     * failures are only logged.
     */
    public final void removeEndFooter() {
        final ArrayList<PosterItem> list = posters;
        if (list.size() > 0 && ListUtils.getFromEnd(1, list) == null) {
            try {
                list.remove(list.size() - 1);
                if (resultAdapter != null) resultAdapter.notifyItemRemoved(list.size());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * With no query, it only stops the spinner and drops the trailing null entry, so a cleared
     * search box never sends a request.
     */
    public final void requestSearch() {
        if (searchQuery == null || searchQuery.isEmpty()) {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            removeEndFooter();
            return;
        }

        boolean hasAnyItems = (posters != null && posters.size() > 0);
        // The pull-to-refresh spinner is shown only for a fresh first page; later pages do not
        // turn it on.
        if (currentPage == 1 && !hasAnyItems) {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
        }

        // Asks for 10 items of the current page for the query, sent with the app's package name.
        SearchTemplateRequest requestModel = new SearchTemplateRequest("com.talnedor.birthdayinvitation", 10, currentPage, searchQuery);
        String json = gson.toJson(requestModel, SearchTemplateRequest.class);
        final String url = ApiEndpoints.searchTemplateUrl;
        if (resultAdapter != null) {
            // Paging is marked as neither loading nor having more while this request is in flight.
            resultAdapter.hasMore = false;
            resultAdapter.isLoading = false;
        }

        // The page is captured now so the response and error listeners receive the page this
        // request was for, even if currentPage changes before they run.
        int pageToUse = currentPage;

        HashMap<String, String> headers = new HashMap<>();
        String sessionToken = SessionManager.getInstance().getSessionToken();
        // The Authorization header is added only when a session token exists; otherwise the
        // request goes without it.
        if (sessionToken != null && !sessionToken.isEmpty()) {
            headers.put("Authorization", "Bearer ".concat(sessionToken));
        }

        GsonRequest<SearchTemplateResponse> gsonRequest = new GsonRequest<>(url, json, SearchTemplateResponse.class, headers, new ResponseHandler(pageToUse, 1, this), new VolleyErrorListener(this, pageToUse));

        // Nothing is sent once the context is unusable, and no callback follows.
        if (DialogUtils.isContextUsable(SearchResultActivity.this)) {
            // With caching disabled the stored entry is invalidated before the request
            boolean cachingEnabled = SessionManager.getInstance().isApiCachingEnabled();
            gsonRequest.addQueryParam("api_name", url);
            // The request JSON is sent as the body and repeated in the request_json query
            // parameter.
            gsonRequest.addQueryParam("request_json", json);
            gsonRequest.setShouldCache(true);
            if (cachingEnabled) {
                // 86400000 ms is 24 hours.
                gsonRequest.setCacheTtl(86400000L);
            } else {
                String cacheKey = gsonRequest.getCacheKey();
                // Passing true expires the stored entry completely, so this request must go to the
                // network.
                MyVolley.getInstance(getApplicationContext()).getRequestQueue().getCache().invalidate(cacheKey, true);
            }
            // 30-second timeout, one retry, default backoff multiplier.
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // This tag is the one onDestroy passes to cancelAll.
            gsonRequest.setTag("SearchResultActivity");
            MyVolley.getInstance(getApplicationContext()).addRequest(gsonRequest);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ViewIds.btnBack) {
            // Result code 0 is RESULT_CANCELED.
            setResult(0, new Intent());
            finish();
        } else if (id == ViewIds.btnBottomTop) {
            if (recycler != null) recycler.scrollToPosition(0);
        } else if (id == ViewIds.btnMoreApp) {
            Bundle data = new Bundle();
            if (analyticsParamName != null && !analyticsParamName.isEmpty()) {
                data.putString("click_from", analyticsParamName);
            }
        } else if (id == ViewIds.btnPro) {
            if (!DialogUtils.isContextUsable(this)) return;

            PaywallBottomSheetFragment.showIfNotShown(
                    getSupportFragmentManager(),
                    "search_pro_button"
            );

        } else if (id == ViewIds.btn_clear) {
            if (searchInput != null) {
                // Clears the text and query only; the results already shown stay on screen until a
                // new search.
                searchInput.setText("");
                searchQuery = "";
            }
        } else if (id == ViewIds.btn_voice) {
            try {
                Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // The result comes back to onActivityResult under request code 3000.
                startActivityForResult(voiceIntent, 3000);
            } catch (Throwable t) {
                // Reached when starting the recognizer throws, for example when no activity
                // handles the intent; the user gets a toast.
                final String message = getString(StringIds.speech_not_supported);
                if (DialogUtils.isContextUsable(this)) ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
                t.printStackTrace();
            }
        } else if (id == ViewIds.errorView) {
            // retry
            if (errorProgress != null) errorProgress.setVisibility(View.VISIBLE);
            resetSearch();
        } else if (id == ViewIds.search_icon) {
            if (searchInput != null && DialogUtils.isContextUsable(SearchResultActivity.this)) {
                // Input is trimmed, so text of only spaces does not start a search.
                String enteredText = searchInput.getText().toString().trim();
                if (!enteredText.isEmpty()) {
                    searchQuery = enteredText;
                    resetSearch();
                    searchInput.dismissDropDown();
                    g_2.p(SearchResultActivity.this);
                }
            }
        }
    }

    // ---------------- Configuration ----------------
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!DialogUtils.isContextUsable(this)) return;
        // Only tablets change column count on rotation; other devices keep the 2 columns set in
        // onCreate.
        if (recycler != null && DialogUtils.isTablet(this)) {
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int spanCount = DialogUtils.isLandscape(this) ? 4 : 3;
                ((StaggeredGridLayoutManager) layoutManager).setSpanCount(spanCount);
            }
        }
    }
}
