/*
 * Accepts an edit only when the field's resulting text is empty or a whole number from 0 to 255.
 * It rebuilds the would-be text from the kept prefix, the inserted span and the kept suffix, then
 * parses it.
 */
package app.colorpicker;

import android.text.InputFilter;
import android.text.Spanned;

public final class ChannelRangeFilter implements InputFilter {
    public ChannelRangeFilter() {}

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            String before = dest.subSequence(0, dstart).toString();
            String inserted = source.subSequence(start, end).toString();
            String after = dest.subSequence(dend, dest.length()).toString();
            String result = before + inserted + after;
            if (!result.isEmpty()) {
                int v = Integer.parseInt(result);
                if (v < 0 || v > 255) return "";
            }
            // Returning null keeps the edit as typed and an empty string drops it, so text that
            // fails to parse, such as "-" or "1a", is rejected by the catch.
            return null;
        } catch (Exception ignored) {
            return "";
        }
    }
}
