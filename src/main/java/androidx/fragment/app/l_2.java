package androidx.fragment.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.ResultCallback;
import com.talnedor.birthdayinvitation.data.local.TimestampUtil;
import com.talnedor.birthdayinvitation.editor.fragments.FontAdapter;
import com.talnedor.birthdayinvitation.editor.fragments.FontFamilyViewHolder2;
import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.inapp.RateUsBottomSheetFragment;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.callbacks.CallbackDispatcher;
import app.dispatch.ListenerHolder;
import app.logo.download.SaveCallback;
import app.projects.actions.ProjectLoadTask;
import app.projects.actions.ProjectViewHolder;
import app.quanozo.FontFileStore;
import app.quanozo.FontLoader;
import app.quanozo.FontVariant;
import app.res.ColorResources;
import app.res.StringIds;
import app.seldara.LogoItem;
import app.svg.DialogHelper;
import app.svg.ImageCallback;
import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import app.svg.SvgEditor;
import lanrezo.FontPickerDialog;

/**
 * Tasks taking three values, picked by kind. Each case says what its values are.
 */
public final class l_2 implements Runnable {

    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public l_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // A generate response (holder, response, body): the loading row at the end is
                // replaced by the generated logo, or the error is shown.
                SeldaRaResultActivity activity = (SeldaRaResultActivity) ((ListenerHolder) a).target;
                if (activity.isFinishing() || activity.isDestroyed()) return;
                ArrayList items = activity.logoItems;
                if (!items.isEmpty() && ((LogoItem) items.get(items.size() - 1)).type == 1) {
                    items.remove(items.size() - 1);
                    activity.logoAdapter.notifyItemRemoved(items.size());
                }
                activity.generateMoreButton.setEnabled(true);
                String image;
                try {
                    image = new JSONObject((String) c).optString("generated_image", "");
                } catch (Exception e) {
                    image = "";
                }
                if (image.isEmpty()) {
                    activity.onError("Could not generate a logo. Please try again.");
                    return;
                }
                LogoItem item = new LogoItem();
                item.type = 2;
                item.imageUrl = image;
                item.responseJson = (String) c;
                items.add(item);
                activity.logoAdapter.notifyItemInserted(items.size() - 1);
                return;
            }
            case 2:
                // (project or null, callback, id): the lookup result on the main thread.
                ((ResultCallback) b).onSuccess(a);
                return;
            case 3: {
                // (repository, id, name): stores a project's new name.
                ProjectRepository repository = (ProjectRepository) a;
                ContentValues values = new ContentValues();
                values.put("project_name", (String) c);
                values.put("updated_time", TimestampUtil.getCurrentTimestamp());
                try {
                    repository.dbHelper.getWritableDatabase().update("tbl_projects", values, "id=?", new String[]{(String) b});
                } catch (Exception ignored) {
                }
                return;
            }
            case 4: {
                // (holder, font path, typeface): applied only while the row still shows that font.
                FontFamilyViewHolder2 holder = (FontFamilyViewHolder2) a;
                if (b.equals(holder.label.getTag())) holder.label.setTypeface((Typeface) c);
                return;
            }
            case 8: {
                // (dialog, root, spacer): the spacer takes the status bar's height.
                View root = (View) b;
                View spacer = (View) c;
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
                if (insets == null) return;
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                ViewGroup.LayoutParams params = spacer.getLayoutParams();
                params.height = bars.top;
                spacer.setLayoutParams(params);
                return;
            }
            case 9: {
                // (activity, fragment manager, app context): the paywall closed unpaid, so the
                // rating prompt may show.
                Activity activity = (Activity) a;
                FragmentManager fm = (FragmentManager) b;
                if (!activity.isFinishing() && !fm.isStateSaved()) {
                    RateUsBottomSheetFragment.showIfNotShown(fm, (Context) c);
                }
                return;
            }
            case 11: {
                // (progress dialog, callback, error): the template could not be prepared.
                ProgressDialog progress = (ProgressDialog) a;
                if (progress != null && progress.isShowing()) {
                    try {
                        progress.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                if (b != null) ((SaveCallback) b).onFailure(((Exception) c).getMessage());
                return;
            }
            case 12:
                // (font picker, list, entries): shows the font entries.
                ((RecyclerView) b).setAdapter(new MultiViewTypeAdapter((FontPickerDialog) a, (ArrayList) c));
                return;
            case 14: {
                // (activity, field, card): the card is outlined in the accent colour while its
                // field has focus or text.
                TextView field = (TextView) b;
                MaterialCardView card = (MaterialCardView) c;
                boolean focused = field.hasFocus();
                boolean filled = !TextUtils.isEmpty(field.getText());
                float density = field.getResources().getDisplayMetrics().density;
                card.setStrokeColor(field.getContext().getColor(focused || filled ? ColorResources.colorAccent : ColorResources.text_hint));
                card.setStrokeWidth(Math.round((focused ? 2 : 1) * density));
                return;
            }
            case 15:
                // (activity, text, chooser title): sharing falls back to the text alone.
                ((EventDetailActivity) a).shareText((String) b, (String) c);
                return;
            case 16:
                // (activity, document, transform): applied on the render executor.
                ((Consumer<SvgEditor>) c).accept((SvgEditor) b);
                return;
            case 17: {
                // (activity, bitmaps or null, document): an undo or redo step is shown.
                SvgShapeEditorActivity activity = (SvgShapeEditorActivity) a;
                Bitmap[] bitmaps = (Bitmap[]) b;
                SvgEditor document = (SvgEditor) c;
                if (bitmaps != null && bitmaps[0] != null && bitmaps[1] != null) {
                    new BackgroundTask(activity, bitmaps, document, null, 7).run();
                } else {
                    activity.shapeDocument = document;
                }
                activity.busy = false;
                activity.updateUndoRedoState();
                return;
            }
            case 18: {
                // (fragment, exported file, destination): copies the file on this thread.
                ProjectsFragment fragment = (ProjectsFragment) a;
                Context context = fragment.getContext();
                if (context == null) return;
                Context appContext = context.getApplicationContext();
                boolean ok;
                try (InputStream in = new FileInputStream((File) b);
                     OutputStream out = appContext.getContentResolver().openOutputStream((Uri) c)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean saved = ok;
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext,
                        saved ? appContext.getString(StringIds.export_done) : "Could not save the file", Toast.LENGTH_SHORT).show());
                return;
            }
            case 19: {
                // (fragment, missing font names, project): opens the project, asking first when
                // some of its fonts are not on the device: download them, or open with default fonts.
                ProjectsFragment fragment = (ProjectsFragment) a;
                List missing = (List) b;
                ProjectEntity project = (ProjectEntity) c;
                if (!fragment.isAdded()) {
                    fragment.launchPending = false;
                    return;
                }
                if (missing.isEmpty()) {
                    fragment.launchEditor(project, false, false);
                    return;
                }
                new AlertDialog.Builder(fragment.requireContext())
                        .setTitle("Missing fonts")
                        .setMessage("These fonts are not on this device:\n" + TextUtils.join(", ", missing))
                        .setPositiveButton("Download", new app.actions.ActionDialogListener(fragment, project, missing, 5))
                        .setNeutralButton("Use Default", new app.actions.MultiActionListener(fragment, 7, project))
                        .setNegativeButton(android.R.string.cancel, new com.talnedor.birthdayinvitation.editor.fragments.ConfirmDialogListener(4, fragment))
                        .setOnCancelListener(d -> fragment.launchPending = false)
                        .show();
                return;
            }
            case 21: {
                // (holder, card, project): the press animation ended, so the card springs back and
                // the project opens.
                ProjectViewHolder holder = (ProjectViewHolder) a;
                View view = (View) b;
                view.setScaleX(1f);
                view.setScaleY(1f);
                ProjectsFragment fragment = (ProjectsFragment) holder.adapter.data;
                if (fragment.launchPending || !fragment.isAdded()) return;
                fragment.launchPending = true;
                ProjectRepository.EXECUTOR.execute(new ProjectLoadTask(fragment, (ProjectEntity) c, 0));
                return;
            }
            case 22: {
                // (app context, variant, callback): downloads a Font Library font, then hands it
                // back to the activity, or reports the failure.
                FontVariant variant = (FontVariant) b;
                CallbackDispatcher callback = (CallbackDispatcher) c;
                // FontLoadTask builds a catalog variant as (id, file name, display name, url, ...),
                // so name holds the file name and fileName the download url.
                File file = new File(FontFileStore.getFontsDir((Context) a), variant.name);
                if (!download(variant.fileName, file)) {
                    FontLoader.postResult(callback, null, variant);
                    return;
                }
                variant.filePath = file.getAbsolutePath();
                FontLoader.loadingFonts.remove(variant.name);
                FontLoader.MAIN_HANDLER.post(() -> {
                    QuanoZoActivity activity = (QuanoZoActivity) callback.target;
                    if (!activity.isFinishing() && !activity.isDestroyed()) activity.onFontSelected(variant);
                });
                return;
            }
            case 24:
            case 25: {
                // (adapter, font file, text view): loads the typeface here and applies it on the
                // main thread while the view still waits for that file.
                String path = (String) b;
                TextView textView = (TextView) c;
                Typeface typeface;
                try {
                    typeface = Typeface.createFromFile(path);
                } catch (Exception e) {
                    typeface = Typeface.DEFAULT;
                }
                FontAdapter.cacheTypeface(path, typeface);
                final Typeface loaded = typeface;
                FontAdapter.mainHandler.post(() -> {
                    if (path.equals(textView.getTag())) textView.setTypeface(loaded);
                });
                return;
            }
            case 26: {
                // (weak view, font file, typeface): applied if the view is still there.
                Object view = ((WeakReference) a).get();
                if (view instanceof TextView) ((TextView) view).setTypeface((Typeface) c);
                return;
            }
            case 27:
            case 28:
                // (activity, title, message): the dialog is shown on the main thread.
                DialogHelper.showAlertDialog((Activity) a, (CharSequence) b, (CharSequence) c);
                return;
            default:
                // (callback, bitmap, source): a decoded image is delivered.
                ((ImageCallback) a).onImageLoaded((Bitmap) b, (String) c);
        }
    }

    private static boolean download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new java.io.FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } finally {
                connection.disconnect();
            }
            return part.renameTo(file);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}
