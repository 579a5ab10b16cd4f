package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.HashMap;

/**
 * Loop binder for name in scope. Kind 0 binds a constant in a fresh child scope on each pass;
 * kind 1 assigns the variable in scope itself.
 */
public final class NamedLoopBinder implements LoopBinder {
    private final us scope;
    private final String name;
    private final int kind;

    public NamedLoopBinder(us scope, String name, int kind) {
        this.scope = scope;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public us d(ScriptValue value) {
        if (kind == 1) {
            scope.x(name, value);
            return scope;
        }
        us child = scope.h();
        child.r(name, value);
        ((HashMap<String, Boolean>) child.x).put(name, true);
        return child;
    }
}
