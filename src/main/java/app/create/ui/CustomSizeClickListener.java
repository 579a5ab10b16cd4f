/*
 * Handles clicks in the custom canvas-size dialog, with type choosing the action: 0 closes it, 1
 * toggles the aspect-ratio link, 2..6 pick a preset ratio chip, and any other type checks the
 * typed width and height, hands them to the create sheet and opens the editor.
 */
package app.create.ui;

import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.ui.create.CreateOptionsBottomSheet;
import com.bumptech.glide.g_2;

import app.res.ColorResources;
import app.res.DrawableIds;
import app.svg.ToastHelper;

public final class CustomSizeClickListener implements View.OnClickListener {

    public final int type;

    public CustomSizeClickListener(CustomSizeDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    public final CustomSizeDialog dialog;

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0 -> {
                dialog.dismiss();
            }
            case 1 -> {
                CustomSizeDialog dialog = this.dialog;
                dialog.ratioLinked = !dialog.ratioLinked;
                if (dialog.ratioLinked) {
                    // Linking stores the current width-to-height ratio, e.g. 1080 by 1920 gives
                    // 0.5625; the float cast keeps the fraction that int division would drop.
                    dialog.ratio = (float) dialog.width / dialog.height;
                    dialog.linkButton.setBackgroundResource(DrawableIds.bg_link_button_small_active);
                    dialog.linkButton.setColorFilter(g_2.h(dialog.getContext(), ColorResources.white));
                } else {
                    dialog.linkButton.setBackgroundResource(DrawableIds.bg_link_button_small);
                    dialog.linkButton.setColorFilter(g_2.h(dialog.getContext(), ColorResources.color_app_font_secondary));
                }
            }
            case 2 -> {
                CustomSizeDialog dialog = this.dialog;
                // Each preset passes its ratio as width then height, plus the chip to highlight,
                // so 9, 16 is the story shape and 16, 9 landscape.
                dialog.selectRatioChip(1, 1, dialog.squareChip);
            }
            case 3 -> {
                CustomSizeDialog dialog = this.dialog;
                dialog.selectRatioChip(4, 5, dialog.portraitChip);
            }
            case 4 -> {
                CustomSizeDialog dialog = this.dialog;
                dialog.selectRatioChip(9, 16, dialog.storyChip);
            }
            case 5 -> {
                CustomSizeDialog dialog = this.dialog;
                dialog.selectRatioChip(16, 9, dialog.landscapeChip);
            }
            case 6 -> {
                CustomSizeDialog dialog = this.dialog;
                dialog.selectRatioChip(21, 9, dialog.wideChip);
            }
            default -> {
                CustomSizeDialog dialog = this.dialog;
        try {
            // Empty or non-numeric text in either field goes to the catch, which shows a toast and
            // returns, so the stored size stays as it was and the dialog stays open.
            int w = Integer.parseInt(dialog.widthInput.getText().toString());
            int h = Integer.parseInt(dialog.heightInput.getText().toString());
            // Each side must lie in 100..4096 inclusive; e.g. 99 by 500 fails here and 5000 by 100
            // fails the next check, and both return before anything is stored.
            if (w < 100 || h < 100) {
                ToastHelper.showToast(dialog.getContext(),
                        "Min: 100x100 px",
                        Toast.LENGTH_SHORT);
                return;
            }
            if (w > 4096 || h > 4096) {
                ToastHelper.showToast(dialog.getContext(),
                        "Max: 4096x4096 px",
                        Toast.LENGTH_SHORT);
                return;
            }
            dialog.width = w;
            dialog.height = h;
        } catch (NumberFormatException e) {
            ToastHelper.showToast(dialog.getContext(),
                    "Enter valid size",
                    Toast.LENGTH_SHORT);
            return;
        }
        // Without a size helper the valid size is only stored on the dialog and no editor opens,
        // but the dialog still closes.
        if (dialog.sizeHelper != null) {
            CreateOptionsBottomSheet sheet = dialog.sizeHelper.sheet;
            sheet.canvasWidth = dialog.width;
            sheet.canvasHeight = dialog.height;
            g_2.c();
            sheet.openEditor(sheet.canvasWidth, sheet.canvasHeight);
        }
                dialog.dismiss();
            }
        }
    }
}
