/*
 * Places the trust screen's views clear of the system bars when insets arrive. The top inset is
 * added to the content view's top padding and to the skip button's vertical translation, and the
 * bottom inset to the bottom view's bottom margin. Each result is rebuilt from base values
 * captured at construction, so repeated dispatches never stack: a base padding of 16 with a top
 * inset of 48 gives 64 every time. Views still null are skipped.
 */
package app.ui.onboarding;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import com.talnedor.birthdayinvitation.onboarding.TrustScreenActivity;

import java.util.ArrayList;

public final class TrustInsetsListener implements OnApplyWindowInsetsListener {
    public TrustInsetsListener(TrustScreenActivity trustScreenActivity, View view, int baseTopPadding, int baseSkipTranslation, int baseBottomMargin) {
        this.activity = trustScreenActivity;
        this.contentView = view;
        this.baseTopPadding = baseTopPadding;
        this.baseSkipTranslation = baseSkipTranslation;
        this.baseBottomMargin = baseBottomMargin;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        TrustScreenActivity trustScreenActivity = this.activity;
        View view = this.contentView;
        ArrayList arrayList = TrustScreenActivity.cachedTrustItems;
        androidx.core.graphics.Insets insets = windowInsets.getInsets(647);
        if (view != null) {
            // Only the top padding changes; left, right and bottom keep the values the view
            // already has.
            view.setPadding(view.getPaddingLeft(), insets.top + this.baseTopPadding, view.getPaddingRight(), view.getPaddingBottom());
        }
        View view2 = trustScreenActivity.skipButton;
        if (view2 != null) {
            view2.setTranslationY(this.baseSkipTranslation + insets.top);
        }
        View view3 = trustScreenActivity.bottomView;
        if (view3 != null) {
            // The cast requires the bottom view's parent to give it MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view3.getLayoutParams();
            layoutParams.bottomMargin = this.baseBottomMargin + insets.bottom;
            // Setting the params again makes the changed margin take effect in the next layout
            // pass.
            trustScreenActivity.bottomView.setLayoutParams(layoutParams);
        }
        // The insets are returned unchanged, consuming none of them.
        return windowInsets;
    }

    public final TrustScreenActivity activity;
    public final View contentView;
    public final int baseTopPadding;
    public final int baseSkipTranslation;
    public final int baseBottomMargin;
}
