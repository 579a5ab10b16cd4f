/*
 * Editor state kept across configuration changes; clearing resets the key and the dirty flag.
 */
package com.talnedor.birthdayinvitation.editor;

import androidx.lifecycle.ViewModel;

public class EditorViewModel extends ViewModel {
    public String pendingKey = null;
    public boolean dirty = false;

    @Override
    public final void onCleared() {
        pendingKey = null;
        dirty = false;
    }
}
