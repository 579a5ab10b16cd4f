/*
 * Hides one of CreateEventActivity's validation error views when run. The index given at
 * construction picks which one: 0 to 4 hide the name, host, co-host name, co-host email and
 * question errors.
 */
package app.billing;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

public final class HideViewRunnable
    implements Runnable
{

    public final int index;
    public final CreateEventActivity activity;
    public HideViewRunnable(CreateEventActivity activity, int i)
    {
        index = i;
        this.activity = activity;

    }

    @Override
    public final void run()
    {
        switch (index)
        {
		case 0:
			activity.nameErrorView.setVisibility(View.GONE);
			return;
		case 1:
			activity.hostErrorView.setVisibility(View.GONE);
			return;
		case 2:
			activity.cohostNameErrorView.setVisibility(View.GONE);
			return;
		case 3:
			activity.cohostEmailErrorView.setVisibility(View.GONE);	
			return;
		case 4:
			activity.questionErrorView.setVisibility(View.GONE);
			return;
		// Any index outside 0 to 4 hides the option error view.
		default:
			activity.optionErrorView.setVisibility(View.GONE);
			return;
		
		}
    }

}
