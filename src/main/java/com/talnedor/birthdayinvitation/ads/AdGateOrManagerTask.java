/*
 * Runnable that hands a shared guard flag and a task to one of two static runOnce helpers: kind 0
 * goes to AdGate.runOnce, and any other kind goes to AdManager.runOnce.
 */
package com.talnedor.birthdayinvitation.ads;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdGateOrManagerTask implements Runnable {

    public final int kind;


    public final AtomicBoolean guard;

    public final Runnable task;

    public AdGateOrManagerTask(AtomicBoolean guard, Runnable task, int kind) {
        this. kind = kind;
        this. guard = guard;
        this. task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AdGate.runOnce(guard, task);
                return;
            default:
                AdManager.runOnce(guard, task);
                return;
        }
    }
}
