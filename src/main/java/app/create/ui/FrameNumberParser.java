/*
 * Turns a frame file name into an int by removing ".svg" and parsing what is left.
 */
package app.create.ui;

import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;

import java.util.function.ToIntFunction;

public final class FrameNumberParser implements ToIntFunction {

    public final CollageMakerActivity activity;

    public FrameNumberParser(CollageMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int applyAsInt(final Object value) {
        String fileName = (String) value;
        if (fileName == null) {
            return Integer.MAX_VALUE;
        }
        try {
            // For example, "12.svg" gives 12; null, "a.svg" or a number too large for int all give
            // Integer.MAX_VALUE.
            return Integer.parseInt(fileName.replace(".svg", "").trim());
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }
}
