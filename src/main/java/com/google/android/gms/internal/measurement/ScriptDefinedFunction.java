package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.List;

/**
 * A function defined by the script: each call binds the parameter names, in a child of the scope
 * it was defined in, to the arguments evaluated in the caller's scope, then runs the body.
 */
public final class ScriptDefinedFunction extends ScriptFunction {
    private final List<String> parameters;
    private final List<ScriptValue> body;
    private final us closure;

    public ScriptDefinedFunction(String name, List<String> parameters, List<ScriptValue> body, us closure) {
        super(name);
        this.parameters = parameters;
        this.body = body;
        this.closure = closure;
    }

    @Override
    public ScriptValue b(us scope, List<ScriptValue> args) {
        us call = closure.h();
        for (int i = 0; i < parameters.size(); i++) {
            call.r(parameters.get(i), i < args.size() ? scope.l(args.get(i)) : q);
        }
        ScriptValue result = call.k(new ScriptArray(body));
        if (result instanceof ScriptControl) {
            ScriptControl control = (ScriptControl) result;
            if ("return".equals(control.d)) return control.e;
        }
        return q;
    }
}
