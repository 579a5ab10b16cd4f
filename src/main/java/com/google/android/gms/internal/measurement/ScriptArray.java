/*
 * Holds interpreter array elements in a list, padded with undefined (q), so reads past the end or
 * of null slots give undefined instead of failing. Its conversions follow JavaScript arrays: an
 * empty array is 0 as a number, a one-element array takes its element's number, and longer arrays
 * are NaN. As text, the elements are joined with commas, writing nothing for undefined or s.
 * Iteration runs over a copy, so changes made during a loop are not seen.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An interpreter array; also the statement list of a block. */
public final class ScriptArray implements ScriptValue, Iterable<ScriptValue> {
    private final List<ScriptValue> values = new ArrayList<>();

    public ScriptArray() {}

    public ScriptArray(List<ScriptValue> values) {
        if (values != null) this.values.addAll(values);
    }

    /** Length. */
    public int h() { return values.size(); }

    /** Element at index, undefined past the end. */
    public ScriptValue f(int index) {
        if (index < 0 || index >= values.size()) return q;
        ScriptValue value = values.get(index);
        return value != null ? value : q;
    }

    /** Sets index, growing the array with undefined as needed. */
    public void l(int index, ScriptValue value) {
        if (index < 0) throw new IllegalArgumentException("Out of bounds index: " + index);
        while (values.size() <= index) values.add(q);
        // Setting index 3 of an empty array first appends four undefineds (0 to 3), then
        // overwrites slot 3, giving length 4.
        values.set(index, value);
    }

    /** The elements, for a call's arguments. */
    public List<ScriptValue> p() { return new ArrayList<>(values); }

    @Override public Iterator<ScriptValue> iterator() { return p().iterator(); }
    @Override public boolean zzd() { return true; }
    @Override public double zze() {
        if (values.isEmpty()) return 0.0;
        if (values.size() == 1) return f(0).zze();
        return Double.NaN;
    }
    @Override public String zzf() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) text.append(',');
            ScriptValue value = f(i);
            // For [1, undefined, 2] this yields "1,,2": the comma is still written and only the
            // element's text is dropped.
            if (!(value instanceof ScriptUndefined) && value != s) text.append(value.zzf());
        }
        return text.toString();
    }
    @Override public Iterator<ScriptValue> zzh() {
        List<ScriptValue> keys = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) keys.add(new ScriptString(Integer.toString(i)));
        return keys.iterator();
    }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        if ("toString".equals(name)) return new ScriptString(zzf());
        throw new IllegalArgumentException(name + " is not an Array function");
    }
}
