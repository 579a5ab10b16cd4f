/*
 * Stateless static helpers for editor project data. buildProjectJson writes text and sticker items
 * into one JSON object, with positions and sizes stored as percentages of the canvas.
 * computeScaleInfo fits a source size inside a target area while keeping its aspect ratio, and
 * centres it. unquote normalizes a string that may be wrapped in quotes or contain escapes.
 */
package com.talnedor.birthdayinvitation.editor;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;

public abstract class EditorJsonUtils {
    /**
     * f is the canvas width and f2 the canvas height. Text items go into text_info and stickers
     * into sticker_info, and each entry is keyed by its StickerItem's typeId. X and width are
     * divided by f and y and height by f2, then multiplied by 100; for example x 270 on a
     * 1080-wide canvas is written as 25.0. The raw canvas size is also written so the percentages
     * can be turned back into pixels. Any JSONException from put propagates to the caller.
     */
    public static JSONObject buildProjectJson(List<EffectRenderer> list, List<TextItem> textList, float f, float f2) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        JSONArray jSONArray2 = new JSONArray();
        float f3 = f / f;
        float f4 = f2 / f2;
        float f5 = Math.min(f3, f4);
        // f6 is the reciprocal of the smaller ratio, or 1 when that minimum is not positive.
        // Size-like values below (text size, stroke width, shadow offsets and blur) are multiplied
        // by it.
        float f6 = f5 > 0.0f ? 1.0f / f5 : 1.0f;
        Iterator<TextItem> iterator = textList.iterator();
        while (iterator.hasNext()) {
            TextItem effectRenderer = iterator.next();
            JSONObject object = new JSONObject();
            StickerItem stickerItem = effectRenderer.editorView;
            object.put("id", stickerItem.typeId);
            object.put("text", effectRenderer.getText());
            object.put("font_family", effectRenderer.getFontName());
            // Masking with 0xFFFFFF drops the alpha byte before formatting as six hex digits, so
            // 0x80FF0000 is written as #FF0000.
            object.put("txt_color", String.format("#%06X", effectRenderer.getLayerIndex() & 0xFFFFFF));
            object.put("txt_alpha", effectRenderer.getAlpha());
            object.put("txt_x_pos", stickerItem.getX() / f * 100.0f);
            object.put("txt_y_pos", stickerItem.getY() / f2 * 100.0f);
            object.put("txt_width", stickerItem.getWidth() / f * 100.0f);
            object.put("txt_height", stickerItem.getHeight() / f2 * 100.0f);
            object.put("txt_align", effectRenderer.getAlignMode());
            object.put("txt_rotation", stickerItem.getRotation());
            object.put("text_size", effectRenderer.getTextSize() * f6);
            // Order and lock are written as strings ("1" or "0"), while caps, bold, italic and the
            // other flags are written as integers 1 or 0, so readers must handle both forms.
            object.put("txt_order", String.valueOf(stickerItem.getZIndex()));
            object.put("lock", stickerItem.isLocked() ? "1" : "0");
            // Each flag is read while holding the item's lock, but each read takes the lock
            // separately, so the three flags are not read together as one atomic snapshot.
            synchronized (effectRenderer.lock) {
                object.put("txt_caps", effectRenderer.uppercase ? 1 : 0);
            }
            synchronized (effectRenderer.lock) {
                object.put("bold", effectRenderer.bold ? 1 : 0);
            }
            synchronized (effectRenderer.lock) {
                object.put("italic", effectRenderer.italic ? 1 : 0);
            }
            object.put("underline", effectRenderer.isStroked() ? 1 : 0);
            object.put("letter_spacing", effectRenderer.getLetterSpacing());
            object.put("line_spacing", effectRenderer.getLineSpacing());
            object.put("stroke_enabled", effectRenderer.isGradient() ? 1 : 0);
            object.put("stroke_color", String.format("#%06X", effectRenderer.getStrokeColor() & 0xFFFFFF));
            object.put("stroke_width", effectRenderer.getOutlineWidth() * f6);
            object.put("text_curve", effectRenderer.getSlant());
            object.put("shadow_enabled", effectRenderer.isCurved() ? 1 : 0);
            object.put("shadow_offset_x", effectRenderer.getTextOffsetX() * f6);
            object.put("shadow_offset_y", effectRenderer.getTextOffsetY() * f6);
            object.put("shadow_blur", effectRenderer.getArcRadius() * f6);
            object.put("shadow_color", String.format("#%06X", effectRenderer.getTextColor() & 0xFFFFFF));
            object.put("shadow_opacity", effectRenderer.getTextOpacity());
            jSONArray.put(object);
        }
        // Stickers use st_-prefixed keys with the same percentage rules as text items, and their
        // opacity is written directly from the field without scaling.
        for (EffectRenderer textItem : list) {
            JSONObject object = new JSONObject();
            StickerItem item = textItem.owner;
            object.put("id", item.typeId);
            object.put("st_image", textItem.sourceName);
            object.put("st_x_pos", item.getX() / f * 100.0f);
            object.put("st_y_pos", item.getY() / f2 * 100.0f);
            object.put("st_width", item.getWidth() / f * 100.0f);
            object.put("st_height", item.getHeight() / f2 * 100.0f);
            object.put("st_rotation", item.getRotation());
            object.put("st_order", String.valueOf(item.getZIndex()));
            object.put("st_alpha", textItem.opacity);
            object.put("lock", item.isLocked() ? "1" : "0");
            jSONArray2.put(object);
        }
        jSONObject.put("text_info", (Object)jSONArray);
        jSONObject.put("sticker_info", (Object)jSONArray2);
        jSONObject.put("canvas_width", (double)f);
        jSONObject.put("canvas_height", (double)f2);
        return jSONObject;
    }

    /**
     * The scale is the smaller of the two target-to-source ratios, so the content fits in both
     * directions, and the leftover space is split evenly into offsets. Example: a 1080x1920 target
     * with a 1000x1000 source gives scale 1.08, a 1080x1080 canvas and offset (0, 420). If either
     * source dimension is zero or negative, the target is returned unscaled with zero offsets.
     */
    public static ScaleInfo computeScaleInfo(float f, float f2, int n, int n2) {
        if (n > 0 && n2 > 0) {
            float f3 = n;
            float f4 = n2;
            float f5 = Math.min(f / f3, f2 / f4);
            f3 *= f5;
            f4 *= f5;
            float f6 = (f - f3) / 2.0f;
            float f7 = (f2 - f4) / 2.0f;
            Object[] objectArray = new Object[]{n, n2, Float.valueOf(f), Float.valueOf(f2), Float.valueOf(f5), Float.valueOf(f3), Float.valueOf(f4), Float.valueOf(f6), Float.valueOf(f7)};
            String.format("ScaleInfo: API=%dx%d, Target=%.0fx%.0f, Scale=%.4f, Canvas=%.0fx%.0f, Offset=(%.1f,%.1f)", objectArray);
            return new ScaleInfo(f3, f4, f6, f7);
        }
        return new ScaleInfo(f, f2, 0.0f, 0.0f);
    }

    /**
     * Null returns null and blank input returns the empty string. Otherwise the input is trimmed,
     * one matching pair of outer quotes is removed, and the escapes \" and \\ are undone. Example:
     * "say \"hi\"" in quotes becomes say "hi". The length > 1 check keeps a single quote character
     * from being stripped to nothing.
     */
    public static String unquote(String string2) {
        if (string2 == null) {
            return null;
        }
        String string3 = string2.trim();
        if (string3.isEmpty()) {
            return string3;
        }
        string2 = string3;
        // strip one pair of matching surrounding quotes, if present
        if (string3.length() > 1
                && (string3.startsWith("\"") && string3.endsWith("\"") || string3.startsWith("'") && string3.endsWith("'"))) {
            string2 = string3.substring(1, string3.length() - 1);
        }
        return string2.replace("\\\"", "\"").replace("\\\\", "\\");
    }
}
