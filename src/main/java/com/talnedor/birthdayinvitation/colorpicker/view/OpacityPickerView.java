/*
 * A seek bar that starts fully opaque at 255 and reports each change the user makes to a single
 * opacity listener as an alpha value.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Opacity slider whose progress 0 to 255 is used directly as the alpha.
 */
public class OpacityPickerView extends OrientedColorSeekBar {

    public interface OnOpacityPickedListener {
        void onOpacityPicked(int alpha);
    }

    /**
     * Null until set; progress changes made before then are dropped.
     */
    private OnOpacityPickedListener opacityListener;

    public OpacityPickerView(Context context) {
        this(context, null);
    }

    public OpacityPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The max is set before the progress, since setProgress clamps to the current max.
        setMax(255);
        setProgress(255);

        // Forward progress changes to the opacity listener
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false when progress is set from code, so an alpha set
                // programmatically is not echoed back to the listener.
                if (opacityListener != null && fromUser)
                    opacityListener.onOpacityPicked(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnOpacityPickedListener(OnOpacityPickedListener listener) {
        this.opacityListener = listener;
    }
}
