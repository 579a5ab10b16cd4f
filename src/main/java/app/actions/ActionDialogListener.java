/*
 * Routes one dialog click to one of several unrelated actions: the constructor stores an action
 * code and three untyped objects, and onClick casts those objects to the types that code expects,
 * then acts on them. Some branches forward to another screen's method, some send a JSON request
 * through EventApi, and some change editor state or app settings directly. The caller must pair
 * each code with objects of the matching types, or the casts fail at click time. For cases 2 and
 * 3, the which index picks an entry from an array or list that was passed in.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.anim.AnimationOwner;
import app.config.ApiConfig;
import app.ui.UiUtils;
import app.svg.DialogUtils;
import app.svg.LayerItem;
import app.svg.SvgEditor;

import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorListenerHub;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;
import com.onesignal.inAppMessages.internal.InAppMessage;
import com.onesignal.inAppMessages.internal.InAppMessagesManager;

import app.billing.EventDetailLoadCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * A single listener class serves many dialogs, so that each can be set up by choosing an action
 * code instead of declaring its own listener type.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {

    /**
     * Picks the branch in onClick: 0 to 6 have their own cases, and any other value runs the
     * language branch.
     */
    public final int actionType;
    /**
     * The object the action works on, such as an activity, fragment or manager. Its real type
     * depends on actionType.
     */
    public final Object target;
    public final Object data;
    public final Object extra;

    /**
     * Stores the values only; nothing is checked until onClick casts them.
     */
    public ActionDialogListener(Object target, Object data, Object extra, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0: {
                EditorActivity activity = (EditorActivity) target;
                OptionItem opt = (OptionItem) data;
                EditorListenerHub evt = (EditorListenerHub) extra;

                UiUtils.showStylePickerDialog(activity, opt, evt);

                return;
            }
            // Passes the dialog and which through as well, so the forwarded method sees the full
            // click.
            case 1: {
                InAppMessagesManager self = (InAppMessagesManager) target;
                InAppMessage message = (InAppMessage) data;
                List list = (List) extra;

                InAppMessagesManager.a(self, message, list, dialog, which);

                return;
            }
            case 2: {
                // Sets a guest's RSVP to the option the user tapped and reports the result to the
                // detail screen through EventDetailLoadCallback.
                EventDetailActivity activity = (EventDetailActivity) target;
                GuestModel guest = (GuestModel) data;
                String[] options = (String[]) extra;


                Context ctx = activity;

                long guestId = guest.id;
                // The text of the tapped option is sent as is_attend. For example, tapping the
                // second item of {"yes", "no"} sends "no".
                String isAttend = options[which];
                int plusOnes = guest.plusOnes;

                EventDetailLoadCallback callback = new EventDetailLoadCallback(activity, 0);

                JSONObject body = EventApi.newRequestBody(ctx);
                // Each put has its own try, so one failed field does not skip the others. The
                // request is sent even if a put fails.
                try {
                    body.put("guest_id", guestId);
                } catch (JSONException ignored) {
                }
                try {
                    body.put("is_attend", isAttend);
                } catch (JSONException ignored) {
                }
                try {
                    body.put("plus_ones", plusOnes);
                } catch (JSONException ignored) {
                }

                EventApi.post(ctx, null, "v1/guests/set-rsvp", body, new EventResponseParser(12), callback);

                return;
            }
            // names and dateMillis are parallel lists: the same which index picks both the
            // prefilled name and its date for the new event screen.
            case 3: {
                EventsFragment fragment = (EventsFragment) target;
                ArrayList<String> names = (ArrayList<String>) data;
                ArrayList dateMillis = (ArrayList) extra;

                Context ctx = fragment.getContext();

                Intent intent = new Intent(ctx, CreateEventActivity.class);
                intent.putExtra("prefill_name", names.get(which));
                intent.putExtra("prefill_date_millis", (Serializable) dateMillis.get(which));

                fragment.startActivity(intent);

                return;
            }
            case 4: {
                // Renames a shape layer from the text field. A name that is empty after trimming,
                // or a missing shape document, makes this do nothing.
                SvgShapeEditorActivity activity = (SvgShapeEditorActivity) target;
                EditText inputView = (EditText) data;
                LayerItem entry = (LayerItem) extra;


                String name = inputView.getText().toString().trim();

                LayerItem target = entry;
                if (!name.isEmpty() && activity.shapeDocument != null) {

                    SvgEditor doc = activity.shapeDocument;
                    int lid = target.index;

                    // Looks up the SVG element by the layer's index, then stores the new name as
                    // its data-name attribute. If no element is found, only the labels change.
                    Element element = (Element) doc.elementsById.get(lid);
                    if (element != null) {
                        element.setAttribute("data-name", name);
                    }

                    // Every entry with the same index is relabelled, so all matching entries in
                    // the document show the new name.
                    for (Object obj : doc.entries) {
                        LayerItem layer = (LayerItem) obj;

                        if (layer.index == lid) {

                            layer.label = name;
                        }
                    }

                    target.label = name;

                    // Marks the activity busy and clears lastPanelKey before updateActionPanel
                    // runs. The layer list is only rebuilt when its panel is visible, keeping the
                    // current selection.
                    activity.busy = true;

                    activity.lastPanelKey = null;
                    activity.updateActionPanel();
                    if (activity.layerPanel.isVisible()) {
                        activity.layerPanel.setLayers(
                                activity.shapeDocument.entries,
                                activity.canvasView.getSelectedLid()
                        );
                    }
                }

                return;
            }
            case 5: {
                ProjectsFragment fragment = (ProjectsFragment) target;
                ProjectEntity project = (ProjectEntity) data;
                ArrayList<String> families = (ArrayList<String>) extra;

                fragment.downloadFontsThenOpen(project, families);

                return;
            }
            // Same action as case 5, but the fragment is reached through the AnimationOwner
            // instead of being passed directly.
            case 6: {

                AnimationOwner owner = (AnimationOwner) target;
                ProjectEntity project = (ProjectEntity) data;
                ArrayList<String> families = (ArrayList<String>) extra;

                ProjectsFragment fragment = (ProjectsFragment) owner.fragment;
                fragment.downloadFontsThenOpen(project, families);

                return;
            }
            // Language picker. The chosen index is read from selectedInfo[0] rather than from
            // which, so the array must hold the index of the selected option when the button is
            // pressed.
            default: {
                SettingFragment fragment = (SettingFragment) target;
                String[] languageCodes = (String[]) data;
                int[] selectedInfo = (int[]) extra;

                int index = selectedInfo[0];
                String language = languageCodes[index];

                // Does nothing unless the host activity can still be used and the fragment is
                // attached, because the steps below need a live activity to restart.
                if (DialogUtils.isContextUsable(fragment.activity) && fragment.isAdded()) {
                    Context ctx = fragment.activity;

                    // The language is stored in three places: the in-memory ApiConfig field, the
                    // locale_prefs shared preferences, and TinyDB when a SessionManager instance
                    // exists.
                    ApiConfig.language = language;

                    ctx.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit()
                            .putString("selected_language", language)
                            .apply();

                    SessionManager sessionManager = SessionManager.getInstance();
                    if (sessionManager != null) {
                        sessionManager.getTinyDB().putStringPref("selected_language", language);
                    }

                    // Clearing the task and starting HomeActivity fresh rebuilds the screens, so
                    // the new language setting is read when they start again.
                    Intent intent = new Intent(fragment.activity, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    fragment.activity.startActivity(intent);
                    fragment.activity.finish();
                }

                return;
            }
        }
    }
}
