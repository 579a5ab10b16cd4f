/*
 * Converts JSON "data" elements and resolves storage directories, and the int type selects
 * behaviour in both methods. In parse, type 0 reads a payload holding a token and account: it
 * stores token, email and name as encrypted entries in the "invite_events" preferences, then
 * parses the nested "capability". Every other type hands the whole element to
 * EventApi.parseCapability. In resolveDir, types 4 and 5 build a subfolder under the directory
 * DirectoryCache resolves with a type 6 instance, whose own resolveDir takes the default branch.
 * That branch returns external app storage, or internal storage when external storage is
 * unavailable.
 */
package com.talnedor.birthdayinvitation.data.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.svg.DirectoryCache;

import java.io.File;

public final class DataConverter implements JsonConverter {

    public final int type;

    public final Context context;

    public DataConverter(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public Object parse(JsonElement jsonElement) {
        switch (this.type) {
            case 0: {
                // Stays null when the element is not a JSON object or has no "capability" key.
                CapabilityInfo capability = null;
                if (jsonElement != null && jsonElement.isJsonObject()) {
                    JsonObject json = jsonElement.getAsJsonObject();
                    String token;
                    // A JSON null token is handled the same as a missing one.
                    if (json.has("token") && !json.get("token").isJsonNull()) {
                        token = json.get("token").getAsString();
                    } else {
                        token = null;
                    }
                    String email;
                    String name;
                    if (json.has("account") && json.get("account").isJsonObject()) {
                        JsonObject account = json.getAsJsonObject("account");
                        email = account.has("email") && !account.get("email").isJsonNull()
                                ? account.get("email").getAsString() : null;
                        name = account.has("name") && !account.get("name").isJsonNull()
                                ? account.get("name").getAsString() : null;
                    } else {
                        name = null;
                        email = null;
                    }
                    Context context = this.context;
                    // Preferences are written only when a token is present; email and name are
                    // written alongside it and are passed even when null.
                    if (token != null) {
                        SharedPreferences sharedPreferences = context.getApplicationContext()
                                .getSharedPreferences("invite_events", 0);
                        DocumentImporter.putEncryptedPref(sharedPreferences, "auth_token", token);
                        DocumentImporter.putEncryptedPref(sharedPreferences, "acct_email", email);
                        DocumentImporter.putEncryptedPref(sharedPreferences, "acct_name", name);
                    }
                    if (json.has("capability")) {
                        // The capability is parsed only after the credentials have been saved.
                        capability = EventApi.parseCapability(context, json.get("capability"));
                    }
                }
                return capability;
            }
            case 1:
                return EventApi.parseCapability(this.context, jsonElement);
            case 2:
                return EventApi.parseCapability(this.context, jsonElement);
            default:
                return EventApi.parseCapability(this.context, jsonElement);
        }
    }

    /**
     * Returns the storage directory for this instance's type. Types 4 and 5 fall back to
     * getFilesDir when the base directory is null or resolution throws.
     */
    public File resolveDir() {
        File file;
        int type = this.type;
        Context context = this.context;
        switch (type) {
            case 4:
                try {
                    // A type 6 converter is passed to DirectoryCache under the key "file_dir"; a
                    // null context skips the lookup.
                    File baseDir = context == null ? null : DirectoryCache.resolveDirectory(context, "file_dir", new DataConverter(context, 6));
                    if (baseDir != null) {
                        // For example, a base of /data/x/files yields /data/x/files/font. The
                        // mkdirs result is ignored, so a folder that already exists is fine.
                        file = new File(baseDir.getPath() + File.separator + "font");
                        file.mkdirs();
                    } else {
                        file = context.getFilesDir();
                    }
                    return file;
                } catch (Exception e) {
                    return context.getFilesDir();
                }
            case 5:
                try {
                    File baseDir2 = context == null ? null : DirectoryCache.resolveDirectory(context, "file_dir", new DataConverter(context, 6));
                    if (baseDir2 != null) {
                        // The folder name is used verbatim, so changing it would leave files
                        // stored under the old name unreachable.
                        file = new File(baseDir2.getPath() + File.separator + "PosterResorces");
                        file.mkdirs();
                    } else {
                        file = context.getFilesDir();
                    }
                    return file;
                } catch (Exception e) {
                    return context.getFilesDir();
                }
            default:
                File externalFilesDir;
                try {
                    // "mounted" is the value of Environment.MEDIA_MOUNTED.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        externalFilesDir = context.getExternalFilesDir(null);
                        // getExternalFilesDir can return null when shared storage is not
                        // available, so internal storage is used instead.
                        if (externalFilesDir == null) {
                            externalFilesDir = context.getFilesDir();
                        }
                    } else {
                        externalFilesDir = context.getFilesDir();
                    }
                } catch (Exception e) {
                    externalFilesDir = context.getFilesDir();
                }
                return externalFilesDir;
        }
    }
}
