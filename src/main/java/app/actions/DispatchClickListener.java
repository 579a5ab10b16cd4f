/*
 * Routes a click to one of many handlers chosen by an integer action code, so one listener type
 * serves link sheets, list adapters, editor tabs, event screens, font pickers and template lists.
 * Each instance keeps the code plus two objects, host and payload. onClick casts them to the types
 * its case expects and reaches through their fields to the owning activity, fragment or adapter.
 * Most cases read or change state held by that owner, such as selected positions, filters or popup
 * references, and then notify adapters, show dialogs or open screens. Codes not matched by any
 * case fall to the font dialog handler.
 */
package app.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seldara.CallbackRouter;
import app.seldara.ChoiceAdapter;
import app.seldara.LogoItem;
import app.seldara.LogoViewHolder;

import app.billing.ContactEntry;
import app.billing.GuestListAdapter;
import app.billing.GuestListAdapter2;
import app.billing.GuestRegistryEntry;
import app.billing.MultiViewAdapter;
import app.billing.EventDetailImportCallback;
import app.billing.RegistryViewHolder;

import app.category.AdapterHolder;
import app.category.CategoryDetailCallback;
import app.category.PosterViewHolder;

import app.colorpicker.GradientSpec;

import app.compat.ActivityHolder;

import app.create.ui.GradientSelectedListener;

import app.dispatch2.Dispatcher;

import app.quanozo.FontItemViewHolder;
import app.quanozo.FontVariant;
import app.quanozo.FontFamily;
import app.quanozo.GridViewHolder;

import app.fonts.ui.FontResultCallback;

import app.poster.SeeMoreViewHolder;
import app.poster.TemplateViewHolder;
import app.poster.TemplatesAdapter;
import app.poster.TemplatesCallback;
import app.poster.CategoryViewHolder;
import app.poster.SeeMoreItem;
import app.poster.CategoryAdapter;

import app.preview.ThumbImageHolder;

import app.projects.actions.ProjectDeleteTask;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.svg.DialogUtils;
import app.svg.ToastUtils;

import app.invitation.TemplateEditorHelper;

import lanrezo.BrandAsset;
import lanrezo.FontPickerDialog;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.fragments.BrandPanelFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FontItem;
import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;
import com.talnedor.birthdayinvitation.editor.fragments.FontFamilyViewHolder2;
import com.talnedor.birthdayinvitation.editor.fragments.FontSelectListener;
import com.talnedor.birthdayinvitation.editor.link.LinkOptionsSheet;
import com.talnedor.birthdayinvitation.editor.tabs.BgTab;
import com.talnedor.birthdayinvitation.editor.tabs.FrameTab;
import com.talnedor.birthdayinvitation.editor.tabs.TextTab;
import com.talnedor.birthdayinvitation.editor.tabs.option_ui;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoGridFragment;
import com.talnedor.birthdayinvitation.fontselection.FontDialogFragment;
import com.talnedor.birthdayinvitation.fontselection.TextSelectorView;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;
import com.talnedor.birthdayinvitation.ui.brand.BrandPanelBottomSheet;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;
import com.talnedor.birthdayinvitation.ui.create.SelectGradientActivity;
import com.talnedor.birthdayinvitation.ui.create.SelectSizeActivity;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.EventSuccessActivity;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.PollResultsActivity;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import editor.shape.panels.Toolbox;
import editor.shape.panels.ToolboxAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared click listener; {@code action} selects which handler runs for
 * {@code host} and {@code payload}.
 */
public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Selects the case in onClick; 0 to 28 have their own handlers and every other value,
     * negatives included, runs the default font dialog handler.
     */
    public final int action;
    /**
     * Object the chosen case casts and acts on; a type that does not match that case's cast throws
     * ClassCastException when the click arrives.
     */
    public final Object host;
    /**
     * Second object for the case, such as the clicked item, a view holder, an anchor view or a
     * dialog; it is cast just like host.
     */
    public final Object payload;

    /**
     * General constructor; the caller must pair the action code with host and payload of the types
     * that case casts to.
     */
    public DispatchClickListener(Object host, int action, Object payload) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }

    /**
     * Fixes the action to 3; the item argument is not stored, so only the adapter and holder are
     * used on click.
     */
    public DispatchClickListener(ChoiceAdapter host, LogoViewHolder payload, LogoItem item) {
        this.action = 3;
        this.host = host;
        this.payload = payload;
    }

    /**
     * Fixes the action to 11; the position argument is not stored.
     */
    public DispatchClickListener(PosterViewHolder host, PosterThumbFull payload, int position) {
        this.action = 11;
        this.host = host;
        this.payload = payload;
    }

    /**
     * Fixes the action to 24; the family is not stored, so only the chosen variant reaches the
     * handler.
     */
    public DispatchClickListener(FontItemViewHolder host, FontFamily family, FontVariant payload) {
        this.action = 24;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                LinkOptionsSheet sheet = (LinkOptionsSheet) host;
                View anchor = (View) payload;

                // Toggles the popup: one that is showing is closed and its reference cleared,
                // otherwise a new one is built.
                PopupWindow popup = sheet.popupWindow;
                if (popup != null && popup.isShowing()) {
                    sheet.popupWindow.dismiss();
                    sheet.popupWindow = null;
                } else {
                    List<OptionItem> types = sheet.linkTypes;
                    // With no link types there is nothing to list, so no popup is created.
                    if (types == null || types.isEmpty()) break;

                    View content = LayoutInflater.from(sheet.requireContext())
                            .inflate(LayoutIds.popup_link_window, null, false);
                    RecyclerView rv = content.findViewById(ViewIds.layRecyclerLinkOption);
                    rv.setLayoutManager(new LinearLayoutManager(sheet.requireContext(), LinearLayoutManager.VERTICAL, false));

                    // The adapter is given the sheet; case 1 expects to read the same sheet back
                    // from its data field.
                    MultiTypeAdapter adapter = new MultiTypeAdapter(0, sheet);
                    rv.setAdapter(adapter);

                    int offsetDp = 320;
                    float density = sheet.getResources().getDisplayMetrics().density;
                    // Converts the 320dp lift into pixels, for example 320 × density 2.0 gives 640
                    // px.
                    int offsetPx = Math.round(offsetDp * density);

                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Both sizes wrap the content; the last argument makes the popup focusable so
                    // it takes touches and key events.
                    sheet.popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
                    sheet.popupWindow.setOutsideTouchable(true);

                    // The negative y offset lifts the popup by offsetPx from its usual place just
                    // below the anchor.
                    sheet.popupWindow.showAsDropDown(anchor, 0, -offsetPx, Gravity.START);
                }
                break;
            }
            case 1: {
                MultiTypeAdapter adapter = (MultiTypeAdapter) host;
                OptionItem option = (OptionItem) payload;
                // Expects data to be the sheet that owns the popup.
                LinkOptionsSheet outer = (LinkOptionsSheet) adapter.data;

                OptionItem selected = outer.selectedLinkType;
                // reset is true when nothing is selected yet or the tapped option has a different
                // type; tapping the type already chosen passes false.
                boolean reset = (selected == null || selected.type != option.type);
                outer.bindLinkType(option, reset);

                // The popup closes only after binding, and its reference is cleared so case 0
                // builds a fresh one next time.
                PopupWindow popup = outer.popupWindow;
                if (popup != null) {
                    popup.dismiss();
                    outer.popupWindow = null;
                }
                break;
            }
            case 2: {
                ChoiceAdapter adapter = (ChoiceAdapter) host;
                RecyclerView.ViewHolder holder = (app.seldara.PosterViewHolder) payload;
                int position = holder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, returned while the holder is not bound, so such
                // clicks are ignored.
                if (position != -1) {
                    SeldaRaGeneratorActivity activity =
                            (SeldaRaGeneratorActivity) ((CallbackRouter) adapter.listener).target;
                    activity.selectedStyle = position;
                    ChoiceAdapter choiceAdapter = activity.styleAdapter;
                    // Old and new rows are both notified so the old highlight clears and the new
                    // one draws; moving from 2 to 5 rebinds rows 2 and 5. The activity's
                    // styleAdapter is the one updated.
                    int previous = choiceAdapter.selectedPosition;
                    choiceAdapter.selectedPosition = position;
                    choiceAdapter.notifyItemChanged(previous);
                    choiceAdapter.notifyItemChanged(position);
                }
                break;
            }
            case 3: {
                ChoiceAdapter adapter = (ChoiceAdapter) host;
                LogoViewHolder holder = (LogoViewHolder) payload;
                // Same highlight swap as case 2, but on this adapter and with the position from
                // getAdapterPosition.
                int selected = adapter.selectedPosition;
                adapter.selectedPosition = holder.getAdapterPosition();
                adapter.notifyItemChanged(selected);
                adapter.notifyItemChanged(adapter.selectedPosition);

                ((ActivityHolder) adapter.listener).getClass();
                break;
            }
            // Delegates to the fragment's static handler with the logo string and the clicked
            // view.
            case 4: BrandPanelFragment.onLogoClick((BrandPanelFragment) host, (String) payload, view); break;
            case 5: {
                FontFamilyViewHolder2 holder = (FontFamilyViewHolder2) host;
                FontItem item = (FontItem) payload;

                FontSelectListener listener = holder.adapter.listener;
                // A font is reported only when a listener is set and the item has a path.
                if (listener != null) {
                    String assetPath = item.path;
                    if (assetPath != null) {
                        listener.onFontSelected(assetPath);
                    }
                }
                break;
            }
            // Cases 6 to 8 forward the option and the clicked view to the matching editor tab.
            case 6: ((BgTab) host).handleOptionClick((option_ui) payload, view); break;
            case 7: FrameTab.handleOptionClick((FrameTab) host, (option_ui) payload, view); break;
            case 8: TextTab.forwardOptionClick((TextTab) host, (option_ui) payload, view); break;
            case 9: {
                MultiViewTypeAdapter adapter = (MultiViewTypeAdapter) host;
                BrandAsset asset = (BrandAsset) payload;
                // secondary must be the FontPickerDialog that owns this adapter. The listener gets
                // the asset value before the dialog closes.
                FontPickerDialog dialog = (FontPickerDialog) adapter.secondary;
                dialog.listener.onValuePicked(asset.value);
                dialog.dismiss();
                break;
            }
            case 10: {
                BrandPanelBottomSheet sheet = (BrandPanelBottomSheet) host;
                String logoId = (String) payload;
                // The activity is read before dismissing; the logo is inserted only if it is an
                // EditorActivity, otherwise the id is dropped.
                FragmentActivity activity = sheet.getActivity();
                sheet.dismissAllowingStateLoss();
                if (activity instanceof EditorActivity) {
                    ((EditorActivity) activity).insertBrandLogo(logoId);
                }
                break;
            }
            case 11: {
                PosterViewHolder holder = (PosterViewHolder) host;
                PosterThumbFull item = (PosterThumbFull) payload;
                CategoryDetailCallback callback = holder.adapter.clickCallback;
                // Without a callback the click does nothing; otherwise the template opens with
                // null as the second argument.
                if (callback != null) {
                    TemplateEditorHelper helper = callback.activity.subscription;
                    item.getPost_id();
                    helper.openTemplate(item, null);
                }
                break;
            }
            case 12: {
                AdapterHolder holder = (AdapterHolder) host;
                GradientSpec item = (GradientSpec) payload;
                GradientSelectedListener listener = (GradientSelectedListener) holder.listener;
                // A null listener means no navigation; otherwise the activity moves on to size
                // selection with the chosen gradient.
                if (listener != null) {
                    SelectGradientActivity activity = listener.activity;
                    activity.goToSizeSelection(item);
                }
                break;
            }
            case 13: {
                SelectSizeActivity activity = (SelectSizeActivity) host;
                ImageView arrowImage = (ImageView) payload;

                // 1. Animate the arrow icon with a 180-degree rotation
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0f, 180f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                rotateAnimation.setDuration(250);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                // fillAfter is not set, so the arrow returns to its start angle once the 250 ms
                // turn ends.
                arrowImage.startAnimation(rotateAnimation);

                // 2. Swap the values of canvasWidth and canvasHeight
                int temp = activity.canvasWidth;
                // Swapping flips the orientation before labels and layout refresh, for example
                // 1080 × 1920 becomes 1920 × 1080.
                activity.canvasWidth = activity.canvasHeight;
                activity.canvasHeight = temp;

                // 3. Update the UI labels
                activity.updateSizeLabel();

                // 4. Recalculate the card layout
                activity.scheduleCardLayout();
                break;
            }
            case 14: {
                MultiTypeAdapter adapter = (MultiTypeAdapter) host;
                GuestModel item = (GuestModel) payload;
                AddGuestsActivity activity = (AddGuestsActivity) adapter.data;
                // With chip 0 selected nothing is added. The next check skips a guest whose
                // lower-cased email is already in uniqueGuests, which matches only if the set
                // holds lower-case addresses; guests with no email bypass it.
                if (activity.selectedChip == 0) return;

                // Prevent duplicates
                if (item.email != null && activity.uniqueGuests.contains(item.email.toLowerCase(Locale.ROOT))) return;

                // Build guests array and call API
                JSONArray guests = new JSONArray();
                JSONObject g = new JSONObject();
                try {
                    // The name falls back to the email when empty; the email and phone keys are
                    // written only when non-empty.
                    g.put("guest_name", TextUtils.isEmpty(item.name) ? item.email : item.name);
                    if (!TextUtils.isEmpty(item.email)) g.put("guest_email", item.email);
                    if (!TextUtils.isEmpty(item.phone)) g.put("guest_phone_number", item.phone);
                    guests.put(g);
                } catch (Exception ignored) {
                }
                // One guest is sent per click, and a Dispatcher built with code 17 and this guest
                // is handed to addGuests as its callback.
                EventApi.addGuests(activity, activity.eventId, guests,
                        new Dispatcher(activity, 17, item));
                break;
            }
            case 15: {
                CreateEventActivity activity = (CreateEventActivity) host;
                View item = (View) payload;
                // childCount counts every child of askOptionsLayout.
                int childCount = activity.askOptionsLayout.getChildCount();

                int resId = ViewIds.edt_option;
                // Above two children the row is removed; at two or fewer it stays and only its
                // text is cleared, so 3 rows drop to 2 and later taps just empty the field.
                if (childCount > 2) {
                    activity.askOptionsLayout.removeView(item);
                } else {
                    EditText et = item.findViewById(resId);
                    et.setText("");
                }
                // Labels are refreshed in both branches so they match the rows that remain.
                activity.refreshOptionLabels();
                break;
            }
            case 16: {
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) host;
                RegistryViewHolder holder = (RegistryViewHolder) payload;
                CreateEventActivity activity = (CreateEventActivity) multiTypeAdapter.data;
                int position = holder.getBindingAdapterPosition();
                // -1 means the holder is no longer bound, so the click is dropped.
                if (position == -1) return;
                ArrayList<GuestRegistryEntry> arrayList = activity.registryEntries;
                // The list is never emptied: with more than one entry the tapped one is removed,
                // otherwise the only entry is blanked and rebound in place.
                if (arrayList.size() > 1) {
                    arrayList.remove(position);
                    multiTypeAdapter.notifyItemRemoved(position);
                    // Clamps the selected dot after removal; 3 entries with dot 2 shrink to 2
                    // entries and the dot moves to 1.
                    if (activity.selectedDotIndex >= arrayList.size()) {
                        activity.selectedDotIndex = arrayList.size() - 1;
                    }
                } else {
                    GuestRegistryEntry entry = arrayList.get(0);
                    entry.name = "";
                    entry.url = "";
                    entry.nameEditing = false;
                    entry.urlEditing = false;
                    multiTypeAdapter.notifyItemChanged(0);
                }
                // Dots are redrawn after either branch.
                activity.refreshRegistryDots();
                break;
            }
            case 17: {
                EventDetailActivity activity = (EventDetailActivity) host;
                String action = (String) payload;
                // Tapping the active status clears the filter to null, and any other status
                // becomes the filter; filter "going" plus a tap on "going" gives null.
                String value = !action.equals(activity.statusFilter) ? action : null;
                activity.statusFilter = value;
                action.equals(value);
                // The tapped view is made fully opaque before the guest list is filtered again.
                view.setAlpha(1.0f);
                activity.filterGuests();
                break;
            }
            case 18: {
                GuestListAdapter2 outer = (GuestListAdapter2) host;
                GuestModel item = (GuestModel) payload;
                EventDetailImportCallback serializable = outer.listener;
                // Without a listener there is no context to copy with, so nothing happens.
                if (serializable == null) return;
                Context activity = serializable.activity;
                activity.getClass();

                // Copies the email, or the phone when the email is empty; if both are empty
                // nothing is copied.
                String email = !TextUtils.isEmpty(item.email) ? item.email : item.phone;
                if (TextUtils.isEmpty(email)) return;

                ClipboardManager clipboard =
                        (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The toast shows only when the clipboard service was found and the clip was set.
                if (clipboard != null) {
                    String plainText = email;
                    clipboard.setPrimaryClip(ClipData.newPlainText("guest", plainText));
                    Toast.makeText(activity, StringIds.copied, Toast.LENGTH_SHORT).show();

                }
                break;
            }
            case 19: {
                CallbackRouter callbackTarget = (CallbackRouter) host;
                AppCompatDialog sheetType = (BottomSheetDialog) payload;

                EventSuccessActivity activity = (EventSuccessActivity) callbackTarget.target;
                // The invite screen starts with this event's id and name, then the sheet is
                // dismissed.
                InviteGuestsActivity.start(activity, activity.eventId, activity.eventName);
                sheetType.dismiss();
                break;
            }
            case 20: {
                MultiTypeAdapter adapter = (MultiTypeAdapter) host;
                ContactEntry item = (ContactEntry) payload;

                int displayType = item.type;
                // Entries with type 0 or below open no sheet.
                if (displayType <= 0) return;

                PollResultsActivity activity = (PollResultsActivity) adapter.data;
                // questionId is the key each guest's answer is looked up by, and optionText is the
                // value searched for in that answer.
                long timestamp = item.questionId;
                String phone = item.optionText;


                ArrayList<GuestModel> voters = new ArrayList<>();
                EventModel event = activity.event;
                // With no event or no guests the sheet still opens and shows a count of 0.
                if (event != null && event.guests != null) {
                    for (GuestModel g : event.guests) {
                        // A guest is listed when containsValue finds the entry's phone text in that
                        // guest's answer for this timestamp.
                        String answer = g.answerFor(timestamp);
                        boolean match = PollResultsActivity.containsValue(answer, phone);
                        if (match) {
                            voters.add(g);
                        }
                    }
                }

                int themeId = StyleIds.EventBottomSheetDialog;
                BottomSheetDialog sheet = new BottomSheetDialog(activity, themeId);
                View contentView = LayoutInflater.from(sheet.getContext())
                        .inflate(LayoutIds.sheet_poll_voters, null, false);
                sheet.setContentView(contentView);

                TextView title = contentView.findViewById(ViewIds.txt_voters_title);
                // The title shows the option text and voter count, for example "Yes (3)".
                title.setText(String.format(java.util.Locale.getDefault(), "%s (%d)", phone, voters.size()));

                RecyclerView rv = contentView.findViewById(ViewIds.rv_voters);
                rv.setLayoutManager(new LinearLayoutManager(activity));
                rv.setAdapter(new GuestListAdapter(0, (java.util.ArrayList<?>) voters));

                int psdMaxHeight = 560;
                // 560 is passed as the sheet's maximum height before it is shown.
                DialogUtils.setupBottomSheet(sheet, psdMaxHeight);
                sheet.show();
                break;
            }
            case 21: {
                Toolbox toolbox = (Toolbox) host;
                ToolboxAction item = (ToolboxAction) payload;

                boolean isActive = item.enabled;
                // Enabled actions run their callback; disabled ones only show their key as a toast
                // when it is non-null.
                if (isActive) {
                    item.onClick.run();
                } else {
                    String showToastMessage = item.key;
                    if (showToastMessage != null) {
                        ToastUtils.showToast(toolbox.activity, showToastMessage, Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
            case 22: {
                // Scrolls the preview pager smoothly to the tapped thumbnail's position; owner
                // must be a TemplatePreviewActivity.
                MultiViewAdapter adapter = (MultiViewAdapter) host;
                ThumbImageHolder holder = (ThumbImageHolder) payload;
                ((TemplatePreviewActivity) adapter.owner).previewPager.setCurrentItem(holder.getBindingAdapterPosition(), true);
                break;
            }
            case 23: {
                ProjectsFragment fragment = (ProjectsFragment) host;
                ((AlertDialog) payload).dismiss();
                // After the confirm dialog closes, the selected ids are copied into a new list, so
                // the delete task keeps its own list even if the set changes when the selection
                // bar hides.
                HashSet<Integer> ids = fragment.selectedIds;
                ArrayList<Integer> idList = new ArrayList<>(ids);
                fragment.hideSelectionBar();
                // The delete task is handed to the application's runInBackground with the fragment
                // and the copied ids.
                MainApplication.getInstance().runInBackground(new ProjectDeleteTask(fragment, idList, 0));
                break;
            }
            case 24: {
                FontItemViewHolder outer = (FontItemViewHolder) host;
                FontVariant variant = (FontVariant) payload;
                // Reaches the activity through the holder's adapter, listener and fragment; a null
                // activity drops the pick.
                QuanoZoActivity activity = outer.adapter.listener.fragment.getFontActivity();
                if (activity != null) {
                    activity.onFontSelected(variant);
                }
                break;
            }
            case 25: {
                GridViewHolder gridViewHolder = (GridViewHolder) host;
                FontFamily family = (FontFamily) payload;
                QuanoZoGridFragment fragment = gridViewHolder.adapter.listener.fragment;
                QuanoZoActivity libActivity = null;
                // Proceeds only when the fragment is hosted by a QuanoZoActivity.
                if (fragment.getActivity() instanceof QuanoZoActivity) {
                    libActivity = (QuanoZoActivity) fragment.getActivity();
                }
                if (libActivity != null) {
                    FontVariant selected = null;
                    int idx = 0;
                    ArrayList<FontVariant> variants = family.variants;
                    // Picks the first variant whose pro flag equals fragment.paid, else the first
                    // variant, else none: [pro, free] with paid false picks the second, [pro, pro]
                    // with paid false picks the first, and an empty list selects nothing.
                    while (true) {
                        if (idx >= variants.size()) {
                            if (!variants.isEmpty()) {
                                selected = variants.get(0);
                            }
                            break;
                        }
                        FontVariant v = variants.get(idx);
                        idx++;
                        if (v.pro == fragment.paid) {
                            selected = v;
                            break;
                        }
                    }
                    if (selected != null) {
                        libActivity.onFontSelected(selected);
                    }
                }
                break;
            }
            case 26: {
                TemplatesAdapter adapter = (TemplatesAdapter) host;
                int position = ((SeeMoreViewHolder) payload).getBindingAdapterPosition();
                // The -1 guard as in case 2; then the item at that position must be a SeeMoreItem
                // and headerRef must be set before its posters open in the category screen.
                if (position != -1) {
                    Object item = adapter.differ.getCurrentList().get(position);
                    if ((item instanceof SeeMoreItem) && adapter.headerRef != null) {
                        CategoryAdapter categoryAdapter = adapter.headerRef.categoryHolder.adapter;
                        PosterDataList posters = ((SeeMoreItem) item).posters;
                        // The launch uses the category adapter's context.
                        Context context = categoryAdapter.context;
                        context.startActivity(CategoryDetailActivity.createIntent(context, posters));
                    }
                }
                break;
            }
            case 27: {
                TemplatesAdapter adapter = (TemplatesAdapter) host;
                TemplateViewHolder holder = (TemplateViewHolder) payload;
                // The clicked view's tag under this key must be a PosterThumbFull, else the click
                // is ignored; the position is read before the checks and passed on unchanged.
                Object item = view.getTag(0x7F00_0001);

                int position = holder.getBindingAdapterPosition();
                if (!(item instanceof PosterThumbFull)) return;
                // Each link in the chain to the HomeActivity must be present, and any missing one
                // returns without a response.
                if (adapter.recycledPool == null) return;

                PosterThumbFull posterThumb = (PosterThumbFull) item;
                TemplatesCallback clickListener = adapter.recycledPool.categoryHolder.adapter.clickListener;
                if (clickListener == null) return;

                Fragment fragment = clickListener.fragment;
                if (!(fragment.getActivity() instanceof HomeActivity)) return;

                ((HomeActivity) fragment.getActivity()).openTemplatePreview(posterThumb, position);
                break;
            }
            case 28: {
                CategoryViewHolder holder = (CategoryViewHolder) host;
                PosterDataList list = (PosterDataList) payload;
                Context context = holder.adapter.context;
                // Opens the category screen for this row's whole poster list.
                context.startActivity(CategoryDetailActivity.createIntent(context, list));
                break;
            }
            default: {
                // Any unmatched code reports the selector's font ids to the callback when one is
                // set, and dismisses the fragment either way.
                FontDialogFragment fragment = (FontDialogFragment) host;
                TextSelectorView selectorView = (TextSelectorView) payload;
                FontResultCallback callback = fragment.fontCallback;
                if (callback != null) {
                    callback.onResult(selectorView.getFontsIds());
                }
                fragment.dismiss();
                break;
            }
        }
    }

}
