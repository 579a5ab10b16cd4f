package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.List;

/**
 * A function defined by the script: each call binds the parameter names, in a child of the scope
 * it was defined in, to the arguments evaluated in the caller's scope, then runs the body.
 */
public final class j_2 extends o_2 {
    private final List<String> parameters;
    private final List<n_2> body;
    private final us closure;

    public j_2(String name, List<String> parameters, List<n_2> body, us closure) {
        super(name);
        this.parameters = parameters;
        this.body = body;
        this.closure = closure;
    }

    @Override
    public n_2 b(us scope, List<n_2> args) {
        us call = closure.h();
        for (int i = 0; i < parameters.size(); i++) {
            call.r(parameters.get(i), i < args.size() ? scope.l(args.get(i)) : q);
        }
        n_2 result = call.k(new e_2(body));
        if (result instanceof h_2) {
            h_2 control = (h_2) result;
            if ("return".equals(control.d)) return control.e;
        }
        return q;
    }
}
