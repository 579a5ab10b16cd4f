/*
 * Click listener for CategoryDetailActivity in which mode chooses the action. Mode 0 calls the
 * adapter's paging presenter, mode 1 performs a back press, and any other mode opens the paywall
 * sheet.
 */
package app.category;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;

public final class CategoryDetailClickHandler implements View.OnClickListener {
    public final int mode;
    public final CategoryDetailActivity activity;

    public CategoryDetailClickHandler(CategoryDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        CategoryDetailActivity self = this.activity;
        // Any mode other than 0 or 1 falls to the paywall branch.
        switch (mode) {
            case 0:
                {
                    g2.PagedListPresenter differ = (g2.PagedListPresenter) self.adapter.d.g;
                    differ.getClass();
                    if (Build.ID != null) {
                        Log.isLoggable("Paging", 3);
                    }
                    differ.c.a();
                    return;
                }
            case 1:
                {
                    // Routing through the dispatcher, instead of finishing the activity directly,
                    // lets any registered back callbacks handle the press first.
                    self.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            default:
                {
                    // Passes the support fragment manager and the string "pro_icon". The method's
                    // name indicates it does nothing when the sheet is already showing.
                    PaywallBottomSheetFragment.showIfNotShown(self.getSupportFragmentManager(), "pro_icon");
                    return;
                }
        }
    }
}
