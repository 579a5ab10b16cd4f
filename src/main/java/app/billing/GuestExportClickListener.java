/*
 * The two constructors take the same arguments in a different order: (activity, uri, mimeType)
 * gives mode 0, which opens the file in a viewer, and (activity, mimeType, uri) gives mode 1,
 * which shares it. Both branches grant the receiving app read access to the uri.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.res.StringIds;

import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;

/**
 * Click handlers for an exported guest list: open the written file in a
 * viewer (mode 0) or share it through the system chooser (mode 1).
 */
public final class GuestExportClickListener implements View.OnClickListener {

    /**
     * Set only by which constructor was called, so swapping the uri and mimeType arguments
     * switches between viewing and sharing.
     */
    public final int mode;
    public final EventDetailActivity activity;
    public final Uri uri;
    public final String mimeType;

    public GuestExportClickListener(EventDetailActivity activity, Uri uri, String mimeType) {
        mode = 0;

        this.activity = activity;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        Uri uri = this.uri;
        String mimeType = this.mimeType;
        Context ctx = this.activity;
        switch (mode) {
            case 0:
                // open the written file in an external viewer
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(uri, mimeType);
                // Without this grant, another app could not read a content uri owned by this app.
                view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // If no installed app handles the type, startActivity throws; the failure
                    // shows a toast instead of crashing.
                    ctx.startActivity(view);
                } catch (Exception e) {
                    Toast.makeText(ctx, StringIds.export_open_failed, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                // share it via the system chooser
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType(mimeType);
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ctx.startActivity(Intent.createChooser(send, ctx.getString(StringIds.export_guest_list)));
        }
    }

    /**
     * mimeType before uri selects mode 1, sharing.
     */
    public GuestExportClickListener(EventDetailActivity activity, String mimeType, Uri uri) {
        mode = 1;

        this.activity = activity;
        this.mimeType = mimeType;
        this.uri = uri;
    }
}
