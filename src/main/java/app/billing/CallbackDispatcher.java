/*
 * Serves many unrelated listener interfaces from one class, and an integer kind and an untyped
 * target field decide how each call is handled. Most methods cast target to the type they expect
 * and forward the call to it, sometimes after adjusting values or state on the way.
 * onApplyWindowInsets, onLoadMore, onSuccess, onError and onScrollTopVisibilityChanged switch on
 * kind, so one interface can serve several target types. A dispatcher therefore has to be built
 * with the kind and target that match the interface it is registered for. setTarget and
 * setIdentifier replace target after construction, and buildHelper and buildIdentifier read what
 * they stored. The no-argument constructor makes target a deque that recycleBuffer fills with
 * buffers.
 */
package app.billing;

import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.compat.HiddenMembers;
import app.insets.ViewRegistry;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import com.talnedor.birthdayinvitation.data.local.DownloadListener2;
import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.GuestRsvp;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.fontselection.FontListFragment;
import com.talnedor.birthdayinvitation.frames.FrameItemFragment;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet;
import com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.view.BezierTools;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.overlay.zzz;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.zzk;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa;
import com.google.android.gms.ads.nonagon.signalgeneration.zzau;
import com.google.android.gms.ads.nonagon.signalgeneration.zzbk;
import com.google.android.gms.internal.ads.FutureOutcomeListener;
import com.google.android.gms.internal.ads.uq0;
import com.google.android.gms.internal.ads.AdsFlags;
import com.google.android.gms.internal.ads.OverlayEvent;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import app.colorpicker.BezierOptionListener;
import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.colorpicker.IntValueListener;
import app.colorpicker.PreferenceStore;
import app.colorpicker.ZoomListener;
import app.dispatch2.AnalyticsHost;
import app.dispatch2.AppMeasurementSession;
import com.talnedor.birthdayinvitation.data.local.ResultCallback;
import app.dispatch2.SessionState;
import app.editor.actions.DispatchTask;
import app.fonts.ui.DirectorySelectedListener;
import app.res.StringIds;
import app.svg.ToastUtils;
import app.tasks.CrashReporter;

/**
 * Holds no state beyond kind and target. A target of the wrong type is not detected at
 * construction; it fails with ClassCastException when the callback fires.
 */
public final class CallbackDispatcher implements ApiCallback, app.listeners.StickerScrollListener, app.values.ValueCallback, OnApplyWindowInsetsListener, DownloadListener2, uq0, ResultCallback, DirectorySelectedListener, GradientPickListener, IntValueListener, app.actions.ActionCallback, ZoomListener, com.google.android.gms.tasks.SuccessContinuation, FutureOutcomeListener, com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator {
    /**
     * Fixed at construction. A value matched by no case in a switching method falls to that
     * switch's default branch, which assumes the default target type.
     */
    public final int kind;
    /**
     * Receiver of the forwarded calls. Its runtime type must match whatever the invoked method
     * casts it to. It is not final because setTarget and setIdentifier replace it.
     */
    public Object target;

    /**
     * Leaves target null, so it must be set before any method that dereferences it runs.
     * buildIdentifier throws IllegalStateException if it is still null.
     */
    public CallbackDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Reports a failure with its elapsed time: the current clock minus startTime. A call started
     * at 1000 ms and handled at 1450 ms passes 450, together with the code and message.
     */
    @Override
    public void a(int code, String message, long startTime) {
        ((zzk) target).O.x(code, System.currentTimeMillis() - startTime, null, null, message);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Kind 7 serves a FloatingToolbarLayout, and every other kind treats target as a
        // CoordinatorLayout. Both branches return the incoming insets unchanged.
        switch (kind) {
            case 7:
                FloatingToolbarLayout floatingToolbarLayout = (FloatingToolbarLayout) this.target;
                // Insets are recorded only when at least one of these four flags is set; otherwise
                // the toolbar is left untouched.
                if (floatingToolbarLayout.a || floatingToolbarLayout.g || floatingToolbarLayout.d || floatingToolbarLayout.r) {
                    // All four edges are written into the layout's fields before a() is called, so
                    // a() sees the new values.
                    androidx.core.graphics.Insets insets = windowInsetsCompat.getInsets(655);
                    floatingToolbarLayout.y = insets.bottom;
                    floatingToolbarLayout.N = insets.top;
                    floatingToolbarLayout.P = insets.right;
                    floatingToolbarLayout.O = insets.left;
                    floatingToolbarLayout.a();
                }
                return windowInsetsCompat;
            default:
                WindowInsetsCompat insetsCompat = windowInsetsCompat;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // Equal insets arriving again cause no field writes and no relayout.
                if (!Objects.equals(coordinatorLayout.getLastWindowInsets(), windowInsetsCompat)) {
                    // mLastInsets is set through the HiddenMembers reflection helper, which keeps
                    // the equality check above current for the next call.
                    HiddenMembers.setField(CoordinatorLayout.class, coordinatorLayout, "mLastInsets", windowInsetsCompat);
                    boolean stop = false;
                    boolean hasTopInset = windowInsetsCompat.getSystemWindowInsetTop() > 0;
                    // The status bar background is drawn only for a positive top inset.
                    // willNotDraw becomes true only when that is off and there is no background;
                    // for example, top inset 0 and a null background gives setWillNotDraw(true).
                    HiddenMembers.setField(CoordinatorLayout.class, coordinatorLayout, "mDrawStatusBarBackground", hasTopInset);
                    coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
                    // Children are offered the insets in index order, each behavior receiving what
                    // the previous one returned. Children without fitsSystemWindows or without a
                    // behavior are skipped, and the first behavior that consumes the insets ends
                    // the loop.
                    if (!insetsCompat.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            View childAt = coordinatorLayout.getChildAt(index);
                            WeakHashMap views = ViewRegistry.views;
                            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).getBehavior();
                            if (childAt.getFitsSystemWindows() && behavior != null && (insetsCompat = behavior.onApplyWindowInsets(coordinatorLayout, childAt, insetsCompat)).isConsumed()) {
                                stop = true;
                            }
                            if (stop) {
                                break;
                            }
                        }
                    }
                    // Layout is requested whenever the insets changed, whether or not a child
                    // consumed them.
                    coordinatorLayout.requestLayout();
                }
                return windowInsetsCompat;
        }
    }

    /**
     * Success counterpart of a. It passes the code and the milliseconds elapsed since startTime.
     */
    @Override
    public void c(int code, long startTime) {
        ((zzk) target).O.v(code, System.currentTimeMillis() - startTime);
    }

    private void setFlag(boolean value) {
    }

    @Override
    public void onFinished(int code, String message) {
        ((ProjectsFragment) target).handleTaskResult(code, message);
    }

    @Override
    public void onDirectorySelected(String path) {
        FontListFragment fontListFragment = (FontListFragment) this.target;
        // Paths are compared as exact strings against the app's own fonts folder under
        // getFilesDir. A match is rejected before any preference is read.
        if (path.equals(fontListFragment.getContext().getFilesDir() + "/fonts")) {
            fontListFragment.showMessage("Cannot add internal fonts directory");
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fontListFragment.getContext().getApplicationContext());
        String string = defaultSharedPreferences.getString("userFontDirs", "");
        // The stored value is one string with the separator literal between entries. An empty
        // stored string starts an empty list.
        List arrayList = string.isEmpty() ? new ArrayList() : new ArrayList(Arrays.asList(TextUtils.split(string, "‚‗‚")));
        // Removing the path and then inserting it at index 0 moves an existing entry to the front
        // instead of duplicating it. With stored [a, b] and path b, the result is [b, a].
        arrayList.remove(path);
        arrayList.add(0, path);
        String join = TextUtils.join("‚‗‚", arrayList);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString("userFontDirs", join);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        fontListFragment.showMessage("Directory added");
        fontListFragment.reloadFonts();
    }

    /**
     * getStrokeInsetLength is called reflectively on target as a MaterialShapeDrawable, so target
     * must be that drawable.
     */
    @Override
    public com.google.android.material.shape.CornerSize apply(com.google.android.material.shape.CornerSize offset) {
        if (!(offset instanceof com.google.android.material.shape.RelativeCornerSize)) {
            // Every corner size except a RelativeCornerSize is shrunk by the drawable's stroke inset. A
            // RelativeCornerSize is returned as is.
            return new com.google.android.material.shape.AdjustedCornerSize(-(Float) HiddenMembers.call(com.google.android.material.shape.MaterialShapeDrawable.class, this.target, "getStrokeInsetLength", new Class[0]), offset);
        }
        return offset;
    }

    @Override
    public void accept(int color) {
        // A picked solid color sets fillType 1 and turns automatic color off. Listeners are
        // notified before the recent-colors list is touched.
        UnifiedColorSelector unifiedColorSelector = (UnifiedColorSelector) this.target;
        unifiedColorSelector.fillType = 1;
        unifiedColorSelector.currColor = color;
        unifiedColorSelector.setIsAutomatic(false);
        unifiedColorSelector.updateSelection();
        unifiedColorSelector.notifyColorChanged();
        PreferenceStore tinyDB = SessionManager.getInstance().getTinyDB();
        ArrayList<Integer> loadLastColors = tinyDB.loadLastColors();
        // Recent colors stay most-recent-first, without duplicates, and capped at five. With [1,
        // 2, 3, 4, 5] and 3 picked, the list becomes [3, 1, 2, 4, 5]; picking a new 6 instead
        // gives [6, 1, 2, 3, 4].
        loadLastColors.remove(Integer.valueOf(color));
        loadLastColors.add(0, Integer.valueOf(color));
        while (loadLastColors.size() > 5) {
            loadLastColors.remove(loadLastColors.size() - 1);
        }
        tinyDB.saveLastColors(loadLastColors);
        // The loaded flag is reset after saving, so loadLastColors(true) runs against the list
        // just stored.
        unifiedColorSelector.lastColorsLoaded = false;
        unifiedColorSelector.loadLastColors(true);
    }

    /**
     * getHeight, getWidth, both padding getters and getLayoutParams describe an
     * ExtendedFloatingActionButton, which target must be.
     */
    @Override
    public int getHeight() {
        return ((ExtendedFloatingActionButton) this.target).getMeasuredHeight();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getPaddingEnd() {
        // extendedPaddingEnd is read reflectively and unboxed, so a null field value would throw
        // here.
        return (Integer) HiddenMembers.field(ExtendedFloatingActionButton.class, this.target, "extendedPaddingEnd");
    }

    @Override
    public int getPaddingStart() {
        return (Integer) HiddenMembers.field(ExtendedFloatingActionButton.class, this.target, "extendedPaddingStart");
    }

    @Override
    public int getWidth() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.target;
        // Measured width with the view's current padding replaced by the values getPaddingStart
        // and getPaddingEnd return. With width 200, padding 16 and 16, and extended paddings 24 and 20: 200 −
        // 32 + 44 = 212.
        return ((extendedFloatingActionButton.getMeasuredWidth() - extendedFloatingActionButton.getPaddingStart()) - extendedFloatingActionButton.getPaddingEnd()) + getPaddingStart() + getPaddingEnd();
    }

    @Override
    public void onLoadMore(int progress) {
        // Kind 4 posts to the HomeSearchFragment's aiImageView without a null check. Other kinds
        // post to the FrameItemFragment's recyclerView and do nothing when it is null. Each post
        // carries the progress, a tag of 3 or 5, and this dispatcher.
        switch (kind) {
            case 4:
                ((HomeSearchFragment) this.target).aiImageView.post(new MainThreadDispatch(progress, 3, this));
                return;
            default:
                View recyclerView = ((FrameItemFragment) this.target).recyclerView;
                if (recyclerView != null) {
                    recyclerView.post(new MainThreadDispatch(progress, 5, this));
                    return;
                }
                return;
        }
    }

    @Override
    public com.google.android.gms.tasks.Task then(Object result) {
        model.SettingsData settings = (model.SettingsData) result;
        app.launch.EditorLaunchCallback editorLaunchCallback = (app.launch.EditorLaunchCallback) this.target;
        // A null settings result completes with null and leaves the reporter untouched.
        if (settings == null) {
            return com.google.android.gms.tasks.Tasks.forResult(null);
        }
        CrashReporter crashReporter = (CrashReporter) editorLaunchCallback.reporter;
        // The reporter is prepared first, then reports.send runs on the worker's executor, and
        // finally the completion is resolved, in that order.
        CrashReporter.prepare(crashReporter);
        crashReporter.reports.send(null, crashReporter.worker.executor);
        crashReporter.completion.complete(null);
        // Both paths return an already completed task holding null.
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    @Override
    public void onCompleted(app.results.Result result) {
        ((app.coroutines.Continuation) this.target).attach(new app.wrappers.WrappedResult(result));
    }

    @Override
    public void onResponse(String url, int status, Throwable throwable, byte[] body, Map headers) {
        ((AnalyticsHost) this.target).handleResponse(url, status, throwable, body, headers);
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 0 refreshes an InviteGuestsActivity, kind 3 closes a VerifyPassBottomSheet, and
        // every other kind resumes a continuation with the raw result.
        switch (kind) {
            case 0:
                EventModel eventModel = (EventModel) result;
                InviteGuestsActivity inviteGuestsActivity = (InviteGuestsActivity) target;
                // A result that arrives after the activity is finishing or destroyed is dropped
                // before any list or view is touched.
                if (inviteGuestsActivity.isFinishing() || inviteGuestsActivity.isDestroyed()) {
                    return;
                }
                // Both lists are cleared first, so each response replaces them wholesale. A null
                // event or null guest list leaves both empty, and null guests are skipped. Every
                // other guest goes to invited or pending by its invited flag.
                inviteGuestsActivity.pending.clear();
                inviteGuestsActivity.invited.clear();
                if (eventModel != null && eventModel.guests != null) {
                    for (GuestModel guestModel : eventModel.guests) {
                        if (guestModel != null) {
                            (guestModel.invited ? inviteGuestsActivity.invited : inviteGuestsActivity.pending).add(guestModel);
                        }
                    }
                }
                // Tab titles are requested again from getTabTitle after the lists are refilled.
                for (int tabIndex = 0; tabIndex < inviteGuestsActivity.tabs.getTabCount(); tabIndex++) {
                    com.google.android.material.tabs.TabLayout.Tab tab = inviteGuestsActivity.tabs.getTabAt(tabIndex);
                    if (tab != null) {
                        tab.setText(inviteGuestsActivity.getTabTitle(tabIndex));
                    }
                }
                // Pages are looked up by tags f0 and f1. A page that doesn't exist yet, isn't a
                // GuestListPage, or has no adapter is skipped.
                for (int pageIndex = 0; pageIndex < 2; pageIndex++) {
                    androidx.fragment.app.Fragment fragment = inviteGuestsActivity.getSupportFragmentManager().findFragmentByTag("f" + pageIndex);
                    if (fragment instanceof InviteGuestsActivity.GuestListPage) {
                        InviteGuestsActivity.GuestListPage guestListPage = (InviteGuestsActivity.GuestListPage) fragment;
                        androidx.recyclerview.widget.RecyclerView.Adapter adapter = guestListPage.adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            guestListPage.updateEmptyState();
                        }
                    }
                }
                // The send button is refreshed last, after both lists hold the new guests.
                inviteGuestsActivity.updateSendButton();
                return;
            case 3:
                GuestRsvp guestRsvp = (GuestRsvp) result;
                VerifyPassBottomSheet verifyPassBottomSheet = (VerifyPassBottomSheet) target;
                // Does nothing once the sheet is detached. Otherwise it clears the busy state,
                // dismisses itself allowing state loss, and opens the guest pass sheet for the
                // same share link and guest. Any exception from showing it is only printed.
                if (verifyPassBottomSheet.isAdded()) {
                    verifyPassBottomSheet.setBusy(false);
                    verifyPassBottomSheet.dismissAllowingStateLoss();
                    try {
                        GuestPassBottomSheet.newInstance(verifyPassBottomSheet.shareLinkId, verifyPassBottomSheet.guestId).show(verifyPassBottomSheet.getParentFragmentManager(), "guest_pass_sheet");
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                ((app.coroutines.Continuation) this.target).resumeWith(result);
                return;
        }
    }

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onError(String message) {
        // Splits by kind as onSuccess does: kind 0 toasts on the activity, kind 3 shows the error
        // in the sheet, and other kinds treat target as a ProjectsFragment.
        switch (kind) {
            case 0:
                InviteGuestsActivity inviteGuestsActivity = (InviteGuestsActivity) this.target;
                // A finishing activity shows nothing. A null message falls back to the generic
                // error string.
                if (inviteGuestsActivity.isFinishing()) {
                    return;
                }
                if (message == null) {
                    message = inviteGuestsActivity.getString(StringIds.generic_error);
                }
                ToastUtils.showToast(inviteGuestsActivity, message, Toast.LENGTH_SHORT);
                return;
            case 3:
                VerifyPassBottomSheet verifyPassBottomSheet = (VerifyPassBottomSheet) this.target;
                if (verifyPassBottomSheet.isAdded()) {
                    verifyPassBottomSheet.setBusy(false);
                    // A null or empty message falls back to a fixed text. The error view is then
                    // made visible and the code input marked as failed.
                    if (TextUtils.isEmpty(message)) {
                        message = "Invalid or expired verification code.";
                    }
                    verifyPassBottomSheet.otpErrorView.setText(message);
                    verifyPassBottomSheet.otpErrorView.setVisibility(View.VISIBLE);
                    verifyPassBottomSheet.otpInputView.setError(true);
                    return;
                }
                return;
            default:
                // A reload is scheduled first. The message is then handed to the fragment's main
                // handler as a DispatchTask tagged 13, together with this dispatcher.
                ProjectsFragment projectsFragment = (ProjectsFragment) this.target;
                projectsFragment.scheduleReload();
                projectsFragment.mainHandler.post(new DispatchTask(this, 13, message));
                return;
        }
    }

    @Override
    public void onFileReady(File file, int index) {
        // Follows the default onError branch, but posts the file and index as a DispatchTask
        // tagged 12.
        ProjectsFragment projectsFragment = (ProjectsFragment) this.target;
        projectsFragment.scheduleReload();
        projectsFragment.mainHandler.post(new DispatchTask(this, file, index, 12));
    }

    /**
     * Wraps the throwable in a Kotlin failure result, so the continuation resumes exceptionally.
     * The success counterpart is onSuccess's default branch.
     */
    @Override
    public void onError(Throwable throwable) {
        ((app.coroutines.Continuation) this.target).resumeWith(kotlin.ResultKt.createFailure(throwable));
    }

    @Override
    public void onGradientPicked(int fillType, int color, GradientSpec gradientSpec) {
        BezierTools bezierTools = (BezierTools) this.target;
        // For a solid fill (type 1) the slider shows the color's alpha as a percentage: alpha 128
        // gives 128 / 255 × 100 ≈ 50.2, cast down to 50. Any other fill type sets it to 100.
        if (fillType == 1) {
            bezierTools.fillOpacitySlider.setBarValue((int) ((Color.alpha(color) / 255.0f) * 100.0f));
        } else {
            bezierTools.fillOpacitySlider.setBarValue(100);
        }
        // The fill is forwarded only when an option fragment is attached. That fragment must
        // implement BezierOptionListener or the cast throws.
        BaseOptionFragment baseOptionFragment = bezierTools.fragment;
        if (baseOptionFragment != null) {
            ((BezierOptionListener) baseOptionFragment).setFill(fillType, color, gradientSpec);
        }
    }

    @Override
    public void onZoomReset() {
        EraseBitmapDialog eraseBitmapDialog = (EraseBitmapDialog) this.target;
        // Resetting zoom re-enables the erase view. Together with onZoomToggle, this keeps erasing
        // enabled exactly when zoom is off.
        eraseBitmapDialog.zoomLayout.resetZoom();
        View view = eraseBitmapDialog.eraseView;
        if (view != null) {
            view.setEnabled(true);
        }
    }

    @Override
    public void onZoomToggle(boolean zoomed) {
        EraseBitmapDialog eraseBitmapDialog = (EraseBitmapDialog) this.target;
        eraseBitmapDialog.zoomLayout.setZoomOn(zoomed);
        View view = eraseBitmapDialog.eraseView;
        if (view != null) {
            view.setEnabled(!zoomed);
        }
    }

    /**
     * Clears the buffer's data and source, then queues it on the deque held in target. The method
     * is synchronized on this dispatcher.
     */
    public synchronized void recycleBuffer(app.buffers.Buffer buffer) {
        buffer.data = null;
        buffer.source = null;
        ((ArrayDeque) target).offer(buffer);
    }

    /**
     * buildHelper later casts target back to Owner and wraps it.
     */
    public void setTarget(app.helpers.Owner state) {
        this.target = state;
    }

    @Override
    public void onScrollTopVisibilityChanged(boolean visible) {
        // Kinds other than 4 show the FrameItemFragment's scroll-to-top image when visible and set
        // it to GONE otherwise. A null image view is ignored.
        switch (kind) {
            case 4:
                return;
            default:
                ImageView imageView = ((FrameItemFragment) this.target).ivBottomTop;
                if (imageView != null) {
                    // Kind 4 ignores loading changes.
                    imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
        }
    }

    /**
     * Reads target as a String. It fails with IllegalStateException when no identifier has been
     * stored.
     */
    public app.identity.Identifier buildIdentifier() {
        String identifier = (String) this.target;
        if (identifier != null) {
            return new app.identity.Identifier(identifier);
        }
        throw new IllegalStateException("Missing required properties: identifier");
    }

    /**
     * Rejects null with NullPointerException, so after a successful call buildIdentifier finds a
     * non-null String unless target is replaced later.
     */
    public void setIdentifier(String identifier) {
        if (identifier != null) {
            this.target = identifier;
            return;
        }
        throw new NullPointerException("Null identifier");
    }

    public app.helpers.Helper buildHelper() {
        return new app.helpers.Helper((app.helpers.Owner) this.target);
    }

    public final void handleOverlayEvent(OverlayEvent event) {
        zzz overlay = (zzz) this.target;
        String overlayId = event.b;
        int code = event.a;
        // A non-empty id from the event replaces the overlay's field a, but only while the
        // AdsFlags.qb flag is off.
        if (!TextUtils.isEmpty(overlayId) && !((Boolean) zzbe.zzc().a(AdsFlags.qb)).booleanValue()) {
            overlay.a = overlayId;
        }
        // Codes 8152, 8153 and 8155 fire the opened, clicked and close callbacks with empty
        // parameter maps. Code 8157 clears fields a, b and e. Codes 8160 to 8162 fire the
        // failed-to-open callback. Any other code changes nothing further.
        switch (code) {
            case 8152:
                overlay.a("onLMDOverlayOpened", new HashMap());
                return;
            case 8153:
                overlay.a("onLMDOverlayClicked", new HashMap());
                return;
            case 8154:
            case 8156:
            default:
                return;
            case 8155:
                overlay.a("onLMDOverlayClose", new HashMap());
                return;
            case 8157:
                overlay.a = null;
                overlay.b = null;
                overlay.e = false;
                return;
            case 8158:
            case 8159:
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                // The code itself becomes the error value; for example, 8161 sends a map of error
                // to "8161".
                hashMap.put("error", String.valueOf(code));
                overlay.a("onLMDOverlayFailedToOpen", hashMap);
                return;
        }
    }

    public SessionState createServiceSession() {
        // Gets the measurement session for the service held in target, passing null for both extra
        // arguments, and ensures its state is initialized before returning it.
        SessionState state = AppMeasurementSession.getInstance((Service) this.target, null, null).sessionState;
        AppMeasurementSession.ensureInitialized(state);
        return state;
    }

    @Override
    public void zza(Throwable throwable) {
        // On failure, logs the throwable and records an sgf event with six pairs, including the
        // throwable's message and the current count from j0. It then may retry through E1.
        zzv.zzp().h("SignalGeneratorImpl.initializeWebViewForSignalCollection", throwable);
        Pair[] pairs = new Pair[6];
        pairs[0] = new Pair("sgf_reason", throwable.getMessage());
        pairs[1] = new Pair("se", "query_g");
        pairs[2] = new Pair("ad_format", AdFormat.BANNER.name());
        pairs[3] = new Pair("rtype", Integer.toString(6));
        pairs[4] = new Pair("scar", "true");
        zzau signalGenerator = (zzau) this.target;
        pairs[5] = new Pair("sgi_rn", Integer.toString(signalGenerator.j0.get()));
        zzaa.zzd(signalGenerator.R, null, "sgf", pairs);
        zzo.zzh("Failed to initialize webview for loading SDKCore. ", throwable);
        // A retry needs flag B9 on, i0 unset, and the old count below the C9 limit. Because ||
        // short-circuits, j0 is incremented only when the first two checks pass. With a limit of
        // 3, counts 0, 1 and 2 retry, and 3 stops.
        if (!((Boolean) zzbe.zzc().a(AdsFlags.B9)).booleanValue() || signalGenerator.i0.get() || signalGenerator.j0.getAndIncrement() >= ((Integer) zzbe.zzc().a(AdsFlags.C9)).intValue()) {
            return;
        }
        signalGenerator.E1();
    }

    public CallbackDispatcher(app.scope.Scope scope, app.callbacks.CallbackHost host) {
        // Fixes kind at 6 and stores host as the target.
        this.kind = 6;
        this.target = host;
    }

    @Override
    public void zzb(Object obj) {
        // On success with flag B9 on, records an sgs event with the same tags as the failure path
        // and sets i0. Once i0 is set, zza no longer retries.
        zzbk result = (zzbk) obj;
        zzau signalGenerator = (zzau) this.target;
        zzo.zze("Initialized webview successfully for SDKCore.");
        if (((Boolean) zzbe.zzc().a(AdsFlags.B9)).booleanValue()) {
            zzaa.zzd(signalGenerator.R, null, "sgs", new Pair("se", "query_g"), new Pair("ad_format", AdFormat.BANNER.name()), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(signalGenerator.j0.get())));
            signalGenerator.i0.set(true);
        }
    }

    /**
     * Kind 2 dispatcher whose target starts as an empty ArrayDeque, the pool that recycleBuffer
     * adds to.
     */
    public CallbackDispatcher() {
        this.kind = 2;
        char[] chars = app.tables.Tables.chars;
        this.target = new ArrayDeque(0);
    }
}
