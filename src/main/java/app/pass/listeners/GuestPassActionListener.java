/*
 * One click handler whose action number picks what a guest pass sheet does: 0 opens a map search,
 * 2 opens a calendar insert form, 1, 4 and any other value open the share link, and 3, 5 and 6
 * email the host. The map and calendar cases build their intents here and show a short toast when
 * starting them throws; the other cases defer to the sheet.
 */
package app.pass.listeners;

import android.view.View;

public final class GuestPassActionListener implements android.view.View.OnClickListener {

    public final com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet sheet;
    public final com.talnedor.birthdayinvitation.data.model.event.GuestPassModel pass;
    public final int action;

    public GuestPassActionListener(com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet sheet, com.talnedor.birthdayinvitation.data.model.event.GuestPassModel pass, int action) {
        this.action = action;
        this.sheet = sheet;
        this.pass = pass;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
            {
                com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet sheet = this.sheet;
                com.talnedor.birthdayinvitation.data.model.event.GuestPassModel pass = this.pass;
                // TextUtils.isEmpty treats null and an empty string alike, so an empty address
                // falls back to the location name, and the click does nothing when both are empty.
                String address = !android.text.TextUtils.isEmpty(pass.locationAddress) ?
                        pass.locationAddress : pass.locationName;
                if (!android.text.TextUtils.isEmpty(address)) {
                    try {
                        // The geo URI with a 0,0 center carries the place as an encoded query, so
                        // 12 Main St becomes q=12%20Main%20St.
                        android.net.Uri uri = android.net.Uri.parse("geo:0,0?q=" + android.net.Uri.encode(address));
                        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                        sheet.startActivity(intent);
                    } catch (Exception e) {
                        android.widget.Toast.makeText(sheet.getContext(), "Map application not found", android.widget.Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 1:
            {
                this.sheet.openShareLink(pass);
                break;
            }
            case 2:
            {
                com.talnedor.birthdayinvitation.data.model.event.GuestPassModel pass = this.pass;
                com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet sheet = this.sheet;
                try {
                    // Here only a null address falls back to the location name; an empty address
                    // is passed as it is.
                    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_INSERT)
                            .setData(android.provider.CalendarContract.Events.CONTENT_URI)
                            .putExtra(android.provider.CalendarContract.Events.TITLE, pass.eventName)
                            .putExtra(android.provider.CalendarContract.Events.EVENT_LOCATION,
                                    pass.locationAddress != null ? pass.locationAddress : pass.locationName)
                            .putExtra(android.provider.CalendarContract.Events.DESCRIPTION,
                                    "Invitation from " + pass.hostName);
                    sheet.startActivity(intent);
                } catch (Exception e) {
                    android.widget.Toast.makeText(sheet.getContext(), "Calendar application not found", android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3:
            {
                this.sheet.emailHost(pass);
                break;
            }
            case 4:
            {
                this.sheet.openShareLink(pass);
                break;
            }
            case 5:
            {
                this.sheet.emailHost(pass);
                break;
            }
            case 6:
            {
                this.sheet.emailHost(pass);
                break;
            }
            default:
            {
                this.sheet.openShareLink(pass);
                break;
            }
        }
    }
}
