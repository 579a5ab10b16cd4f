package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An interpreter array; also the statement list of a block. */
public final class e_2 implements n_2, Iterable<n_2> {
    private final List<n_2> values = new ArrayList<>();

    public e_2() {}

    public e_2(List<n_2> values) {
        if (values != null) this.values.addAll(values);
    }

    /** Length. */
    public int h() { return values.size(); }

    /** Element at index, undefined past the end. */
    public n_2 f(int index) {
        if (index < 0 || index >= values.size()) return q;
        n_2 value = values.get(index);
        return value != null ? value : q;
    }

    /** Sets index, growing the array with undefined as needed. */
    public void l(int index, n_2 value) {
        if (index < 0) throw new IllegalArgumentException("Out of bounds index: " + index);
        while (values.size() <= index) values.add(q);
        values.set(index, value);
    }

    /** The elements, for a call's arguments. */
    public List<n_2> p() { return new ArrayList<>(values); }

    @Override public Iterator<n_2> iterator() { return p().iterator(); }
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
            n_2 value = f(i);
            if (!(value instanceof t_2) && value != s) text.append(value.zzf());
        }
        return text.toString();
    }
    @Override public Iterator<n_2> zzh() {
        List<n_2> keys = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) keys.add(new p_2(Integer.toString(i)));
        return keys.iterator();
    }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        if ("toString".equals(name)) return new p_2(zzf());
        throw new IllegalArgumentException(name + " is not an Array function");
    }
}
