/*
 * Callbacks for the start and end of a page fragment's life, identifying the page by id: one when
 * the fragment for that page id is ready, one when it is being destroyed.
 */
package com.talnedor.birthdayinvitation.editor;

public interface PageFragmentCallback {
    void onPageFragmentDestroying(EditorPageFragment fragment, long pageId);

    void onPageFragmentReady(EditorPageFragment fragment, long pageId);
}
