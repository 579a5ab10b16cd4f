// Stand-in: the WebView support-library boundary interface (androidx.webkit is not served), with the members the app calls.
package org.chromium.support_lib_boundary;

import java.util.concurrent.Callable;

public interface IsomorphicObjectBoundaryInterface {
    Object getOrCreatePeer(Callable<Object> creationCallable);
}
