/*
 * Continuation for EditorDocument.execute: it keeps the document plus fields for the suspended
 * call's state. Resuming stores the incoming value, sets the sign bit of label, and re-enters
 * execute with this same continuation.
 */
package app.serialization;

import app.coroutines.Continuation;
import app.coroutines.ContinuationImpl;
import app.editor.EditorDocument;
import app.model.Receiver;

import java.util.LinkedHashMap;

public final class SuspendContinuation extends ContinuationImpl
{
    public Receiver receiver;
    public String key;
    public EditorDocument owner;
    public LinkedHashMap cache;
    public final EditorDocument scope;

    public SuspendContinuation(final EditorDocument scope, final Continuation cont)
    {
        super(cont);
        this.scope = scope;
    }

    @Override
    public final Object invokeSuspend(final Object obj)
    {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EditorDocument.execute(this.scope, null, this);
    }

    public Object result;
    public int label;

}
