/*
 * Carries one int value to a UI object and delivers it when run, with type choosing both how
 * target is cast and what is done with value. Instances are posted to a main-thread Handler, as
 * ProjectRunnable does with type 0 to hand a delete count to a ResultCallback; most other types
 * touch views or adapters, which must happen on that thread. Several types share one paging
 * pattern: drop the last list item, tell the adapter, then ask the owner for more with value.
 * Every type above 13 falls to the sticker-page default.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.compat.HiddenMembers;
import app.evlenia.ActionRunnable;

import com.talnedor.birthdayinvitation.ads.AdGate;
import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.viewModel.StickerViewModel;
import com.talnedor.birthdayinvitation.frames.FrameItemFragment;
import com.talnedor.birthdayinvitation.onboarding.TrustScreenActivity;
import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerItemFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

import app.export.ExportListener;

import app.colorpicker.MultiTargetAdapter;

import app.billing.CallbackDispatcher;

import app.ui.delay.CallbackHolder;

import stickerpage.StickerPageCallback;

import app.sticker.callbacks.SearchStickerUiCallbacks;

import app.invitation.TemplateCallback;
import app.invitation.TemplateEditorHelper;

import java.util.ArrayList;

/** Runnable that delivers an int value to one of several targets on the main thread, selected by {@code type}. */
public final class MainThreadDispatch implements Runnable {
    public final int type;
    public final Object target;
    public final int value;

    /**
     * Argument order is value, type, target, not the field order; swapping value and type still
     * compiles but runs the wrong case.
     */
    public MainThreadDispatch(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int type = this.type;
        int value = this.value;
        Object target = this.target;
        switch (type) {
            // value is boxed to an Integer because onSuccess takes an Object; for a project delete
            // it is the number of rows removed.
            case 0:
                ((ResultCallback) target).onSuccess(value);
                return;
            case 1:
                LogoEditorView.applyValue((LogoEditorView) target, value);
                return;
            case 2:
                ((StickerViewModel) target).selectCategory(value);
                return;
            case 3:
                {
                    // The fragment is reached through the dispatcher's target field, and this cast
                    // sits outside the try, so a dispatcher pointing at another class throws
                    // ClassCastException out of run.
                    HomeSearchFragment fragment = (HomeSearchFragment) ((CallbackDispatcher) target).target;
                    try {
                        fragment.removeFooterItem();
                        // Errors from either call are printed and dropped, so a failed fetch
                        // leaves the footer already removed.
                        fragment.fetchPage(value, true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 4:
                {
                    SearchResultActivity activity = (SearchResultActivity) ((CallbackHolder) target).target;
                    try {
                        activity.removeLoadingFooter();
                        activity.onLoadMore(value, true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 5:
                {
                    FrameItemFragment fragment = (FrameItemFragment) ((CallbackDispatcher) target).target;
                    try {
                        // Example: with 21 items the last one, index 20, is removed, the size
                        // becomes 20, and notifyItemRemoved(20) names exactly the removed
                        // position. The emptiness check avoids remove(-1), so loadPage still runs
                        // on an empty list.
                        ArrayList items = fragment.frames;
                        if (!items.isEmpty()) {
                            items.remove(items.size() - 1);
                            fragment.adapter.notifyItemRemoved(items.size());
                        }
                        fragment.loadPage(value);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 6:
                {
                    BackgroundFragment fragment = (BackgroundFragment) ((MultiTargetAdapter) target).target;
                    try {
                        ArrayList items = fragment.items;
                        if (!items.isEmpty()) {
                            items.remove(items.size() - 1);
                            RecyclerView.Adapter adapter = fragment.adapter;
                            // The list is trimmed even when no adapter is attached; only the
                            // notification is skipped.
                            if (adapter != null) {
                                adapter.notifyItemRemoved(items.size());
                            }
                        }
                        fragment.loadPage(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 7:
                {
                    SearchBackgroundFragment fragment = (SearchBackgroundFragment) ((MultiTargetAdapter) target).target;
                    try {
                        ArrayList items = fragment.imageList;
                        if (!items.isEmpty()) {
                            items.remove(items.size() - 1);
                            fragment.resultAdapter.notifyItemRemoved(items.size());
                        }
                        fragment.onLoadMore(value, true);
                    } catch (Exception ignored) {}
                    return;
                }
            case 8:
                {
                    SideSheetBehavior behavior = (SideSheetBehavior) target;
                    // When viewRef no longer holds a view, nothing settles.
                    // viewRef and startSettling are private to the library class.
                    View view = (View) ((java.lang.ref.WeakReference) HiddenMembers.field(SideSheetBehavior.class, behavior, "viewRef")).get();
                    // value becomes the int argument of startSettling, passed between the view and
                    // false.
                    if (view != null) {
                        HiddenMembers.call(SideSheetBehavior.class, behavior, "startSettling", new Class[] {View.class, int.class, boolean.class}, view, value, false);
                    }
                    return;
                }
            case 9:
                {
                    TemplateEditorHelper opener = (TemplateEditorHelper) target;
                    Activity activity = opener.activity;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // -1 is the failure marker: it shows an error and leaves selectedIndex
                        // unchanged; every other value, including other negatives, is stored as
                        // the selected index.
                        if (value == -1) {
                            opener.showError("Failed to save project");
                        } else {
                            opener.selectedIndex = value;
                            TemplateCallback readyListener = opener.callback;
                            // A registered callback takes over entirely; only without one are the
                            // loading dialog texts changed and an interstitial shown at the
                            // template_select transition, followed by ActionRunnable with code 20
                            // on the same opener.
                            if (readyListener != null) {
                                readyListener.onReady();
                            } else {
                                Dialog dialog = opener.loadingDialog;
                                // The dialog texts change only while it is showing, and each text
                                // view is null-checked on its own.
                                if (dialog != null && dialog.isShowing()) {
                                    TextView titleView = opener.titleView;
                                    if (titleView != null) {
                                        titleView.setText("Loading ad");
                                    }
                                    TextView messageView = opener.subtitleView;
                                    if (messageView != null) {
                                        messageView.setText("Almost there\u2026");
                                    }
                                }
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    AdGate.showInterstitialAtTransition(activity, "template_select", new ActionRunnable(20, opener));
                                }
                            }
                        }
                    }
                    return;
                }
            case 10:
                {
                    TrustScreenActivity activity = (TrustScreenActivity) target;
                    // value is an image resource id here; the 150 ms fade to full opacity has a
                    // visible effect only if the view's alpha was below 1 beforehand.
                    activity.imageView.setImageResource(value);
                    activity.imageView.animate().alpha(1.0F).setDuration(150L).start();
                    return;
                }
            case 11:
                ((ExportListener) target).onExportProgress(value);
                return;
            case 12:
                {
                    CollectionStickerResultFragment fragment = (CollectionStickerResultFragment) ((MultiTargetAdapter) target).target;
                    try {
                        ArrayList items = fragment.images;
                        if (!items.isEmpty()) {
                            items.remove(items.size() - 1);
                            fragment.imageAdapter.notifyItemRemoved(items.size());
                        }
                        fragment.loadPage(value);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 13:
                {
                    SearchStickerFragment fragment = ((SearchStickerUiCallbacks) target).fragment;
                    try {
                        ArrayList items = fragment.searchResults;
                        // No emptiness check: on an empty list remove(-1) throws, it is caught
                        // below, and onLoadMore is then skipped.
                        items.remove(items.size() - 1);
                        fragment.stickerAdapter.notifyItemRemoved(fragment.searchResults.size());
                        fragment.onLoadMore(value, true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
            default:
                {
                    StickerItemFragment fragment = (StickerItemFragment) ((StickerPageCallback) target).owner;
                    try {
                        ArrayList items = fragment.stickerList;
                        // As in type 13, an empty stickerList makes remove(-1) throw; the catch
                        // prints it and fetchStickers is not called.
                        items.remove(items.size() - 1);
                        // The size is read after removal, so it equals the index of the item just
                        // removed.
                        fragment.adapter.notifyItemRemoved(fragment.stickerList.size());
                        fragment.fetchStickers(value);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
        }
    }
}
