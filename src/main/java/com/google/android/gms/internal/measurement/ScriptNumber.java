/*
 * Wraps a double, with null read as NaN. It is falsy only for 0 and NaN, and -0.0 is falsy too
 * because -0.0 != 0.0 is false. Equality uses Double.equals, so here NaN equals NaN and 0.0
 * differs from -0.0, unlike ScriptChecks.j.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/** An interpreter number. */
public final class ScriptNumber implements ScriptValue {
    public final Double a;

    public ScriptNumber(Double a) { this.a = a == null ? Double.NaN : a; }

    @Override public boolean zzd() { return !a.isNaN() && a != 0.0; }
    @Override public double zze() { return a; }
    @Override public String zzf() {
        double v = a;
        if (Double.isNaN(v)) return "NaN";
        if (Double.isInfinite(v)) return v > 0 ? "Infinity" : "-Infinity";
        // Whole numbers print without a fraction, as in JavaScript: 3.0 prints "3".
        if (v == Math.rint(v) && Math.abs(v) < 1e21) return Math.abs(v) < 0x1p63 ? Long.toString((long) v) : BigDecimal.valueOf(v).toBigInteger().toString();
        // Fractions and whole values at or above 1e21 use Java's form: 0.5 gives "0.5" and 1e21
        // gives "1.0E21".
        return Double.toString(v);
    }
    @Override public Iterator<ScriptValue> zzh() { return null; }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        if ("toString".equals(name)) return new ScriptString(zzf());
        throw new IllegalArgumentException(zzf() + "." + name + " is not a function.");
    }
    @Override public boolean equals(Object o) { return o instanceof ScriptNumber && ((ScriptNumber) o).a.equals(a); }
    @Override public int hashCode() { return a.hashCode(); }
}
