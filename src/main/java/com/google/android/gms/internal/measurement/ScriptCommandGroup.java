/*
 * Groups interpreter commands under a group number b and supplies static helpers for running them.
 * Loops go through a: for each value, the LoopBinder picks the scope (a fresh child or the same
 * scope) and the body block runs there through us.k; e adds the iterable check for for...of. b
 * builds a ScriptDefinedFunction that keeps the defining scope as its closure. d, f and g
 * implement JavaScript-style ==, < and <=, turning arrays and objects into their text first.
 */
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
public final class ScriptCommandGroup {
    public final List<ScriptCommand> a;
    public final int b;

    public ScriptCommandGroup(int b, ScriptCommand... ops) {
        this.b = b;
        this.a = new ArrayList<>(Arrays.asList(ops));
    }

    /** A command this group was asked for but does not run. */
    public void c(String name) {
        throw new IllegalArgumentException("Command not supported: " + name);
    }

    /** Runs body once per value, bound by binder; "break" ends the loop, "return" is passed up. */
    public static ScriptValue a(LoopBinder binder, Iterator<ScriptValue> values, ScriptValue body) {
        if (values != null) {
            while (values.hasNext()) {
                ScriptValue result = binder.d(values.next()).k((ScriptArray) body);
                // A "continue" control falls through to the next value, because the block has
                // already stopped at it; any result that is not a control is dropped.
                if (result instanceof ScriptControl) {
                    String name = ((ScriptControl) result).d;
                    if ("break".equals(name)) return ScriptValue.q;
                    // The ScriptControl itself is returned, not its value, so an enclosing
                    // function body can see the return and unwrap it.
                    if ("return".equals(name)) return result;
                }
            }
        }
        return ScriptValue.q;
    }

    /** for...of: the collection must be iterable. */
    public static ScriptValue e(LoopBinder binder, ScriptValue collection, ScriptValue body) {
        if (collection instanceof Iterable) {
            return a(binder, ((Iterable<ScriptValue>) collection).iterator(), body);
        }
        throw new IllegalArgumentException("Non-iterable type in for...of loop.");
    }

    /** FN: params are the name, the list of parameter names, then the body statements. */
    public static ScriptDefinedFunction b(us scope, List<ScriptValue> params) {
        ScriptChecks.l(ScriptCommand.FN, 2, params);
        // The name and the parameter-name list are nodes and are evaluated in scope; the body
        // statements stay unevaluated until a call.
        ScriptValue name = scope.l(params.get(0));
        ScriptValue names = scope.l(params.get(1));
        if (!(names instanceof ScriptArray)) {
            throw new IllegalArgumentException("FN requires an ArrayValue of parameter names found " + names.getClass().getCanonicalName());
        }
        List<String> parameters = new ArrayList<>();
        for (ScriptValue parameter : ((ScriptArray) names).p()) parameters.add(parameter.zzf());
        // With exactly two params the body is empty, so a call runs nothing and returns undefined.
        List<ScriptValue> body = params.size() > 2 ? new ArrayList<>(params.subList(2, params.size())) : new ArrayList<>();
        return new ScriptDefinedFunction(name.zzf(), parameters, body, scope);
    }

    /** Loose equality (==). */
    public static boolean d(ScriptValue left, ScriptValue right) {
        // The same class goes straight to strict equality, so two distinct objects with equal
        // properties are unequal, and NaN never equals itself.
        if (left.getClass() == right.getClass()) return ScriptChecks.j(left, right);
        boolean leftNothing = left instanceof ScriptUndefined || left == ScriptValue.s;
        boolean rightNothing = right instanceof ScriptUndefined || right == ScriptValue.s;
        // Undefined and s equal each other and nothing else: undefined == s is true, and undefined
        // == 0 is false.
        if (leftNothing || rightNothing) return leftNothing && rightNothing;
        // Booleans become numbers and the comparison restarts: true == "1" becomes 1 == "1", which
        // then compares both sides as numbers.
        if (left instanceof ScriptBoolean) return d(new ScriptNumber(left.zze()), right);
        if (right instanceof ScriptBoolean) return d(left, new ScriptNumber(right.zze()));
        if (left instanceof ScriptNumber && right instanceof ScriptString || left instanceof ScriptString && right instanceof ScriptNumber) {
            return d(new ScriptNumber(left.zze()), new ScriptNumber(right.zze()));
        }
        boolean leftPrimitive = left instanceof ScriptNumber || left instanceof ScriptString;
        boolean rightPrimitive = right instanceof ScriptNumber || right instanceof ScriptString;
        // A primitive against an array compares with the array's text: 1 == [1] becomes 1 == "1".
        if (leftPrimitive && (right instanceof ScriptArray || right instanceof ScriptObject)) return d(left, new ScriptString(right.zzf()));
        if (rightPrimitive && (left instanceof ScriptArray || left instanceof ScriptObject)) return d(new ScriptString(left.zzf()), right);
        return false;
    }

    /** left < right: text against text compares as text, anything else as numbers. */
    public static boolean f(ScriptValue left, ScriptValue right) {
        if (left instanceof ScriptArray || left instanceof ScriptObject) left = new ScriptString(left.zzf());
        if (right instanceof ScriptArray || right instanceof ScriptObject) right = new ScriptString(right.zzf());
        // Two texts compare by String.compareTo, which orders by UTF-16 code units, so "10" < "9"
        // is true.
        if (left instanceof ScriptString && right instanceof ScriptString) return left.zzf().compareTo(right.zzf()) < 0;
        double l = left.zze();
        double r = right.zze();
        // Any NaN makes the result false, so x < NaN and NaN < x are both false.
        return !Double.isNaN(l) && !Double.isNaN(r) && l < r;
    }

    /** left <= right. */
    public static boolean g(ScriptValue left, ScriptValue right) {
        if (left instanceof ScriptArray || left instanceof ScriptObject) left = new ScriptString(left.zzf());
        if (right instanceof ScriptArray || right instanceof ScriptObject) right = new ScriptString(right.zzf());
        if (left instanceof ScriptString && right instanceof ScriptString) return left.zzf().compareTo(right.zzf()) <= 0;
        double l = left.zze();
        double r = right.zze();
        return !Double.isNaN(l) && !Double.isNaN(r) && l <= r;
    }
}
