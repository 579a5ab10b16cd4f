package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A group b of commands a, with the helpers the groups share: loops (a, e), function definition
 * (b) and the comparisons == (d), < (f) and <= (g).
 */
public final class s_2 {
    public final List<f0_2> a;
    public final int b;

    public s_2(int b, f0_2... ops) {
        this.b = b;
        this.a = new ArrayList<>(Arrays.asList(ops));
    }

    /** A command this group was asked for but does not run. */
    public void c(String name) {
        throw new IllegalArgumentException("Command not supported: " + name);
    }

    /** Runs body once per value, bound by binder; "break" ends the loop, "return" is passed up. */
    public static n_2 a(c0_2 binder, Iterator<n_2> values, n_2 body) {
        if (values != null) {
            while (values.hasNext()) {
                n_2 result = binder.d(values.next()).k((e_2) body);
                if (result instanceof h_2) {
                    String name = ((h_2) result).d;
                    if ("break".equals(name)) return n_2.q;
                    if ("return".equals(name)) return result;
                }
            }
        }
        return n_2.q;
    }

    /** for...of: the collection must be iterable. */
    public static n_2 e(c0_2 binder, n_2 collection, n_2 body) {
        if (collection instanceof Iterable) {
            return a(binder, ((Iterable<n_2>) collection).iterator(), body);
        }
        throw new IllegalArgumentException("Non-iterable type in for...of loop.");
    }

    /** FN: params are the name, the list of parameter names, then the body statements. */
    public static j_2 b(us scope, List<n_2> params) {
        p0_2.l(f0_2.FN, 2, params);
        n_2 name = scope.l(params.get(0));
        n_2 names = scope.l(params.get(1));
        if (!(names instanceof e_2)) {
            throw new IllegalArgumentException("FN requires an ArrayValue of parameter names found " + names.getClass().getCanonicalName());
        }
        List<String> parameters = new ArrayList<>();
        for (n_2 parameter : ((e_2) names).p()) parameters.add(parameter.zzf());
        List<n_2> body = params.size() > 2 ? new ArrayList<>(params.subList(2, params.size())) : new ArrayList<>();
        return new j_2(name.zzf(), parameters, body, scope);
    }

    /** Loose equality (==). */
    public static boolean d(n_2 left, n_2 right) {
        if (left.getClass() == right.getClass()) return p0_2.j(left, right);
        boolean leftNothing = left instanceof t_2 || left == n_2.s;
        boolean rightNothing = right instanceof t_2 || right == n_2.s;
        if (leftNothing || rightNothing) return leftNothing && rightNothing;
        if (left instanceof f_2) return d(new g_2(left.zze()), right);
        if (right instanceof f_2) return d(left, new g_2(right.zze()));
        if (left instanceof g_2 && right instanceof p_2 || left instanceof p_2 && right instanceof g_2) {
            return d(new g_2(left.zze()), new g_2(right.zze()));
        }
        boolean leftPrimitive = left instanceof g_2 || left instanceof p_2;
        boolean rightPrimitive = right instanceof g_2 || right instanceof p_2;
        if (leftPrimitive && (right instanceof e_2 || right instanceof m_2)) return d(left, new p_2(right.zzf()));
        if (rightPrimitive && (left instanceof e_2 || left instanceof m_2)) return d(new p_2(left.zzf()), right);
        return false;
    }

    /** left < right: text against text compares as text, anything else as numbers. */
    public static boolean f(n_2 left, n_2 right) {
        if (left instanceof e_2 || left instanceof m_2) left = new p_2(left.zzf());
        if (right instanceof e_2 || right instanceof m_2) right = new p_2(right.zzf());
        if (left instanceof p_2 && right instanceof p_2) return left.zzf().compareTo(right.zzf()) < 0;
        double l = left.zze();
        double r = right.zze();
        return !Double.isNaN(l) && !Double.isNaN(r) && l < r;
    }

    /** left <= right. */
    public static boolean g(n_2 left, n_2 right) {
        if (left instanceof e_2 || left instanceof m_2) left = new p_2(left.zzf());
        if (right instanceof e_2 || right instanceof m_2) right = new p_2(right.zzf());
        if (left instanceof p_2 && right instanceof p_2) return left.zzf().compareTo(right.zzf()) <= 0;
        double l = left.zze();
        double r = right.zze();
        return !Double.isNaN(l) && !Double.isNaN(r) && l <= r;
    }
}
