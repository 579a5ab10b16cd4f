package project;

import kotlin.jvm.functions.Function0;

public final class Project {
    /** Run by a click on the view this project is bound to; may be null. */
    public Function0 callback;
}
