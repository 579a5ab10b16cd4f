/*
 * Routes a view click to one of four handlers chosen by kind, passing owner, item and the clicked
 * view. Kinds 0 to 2 call EditorActivity page-manager handlers and carry an
 * EditorCallbackRunnable2 as the item. Any other kind treats owner as a PageGridAdapter and item
 * as one of its view holders.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;

public final class EditorClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public EditorClickListener2(Object owner, int kind, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Both fields are cast inside each branch, so an owner or item of the wrong type for its
        // kind throws ClassCastException only when the click arrives.
        switch (this.kind) {
            case 0:
                EditorActivity.onPageManagerClick((EditorActivity) this.owner, (EditorCallbackRunnable2) this.item, view);
                return;
            case 1:
                EditorActivity.onPageManagerSecondAction((EditorActivity) this.owner, (EditorCallbackRunnable2) this.item, view);
                return;
            case 2:
                EditorActivity.invokeOpenPageManager((EditorActivity) this.owner, (EditorCallbackRunnable2) this.item, view);
                return;
            default:
                EditorActivity.PageGridAdapter.onItemClick((EditorActivity.PageGridAdapter) this.owner,
                        (EditorActivity.PageGridAdapter.VH) this.item, view);
                return;
        }
    }
}
