package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

/**
 * Deferred values, picked by kind: 3 asks the wrapped producer for its value each time.
 */
public final class ForwardingProducer implements Function0<Object> {

    public final int kind;
    public final Object target;

    public ForwardingProducer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ((Function0<?>) target).invoke();
    }
}
