/*
 * Dispatches taps on the create options sheet by type: each case either opens the editor at a
 * fixed canvas size, launches the image picker, runs the custom size action, or starts a color,
 * gradient or size screen. The color, gradient and size cases dismiss the sheet after starting
 * their screen, using dismissAllowingStateLoss so dismissal does not throw if the fragment state
 * has already been saved.
 */
package app.create.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.ui.create.CreateOptionsBottomSheet;
import com.talnedor.birthdayinvitation.ui.create.SelectColorActivity;
import com.talnedor.birthdayinvitation.ui.create.SelectGradientActivity;
import com.talnedor.birthdayinvitation.ui.create.SelectSizeActivity;
import com.bumptech.glide.g_2;

import app.res.StringIds;
import app.svg.ToastHelper;
import app.ui.UiUtils;

public final class CreateOptionClickListener implements View.OnClickListener {

    public final int type;

    public CreateOptionClickListener(CreateOptionsBottomSheet sheet, int type) {
        this.type = type;
        this.sheet = sheet;
    }

    public final CreateOptionsBottomSheet sheet;

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0 -> {
                CreateOptionsBottomSheet sheet = this.sheet;
                // The custom size option goes through UiUtils.runIfAdFree under the key
                // create_custom_size, which is given a task built from the sheet.
                UiUtils.runIfAdFree(sheet.requireContext(), sheet.getParentFragmentManager(), "create_custom_size",
                        new androidx.appcompat.app.o_2(25, sheet));
            }
            case 1 -> {
                CreateOptionsBottomSheet sheet = this.sheet;
                // g_2.c() is called before each fixed-size editor opens; the two presets give
                // canvases of 816 by 1200 and 1500 by 2100.
                g_2.c();
                sheet.openEditor(816, 1200);
            }
            case 2 -> {
                CreateOptionsBottomSheet sheet = this.sheet;
                g_2.c();
                sheet.openEditor(1500, 2100);
            }
            case 3 -> {
                CreateOptionsBottomSheet sheet = this.sheet;
                try {
                    // A failed launch only shows a toast and leaves the sheet open.
                    sheet.imagePickerLauncher.launch("image/*");
                } catch (Exception e) {
                    ToastHelper.showToast(sheet.getContext(), 
                        sheet.getString(StringIds.something_went_wrong), 
                        Toast.LENGTH_SHORT);
                }
            }
            case 4 -> {
                CreateOptionsBottomSheet sheet = this.sheet;
                sheet.startActivity(new Intent(sheet.requireContext(), SelectColorActivity.class));
                sheet.dismissAllowingStateLoss();
            }
            case 5 -> {
                CreateOptionsBottomSheet sheet = this.sheet;
                sheet.startActivity(new Intent(sheet.requireContext(), SelectGradientActivity.class));
                sheet.dismissAllowingStateLoss();
            }
            default -> {
                CreateOptionsBottomSheet sheet = this.sheet;
                Intent intent = new Intent(sheet.requireContext(), SelectSizeActivity.class);
                Bundle bundle = new Bundle();
                // The value home_create_bg_trans matches one of the backgroundOption cases in
                // SelectSizeClickListener, where that case only calls g_2.c().
                bundle.putString("home_create_bg_OPT", "home_create_bg_trans");
                intent.putExtra("bundle", bundle);
                sheet.startActivity(intent);
                sheet.dismissAllowingStateLoss();
            }
        }
    }
}
