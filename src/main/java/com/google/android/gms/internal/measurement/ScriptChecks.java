package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.List;

/** Checks and conversions shared by the interpreter's commands. */
public final class ScriptChecks {
    private ScriptChecks() {}

    /** The command a node's name stands for. */
    public static ScriptCommand d(String name) {
        try {
            int code = Integer.parseInt(name);
            if (code >= 0 && code < ScriptCommand.values().length) return ScriptCommand.values()[code];
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalArgumentException("Unsupported commandName type: " + name);
    }

    /** Runs before every node: the scope must have its evaluator. */
    public static void g(us scope) {
        if (scope.g == null) throw new IllegalStateException("Scope has no evaluator");
    }

    /** Exactly count params. */
    public static void h(ScriptCommand op, int count, List params) {
        i(op.name(), count, params);
    }

    public static void i(String name, int count, List params) {
        if (params.size() != count) {
            throw new IllegalArgumentException(String.format("%s operation requires %s parameters found %s", name, count, params.size()));
        }
    }

    /** At least count params. */
    public static void l(ScriptCommand op, int count, List params) {
        if (params.size() < count) {
            throw new IllegalArgumentException(String.format("%s operation requires at least %s parameters found %s", op.name(), count, params.size()));
        }
    }

    /** Strict equality (===). */
    public static boolean j(ScriptValue a, ScriptValue b) {
        if (a.getClass() != b.getClass()) return false;
        if (a instanceof ScriptUndefined || a == ScriptValue.s) return true;
        if (a instanceof ScriptNumber) {
            if (Double.isNaN(a.zze()) || Double.isNaN(b.zze())) return false;
            return a.zze() == b.zze();
        }
        if (a instanceof ScriptString || a instanceof ScriptBoolean) return a.equals(b);
        return a == b;
    }

    /** ToInt32: the number truncated and wrapped into 32 bits; NaN and infinities give 0. */
    public static int k(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value) || value == 0.0) return 0;
        double truncated = value < 0 ? Math.ceil(value) : Math.floor(value);
        return (int) (long) (truncated % 4294967296.0);
    }

    /** A whole, non-negative number, usable as an index. */
    public static boolean n(ScriptValue value) {
        if (!(value instanceof ScriptNumber)) return false;
        double v = value.zze();
        return !Double.isNaN(v) && v >= 0 && v == Math.floor(v);
    }
}
