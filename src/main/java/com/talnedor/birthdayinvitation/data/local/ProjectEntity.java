package com.talnedor.birthdayinvitation.data.local;

/** One row of tbl_projects: a saved design. */
public class ProjectEntity {
    public int id;
    public String projectName;
    public String jsonData;
    public String thumbnailPath;
    public int canvasWidth;
    public int canvasHeight;
    /** 0 when created, 1 once saved. */
    public int status;
    public String createdTime;
    public String updatedTime;
    /** updatedTime in epoch milliseconds; 0 when it is missing or unreadable. */
    public long updatedAt;
}
