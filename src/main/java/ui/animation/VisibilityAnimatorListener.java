/*
 * Animator callback that sets visibility or restores appearance when an animation starts, ends or
 * is cancelled, with kind choosing the target type. The cancelled flag is the only mutable state,
 * and its meaning depends on kind. For kinds 1 and 2 it records a cancel. For kinds 0 and 3 it is
 * fixed by the constructor and picks between two fixed behaviours.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.recyclerview.widget.b0_2;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.l_2;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Set by onAnimationCancel only for kinds 1 and 2; the (int, Object) constructor starts it
     * false.
     */
    public boolean cancelled;
    public final int kind;
    public final Object target;

    public VisibilityAnimatorListener(int i, Object obj) {
        this.kind = i;
        this.cancelled = false;
        this.target = obj;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        switch (this.kind) {
            case 1:
                this.cancelled = true;
                return;
            case 2:
                this.cancelled = true;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        int i = this.kind;
        Object obj = this.target;
        boolean z = false;
        switch (i) {
            case 0:
                // Kind 0 with the flag false hides the view at the end (4 is View.INVISIBLE); with
                // the flag true the view is made visible at start and left that way.
                if (!this.cancelled) {
                    ((View) obj).setVisibility(4);
                    return;
                }
                return;
            case 1:
                ScrollingTabContainerView scrollingTabContainerView = (ScrollingTabContainerView) obj;
                if (!this.cancelled) {
                    // 0 is View.VISIBLE; after a cancel, visibility stays as start set it.
                    scrollingTabContainerView.setVisibility(0);
                    return;
                }
                return;
            case 2:
                b0_2 scroller = (b0_2) obj;
                if (this.cancelled) {
                    // Clearing the flag lets the next run on this listener start uncancelled.
                    this.cancelled = false;
                    return;
                } else if (((Float) scroller.z.getAnimatedValue()).floatValue() == 0.0f) {
                    // Reached only when the Float from scroller.z.getAnimatedValue() is exactly
                    // 0.0f or -0.0f; any other value takes the else branch.
                    scroller.A = 0;
                    scroller.l(0);
                    return;
                } else {
                    scroller.A = 2;
                    scroller.s.invalidate();
                    return;
                }
            default:
                // Kind 3 and every kind not matched above land here, so they need an l_2 target.
                l_2 helper = (l_2) obj;
                View view = helper.j;
                boolean z2 = this.cancelled;
                if (z2) {
                    z = true;
                }
                // The opposite of the value passed at start: a true flag gives 0.0 at start and
                // 1.0 here, a false flag gives 1.0 then 0.0.
                l_2.a(helper, z ? 1.0f : 0.0f);
                view.setAlpha(1.0f);
                SearchBar searchBar = helper.p;
                if (searchBar != null) {
                    searchBar.getTextView().setAlpha(1.0f);
                }
                view.setClipBounds(null);
                ClippableRoundedCornerLayout clippableRoundedCornerLayout = helper.c;
                clippableRoundedCornerLayout.a = null;
                // All eight entries are zeroed, and invalidate then requests a redraw with that
                // cleared state.
                clippableRoundedCornerLayout.d = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
                clippableRoundedCornerLayout.invalidate();
                // This last reset runs only when the flag is false.
                if (!z2) {
                    helper.n.l = null;
                    return;
                }
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0:
                if (this.cancelled) {
                    ((View) this.target).setVisibility(0);
                    return;
                }
                return;
            case 1:
                ((ScrollingTabContainerView) this.target).setVisibility(0);
                this.cancelled = false;
                return;
            case 3:
                l_2.a((l_2) this.target, this.cancelled ? 0.0f : 1.0f);
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }

    public VisibilityAnimatorListener(View view, boolean z) {
        this.kind = 0;
        this.cancelled = z;
        this.target = view;
    }

    public VisibilityAnimatorListener(l_2 helper, boolean z) {
        this.kind = 3;
        this.target = helper;
        this.cancelled = z;
    }
}
