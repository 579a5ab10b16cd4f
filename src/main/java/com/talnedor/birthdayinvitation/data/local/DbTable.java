/*
 * Pairs each table with a numeric code, 1 to 8 in declaration order, and its SQL table name.
 */
package com.talnedor.birthdayinvitation.data.local;

/** Database tables with their codes and directory MIME types. */
public enum DbTable {
    USER(1, "user_master"),
    PURCHASE_ITEM(2, "tbl_purchase_items"),
    PURCHASE_QUEUE(3, "tbl_purchase_queue"),
    SAMPLE(4, "Tbl_sample_master"),
    SYNC(5, "sync_history"),
    RE_EDIT(6, "tbl_re_edit"),
    ADVERTISE(7, "tbl_advertise_master"),
    PROJECTS(8, "tbl_projects");

    public final int code;
    public final String tableName;
    public final String mimeType;

    DbTable(int code, String tableName) {
        this.code = code;
        this.tableName = tableName;
        // Prefixes the table name with Android's directory cursor type, so PROJECTS gives
        // vnd.android.cursor.dir/tbl_projects.
        this.mimeType = "vnd.android.cursor.dir/".concat(tableName);
    }
}
