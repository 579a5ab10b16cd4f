/*
 * Shows a paged list of popular search tags and lets the user start a search by typing, picking a
 * suggestion or speaking. onViewCreated wires the views and listeners, loads suggestion words into
 * the autocomplete box and calls reloadFirstPage, which clears tags and calls fetchPage(1, true).
 * fetchPage gets a guest session when no token is stored, then either replays a cached page after
 * a short delay or sends a Volley request tagged "HomeSearchFragment". onPageResponse merges a
 * returned page into the tags list by id and sets the adapter's next page. The typed, suggested
 * and spoken paths all call openSearchResults, and releaseResources cancels tagged requests and
 * pending delayed work.
 */
package com.talnedor.birthdayinvitation.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.actions.DispatchingTextWatcher;
import app.actions.SearchEditorActionListener;
import app.seldara.CallbackRouter;
import app.billing.CallbackDispatcher;
import app.callbacks.BackgroundSelectionCallback;
import app.callbacks.SearchQueryCallback;
import app.evlenia.HomeSearchRunnable;
import app.evlenia.PopularTagErrorListener;
import app.evlenia.ResponseHandler;
import app.evlenia.SessionLoginListener;
import app.evlenia.SuggestionAdapter;
import app.evlenia.TagSearchAdapter;
import app.evlenia.TextResultListener;
import app.util.ListUtils;
import app.res.AnimationIds;
import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.editor.DispatchRunnable;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.PageRequest;
import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.bumptech.glide.g_2;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import com.android.volley.DefaultRetryPolicy;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"deprecation", "all", "ConstantConditions"})
public class HomeSearchFragment extends ProgressFragment implements BackgroundSelectionCallback, View.OnClickListener, TextResultListener, SearchQueryCallback {
    // Autocomplete search box; its text feeds the search icon and is overwritten by a voice
    // result.
    public AutoCompleteTextView searchInput;
    public TagSearchAdapter adapter;
    public SwipeRefreshLayout fragmentContainer;
    public RecyclerView aiImageView;
    public Activity backgroundService;
    // Created lazily by fetchPage to delay cached responses; releaseResources clears its queue and
    // sets it back to null.
    public Handler debounceHandler;
    public Gson gson;
    // Rows of the tag list, passed to the adapter; besides TagList items it can hold a null footer
    // entry and loaders with id -11, which removeFooterItem and removeLoadingItems strip.
    public ArrayList tags;
    // Suggestion words read in onViewCreated; the suggestion adapter is only attached when this
    // list is non-empty.
    public ArrayList words;
    public ImageView searchButton;
    public ImageView voiceButton;
    public ImageView clearButton;
    public RelativeLayout errorView;
    public ProgressBar errorProgressBar;
    // Sub-category sent with every page request; parsed from a string resource in onAttach.
    public int subCategoryId = 0;
    public final String analyticEventName = "";

    // index counts back from the end: 1 checks the last item, 2 the one before. With 5 items and
    // index 2, position 3 is checked; with fewer items than index nothing happens. Only the one
    // item at that position is removed, and only if it is a TagList with id -11.
    public static void removeTrailingLoader(final ArrayList items, final RecyclerView.Adapter adapter, final int index) {
        int size = items.size();
        if (size < index)
            return;
        int position = size - index;

        final TagList item = (TagList) items.get(position);
        // -11 marks the loading placeholder item
        if (item != null && item.getId() != null && item.getId() == -11) {
            items.remove(position);
            if (adapter != null) {
                adapter.notifyItemRemoved(position);
            }
        }
    }

    @Override
    public final void onTextSelected(final String text) {
        // Empty selections do not open the results screen.
        if (text.isEmpty())
            return;
        openSearchResults(text);
    }

    @Override
    public final void onBackgroundSelected(final int position, final Object data, final String newToken) {

    }

    @Override
    public final void onLoadMore(final int pageNumber, final boolean isLoadingMore) {
        // Safety check: ensure adapter and recyclerView are initialized
        if (this.adapter == null || this.aiImageView == null) return;


        // Queued on the RecyclerView's message queue rather than run directly, so it runs on the
        // UI thread after the current pass; the runnable's kind is chosen by the number.
        this.aiImageView.post(new HomeSearchRunnable(this, 1));

        // Loading more fetches the next page without forcing the spinner; otherwise a second
        // runnable kind is queued instead.
        if (isLoadingMore) {
            fetchPage(pageNumber, false);
        } else {
            this.aiImageView.post(new HomeSearchRunnable(this, 2));
        }
    }

    @Override
    public final void onBackgroundLongClick(final int position, final Object data) {

    }

    public final void releaseResources() {
        // Cancels only requests tagged "HomeSearchFragment", matching the tag set in fetchPage.
        if (this.backgroundService != null) {
            MyVolley.getInstance(this.backgroundService.getApplicationContext()).cancelAll("HomeSearchFragment");
        }
        // The null checks let this run from both onDestroy and onDetach without failing the second
        // time.
        if (this.debounceHandler != null) {
            this.debounceHandler.removeCallbacksAndMessages(null);
            this.debounceHandler = null;
        }
        this.backgroundService = null;
        gson = null;
    }

    // Called when a page brings no usable items: stops the spinner and strips footer and loader
    // rows before deciding whether to show the error view.
    public final void onLoadFailed(final int pageNumber, final boolean hasMorePages) {
        if (this.fragmentContainer != null)
            this.fragmentContainer.setRefreshing(false);

        removeFooterItem();
        removeLoadingItems();

        if (pageNumber == 1 && (this.tags == null || this.tags.size() == 0)) {
            final ArrayList<TagList> tagListPage = new ArrayList<>();
            if (this.adapter == null) return;
            if (tagListPage.size() <= 0) {
                showError();
            }
        }

        // With no further pages the list stays as it is; otherwise the adapter's loading flag is
        // cleared so it can ask for more.
        if (!hasMorePages || this.adapter == null) return;

        if (this.aiImageView != null) {
            this.adapter.isLoading = false;
            this.aiImageView.post(new HomeSearchRunnable(this, 0));
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the speech recognition started from the voice button
        if (requestCode != 3000 || resultCode != -1 || data == null) return;
        final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches != null && !matches.isEmpty()) {
            // Speech results are ordered by confidence, so the first match is the most likely
            // phrase; it is shown in the box and searched at once.
            String spokenText = matches.get(0);
            this.searchInput.setText(spokenText);
            openSearchResults(spokenText);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Copies the activity field inherited from ProgressFragment; most later calls use this
        // copy and check it with DialogUtils.isContextUsable.
        this.backgroundService = this.activity;
        // The resource must hold an integer string, or parseInt throws NumberFormatException
        // during attach.
        subCategoryId = Integer.parseInt(getString(StringIds.search_tag_cat_id));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btn_clear) {
            if (this.searchInput != null) {
                this.searchInput.setText("");
            }
        } else if (id == ViewIds.btn_voice) {
            // Throwable is caught because starting the recognizer fails when no app handles
            // ACTION_RECOGNIZE_SPEECH; the user then sees a toast if the fragment is still added.
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                startActivityForResult(intent, 3000);
            } catch (Throwable th) {
                if (DialogUtils.isContextUsable(this.backgroundService) && isAdded()) {
                    showToast(getString(StringIds.speech_not_supported));
                }
                th.printStackTrace();
            }
        } else if (id == ViewIds.search_icon) {
            if (this.searchInput == null || !DialogUtils.isContextUsable(this.backgroundService)) return;
            // The query is trimmed, so input made only of spaces is ignored like empty input.
            final String query = this.searchInput.getText().toString().trim();
            if (query.isEmpty()) return;
            openSearchResults(query);
            this.searchInput.dismissDropDown();
            g_2.p(this.backgroundService);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so onViewCreated can clear and refill these lists even when the
        // view is rebuilt.
        gson = new Gson();
        tags = new ArrayList<>();
        words = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutIds.fragment_search, viewGroup, false);
        this.fragmentContainer = (SwipeRefreshLayout) inflate.findViewById(ViewIds.swipeRefresh);
        this.aiImageView = (RecyclerView) inflate.findViewById(ViewIds.tagsRecyclerView);
        this.searchInput = (AutoCompleteTextView) inflate.findViewById(ViewIds.searchedTag);
        this.searchButton = (ImageView) inflate.findViewById(ViewIds.search_icon);
        this.voiceButton = (ImageView) inflate.findViewById(ViewIds.btn_voice);
        this.clearButton = (ImageView) inflate.findViewById(ViewIds.btn_clear);
        this.errorView = (RelativeLayout) inflate.findViewById(ViewIds.errorView);
        this.errorProgressBar = (ProgressBar) inflate.findViewById(ViewIds.errorProgressBar);
        ((TextView) inflate.findViewById(ViewIds.labelError)).setText(StringIds.err_error_list);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // releaseResources is called on destroy and again on detach, so whichever runs first does
        // the cleanup.
        releaseResources();
    }
    @Override
    public final void onDetach() {
        super.onDetach();
        releaseResources();
    }

    // While this fragment is paused the host's search button is shown again; onResume hides it.
    @Override
    public final void onPause() {
        super.onPause();
        final Activity activity = this.backgroundService;
        if (activity instanceof HomeActivity) {
            final View findViewById = ((HomeActivity) activity).findViewById(ViewIds.btnSearch);
            if (findViewById != null) {
                findViewById.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        final Activity activity = this.backgroundService;
        if (activity instanceof HomeActivity) {
            final View findViewById = ((HomeActivity) activity).findViewById(ViewIds.btnSearch);
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Pull-to-refresh is disabled; the layout is used only to show the spinner through
        // setRefreshing.
        this.fragmentContainer.setEnabled(false);
        // colorStart is given twice, so the spinner cycles two start-colour steps and one
        // end-colour step.
        this.fragmentContainer.setColorSchemeColors(this.backgroundService.getColor(ColorResources.colorStart), this.backgroundService.getColor(ColorResources.colorStart), this.backgroundService.getColor(ColorResources.colorEnd));
        this.fragmentContainer.setOnRefreshListener(new CallbackRouter(  27, this));
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this, 1));
        this.searchInput.addTextChangedListener(new DispatchingTextWatcher(6, this));
        this.tags.clear();
        this.aiImageView.setLayoutManager(new LinearLayoutManager(this.backgroundService.getApplicationContext()));
        // tags is handed to the adapter, and every later change to tags in this class is followed
        // by a notify call on it.
        this.adapter = new TagSearchAdapter(this.aiImageView, this.tags);
        this.adapter.fragment = this;
        this.adapter.callback = new CallbackDispatcher(4, this);
        this.aiImageView.setAdapter(this.adapter);
        this.voiceButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.errorView.setOnClickListener(new SwitchClickListener(15, this));
        // A blocking spinner dialog covers the word loading; an existing dialog is reused and only
        // re-shown when hidden.
        try {
            if (DialogUtils.isContextUsable(this.activity) && isAdded()) {
                if (this.progressDialog == null) {
                    String message = getString(StringIds.please_wait);
                    ProgressDialog dialog = new ProgressDialog(this.activity, StyleIds.RoundedProgressDialog);
                    this.progressDialog = dialog;
                    dialog.setMessage(message);
                    // Style 0 is ProgressDialog.STYLE_SPINNER; the dialog cannot be cancelled by
                    // the user, so it is dismissed on each path below.
                    this.progressDialog.setProgressStyle(0);
                    this.progressDialog.setIndeterminate(true);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.show();
                } else if (!this.progressDialog.isShowing()) {
                    this.progressDialog.setMessage(getString(StringIds.please_wait));
                    this.progressDialog.show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.words.clear();
        if (!DialogUtils.isContextUsable(this.backgroundService)) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } else {
            // Suggestion words are read as JSON; the lenient reader accepts loosely formatted
            // JSON, and any parse failure simply leaves the list empty.
            String words = g_2.w(this.backgroundService);
            if (words != null && !words.isEmpty()) {
                try {
                    JsonReader jsonReader = new JsonReader(new StringReader(words));
                    jsonReader.setLenient(true);
                    Words words2 = (Words) this.gson.fromJson(jsonReader, Words.class);
                    if (words2 != null && words2.getEnWords() != null) {
                        this.words.addAll(words2.getEnWords());
                    }
                } catch (Exception ignored) {
                }
            }
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.searchInput != null && this.words.size() > 0 && DialogUtils.isContextUsable(this.backgroundService)) {
                Activity context = this.backgroundService;
                AutoCompleteTextView autoCompleteTextView = this.searchInput;
                ArrayList<String> arrayList = this.words;
                SuggestionAdapter suggestionAdapter = new SuggestionAdapter(context, autoCompleteTextView, arrayList);
                suggestionAdapter.selectionListener = this;
                // Threshold 1 makes suggestions appear after the first typed character.
                this.searchInput.setThreshold(1);
                this.searchInput.setAdapter(suggestionAdapter);
            }
        }
        // The first page is requested whether or not the suggestion words loaded.
        reloadFirstPage();
    }

    public final void hideError() {
        if (this.errorView != null && this.errorProgressBar != null) {
            this.errorView.setVisibility(View.GONE);
            this.errorProgressBar.setVisibility(View.GONE);
        }
    }

    // showLoader forces the spinner; otherwise it only appears for page 1 into an empty list, so
    // paging further does not show it.
    public final void fetchPage(final int page, final boolean showLoader) {
        removeLoadingItems();
        if (showLoader || (page == 1 && this.tags.size() == 0)) {
            final SwipeRefreshLayout swipeRefreshLayout = this.fragmentContainer;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
        String sessionToken = SessionManager.getInstance().getSessionToken();

        // Without a session token a guest login is sent first; page and showLoader go to the login
        // listener, and no page request is made in this call.
        if (sessionToken == null || sessionToken.isEmpty()) {
            GsonRequest<DoLoginResponse> loginRequest = new GsonRequest<>(
                    ApiEndpoints.guestLoginUrl,
                    "{}",
                    DoLoginResponse.class,
                    null,
                    new SessionLoginListener(this, page, showLoader),
                    new PopularTagErrorListener(this, page)
            );

            if (DialogUtils.isContextUsable(this.backgroundService) && isAdded()) {
                loginRequest.setShouldCache(false);
                // 60000 ms timeout with one retry and the default backoff multiplier; the same
                // policy is used for the page request.
                loginRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                loginRequest.setTag("HomeSearchFragment");
                MyVolley.getInstance(this.backgroundService.getApplicationContext())
                        .addRequest(loginRequest);
            }
            return;
        }


        PageRequest pageRequest = new PageRequest();
        pageRequest.setPage(page);
        // Pages hold 10 items.
        pageRequest.setItemCount(10);
        pageRequest.setSubCategoryId(subCategoryId);
        pageRequest.setIsTemplate(1);
        pageRequest.setIsCacheEnabled(
                SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);

        // The serialized request is both the key for the session cache lookup and the request_json
        // query parameter.
        String requestJson = gson.toJson(pageRequest, PageRequest.class);

        // While the cached data is not expired, a stored response for the same request JSON is
        // replayed instead of calling the server.
        if (!SessionManager.getInstance().isCacheDataExpired()) {
            String cachedJson = SessionManager.getInstance().getCachedData(requestJson);
            if (cachedJson != null && !cachedJson.isEmpty()) {
                try {
                    PopularTagsResponse cachedResponse = gson.fromJson(cachedJson, PopularTagsResponse.class);
                    if (this.debounceHandler == null) {
                        this.debounceHandler = new Handler();
                    }
                    // The cached response is delivered after 500 ms through the stored handler, so
                    // releaseResources can cancel it if the fragment goes away.
                    this.debounceHandler.postDelayed(new DispatchRunnable(this,cachedResponse,page,4), 500);
                } catch (Exception ignored) {
                }
                // Returns even when the cached JSON failed to parse, so no network request is made
                // for this page in that case.
                return;
            }
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + sessionToken);

        String apiUrl = ApiEndpoints.searchTagBySubCategoryUrl;

        GsonRequest<PopularTagsResponse> apiRequest =
                new GsonRequest<>(
                        apiUrl,
                        requestJson,
                        PopularTagsResponse.class,
                        headers,
                        new ResponseHandler(page, 0, this),
                        new PopularTagErrorListener(this, page, showLoader)
                );

        if (DialogUtils.isContextUsable(this.backgroundService) && isAdded()) {

            apiRequest.addQueryParam("api_name", apiUrl);
            apiRequest.addQueryParam("request_json", requestJson);

            // Volley caching stays on; with API caching enabled, responses live for 86400000 ms,
            // which is 24 hours.
            apiRequest.setShouldCache(true);

            if (SessionManager.getInstance().isApiCachingEnabled()) {
                apiRequest.setCacheTtl(86400000L);
            } else {
                // Caching disabled: invalidate any stored response for this request
                MyVolley.getInstance(this.backgroundService.getApplicationContext())
                        .getRequestQueue()
                        .getCache()
                        .invalidate(apiRequest.getCacheKey(), true);
            }

            apiRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // This tag lets releaseResources cancel the request together with any guest login.
            apiRequest.setTag("HomeSearchFragment");

            MyVolley.getInstance(this.backgroundService.getApplicationContext())
                    .addRequest(apiRequest);
        }
    }

    // All search paths end here; the search text is passed to SearchResultActivity with request
    // code 251, and any failure to start it is only logged.
    public final void openSearchResults(final String searchText) {
        try {
            if (!DialogUtils.isContextUsable(this.backgroundService) ||
                !isAdded()) {
                return;
            }

            Intent intent = new Intent(this.backgroundService, SearchResultActivity.class);
            intent.putExtra("tag_name", searchText);
            intent.putExtra("is_come_from_home_search_fragment", true);

            String eventName = this.analyticEventName;
            if (eventName != null && !eventName.isEmpty()) {
                intent.putExtra("analytic_event_param_name", eventName);
            }
            startActivityForResult(intent, 251);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // Stops the spinner and removes footer, loader and error rows before checking the response, so
    // they are cleared even when the response is unusable.
    public final void onPageResponse(final PopularTagsResponse response, final int page) {
        final SwipeRefreshLayout swipeRefreshLayout = this.fragmentContainer;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        removeFooterItem();
        removeLoadingItems();
        hideError();

        // A response without data or without the next-page flag is dropped and the list is left as
        // it is.
        if (!DialogUtils.isContextUsable(this.backgroundService) ||
            !isAdded() ||

            response == null ||
            response.getData() == null ||
            response.getData().getIsNextPage() == null) {
            return;
        }

        ArrayList<TagList> arrayList;
        arrayList = response.getData().getTagList();


        // An empty page is treated as a failure, which may show the error view on page 1 or keep
        // paging.
        if (arrayList == null || arrayList.size() <= 0) {
            onLoadFailed(page, response.getData().getIsNextPage());
            return;
        }

        final TagSearchAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.isLoading = false;
        }

        // New items are kept only if no existing tag has the same id. With tags holding ids 1, 2
        // and 3 and a page of ids 3 and 4, only id 4 is kept and inserted at position 3.
        ArrayList<TagList> uniqueItems = new ArrayList<>();

        if (this.tags.size() == 0) {
            uniqueItems.addAll(arrayList);
        } else if (arrayList.size() > 0) {
            for (TagList newItem : arrayList) {
                int newId = newItem.getId();
                boolean isDuplicate = false;

                for (Object existing : this.tags) {
                    TagList existingItem = (TagList) existing;
                    if (existingItem != null &&
                        existingItem.getId() != null &&
                        existingItem.getId() == newId) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate) {
                    uniqueItems.add(newItem);
                }
            }
        }

        ArrayList<TagList> finalItems = new ArrayList<>(uniqueItems);

        // On page 1 a page made only of duplicates counts as a failure; later pages just append
        // what is left, which may be nothing.
        if (page == 1) {
            if (finalItems.size() > 0) {
                this.tags.addAll(finalItems);

                if (this.adapter != null) {
                    // The start index is the old size: 10 tags after adding 4 gives an insertion
                    // at 6 of 4 items.
                    this.adapter.notifyItemRangeInserted(this.tags.size() - finalItems.size(), finalItems.size());
                }

                final RecyclerView aiImageView = this.aiImageView;
                if (aiImageView != null) {
                    // The slide-from-bottom animation is only played for the first page, not when
                    // more pages are appended.
                    final LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(aiImageView.getContext(), AnimationIds.layout_animation_from_bottom);
                    this.aiImageView.setLayoutAnimation(loadLayoutAnimation);
                    this.aiImageView.scheduleLayoutAnimation();
                }
            } else {
                onLoadFailed(page, response.getData().getIsNextPage());
            }
        } else {
            this.tags.addAll(finalItems);

            if (this.adapter != null) {
                this.adapter.notifyItemRangeInserted(this.tags.size() - finalItems.size(), finalItems.size());
            }
        }

        // The adapter's currentPage is only advanced when the server reports another page.
        if (response.getData().getIsNextPage()) {
            final TagSearchAdapter adapter2 = this.adapter;
            if (adapter2 == null) return;
            adapter2.currentPage = page + 1;
        }
    }

    // Empties the list and notifies the adapter before fetching, so the first page replaces rather
    // than appends to old rows.
    public final void reloadFirstPage() {
        this.tags.clear();
        final RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        fetchPage(1, true);
    }

    // Checks the last and second-to-last rows; with tags ending in a loader followed by a null
    // footer, index 1 finds the footer and skips it, and index 2 removes the loader.
    public final void removeLoadingItems() {
        try {
            removeTrailingLoader(this.tags, this.adapter, 1);
            removeTrailingLoader(this.tags, this.adapter, 2);
        } catch (Exception e) {
            // Errors while removing are swallowed so a failed removal does not stop the response
            // handling that follows.
            e.getMessage();
        }
    }

    // The footer is a null entry at the end of tags. After removal the new size equals the old
    // last index, so 6 items removes index 5 and notifies position 5.
    public final void removeFooterItem() {
        if (this.tags.size() > 0) {
            final Object lastItem = ListUtils.getFromEnd(1, this.tags);
            if (lastItem == null && this.adapter != null) {
                try {
                    this.tags.remove(this.tags.size() - 1);
                    this.adapter.notifyItemRemoved(this.tags.size());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    // The error view only appears over an empty list; with any rows present it is hidden instead.
    public final void showError() {
        if (this.tags != null && this.tags.size() > 0) {
            hideError();
            return;
        }

        if (this.errorView != null && this.errorProgressBar != null) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorProgressBar.setVisibility(View.GONE);
        }
    }

    // Toasts are skipped once the activity is unusable or the fragment is detached.
    public final void showToast(final String text) {
        if (DialogUtils.isContextUsable(this.backgroundService) && isAdded()) {
            ToastUtils.showToast(this.backgroundService, text, Toast.LENGTH_SHORT);
        }
    }
}
