/*
 * Creates and migrates the app's SQLite database, named after the application package plus ".db",
 * at schema version 14. One process-wide helper comes from getInstance and is built on the
 * application context. onCreate builds all seven tables at once for a new file. onUpgrade runs
 * only the steps whose threshold the old version is below, so a database at version 8 runs all
 * four blocks in order.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import util.StringFormatter;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared singleton. It is public, so code outside getInstance can also read or replace it.
     */
    public static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        // The file name is the package name with ".db" appended. The null factory selects the
        // default cursor factory, and opening an older file at version 14 makes the framework call
        // onUpgrade.
        super(context, StringFormatter.concat(new StringBuilder(), context.getApplicationInfo().packageName, ".db"), null, 14);
        context.getDatabasePath(context.getApplicationInfo().packageName + ".db");
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Synchronized so concurrent first calls build one helper. The application context keeps
        // the helper from holding on to an activity.
        if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The first six statements use plain CREATE TABLE and would fail if the table already
        // existed, so this runs only on a fresh database file.
        db.execSQL("CREATE TABLE user_master (id INTEGER PRIMARY KEY AUTOINCREMENT, company_logo TEXT, company_name TEXT, company_slogan TEXT, name TEXT, email_id TEXT, designation TEXT, phone_no1 TEXT, phone_no2 TEXT, fax_no TEXT, website1 TEXT, website2 TEXT, address TEXT, qr_list TEXT, create_time DATETIME, update_time DATETIME)");
        db.execSQL("CREATE TABLE Tbl_sample_master (catalog_id INTEGER, catalog_name TEXT, sample_image TEXT, json_data TEXT, json_id INTEGER PRIMARY KEY, is_cache INTEGER, is_featured INTEGER, is_free INTEGER, is_offline INTEGER, created_time DATETIME, updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_purchase_items (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, item_type INTEGER, catalog_id INTEGER, sample_id INTEGER, create_time DATETIME, update_time DATETIME)");
        db.execSQL("CREATE TABLE sync_history (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sync_catalog_id INTEGER, sync_catalog_name VARCHAR, is_offline INTEGER, offline_json TEXT, last_sync_time DATETIME DEFAULT 0, created_at DATETIME, updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_re_edit (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, json_data VARCHAR, created_time DATETIME, updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_advertise_master (adv_id INTEGER PRIMARY KEY, adv_name TEXT, adv_description TEXT, play_url TEXT, banner_image TEXT, logo_image TEXT, is_banner_cache INTEGER, is_logo_cache INTEGER, created_time DATETIME, updated_time DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_projects (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, project_name TEXT, json_data TEXT, thumbnail_path TEXT, canvas_width INTEGER DEFAULT 0, canvas_height INTEGER DEFAULT 0, status INTEGER DEFAULT 0, created_time DATETIME, updated_time DATETIME)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The thresholds are separate ifs, not else-ifs, so every step newer than oldVersion runs.
        // For example, oldVersion 10 runs the 11, 12 and 14 steps.
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE sync_history ADD COLUMN is_offline INTEGER");
            db.execSQL("ALTER TABLE sync_history ADD COLUMN offline_json TEXT");
            db.execSQL("ALTER TABLE sync_history ADD COLUMN updated_time DATETIME");
        }

        if (oldVersion < 11) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_advertise_master (adv_id INTEGER PRIMARY KEY, adv_name TEXT, adv_description TEXT, play_url TEXT, banner_image TEXT, logo_image TEXT, is_banner_cache INTEGER, is_logo_cache INTEGER, created_time DATETIME, updated_time DATETIME)");
        }

        if (oldVersion < 12) {
            // Drops and recreates tbl_purchase_items, so any rows stored before version 12 are
            // gone after the upgrade.
            db.execSQL("DROP TABLE IF EXISTS tbl_purchase_items");
            db.execSQL("CREATE TABLE tbl_purchase_items (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, item_type INTEGER, catalog_id INTEGER, sample_id INTEGER, create_time DATETIME, update_time DATETIME)");
        }
        if (oldVersion < 14) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_projects (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, project_name TEXT, json_data TEXT, thumbnail_path TEXT, canvas_width INTEGER DEFAULT 0, canvas_height INTEGER DEFAULT 0, status INTEGER DEFAULT 0, created_time DATETIME, updated_time DATETIME)");
        }
    }
}
