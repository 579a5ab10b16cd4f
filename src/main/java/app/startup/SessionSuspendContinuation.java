/*
 * Continuation for OnEventClickListener.start: it keeps the resume value and re-enters that static
 * method with itself as the continuation.
 */
package app.startup;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionSuspendContinuation extends ContinuationImpl {
    public OnEventClickListener delegate;
    public Object result;
    public int label;
    public final OnEventClickListener owner;

    public SessionSuspendContinuation(OnEventClickListener onEventClickListener, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = onEventClickListener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks label with its sign bit and leaves the low bits as they were, before start runs
        // again.
        this.label |= Integer.MIN_VALUE;
        return OnEventClickListener.start(this.owner, this);
    }
}
