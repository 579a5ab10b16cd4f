/*
 * Bundles many unrelated callbacks into one class: the kind given at construction decides which
 * interface role an instance plays, and target holds the object that role works on. Roles include
 * the texture-size slider, scroll-to-top button visibility and list dispatch for two search
 * fragments, and read access to a copied push-message bundle. Others are a crash-report settings
 * continuation, a rollout-assignments builder, Glide model-loader factories for assets and
 * resources, and the erase dialog's undo button. Most methods cast target, so calling one for a
 * role other than the instance's own fails with a ClassCastException.
 */
package app.colorpicker;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;


import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.editor.fragments.TextureMenuCallback;
import com.talnedor.birthdayinvitation.editor.fragments.TextureMenuFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;
import com.talnedor.birthdayinvitation.view.TextureSelector;
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;
import com.google.android.gms.internal.ads.au;
import com.google.android.gms.internal.ads.MemoizingSupplier;
import com.google.android.gms.internal.ads.n7_2;
import com.google.android.gms.internal.ads.o7_2;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shared callback whose behaviour depends on {@code kind}: texture slider, notification
 * bundle access, model loader factories and list status. (The swipe-dismiss accessibility action
 * and the collapsing-toolbar insets listener are the Material library's own and are not repeated.)
 */
public final class MultiTargetAdapter implements OnSliderChangeListener, n7_2, q6.ScrollTopButtonListener, r5.LoadPageListener, SuccessContinuation,
        q7.a_2,
        ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory, app.erase.TabColorizer {
    /**
     * Fixed at construction; p, dispatch and build branch on it, while the other methods assume
     * target already has the right type.
     */
    public final int kind;
    /**
     * Its type depends on kind, and setSettingsSource and setRolloutAssignments replace it later.
     */
    public Object target;
    /** Kind 3 (a tab strip's default colorizer): the indicator colours, cycled by tab position. */
    public int[] data;
    public MultiTargetAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    public MultiTargetAdapter(EditText et) {
        this.kind = 7;
        this.target = new androidx.emoji2.viewsintegration.EmojiEditTextHelper(et);
    }
    public MultiTargetAdapter(rc.CrashReporterCore obj, String msg) {
        this.kind = 6;
        this.target = obj;
    }
    /**
     * Leaves target null; setSettingsSource or setRolloutAssignments fills it before the matching
     * getters are used.
     */
    public MultiTargetAdapter(int kind, boolean flag) {
        this.kind = kind;
    }
    /**
     * Kind 20 gets a ModelCache of 500. Every other kind gets an empty ArrayDeque.
     */
    public MultiTargetAdapter(int once) {
        this.kind = once;
        switch (once) {
        case 20: this.target = new ModelCache(500L);
            break;
        default: this.target = new ArrayDeque<>();
        }
    }
    public MultiTargetAdapter(Bundle bundle) {
        this.kind = 8;
        // Stores a copy, so keys later added to or removed from the caller's bundle are not seen
        // by the getters.
        this.target = new Bundle(bundle);
    }

    public static boolean isNotification(Bundle bundle) {
        // A message counts as a notification when the e flag equals "1" under either the short
        // gcm.n. prefix or the long gcm.notification. prefix.
        return "1".equals(bundle.getString("gcm.n.e"))
                || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    public static void stripNotificationPrefix(String key) {
        if (key.startsWith("gcm.n.")) {
            key.substring(6);
        }
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        TextureSelector textureSelector = (TextureSelector) this.target;
        if (fromUser) {
            // Nonlinear mode: progress 1 gives 10, 9 gives round(0.5^0.8 x 160 + 10) = 102, and 17
            // gives 170. Linear mode adds 10 per step, so 5 gives 50.
            int number = textureSelector.nonLinearScale
                    ? (int) Math.round(Math.pow((progress - 1) / 16.0, 0.8) * 160.0 + 10.0)
                    : 10 + (progress - 1) * 10;
            textureSelector.resizeLabel.setValue(number);
            ChangeListener changeListener = textureSelector.listener;
            if (changeListener != null) {
                // The fragment receives the label value divided by ten with integer division, so
                // 102 becomes 10 and 170 becomes 17.
                TextureMenuFragment.runSetTextureScale(((TextureMenuCallback) changeListener).fragment, number / 10);
            }
        }
    }

    @Override
    public void onStartTrackingTouch() { }

    @Override
    public void onStopTrackingTouch() { }

    @Override
    public void a(o7_2 o7_2Var) {
        ((au) this.target).c(o7_2Var);
    }

    @Override
    public void p(boolean visible) {
        // Kind 5 targets SearchBackgroundFragment and any other kind targets
        // CollectionStickerResultFragment.
        switch (this.kind) {
        case 5:
            ImageView imageView = ((SearchBackgroundFragment) this.target).bottomTopButton;
            if (imageView != null) {
                imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            return;
        default:
            ImageView imageView2 = ((CollectionStickerResultFragment) this.target).bottomTopImage;
            if (imageView2 != null) {
                imageView2.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public Object c() {
        com.google.android.gms.common.api.internal.m1_2 holder =
                (com.google.android.gms.common.api.internal.m1_2) this.target;
        return new v6.i_2((MemoizingSupplier) holder.b, (ib.d_2) holder.c);
    }

    public Bundle copyFilteredBundle() {
        Bundle bundle2 = new Bundle((Bundle) this.target);
        Bundle bundle3 = (Bundle) this.target;
        // Keys are read from target while removing from the copy, so the set being iterated is
        // never modified. Only keys starting with google.c.a. and the from key remain.
        for (String key : bundle3.keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                bundle2.remove(key);
            }
        }
        return bundle2;
    }

    public String getRawValue(String key) {
        Bundle bundle = (Bundle) this.target;
        // The long form is tried only when the short-prefix key is absent: gcm.n.title becomes
        // gcm.notification.title. If neither key exists, the original key is kept and getString
        // returns null.
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
            String string;
            if (!key.startsWith("gcm.n.")) {
                string = key;
            } else {
                string = key.replace("gcm.n.", "gcm.notification.");
            }
            if (bundle.containsKey(string)) {
                key = string;
            }
        }
        return bundle.getString(key);
    }

    public y7.r_2 createSnapshotRequest() {
        return new y7.r_2((y7.q_2) this.target);
    }

    public boolean getBooleanValue(String key) {
        String rawValue = getRawValue(key);
        // True for "1" or any casing of "true"; a missing value gives false, since
        // parseBoolean(null) is false.
        return "1".equals(rawValue) || Boolean.parseBoolean(rawValue);
    }

    public Integer getIntegerValue(String key) {
        String rawValue = getRawValue(key);
        // Missing, empty or non-numeric values all give null rather than throwing.
        if (!TextUtils.isEmpty(rawValue)) {
            try {
                return Integer.valueOf(Integer.parseInt(rawValue));
            } catch (NumberFormatException unused) {
                stripNotificationPrefix(key);
            }
        }
        return null;
    }

    public JSONArray getJsonArrayValue(String key) {
        String rawValue = getRawValue(key);
        // An empty string, or text that is not a JSON array, gives null.
        if (!TextUtils.isEmpty(rawValue)) {
            try {
                return new JSONArray(rawValue);
            } catch (JSONException unused) {
                stripNotificationPrefix(key);
            }
        }
        return null;
    }

    public String getLocalizedMessage(Resources resources, String str, String str2) {
        // Lookup order: first the literal value under str2; otherwise a string resource in package
        // str named by str2 + "_loc_key", formatted with the str2 + "_loc_args" array when
        // present.
        String rawValue = getRawValue(str2);
        if (!TextUtils.isEmpty(rawValue)) {
            return rawValue;
        }
        String rawValue2 = getRawValue(str2 + "_loc_key");
        if (TextUtils.isEmpty(rawValue2)) {
            return null;
        }
        int identifier = resources.getIdentifier(rawValue2, "string", str);
        // getIdentifier returns 0 when no such resource exists, so an unknown name yields null.
        if (identifier == 0) {
            stripNotificationPrefix(str2 + "_loc_key");
            return null;
        }
        JSONArray jsonArrayValue = getJsonArrayValue(str2 + "_loc_args");
        String[] strArr = jsonArrayValue == null ? null : new String[jsonArrayValue.length()];
        if (strArr != null) {
            for (int i = 0; i < strArr.length; i++) {
                // optString turns each array element, numbers included, into text for the format
                // arguments.
                strArr[i] = jsonArrayValue.optString(i);
            }
        }
        if (strArr == null) {
            return resources.getString(identifier);
        }
        try {
            // A format string that needs more arguments than were sent throws
            // MissingFormatArgumentException, which is turned into null.
            return resources.getString(identifier, strArr);
        } catch (MissingFormatArgumentException unused) {
            stripNotificationPrefix(str2);
            Arrays.toString(strArr);
            return null;
        }
    }

    public void setSettingsSource(y7.q_2 source) {
        this.target = source;
    }

    @Override
    public void dispatch(int i) {
        switch (this.kind) {
        // Posting defers the work to the view's message queue on the main thread instead of
        // running it inside the current callback.
        case 5:
            ((SearchBackgroundFragment) this.target).stickerResultList.post(new MainThreadDispatch(i, 7, this));
            return;
        default:
            CollectionStickerResultFragment collectionStickerResultFragment = (CollectionStickerResultFragment) this.target;
            collectionStickerResultFragment.recyclerView.post(new MainThreadDispatch(i, 12, this));
        }
    }

    @Override
    public Task then(Object obj) {
        final zc.CrashReportSettings settingsData = (zc.CrashReportSettings) obj;
        final rc.CrashReportController crashReporter = ((rc.CrashReporterCore) this.target).x;
        // No settings means nothing to wait for, so an already completed task with a null result
        // is returned.
        if (settingsData == null) {
            return Tasks.forResult(null);
        }
        com.google.android.gms.tasks.Task[] installationTaskArr = new com.google.android.gms.tasks.Task[2];
        installationTaskArr[0] = rc.CrashReportController.a(crashReporter);
        installationTaskArr[1] = crashReporter.m.k(null, crashReporter.e.a);
        // whenAll completes once both tasks finish and fails if either fails.
        return Tasks.whenAll((List) Arrays.asList(installationTaskArr));
    }

    public void setRolloutAssignments(List list) {
        // Null is rejected here, so buildRolloutAssignments can only fail when this was never
        // called.
        if (list == null) {
            throw new NullPointerException("Null rolloutAssignments");
        }
        this.target = list;
    }

    public uc.RolloutAssignments buildRolloutAssignments() {
        List list = (List) this.target;
        if (list != null) {
            return new uc.RolloutAssignments(list);
        }
        throw new IllegalStateException("Missing required properties: rolloutAssignments");
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory loaderRegistry) {
        switch (this.kind) {
        case 19:
            // Asset URIs are served by AssetUriLoader, which calls back into buildFetcher on this
            // same instance to get a stream fetcher for each asset path.
            return new AssetUriLoader((AssetManager) this.target, this);
        default:
            // Resource ids are turned into URIs and handed to whichever Uri-to-InputStream loader
            // the registry provides.
            return new ResourceLoader((Resources) this.target, loaderRegistry.build(Uri.class, InputStream.class));
        }
    }

    @Override
    public void teardown() {
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager manager, String path) {
        return new com.bumptech.glide.load.data.StreamAssetPathFetcher(manager, path);
    }

    // Enables the undo button when the mask count is non-zero, dims and disables it otherwise.
    public void setEraseButtonState(int count) {
        EraseBitmapDialog dialog = (EraseBitmapDialog) this.target;
        if (dialog.undoButton == null) return;
        if (count != 0) {
            dialog.undoButton.setEnabled(true);
            dialog.undoButton.animate().alpha(1.0F).setDuration(200L).start();
            return;
        }
        dialog.undoButton.setEnabled(false);
        dialog.undoButton.animate().alpha(0.5F).setDuration(200L).start();
    }

}
