package start;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** Starts a suspend block with a value on a continuation; the block must be given. */
public final class CoroutineStarter {
    private CoroutineStarter() {
    }

    public static Object startWrapped(Function2<Object, ? super Continuation<Object>, Object> block, Object value, Continuation<Object> completion) {
        if (block == null) throw new NullPointerException("block");
        return block.invoke(value, completion);
    }
}
