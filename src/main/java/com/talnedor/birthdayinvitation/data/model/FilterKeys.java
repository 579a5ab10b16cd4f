/*
 * Five constant string keys, from "all" to "thumbnail", shared as filter values.
 */
package com.talnedor.birthdayinvitation.data.model;

public class FilterKeys {

    public static final String ALL = "all";
    public static final String SOCIAL = "social";
    public static final String POSTER = "poster";
    public static final String LOGO = "logo";
    public static final String THUMBNAIL = "thumbnail";
}
