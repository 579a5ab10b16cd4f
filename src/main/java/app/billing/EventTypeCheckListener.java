/*
 * Turns the checked button of the location-type radio group into a type string for the
 * create-event activity: the rb_virtual button gives virtual, and any other id, including -1 when
 * the check is cleared, gives in_person.
 */
package app.billing;

import android.widget.RadioGroup;

import app.res.ViewIds;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

public final class EventTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final CreateEventActivity activity;

    public EventTypeCheckListener(CreateEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        CreateEventActivity activity = this.activity;
        String nextType = checkedId == ViewIds.rb_virtual ? "virtual" : "in_person";
        activity.setLocationType(nextType);
    }
}
