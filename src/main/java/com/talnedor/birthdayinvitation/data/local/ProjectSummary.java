/*
 * Plain mutable holder for one project row's id, name, data, thumbnail path and timestamp text.
 */
package com.talnedor.birthdayinvitation.data.local;

/** Project summary row. */
public final class ProjectSummary {
    public int    id;
    public String projectName;
    public String jsonData;
    public String thumbnailPath;
    public String createdTime;
    public String updatedTime;
}
