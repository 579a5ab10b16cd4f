package app.dispatch;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/** Replies to a page's script through the WebView's reply boundary object. */
public final class ReplyProxy {
    public final JsReplyProxyBoundaryInterface boundary;

    public ReplyProxy(JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }
}
