/*
 * Forwards a logo API response and a long to EditorLogoResponseHandler. Kind 0 handles the
 * response, and kind 1 takes the fallback path.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

public final class EditorResponseRunnable implements Runnable {
    public final int kind;
    public final EditorLogoResponseHandler handler;
    public final LogoApiResponse response;
    public final long phase;

    /**
     * The long placed before the response selects kind 0. This argument order is the only thing
     * that distinguishes this overload from the one below.
     */
    public EditorResponseRunnable(EditorLogoResponseHandler editorLogoResponseHandler, long j, LogoApiResponse logoApiResponse) {
        this.kind = 0;
        this.handler = editorLogoResponseHandler;
        this.phase = j;
        this.response = logoApiResponse;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorLogoResponseHandler.handleLogoResponse(this.handler, this.phase, this.response);
                return;
            default:
                EditorLogoResponseHandler.handleLogoFallback(this.handler, this.phase, this.response);
                return;
        }
    }

    /**
     * The response placed before the long selects kind 1, the fallback.
     */
    public EditorResponseRunnable(EditorLogoResponseHandler editorLogoResponseHandler, LogoApiResponse logoApiResponse, long j) {
        this.kind = 1;
        this.handler = editorLogoResponseHandler;
        this.response = logoApiResponse;
        this.phase = j;
    }
}
