/*
 * Holds one of several UI updates as a Runnable, to be finished by whatever thread later runs it.
 * Up to six objects sit in generic slots, and run casts them according to id: id 0 handles a
 * poster-generation HTTP response, ids 1 and 2 forward to EditorActivity text-item helpers, id 3
 * applies rendered shape bitmaps, and any other id copies a selected shape's bounds into value
 * controls. The two typed constructors fix id and fill the slots in the order run expects, while
 * the generic constructor leaves slot order to the caller.
 */
package app.seldara;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.Toast;

import app.editor.element.TextItem;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;
import app.svg.ToastHelper;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;
import com.google.android.gms.internal.ads.us;

import okhttp3.Response;

import org.json.JSONObject;

public final class DeferredTask implements Runnable {
    public final int id;
    /**
     * Slots are named object, then object2 to object6; the typed constructors fill them in a
     * different order than the generic one.
     */
    public final Object object;
    public final Object object3;
    public final Object object4;
    public final Object object5;
    public final Object object6;
    public final Object object2;

    public DeferredTask(EditorActivity editorActivity, String str, String str2, String str3, String str4, TextItem textItem) {
        this.id = 2;
        this.object = editorActivity;
        this.object3 = str;
        this.object4 = str2;
        this.object5 = str3;
        this.object6 = str4;
        this.object2 = textItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The locals run in reverse of the fields: obj6 is object, obj5 is object2, and so on down
        // to obj being object6. With the generic constructor, obj6 is therefore its first argument
        // and obj its sixth.
        int i = this.id;
        Object obj = this.object6;
        Object obj2 = this.object5;
        Object obj3 = this.object4;
        Object obj4 = this.object3;
        Object obj5 = this.object2;
        Object obj6 = this.object;
        switch (i) {
            case 0: {
                // In generic-constructor order the slots hold the callback carrying the activity,
                // the Response, the body text, the brand name, the slogan and the category.
                us callback = (us) obj6;
                Response response = (Response) obj5;
                String responseBody = (String) obj4;
                String brandName = (String) obj3;
                String slogan = (String) obj2;
                String category = (String) obj;
                SeldaRaGeneratorActivity activity = (SeldaRaGeneratorActivity) callback.x;
                // Loading is switched off first, so every outcome below ends with loading off.
                activity.setLoading(false);
                int code = response.code();
                // Only 2xx codes are parsed; any other code shows a short toast with the code, so
                // 503 gives "Generation failed (503)".
                if (code >= 200 && code < 300) {
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        String generatedImage = json.optString("generated_image", "");
                        String thumbnailImage = json.optString("thumbnail_image", "");
                        // optString falls back to an empty string, so a missing generated_image
                        // key fails the same way as an empty value, while a missing
                        // thumbnail_image is passed on as an empty string.
                        if (generatedImage.isEmpty()) {
                            ToastHelper.showToast(activity, "Generation failed: no image in response", Toast.LENGTH_LONG);
                        } else {
                            Intent intent = new Intent(activity, SeldaRaResultActivity.class);
                            intent.putExtra("response_json", responseBody);
                            intent.putExtra("generated_image", generatedImage);
                            intent.putExtra("thumbnail_image", thumbnailImage);
                            // poster_id falls back to -1 when the key is absent or not numeric.
                            intent.putExtra("poster_id", json.optInt("poster_id", -1));
                            intent.putExtra("brand_name", brandName);
                            intent.putExtra("slogan", slogan);
                            intent.putExtra("category", category);
                            int styleIndex = activity.selectedStyle;
                            // Style index 0 adds no style extra; index 2 would add STYLE_NAMES[2].
                            if (styleIndex > 0) {
                                intent.putExtra("style", SeldaRaGeneratorActivity.STYLE_NAMES[styleIndex]);
                            }
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        ToastHelper.showToast(activity, "Unexpected response: " + e.getMessage(), Toast.LENGTH_LONG);
                    }
                } else {
                    ToastHelper.showToast(activity, "Generation failed (" + response.code() + ")", Toast.LENGTH_SHORT);
                }
                return;
            }
            case 1:
                // The id 1 constructor stores its arguments so these casts pass them on in their
                // declared order: activity, string, IntervalSet, DimensionHolder, int array,
                // TextItem.
                EditorActivity.layoutTextItem((EditorActivity) obj6, (String) obj4, (IntervalSet) obj5, (DimensionHolder) obj3, (int[]) obj2, (TextItem) obj);
                return;
            case 2:
                // The id 2 constructor puts the TextItem in object2, which is read here as obj5
                // and passed last, after the four strings in their original order.
                EditorActivity.updateTextItem((EditorActivity) obj6, (String) obj4, (String) obj3, (String) obj2, (String) obj, (TextItem) obj5);
                return;
            case 3: {
                SvgShapeEditorActivity svgShapeEditorActivity = (SvgShapeEditorActivity) obj6;
                int[] size = (int[]) obj5;
                Bitmap bitmap = (Bitmap) obj4;
                Bitmap bitmap2 = (Bitmap) obj3;
                float[] values = (float[]) obj2;
                float[] values2 = (float[]) obj;
                // The render size is recorded even when a bitmap is missing; the canvas bitmaps
                // are replaced only when both are non-null, while the redraw and action-panel
                // update always run.
                svgShapeEditorActivity.lastRenderWidth = size[0];
                svgShapeEditorActivity.lastRenderHeight = size[1];
                if (bitmap != null && bitmap2 != null) {
                    svgShapeEditorActivity.canvasView.setBitmapsKeepView(bitmap, bitmap2, values, values2);
                }
                svgShapeEditorActivity.canvasView.invalidate();
                svgShapeEditorActivity.updateActionPanel();
                return;
            }
            default: {
                SvgShapeEditorActivity svgShapeEditorActivity = (SvgShapeEditorActivity) obj6;
                int selectedLid = svgShapeEditorActivity.canvasView.getSelectedLid();
                RectF lidBounds;
                // A negative selection index means nothing is selected, so no bounds are looked
                // up; a null from getShapeBounds is handled the same way, leaving all five
                // controls as they were.
                if (selectedLid >= 0) {
                    lidBounds = svgShapeEditorActivity.shapeDocument.getShapeBounds(selectedLid);
                } else {
                    lidBounds = null;
                }
                if (lidBounds != null) {
                    ((SveValueControls) obj5).setValueSilently(lidBounds.left);
                    ((SveValueControls) obj4).setValueSilently(lidBounds.top);
                    ((SveValueControls) obj3).setValueSilently(lidBounds.width());
                    ((SveValueControls) obj2).setValueSilently(lidBounds.height());
                    ((SveValueControls) obj).setValueSilently(svgShapeEditorActivity.getRotationDegrees(selectedLid));
                }
                return;
            }
        }
    }

    public DeferredTask(EditorActivity editorActivity, String str, IntervalSet intervalSet, DimensionHolder dimensionHolder, int[] iArr, TextItem textItem) {
        this.id = 1;
        this.object = editorActivity;
        this.object3 = str;
        this.object2 = intervalSet;
        this.object4 = dimensionHolder;
        this.object5 = iArr;
        this.object6 = textItem;
    }

    /**
     * Generic form: obj goes to object and obj2 to obj6 go to object2 to object6, which is the
     * order run's id 0, id 3 and default branches read.
     */
    public DeferredTask(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i) {
        this.id = i;
        this.object = obj;
        this.object2 = obj2;
        this.object3 = obj3;
        this.object4 = obj4;
        this.object5 = obj5;
        this.object6 = obj6;
    }
}
