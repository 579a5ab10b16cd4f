/*
 * Reads and writes rows of tbl_projects through a SQLite helper, turning cursor rows into
 * ProjectEntity objects and stamping created and updated times from TimestampUtil. The database
 * methods catch Exception and log it to Analytics under a per-operation tag instead of throwing,
 * so callers see failure only as a null return or an unchanged row. A project is inserted with
 * status 0 and moved to status 1 by saveProject or updateStatus, while updateData changes the data
 * without touching status. The static single-thread executor and main-thread Handler let
 * background tasks such as ProjectRunnable query off the UI thread and post results back.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import analytics.Analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** SQLite-backed storage for editor projects in the {@code tbl_projects} table. */
public final class ProjectRepository {

    /**
     * One thread shared by every repository instance, so tasks submitted here run one at a time in
     * submission order; kind 0 names it project-dao-shared at priority 4.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));

    /**
     * Leaves out json_data, so a cursor queried with these columns gives a ProjectEntity whose
     * jsonData is null after cursorToProject.
     */
    public static final String[] ALL_COLUMNS = {
            "id",
            "project_name",
            "thumbnail_path",
            "canvas_width",
            "canvas_height",
            "status",
            "created_time",
            "updated_time"
    };

    /**
     * Background tasks post their results to the main thread through this handler.
     */
    public final Handler mainHandler;
    public final Context appContext;
    public final DatabaseHelper dbHelper;

    public ProjectRepository(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The application context is kept rather than the passed one, so a repository does not
        // keep an Activity alive.
        this.appContext = context.getApplicationContext();
        this.dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    public static ProjectEntity cursorToProject(Cursor cursor) {
        ProjectEntity project = new ProjectEntity();
        // Each column is looked up by name and a missing one falls back to 0 or null instead of
        // throwing, so partial projections still map.
        int idIndex = cursor.getColumnIndex("id");
        project.id = idIndex >= 0 ? cursor.getInt(idIndex) : 0;
        project.projectName = getStringOrNull(cursor, "project_name");
        project.jsonData = getStringOrNull(cursor, "json_data");
        project.thumbnailPath = getStringOrNull(cursor, "thumbnail_path");
        int widthIndex = cursor.getColumnIndex("canvas_width");
        project.canvasWidth = widthIndex >= 0 ? cursor.getInt(widthIndex) : 0;
        int heightIndex = cursor.getColumnIndex("canvas_height");
        project.canvasHeight = heightIndex >= 0 ? cursor.getInt(heightIndex) : 0;
        int statusIndex = cursor.getColumnIndex("status");
        project.status = statusIndex >= 0 ? cursor.getInt(statusIndex) : 0;
        project.createdTime = getStringOrNull(cursor, "created_time");
        project.updatedTime = getStringOrNull(cursor, "updated_time");
        try {
            // Stored as TimestampUtil writes it, in the default time zone.
            project.updatedAt = project.updatedTime == null ? 0L : TimestampUtil.timestampFormat.parse(project.updatedTime).getTime();
        } catch (java.text.ParseException e) {
            // A malformed timestamp gives updatedAt 0, the same as a missing one, instead of
            // failing the whole row.
            project.updatedAt = 0L;
        }
        return project;
    }

    public static String getStringOrNull(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex >= 0) {
            // A SQL NULL in the cell yields null, just as a missing column does.
            return cursor.getString(columnIndex);
        }
        return null;
    }

    public final ProjectEntity findById(String id) {
        // A null id returns null without running a query.
        if (id != null) {
            // A null column list selects every column, json_data included; try-with-resources
            // closes the cursor on every path.
            try (Cursor cursor = dbHelper.getReadableDatabase()
                    .query("tbl_projects", null, "id=?", new String[]{id}, null, null, null)) {
                // Only the first match is read, and no match yields null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursorToProject(cursor);
                }
            } catch (Exception e) {
                // Errors are logged and then reported as null, which looks the same as a missing
                // row.
                Analytics.logException(e, "project_find_by_id");
            }
        }
        return null;
    }

    /** Inserts a new project and returns its row id, or null on failure. */
    public final String insertProject(int canvasWidth, int canvasHeight, String projectName, String jsonData, String thumbnailPath) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String now = TimestampUtil.getCurrentTimestamp();
            ContentValues values = new ContentValues();
            // A null name or null data gets a default, while the thumbnail path may stay null.
            values.put("project_name", projectName == null ? "My Design" : projectName);
            values.put("json_data", jsonData == null ? "" : jsonData);
            values.put("thumbnail_path", thumbnailPath);
            values.put("canvas_width", canvasWidth);
            values.put("canvas_height", canvasHeight);
            // New projects start at status 0; saveProject and updateStatus later set it to 1.
            values.put("status", 0);
            // Both times come from one timestamp, so a fresh row has created_time equal to
            // updated_time.
            values.put("created_time", now);
            values.put("updated_time", now);
            long rowId = db.insert("tbl_projects", null, values);
            // insert returns -1 on failure; otherwise, for example row 42, the caller gets the
            // string "42" to use as the project id.
            if (rowId == -1L) {
                return null;
            }
            return String.valueOf(rowId);
        } catch (Exception e) {
            Analytics.logException(e, "project_insert");
            return null;
        }
    }

    /** Saves the project data, marks it as saved and optionally replaces the thumbnail. */
    public final void saveProject(int id, String jsonData, String thumbnailPath) {
        String idArg = String.valueOf(id);
        if (idArg == null) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("json_data", jsonData);
            values.put("status", 1);
            values.put("updated_time", TimestampUtil.getCurrentTimestamp());
            // A null thumbnailPath keeps the stored thumbnail instead of clearing it.
            if (thumbnailPath != null) {
                values.put("thumbnail_path", thumbnailPath);
            }
            // The count of updated rows is ignored, so an unknown id changes nothing and gives no
            // signal.
            db.update("tbl_projects", values, "id=?", new String[]{idArg});
        } catch (Exception e) {
            Analytics.logException(e, "project_save");
        }
    }

    public final void updateData(int id, String jsonData) {
        String idArg = String.valueOf(id);
        if (idArg == null) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Unlike saveProject this leaves status as it is, so an unsaved project stays at 0.
            values.put("json_data", jsonData);
            values.put("updated_time", TimestampUtil.getCurrentTimestamp());
            db.update("tbl_projects", values, "id=?", new String[]{idArg});
        } catch (Exception e) {
            Analytics.logException(e, "project_update_data");
        }
    }

    public final void updateStatus(int id) {
        String idArg = String.valueOf(id);
        if (idArg == null) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Marks the row saved and refreshes updated_time without touching json_data or the
            // thumbnail.
            values.put("status", 1);
            values.put("updated_time", TimestampUtil.getCurrentTimestamp());
            db.update("tbl_projects", values, "id=?", new String[]{idArg});
        } catch (Exception e) {
            Analytics.logException(e, "project_update_status");
        }
    }
}
