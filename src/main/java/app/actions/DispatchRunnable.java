/*
 * Packs many small deferred actions into one Runnable, each branch acting on the target and arg
 * stored at construction. Some branches form a two-step hand-off: kind 7 queries the projects
 * table off the caller's path, then posts a kind 8 runnable to the repository's main handler,
 * which delivers the list. Kinds 9, 19 and 21 forward an error string to a callback. Other
 * branches update activity or fragment state after network or billing results, build a font list
 * for a RecyclerView, save favorites, or tag views with timestamps.
 */
package app.actions;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AfterTaskAction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.data.local.AssetFileFilter;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.ResultCallback;
import com.talnedor.birthdayinvitation.data.local.SortComparator;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.EditorActionTask;
import com.talnedor.birthdayinvitation.editor.fragments.FontAdapter;
import com.talnedor.birthdayinvitation.editor.fragments.FontFamilyViewHolder2;
import com.talnedor.birthdayinvitation.editor.fragments.FontMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.LineSpacingMenuFragment;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabRow;
import com.talnedor.birthdayinvitation.inapp.PlanCallback;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.FavoritesManager;
import com.talnedor.birthdayinvitation.inapp.PurchaseCallback;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.EventSuccessActivity;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.ads.us;
import com.google.android.material.datepicker.UtcCalendars;
import com.google.android.material.datepicker.DateTextWatcherState;
import com.google.android.material.textfield.TextInputLayout;

import analytics.Analytics;
import app.billing.CallbackDispatcher;
import app.callbacks2.BlurChangeListener;
import app.compat.CallbackHost;
import app.config.ApiConfig;
import app.dispatch.ListenerHolder;
import app.editor.element.TextItem;
import app.logo.download.LogoDownloader;
import app.projects.actions.ProjectListCallback;
import app.res.StringIds;
import app.svg.ToastUtils;
import app.ui.delay.CallbackHolder;
import lanrezo.BrandAsset;
import lanrezo.LanreZoCallback;
import lanrezo.FontPickerDialog;

import h0.ViewTagKeys;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of many small actions, chosen by kind. Each case casts target and arg to its own types,
 * so the kind given to a constructor must match the objects passed with it, or run() throws
 * ClassCastException. Kinds 0 to 28 have their own case; any other kind reaches the default case,
 * which expects a ViewTagKeys target and a View[] arg.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run and decides which types target and arg are cast to.
     */
    public final int kind;
    public final Object arg;
    public final Object target;

    /**
     * Stores the context as target, as needed by branches that cast target to Context, such as 0,
     * 6 and 10.
     */
    public DispatchRunnable(int kind, Context context, Object arg) {
        this.kind = kind;
        this.arg = arg;
        this.target = context;
    }

    /**
     * Differs from the other constructor only in parameter order and in taking target as a plain
     * Object.
     */
    public DispatchRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final Context ctx = (Context) target;
                final EditorActionTask cb = (EditorActionTask) arg;
                try {
                    // Fetches the sticker catalog text from the configured base URL plus
                    // v1/linkStickers.
                    final String text = AlertDialogs.fetchText(ApiConfig.baseUrl() + "v1/linkStickers");
                    // Only a non-empty response that parses to a non-empty list replaces the
                    // stored catalog, so a failed or empty fetch keeps the previous one.
                    if (text != null && !text.isEmpty()) {
                        final List list = AlertDialogs.parseStickerCatalog(text);
                        if (!list.isEmpty()) {
                            // The raw JSON is saved under catalog_json in the link_stickers
                            // preferences. The parsed list is then assigned while holding the
                            // AlertDialogs class lock.
                            ctx.getApplicationContext().getSharedPreferences("link_stickers", 0).edit().putString("catalog_json", text).apply();
                            synchronized (AlertDialogs.class) {
                                AlertDialogs.catalog = list;
                            }
                        }
                    }
                } catch (final Throwable ignored) {
                }
                // The callback runs after the catch block, so it is reached whether the fetch
                // succeeded or threw.
                cb.run();
                return;
            }
            case 1: {
                final AfterTaskAction dlg = (AfterTaskAction) target;
                final Runnable body = (Runnable) arg;
                try {
                    body.run();
                } finally {
                    dlg.a();
                }
                return;
            }
            case 2: {
                final BlurChangeListener listener = (BlurChangeListener) target;
                final ArrayList selectedStyles = ((SeldaRaGeneratorActivity) listener.target).categories;
                // The activity's list is refilled in place, so any other reference to the same
                // list sees the new selection.
                selectedStyles.clear();
                selectedStyles.addAll((ArrayList) arg);
                return;
            }
            case 3: {
                final us holder = (us) target;
                final IOException e = (IOException) arg;
                final SeldaRaGeneratorActivity activity = (SeldaRaGeneratorActivity) holder.x;
                // The loading state is cleared before the network error is shown as a long toast.
                activity.setLoading(false);
                ToastUtils.showToast(activity, "Network error: " + e.getMessage(), Toast.LENGTH_LONG);
                return;
            }
            case 4: {
                final SeldaRaResultActivity acti = (SeldaRaResultActivity) target;
                final String msg = (String) arg;
                final View progressOverlay = acti.progressOverlay;
                // Each view is null-checked on its own, so a missing view does not stop the others
                // from being restored.
                if (progressOverlay != null) progressOverlay.setVisibility(View.GONE);
                final View useLogoButton = acti.useLogoButton;
                if (useLogoButton != null) useLogoButton.setEnabled(true);
                final View regenerateButton = acti.regenerateButton;
                if (regenerateButton != null) regenerateButton.setEnabled(true);
                ToastUtils.showToast(acti, "Failed to open editor: " + msg, Toast.LENGTH_LONG);
                return;
            }
            case 5: {
                final ListenerHolder ah = (ListenerHolder) target;
                final IOException e = (IOException) arg;
                final SeldaRaResultActivity a = (SeldaRaResultActivity) ah.target;
                // The placeholder is removed and the button re-enabled, so the user can retry
                // after the network error.
                a.logoAdapter.removePlaceholder();
                a.generateMoreButton.setEnabled(true);
                ToastUtils.showToast(a, "Network error: " + e.getMessage(), Toast.LENGTH_SHORT);
                return;
            }
            case 6:
                AdManager.runScheduledRetry((AdManager) arg, (Context) target);
                return;
            case 7: {
                final ProjectRepository repository = (ProjectRepository) target;
                final ProjectListCallback callback = (ProjectListCallback) arg;
                final ArrayList list = new ArrayList<>();
                // Reads every row of tbl_projects, most recently updated first; try-with-resources
                // closes the cursor.
                try (Cursor cursor = repository.dbHelper.getReadableDatabase()
                        .query("tbl_projects", ProjectRepository.ALL_COLUMNS, null, null, null, null, "updated_time DESC")) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            list.add(ProjectRepository.cursorToProject(cursor));
                        }
                    }
                } catch (Exception e) {
                    // After a failure, the rows read so far, possibly none, are still delivered
                    // below.
                    Analytics.logException(e, "project_list_load");
                }
                // The result is handed over as a kind 8 runnable through mainHandler, so it is
                // delivered even after a query failure.
                repository.mainHandler.post(new DispatchRunnable(callback, 8, list));
                return;
            }
            case 8:
                ((ProjectListCallback) target).onSuccess((ArrayList) arg);
                return;
            case 9:
                ((ResultCallback) target).onError((String) arg);
                return;
            case 10:
                FontMenuFragment.applyFontsFrom((FontMenuFragment) arg, (Context) target);
                return;
            case 11: {
                final FontFamilyViewHolder2 vh = (FontFamilyViewHolder2) target;
                final String fontName = (String) arg;
                Typeface tf = FontAdapter.loadTypeface(vh.adapter.context, fontName);
                // Falls back to Typeface.DEFAULT, and that default is cached under the font name
                // as well.
                if (tf == null) tf = Typeface.DEFAULT;
                FontAdapter.cacheTypeface(fontName, tf);
                FontAdapter.mainHandler.post(new androidx.fragment.app.l_2(vh, fontName, tf, 4));
                return;
            }
            case 12:
                ((LineSpacingMenuFragment) target).onPreviewChanged((TextItem) arg);
                return;
            case 13:
                EditorTabRow.scrollCellIntoView((View) target, (HorizontalScrollView) arg);
                return;
            case 14:
                ((PlanCallback) target).onPlansLoaded((ArrayList) arg);
                return;
            case 15:
                ((PlanCallback) target).onError(((BillingResult) arg).getDebugMessage());
                return;
            case 16: {
                final CallbackDispatcher c3 = (CallbackDispatcher) target;
                // The billing result's debug message is what the user sees in the toast.
                final String errMessage = ((BillingResult) arg).getDebugMessage();
                final InvitePackagesBottomSheet dialogFragment = (InvitePackagesBottomSheet) c3.target;
                // Clears the in-progress flag before showing the error.
                dialogFragment.purchaseInProgress = false;
                dialogFragment.showToast(errMessage);
                return;
            }
            case 17: {
                final BillingManager manager = (BillingManager) target;
                final PlanCallback callback = (PlanCallback) arg;
                // Queries in-app purchases asynchronously; the result goes to a kind 6
                // CallbackHost that carries the manager and the callback.
                manager.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                        new CallbackHost(manager, 6, callback));
                return;
            }
            case 18: {
                final FavoritesManager store = (FavoritesManager) target;
                final ArrayList favorites = (ArrayList) arg;
                try {
                    // The list is serialized with gson, using FavoritesManager.listType as the
                    // declared type, and stored under fav_templates_v1.
                    store.storage.putStringPref("fav_templates_v1", store.gson.toJson(favorites, FavoritesManager.listType));
                } catch (Exception ignored) {
                }
                return;
            }
            case 19:
                ((PurchaseCallback) target).onError((String) arg);
                return;
            case 20: {
                final DateTextWatcherState picker = (DateTextWatcherState) target;
                final String formatString = (String) arg;
                final TextInputLayout input = picker.a;
                final DateFormat format = picker.g;
                final Context context = input.getContext();
                final String missingFormat = context.getString(com.google.android.material.R.string.mtrl_picker_invalid_format);
                final String hint = context.getString(com.google.android.material.R.string.mtrl_picker_invalid_format_use);
                // Spaces become non-breaking spaces so the shown pattern cannot wrap mid-format;
                // "dd MM yyyy" stays on one line.
                final String useText = String.format(hint, formatString.replace(' ', '\u00a0'));
                final String example = context.getString(com.google.android.material.R.string.mtrl_picker_invalid_format_example);
                // The example date is the current UTC calendar time, formatted with the picker's
                // own DateFormat.
                final String exampleText = String.format(example,
                        format.format(new Date(UtcCalendars.f().getTimeInMillis())).replace(' ', '\u00a0'));
                // The error text is three lines: the invalid-format notice, the expected pattern
                // and a formatted example.
                input.setError(missingFormat + "\n" + useText + "\n" + exampleText);
                picker.a();
                return;
            }
            case 21: {
                final LogoDownloader d = (LogoDownloader) target;
                d.callback.onFailure((String) arg);
                return;
            }
            case 22: {
                final FontPickerDialog self = (FontPickerDialog) target;
                final RecyclerView rv = (RecyclerView) arg;
                final ArrayList<BrandAsset> items = new ArrayList<>();
                // The first entry has an empty path; it is listed before any font.
                items.add(new BrandAsset(1, self.getContext().getString(StringIds.brand_font_not_set), ""));
                // The add-custom entry appears only when a listener is set, and it carries the
                // marker path "::add_custom_font::" instead of a file path.
                if (self.listener != null) {
                    items.add(new BrandAsset(1, "+  " + self.getContext().getString(StringIds.brand_add_custom_font), "::add_custom_font::"));
                }
                final Context ctx = self.getContext();
                final File customDir = new File(ctx.getFilesDir(), "brand_fonts");
                // Creates brand_fonts on first use so that listFiles has a directory to read.
                if (!customDir.exists()) customDir.mkdirs();
                File[] customFiles = customDir.listFiles(new AssetFileFilter(0));
                // listFiles returns null on an I/O error or when the path is not a directory, so
                // the result is treated as an empty array.
                if (customFiles == null) customFiles = new File[0];
                else Arrays.sort(customFiles, new SortComparator(0));
                if (customFiles.length > 0) {
                    items.add(new BrandAsset(0, self.getContext().getString(StringIds.brand_my_fonts), null));
                    for (File f : customFiles) {
                        String n = f.getName();
                        // Strips the extension, so "Roboto.ttf" becomes "Roboto"; because of dot >
                        // 0, a name like ".hidden" stays whole.
                        int dot = n.lastIndexOf('.');
                        if (dot > 0) n = n.substring(0, dot);
                        items.add(new BrandAsset(1, n, f.getAbsolutePath()));
                    }
                }
                try {
                    String[] paths = null;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(self.getContext().getAssets().open("fonts/list")))) {
                        String line;
                        // Each line of fonts/list is split on ';', but paths is reassigned on
                        // every line, so only the last line's entries are used.
                        while ((line = reader.readLine()) != null) {
                            paths = line.split(";");
                        }
                    }
                    if (paths != null) {
                        for (String path : paths) {
                            final String dirPath = "fonts/" + path;
                            final String[] fontFiles = self.getContext().getAssets().list(dirPath);
                            // Asset folders with no files are skipped, so no header appears
                            // without fonts under it.
                            if (fontFiles == null || fontFiles.length == 0) continue;
                            // A kind 0 entry with a null path acts as a section header, and the
                            // kind 1 entries below it are the fonts.
                            items.add(new BrandAsset(0, path, null));
                            for (String fontFile : fontFiles) {
                                int dot = fontFile.lastIndexOf('.');
                                String name = dot > 0 ? fontFile.substring(0, dot) : fontFile;
                                items.add(new BrandAsset(1, name, dirPath + "/" + fontFile));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // The list is posted to the RecyclerView even when reading the assets failed, so
                // the custom fonts still appear.
                rv.post(new androidx.fragment.app.l_2(self, rv, items, 12));
                return;
            }
            case 23: {
                final LanreZoActivity instance = (LanreZoActivity) target;
                // pendingFont is set before the picker launches and cleared if the launch throws,
                // so no stale callback is left waiting.
                instance.pendingFont = (LanreZoCallback) arg;
                try {
                    instance.fontPicker.launch(LanreZoActivity.fontMimeTypes);
                } catch (Exception e) {
                    instance.pendingFont = null;
                    ToastUtils.showToastRes(instance, StringIds.brand_font_import_failed);
                }
                return;
            }
            case 24: {
                final AddGuestsActivity activity = (AddGuestsActivity) target;
                final ArrayList guests = (ArrayList) arg;
                // Results arriving after the activity is finishing or destroyed are dropped.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.setLoading(false);
                    activity.allGuests.addAll(guests);
                    activity.applyFilter();
                }
                return;
            }
            case 25: {
                CreateEventActivity cba = (CreateEventActivity) ((CallbackHolder) target).target;
                EventModel created = (EventModel) arg;
                if (!cba.isFinishing()) {
                    // With a null result, the activity finishes without opening the success
                    // screen.
                    if (created != null) {
                        Intent in = new Intent(cba, EventSuccessActivity.class);
                        in.putExtra("event_id", created.id);
                        in.putExtra("event_name", created.name);
                        in.putExtra("cover_url", EventApi.toAbsoluteUrl(created.coverImage));
                        // invite_url falls back to publicEventUrl when the event has no inviteUrl.
                        in.putExtra("invite_url", created.inviteUrl != null ? created.inviteUrl : created.publicEventUrl);
                        cba.startActivity(in);
                    }
                    cba.finish();
                }
                return;
            }
            case 26:
                ((EventDetailActivity) target).showMessageGuestSheet((GuestModel) arg);
                return;
            case 27: {
                EventsFragment cbe = (EventsFragment) target;
                EventModel event = (EventModel) arg;
                // getContext returns null once the fragment is detached, so nothing is posted in
                // that case.
                if (cbe.getContext() != null) {
                    Toast.makeText(cbe.getContext(), StringIds.please_wait, Toast.LENGTH_SHORT).show();
                    Context context = cbe.getContext();
                    long eventId = event.id;
                    CallbackHolder callback = new CallbackHolder(6, cbe);
                    JSONObject body = EventApi.newRequestBody(context);
                    try {
                        body.put("event_id", eventId);
                    } catch (JSONException ignored) {
                    }
                    // Posts the event id to v1/events/copy with response parser 11; a kind 6
                    // CallbackHolder wrapping the fragment receives the result.
                    EventApi.post(context, null, "v1/events/copy", body, new EventResponseParser(11), callback);
                }
                return;
            }
            case 28:
                ((JobInfoSchedulerService) target).jobFinished((JobParameters) arg, false);
                return;
            default: {
                final ViewTagKeys tagOwner = (ViewTagKeys) target;
                final View[] views = (View[]) arg;
                // A tag key equal to View.NO_ID skips that step.
                if (tagOwner.p != View.NO_ID) {
                    for (View v : views) {
                        // Each view gets the current System.nanoTime as a Long under key p, and
                        // any value under key q is then cleared to null.
                        v.setTag(tagOwner.p, Long.valueOf(System.nanoTime()));
                    }
                }
                if (tagOwner.q != View.NO_ID) {
                    for (View v : views) {
                        v.setTag(tagOwner.q, null);
                    }
                }
                return;
            }
        }
    }
}
