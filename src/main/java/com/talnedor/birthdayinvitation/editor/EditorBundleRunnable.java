/*
 * Defers one of two EditorActivity page callbacks that need a page id. Kind 0 comes from the
 * Bundle constructor and reports the page fragment as ready. Kind 1 comes from the response
 * constructor and loads a LogoApiResponse into the page's canvas.
 */
package com.talnedor.birthdayinvitation.editor;

import android.os.Bundle;

import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

public final class EditorBundleRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final long id;
    /**
     * Holds a Bundle for kind 0 and a LogoApiResponse for kind 1, and run casts it to match.
     */
    public final Object payload;

    public EditorBundleRunnable(EditorActivity activity, Bundle bundle, long id) {
        this.kind = 0;
        this.activity = activity;
        this.payload = bundle;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Bundle bundle = (Bundle) this.payload;
                long id = this.id;
                EditorActivity.invokeOnPageFragmentReady(this.activity, bundle, id);
                return;
            default:
                LogoApiResponse logoApiResponse = (LogoApiResponse) this.payload;
                long pageId = this.id;
                // The id moves ahead of the response here to match this handler's parameter order.
                EditorActivity.onSideLoadedIntoCanvas(this.activity, pageId, logoApiResponse);
                return;
        }
    }

    public EditorBundleRunnable(EditorActivity activity, long id, LogoApiResponse logoApiResponse) {
        this.kind = 1;
        this.activity = activity;
        this.id = id;
        this.payload = logoApiResponse;
    }
}
