/*
 * Routes callbacks from editor menus, window insets, LiveData, keyboard content commits, activity
 * results, billing, swipe refresh, poster lists, downloads, rewarded ads and event-store tasks to
 * one target object fixed at construction. Interfaces that serve several targets switch on id, and
 * an id without its own case falls into that method's default branch. Each handler either forwards
 * to a method of the target or writes straight into its fields and views, so no work or state is
 * kept here beyond the two final fields. Each event-store branch wraps its SQL in one transaction
 * that is ended in a finally block.
 */
package app.seldara;

import com.bumptech.glide.Glide;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.o_2;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResultCallback;
import app.billing.InvitePurchaseResultCallback;
import app.callbacks.CallbackDispatcher;
import app.evlenia.PosterSelectionCallback;
import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import androidx.core.graphics.Insets;
import app.guard.EventStoreTask;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import app.insets.InsetsDispatcher;
import app.insets.InsetsTarget;
import app.logo.download.DownloadItem;
import metrics.DropReason;
import metrics.MetricsSnapshot;
import app.pass.listeners.PassListener;
import app.startup.TransportComponentProvider;
import app.sweeper.EventSweeper;
import app.transport.EventFilter;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;
import com.talnedor.birthdayinvitation.data.local.JobInfoScheduler;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.fragments.DispatchingCallback;
import com.talnedor.birthdayinvitation.editor.fragments.DrawMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FontMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FontSelectListener;
import com.talnedor.birthdayinvitation.editor.fragments.StrokeMenuFragment;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.editor.tabs.EditorSubTabRow;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTab;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabRow;
import com.talnedor.birthdayinvitation.editor.tabs.FrameTab;
import com.talnedor.birthdayinvitation.editor.tabs.StickerTab;
import com.talnedor.birthdayinvitation.editor.tabs.TextTab;
import com.talnedor.birthdayinvitation.inapp.GoogleSignInHelper;
import com.talnedor.birthdayinvitation.inapp.PurchaseManager;
import com.talnedor.birthdayinvitation.ui.events.AccountActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.home.EvleNiaActivity;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;
import com.downloader.OnStartOrResumeListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.internal.ads.lq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One listener object serves many callback interfaces. The `target` field is cast to whatever type
 * each callback expects, so pairing an instance with the wrong target throws ClassCastException
 * when the callback fires.
 */
public final class CallbackRouter implements OnUserEarnedRewardListener, GradientPickListener, FontSelectListener, EditorSubTabRow.OnSubTabSelectedListener, EditorTabRow.OnTabClickListener, ProductDetailsResponseListener, androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener, OnStartOrResumeListener, OnApplyWindowInsetsListener, ActivityResultCallback, EventStoreTask, PassListener, PosterSelectionCallback, SelectionListener, SwipeRefreshLayout.OnRefreshListener, Observer {
    /**
     * Chooses the branch in onActivityResult, onTabClicked, onRefresh, onPosterSelected,
     * onGradientPicked and runDatabaseTask; the other callbacks ignore it. An id with no case in a
     * given method runs that method's default branch, so id 6 reaching onRefresh would treat the
     * target as a SearchResultActivity.
     */
    public final int id;
    /**
     * The single object every callback acts on; the type it must have depends on which callback
     * fires and, where a method switches, on id.
     */
    public final Object target;

    public CallbackRouter(int i, Object target) {
        this.id = i;
        this.target = target;
    }

    /**
     * Hands the picked font name straight to FontMenuFragment's static helper along with the
     * target fragment.
     */
    @Override // com.talnedor.birthdayinvitation.editor.fragments.FontSelectListener
    public void onFontSelected(String str) {
        FontMenuFragment.applySelectedFont((FontMenuFragment) this.target, str);
    }

    /**
     * Collapses the incoming insets into two values, one for visible insets and one ignoring
     * visibility, each the per-side maximum of the mask 519 and mask 64 insets. Targets are only
     * touched when either value differs from what the dispatcher last stored, so repeated
     * identical inset passes cause no re-layout.
     */
    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        InsetsDispatcher insetsDispatcher = (InsetsDispatcher) this.target;
        ArrayList items = insetsDispatcher.items;
        WindowInsetsCompat impl = windowInsets;
        // Insets.max works side by side: a left of 0 in one set and 24 in the other gives 24 on
        // the left, with each other side chosen on its own.
        Insets insets = Insets.max(impl.getInsets(519), impl.getInsets(64));
        Insets ignoringVisibilityInsets = Insets.max(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
        // If only one of the two values changed, both are still reassigned and pushed, so targets
        // always hold a matching pair.
        if (!insets.equals(insetsDispatcher.insets) || !ignoringVisibilityInsets.equals(insetsDispatcher.ignoringVisibilityInsets)) {
            insetsDispatcher.insets = insets;
            insetsDispatcher.ignoringVisibilityInsets = ignoringVisibilityInsets;
            // Walk the targets from last to first, pushing the new insets to each
            for (int i = items.size() - 1; i >= 0; i--) {
                InsetsTarget target = (InsetsTarget) items.get(i);
                target.insets = insets;
                target.ignoringVisibilityInsets = ignoringVisibilityInsets;
                // Both fields are written before applyInsets runs, so the target reads the new
                // pair when it applies them.
                target.applyInsets();
            }
        }
        // The original insets are returned unconsumed, so views further down the hierarchy still
        // receive them.
        return windowInsets;
    }

    /**
     * Switches between the loading state and the preview. True hides the loading and error views
     * and calls refreshPreview; false or null with a currentLogo already present hides both views
     * without refreshing; false or null with no currentLogo shows the loading view and hides the
     * error view.
     */
    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        LogoPreviewActivity logoPreviewActivity = (LogoPreviewActivity) this.target;
        Boolean loaded = (Boolean) obj;
        boolean z = false;
        // A null Boolean counts as false here, so it is never unboxed.
        if (loaded != null && loaded) {
            z = true;
        }
        if (z || logoPreviewActivity.currentLogo != null) {
            logoPreviewActivity.loadingView.setVisibility(View.GONE);
            View view = logoPreviewActivity.errorView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (z) {
                logoPreviewActivity.refreshPreview();
                return;
            }
            return;
        }
        logoPreviewActivity.loadingView.setVisibility(View.VISIBLE);
        View view2 = logoPreviewActivity.errorView;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a keyboard-committed content item into a ContentInfoCompat and offers it to the edit
     * text's receive-content pipeline. On API 25 and above with flag bit 1 set, read permission is
     * requested first and the unwrapped framework object is added to the extras; any exception
     * from that request returns false without offering the content.
     */
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int i, Bundle bundle) {
        AppCompatEditText appCompatEditText = (AppCompatEditText) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 25 && (i & 1) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception unused) {
                return false;
            }
            Parcelable parcelable = (Parcelable) inputContentInfo.unwrap();
            // The extras are copied rather than written into, so the caller's Bundle does not gain
            // the added key; a null Bundle becomes a fresh one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoCompat contentInfoHolder = inputContentInfo;
        // The ClipData holds a single item made from the content URI, labelled with the
        // description supplied by the committing input method.
        ClipData clipData = new ClipData(contentInfoHolder.getDescription(), new ClipData.Item(contentInfoHolder.getContentUri()));
        // Source 2 is an input-method commit; the builder picks its implementation by API level.
        ContentInfoCompat.Builder contentBuilder = new ContentInfoCompat.Builder(clipData, 2);
        contentBuilder.setLinkUri(contentInfoHolder.getLinkUri());
        contentBuilder.setExtras(bundle);
        // performReceiveContent returns whatever part the receivers did not consume, so true means
        // everything was accepted and any leftover makes this return false.
        return ViewCompat.performReceiveContent(appCompatEditText, contentBuilder.build()) == null;
    }

    /**
     * Id 16 expects an ActivityResult from the account sign-in flow; every other id expects a Uri
     * and updates the event card image of a CreateEventActivity.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        int i = this.id;
        Object obj2 = this.target;
        switch (i) {
            case 16:
                AccountActivity accountActivity = (AccountActivity) obj2;
                ActivityResult activityResult = (ActivityResult) obj;
                GoogleSignInHelper.handleSignInResult(accountActivity, activityResult.getData(), new CallbackDispatcher(2, accountActivity));
                return;
            default:
                CreateEventActivity createEventActivity = (CreateEventActivity) obj2;
                Uri uri = (Uri) obj;
                // A null Uri leaves the current card image and views unchanged.
                if (uri != null) {
                    createEventActivity.cardImageUri = uri;
                    // Clearing cardImageName leaves cardImageUri as the only image reference; the
                    // placeholder then hides while the preview and its replace and close icons
                    // appear.
                    createEventActivity.cardImageName = null;
                    createEventActivity.cardPlaceholder.setVisibility(View.GONE);
                    createEventActivity.cardPreview.setVisibility(View.VISIBLE);
                    createEventActivity.cardReplaceIcon.setVisibility(View.VISIBLE);
                    createEventActivity.cardCloseIcon.setVisibility(View.VISIBLE);
                    ((com.bumptech.glide.RequestBuilder) Glide.with(createEventActivity).load(uri).centerCrop()).into(createEventActivity.cardPreview);
                    return;
                }
                return;
        }
    }

    @Override // com.talnedor.birthdayinvitation.editor.tabs.EditorSubTabRow.OnSubTabSelectedListener
    public void onSubTabSelected(int i) {
        ((BaseOptionFragment) this.target).onHeaderModeChanged(i);
    }

    /**
     * Id 6 forwards the tapped tab to FrameTab, id 7 to StickerTab, and any other id to TextTab,
     * each through a static helper that also receives the owning tab object.
     */
    @Override // com.talnedor.birthdayinvitation.editor.tabs.EditorTabRow.OnTabClickListener
    public void onTabClicked(EditorTab editorTab) {
        switch (this.id) {
            case 6:
                FrameTab.handleTabSelected((FrameTab) this.target, editorTab);
                return;
            case 7:
                StickerTab.forwardSetupTabRowClick((StickerTab) this.target, editorTab);
                return;
            default:
                TextTab.forwardInitViewsTabClick((TextTab) this.target, editorTab);
                return;
        }
    }

    /**
     * Replaces PurchaseManager's cached product details with the query result, then notifies its
     * callback. A response code other than 0 returns early, keeping the previously cached details
     * and skipping the callback.
     */
    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        PurchaseManager purchaseManager = (PurchaseManager) this.target;
        if (billingResult.getResponseCode() != 0) {
            billingResult.getDebugMessage();
            return;
        }
        // Clear and refill happen under the map's own lock, so code locking the same map never
        // sees it half-filled. If two details share a product ID, put keeps the later one.
        synchronized (purchaseManager.productDetailsById) {
            purchaseManager.productDetailsById.clear();
            for (ProductDetails next : queryProductDetailsResult.getProductDetailsList()) {
                purchaseManager.productDetailsById.put(next.getProductId(), next);
            }
        }
        purchaseManager.productDetailsById.size();
        InvitePurchaseResultCallback invitePurchaseResultCallback = purchaseManager.callback;
        if (invitePurchaseResultCallback != null) {
            // The callback is not invoked here; a task wrapping it is posted to mainHandler, so it
            // runs later on that handler's thread. A null callback only skips this step; the map
            // is still updated.
            purchaseManager.mainHandler.post(new o_2(8, invitePurchaseResultCallback));
        }
    }

    /**
     * Id 27 reloads the first page of a HomeSearchFragment; any other id resets the search of a
     * SearchResultActivity.
     */
    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        switch (this.id) {
            case 27:
                ((HomeSearchFragment) this.target).reloadFirstPage();
                return;
            default:
                SearchResultActivity searchResultActivity = (SearchResultActivity) this.target;
                searchResultActivity.resetSearch();
                return;
        }
    }

    /**
     * Both branches open TemplatePreviewActivity with the chosen poster under "template" and its
     * list position under "position"; id 25 starts it from an EvleNiaActivity and any other id
     * from a HomeFragment.
     */
    @Override // app.evlenia.PosterSelectionCallback
    public void onPosterSelected(PosterThumbFull posterThumbFull, int i) {
        switch (this.id) {
            case 25:
                EvleNiaActivity evleNiaActivity = (EvleNiaActivity) this.target;
                Intent intent = new Intent(evleNiaActivity, (Class<?>) TemplatePreviewActivity.class);
                intent.putExtra("template", posterThumbFull);
                intent.putExtra("position", i);
                evleNiaActivity.startActivity(intent);
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) this.target;
                // requireContext throws when the fragment is not attached, so a selection arriving
                // after detachment is dropped here instead.
                if (homeFragment.isAdded()) {
                    Intent intent2 = new Intent(homeFragment.requireContext(), (Class<?>) TemplatePreviewActivity.class);
                    intent2.putExtra("template", posterThumbFull);
                    intent2.putExtra("position", i);
                    homeFragment.startActivity(intent2);
                    return;
                }
                return;
        }
    }

    @Override // com.downloader.OnStartOrResumeListener
    public void onStartOrResume() {
        ((DownloadItem) this.target).file.getName();
    }

    /**
     * Id 2 sends the picked colors and gradient to the draw menu and any other id to the stroke
     * menu, both through static helpers that take the fragment.
     */
    @Override // app.colorpicker.GradientPickListener
    public void onGradientPicked(int i, int i2, GradientSpec gradientSpec) {
        switch (this.id) {
            case 2:
                DrawMenuFragment.dispatchColorChanged((DrawMenuFragment) this.target, i, i2, gradientSpec);
                return;
            default:
                StrokeMenuFragment.onStrokeColorChanged((StrokeMenuFragment) this.target, i, i2, gradientSpec);
                return;
        }
    }

    /**
     * Runs one store operation chosen by id and returns its result as Object: id 19 returns a
     * MetricsSnapshot, id 20 a boxed Integer count of deleted rows, and id 21 and the default
     * return null.
     */
    @Override // app.guard.EventStoreTask
    public Object runDatabaseTask() {
        switch (this.id) {
            case 19: {
                // Reads every row of log_event_dropped in one transaction and builds a
                // MetricsSnapshot from them; the store, hashMap and the prepared lq instance are
                // handed to the row callback together.
                h8.TransportEventDatabase config = (h8.TransportEventDatabase) this.target;
                lq delegate = new lq(4);
                delegate.g = null;
                delegate.r = new ArrayList<>();
                delegate.x = null;
                delegate.d = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase openDatabase = config.b();
                openDatabase.beginTransaction();
                MetricsSnapshot snapshot;
                try {
                    snapshot = (MetricsSnapshot) h8.TransportEventDatabase.readSingle(openDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new DispatchingCallback(config, hashMap, delegate, 4));
                    // Success is marked only after the read returns; if it throws, endTransaction
                    // in finally still ends the transaction and the exception propagates with no
                    // snapshot.
                    openDatabase.setTransactionSuccessful();
                } finally {
                    openDatabase.endTransaction();
                }
                return snapshot;
            }
            case 20: {
                h8.TransportEventDatabase config2 = (h8.TransportEventDatabase) this.target;
                // The cutoff is the current time minus the store's clean-up age: at 100,000,000 ms
                // with an age of 86,400,000 ms, events stamped before 13,600,000 ms count as too
                // old.
                long currentTimeMs = System.currentTimeMillis() - config2.r.eventCleanUpAge;
                SQLiteDatabase openDatabase2 = config2.b();
                openDatabase2.beginTransaction();
                int deleted;
                try {
                    String[] strArr = {String.valueOf(currentTimeMs)};
                    // Old events are grouped by transport_name, and each group's count, the
                    // MESSAGE_TOO_OLD reason and that name are handed to the store before any row
                    // is deleted, all in one transaction; 3 old rows for one transport give one
                    // call with count 3.
                    Cursor rawQuery2 = openDatabase2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strArr);
                    try {
                        while (rawQuery2.moveToNext()) {
                            int i = rawQuery2.getInt(0);
                            String string = rawQuery2.getString(1);
                            config2.k(i, com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason.MESSAGE_TOO_OLD, string);
                        }
                    } finally {
                        // The cursor is closed in its own finally, so it is released even if
                        // handling a row throws, and before the delete runs.
                        rawQuery2.close();
                    }
                    // The delete reuses the same cutoff argument and predicate inside the same
                    // transaction, so it removes the rows the count query grouped; its return
                    // value is the number removed.
                    deleted = openDatabase2.delete("events", "timestamp_ms < ?", strArr);
                    openDatabase2.setTransactionSuccessful();
                } finally {
                    openDatabase2.endTransaction();
                }
                return deleted;
            }
            case 21: {
                // Clears all recorded drop counts and stamps global_log_event_state with the
                // current time as the last metrics upload, both in one transaction so neither
                // change is committed without the other.
                h8.TransportEventDatabase config3 = (h8.TransportEventDatabase) ((g8.UploaderStores) this.target).i;
                SQLiteDatabase openDatabase3 = config3.b();
                openDatabase3.beginTransaction();
                try {
                    openDatabase3.compileStatement("DELETE FROM log_event_dropped").execute();
                    openDatabase3.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + System.currentTimeMillis()).execute();
                    openDatabase3.setTransactionSuccessful();
                } finally {
                    openDatabase3.endTransaction();
                }
                return null;
            }
            default: {
                // Asks the store for expired entries and passes each returned EventFilter to the
                // scheduler's scheduleJob with 1 and false; an empty result schedules nothing.
                EventSweeper sweeper = (EventSweeper) this.target;
                Iterator it2 = ((Iterable) ((h8.TransportEventDatabase) sweeper.store).findExpired(new TransportComponentProvider(20))).iterator();
                while (it2.hasNext()) {
                    ((JobInfoScheduler) sweeper.scheduler).scheduleJob((EventFilter) it2.next(), 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Only the flag is set; the RewardItem's type and amount are not read.
     */
    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public void onUserEarnedReward(RewardItem rewardItem) {
        // The target is the shown ad's reward flag, read when the ad is dismissed.
        ((boolean[]) this.target)[0] = true;
    }
}
