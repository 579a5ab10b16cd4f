package app.ui;

import com.talnedor.birthdayinvitation.view.ColorHandle;
import com.talnedor.birthdayinvitation.view.GradientSlider;

/**
 * Work posted to a view's queue. Kind 2 replaces a gradient slider's stops with the given colours
 * and positions (0..1) once the slider is laid out; the first stop ends up selected.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public DeferredAction(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        GradientSlider slider = (GradientSlider) target;
        int[] colors = (int[]) first;
        float[] positions = (float[]) second;
        for (ColorHandle handle : slider.handles) {
            slider.removeView(handle);
        }
        slider.handles.clear();
        // Positions are kept in thousandths along the bar.
        for (int i = 0; i < colors.length; i++) {
            slider.addHandle(colors[i], Math.round(positions[i] * 1000f));
        }
        if (!slider.handles.isEmpty()) {
            slider.selectHandle(slider.handles.get(0));
        }
    }
}
