/*
 * Runs collage steps chosen by type, either on a background thread or posted to the UI thread.
 * Types 0 and 2 map slots from an SVG path; the default type builds the editable payload from the
 * frame path and then posts a new instance of itself with type 1; type 1 opens the editor with
 * that payload. The svgPath field therefore holds a frame path for the building step but the
 * finished payload for type 1.
 */
package app.create.ui;

import android.content.Intent;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;

public final class CollageProcessRunnable implements Runnable {

    public final int type;

    public CollageProcessRunnable(CollageMakerActivity activity, String svgPath, int type) {
        this.type = type;
        this.activity = activity;
        this.svgPath = svgPath;
    }

    public final CollageMakerActivity activity;
    public final String svgPath;

    @Override
    public void run() {
        switch (type) {
            case 0 -> {
                activity.mapSlotsFromSvg(svgPath);
            }
            case 1 -> {
                // The activity may have closed while the payload was being built; in that case no
                // editor is started.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Intent intent = new Intent(activity, EditorActivity.class);
                    intent.putExtra("canvas_width", activity.canvasWidth);
                    intent.putExtra("canvas_height", activity.canvasHeight);
                    intent.putExtra("is_blank_canvas", true);
                    intent.putExtra("initial_collage_editable_json", svgPath);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Finishing removes the collage screen from the back stack, so going back from
                    // the editor does not return to it.
                    activity.finish();
                }
            }
            case 2 -> {
                activity.mapSlotsFromSvg(svgPath);
            }
            default -> {
                // Runs off the UI thread: builds the editable payload, then opens the editor
                try {
                    String payload = activity.buildLayoutJson(svgPath);
                    // A null or whitespace-only payload is treated like a failure and goes to the
                    // catch branch below.
                    if (payload == null || payload.trim().isEmpty()) {
                        throw new IllegalStateException("Editable collage payload is empty");
                    }
                    activity.runOnUiThread(new CollageProcessRunnable(activity, payload, 1));
                } catch (Exception e) {
                    // Any failure, including the empty-payload case, posts this task to the UI
                    // thread instead of opening the editor.
                    activity.runOnUiThread(new androidx.appcompat.app.o_2(24, activity));
                }
            }
        }
    }
}
