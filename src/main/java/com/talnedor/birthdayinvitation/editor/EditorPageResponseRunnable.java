/*
 * Defers a refresh of one page, identified by fragment and page id, on an EditorRefreshTask using
 * a LogoApiResponse. The constructor's parameter order picks the kind. With the response last it
 * is kind 0 and calls refreshPageWithResponse; with the response second it is kind 1 and calls
 * refreshPage.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

public final class EditorPageResponseRunnable implements Runnable {
    public final int kind;
    public final EditorRefreshTask listener;
    public final EditorPageFragment fragment;
    public final long pageId;
    public final LogoApiResponse response;

    public EditorPageResponseRunnable(EditorRefreshTask listener, EditorPageFragment fragment, long pageId, LogoApiResponse response) {
        this.kind = 0;
        this.listener = listener;
        this.fragment = fragment;
        this.pageId = pageId;
        this.response = response;
    }

    @Override
    public final void run() {
        // kind is set only by the constructors, so which refresh runs depends only on which
        // constructor built the object.
        switch (this.kind) {
            case 0:
                long pageId = this.pageId;
                LogoApiResponse response = this.response;
                EditorRefreshTask.refreshPageWithResponse(this.listener, this.fragment, pageId, response);
                return;
            default:
                EditorPageFragment fragment = this.fragment;
                long pageId1 = this.pageId;
                EditorRefreshTask.refreshPage(this.listener, fragment, pageId1, this.response);
                return;
        }
    }

    public EditorPageResponseRunnable(EditorRefreshTask listener, LogoApiResponse response, EditorPageFragment fragment, long pageId) {
        this.kind = 1;
        this.listener = listener;
        this.response = response;
        this.fragment = fragment;
        this.pageId = pageId;
    }
}
