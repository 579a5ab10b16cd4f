package com.google.android.material.datepicker;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

/**
 * The date text watcher of a date field, as the invalid-date message uses it: a is the field's
 * layout, g the expected date format, a() reacts to the invalid text.
 */
public abstract class DateTextWatcherState {

    public TextInputLayout a;
    public DateFormat g;

    public abstract void a();
}
