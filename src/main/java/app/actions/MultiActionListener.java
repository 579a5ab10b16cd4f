/*
 * Routes a dialog click to one of several actions, chosen by an action code, with a target and one
 * payload cast to the types that code needs. Branches cover showing editor pickers, filling or
 * applying a typed value, importing guests, deleting events or guests through EventApi, opening a
 * project, and deleting a layer. Server results go to the callback object each branch builds, not
 * back to this class. For cases 1 and 3, which indexes the array or list passed in as payload.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.res.StringIds;
import app.ui.UiUtils;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorListenerHub;
import com.talnedor.birthdayinvitation.editor.fragments.SizeMenuFragment;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import app.anim.AnimationOwner;

import app.billing.EventDetailCallback;
import app.billing.EventDetailImportCallback;

import app.callbacks.CallbackDispatcher;

import app.elements.LayerRef;

import app.layers.LayerMerger;
import app.layers.LayerPanelListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works like ActionDialogListener but carries one payload instead of two extra objects.
 */
public final class MultiActionListener implements DialogInterface.OnClickListener {

    /**
     * 0 to 8 have their own cases. Any other value runs the layer-delete branch.
     */
    public final int actionType;
    public final Object target;
    public final Object payload;

    public MultiActionListener(Object target, int actionType, Object payload) {
        this.actionType = actionType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            // Loads the available link types and shows the picker for the editor element. The link
            // input dialogs follow from that picker.
            case 0: {
                EditorActivity activity = (EditorActivity) target;
                EditorListenerHub editorElement = (EditorListenerHub) payload;

                java.util.List<OptionItem> opt = AlertDialogs.loadLinkTypes(activity);

                UiUtils.showLinkPickerDialog(activity, opt, editorElement);

                return;
            }
            case 1: {
                SeldaRaGeneratorActivity activity = (SeldaRaGeneratorActivity) target;
                String[] list = (String[]) payload;


                // Fills the industry field with the tapped entry, for example list[2] when the
                // third row is tapped.
                String selectedIndustry = list[which];
                activity.industryInput.setText(selectedIndustry);

                return;
            }
            case 2: {
                SizeMenuFragment self = (SizeMenuFragment) target;
                EditText inputView = (EditText) payload;

                SizeMenuFragment.onSizeInputConfirmed(self, inputView, dialog, which);

                return;
            }
            // Imports guests from another event. The tapped index selects from eligibleList, so
            // that list must be in the same order as the items shown.
            case 3: {
                EventDetailCallback callback = (EventDetailCallback) target;
                ArrayList<EventModel> eligibleList = (ArrayList<EventModel>) payload;

                EventDetailActivity activity = callback.activity;

                EventModel selectedEvent = eligibleList.get(which);


                // A null entry is skipped with no toast or request. Otherwise the loading toast
                // appears before the event detail request starts.
                if (selectedEvent != null) {
                    Toast.makeText(activity, StringIds.import_loading_guests, Toast.LENGTH_SHORT).show();

                    EventDetailImportCallback callback2 = new EventDetailImportCallback(activity, 3);
                    EventApi.getEventDetail(activity, selectedEvent.id, callback2);
                }

                return;
            }
            // Deletes the event on the server. The fragment gets the outcome through a
            // CallbackDispatcher built with code 4.
            case 4: {
                EventsFragment fragment = (EventsFragment) target;
                EventModel event = (EventModel) payload;

                Toast.makeText(fragment.getContext(), StringIds.please_wait, Toast.LENGTH_SHORT).show();

                Context ctx = fragment.getContext();
                long eventId = event.id;
                CallbackDispatcher deleteCallback = new CallbackDispatcher(4, fragment);

                JSONObject body = EventApi.newRequestBody(ctx);
                // If the put fails, the request is still sent without event_id.
                try {
                    body.put("event_id", eventId);
                } catch (JSONException ignored) {
                }

                EventApi.post(ctx, null, "v1/events/delete", body, new EventResponseParser(8), deleteCallback);

                return;
            }
            // Deletes a guest. It mirrors case 4, with guest_id, the guests endpoint and a
            // dispatcher built with code 5.
            case 5: {
                InviteGuestsActivity activity = (InviteGuestsActivity) target;
                GuestModel guest = (GuestModel) payload;


                Context ctx = activity;
                long guestId = guest.id;
                CallbackDispatcher deleteCallback = new CallbackDispatcher(5, activity);

                JSONObject body = EventApi.newRequestBody(ctx);
                try {
                    body.put("guest_id", guestId);
                } catch (JSONException ignored) {
                }

                EventApi.post(ctx, null, "v1/guests/delete", body, new EventResponseParser(8), deleteCallback);

                return;
            }
            case 6: {
                SveValueControls self = (SveValueControls) target;
                EditText inputView = (EditText) payload;


                // The text is trimmed before parsing, so " 12.5 " sets 12.5. Text that is not a
                // number is ignored, and the current value stays as it was.
                try {
                    self.setValueAndNotify(Float.parseFloat(inputView.getText().toString().trim()), true);
                } catch (NumberFormatException ignored) {
                }

                return;
            }
            // Opens the project in the editor. Both flags are passed as true here.
            case 7: {
                ProjectsFragment fragment = (ProjectsFragment) target;
                ProjectEntity project = (ProjectEntity) payload;

                fragment.launchEditor(project, true, true);

                return;
            }
            // Same as case 7, with the fragment reached through the AnimationOwner.
            case 8: {

                AnimationOwner owner = (AnimationOwner) target;
                ProjectEntity project = (ProjectEntity) payload;

                ProjectsFragment fragment = (ProjectsFragment) owner.fragment;
                fragment.launchEditor(project, true, true);

                return;
            }
            // Deletes one layer by id. When a panel listener exists, the delete is wrapped in a
            // transaction titled with the layer-delete string, so it counts as one named step.
            default: {
                LayerMerger merger = (LayerMerger) target;
                LayerRef layer = (LayerRef) payload;

                LayerPanelListener layerListener = merger.panelListener;
                if (layerListener != null) {

                    String txtDelete = merger.activity.getString(StringIds.layer_delete_title);

                    layerListener.beginTransaction(txtDelete);
                }

                // The deletion runs even without a listener; only the transaction and the panel
                // refresh are skipped.
                merger.editorView.deleteElementById(layer.id);

                // The listener is read again after the deletion rather than reusing the earlier
                // value.
                layerListener = merger.panelListener;
                if (layerListener != null) {
                    // The panel is refreshed before the commit, so the committed step includes the
                    // updated layer list.
                    layerListener.refreshLayerPanel();
                    merger.panelListener.commitTransaction();
                }

                return;
            }
        }
    }
}
