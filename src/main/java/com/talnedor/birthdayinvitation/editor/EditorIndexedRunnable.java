package com.talnedor.birthdayinvitation.editor;

import android.os.Handler;

import com.talnedor.birthdayinvitation.inapp.BillingManager;

import java.util.List;

import app.svg.ToastUtils;

/**
 * One Runnable class serving several jobs, chosen by the kind fixed at construction and never
 * changed afterwards.
 */
public final class EditorIndexedRunnable implements Runnable {
    public final int kind;

    public EditorIndexedRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Cases 1 and 3 and up only read a static field, which forces its class to be initialized.
        switch (this.kind) {
            case 0:
                EditorActivity.handleOnStop();
                return;
            case 1:
                List list = BillingManager.subscriptionIds;
                return;
            case 2:
                // The alarm receiver's completion task has nothing to do.
                return;
            // Any kind other than 0, 1 or 2, including negatives, lands here.
            default:
                Handler mainHandler = ToastUtils.mainHandler;
                return;
        }
    }
}
