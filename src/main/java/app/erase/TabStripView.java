/*
 * Draws the tab row's selection indicator: a bar along the bottom under the selected child, whose
 * edges and color slide toward the next tab as selectionOffset goes from 0 to 1. Colors come from
 * a custom colorizer when one is set, otherwise from an internal palette whose data array is
 * cycled by tab index. An optional bottom divider uses a faint version of the theme's foreground
 * color.
 */
package app.erase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import app.colorpicker.MultiTargetAdapter;

public final class TabStripView extends LinearLayout
{
    public final int indicatorHeight;
    public final Paint indicatorPaint;
    public final int dividerHeight;
    public final Paint dividerPaint;
    public final MultiTargetAdapter palette;
    public int selectedPosition;
    public float selectionOffset;
    public TabColorizer colorizer;

    public TabStripView(Context context)
    {
        super(context, null);
        setWillNotDraw(false);


        //View scaling parameters
        float dp = getResources().getDisplayMetrics().density;

        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int fg = outValue.data;

        // Alpha 38 of 255, about 15%, over the RGB of the theme's foreground color.
        int start = Color.argb(38, Color.red(fg), Color.green(fg), Color.blue(fg));
        int indicatorColor = -13388315;
        int divColor = start;

        palette=new MultiTargetAdapter(3,false);
        palette.data = new int[]{indicatorColor};
        this.dividerHeight = (int) (0.0f * dp);
        Paint paint2 = new Paint();
        this.dividerPaint = paint2;
        paint2.setColor(divColor);
        // 3dp converted to pixels with the display density, e.g. 9px at density 3.
        this.indicatorHeight = (int) (3.0f * dp);
        Paint paint3 = new Paint();
        this.indicatorPaint = paint3;
        paint3.setAntiAlias(true);


    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        TabColorizer colorizer = this.colorizer;
        if (colorizer == null) {
            // Falls back to the palette; the cast below reads data as int[], so any colorizer set
            // must be a MultiTargetAdapter holding one.
            colorizer = this.palette;
        }

        if (childCount > 0) {
            // Returns without drawing the indicator or the divider when selectedPosition has no
            // child.
            View view = this.getChildAt(this.selectedPosition);
            if (view == null) {
                return;
            }
            int left = view.getLeft();
            int right = view.getRight();
            // Indicator colors cycle through the palette by tab position
            int[] colors = (int[]) ((MultiTargetAdapter) colorizer).data;
            // Modulo lets a short palette serve many tabs: with 2 colors, tab 3 uses colors[1].
            int color = colors[this.selectedPosition % colors.length];
            float offset = this.selectionOffset;
            if (offset > 0.0F && this.selectedPosition < this.getChildCount() - 1) {
                int nextColor = colors[(this.selectedPosition + 1) % colors.length];
                if (color != nextColor) {
                    // Blend the colors
                    float f = this.selectionOffset;
                    // Linear blend per channel: at offset 0.25, red 200 moving toward red 0
                    // becomes 150.
                    color = Color.rgb((int) (f * (float) Color.red(nextColor) + (1.0F - f) * (float) Color.red(color)), (int) (f * (float) Color.green(nextColor) + (1.0F - f) * (float) Color.green(color)), (int) (f * (float) Color.blue(nextColor) + (1.0F - f) * (float) Color.blue(color)));
                }

                view = this.getChildAt(this.selectedPosition + 1);
                if (view != null) {
                    // Edges interpolate the same way, e.g. left 0 moving toward 100 at offset 0.5
                    // gives 50.
                    left = (int) ((float) view.getLeft() * offset + (1.0F - offset) * (float) left);
                    right = (int) ((float) view.getRight() * this.selectionOffset + (1.0F - this.selectionOffset) * (float) right);
                }
            }

            Paint paint = this.indicatorPaint;
            paint.setColor(color);
            canvas.drawRect((float) left, (float) (height - this.indicatorHeight), (float) right, (float) height, paint);
        }

        if (this.dividerHeight > 0) {
            canvas.drawRect(0.0F, (float) (height - this.dividerHeight), (float) this.getWidth(), (float) height, this.dividerPaint);
        }
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        this.invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Clearing the custom colorizer makes onDraw use these palette colors.
        this.colorizer = null;
        this.palette.data = colors;
        this.invalidate();
    }
}
