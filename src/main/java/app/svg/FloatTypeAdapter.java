package app.svg;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Tolerant float handling: bad input reads as 0, and output is finite with at most two decimals.
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {

    @Override
    public Float read(JsonReader in) {
        try {
            float value = (float) in.nextDouble();
            // Handle NaN or Infinite gracefully
            if (Float.isNaN(value) || Float.isInfinite(value)) {
                return 0.0f;
            }
            return value;
        } catch (Exception e) {
            // Any read failure, such as a JSON null or a non-numeric token, yields 0 rather than
            // an exception.
            // The unread token is consumed so the reader stays in step with the document.
            try {
                in.skipValue();
            } catch (Exception ignored) {
                // The reader cannot advance; return the default value as before.
            }
            return 0.0f;
        }
    }

    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        // Null and non-finite values are written as 0.0, never as JSON null.
        if (value == null || Float.isNaN(value) || Float.isInfinite(value)) {
            out.value(0.0);
            return;
        }

        // Round to 2 decimal places
        double rounded = Math.round(value * 100.0) / 100.0;
        // For example, 1.236f becomes 123.6, rounds to 124, and is written as 1.24.
        out.value(rounded);
    }
}
