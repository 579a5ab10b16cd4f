/*
 * Runs one of nine deferred actions chosen by the action code, casting the single target to
 * whatever that action needs. Most codes pass the target to a static helper or call one method on
 * it. Code 7 holds the only inline body, which prepares the option sheet once. It checks that the
 * activity is still alive and that the wrapper is GONE, sets the controller's flags, primes the
 * tab row and two layouts, makes the wrapper INVISIBLE and posts a SheetRunnable. Once that body
 * succeeds, tabsReset stops it from running again.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabRow;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabs;

import app.res.LayoutIds;
import app.res.ViewIds;

import editor.sheet.SheetController;
import editor.sheet.SheetRunnable;

import java.util.function.Consumer;

import tasks.DeferredTask;

public final class EditorDispatchRunnable implements Runnable {
    public final int action;
    public final Object target;

    /**
     * Unlike the other runnables in this package, this constructor takes the code first and the
     * target second.
     */
    public EditorDispatchRunnable(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 7: {
                final SheetController sheetController = (SheetController) this.target;
                final EditorActivity activity = sheetController.activity;
                // tabsReset is both the guard and a one-time latch. Once it is set below, later
                // runs of code 7 do nothing.
                if (!sheetController.tabsReset) {
                    // If the activity is finishing or destroyed, the run returns without setting
                    // tabsReset, so nothing is inflated or posted for that activity.
                    if (!activity.isFinishing()) {
                        if (!activity.isDestroyed()) {
                            final View view = activity.findViewById(ViewIds.optionSheetWrap);
                            // Proceeds only while the sheet wrapper exists and is GONE. A
                            // missing or visible wrapper leaves tabsReset false, so a later post
                            // can retry.
                            if (view != null && view.getVisibility() == View.GONE) {
                                sheetController.tabsReset = true;
                                // Warm up the option sheet layouts before the sheet is first shown
                                try {
                                    // Anything thrown while priming, whether by submit or by
                                    // either inflate call, is caught and ignored, so the flag,
                                    // visibility and post below still happen.
                                    final EditorTabRow sheetTabRow = activity.sheetTabRow();
                                    if (sheetTabRow != null) {
                                        sheetTabRow.submit(EditorTabs.forText());
                                    }
                                    final LayoutInflater from = LayoutInflater.from(activity);
                                    final ViewGroup frameLayout = new FrameLayout(activity);
                                    final View inflate = from.inflate(LayoutIds.fragment_option_expand, frameLayout, false);
                                    final LinearLayout linearLayout = (LinearLayout) inflate.findViewById(ViewIds.container_controls);
                                    // Inflated with attachToRoot false and the result not kept.
                                    // The parent only supplies layout parameters, and when
                                    // container_controls is missing the temporary FrameLayout
                                    // takes its place.
                                    from.inflate(LayoutIds.fragment_control_menu, linearLayout != null ? linearLayout : frameLayout, false);
                                }
                                catch (Throwable t) {}
                                // Set after priming whether or not priming succeeded, and before
                                // the wrapper's visibility changes.
                                sheetController.sheetVisible = true;
                                // INVISIBLE: the sheet takes part in layout but is not drawn
                                // until SheetRunnable runs.
                                view.setVisibility(View.INVISIBLE);
                                // SheetRunnable runs 120 ms later on the controller's handler,
                                // with the same wrapper view.
                                sheetController.handler.postDelayed(new SheetRunnable(sheetController, view), 120L);
                            }
                        }
                    }
                }
                return;
            }
            case 6: {
                EditorActivity.applyBottomBarInsetsTo((View) this.target);
                return;
            }
            case 5: {
                EditorActivity.prepareRenderedPageView((LogoEditorView) this.target);
                return;
            }
            // Code 4 tells the page grid adapter that all its data changed. Like any adapter
            // notification, it must run on the main thread.
            case 4: {
                ((EditorActivity.PageGridAdapter) this.target).notifyDataSetChanged();
                return;
            }
            case 3: {
                EditorActivity$6.invokeRunnable((Runnable) this.target);
                return;
            }
            case 2: {
                EditorActivity$5.runOnPost((EditorActivity$5) this.target);
                return;
            }
            case 1: {
                EditorActivity$24.completeWithNull((Consumer) this.target);
                return;
            }
            case 0: {
                EditorActivity$14.finishActivity((EditorActivity$14) this.target);
                return;
            }
            // Every unmatched code, including 8 or higher, treats the target as a DeferredTask and
            // runs it right away on the current thread.
            default: {
                ((DeferredTask) this.target).run();
            }
        }
    }
}
