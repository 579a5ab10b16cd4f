/*
 * Continuation for a suspending process call on BrandAutofillCallback: it stores the resume value
 * and re-enters process with itself as the continuation.
 */
package app.startup;

import continuation.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EventSuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final BrandAutofillCallback owner;

    public EventSuspendContinuation(BrandAutofillCallback brandAutofillCallback, Continuation continuation) {
        super(continuation);
        this.owner = brandAutofillCallback;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label while keeping its low bits, before process runs again.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
