/*
 * Imports designs from an older poster database into the current project table and repairs earlier
 * imports, starting from runMigration. A progress number in shared preferences gates the steps:
 * migrateTextAlpha rescales text alpha, migrateLegacyTemplates rebuilds rows already in
 * tbl_projects, and a last pass adds projects from the legacy templates. Both rebuild paths turn
 * legacy pixel boxes into percent boxes through resolveCanvasSize, resolveBackgroundSize,
 * loadTexts and loadStickers, tidy them with normalizeLayout and applyTextWrapping, and serialize
 * the result with Gson. Images, stickers and fonts are copied into app storage or matched to
 * bundled assets, and most failures are swallowed so one bad row or file does not stop the run.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.colorpicker.GradientSpec;
import guide.AnchorPoints;

public abstract class LegacyMigrator {
    /**
     * Stored progress: 0 means nothing ran, 1 comes after the alpha pass, 2 after rebuilding
     * earlier imports, and 3 after the full import or when no legacy database file exists.
     */
    private static final String KEY_LEGACY_MIGRATION_STATE = "legacy_migration_state_v3";
    private static final String PREFS_NAME = "legacy_migration_prefs";
    /**
     * Name of the older database file, looked up with getDatabasePath; both readers open it
     * read-only.
     */
    private static final String LEGACY_DB_NAME = "POSTERMAKER_DB";
    /**
     * Longer side, in pixels, that defaultCanvasSize scales a width and height to.
     */
    private static final int LEGACY_DEFAULT_CANVAS_MAX = 1080;
    /**
     * Total padding of a legacy sticker box, 5 px per side, that loadStickers strips before
     * fitting the image inside.
     */
    private static final float BOX_PREVIEW_SYNC_PROBE_PX = 10.0F;
    /**
     * Smallest padded sticker side, in pixels, that still gets the padding removed; loadStickers
     * also uses it as the tolerance in degrees for the horizontal flip test.
     */
    private static final float BOX_PREVIEW_SYNC_MIN_COORD_PX = 1.0F;
    /**
     * Thresholds for normalizeLayout: scale limits and percent tolerances that decide whether
     * content is stretched toward the right and bottom edges; their use is traced in that method.
     */
    private static final float LAYOUT_NORMALIZE_MIN_SCALE = 1.12F;
    private static final float LAYOUT_NORMALIZE_MID_SCALE = 1.003F;
    private static final float LAYOUT_NORMALIZE_MAX_SCALE = 4.0F;
    private static final float LAYOUT_NORMALIZE_AXIS_MAX_SCALE = 1.3F;
    private static final float LAYOUT_NORMALIZE_MEDIUM_SCALE = 1.25F;
    private static final float LAYOUT_NORMALIZE_OFFSET_TOLERANCE_PERCENT = 5.0F;
    private static final float LAYOUT_NORMALIZE_AXIS_OFFSET_TOLERANCE_PERCENT = 15.0F;
    private static final float LAYOUT_NORMALIZE_AREA_TOLERANCE = 80.0F;
    private static final float LAYOUT_NORMALIZE_AXIS_AREA_TOLERANCE = 75.0F;
    /**
     * Maps lowercase font file names and their fontKey forms to asset paths under fonts; filled by
     * indexFontAssets and read by resolveFontPath.
     */
    public static final HashMap<String, String> fontAssetIndex = new HashMap<String, String>();
    /**
     * Set to true before the asset scan starts, inside a lock on the class, so the scan runs at
     * most once per process even if it fails.
     */
    public static volatile boolean fontIndexScanned;
    /**
     * Ratio text such as "16:9" mapped to a preset canvas width and height; filled in the static
     * block.
     */
    public static final HashMap<String, int[]> ratioPresets = new HashMap<String, int[]>();
    /**
     * Captures the digits after a final '#' at the end of a name, as in "Migrated Party #12"
     * giving 12.
     */
    public static final Pattern migratedIdPattern = Pattern.compile(".*#(\\d+)$");

    /**
     * Runs in a fixed order. The font copy happens on every call and the project renaming on
     * every call once the state is 2 or more, then come the state-gated steps. A null context
     * does nothing.
     */
    public static void runMigration(Context context) {
        if (context == null) return;

        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // A missing key reads as 0, so a fresh install runs every gated step below.
        int state = sharedPreferences.getInt(KEY_LEGACY_MIGRATION_STATE, 0);
        try {
            // The folder returned by this call receives the font files; a null result skips the
            // copy.
            File fontDir = com.bumptech.glide.d_2.a(appContext);

            if (fontDir != null) {
                if (!fontDir.exists()) {
                    fontDir.mkdirs();
                }

                // Fonts are gathered from a font folder under the app's external DCIM files
                // directory and from one under internal files, in that order.
                File[] srcs = {new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DCIM), "font"), new File(appContext.getFilesDir(), "font")};

                for (File folder : srcs) {
                    if (folder != null && folder.exists() && folder.isDirectory()) {
                        File[] fileList = folder.listFiles();
                        if (fileList != null) {
                            for (File srcFile : fileList) {
                                if (srcFile.isFile() && srcFile.length() > 0) {
                                    File dstFile = new File(fontDir, srcFile.getName());
                                    // Copies only when the target is missing or empty, so an
                                    // existing font is never overwritten; if both folders hold the
                                    // same name, the first folder's copy is kept.
                                    if (!dstFile.exists() || dstFile.length() <= 0) {
                                        copyFile(srcFile, dstFile);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }

        // Errors from the font copy above are swallowed, so the renaming and the gated steps still
        // run.
        SQLiteDatabase projectsDb = null;
        if (state >= 2) try {
            // Runs on every call once earlier imports are rebuilt (state 2 or more). Renamed rows
            // drop out next time because their names no longer start with "Migrated ".
            projectsDb = DatabaseHelper.getInstance(appContext).getWritableDatabase();
            // SQLite LIKE ignores ASCII case, so a name starting with lowercase "migrated " is
            // returned too, but migratedProjectName then only trims it.
            Cursor cursor = projectsDb.rawQuery("SELECT id, project_name FROM tbl_projects WHERE project_name LIKE 'Migrated %'", null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            int id = cursor.getInt(0);
                            String name = getStringAt(cursor, 1);
                            // Example: "Migrated Party #12" becomes "Party Design".
                            String newName = migratedProjectName(name);

                            // Writes only when a non-empty new name differs from the stored one,
                            // so unchanged rows are not updated.
                            if (!TextUtils.isEmpty(newName) && !newName.equals(name)) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("project_name", newName);

                                String whereClause = "id=?";
                                String[] whereArgs = {String.valueOf(id)};

                                projectsDb.update("tbl_projects", contentValues, whereClause, whereArgs);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception exception) {
        }

        // Each gated step stores its new state right after it returns, so a later crash resumes at
        // the next step; an exception escaping either step ends the call with the state at the
        // last finished step.
        try {
            if (state < 1) {
                migrateTextAlpha(appContext);
                sharedPreferences.edit().putInt(KEY_LEGACY_MIGRATION_STATE, 1).apply();
                state = 1;
            }

            if (state < 2) {
                // Rebuilds rows already present in tbl_projects; new projects from the legacy
                // database are only added by the pass further below.
                migrateLegacyTemplates(appContext);
                sharedPreferences.edit().putInt(KEY_LEGACY_MIGRATION_STATE, 2).apply();
                state = 2;
            }
        } catch (Exception exception) {
            return;
        }

        // Without a legacy file there is nothing to import, so the state is set to 3 and later
        // calls return here as well.
        File legacyDb = appContext.getDatabasePath(LEGACY_DB_NAME);
        if (legacyDb == null || !legacyDb.exists()) {
            if (state < 3) {
                sharedPreferences.edit().putInt(KEY_LEGACY_MIGRATION_STATE, 3).apply();
            }
            return;
        }
        // Once state 3 is reached, the import reruns only while tbl_projects is empty; a failed
        // count query also lets it rerun.
        if (state >= 3) {
            try {
                if (DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(appContext).getReadableDatabase(), "tbl_projects") > 0) {
                    return;
                }
            } catch (Exception exception) {
            }
        }

        if (!legacyDb.exists()) {
            sharedPreferences.edit().putInt(KEY_LEGACY_MIGRATION_STATE, 3).apply();
            return;
        }

        SQLiteDatabase oldDb = null;
        try {
            // Flag 1 is SQLiteDatabase.OPEN_READONLY, so the legacy file is only read.
            oldDb = SQLiteDatabase.openDatabase(legacyDb.getAbsolutePath(), null, 1);
            ProjectRepository projectRepository = new ProjectRepository(appContext);

            // Allows NaN and infinite float fields to be written instead of making toJson throw.
            Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
            Cursor cursor = oldDb.rawQuery("SELECT TEMPLATE_ID, THUMB_URI, FRAME_NAME, RATIO, SEEK_VALUE, TYPE, TEMP_PATH, TEMP_COLOR FROM TEMPLATES ORDER BY TEMPLATE_ID ASC", null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // Columns are read by position in the SELECT order; getStringAt turns
                            // SQL NULL into an empty string.
                            int templateId = cursor.getInt(0);

                            String thumbUri = getStringAt(cursor, 1);
                            String frameName = getStringAt(cursor, 2);
                            String ratio = getStringAt(cursor, 3);
                            String seekValue = getStringAt(cursor, 4);
                            String type = getStringAt(cursor, 5);
                            String tempPath = getStringAt(cursor, 6);
                            String tempColor = getStringAt(cursor, 7);

                            // The canvas comes from SEEK_VALUE, then RATIO, then the pixel size of
                            // the TEMP_PATH image; see resolveCanvasSize for the order and
                            // tolerances.
                            int[] canvasDimensions = resolveCanvasSize(seekValue, ratio, readImageDimensions(tempPath));

                            // The background size is the pixel space the legacy positions were
                            // stored in; its third entry is 1 when measured from an image and 0
                            // when taken from SEEK_VALUE or the canvas.
                            int[] backgroundDimensions = resolveBackgroundSize(appContext, seekValue, thumbUri, tempPath, canvasDimensions);

                            int canvasW = canvasDimensions[0];
                            int canvasH = canvasDimensions[1];

                            int bgWidth = backgroundDimensions[0];
                            int bgHeight = backgroundDimensions[1];

                            boolean bgHasSize = backgroundDimensions[2] != 0;

                            // categoryId 0, an empty font list and empty editor state are written
                            // for each imported design.
                            TemplateEditorHelper.TemplateProjectData templateProjectData = new TemplateEditorHelper.TemplateProjectData();
                            templateProjectData.canvasWidth = canvasW;
                            templateProjectData.canvasHeight = canvasH;
                            templateProjectData.ratio = normalizeRatio(ratio);
                            templateProjectData.categoryId = 0;
                            templateProjectData.fontFiles = new ArrayList<>();
                            templateProjectData.editorStateJson = "";

                            // An empty, "0" or "null" TEMP_PATH gives background type 1 with only
                            // a color; any other value gives type 4 with the image copied into app
                            // storage and the color kept as well.
                            if (TextUtils.isEmpty(tempPath) || "0".equals(tempPath) || "null".equalsIgnoreCase(tempPath)) {
                                templateProjectData.backgroundType = 1;
                                templateProjectData.backgroundImage = null;
                                templateProjectData.backgroundColorStr = normalizeColor(tempColor);
                            } else {
                                templateProjectData.backgroundType = 4;
                                templateProjectData.backgroundImage = materializeAssetPath(appContext, tempPath, "bg_" + templateId);
                                templateProjectData.backgroundColorStr = normalizeColor(tempColor);
                            }

                            // Converts legacy pixel effects to canvas pixels: a 1080 px canvas
                            // over a 540 px background gives 2.0, which doubles shadow blur and
                            // offsets; a zero width is treated as 1.
                            float textScale = canvasW / (float) Math.max(1, bgWidth);

                            templateProjectData.textInfoList = loadTexts(appContext, oldDb, templateId, bgWidth, bgHeight, textScale);

                            templateProjectData.stickerInfoList = loadStickers(appContext, oldDb, templateId, bgWidth, bgHeight);

                            // Layout tidying is skipped when the background size came from a
                            // measured image or when any element spans the whole legacy layout.
                            normalizeLayout(templateProjectData.textInfoList, templateProjectData.stickerInfoList, bgHasSize || hasFullCanvasText(oldDb, templateId, bgWidth, bgHeight));

                            // Wrapping runs after normalizeLayout so the wrap width matches the
                            // final text width.
                            applyTextWrapping(templateProjectData.textInfoList);

                            if (!TextUtils.isEmpty(thumbUri)) {
                                // The thumbnail is copied under a "thumb_" name before it is
                                // stored in the row and cached for the project.
                                thumbUri = materializeAssetPath(appContext, thumbUri, "thumb_" + templateId);
                            }

                            String json = gson.toJson(templateProjectData);

                            // Title order: FRAME_NAME, else TYPE plus " Design" (for example
                            // "Party" gives "Party Design"), else "My Design"; the text "null"
                            // counts as empty.
                            String projectTitle;
                            if (!TextUtils.isEmpty(frameName) && !"null".equalsIgnoreCase(frameName)) {
                                projectTitle = frameName.trim();
                            } else if (!TextUtils.isEmpty(type) && !"null".equalsIgnoreCase(type)) {
                                projectTitle = type.trim() + " Design";
                            } else {
                                projectTitle = "My Design";
                            }

                            // A null id means no row was produced, and the thumbnail cache and
                            // status update are skipped.
                            String projectId = projectRepository.insertProject(canvasW, canvasH, projectTitle, json, TextUtils.isEmpty(thumbUri) ? null : thumbUri);
                            if (projectId != null) {
                                cacheImageToFile(appContext, thumbUri, projectId);
                                try {
                                    // updateStatus takes a numeric id; a non-numeric id only skips
                                    // this call.
                                    projectRepository.updateStatus(Integer.parseInt(projectId));
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }

            // Reached only when the whole cursor loop finishes; any exception skips this and
            // leaves the stored state unchanged, so the next call imports again.
            sharedPreferences.edit().putInt(KEY_LEGACY_MIGRATION_STATE, 3).apply();
        } catch (Exception ignored) {
        } finally {
            // The legacy database is closed whether or not the import finished.
            if (oldDb != null && oldDb.isOpen()) {
                oldDb.close();
            }
        }
    }


    /**
     * Assumes min is not above max; otherwise min is returned.
     */
    public static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Clamps to 0..max; besides alpha it also clamps percent coordinates to 0..100 in
     * computeGradientCoords.
     */
    public static int clampAlpha(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    static {
        // The flag starts false so the font index is built on first use by resolveFontPath.
        fontIndexScanned = false;
        // Each key is compared with the first two ratio numbers in resolveCanvasSize; the value is
        // used as the canvas width and height when the ratios agree within 0.5 %.
        ratioPresets.put("16:9", new int[]{1280, 720});
        ratioPresets.put("27:10", new int[]{851, 315});
        ratioPresets.put("1:1", new int[]{1024, 1024});
        ratioPresets.put("2:3", new int[]{512, 800});
        ratioPresets.put("56:17", new int[]{1440, 425});
        ratioPresets.put("3:1", new int[]{1500, 500});
        ratioPresets.put("135:76", new int[]{1080, 608});
        ratioPresets.put("32:18", new int[]{2560, 1440});
        ratioPresets.put("9:16", new int[]{1080, 1920});
    }

    /**
     * Rebuilds the JSON and canvas size of rows already in tbl_projects from their matching legacy
     * template. A row qualifies when a canvas side is 64 px or less or its name starts with
     * "Migrated ". Rows without a legacy match are left alone, and an exception stops the pass
     * while keeping rows already updated.
     */
    public static void migrateLegacyTemplates(Context context) {
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

        SQLiteDatabase projectsDb = null;
        SQLiteDatabase oldDb = null;
        try {
            File databasePath = context.getDatabasePath(LEGACY_DB_NAME);
            if (databasePath == null || !databasePath.exists()) return;

            oldDb = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            projectsDb = DatabaseHelper.getInstance(context).getWritableDatabase();
            // Legacy rows are indexed by TEMPLATE_ID and by THUMB_URI; the second map is the
            // fallback when a project name carries no "#id".
            HashMap<Integer, ProjectSummary> templatesById = new HashMap<Integer, ProjectSummary>();
            HashMap<String, ProjectSummary> templatesByThumb = new HashMap<String, ProjectSummary>();

            Cursor cursor = oldDb.rawQuery("SELECT TEMPLATE_ID, THUMB_URI, FRAME_NAME, RATIO, SEEK_VALUE, TYPE, TEMP_PATH, TEMP_COLOR FROM TEMPLATES ORDER BY TEMPLATE_ID ASC", null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            ProjectSummary projectSummary = new ProjectSummary();

                            // ProjectSummary serves as a holder here: projectName keeps THUMB_URI,
                            // jsonData RATIO, thumbnailPath SEEK_VALUE, createdTime TEMP_PATH and
                            // updatedTime TEMP_COLOR; FRAME_NAME and TYPE are read and dropped.
                            projectSummary.id = cursor.getInt(0);
                            projectSummary.projectName = getStringAt(cursor, 1);
                            getStringAt(cursor, 2);
                            projectSummary.jsonData = getStringAt(cursor, 3);
                            projectSummary.thumbnailPath = getStringAt(cursor, 4);
                            getStringAt(cursor, 5);
                            projectSummary.createdTime = getStringAt(cursor, 6);
                            projectSummary.updatedTime = getStringAt(cursor, 7);
                            templatesById.put(projectSummary.id, projectSummary);

                            if (!TextUtils.isEmpty(projectSummary.projectName)) {
                                // A later template with the same THUMB_URI replaces the earlier
                                // one in this map.
                                templatesByThumb.put(projectSummary.projectName, projectSummary);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }

            // No legacy templates means nothing can match, so project rows are not read.
            if (templatesById.isEmpty()) {
                return;
            }
            Cursor projectCursor = projectsDb.rawQuery("SELECT id, project_name, json_data, thumbnail_path, canvas_width, canvas_height FROM tbl_projects ORDER BY id ASC", null);

            if (projectCursor != null) {
                try {
                    if (projectCursor.moveToFirst()) {
                        do {
                            int projectId = projectCursor.getInt(0);
                            String projectName = getStringAt(projectCursor, 1);
                            getStringAt(projectCursor, 2);
                            String thumbnailPath = getStringAt(projectCursor, 3);
                            int canvasW = projectCursor.getInt(4);
                            int canvasH = projectCursor.getInt(5);

                            // Only small canvases (64 px or less on a side) or names starting with
                            // "Migrated " are rebuilt; other rows are kept as they are.
                            if (canvasW <= 64 || canvasH <= 64 || projectName != null && projectName.startsWith("Migrated ")) {
                                Integer matchedId = null;

                                ProjectSummary projectSummary = null;
                                if (!TextUtils.isEmpty(projectName)) {
                                    try {
                                        // Example: "Migrated Party #12" matches template 12; a
                                        // name without a trailing "#digits" leaves matchedId null.
                                        Matcher matcher = migratedIdPattern.matcher(projectName);
                                        if (matcher.matches()) {
                                            matchedId = Integer.parseInt(matcher.group(1));
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                if (matchedId != null) {
                                    projectSummary = templatesById.get(matchedId);
                                }
                                // Fallback: a project whose thumbnail_path equals a legacy
                                // THUMB_URI is matched to that template.
                                if (projectSummary == null && !TextUtils.isEmpty(thumbnailPath)) {
                                    projectSummary = templatesByThumb.get(thumbnailPath);
                                }
                                if (projectSummary != null) {
                                    // Same inputs as the import in runMigration, read through the
                                    // reassigned fields: SEEK_VALUE, RATIO and the TEMP_PATH image
                                    // size.
                                    int[] canvas = resolveCanvasSize(projectSummary.thumbnailPath, projectSummary.jsonData, readImageDimensions(projectSummary.createdTime));
                                    int[] bgSize = resolveBackgroundSize(context, projectSummary.thumbnailPath, projectSummary.projectName, projectSummary.createdTime, canvas);

                                    canvasW = canvas[0];
                                    canvasH = canvas[1];

                                    int bgWidth = bgSize[0];
                                    int bgHeight = bgSize[1];

                                    boolean bgHasSize = bgSize[2] != 0;
                                    TemplateEditorHelper.TemplateProjectData data = new TemplateEditorHelper.TemplateProjectData();

                                    data.canvasWidth = canvasW;
                                    data.canvasHeight = canvasH;
                                    data.ratio = normalizeRatio(projectSummary.jsonData);

                                    data.categoryId = 0;
                                    data.fontFiles = new ArrayList<>();
                                    data.editorStateJson = "";

                                    if (TextUtils.isEmpty(projectSummary.createdTime) || "0".equals(projectSummary.createdTime) || "null".equalsIgnoreCase(projectSummary.createdTime)) {
                                        data.backgroundType = 1;
                                        data.backgroundImage = null;
                                        data.backgroundColorStr = normalizeColor(projectSummary.updatedTime);
                                    } else {
                                        data.backgroundType = 4;
                                        data.backgroundImage = materializeAssetPath(context, projectSummary.createdTime, "bg_" + projectSummary.id);
                                        data.backgroundColorStr = normalizeColor(projectSummary.updatedTime);
                                    }

                                    float textScale = canvasW / (float) Math.max(1, bgWidth);

                                    data.textInfoList = loadTexts(context, oldDb, projectSummary.id, bgWidth, bgHeight, textScale);
                                    data.stickerInfoList = loadStickers(context, oldDb, projectSummary.id, bgWidth, bgHeight);
                                    normalizeLayout(data.textInfoList, data.stickerInfoList, bgHasSize || hasFullCanvasText(oldDb, projectSummary.id, bgWidth, bgHeight));

                                    applyTextWrapping(data.textInfoList);

                                    if (!TextUtils.isEmpty(projectSummary.projectName)) {
                                        // The legacy thumbnail is copied into app storage and then
                                        // into the thumbnail file of the existing project id.
                                        cacheImageToFile(context, materializeAssetPath(context, projectSummary.projectName, "thumb_" + projectSummary.id), String.valueOf(projectId));
                                    }
                                    // Only json_data, canvas size and updated_time change; the
                                    // name and thumbnail_path stay, and names are handled by the
                                    // renaming in runMigration.
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("json_data", gson.toJson(data));
                                    contentValues.put("canvas_width", Integer.valueOf(canvasW));
                                    contentValues.put("canvas_height", Integer.valueOf(canvasH));
                                    contentValues.put("updated_time", TimestampUtil.getCurrentTimestamp());
                                    projectsDb.update("tbl_projects", contentValues, "id=?", new String[]{String.valueOf(projectId)});
                                }
                            }
                        } while (projectCursor.moveToNext());
                    }
                } finally {
                    projectCursor.close();
                }
            }
        } catch (Exception exception) {
        } finally {
            if (oldDb != null && oldDb.isOpen()) {
                oldDb.close();
            }
        }
    }

    /**
     * Rescales stored text alpha from 0..100 to 0..255 in tbl_projects rows. Rows with empty or
     * unreadable JSON are skipped, and a database error ends the pass with earlier updates kept.
     */
    public static void migrateTextAlpha(Context context) {
        SQLiteDatabase projectsDb = null;

        ProjectRepository projectRepository = new ProjectRepository(context);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

        try {
            projectsDb = DatabaseHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = projectsDb.rawQuery("SELECT id, project_name, json_data FROM tbl_projects ORDER BY id ASC", null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            int projectId = cursor.getInt(0);
                            String projectName = getStringAt(cursor, 1);
                            String jsonData = getStringAt(cursor, 2);

                            if (!TextUtils.isEmpty(jsonData)) {
                                TemplateEditorHelper.TemplateProjectData data = null;
                                try {
                                    data = gson.fromJson(jsonData, TemplateEditorHelper.TemplateProjectData.class);
                                } catch (Exception ignored) {
                                }

                                if (data != null) {
                                    ArrayList<TextInfo> textInfoList = data.textInfoList;

                                    if (textInfoList != null && !textInfoList.isEmpty()) {
                                        // Rows named "Migrated ..." are converted regardless;
                                        // others only when every alpha is at most 100 and at least
                                        // one is exactly 100, which leaves a row like [255, 80]
                                        // untouched.
                                        boolean isMigrated = projectName != null && projectName.startsWith("Migrated ");
                                        boolean hasOneHundred = false;
                                        boolean hasHundredPlus = false;
                                        int total = 0;
                                        int countOneHundred = 0;

                                        for (TextInfo t : data.textInfoList) {
                                            if (t == null) continue;
                                            int alpha = t.getAlpha();
                                            total++;
                                            if (alpha <= 100) countOneHundred++;
                                            if (alpha == 100) hasOneHundred = true;
                                            if (alpha > 100) hasHundredPlus = true;
                                        }
                                        // Alphas stored on a 0..100 scale are converted to 0..255
                                        if (isMigrated || (total > 0 && countOneHundred == total && hasOneHundred && !hasHundredPlus)) {
                                            boolean updated = false;
                                            for (TextInfo t : data.textInfoList) {
                                                if (t == null) continue;
                                                int oldA = t.getAlpha();
                                                // Zero stays zero and values above 100 are kept; 100
                                                // becomes 255 and 50 becomes 128 (127.5 rounded up).
                                                if (oldA > 0 && oldA <= 100) {
                                                    int converted = Math.round((oldA / 100.0f) * 255.0f);
                                                    converted = Math.max(0, Math.min(255, converted));
                                                    t.setTxtAlpha(converted);
                                                    updated = true;
                                                }
                                            }
                                            // Rows where nothing changed, such as all alphas 0,
                                            // are not rewritten.
                                            if (updated) {
                                                projectRepository.updateData(projectId, gson.toJson(data));
                                            }
                                        }
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Picks the canvas size in this order: an explicit size in seekValue with both sides above 64,
     * a size from the ratio text checked against the image, a size from the image alone, and
     * finally 1280x720. imageSize is the background file's pixel size, 0x0 when unknown.
     */
    public static int[] resolveCanvasSize(String seekValue, String ratio, int[] imageSize) {
        int[] fromRatio;
        int[] parseDimensions = parseDimensions(seekValue);
        boolean hasExplicitSize = parseDimensions[0] > 64 && parseDimensions[1] > 64;

        int imageW = imageSize[0];
        int imageH = imageSize[1];

        if (hasExplicitSize) {
            return parseDimensions;
        }

        boolean hasSourceSize;
        // An image counts only when both sides are in 65..5000.
        boolean imageSizeValid = imageW > 64 && imageH > 64 && imageW <= 5000 && imageH <= 5000;

        // parts holds two or four positive numbers from the ratio text, or stays all zeros if any
        // part is missing, non-numeric or not positive; the last two, when present, are a source
        // width and height.
        int[] parts = new int[4];
        if (ratio != null) {
            String[] split = ratio.trim().split(":");
            if (split.length == 2 || split.length == 4) {
                int[] vals = new int[split.length];
                boolean allPositive = true;
                for (int i = 0; i < split.length; i++) {
                    vals[i] = parseIntOr(0, split[i]);
                    if (vals[i] <= 0) {
                        allPositive = false;
                        break;
                    }
                }
                if (allPositive) {
                    System.arraycopy(vals, 0, parts, 0, vals.length);
                }
            }
        }

        if (parts[0] <= 0 || parts[1] <= 0) {
            fromRatio = null;
        } else {
            if (parts[2] <= 0 || parts[3] <= 0) {
                hasSourceSize = false;
            } else {
                hasSourceSize = true;
            }

            int sourceA = hasSourceSize ? parts[2] : parts[0];
            int sourceB = hasSourceSize ? parts[3] : parts[1];
            String ratioKey = parts[0] + ":" + parts[1];
            int[] preset = ratioPresets.get(ratioKey);

            // Example: "16:9" has no source size, so sourceA=16 and sourceB=9; preset 1280x720 has
            // ratio 1.7778, within 0.5 % of 16/9, so 1280x720 is used.
            if (preset != null && ratiosMatch(preset[0], preset[1], sourceA, sourceB)) {
                fromRatio = new int[]{preset[0], preset[1]};
            } else if (hasSourceSize || parts[0] <= 64 || parts[1] <= 64) {
                fromRatio = defaultCanvasSize(sourceA, sourceB);
            } else {
                // Ratio numbers above 64 on both sides without a source size are taken as pixel
                // sizes, so "800:600" gives 800x600.
                fromRatio = new int[]{parts[0], parts[1]};
            }
        }

        if (fromRatio == null) {
            // No usable ratio: a valid image is scaled to a 1080 px long side, otherwise 1280x720
            // is used.
            return imageSizeValid ? defaultCanvasSize(imageW, imageH) : new int[]{1280, 720};
        }

        // The ratio result stands when there is no valid image or the image already has the same
        // ratio.
        if (!imageSizeValid || ratiosMatch(fromRatio[0], fromRatio[1], (float) imageW, (float) imageH)) {
            return fromRatio;
        }

        float candidateRatio = fromRatio[0] / (float) fromRatio[1];
        float actualRatio = imageW / (float) imageH;
        float ratioDiff = Math.abs(candidateRatio - actualRatio);
        // Example: a 1280x720 result (1.778) with a 1700x1000 image (1.7) differs by 0.078, within
        // 0.12, so the image size scaled to 1080 wins; a 1600x1000 image (1.6) differs by 0.178
        // and keeps 1280x720.
        return ratioDiff <= 0.12f ? defaultCanvasSize(imageW, imageH) : fromRatio;
    }

    /**
     * Returns {width, height, flag}, where the flag is 1 only when the size came from an image
     * file, which makes the callers skip normalizeLayout. seekValue wins when both sides exceed
     * 64, then the TEMP_PATH image, then the thumbnail scaled to the screen, then the canvas
     * itself.
     */
    public static int[] resolveBackgroundSize(Context context, String seekValue, String thumbUri, String tempPath, int[] canvasSize) {
        int[] originalSize = parseDimensions(seekValue);
        if (originalSize[0] > 64 && originalSize[1] > 64) {
            return new int[]{originalSize[0], originalSize[1], 0};
        }

        // Images are accepted only if their ratio is within 0.12 of the canvas ratio; a zero
        // canvas height turns that check off.
        float acceptedRatio = (canvasSize[1] > 0) ? (canvasSize[0] / (float) canvasSize[1]) : 0.0f;
        int[] backgroundSize = readImageDimensions(tempPath);
        if (isValidCanvas(backgroundSize, acceptedRatio)) {
            return new int[]{backgroundSize[0], backgroundSize[1], 1};
        }

        int[] thumbSize = readImageDimensions(thumbUri);
        if (isValidCanvas(thumbSize, acceptedRatio)) {
            // Use the shorter side of the screen as the layout width
            int maxWidth = 0;
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                maxWidth = Math.min(dm.widthPixels, dm.heightPixels);
            } catch (Exception e) {
            }

            if (maxWidth > 0) {
                // Keep the thumbnail's aspect ratio at that width
                int scaledHeight = Math.max(1, Math.round((float) (thumbSize[1] * maxWidth) / thumbSize[0]));
                return new int[]{maxWidth, scaledHeight, 1};
            }
        }

        // Also reached when the thumbnail fits but the display size could not be read.
        return new int[]{canvasSize[0], canvasSize[1], 0};
    }

    /**
     * Requires both sides in 65..5000 and, when ratio is positive, a width/height ratio within
     * 0.12 of it; for ratio 1.778 a 1600x1000 image (1.6) fails.
     */
    public static boolean isValidCanvas(int[] size, float ratio) {
        if (size.length < 2) {
            return false;
        }
        int width = size[0];
        int height = size[1];
        if (width <= 64 || height <= 64 || width > 5000 || height > 5000) {
            return false;
        }
        return ratio <= 0.0f || Math.abs((width / ((float) height)) - ratio) <= 0.12f;
    }

    public static int[] defaultCanvasSize(int width, int height) {
        // Example: 1700x1000 gives a scale of 1080/1700, about 0.635, and 4x5 gives 216; each side
        // and the scale go to AnchorPoints.scaledSize.
        float scale = (float) LEGACY_DEFAULT_CANVAS_MAX / Math.max(width, height);

        return new int[]{AnchorPoints.scaledSize(1, width, scale), AnchorPoints.scaledSize(1, height, scale)};
    }

    /**
     * The tolerance is 0.5 % of the second ratio: for 16/9 (1.7778) the first ratio must lie
     * within about 0.0089. A non-positive height on either side never matches.
     */
    public static boolean ratiosMatch(float width1, float height1, float width2, float height2) {
        if (height1 <= 0.0f || height2 <= 0.0f) {
            return false;
        }
        float targetRatio = width2 / height2;
        return Math.abs((width1 / height1) - targetRatio) <= targetRatio * 0.005f;
    }

    /**
     * Builds TextInfo entries for one template from TEXT_INFO in ORDER_ order, turning pixel boxes
     * in the layoutWidth by layoutHeight space into percents; scale feeds the shadow sizes. A
     * query or row error ends the list early and returns the entries already built.
     */
    public static ArrayList<TextInfo> loadTexts(Context context, SQLiteDatabase legacyDb, int templateId, int layoutWidth, int layoutHeight, float scale) {
        ArrayList<TextInfo> arrayList = new ArrayList<TextInfo>();

        try {
            Cursor cursor = legacyDb.rawQuery("SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID=? ORDER BY ORDER_ ASC", new String[]{String.valueOf(templateId)});

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            TextInfo textInfo = new TextInfo();
                            textInfo.setId(getIntColumn(cursor, "TEXT_ID", 0));
                            textInfo.setText(getStringByName(cursor, "TEXT", ""));

                            String fontName = getStringByName(cursor, "FONT_NAME", "default");
                            // Font names are mapped to bundled asset paths where possible; see
                            // resolveFontPath.
                            String resolvedFontPath = resolveFontPath(context, fontName);

                            textInfo.setFontFamily(resolvedFontPath);
                            // Colors are stored as "#AARRGGBB"; a missing TEXT_COLOR gives opaque
                            // black, "#FF000000".
                            textInfo.setTxtColor(String.format("#%08X", getIntColumn(cursor, "TEXT_COLOR", -16777216)));
                            int tempOpacity = getIntColumn(cursor, "TEXT_ALPHA", 100);

                            // Legacy alpha may be on a 0..100 scale: 100 becomes 255 and 40
                            // becomes 102, while values above 100 are kept and then clamped to
                            // 255. The unclamped value goes on to migrateBackground.
                            if (tempOpacity <= 100) {
                                tempOpacity = Math.round((tempOpacity / 100.0f) * 255.0f);
                            }

                            textInfo.setTxtAlpha(clampAlpha(tempOpacity, 255));

                            float xPos = getFloatColumn(cursor, "POS_X", 0.0f);
                            float yPos = getFloatColumn(cursor, "POS_Y", 0.0f);
                            float originalWidth = getFloatColumn(cursor, "WIDHT", 0.0f);
                            float originalHeight = getFloatColumn(cursor, "HEIGHT", 0.0f);

                            // FIELD_TWO holds a "width,height" pair that is taken off the layout bounds
                            int[] savedTextSize = parseSizePair(getStringByName(cursor, "FIELD_TWO", ""));

                            // Example: a 1080 px layout with FIELD_TWO "100,50" caps the width at
                            // 980 px; an empty FIELD_TWO caps it at the full 1080.
                            int wBoundRight = (layoutWidth > 0) ? (layoutWidth - savedTextSize[0]) : 0;
                            int wBoundBottom = (layoutHeight > 0) ? (layoutHeight - savedTextSize[1]) : 0;

                            if (wBoundRight > 0) {
                                originalWidth = Math.min(originalWidth, wBoundRight);
                            }

                            if (wBoundBottom > 0) {
                                originalHeight = Math.min(originalHeight, wBoundBottom);
                            }

                            // Positions use toPercentX (clamped to -100..200 %) and sizes
                            // toPercentY (0..400 %), each against its own axis; x=540 on 1080 px
                            // gives 50 %. Sizes below 1 px are raised to 1 px first.
                            textInfo.setXPosPercent(toPercentX(layoutWidth, xPos));
                            textInfo.setYPosPercent(toPercentX(layoutHeight, yPos));
                            textInfo.setWidthPercent(toPercentY(layoutWidth, Math.max(originalWidth, 1.0f)));
                            textInfo.setHeightPercent(toPercentY(layoutHeight, Math.max(originalHeight, 1.0f)));
                            textInfo.setRotation(getFloatColumn(cursor, "ROTATION", 0.0f));
                            textInfo.setOrder(getIntColumn(cursor, "ORDER_", textInfo.getId()));
                            textInfo.setLocked(false);
                            textInfo.setTxtAlign(getTextGravity(getStringByName(cursor, "FIELD_THREE", "")));
                            textInfo.setAllCaps(false);
                            textInfo.setBold(false);
                            textInfo.setItalic(false);
                            textInfo.setUnderline(false);
                            // Text size 0 and all style flags off are written for each imported
                            // text.
                            textInfo.setTextSize(0.0f);

                            textInfo.setTextCurve(getIntColumn(cursor, "CURVEPROG", 0));

                            // Each helper reads its own legacy columns from the same cursor row.
                            migrateOutline(cursor, textInfo);
                            migrateShadow(cursor, textInfo, scale);
                            migrateBackground(cursor, textInfo, tempOpacity);
                            migrateGradient(cursor, textInfo);

                            arrayList.add(textInfo);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception exception) {
        }
        return arrayList;
    }

    /**
     * Stroke is on only when FIELD_OUTER_SIZE is positive and FIELD_OUTER_COLOR has a non-zero
     * alpha byte; the width is copied as is, without the text scale.
     */
    private static void migrateOutline(Cursor legacyCursor, TextInfo textInfo) {
        int strokeSize = getIntColumn(legacyCursor, "FIELD_OUTER_SIZE", 0);
        int strokeColor = getIntColumn(legacyCursor, "FIELD_OUTER_COLOR", 0);
        if (strokeSize > 0 && Color.alpha(strokeColor) > 0) {
            textInfo.setStrokeEnabled(true);
            textInfo.setStrokeWidth(strokeSize);
            textInfo.setStrokeColor(String.format("#%08X", strokeColor));
        } else {
            textInfo.setStrokeEnabled(false);
        }
    }

    /**
     * A positive SHADOW_PROG turns the shadow on; blur and both offsets are multiplied by scale,
     * so SHADOW_PROG 5 with scale 2 gives blur 10. The color's alpha byte is forced to 0xFF and
     * the opacity to 100.
     */
    private static void migrateShadow(Cursor legacyCursor, TextInfo textInfo, float scale) {
        int shadowProgress = getIntColumn(legacyCursor, "SHADOW_PROG", 0);
        int shadowColor = getIntColumn(legacyCursor, "SHADOW_COLOR", -16777216);
        if (shadowProgress > 0) {
            textInfo.setShadowEnabled(true);
            textInfo.setShadowBlur(shadowProgress * scale);
            textInfo.setShadowOffsetX(getFloatColumn(legacyCursor, "FIELD_LEFT_RIGH_SHADOW", 0.0f) * scale);
            textInfo.setShadowOffsetY(getFloatColumn(legacyCursor, "FIELD_TOP_BOTTOM_SHADOW", 0.0f) * scale);
            textInfo.setShadowColor(String.format("#%08X", shadowColor | 0xFF000000));
            textInfo.setShadowOpacity(100);
        } else {
            textInfo.setShadowEnabled(false);
        }
    }

    /**
     * A solid box is set only when BG_DRAWABLE is empty or "0", BG_COLOR is non-zero and the
     * combined alpha is positive. That alpha is BG_ALPHA times the color's own alpha over 255:
     * BG_ALPHA 128 with an opaque color gives 128.
     */
    private static void migrateBackground(Cursor legacyCursor, TextInfo textInfo, int textAlpha) {
        int alphaVal = clampAlpha(getIntColumn(legacyCursor, "BG_ALPHA", 0), 255);
        int colorInt = getIntColumn(legacyCursor, "BG_COLOR", 0);
        String resourcePath = getStringByName(legacyCursor, "BG_DRAWABLE", "0");
        boolean isResourceNull = TextUtils.isEmpty(resourcePath) || "0".equals(resourcePath.trim());
        int bgAlpha = Math.round((alphaVal / 255.0f) * Color.alpha(colorInt));
        if (isResourceNull && colorInt != 0 && bgAlpha > 0) {
            // A fully opaque box is lowered to 254 when the text alpha is below 255; textAlpha
            // here is the value after the 0..100 conversion.
            if (bgAlpha >= 255 && textAlpha < 255) {
                bgAlpha = 254;
            }
            // The alpha goes in the top byte over the color's RGB bits; -1 is passed for the four
            // remaining values.
            textInfo.setSolidBackground((bgAlpha << 24) | (colorInt & 0xFFFFFF), -1f, -1f, -1f, -1f);
        }
    }

    /**
     * Only GRADIENT_ON_OFF equal to 1 with a non-empty, non-"null" color list switches the fill to
     * type 2; angle defaults to 90 and radius to 20. An empty result from buildGradientJson leaves
     * the fill unchanged.
     */
    private static void migrateGradient(Cursor legacyCursor, TextInfo textInfo) {
        int gradientOn = getIntColumn(legacyCursor, "GRADIENT_ON_OFF", 0);
        String gradientColors = getStringByName(legacyCursor, "GRADIENT_COLOR", "");
        if (gradientOn == 1 && !TextUtils.isEmpty(gradientColors) && !"null".equalsIgnoreCase(gradientColors)) {
            int type = getIntColumn(legacyCursor, "GRADIENT_TYPE", 0);
            int linearHorizontal = getIntColumn(legacyCursor, "LINEAR_HORIZONTAL", 0);
            float angle = getFloatColumn(legacyCursor, "GRADIENT_ANGLE", 90);
            float radius = getFloatColumn(legacyCursor, "GRADIENT_RADIUS", 20.0f);
            String gradientJson = buildGradientJson(gradientColors, type, linearHorizontal, angle, radius);
            if (!TextUtils.isEmpty(gradientJson)) {
                textInfo.setFillType(2);
                textInfo.setTextGradientJson(gradientJson);
            }
        }
    }

    /**
     * Builds StickerInfo entries for one template from COMPONENT_INFO rows typed STICKER, NULL or
     * empty, in ORDER_ order. Each image is copied into app storage first so its pixel size can be
     * read for fitting. Errors end the list early with the entries already built.
     */
    public static ArrayList<StickerInfo> loadStickers(Context context, SQLiteDatabase legacyDb, int templateId, int layoutWidth, int layoutHeight) {
        ArrayList<StickerInfo> arrayList = new ArrayList<StickerInfo>();

        try {
            Cursor cursor = legacyDb.rawQuery("SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID=? AND (TYPE='STICKER' OR TYPE IS NULL OR TYPE='') ORDER BY ORDER_ ASC", new String[]{String.valueOf(templateId)});

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            StickerInfo stickerInfo = new StickerInfo();
                            int id = getIntColumn(cursor, "COMP_ID", 0);
                            stickerInfo.setId(id);
                            String path = getStringByName(cursor, "STKR_PATH", "");
                            String resolveId = getStringByName(cursor, "RES_ID", "");

                            // STKR_PATH wins and RES_ID is the fallback; both empty or "null"
                            // leave the path empty.
                            if (TextUtils.isEmpty(path) || "null".equalsIgnoreCase(path)) {
                                path = (TextUtils.isEmpty(resolveId) || "null".equalsIgnoreCase(resolveId)) ? "" : resolveId;
                            }

                            if (!TextUtils.isEmpty(path)) {
                                // The copy name includes the template and component ids, such as
                                // "stk_3_7".
                                path = materializeAssetPath(context, path, "stk_" + templateId + "_" + id);
                            }

                            stickerInfo.setStImage(path);
                            float ogX = getFloatColumn(cursor, "POS_X", 0.0f);
                            float ogY = getFloatColumn(cursor, "POS_Y", 0.0f);
                            float ogW = getFloatColumn(cursor, "WIDHT", 0.0f);
                            float ogH = getFloatColumn(cursor, "HEIGHT", 0.0f);

                            int[] savedSize = parseSizePair(getStringByName(cursor, "FIELD_TWO", ""));

                            int wBoundRight = (layoutWidth > 0) ? (layoutWidth - savedSize[0]) : 0;
                            int wBoundBottom = (layoutHeight > 0) ? (layoutHeight - savedSize[1]) : 0;

                            // Zero sizes come back for content or web paths and unreadable files,
                            // which selects the no-image branch below.
                            int[] asset = readImageDimensions(path);
                            int assetW = asset[0];
                            int assetH = asset[1];
                            float finalX = ogX;
                            float finalY = ogY;
                            float finalW = ogW;
                            float finalH = ogH;

                            if (wBoundRight > 0) {
                                finalW = Math.min(ogW, (float) wBoundRight);
                            }
                            if (wBoundBottom > 0) {
                                finalH = Math.min(ogH, (float) wBoundBottom);
                            }

                            float paddedWidth = finalW - BOX_PREVIEW_SYNC_PROBE_PX;
                            float paddedHeight = finalH - BOX_PREVIEW_SYNC_PROBE_PX;

                            // Strip the legacy box padding and fit the image inside it
                            if (!(paddedWidth < BOX_PREVIEW_SYNC_MIN_COORD_PX) && !(paddedHeight < BOX_PREVIEW_SYNC_MIN_COORD_PX)) {
                                // Example: a 210x110 box at (100,100) holding a 100x100 image
                                // gives a padded 200x100 area, a fit scale of min(2, 1) = 1, and a
                                // 100x100 box at (155,105), centered horizontally. The content
                                // origin uses the raw POS values, not the capped size.
                                float contentX = ogX + 5.0f;
                                float contentY = ogY + 5.0f;
                                if (assetW > 0 && assetH > 0) {
                                    float assetWidth = assetW;
                                    float assetHeight = assetH;
                                    float scaleX = paddedWidth / assetWidth;
                                    float scaleY = paddedHeight / assetHeight;
                                    float minScale = Math.min(scaleX, scaleY);
                                    float finalAssetWidth = assetWidth * minScale;
                                    float finalAssetHeight = assetHeight * minScale;
                                    contentX += (paddedWidth - finalAssetWidth) / 2.0f;
                                    contentY += (paddedHeight - finalAssetHeight) / 2.0f;

                                    finalW = finalAssetWidth;
                                    finalH = finalAssetHeight;
                                } else {
                                    // Without a readable image the padded area itself becomes the
                                    // box.
                                    finalW = paddedWidth;
                                    finalH = paddedHeight;
                                }
                                finalX = contentX;
                                finalY = contentY;
                            }

                            stickerInfo.setXPosPercent(toPercentX(layoutWidth, finalX));
                            stickerInfo.setYPosPercent(toPercentX(layoutHeight, finalY));
                            stickerInfo.setWidthPercent(toPercentY(layoutWidth, Math.max(finalW, 1.0f)));
                            stickerInfo.setHeightPercent(toPercentY(layoutHeight, Math.max(finalH, 1.0f)));
                            stickerInfo.setRotation(getFloatColumn(cursor, "ROTATION", 0.0f));
                            stickerInfo.setOrder(getIntColumn(cursor, "ORDER_", stickerInfo.getId()));
                            stickerInfo.setLocked(false);
                            // STC_OPACITY is already on 0..255 and defaults to fully opaque.
                            stickerInfo.setAlpha(clampAlpha(getIntColumn(cursor, "STC_OPACITY", 255), 255));
                            String colorType = getStringByName(cursor, "COLORTYPE", "colored");
                            // STC_HUE defaults to 1, which computeColorOverlay treats as no
                            // coloring.
                            int[] overlay = computeColorOverlay(getIntColumn(cursor, "STC_COLOR", 0), getIntColumn(cursor, "STC_HUE", 1), colorType);
                            if (overlay[0] == 1) {
                                stickerInfo.setColorTint(overlay[1]);
                                stickerInfo.setTintEnabled(true);
                            } else if (overlay[0] == 2) {
                                stickerInfo.setHueShift(overlay[1]);
                                stickerInfo.setUseHueColoring(true);
                            }
                            // A Y_ROTATION within 1 degree of 180 after folding into 0..360 marks
                            // a horizontal flip: -180, 180 and 540 flip, while 0 and 90 do not.
                            stickerInfo.setFlippedHorizontal(Math.abs((Math.abs(getFloatColumn(cursor, "Y_ROTATION", 0.0f)) % 360.0f) - 180.0f) < BOX_PREVIEW_SYNC_MIN_COORD_PX);
                            arrayList.add(stickerInfo);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception exception) {
        }
        return arrayList;
    }

    /**
     * Returns {mode, value}: mode 0 means no coloring, 1 a tint color, 2 a hue shift. For "white"
     * stickers STC_COLOR is the tint when its alpha byte is non-zero. Otherwise STC_HUE 0 gives a
     * white tint (-1), 100 a black tint, -1 or 1 nothing, and any other value a hue shift clamped
     * to -180..180, so 250 gives 180.
     */
    public static int[] computeColorOverlay(int stcColor, int stcHue, String colorType) {
        if (colorType != null && "white".equalsIgnoreCase(colorType.trim())) {
            if ((stcColor >>> 24) != 0) {
                return new int[]{1, stcColor};
            }
            return new int[]{0, 0};
        }
        if (stcHue == 0) {
            return new int[]{1, -1};
        } else if (stcHue == 100) {
            return new int[]{1, -16777216};
        } else if (Math.abs(stcHue) <= 1) {
            return new int[]{0, 0};
        } else {
            int hue = Math.max(-180, Math.min(180, stcHue));
            return new int[]{2, hue};
        }
    }

    /**
     * Stretches text and sticker boxes, all in percents, so content that stops short of the right
     * or bottom edge fills more of the canvas. It does nothing when hasFullCanvas is true;
     * textInfos may be null but stickerInfos is iterated directly.
     */
    public static void normalizeLayout(ArrayList<TextInfo> textInfos, ArrayList<StickerInfo> stickerInfos, boolean hasFullCanvas) {
        if (hasFullCanvas) {
            return;
        }
        if (textInfos != null) {
            for (TextInfo t : textInfos) {
                if (t == null) continue;
                // Positions are first clamped to 0..100; this clamp stays even when a later check
                // returns early.
                t.setXPosPercent(clampFloat(t.getXPosPercent(), 0.0f, 100.0f));
                t.setYPosPercent(clampFloat(t.getYPosPercent(), 0.0f, 100.0f));
            }
        }
        for (StickerInfo s : stickerInfos) {
            if (s == null) continue;
            s.setXPosPercent(clampFloat(s.getXPosPercent(), 0.0f, 100.0f));
            s.setYPosPercent(clampFloat(s.getYPosPercent(), 0.0f, 100.0f));
        }
        float minL = Float.MAX_VALUE;
        float minT = Float.MAX_VALUE;
        float maxR = 0.0f;
        float maxB = 0.0f;
        // Right/bottom edges of elements large enough to matter
        float coreR = 0.0f;
        float coreB = 0.0f;
        int coreCount = 0;
        // Bounds of those elements, leaving out ones that cover the whole canvas
        float minInnerL = Float.MAX_VALUE;
        float minInnerT = Float.MAX_VALUE;
        float maxInnerR = 0.0f;
        float maxInnerB = 0.0f;
        int innerCount = 0;
        int count = 0;
        if (textInfos != null) {
            for (TextInfo t : textInfos) {
                if (t == null) continue;
                float x = t.getXPosPercent();
                float y = t.getYPosPercent();
                float w = Math.max(0.0f, t.getWidthPercent());
                float h = Math.max(0.0f, t.getHeightPercent());
                minL = Math.min(minL, x);
                minT = Math.min(minT, y);
                maxR = Math.max(maxR, x + w);
                maxB = Math.max(maxB, y + h);

                // Covering the canvas means starting within 1 % of the top-left corner and
                // spanning at least 95 % each way; significant means an area of at least 5 square
                // percent or a side of at least 8 %.
                boolean coversCanvas = x <= 1.0f && y <= 1.0f && w >= 95.0f && h >= 95.0f;
                boolean significant = w * h >= 5.0f || w >= 8.0f || h >= 8.0f;
                if (significant) {
                    coreR = Math.max(coreR, x + w);
                    coreB = Math.max(coreB, y + h);
                    coreCount++;
                }
                if (!coversCanvas && significant) {
                    minInnerL = Math.min(minInnerL, x);
                    minInnerT = Math.min(minInnerT, y);
                    maxInnerR = Math.max(maxInnerR, x + w);
                    maxInnerB = Math.max(maxInnerB, y + h);
                    innerCount++;
                }
                count++;
            }
        }

        for (StickerInfo s : stickerInfos) {
            if (s == null) continue;
            float x = s.getXPosPercent();
            float y = s.getYPosPercent();
            float w = Math.max(0.0f, s.getWidthPercent());
            float h = Math.max(0.0f, s.getHeightPercent());
            minL = Math.min(minL, x);
            minT = Math.min(minT, y);
            maxR = Math.max(maxR, x + w);
            maxB = Math.max(maxB, y + h);

            boolean coversCanvas = x <= 1.0f && y <= 1.0f && w >= 95.0f && h >= 95.0f;
            boolean significant = w * h >= 5.0f || w >= 8.0f || h >= 8.0f;
            if (significant) {
                coreR = Math.max(coreR, x + w);
                coreB = Math.max(coreB, y + h);
                coreCount++;
            }
            if (!coversCanvas && significant) {
                minInnerL = Math.min(minInnerL, x);
                minInnerT = Math.min(minInnerT, y);
                maxInnerR = Math.max(maxInnerR, x + w);
                maxInnerB = Math.max(maxInnerB, y + h);
                innerCount++;
            }
            count++;
        }
        // With no elements nothing more is done.
        if (count == 0) {
            return;
        }
        // Right and bottom come from significant elements when any exist; if any significant
        // element does not cover the canvas, those inner bounds replace left, top, right and
        // bottom.
        float right = coreCount > 0 ? coreR : maxR;
        float bottom = coreCount > 0 ? coreB : maxB;
        if (innerCount > 0) {
            minL = minInnerL;
            minT = minInnerT;
            right = maxInnerR;
            bottom = maxInnerB;
        }

        // Content anchored at the top-left that stops short of the edges is scaled up uniformly
        float uniformScale = 1.0f;
        boolean uniform = false;
        // Example: content from (2, 2) to right 70 and bottom 60 gives min(100/70, 100/60) =
        // 1.4286; both edges are under 80 and one is under 75, and 1.4286 lies in (1.12, 4], so
        // both axes scale by 1.4286.
        if (minL <= LAYOUT_NORMALIZE_OFFSET_TOLERANCE_PERCENT && minT <= LAYOUT_NORMALIZE_OFFSET_TOLERANCE_PERCENT) {
            uniformScale = Math.min(100.0f / Math.max(1.0f, right), 100.0f / Math.max(1.0f, bottom));
            if (right <= LAYOUT_NORMALIZE_AREA_TOLERANCE && bottom <= LAYOUT_NORMALIZE_AREA_TOLERANCE
                    && (right <= LAYOUT_NORMALIZE_AXIS_AREA_TOLERANCE || bottom <= LAYOUT_NORMALIZE_AXIS_AREA_TOLERANCE)) {
                // In this small-content case a scale of 1.12 or less, or above 4, leaves the
                // layout as clamped and ends the method.
                if (uniformScale <= LAYOUT_NORMALIZE_MIN_SCALE || uniformScale > LAYOUT_NORMALIZE_MAX_SCALE) {
                    return;
                }
                uniform = true;
            } else if (uniformScale > LAYOUT_NORMALIZE_MID_SCALE && uniformScale <= LAYOUT_NORMALIZE_MEDIUM_SCALE
                    && (right < 99.9f || bottom < 99.9f)) {
                // Example: top-left content with right 90 and bottom 95 gives min(1.111, 1.0526) =
                // 1.0526, which is in (1.003, 1.25] with an edge short of 99.9, so it scales
                // uniformly.
                uniform = true;
            } else {
                // Top-left content that fits neither case is not scaled uniformly, and the
                // per-axis check below may still apply.
                uniformScale = 1.0f;
            }
        }

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (uniform) {
            scaleX = uniformScale;
            scaleY = uniformScale;
        } else {
            // Otherwise each axis may be stretched a little on its own
            if (minL <= LAYOUT_NORMALIZE_AXIS_OFFSET_TOLERANCE_PERCENT && right > 60.0f && right < 99.9f) {
                float candidate = 100.0f / Math.max(1.0f, right);
                if (candidate > LAYOUT_NORMALIZE_MID_SCALE && candidate <= LAYOUT_NORMALIZE_AXIS_MAX_SCALE) {
                    scaleX = candidate;
                }
            }
            if (minT <= LAYOUT_NORMALIZE_AXIS_OFFSET_TOLERANCE_PERCENT && bottom > 60.0f && bottom < 99.9f) {
                float candidate = 100.0f / Math.max(1.0f, bottom);
                if (candidate > LAYOUT_NORMALIZE_MID_SCALE && candidate <= LAYOUT_NORMALIZE_AXIS_MAX_SCALE) {
                    scaleY = candidate;
                }
            }
        }
        // Scaling multiplies positions too, so content anchored near the origin grows toward the
        // bottom-right; boxes passing 100 % are cut at the edge and then snapped by clampBounds.
        if (textInfos != null) {
            for (TextInfo t : textInfos) {
                if (t == null) continue;
                float x = clampFloat(t.getXPosPercent() * scaleX, 0.0f, 100.0f);
                float y = clampFloat(t.getYPosPercent() * scaleY, 0.0f, 100.0f);
                float w = clampFloat(t.getWidthPercent() * scaleX, 0.0f, 100.0f);
                float h = clampFloat(t.getHeightPercent() * scaleY, 0.0f, 100.0f);
                if (x + w > 100.0f) {
                    w = Math.max(0.0f, 100.0f - x);
                }
                if (y + h > 100.0f) {
                    h = Math.max(0.0f, 100.0f - y);
                }
                float[] clamped = clampBounds(x, y, w, h);
                t.setXPosPercent(clamped[0]);
                t.setYPosPercent(clamped[1]);
                t.setWidthPercent(clamped[2]);
                t.setHeightPercent(clamped[3]);
            }
        }

        for (StickerInfo s : stickerInfos) {
            if (s == null) continue;
            float x = clampFloat(s.getXPosPercent() * scaleX, 0.0f, 100.0f);
            float y = clampFloat(s.getYPosPercent() * scaleY, 0.0f, 100.0f);
            float w = clampFloat(s.getWidthPercent() * scaleX, 0.0f, 100.0f);
            float h = clampFloat(s.getHeightPercent() * scaleY, 0.0f, 100.0f);
            if (x + w > 100.0f) {
                w = Math.max(0.0f, 100.0f - x);
            }

            if (y + h > 100.0f) {
                h = Math.max(0.0f, 100.0f - y);
            }

            float[] bounds = clampBounds(x, y, w, h);
            s.setXPosPercent(bounds[0]);
            s.setYPosPercent(bounds[1]);
            s.setWidthPercent(bounds[2]);
            s.setHeightPercent(bounds[3]);
        }
    }

    /**
     * Snaps edges within 3 % of the canvas border onto it and keeps the box inside 0..100.
     * Example: x=2, w=96 ends at 98, so x becomes 0 and w 100; x=10, w=88 keeps x and widens to
     * 90.
     */
    public static float[] clampBounds(float x, float y, float w, float h) {
        float r = x + w;
        float b = y + h;
        float nx = (x >= 0.0f && x <= 3.0f) ? 0.0f : x;
        float ny = (y >= 0.0f && y <= 3.0f) ? 0.0f : y;
        float nw = (r >= 97.0f && r <= 100.0f) ? (100.0f - nx) : w;
        float nh = (b >= 97.0f && b <= 100.0f) ? (100.0f - ny) : h;
        nx = clampFloat(nx, 0.0f, 100.0f);
        ny = clampFloat(ny, 0.0f, 100.0f);
        nw = clampFloat(nw, 0.0f, 100.0f - nx);
        nh = clampFloat(nh, 0.0f, 100.0f - ny);
        return new float[]{nx, ny, nw, nh};
    }

    /**
     * Reports whether any COMPONENT_INFO or TEXT_INFO row of the template spans the legacy layout,
     * starting within 1 % of the top-left and reaching 99.5 % of both sides, in pixels. For a
     * 1080x1080 layout that means x and y at most 10.8 and right and bottom at least 1074.6. A
     * query error on one table only skips that table.
     */
    public static boolean hasFullCanvasText(SQLiteDatabase legacyDb, int templateId, int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        for (String table : new String[]{"COMPONENT_INFO", "TEXT_INFO"}) {
            try {
                Cursor rawQuery = legacyDb.rawQuery("SELECT * FROM " + table + " WHERE TEMPLATE_ID=?", new String[]{String.valueOf(templateId)});
                if (rawQuery != null) {
                    try {
                        if (rawQuery.moveToFirst()) {
                            do {
                                float x = getFloatColumn(rawQuery, "POS_X", 0.0f);
                                float y = getFloatColumn(rawQuery, "POS_Y", 0.0f);
                                float w = getFloatColumn(rawQuery, "WIDHT", 0.0f);
                                float h = getFloatColumn(rawQuery, "HEIGHT", 0.0f);
                                if (width > 0 && height > 0 && x <= width * 0.01f && y <= 0.01f * height && x + w >= width * 0.995f && y + h >= height * 0.995f) {
                                    return true;
                                }
                            } while (rawQuery.moveToNext());
                        }
                    } finally {
                        rawQuery.close();
                    }
                }
            } catch (Exception exception) {
            }
        }
        return false;
    }

    /**
     * Turns on auto wrap for each non-null text, with the wrap width and its maximum set to the
     * text's width percent clamped to 0.1..100.
     */
    public static void applyTextWrapping(ArrayList<TextInfo> textInfos) {
        if (textInfos == null) {
            return;
        }
        for (TextInfo textInfo : textInfos) {
            if (textInfo != null) {
                float clampWidth = clampFloat(textInfo.getWidthPercent(), 0.1f, 100.0f);

                textInfo.setAutoWrapEnabled(true);
                textInfo.setAutoWrapWidth(clampWidth);
                textInfo.setMaxAutoWrapWidth(clampWidth);
            }
        }
    }

    /**
     * Maps a legacy font name to a font path. Empty, "null" or "default" names give the bundled
     * Roboto Regular path; names under "fonts/" and existing file paths pass through; otherwise
     * the bare file name is looked up in the asset index, and if nothing matches that bare name is
     * returned.
     */
    public static String resolveFontPath(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return "fonts/Basic/Roboto-Regular.ttf";
        }
        String trim = fontName.trim();
        if (trim.isEmpty() || "null".equalsIgnoreCase(trim)) {
            return "fonts/Basic/Roboto-Regular.ttf";
        }
        if ("default".equalsIgnoreCase(trim)) {
            return "fonts/Basic/Roboto-Regular.ttf";
        }
        if (trim.startsWith("fonts/")) {
            return trim;
        }
        if (trim.startsWith("font/")) {
            // Example: "font/Lobster.ttf" becomes "Lobster.ttf" before the lookups.
            trim = trim.substring("font/".length());
        }

        boolean hasSeparator = trim.contains("/") || trim.contains("\\");
        if (hasSeparator && new File(trim).exists()) {
            return trim;
        }

        int i = Math.max(trim.lastIndexOf('/'), trim.lastIndexOf('\\'));
        if (i >= 0 && i + 1 < trim.length()) {
            trim = trim.substring(i + 1);
        }

        // Concurrent first callers wait on this lock so only one scan of the fonts asset folder
        // happens.
        synchronized (LegacyMigrator.class) {
            if (!fontIndexScanned) {
                fontIndexScanned = true;
                try {
                    indexFontAssets(context.getAssets(), "fonts");
                } catch (Exception ignored) {
                }
            }
        }
        // Lookups in order: exact lowercase name, name plus ".ttf", name plus ".otf", then the
        // fontKey form; "Lobster Two" misses the first three but matches "lobstertwo" indexed from
        // "Lobster-Two.ttf".
        String lower = trim.toLowerCase(Locale.US);
        String mapped = fontAssetIndex.get(lower);
        if (mapped != null) return mapped;
        if (!lower.endsWith(".ttf")) {
            mapped = fontAssetIndex.get(lower + ".ttf");
            if (mapped != null) return mapped;
        }
        if (!lower.endsWith(".otf")) {
            mapped = fontAssetIndex.get(lower + ".otf");
            if (mapped != null) return mapped;
        }
        mapped = fontAssetIndex.get(fontKey(lower));
        if (mapped != null) return mapped;
        return trim;
    }

    /**
     * Walks asset folders recursively, treating an entry whose own listing is non-empty as a
     * folder. Each .ttf or .otf file is stored under its lowercase name and its fontKey; a later
     * file with the same key replaces the earlier one.
     */
    public static void indexFontAssets(AssetManager assetManager, String directory) {
        try {
            String[] list = assetManager.list(directory);
            if (list == null || list.length == 0) {
                return;
            }
            for (String name : list) {
                String path = directory + "/" + name;
                String[] children = assetManager.list(path);
                if (children != null && children.length > 0) {
                    indexFontAssets(assetManager, path);
                } else {
                    String lowerCase = name.toLowerCase(Locale.US);
                    if (lowerCase.endsWith(".ttf") || lowerCase.endsWith(".otf")) {
                        fontAssetIndex.put(lowerCase, path);
                        fontAssetIndex.put(fontKey(lowerCase), path);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reduces a name to lowercase letters and digits after dropping any folder and a .ttf or .otf
     * ending; "fonts/Basic/Roboto-Regular.ttf" becomes "robotoregular".
     */
    public static String fontKey(String name) {
        String lowerCase = name.toLowerCase(Locale.US);
        int max = Math.max(lowerCase.lastIndexOf('/'), lowerCase.lastIndexOf('\\'));
        if (max >= 0 && max + 1 < lowerCase.length()) {
            lowerCase = lowerCase.substring(max + 1);
        }
        if (lowerCase.endsWith(".ttf") || lowerCase.endsWith(".otf")) {
            lowerCase = lowerCase.substring(0, lowerCase.length() - 4);
        }
        return lowerCase.replaceAll("[^a-z0-9]", "");
    }

    /**
     * Returns 2 for the Gravity.RIGHT (5) and Gravity.END (8388613) bit patterns, 1 when the low
     * three bits are exactly 1 (horizontal center), and 0 otherwise. Empty or "null" text gives 1, and unparsable
     * text defaults to 17, which also gives 1.
     */
    private static int getTextGravity(String gravity) {
        if (!TextUtils.isEmpty(gravity) && !"null".equalsIgnoreCase(gravity.trim())) {
            int parsedGravity = parseIntOr(17, gravity);
            // For example 3 gives 0, 17 gives 1, and 21 gives 2 since 21 & 5 is 5.
            if ((parsedGravity & 5) == 5 || (8388613 & parsedGravity) == 8388613) {
                return 2;
            }
            return (parsedGravity & 7) == 1 ? 1 : 0;
        }
        return 1;
    }

    /**
     * Turns the legacy gradient text into a serialized GradientSpec, or an empty string when it
     * cannot. Text starting with "v2;" or holding three or more ';'-separated parts goes to
     * GradientSpec as is; otherwise it must be a JSON array of at least two color integers.
     */
    public static String buildGradientJson(String colors, int type, int linearHorizontal, float angle, float radius) {
        try {
            String trim = colors != null ? colors.trim() : "";
            if (trim.isEmpty()) {
                return "";
            }
            if (trim.startsWith("v2;") || trim.split(";").length >= 3) {
                return new GradientSpec(trim).serialize();
            }
            JSONArray jsonArray = new JSONArray(trim);
            if (jsonArray.length() < 2) {
                return "";
            }
            int[] colorValues = new int[jsonArray.length()];
            float[] stops = new float[jsonArray.length()];
            for (int j = 0; j < jsonArray.length(); j++) {
                colorValues[j] = jsonArray.optInt(j, -16777216);
                // Stops are evenly spaced, so three colors give 0, 0.5 and 1; an entry that is not
                // a number becomes opaque black.
                stops[j] = (float) (jsonArray.length() != 1 ? (float) j / (jsonArray.length() - 1) : 0.0f);
            }
            // Type 1 maps to 4, type 2 to 5 and anything else to 3; computeGradientCoords works on
            // the mapped type.
            int gradientType = type == 1 ? 4 : 3;
            if (type == 2) {
                gradientType = 5;
            }
            int[] coords = computeGradientCoords(angle, radius, gradientType, linearHorizontal);
            return new GradientSpec(gradientType, coords, colorValues, stops).serialize();
        } catch (Exception exception) {
            exception.getMessage();
        }
        // Any parse error, such as text that is neither a spec nor a JSON array, also ends here
        // with an empty string.
        return "";
    }

    /**
     * Returns four percent coordinates. Type 4 gives center (50, 50) with a radius of at least 50,
     * so the default radius 20 still yields 50. Type 5 gives the center plus a point on a 50 %
     * circle at the angle. Other types give a line through the center: horizontal 1 gives
     * (0,50)-(100,50), angle 90 gives (50,0)-(50,100) and 45 gives (15,15)-(85,85).
     */
    public static int[] computeGradientCoords(float angle, float radius, int type, int horizontal) {
        if (type == 4) {
            int size = clampAlpha(Math.round(radius), 100);
            int r = Math.max(50, size);
            return new int[]{50, 50, r, r};
        }
        if (type == 5) {
            double rad = Math.toRadians(angle);
            return new int[]{50, 50, clampAlpha(Math.round((float) (Math.cos(rad) * 50.0d) + 50.0f), 100), clampAlpha(Math.round((float) (Math.sin(rad) * 50.0d) + 50.0f), 100)};
        }
        if (horizontal == 1) {
            return new int[]{0, 50, 100, 50};
        }
        double rad2 = Math.toRadians(angle);
        return new int[]{clampAlpha(Math.round(50.0f - (float) (Math.cos(rad2) * 50.0d)), 100), clampAlpha(Math.round(50.0f - (float) (Math.sin(rad2) * 50.0d)), 100), clampAlpha(Math.round((float) (Math.cos(rad2) * 50.0d) + 50.0f), 100), clampAlpha(Math.round((float) (Math.sin(rad2) * 50.0d) + 50.0f), 100)};
    }

    /**
     * Accepts a signed integer, formatted as "#AARRGGBB" so "-1" gives "#FFFFFFFF", or color text
     * that Color.parseColor accepts, with '#' added if missing so "FF0000" gives "#FF0000". Empty,
     * "null", unparsable or out-of-int-range input gives "#FFFFFF".
     */
    public static String normalizeColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            String trim = color.trim();
            if (!trim.isEmpty() && !"null".equalsIgnoreCase(trim)) {
                try {
                    if (trim.matches("^-?\\d+$")) {
                        return String.format("#%08X", Integer.parseInt(trim));
                    }
                    if (!trim.startsWith("#")) {
                        trim = "#" + trim;
                    }
                    Color.parseColor(trim);
                    return trim;
                } catch (Exception e) {
                    return "#FFFFFF";
                }
            }
            return "#FFFFFF";
        }
        return "#FFFFFF";
    }

    /**
     * Keeps the first two numbers of a two- or four-part ratio: "1200:628:1200:628" gives
     * "1200:628" and " 16 : 9 " gives "16:9". Text without ':' or with other part counts or
     * non-positive parts comes back trimmed but otherwise unchanged; null gives an empty string.
     */
    public static String normalizeRatio(String seekValue) {
        if (seekValue == null) {
            return "";
        }
        String ratio = seekValue.trim();
        if (ratio.isEmpty()) {
            return "";
        }
        if (!ratio.contains(":")) {
            return ratio;
        }

        String[] split = ratio.split(":");
        if (split.length == 4) {
            split = new String[]{split[0], split[1]};
        }

        if (split.length != 2) {
            return ratio;
        }
        int width = parseIntOr(0, split[0]);
        int height = parseIntOr(0, split[1]);
        return (width > 0 && height > 0) ? (width + ":" + height) : ratio;
    }

    /**
     * Parses trimmed text; null or anything Integer.parseInt rejects, such as "12.5", gives
     * defaultValue.
     */
    public static int parseIntOr(int defaultValue, String value) {
        int parsed = defaultValue;
        try {
            if (value != null) {
                parsed = Integer.parseInt(value.trim());
            }
            return parsed;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads "width,height"; anything other than exactly two comma parts gives {0, 0}, and a bad
     * part gives 0, so "100,x" gives {100, 0}.
     */
    public static int[] parseSizePair(String value) {
        int[] res = new int[2];
        if (value != null) {
            String[] split = value.trim().split(",");
            if (split.length == 2) {
                res[0] = parseIntOr(0, split[0]);
                res[1] = parseIntOr(0, split[1]);
            }
        }
        return res;
    }

    /**
     * Splits on the first delimiter kind found, checking ':' before 'x' before 'X': "1080x1920"
     * gives {1080, 1920} and "16:9" gives {16, 9}, which resolveCanvasSize then ignores as too
     * small. No delimiter or a part count other than two gives {0, 0}.
     */
    public static int[] parseDimensions(String value) {
        if (TextUtils.isEmpty(value)) {
            return new int[]{0, 0};
        }

        String originalStr = value.trim();
        String delim = "";

        if (originalStr.contains(":")) {
            delim = ":";
        } else if (originalStr.contains("x")) {
            delim = "x";
        } else if (originalStr.contains("X")) {
            delim = "X";
        }

        if (delim.isEmpty()) {
            return new int[]{0, 0};
        }

        String[] split = originalStr.split(delim);
        if (split.length != 2) {
            return new int[]{0, 0};
        }

        return new int[]{parseIntOr(0, split[0]), parseIntOr(0, split[1])};
    }

    /**
     * Turns a "Migrated ..." name into a title: "Migrated Party #12" gives "Party Design",
     * "Migrated Project #3" gives "My Design" and "Migrated USER" gives "User Design". Other names
     * are only trimmed, and empty ones become "My Design".
     */
    public static String migratedProjectName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "My Design";
        }
        String trimmed = name.trim();
        if (!trimmed.startsWith("Migrated ")) {
            return trimmed;
        }

        String project = trimmed.substring("Migrated ".length()).trim();

        int hashIdx = project.lastIndexOf('#');
        // A '#' at position 0 is kept, so "Migrated #5" becomes "#5 Design".
        if (hashIdx > 0) {
            project = project.substring(0, hashIdx).trim();
        }

        if (project.equalsIgnoreCase("Project")) {
            return "My Design";
        } else if (project.equalsIgnoreCase("USER")) {
            return "User Design";
        }

        if (project.isEmpty()) {
            return "My Design";
        }

        return project + " Design";
    }

    /**
     * Pixel position to percent of the side, clamped to -100..200 so boxes may start off canvas; a
     * non-positive side gives 0. Example: 540 on 1080 gives 50.
     */
    public static float toPercentX(int totalWidth, float currentPosition) {
        if (totalWidth <= 0) {
            return 0.0f;
        }
        return clampFloat((currentPosition / totalWidth) * 100.0f, -100.0f, 200.0f);
    }

    /**
     * Same conversion for sizes, clamped to 0..400 %.
     */
    public static float toPercentY(int totalHeight, float currentPosition) {
        if (totalHeight <= 0) {
            return 0.0f;
        }

        return clampFloat((currentPosition / totalHeight) * 100.0f, 0.0f, 400.0f);
    }

    /**
     * A missing column or SQL NULL gives defaultVal, so rows from tables lacking a column still
     * load.
     */
    public static String getStringByName(Cursor legacyCursor, String columnName, String defaultVal) {
        int index = legacyCursor.getColumnIndex(columnName);
        if (index < 0 || legacyCursor.isNull(index)) {
            return defaultVal;
        }
        String value = legacyCursor.getString(index);
        return value != null ? value : defaultVal;
    }

    /**
     * An index outside the cursor's columns or SQL NULL gives an empty string rather than null.
     */
    public static String getStringAt(Cursor legacyCursor, int index) {
        if (index < 0 || index >= legacyCursor.getColumnCount() || legacyCursor.isNull(index)) {
            return "";
        }
        return legacyCursor.getString(index);
    }

    /**
     * Missing or NULL columns give defaultVal; if getInt throws, the text value is parsed, and a
     * failed parse also gives defaultVal.
     */
    public static int getIntColumn(Cursor legacyCursor, String columnName, int defaultVal) {
        int columnIndex = legacyCursor.getColumnIndex(columnName);
        if (columnIndex < 0 || legacyCursor.isNull(columnIndex)) return defaultVal;
        try {
            return legacyCursor.getInt(columnIndex);
        } catch (Exception e) {
            try {
                return Integer.parseInt(legacyCursor.getString(columnIndex));
            } catch (Exception e2) {
                return defaultVal;
            }
        }
    }

    /**
     * Missing or NULL columns give defaultVal; if getFloat throws, the text value is parsed, and a
     * failed parse also gives defaultVal.
     */
    public static float getFloatColumn(Cursor legacyCursor, String columnName, float defaultVal) {
        int columnIndex = legacyCursor.getColumnIndex(columnName);
        if (columnIndex < 0 || legacyCursor.isNull(columnIndex)) return defaultVal;
        try {
            return legacyCursor.getFloat(columnIndex);
        } catch (Exception e) {
            try {
                return Float.parseFloat(legacyCursor.getString(columnIndex));
            } catch (Exception e2) {
                return defaultVal;
            }
        }
    }

    /**
     * Opening the output truncates the destination. Returns true only when a non-empty destination
     * exists afterward; on any error the destination is deleted, even one that existed before the
     * call.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream outputStream = new FileOutputStream(destFile)) {
            copyStream(inputStream, outputStream);
            return destFile.exists() && destFile.length() > 0L;
        } catch (Throwable th) {
            if (destFile.exists()) {
                destFile.delete();
            }
            return false;
        }
    }

    /**
     * The asset is opened before the output, so a missing asset throws first; the catch then
     * deletes any file already at destFile.
     */
    public static boolean copyAssetToFile(Context context, File destFile, String assetPath) {
        try (InputStream inputStream = context.getAssets().open(assetPath);
             FileOutputStream outputStream = new FileOutputStream(destFile)) {
            copyStream(inputStream, outputStream);
            return destFile.exists() && destFile.length() > 0L;
        } catch (Throwable th) {
            if (destFile.exists()) {
                destFile.delete();
            }
            return false;
        }
    }

    /**
     * Reads only the bounds of a local image file without decoding pixels. Content and web URLs,
     * missing or empty files, and undecodable files give {0, 0}.
     */
    public static int[] readImageDimensions(String path) {
        int[] size = new int[]{0, 0};
        if (TextUtils.isEmpty(path)) return size;
        try {
            String trimmed = path.trim();
            if (trimmed.isEmpty()) return size;
            if (!trimmed.startsWith("content://") && !trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
                File file = new File(trimmed);
                if (!file.exists() || file.length() <= 0) return size;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    size[0] = options.outWidth;
                    size[1] = options.outHeight;
                }
                return size;
            }
            return size;
        } catch (Exception e) {
            return size;
        }
    }

    /**
     * Copies an image reference into legacy_migrated_assets under the files directory and returns
     * the copy's absolute path, or returns source when no copy can be made. Sources are tried in
     * order: local file, content URI, asset path, asset under stickers/, bg/ and backgrounds/,
     * legacy_stickers by base name, then a drawable resource. "null" and "0" come back trimmed.
     */
    public static String materializeAssetPath(Context context, String source, String prefix) {
        if (TextUtils.isEmpty(source)) return source;
        String raw = source.trim();
        if ("null".equalsIgnoreCase(raw) || "0".equals(raw)) {
            return raw;
        }
        try {
            File outDir = new File(context.getFilesDir(), "legacy_migrated_assets");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // Paths already inside the output folder are returned as is, so passing a result back
            // in does not copy it again.
            if (raw.startsWith(outDir.getAbsolutePath())) {
                return raw;
            }
            // Extension example: "bg/party.jpg?v=2" gives ".jpg"; an extension longer than five
            // characters, as in "a.b/longname", falls back to ".png".
            String ext = ".png";
            int dot = raw.lastIndexOf('.');
            if (dot > 0 && dot < raw.length() - 1) {
                ext = raw.substring(dot);
                int queryIndex = ext.indexOf('?');
                if (queryIndex > 0) ext = ext.substring(0, queryIndex);
                if (ext.length() <= 5) ext = ext.toLowerCase(Locale.US);
                else ext = ".png";
            }
            // The name is the prefix, '_', the absolute hash code of the trimmed source and the
            // extension, so the same source and prefix reuse one file; prefix "bg_4" gives
            // "bg_4_<hash>.jpg".
            String fileName = (TextUtils.isEmpty(prefix) ? "asset_" : prefix + "_") + Math.abs(raw.hashCode()) + ext;
            File outFile = new File(outDir, fileName);
            // A non-empty earlier copy is returned without reading the source again.
            if (outFile.exists() && outFile.length() > 0) {
                return outFile.getAbsolutePath();
            }
            // Check if file path points to an existing file
            String potentialPath = raw.startsWith("file://") ? raw.substring(7) : raw;
            File sourceFile = new File(potentialPath);
            if (sourceFile.exists() && sourceFile.isFile() && sourceFile.length() > 0) {
                if (copyFile(sourceFile, outFile)) return outFile.getAbsolutePath();
            }
            // Check content URI
            if (raw.startsWith("content://")) {
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(Uri.parse(raw));
                    // A null or empty stream result falls through to the asset attempts below.
                    try (FileOutputStream fos = new FileOutputStream(outFile)) {
                        if (in != null) {
                            copyStream(in, fos);
                            if (outFile.exists() && outFile.length() > 0)
                                return outFile.getAbsolutePath();
                        }
                    }
                } catch (Throwable th) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable th) {
                        }
                    }
                }
            }
            // Check asset
            String assetPath = raw;
            if (raw.startsWith("file:///android_asset/")) {
                assetPath = raw.substring("file:///android_asset/".length());
            } else if (raw.startsWith("file:///android_assets/")) {
                assetPath = raw.substring("file:///android_assets/".length());
            } else if (raw.startsWith("file://android_asset/")) {
                assetPath = raw.substring("file://android_asset/".length());
            }
            while (assetPath.startsWith("/")) assetPath = assetPath.substring(1);
            if (copyAssetToFile(context, outFile, assetPath)) {
                return outFile.getAbsolutePath();
            }
            if (!assetPath.startsWith("stickers/") && copyAssetToFile(context, outFile, "stickers/" + assetPath)) {
                return outFile.getAbsolutePath();
            }
            if (!assetPath.startsWith("bg/") && copyAssetToFile(context, outFile, "bg/" + assetPath)) {
                return outFile.getAbsolutePath();
            }
            if (!assetPath.startsWith("backgrounds/") && copyAssetToFile(context, outFile, "backgrounds/" + assetPath)) {
                return outFile.getAbsolutePath();
            }
            // Try legacy_stickers asset names
            String idPath = raw;
            if (raw.endsWith(".png") || raw.endsWith(".jpg"))
                idPath = raw.substring(0, raw.lastIndexOf('.'));
            // Example: "stickers/star.png" gives idPath "star", tried as legacy_stickers/star.png,
            // .webp and .jpg; names still holding a dot, like "star.webp", skip this step.
            if (idPath.contains("/")) idPath = idPath.substring(idPath.lastIndexOf('/') + 1);
            if (!idPath.isEmpty() && idPath.indexOf('.') < 0) {
                String[] exts = new String[]{".png", ".webp", ".jpg"};
                for (int i = 0; i < exts.length; i++) {
                    if (copyAssetToFile(context, outFile, "legacy_stickers/" + idPath + exts[i]))
                        return outFile.getAbsolutePath();
                }
            }
            // Try drawable resources
            int id = context.getResources().getIdentifier(idPath, "drawable", context.getPackageName());
            // idPath is used as a drawable name; a zero id means no such resource and the source
            // is returned.
            if (id == 0) return source;
            try (InputStream resStream = context.getResources().openRawResource(id); FileOutputStream fos = new FileOutputStream(outFile)) {
                copyStream(resStream, fos);
                if (outFile.exists() && outFile.length() > 0) return outFile.getAbsolutePath();
            } catch (Throwable th) {
                if (outFile.exists()) {
                    outFile.delete();
                }
            }
        } catch (Throwable th) {
        }
        return source;
    }

    /**
     * Copies a thumbnail into the file that DocumentImporter.getThumbnailFile gives for the
     * project, trying a local file, then a content URI, then an asset. A null target file or any
     * failure ends silently.
     */
    public static void cacheImageToFile(Context context, String thumbUri, String projectId) {
        if (TextUtils.isEmpty(thumbUri) || TextUtils.isEmpty(projectId)) return;
        try {
            File out = DocumentImporter.getThumbnailFile(context, projectId);
            if (out == null) return;
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            String raw = thumbUri.trim();
            // Try file path
            if (raw.startsWith("file://")) {
                raw = raw.substring(7);
            }
            File src = new File(raw);
            if (src.exists() && src.isFile() && src.length() > 0) {
                // Once a local file is found, its copy result is not checked and no other source
                // is tried.
                copyFile(src, out);
                return;
            }
            // Try content URI
            if (raw.startsWith("content://")) {
                InputStream inn = null;
                try {
                    inn = context.getContentResolver().openInputStream(Uri.parse(raw));
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        if (inn != null) {
                            copyStream(inn, fos);
                        }
                    }
                    // A content stream that opened counts as done even if it held no bytes; a null
                    // stream moves on to the asset attempt.
                    if (inn != null) {
                        return;
                    }
                } catch (Throwable th) {
                } finally {
                    if (inn != null) {
                        try {
                            inn.close();
                        } catch (Throwable th) {
                        }
                    }
                }
                // fall through to try asset copy path
            }
            // Try copy asset path
            try {
                String assetPath = raw;
                if (assetPath.startsWith("file:///android_asset/"))
                    assetPath = assetPath.substring("file:///android_asset/".length());
                while (assetPath.startsWith("/")) assetPath = assetPath.substring(1);
                try (InputStream ain = context.getAssets().open(assetPath); FileOutputStream fos = new FileOutputStream(out)) {
                    copyStream(ain, fos);
                    return;
                }
            } catch (Throwable th) {
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream and then flushes; neither stream is closed here,
     * and the callers close them.
     */
    public static void copyStream(InputStream inputStream, FileOutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            int bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                outputStream.flush();
                return;
            }
            outputStream.write(buffer, 0, bytesRead);
        }
    }
}
