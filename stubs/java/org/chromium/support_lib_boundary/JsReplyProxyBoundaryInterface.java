// Stand-in: the WebView support-library boundary interface (androidx.webkit is not served), with the members the app calls.
package org.chromium.support_lib_boundary;

public interface JsReplyProxyBoundaryInterface extends IsomorphicObjectBoundaryInterface {
    void postMessage(String message);
}
