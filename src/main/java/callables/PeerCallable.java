package callables;

import java.util.concurrent.Callable;

import app.dispatch.ReplyProxy;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/** Makes the reply proxy that stands for a WebView reply boundary object. */
public final class PeerCallable implements Callable<Object> {
    public final int kind;
    public final Object boundary;

    public PeerCallable(int kind, Object boundary) {
        this.kind = kind;
        this.boundary = boundary;
    }

    @Override
    public Object call() {
        return new ReplyProxy((JsReplyProxyBoundaryInterface) boundary);
    }
}
