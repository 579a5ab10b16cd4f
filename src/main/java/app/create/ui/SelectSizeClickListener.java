/*
 * Handles the size screen's buttons: type 0 closes it, and any other type checks the chosen canvas
 * size, sets the static g_2 state from the selected background option and opens a blank
 * EditorActivity at that size. Width and height come from the activity's fields, so they must
 * already hold the user's choice when the button is tapped.
 */
package app.create.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.ui.create.SelectSizeActivity;
import com.bumptech.glide.g_2;

import app.res.StringIds;
import app.svg.ToastHelper;

public final class SelectSizeClickListener implements View.OnClickListener {

    public final int type;

    public SelectSizeClickListener(SelectSizeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final SelectSizeActivity activity;

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0 -> {
                activity.finish();
            }
            default -> {
                SelectSizeActivity activity = this.activity;
                // Both sides of the canvas must stay within 100..4096 px
                if (activity.canvasWidth < 100
                        || activity.canvasHeight < 100
                        || activity.canvasWidth > 4096
                        || activity.canvasHeight > 4096) {
                    // For example, 80 by 500 or 1080 by 5000 shows the size error and stays on the
                    // screen.
                    ToastHelper.showToast(
                            activity,
                            activity.getString(StringIds.create_error_min_size),
                            Toast.LENGTH_SHORT);
                    return;
                }

                // Only the color and image options write values after g_2.c(); the transparent
                // option and any unknown option just call it, and gradient calls nothing.
                switch (activity.backgroundOption) {
                    case "home_create_bg_color" -> {
                        int color = activity.bgColor;
                        g_2.c();
                        g_2.b = 1;
                        g_2.c = color;
                        g_2.a = true;
                    }
                    case "home_create_bg_img" -> {
                        String path = activity.imagePath;
                        // With no image path chosen, g_2 is left untouched and the editor still
                        // opens.
                        if (path != null) {
                            g_2.c();
                            g_2.b = 4;
                            g_2.e = path;
                            g_2.f = false;
                            g_2.a = true;
                        }
                    }
                    case "home_create_bg_gradient" -> {
                        // The background state is left as it is
                    }
                    case "home_create_bg_trans" -> {
                        g_2.c();
                    }
                    default -> g_2.c();
                }
                // The editor opens in every case that passed the size check, including an image
                // option with no path.
                Intent intent = new Intent(activity, EditorActivity.class);
                intent.putExtra("canvas_width", activity.canvasWidth);
                intent.putExtra("canvas_height", activity.canvasHeight);
                intent.putExtra("is_blank_canvas", true);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
