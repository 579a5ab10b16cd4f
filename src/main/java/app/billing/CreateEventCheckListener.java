/*
 * Shows or hides parts of the event form as its switches change. Each listener is built with the
 * activity and an action number. Every checked change either sets the visibility of one view found
 * by ID or passes a section, its tab, its switch and the new state to the activity's
 * toggleSection. Checked gives VISIBLE and unchecked gives GONE, so a hidden view takes no space
 * in the layout.
 */
package app.billing;

import android.view.View;
import android.widget.CompoundButton;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

import app.res.ViewIds;

public final class CreateEventCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Chooses the branch in onCheckedChanged. Values 0 to 4 act on single views and 5 to 7 on
     * named sections; any other value, including negatives, falls to the registry section.
     */
    public final int action;
    public final CreateEventActivity activity;

    public CreateEventCheckListener(CreateEventActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The same listener class serves every switch, so a switch only affects the right view if
        // it was built with the matching action number.
        switch (this.action) {
            case 0:
                 this.activity.findViewById(ViewIds.cv_max_plus_ones).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                 break;
            case 1:
                 this.activity.findViewById(ViewIds.cv_deadline).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                 break;
            case 2:
                 this.activity.findViewById(ViewIds.cv_guest_details).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                 break;
            case 3:
               this.activity.findViewById(ViewIds.cv_phone).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                 break;
           case 4:
                 this.activity.findViewById(ViewIds.cv_reminder_days).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                 break;
            case 5:
                // The switch itself is passed along with its section and tab, so toggleSection
                // gets everything tied to the co-host area in one call.
                activity.toggleSection(activity.cohostSection, activity.cohostTab, activity.addCohostSwitch, isChecked);
                break;
            case 6:
                activity.toggleSection(activity.locationSection,  activity.locationTab, activity.addLocationSwitch, isChecked);
                break;
           case 7:
                activity.toggleSection(activity.askGuestsSection,  activity.askGuestsTab, activity.askQuestionSwitch, isChecked);
                break;
            default:
                activity.toggleSection(activity.registrySection, activity.registryTab, activity.registrySwitch, isChecked);
                break;
        }
    }
}
