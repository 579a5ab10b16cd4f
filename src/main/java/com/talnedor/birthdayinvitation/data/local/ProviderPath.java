package com.talnedor.birthdayinvitation.data.local;

/** The paths the app's content provider matches, each with its UriMatcher code. */
public enum ProviderPath {
    PROJECTS("projects", 1),
    PROJECT("projects/#", 2);

    public final String path;
    public final int code;

    ProviderPath(String path, int code) {
        this.path = path;
        this.code = code;
    }
}
