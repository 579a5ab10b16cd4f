/*
 * Serves the event detail screen both as its swipe-to-refresh listener, which reloads guests, and
 * as an activity-result callback whose action decides how the result is read. Action 1 takes a
 * picked contact. When activity.isLoading is set, the contact is sent straight to
 * EventApi.addGuests; otherwise its values are copied into the activity's form fields. isLoading
 * is then cleared. Any other action reads a picked CSV file into JSON guest objects and submits
 * them all in one addGuests call, reporting unreadable or empty files by toast.
 */
package app.billing;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResultCallback;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.google.android.gms.internal.measurement.m4_2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

// Refresh listener and activity-result callback of the event detail screen.
public final class GuestImportHandler implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback {

    // Dispatches onActivityResult: 1 = picked contact (ActivityResult), otherwise a picked CSV file (Uri).
    public final int action;
    public final EventDetailActivity activity;

    public GuestImportHandler(EventDetailActivity eventDetailActivity, int action) {
        this.action = action;
        this.activity = eventDetailActivity;
    }

    @Override
    public void onRefresh() {
        activity.loadGuests();
    }

    @Override
    public void onActivityResult(Object o) {                // ActivityResult | Uri, per action.
        switch (action) {
            case 1: {
                ActivityResult result = (ActivityResult) o;
                // -1 is Activity.RESULT_OK. A cancelled or failed pick skips straight to clearing
                // isLoading.
                if (result.getResultCode() == -1) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        // isLoading selects between adding the guest directly and filling the
                        // form. Every exit from this branch clears it: the query failure clears it
                        // itself, and all other paths clear it at the end.
                        if (activity.isLoading) {
                            // Add the picked contact straight to the guest list.
                            Uri uri = intent.getData();
                            if (uri != null) {
                                String str = null;
                                String str2 = null;
                                try {
                                    // Queries every column of the picked URI; only the first row
                                    // is used.
                                    Cursor query = activity.getContentResolver().query(uri, null, null, null, null);
                                    if (query != null) {
                                        try {
                                            if (query.moveToFirst()) {
                                                // getColumnIndex returns -1 for a missing column, so
                                                // an absent display_name or data1 column leaves that
                                                // value null instead of failing.
                                                int columnIndex = query.getColumnIndex("display_name");
                                                int columnIndex2 = query.getColumnIndex("data1");
                                                String string = columnIndex >= 0 ? query.getString(columnIndex) : null;
                                                String string2 = columnIndex2 >= 0 ? query.getString(columnIndex2) : null;
                                                str2 = string2;
                                                str = string;
                                            } else {
                                                str = null;
                                            }
                                        } catch (Throwable th) {
                                            try {
                                                query.close();
                                            } catch (Throwable th2) {
                                                th.addSuppressed(th2);
                                            }
                                            throw th;
                                        }
                                    }
                                    if (query != null) {
                                        query.close();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(activity, StringIds.generic_error, Toast.LENGTH_SHORT).show();
                                    activity.isLoading = false;
                                    return;
                                }
                                // At least one of the two values must be non-empty. When the name
                                // is empty, the data1 value is also used as the name: a name of ""
                                // with data1 "12345" sends guest_name "12345" and
                                // guest_phone_number "12345".
                                if (!TextUtils.isEmpty(str) || !TextUtils.isEmpty(str2)) {
                                    if (TextUtils.isEmpty(str)) {
                                        str = str2;
                                    }
                                    JSONArray jSONArray = new JSONArray();
                                    try {
                                        JSONObject jSONObject = new JSONObject();
                                        jSONObject.put("guest_name", str);
                                        if (!TextUtils.isEmpty(str2)) {
                                            jSONObject.put("guest_phone_number", str2);
                                        }
                                        jSONArray.put(jSONObject);
                                    } catch (Exception unused) {
                                    }
                                    String string3 = activity.getString(StringIds.guest_added);
                                    // The request carries a one-guest array. Its callback m4_2
                                    // receives the activity, code 16 and the guest_added text.
                                    EventApi.addGuests(activity, activity.eventId, jSONArray, new m4_2(activity, 16, string3));
                                }
                            }
                        } else {
                            // Fill the form fields from the picked contact.
                            Uri uri2 = intent.getData();
                            // Nothing is filled when the contact URI or messageSearchField is
                            // null.
                            if (uri2 != null && activity.messageSearchField != null) {
                                try {
                                    Cursor query2 = activity.getContentResolver().query(uri2, null, null, null, null);
                                    if (query2 != null) {
                                        try {
                                            if (query2.moveToFirst()) {
                                                int columnIndex3 = query2.getColumnIndex("display_name");
                                                int columnIndex4 = query2.getColumnIndex("data1");
                                                // Each field is set only when its column exists in
                                                // the cursor.
                                                if (columnIndex3 >= 0) {
                                                    activity.messageSearchField.setText(query2.getString(columnIndex3));
                                                }
                                                if (columnIndex4 >= 0) {
                                                    activity.emailField.setText(query2.getString(columnIndex4));
                                                }
                                            }
                                        } catch (Throwable th3) {
                                            try {
                                                query2.close();
                                            } catch (Throwable th4) {
                                                th3.addSuppressed(th4);
                                            }
                                            throw th3;
                                        }
                                    }
                                    if (query2 != null) {
                                        query2.close();
                                    }
                                } catch (Exception e2) {
                                    Toast.makeText(activity, StringIds.generic_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                activity.isLoading = false;
                return;
            }
            default: {
                // A null Uri means no file was picked, so nothing happens.
                Uri uri3 = (Uri) o;
                if (uri3 != null) {
                    JSONArray jSONArray2 = new JSONArray();
                    try {
                        // Failure to open the stream lands in the outer catch and shows the
                        // generic error. The reader decodes using the platform default charset.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(uri3)));
                        String str3 = null;
                        // The first non-blank line may be a "name" header row.
                        boolean firstLine = true;
                        while (true) {
                            try {
                                str3 = bufferedReader.readLine();
                                String str4 = str3;
                                if (str3 == null) {
                                    break;
                                } else if (!str4.trim().isEmpty()) {
                                    // Limit -1 keeps trailing empty fields. Fields are split on
                                    // every comma.
                                    String[] split = str4.split(",", -1);
                                    // The first column is trimmed, and one leading and one
                                    // trailing double quote are removed, so "\"Ann\"" becomes Ann.
                                    String str5 = split.length > 0 ? split[0].trim().replaceAll("^\"|\"$", "") : "";
                                    // A first column of "name" is skipped only on the first
                                    // non-blank line. A later "name,x" row becomes a guest named
                                    // name. Rows whose first column is empty are skipped and also
                                    // end the header check.
                                    if ((firstLine && str5.equalsIgnoreCase("name")) || str5.isEmpty()) {
                                        firstLine = false;
                                    } else {
                                        JSONObject jSONObject2 = new JSONObject();
                                        jSONObject2.put("guest_name", str5);
                                        // The second and third columns are optional. They are
                                        // added as email and phone only when non-blank, with the
                                        // same quote stripping.
                                        if (split.length > 1 && !split[1].trim().isEmpty()) {
                                            jSONObject2.put("guest_email", split[1].trim().replaceAll("^\"|\"$", ""));
                                        }
                                        if (split.length > 2 && !split[2].trim().isEmpty()) {
                                            jSONObject2.put("guest_phone_number", split[2].trim().replaceAll("^\"|\"$", ""));
                                        }
                                        jSONArray2.put(jSONObject2);
                                        firstLine = false;
                                    }
                                }
                            } catch (Throwable th5) {
                                try {
                                    bufferedReader.close();
                                } catch (Throwable th6) {
                                    th5.addSuppressed(th6);
                                }
                                throw th5;
                            }
                        }
                        bufferedReader.close();
                    } catch (Exception e3) {
                        Toast.makeText(activity, StringIds.generic_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A file with no usable rows shows csv_none and sends no request.
                    if (jSONArray2.length() == 0) {
                        Toast.makeText(activity, StringIds.csv_none, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All parsed rows go in a single request, whose result is handled by
                    // EventDetailLoadCallback with code 3.
                    EventApi.addGuests(activity, activity.eventId, jSONArray2, new EventDetailLoadCallback(activity, 3));
                    return;
                } else {
                    return;
                }
            }
        }
    }

}
