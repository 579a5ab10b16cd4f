/*
 * Receives the bitmap Glide downloads for a chosen background and turns it into a cached JPEG file
 * path for one of two fragments. The constructor used fixes mode: 0 serves a BackgroundFragment
 * and 1 a SearchBackgroundFragment, and each callback branches on it. Both branches first cancel
 * the pending task on the handler and dismiss the progress dialog. They then either save the
 * bitmap in the cache directory's backgrounds folder and hand its absolute path to the fragment,
 * or report an error through the fragment. A name given at construction yields a stable file name;
 * without one the file name comes from the current time.
 */
package app.background.listeners;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import app.editor.actions.DispatchTask;
import app.res.StringIds;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;

import java.io.File;
import java.io.FileOutputStream;

public final class BackgroundTarget extends com.bumptech.glide.request.target.CustomTarget {

    /**
     * Selects the branch each callback takes. The BackgroundFragment constructor sets 0 and the
     * SearchBackgroundFragment constructor sets 1, so the casts of fragment inside each branch
     * match the object actually stored.
     */
    public final int mode;
    /**
     * Held as the common ProgressFragment type; each branch casts it back to the concrete fragment
     * its mode implies.
     */
    public final ProgressFragment fragment;
    public final ProgressDialog dialog;
    public final Handler handler;
    public final Runnable task;
    /**
     * Source of the cached file name. Equal names hash to the same file, so a second download
     * under the same name overwrites the first.
     */
    public final String name;

    public BackgroundTarget(BackgroundFragment fragment, ProgressDialog dialog, Handler handler, DispatchTask task, String name) {
        super();
        this.mode = 0;
        this.fragment = fragment;
        this.dialog = dialog;
        this.handler = handler;
        this.task = task;
        this.name = name;
    }

    private void showPlaceholder(Drawable placeholder) {
    }

    private void hidePlaceholder(Drawable drawable) {
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        int i = this.mode;
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        // Mode 0 tolerates a null handler, task or dialog, and shows its tooltip only while the
        // fragment is active and an options fragment is found. Mode 1 uses handler, task and
        // dialog without null checks, and reports through forwardSearch only while the host
        // activity is usable and the fragment is added.
        switch (this.mode) {
            case 0:
                Handler handler = this.handler;
                if (handler != null) {
                    DispatchTask task = (DispatchTask) this.task;
                    if (task != null) {
                        handler.removeCallbacks(task);
                    }
                }
                Dialog dialog = this.dialog;
                if (dialog != null && dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                BackgroundFragment fragment = (BackgroundFragment) this.fragment;
                if (fragment.isActive()) {
                    BackgroundOptFragment opt = fragment.findOptFragment();
                    if (opt != null) {
                        opt.showAnchorTooltip("Failed to download background");
                        return;
                    }
                    return;
                }
                return;
            default:
                DispatchTask task2 = (DispatchTask) this.task;
                this.handler.removeCallbacks(task2);
                SearchBackgroundFragment fragment2 = (SearchBackgroundFragment) this.fragment;
                Dialog dialog2 = this.dialog;
                fragment2.getClass();
                // Any exception thrown while checking or dismissing the dialog is swallowed, so
                // the error report below still runs.
                try {
                    if (dialog2.isShowing()) {
                        dialog2.dismiss();
                    }
                } catch (Exception ignored) {
                }
                if (DialogUtils.isContextUsable(fragment2.hostActivity) && fragment2.isAdded()) {
                    SearchBackgroundFragment.forwardSearch(fragment2, fragment2.getString(StringIds.err_failed_to_pick_img));
                    return;
                }
                return;
        }
    }

    @Override
    public final void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        switch (this.mode) {
            case 0:
                Bitmap resource = (Bitmap) obj;
                Handler handler = this.handler;
                if (handler != null) {
                    DispatchTask task = (DispatchTask) this.task;
                    if (task != null) {
                        handler.removeCallbacks(task);
                    }
                }
                Dialog dialog = this.dialog;
                if (dialog != null && dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                BackgroundFragment fragment = (BackgroundFragment) this.fragment;
                fragment.getClass();
                // Stays null unless the whole save succeeds. Any exception is caught and leads to
                // the Failed to save tooltip, including a directory that mkdirs could not create,
                // which surfaces as a failure to open the stream.
                String savePath = null;
                try {
                    File cacheDir = new File(fragment.hostActivity.getCacheDir(), "backgrounds");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    String filename = this.name;
                    if (filename == null) {
                        // A file named from System.currentTimeMillis() is new for each save,
                        // unless two saves land in the same millisecond.
                        filename = "bg_" + System.currentTimeMillis() + ".jpg";
                    } else {
                        filename = "bg_" + BackgroundFragment.md5Hex(filename) + ".jpg";
                    }
                    File file = new File(cacheDir, filename);
                    // try-with-resources closes the stream even if compress or flush throws; the
                    // bitmap is written as JPEG at quality 92.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        resource.compress(Bitmap.CompressFormat.JPEG, 92, fos);
                        fos.flush();
                    }
                    savePath = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (savePath != null) {
                    // The path goes to selectBackground whether or not the fragment is still
                    // active; only the failure tooltip checks isActive.
                    fragment.selectBackground(savePath);
                    return;
                } else {
                    if (fragment.isActive()) {
                        BackgroundOptFragment opt = fragment.findOptFragment();
                        if (opt != null) {
                            opt.showAnchorTooltip("Failed to save background");
                            return;
                        }
                        return;
                    }
                    return;
                }
            default:
                Bitmap resource2 = (Bitmap) obj;
                DispatchTask task2 = (DispatchTask) this.task;
                this.handler.removeCallbacks(task2);
                SearchBackgroundFragment fragment2 = (SearchBackgroundFragment) this.fragment;
                Dialog dialog2 = this.dialog;
                fragment2.getClass();
                try {
                    if (dialog2.isShowing()) {
                        dialog2.dismiss();
                    }
                } catch (Exception ignored) {
                }
                // In mode 1 nothing is saved unless the host activity is usable and the fragment
                // is added; otherwise the bitmap is dropped with no callback to the fragment.
                if (DialogUtils.isContextUsable(fragment2.hostActivity) && fragment2.isAdded()) {
                    String savePath2 = null;
                    // A recycled bitmap can't be compressed, so it is skipped and leads straight
                    // to the error path with savePath2 still null.
                    if (!resource2.isRecycled()) {
                        try {
                            File cacheDir2 = new File(fragment2.hostActivity.getCacheDir(), "backgrounds");
                            // Unlike mode 0, a directory that neither exists nor can be created is
                            // handled here by nulling cacheDir2, which skips the write and reports
                            // the error.
                            if (!cacheDir2.exists() && !cacheDir2.mkdirs()) {
                                cacheDir2 = null;
                            }
                            if (cacheDir2 != null) {
                                String filename2 = this.name;
                                if (filename2 == null) {
                                    filename2 = "bg_" + System.currentTimeMillis() + ".jpg";
                                } else {
                                    filename2 = "bg_" + SearchBackgroundFragment.md5Hex(filename2) + ".jpg";
                                }
                                File file2 = new File(cacheDir2, filename2);
                                try (FileOutputStream fos2 = new FileOutputStream(file2)) {
                                    resource2.compress(Bitmap.CompressFormat.JPEG, 92, fos2);
                                    fos2.flush();
                                }
                                file2.getAbsolutePath();
                                savePath2 = file2.getAbsolutePath();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (savePath2 != null) {
                        fragment2.returnImagePath(savePath2);
                        return;
                    } else {
                        // Every failure in mode 1 ends here with the failed-to-pick message sent
                        // through forwardSearch: a recycled bitmap, a missing directory or a write
                        // exception.
                        SearchBackgroundFragment.forwardSearch(fragment2, fragment2.getString(StringIds.err_failed_to_pick_img));
                        return;
                    }
                }
                return;
        }
    }

    public BackgroundTarget(SearchBackgroundFragment fragment, Handler handler, DispatchTask task, ProgressDialog dialog, String name) {
        super();
        this.mode = 1;
        this.fragment = fragment;
        this.handler = handler;
        this.task = task;
        this.dialog = dialog;
        this.name = name;
    }
}
