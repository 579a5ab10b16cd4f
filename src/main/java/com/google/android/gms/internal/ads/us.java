package com.google.android.gms.internal.ads;

import com.google.android.gms.internal.measurement.ScriptArray;
import com.google.android.gms.internal.measurement.ScriptControl;
import com.google.android.gms.internal.measurement.ScriptValue;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.actions.DispatchRunnable;
import app.dispatch2.Dispatcher;
import app.seldara.DeferredTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Merged holder. As a scope of the measurement script interpreter it keeps variables (with a
 * parent scope), the evaluator in g and the constant names in x. Built with kind 3 it hears the
 * logo-generation request of a SeldaRaGeneratorActivity (in x) and hands the outcome to the UI
 * thread. Other owners keep their object in x or a reference queue in r.
 */
public final class us implements Callback {
    public final int kind;
    public Object g;
    public Object x;
    public Object r;
    private final us parent;
    private final Map<String, ScriptValue> values = new HashMap<>();
    private final Object brandName;
    private final Object slogan;
    private final Object industry;

    public us(us parent, Object evaluator) {
        this.kind = 0;
        this.parent = parent;
        this.g = evaluator;
        this.x = new HashMap<String, Boolean>();
        this.brandName = null;
        this.slogan = null;
        this.industry = null;
    }

    public us(Object x, Object brandName, Object slogan, Object industry, int kind) {
        this.kind = kind;
        this.parent = null;
        this.x = x;
        this.brandName = brandName;
        this.slogan = slogan;
        this.industry = industry;
    }

    /** A child scope. */
    public us h() {
        return new us(this, g);
    }

    /** Declares name in this scope. */
    public void r(String name, ScriptValue value) {
        values.put(name, value == null ? ScriptValue.q : value);
    }

    /** Assigns name where it is declared, or declares it here. */
    public void x(String name, ScriptValue value) {
        for (us s = this; s != null; s = s.parent) {
            if (s.values.containsKey(name)) {
                if (Boolean.TRUE.equals(((HashMap<String, Boolean>) s.x).get(name))) return;
                s.values.put(name, value == null ? ScriptValue.q : value);
                return;
            }
        }
        r(name, value);
    }

    /** Whether name is declared here or in a parent. */
    public boolean u(String name) {
        for (us s = this; s != null; s = s.parent) {
            if (s.values.containsKey(name)) return true;
        }
        return false;
    }

    public ScriptValue n(String name) {
        for (us s = this; s != null; s = s.parent) {
            if (s.values.containsKey(name)) return s.values.get(name);
        }
        throw new IllegalArgumentException(String.format("%s is not defined", name));
    }

    /** Evaluates one node here. */
    public ScriptValue l(ScriptValue node) {
        return ((Dispatcher) g).evaluate(this, node);
    }

    /** Runs a block: stops at a control value, else gives the last statement's value. */
    public ScriptValue k(ScriptArray block) {
        ScriptValue result = ScriptValue.q;
        for (int i = 0; i < block.h(); i++) {
            result = l(block.f(i));
            if (result instanceof ScriptControl) break;
        }
        return result;
    }

    /** A collected reference leaves the map of live entries in x. */
    public void d(Object entry) {
        synchronized (this) {
            ((Map) x).values().remove(entry);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ((SeldaRaGeneratorActivity) x).runOnUiThread(new DispatchRunnable(this, 3, e));
    }

    /** The body is read here, off the UI thread; a missing body reads as "". */
    @Override
    public void onResponse(Call call, Response response) {
        String body;
        try {
            body = response.body() != null ? response.body().string() : "";
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        ((SeldaRaGeneratorActivity) x).runOnUiThread(new DeferredTask(this, response, body, brandName, slogan, industry, 0));
    }
}
