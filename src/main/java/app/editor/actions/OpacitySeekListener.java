/*
 * Drives the opacity panel's seek bar. While the bar is dragged, each progress value updates the
 * percent label and previews the opacity on the canvas as a fraction. On release the value is
 * submitted once as a ShapeStyleAction for the selected shape, so dragging alone records no edit.
 */
package app.editor.actions;

import android.widget.SeekBar;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

public final class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SvgShapeEditorActivity activity;
    public final TextView label;
    public OpacitySeekListener(SvgShapeEditorActivity svgShapeEditorActivity, TextView textView) {
        this.activity = svgShapeEditorActivity;
        this.label = textView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.label.setText(progress + "%");
        // Progress is divided by 100, so 40 previews as 0.4.
        this.activity.canvasView.setTint(null, progress / 100.0f);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        SvgShapeEditorActivity svgShapeEditorActivity = this.activity;
        int selectedLid = svgShapeEditorActivity.canvasView.getSelectedLid();
        // Releasing with no selection or no loaded document keeps the preview but submits nothing.
        if (selectedLid < 0 || svgShapeEditorActivity.shapeDocument == null) {
            return;
        }
        float progress = seekBar.getProgress() / 100.0f;
        svgShapeEditorActivity.canvasView.setTint(null, progress);
        svgShapeEditorActivity.submitEdit(new ShapeStyleAction(selectedLid, progress, 1), false, 0);
    }
}
