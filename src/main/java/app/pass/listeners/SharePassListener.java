/*
 * Click handler for a guest pass sheet: action 0 dismisses it, and any other action shares the
 * pass link as plain text through the system chooser.
 */
package app.pass.listeners;

import android.view.View;

public final class SharePassListener implements android.view.View.OnClickListener {

    public final com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet sheet;
    public final int action;

    public SharePassListener(com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet sheet, int action) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
            {
                this.sheet.dismiss();
                break;
            }
            default:
            {
                com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet sheet = this.sheet;
                // The pass is read from the sheet at click time, so whichever pass the sheet holds
                // then is the one shared.
                com.talnedor.birthdayinvitation.data.model.event.GuestPassModel current = sheet.passModel;
                // No share happens without a pass or when its URL is null or empty.
                if (current != null && !android.text.TextUtils.isEmpty(current.passUrl)) {
                    android.content.Intent shareIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "VIP Guest Pass - " + sheet.passModel.eventName);
                    // The text puts the event name and URL on separate lines, e.g. an event named
                    // Party gives a line ending in Party: followed by the URL on the next line.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Here is my VIP Guest Pass for " +
                            sheet.passModel.eventName + ":\n" + sheet.passModel.passUrl);
                    sheet.startActivity(android.content.Intent.createChooser(shareIntent, "Share Pass"));
                }
                break;
            }
        }
    }
}
