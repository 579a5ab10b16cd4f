/*
 * Routes many unrelated platform and library callbacks to one target object, choosing behaviour by
 * the int type fixed at construction and casting target to the class that behaviour expects.
 * Several interface methods branch on type (menu, slider, insets and view-model callbacks), while
 * the rest assume one fixed target class, so a router built for one role throws ClassCastException
 * if called through another. Many paths read or write private fields of framework classes by name
 * through HiddenMembers. The Google API client callbacks take the client's lock before touching
 * its shared fields. Helpers for a Lottie network cache and for building a bit trie, whose code
 * bits pick zero or one children, sit alongside.
 */
package app.callbacks2;

import android.animation.Animator;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.appcompat.app.ActivityMenuDelegate;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuHostHelper;

import androidx.core.view.WindowInsetsCompat;

import codetree.TrieNode;

import app.colorpicker.GradientPickListener;
import app.compat.HiddenMembers;
import app.colorpicker.GradientSpec;
import app.colorpicker.OnSliderChangeListener;
import app.colorpicker.PreferenceStore;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.CapabilityInfo;
import com.talnedor.birthdayinvitation.editor.fragments.BackgroundColorFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ColorTolerance;
import com.talnedor.birthdayinvitation.editor.fragments.DrawMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FontMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.RemoveColorFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ShapeMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.StrokeMenuFragment;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.LoadCallback;
import com.talnedor.birthdayinvitation.onboarding.CategoryTabFragment;
import com.talnedor.birthdayinvitation.ui.create.CreateFragment;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.view.RemoveColorTools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.common.api.NamedApi;
import com.google.android.gms.common.api.internal.ConnectingClientState;
import com.google.android.gms.common.api.internal.ApiClientState;
import com.google.android.gms.common.api.internal.ApiClientCore;
import com.google.android.gms.common.api.internal.ClientPartCallbacks;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.dockedtoolbar.DockedToolbarLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import delay.ConsentState;
import delay.ContextProvider;
import app.ui.delay.ServiceFactory;
import app.ui.delay.ViewModelFactory;
import app.ui.delay.ViewModelHolder;

import com.google.android.material.resources.CancelableFontCallback;
import com.airbnb.lottie.network.FileExtension;

import app.fonts.ui.DirectorySelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;

import navigation.HomeItemSelectedListener;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import app.res.ViewIds;

import app.svg.ToastUtils;

import validation.Validatable;

public final class ListenerRouter implements CancelableFontCallback.ApplyFont, MenuPresenter.Callback, MenuBuilder.Callback, ActionMenuView.OnMenuItemClickListener, GradientPickListener, OnSliderChangeListener,
        DirectorySelectedListener, ApiCallback, BillingClientStateListener, ApiClientState, ClientPartCallbacks,
        com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener, Validatable, ContextProvider,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, ServiceFactory,
        ConsentInformation.OnConsentInfoUpdateSuccessListener {
    // Selects which behaviour the callbacks run and what kind of object target holds.
    public final int type;
    /**
     * Set once in a constructor; some constructors build it themselves (a GestureDetector, a
     * TrieNode root, a map copy or a CollectionItemInfo) instead of taking it from the caller.
     */
    public final Object target;

    /**
     * The caller must pair each type with a target of the class that the chosen callbacks cast to,
     * since nothing checks the pairing here.
     */
    public ListenerRouter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Resolves the Lottie network cache as a lottie_network_cache folder inside the cache dir of
     * the supplier's a field. A plain file already holding that name is deleted first, because
     * mkdirs cannot create a directory over a file; writeCacheFile calls this on every write, so a
     * removed folder is recreated.
     */
    public File getNetworkCacheDir() {
        com.airbnb.lottie.ConnectivityServiceSupplier cacheProvider = (com.airbnb.lottie.ConnectivityServiceSupplier) this.target;
        File file = new File(cacheProvider.a.getCacheDir(), "lottie_network_cache");
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Copies the whole stream into a file named by cacheFileName with temp set, so the returned
     * file always carries .temp before the extension. The input stream is closed in the finally
     * block on success and failure alike; the output stream is closed on both paths as well, and
     * any error is rethrown unchanged.
     */
    public File writeCacheFile(String url, InputStream inputStream, FileExtension applicationInfo2) throws IOException {
        String lottieCacheFileName = ListenerRouter.cacheFileName(url, applicationInfo2, true);
        File file = new File(getNetworkCacheDir(), lottieCacheFileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Copies in 1024-byte chunks until read returns -1; only the count read each time
                // is written, so a short final read leaves no stale bytes from the previous chunk.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                return file;
            } catch (Throwable error) {
                fileOutputStream.close();
                throw error;
            }
        } finally {
            inputStream.close();
        }
    }

    public static String cacheFileName(String url, FileExtension applicationInfo2, boolean temp) {
        String extension = applicationInfo2.extension;
        StringBuilder builder = new StringBuilder("lottie_cache_");
        builder.append(url.replaceAll("\\W+", ""));
        builder.append(temp ? ".temp".concat(extension) : extension);
        return builder.toString();
    }

    /**
     * For type 4 target is an ActionMenuView; any other type treats target as a NavigationBarView.
     * Private listener fields on both widgets are read by name through HiddenMembers.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        boolean handled = false;
        switch (this.type) {
            case 4:
                // Casts the menu view's click listener to ListenerRouter and its target to
                // Toolbar, so any other listener class throws ClassCastException. As in
                // onMenuItemClick, the menu host is asked first and the toolbar's own listener
                // only when the host returns false.
                ActionMenuView.OnMenuItemClickListener itemClickListener = (ActionMenuView.OnMenuItemClickListener) HiddenMembers.field(ActionMenuView.class, this.target, "mOnMenuItemClickListener");
                if (itemClickListener != null) {
                    Toolbar toolbar = (Toolbar) ((ListenerRouter) itemClickListener).target;
                    if (((MenuHostHelper) HiddenMembers.field(Toolbar.class, toolbar, "mMenuHostHelper")).onMenuItemSelected(menuItem)) {
                        handled = true;
                    } else {
                        Toolbar.OnMenuItemClickListener toolbarListener = (Toolbar.OnMenuItemClickListener) HiddenMembers.field(Toolbar.class, toolbar, "mOnMenuItemClickListener");
                        if (toolbarListener != null) {
                            // The toolbar listener must be a BlurChangeListener whose target is a
                            // ToolbarMenuBar; its b field receives the item with feature id 0, and
                            // that call's result becomes the return value.
                            handled = ((androidx.appcompat.app.ToolbarMenuBar) ((BlurChangeListener) (Object) toolbarListener).target).b.onMenuItemSelected(0, menuItem);
                        }
                    }
                }
                return handled;
            default:
                NavigationBarView navigationBarView = (NavigationBarView) this.target;
                NavigationBarView.OnItemSelectedListener selectedListener = (NavigationBarView.OnItemSelectedListener) HiddenMembers.field(NavigationBarView.class, navigationBarView, "selectedListener");
                if (selectedListener != null) {
                    // Each tab fragment is created on its first selection and cached on the
                    // activity, so switching back reuses the same instance; an item id matching
                    // none of the five leaves the screen unchanged.
                    HomeActivity homeActivity = ((HomeItemSelectedListener) selectedListener).activity;
                    int itemId = menuItem.getItemId();
                    if (itemId == ViewIds.onb_home_featured) {
                        if (homeActivity.homeFragment == null) {
                            homeActivity.homeFragment = new HomeFragment();
                        }
                        homeActivity.showFragment(homeActivity.homeFragment, "onb_templates");
                    } else if (itemId == ViewIds.onb_home_category) {
                        if (homeActivity.categoryFragment == null) {
                            homeActivity.categoryFragment = new CategoryTabFragment();
                        }
                        homeActivity.showFragment(homeActivity.categoryFragment, "onb_category");
                    } else if (itemId == ViewIds.onb_home_create) {
                        if (homeActivity.createFragment == null) {
                            homeActivity.createFragment = new CreateFragment();
                        }
                        homeActivity.showFragment(homeActivity.createFragment, "onb_create");
                    } else if (itemId == ViewIds.onb_home_my_design) {
                        if (homeActivity.projectsFragment == null) {
                            homeActivity.projectsFragment = new ProjectsFragment();
                        }
                        homeActivity.showFragment(homeActivity.projectsFragment, "onb_my_design");
                    } else if (itemId == ViewIds.onb_home_events) {
                        if (homeActivity.eventsFragment == null) {
                            homeActivity.eventsFragment = new EventsFragment();
                        }
                        homeActivity.showFragment(homeActivity.eventsFragment, "onb_events");
                    }
                }
                // Returns false whether or not a fragment was shown.
                return false;
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Only type 4 forwards, to the ActionMenuView's private builder callback when one is set;
        // other types ignore mode changes.
        switch (this.type) {
            case 4:
                MenuBuilder.Callback menuCallback = (MenuBuilder.Callback) HiddenMembers.field(ActionMenuView.class, this.target, "mMenuBuilderCallback");
                if (menuCallback != null) {
                    menuCallback.onMenuModeChange(menu);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Target is an ActivityMenuDelegate. Always returns true; onMenuOpened is forwarded only for a
     * root menu while m0_3 is true, x0 is false and S returns a non-null window callback.
     * Short-circuit evaluation means getCallback is reached only after the first two checks pass.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        Window.Callback callback;
        ActivityMenuDelegate delegate = (ActivityMenuDelegate) this.target;
        if (menu != menu.getRootMenu() || !delegate.m0_3 || (callback = delegate.S.getCallback()) == null || delegate.x0) {
            return true;
        }
        callback.onMenuOpened(108, menu);
        return true;
    }

    /**
     * Looks up the panel state in s0 whose h is the root of the closing menu, so closing a submenu
     * resolves to its root's panel. No match, or a null s0, returns with no action. For a submenu,
     * q runs with the panel's a and the root menu, then s is called with true regardless of
     * allMenusAreClosing; for a root menu s gets the caller's flag.
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        ActivityMenuDelegate delegate = (ActivityMenuDelegate) this.target;
        MenuBuilder rootMenu = menu.getRootMenu();
        boolean isSubMenu = rootMenu != menu;
        if (isSubMenu) {
            menu = rootMenu;
        }
        androidx.appcompat.app.MenuPanelState panel = null;
        androidx.appcompat.app.MenuPanelState[] panels = delegate.s0;
        // A null array is treated as empty; null slots are skipped and the first matching panel
        // wins.
        int length = panels != null ? panels.length : 0;
        int i = 0;
        while (true) {
            if (i < length) {
                androidx.appcompat.app.MenuPanelState candidate = panels[i];
                if (candidate != null && candidate.h == menu) {
                    panel = candidate;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (panel == null) {
            return;
        }
        if (isSubMenu) {
            delegate.q(panel.a, panel, rootMenu);
            delegate.s(panel, true);
            return;
        }
        delegate.s(panel, allMenusAreClosing);
    }

    /**
     * ensureTransaction runs before either change, and also for a mode other than 1 or 2, which
     * then applies nothing. Mode 1 uses color and ignores gradientSpec; mode 2 uses gradientSpec
     * and ignores color.
     */
    @Override
    public void onGradientPicked(int mode, int color, GradientSpec gradientSpec) {
        BackgroundColorFragment backgroundColorFragment = (BackgroundColorFragment) this.target;
        backgroundColorFragment.ensureTransaction();
        if (mode == 1) {
            BackgroundColorFragment.applyColorTo(backgroundColorFragment, color);
        } else if (mode == 2) {
            BackgroundColorFragment.applyGradientTo(backgroundColorFragment, gradientSpec);
        }
    }

    /**
     * Type 11 drives the draw menu, 13 the remove-color tolerance, 14 the shape stroke, and any
     * other type the stroke menu; every branch ignores changes not made by the user.
     */
    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        switch (this.type) {
            case 11:
                // Requires a drawing panel; the eraser width is stored on every user move but
                // pushed to the panel's stroke width only while eraser mode is on, and markDrawn
                // runs either way.
                DrawMenuFragment drawMenuFragment = (DrawMenuFragment) this.target;
                if (DrawMenuFragment.getDrawingPanel(drawMenuFragment) != null && fromUser) {
                    DrawMenuFragment.setEraserWidthPx(drawMenuFragment, progress);
                    if (DrawMenuFragment.getEraserMode(drawMenuFragment)) {
                        DrawMenuFragment.getDrawingPanel(drawMenuFragment).setCurrStrokeWidth(progress);
                    }
                    if (DrawMenuFragment.getLabelEraserSize(drawMenuFragment) != null) {
                        DrawMenuFragment.getLabelEraserSize(drawMenuFragment).setValue(progress);
                    }
                    DrawMenuFragment.markDrawn(drawMenuFragment);
                }
                return;
            default:
                // The label is updated before the width is applied; the SVG stroke rebuild for
                // these moves waits for onStopTrackingTouch.
                StrokeMenuFragment strokeMenuFragment = (StrokeMenuFragment) this.target;
                if (fromUser) {
                    StrokeMenuFragment.getWidthLabelOf(strokeMenuFragment).setValue(progress);
                    StrokeMenuFragment.setStrokeWidthFromSlider(strokeMenuFragment, progress);
                    return;
                }
                return;
            case 13:
                RemoveColorFragment removeColorFragment = (RemoveColorFragment) this.target;
                if (fromUser) {
                    removeColorFragment.ensureTransaction();
                    float value = progress;
                    // Slider positions above 75 map onto a steeper tolerance curve.
                    int round = Math.round(progress > 75 ? (1.6f * value) - 90.0f : value * 0.4f);
                    RemoveColorFragment.getToleranceLabel(removeColorFragment).setValue(round);
                    // Worked values: progress 50 gives round(20.0)=20 and tolerance 200; progress
                    // 75 gives 30; 76 gives round(31.6)=32; 100 gives 70 and tolerance 700. Both
                    // formulas give 30 at progress 75, so the curve has no jump; the label shows
                    // round, while the stored tolerance is ten times it.
                    int tolerance = round * 10;
                    RemoveColorTools removeColorTools = RemoveColorFragment.getRemoveColorTools(removeColorFragment);
                    ArrayList removeColorsTolerances2 = RemoveColorFragment.getRemoveColorsTolerances2(removeColorFragment);
                    int currIndex = removeColorTools.currIndex;
                    // The tolerance is stored only when currIndex points into the list; a negative
                    // or out-of-range index skips the store, yet the redraw below still runs.
                    if (currIndex >= 0 && currIndex < removeColorsTolerances2.size()) {
                        ((ColorTolerance) removeColorsTolerances2.get(removeColorTools.currIndex)).tolerance = tolerance;
                    }
                    RemoveColorFragment.invokeMarkAndRedraw(removeColorFragment);
                    return;
                }
                return;
            case 14:
                ShapeMenuFragment shapeMenuFragment = (ShapeMenuFragment) this.target;
                if (fromUser) {
                    // Without a selected shape neither the shape nor the label changes.
                    if (ShapeMenuFragment.getSelectedShape(shapeMenuFragment) != null) {
                        ShapeMenuFragment.getSelectedShape(shapeMenuFragment).setStroke_width(progress);
                        ShapeMenuFragment.getStrokeWidthLabel(shapeMenuFragment).setValue(progress);
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Opens an edit transaction when a drag begins, for the stroke menu (default) and remove color
     * (13); draw (11) and shape (14) do nothing here.
     */
    @Override
    public void onStartTrackingTouch() {
        switch (this.type) {
            case 11:
            case 14:
                return;
            default:
                ((StrokeMenuFragment) this.target).ensureTransaction();
                return;
            case 13:
                ((RemoveColorFragment) this.target).ensureTransaction();
                return;
        }
    }

    /**
     * Only the stroke menu acts at drag end: the selected sticker's SVG stroke is rebuilt unless
     * the element is text, and the editor is invalidated in both cases, so widths applied live
     * during the drag are settled once.
     */
    @Override
    public void onStopTrackingTouch() {
        switch (this.type) {
            case 11:
            case 13:
            case 14:
                return;
            default:
                StrokeMenuFragment strokeMenuFragment = (StrokeMenuFragment) this.target;
                if (!StrokeMenuFragment.isTextElementOf(strokeMenuFragment)) {
                    StrokeMenuFragment.rebuildSvgStrokeFor(strokeMenuFragment, strokeMenuFragment.getSelectedSticker());
                }
                strokeMenuFragment.invalidateEditor();
                return;
        }
    }

    /**
     * Rejects the app's own files/fonts directory by exact string equality, then records path as
     * the newest user font directory and reloads the font list.
     */
    @Override
    public void onDirectorySelected(String path) {
        FontMenuFragment fontMenuFragment = (FontMenuFragment) this.target;
        if (path.equals(fontMenuFragment.requireContext().getFilesDir() + "/fonts")) {
            ToastUtils.showToast(fontMenuFragment.requireContext(), "Cannot add internal fonts directory", Toast.LENGTH_SHORT);
            return;
        }
        PreferenceStore tinyDB = SessionManager.getInstance().getTinyDB();
        ArrayList stringList = tinyDB.getStringList("userFontDirs");
        // Removing before inserting at index 0 keeps each path once and orders the list most
        // recent first; for example [/a, /b] with /b chosen becomes [/b, /a].
        stringList.remove(path);
        stringList.add(0, path);
        tinyDB.putStringList(stringList, "userFontDirs");
        ToastUtils.showToast(fontMenuFragment.requireContext(), "Directory added", Toast.LENGTH_SHORT);
        FontMenuFragment.reloadFonts(fontMenuFragment);
    }

    @Override
    public void a(Bundle bundle) {
    }

    @Override
    public void i(int cause) {
    }

    /**
     * Under lock T, merges the incoming bundle into P: a null P takes the bundle reference itself,
     * otherwise a non-null bundle's entries are added with putAll, and both null leaves P null. Q
     * is then set to RESULT_SUCCESS and the static n runs while the lock is still held.
     */
    @Override
    public void g(Bundle bundle) {
        com.google.android.gms.common.api.internal.CompositeApiClient compositeClient = (com.google.android.gms.common.api.internal.CompositeApiClient) this.target;
        compositeClient.T.lock();
        try {
            Bundle existing = compositeClient.P;
            if (existing == null) {
                compositeClient.P = bundle;
            } else if (bundle != null) {
                existing.putAll(bundle);
            }
            compositeClient.Q = ConnectionResult.RESULT_SUCCESS;
            com.google.android.gms.common.api.internal.CompositeApiClient.n(compositeClient);
        } finally {
            compositeClient.T.unlock();
        }
    }

    @Override
    public void f(ConnectionResult connectionResult, NamedApi api, boolean optional) {
    }

    @Override
    public void n(int cause, boolean flag) {
        com.google.android.gms.common.api.internal.CompositeApiClient compositeClient = (com.google.android.gms.common.api.internal.CompositeApiClient) this.target;
        // All reads and writes of S and R happen under T, and the finally block releases it even
        // on the early return.
        Lock lock = compositeClient.T;
        lock.lock();
        try {
            // Only the first suspension after R reports success is forwarded to x. It sets S, so the
            // next call falls through to m, and m also clears S.
            if (!compositeClient.S) {
                ConnectionResult result = compositeClient.R;
                if (result != null && result.isSuccess()) {
                    compositeClient.S = true;
                    compositeClient.x.onConnectionSuspended(cause);
                    return;
                }
            }
            compositeClient.S = false;
            com.google.android.gms.common.api.internal.CompositeApiClient.m(compositeClient, cause, flag);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Target is a FontTextHelper; l(false) runs only when t returns true for the typeface.
     */
    @Override
    public void apply(Typeface typeface) {
        com.google.android.material.internal.FontTextHelper textHelper = (com.google.android.material.internal.FontTextHelper) this.target;
        if (textHelper.t(typeface)) {
            textHelper.l(false);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Acts only for feature id 0; d guards the block, so a.l is set to true only on the first call
     * and later calls change nothing.
     */
    public void enableFeature(int featureId) {
        if (featureId == 0) {
            androidx.appcompat.app.ToolbarMenuBar actionBar = (androidx.appcompat.app.ToolbarMenuBar) this.target;
            if (!actionBar.d) {
                actionBar.a.l = true;
                actionBar.d = true;
            }
        }
    }

    /**
     * For feature id 0 returns a new empty View built from the context of a.a on the
     * ToolbarMenuBar target; any other id returns null.
     */
    public View createView(int featureId) {
        if (featureId == 0) {
            return new View(((androidx.appcompat.app.ToolbarMenuBar) this.target).a.a.getContext());
        }
        return null;
    }

    /**
     * Type 25 wraps the holder's delegate, cast to ViewModelHolder, in a new BlurChangeListener of
     * type 27. Any other type calls createViewModelFactory on the ContextProvider target, casts
     * that result to Application and builds a ViewModelFactory from it; each call creates a new
     * object.
     */
    @Override
    public Object createViewModelFactory() {
        switch (this.type) {
            case 25:
                ViewModelHolder viewModelHolder = (ViewModelHolder) this.target;
                return new BlurChangeListener(27, (ViewModelHolder) viewModelHolder.delegate);
            default:
                Application application = (Application) ((ContextProvider) this.target).createViewModelFactory();
                return new ViewModelFactory(application);
        }
    }

    /**
     * Casts result to CapabilityInfo, so any other result class throws ClassCastException before
     * the LoadCallback target sees it.
     */
    @Override
    public void onSuccess(Object result) {
        CapabilityInfo capabilityInfo = (CapabilityInfo) result;
        ((LoadCallback) this.target).onLoaded(capabilityInfo);
    }

    @Override
    public void onError(String message) {
        ((LoadCallback) this.target).onError(message);
    }

    /**
     * Stores the loaded form in the AtomicReference target; set replaces any earlier form and
     * makes it visible to other threads reading the reference.
     */
    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ((AtomicReference) this.target).set(consentForm);
    }

    @Override
    public void onBillingServiceDisconnected() {
        ((BillingManager) this.target).connecting = false;
    }

    /**
     * connecting is cleared on every outcome. Response code 0 is the billing library's OK code;
     * only then are product details and active purchases queried, both with null arguments.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        BillingManager billingManager = (BillingManager) this.target;
        billingManager.connecting = false;
        if (billingResult.getResponseCode() == 0) {
            billingManager.queryProductDetails(null, null);
            billingManager.queryActivePurchases(null);
            return;
        }
        billingResult.getResponseCode();
        billingResult.getDebugMessage();
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // loading is cleared while holding consentState.lock, so code reading it under the same
        // lock sees the change.
        ConsentState consentState = (ConsentState) this.target;
        synchronized (consentState.lock) {
            consentState.loading = false;
        }
    }

    // Walks the code's bits from the most significant one, creating missing nodes.
    public void insertLeaf(int length, int code, int value) throws IOException {
        // Bits are taken most significant first: with length 3 and code 5 (binary 101), i=0 shifts
        // by 2 and picks one, i=1 shifts by 1 and picks zero, i=2 picks one, and that new last
        // node gets value and leaf. Passing through an existing leaf throws IOException, so a code
        // cannot continue past a shorter code already stored; every node created while code is 0
        // is flagged zeroCode.
        TrieNode node = (TrieNode) this.target;
        for (int i = 0; i < length; i++) {
            int last = length - 1;
            boolean bitSet = false;
            if (((code >> (last - i)) & 1) == 1) {
                bitSet = true;
            }
            TrieNode child = bitSet ? node.one : node.zero;
            if (child == null) {
                child = new TrieNode();
                if (i == last) {
                    child.value = value;
                    child.leaf = true;
                }
                if (code == 0) {
                    child.zeroCode = true;
                }
                if (!bitSet) {
                    node.zero = child;
                } else {
                    node.one = child;
                }
            } else if (child.leaf) {
                throw new IOException("node is leaf, no other following");
            }
            node = child;
        }
    }

    // Inserts a 12-bit code, attaching the given node at its last bit.
    public void insertNode(int code, TrieNode leafNode) throws IOException {
        // Same walk as insertLeaf with length fixed at 12, using bits 11 down to 0 of code, so
        // higher bits are ignored. The given node is attached only if the twelfth slot is empty;
        // otherwise the existing child stays in place. When code is 0, zeroCode is set on each
        // created node, including leafNode.
        TrieNode node = (TrieNode) this.target;
        for (int i = 0; i < 12; i++) {
            boolean bitSet = true;
            if (((code >> (11 - i)) & 1) != 1) {
                bitSet = false;
            }
            TrieNode child = bitSet ? node.one : node.zero;
            if (child == null) {
                child = i == 11 ? leafNode : new TrieNode();
                if (code == 0) {
                    child.zeroCode = true;
                }
                if (!bitSet) {
                    node.zero = child;
                } else {
                    node.one = child;
                }
            } else if (child.leaf) {
                throw new IOException("node is leaf, no other following");
            }
            node = child;
        }
    }

    /**
     * Type 9 router owning a GestureDetector built with a null Handler.
     */
    public ListenerRouter(Context context, GestureDetector.OnGestureListener onGestureListener) {
        this.type = 9;
        this.target = new GestureDetector(context, onGestureListener, null);
    }

    /**
     * Type 18: reads the private experiments map of the given options object through HiddenMembers
     * and keeps an unmodifiable copy, so later changes to that map are not seen here; a null map
     * makes the HashMap constructor throw NullPointerException.
     */
    public ListenerRouter(Object glideOptions) {
        this.type = 18;
        this.target = Collections.unmodifiableMap(new HashMap<>((Map) HiddenMembers.field(glideOptions.getClass(), glideOptions, "experiments")));
    }

    /**
     * Type 8 router whose target is an empty TrieNode root, the node insertLeaf and insertNode
     * start every walk from.
     */
    public ListenerRouter() {
        this.type = 8;
        this.target = new TrieNode();
    }

    /**
     * Wraps the framework's CollectionItemInfo for the given row and column indexes, spans,
     * heading and selected flags in a type 24 router.
     */
    public static ListenerRouter obtainCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        return new ListenerRouter(24, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected));
    }

    /**
     * Adds the call to O on the U object reachable from the ApiClientCore target and returns that
     * same call unchanged.
     */
    @Override
    public com.google.android.gms.common.api.internal.QueuedApiCall l(com.google.android.gms.common.api.internal.QueuedApiCall apiCall) {
        ApiClientCore clientState = (ApiClientCore) this.target;
        clientState.U.O.add(apiCall);
        return apiCall;
    }

    /**
     * Always throws, so calls routed through s are refused here while l still queues calls.
     */
    @Override
    public com.google.android.gms.common.api.internal.QueuedApiCall s(com.google.android.gms.common.api.internal.QueuedApiCall apiCall) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    /**
     * Under lock a, replaces R with a new ConnectingClientState built from the core's fields,
     * calls j on it, then calls signalAll on d, all before the lock is released.
     */
    @Override
    public void b() {
        ApiClientCore clientState = (ApiClientCore) this.target;
        clientState.a.lock();
        try {
            clientState.R = new ConnectingClientState(clientState, clientState.O, clientState.P, clientState.r, clientState.Q, clientState.a, clientState.g);
            clientState.R.j();
            clientState.d.signalAll();
        } finally {
            clientState.a.unlock();
        }
    }

    /**
     * Disconnects every client among y's values, then sets U.W to the immutable empty set.
     */
    @Override
    public void j() {
        ApiClientCore clientState = (ApiClientCore) this.target;
        for (ApiClient client : (Collection<ApiClient>) clientState.y.values()) {
            client.disconnect();
        }
        clientState.U.W = Collections.EMPTY_SET;
    }

    /**
     * Under T, Q takes connectionResult as passed and the static n runs, leaving P untouched,
     * unlike g.
     */
    @Override
    public void p(ConnectionResult connectionResult) {
        com.google.android.gms.common.api.internal.CompositeApiClient compositeClient = (com.google.android.gms.common.api.internal.CompositeApiClient) this.target;
        compositeClient.T.lock();
        try {
            compositeClient.Q = connectionResult;
            com.google.android.gms.common.api.internal.CompositeApiClient.n(compositeClient);
        } finally {
            compositeClient.T.unlock();
        }
    }

    /**
     * Type 21 updates BottomAppBar inset fields through HiddenMembers; any other type pads a
     * DockedToolbarLayout. Both branches return insets unchanged.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, com.google.android.material.internal.ViewUtils.RelativePadding relativePadding) {
        switch (this.type) {
            case 21:
                BottomAppBar bottomAppBar = (BottomAppBar) this.target;
                // bottomInset is overwritten without change tracking; only a left or right change
                // triggers the relayout below.
                if ((Boolean) HiddenMembers.field(BottomAppBar.class, bottomAppBar, "paddingBottomSystemWindowInsets")) {
                    HiddenMembers.setField(BottomAppBar.class, bottomAppBar, "bottomInset", insets.getSystemWindowInsetBottom());
                }
                boolean firstInsetChanged = false;
                boolean secondInsetChanged = false;
                if ((Boolean) HiddenMembers.field(BottomAppBar.class, bottomAppBar, "paddingLeftSystemWindowInsets")) {
                    // Each side is compared with its stored value before being overwritten; with
                    // the set done first the comparison would always match and no change would be
                    // reported.
                    firstInsetChanged = (Integer) HiddenMembers.field(BottomAppBar.class, bottomAppBar, "leftInset") != insets.getSystemWindowInsetLeft();
                    HiddenMembers.setField(BottomAppBar.class, bottomAppBar, "leftInset", insets.getSystemWindowInsetLeft());
                }
                if ((Boolean) HiddenMembers.field(BottomAppBar.class, bottomAppBar, "paddingRightSystemWindowInsets")) {
                    secondInsetChanged = (Integer) HiddenMembers.field(BottomAppBar.class, bottomAppBar, "rightInset") != insets.getSystemWindowInsetRight();
                    HiddenMembers.setField(BottomAppBar.class, bottomAppBar, "rightInset", insets.getSystemWindowInsetRight());
                }
                // On a horizontal change, running menu and mode animators are cancelled before the
                // private layout methods are called by name.
                if (firstInsetChanged || secondInsetChanged) {
                    Animator animator = (Animator) HiddenMembers.field(BottomAppBar.class, bottomAppBar, "menuAnimator");
                    if (animator != null) {
                        animator.cancel();
                    }
                    Animator animator2 = (Animator) HiddenMembers.field(BottomAppBar.class, bottomAppBar, "modeAnimator");
                    if (animator2 != null) {
                        animator2.cancel();
                    }
                    HiddenMembers.call(BottomAppBar.class, bottomAppBar, "setCutoutStateAndTranslateFab", new Class[0]);
                    HiddenMembers.call(BottomAppBar.class, bottomAppBar, "setActionMenuViewPosition", new Class[0]);
                }
                return insets;
            default:
                DockedToolbarLayout dockedToolbarLayout = (DockedToolbarLayout) this.target;
                // Flags are tri-state: true always adds that edge's inset, false never does, and
                // null adds it only when the layout-params check passes and the layout fits system
                // windows. The block is skipped only when both flags are explicitly false.
                Boolean bottomFlag = dockedToolbarLayout.d;
                Boolean topFlag = dockedToolbarLayout.a;
                if (topFlag == null || bottomFlag == null || topFlag || bottomFlag) {
                    androidx.core.graphics.Insets systemInsets = insets.getInsets(655);
                    int bottomInset = systemInsets.bottom;
                    int topInset = systemInsets.top;
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    int autoTop = DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 48) && topFlag == null && dockedToolbarLayout.getFitsSystemWindows()
                            ? topInset : 0;
                    int autoBottom = DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 80) && bottomFlag == null && dockedToolbarLayout.getFitsSystemWindows()
                            ? bottomInset : 0;
                    // Worked example: top flag null, bottom flag true, insets top 24 and bottom
                    // 48, padding top 8 and bottom 0. extraBottom is 48 and extraTop is 24 if the
                    // check and fitsSystemWindows hold, else 0, giving padding top 32 or 8 and
                    // bottom 48; the sums are written back into relativePadding as well as onto
                    // the view.
                    int extraBottom = bottomFlag != null ? (bottomFlag.booleanValue() ? bottomInset : 0) : autoBottom;
                    int extraTop = topFlag != null ? (topFlag.booleanValue() ? topInset : 0) : autoTop;
                    int top = relativePadding.top + extraTop;
                    relativePadding.top = top;
                    int bottom = relativePadding.bottom + extraBottom;
                    relativePadding.bottom = bottom;
                    view.setPaddingRelative(relativePadding.start, top, relativePadding.end, bottom);
                }
                return insets;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // As the toolbar's menu view listener: the menu host first, then the toolbar's listener.
        Toolbar toolbar = (Toolbar) this.target;
        if (((MenuHostHelper) HiddenMembers.field(Toolbar.class, toolbar, "mMenuHostHelper")).onMenuItemSelected(menuItem)) return true;
        Toolbar.OnMenuItemClickListener listener = (Toolbar.OnMenuItemClickListener) HiddenMembers.field(Toolbar.class, toolbar, "mOnMenuItemClickListener");
        // Returns false when the toolbar has no listener or neither consumer handles the item.
        return listener != null && listener.onMenuItemClick(menuItem);
    }

    /**
     * Delegates to createViewModelFactory, so both entry points give the same kind of result for a
     * given type.
     */
    @Override
    public Object zza_2() {
        return createViewModelFactory();
    }
}
