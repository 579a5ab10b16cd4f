/*
 * Clickable view that previews a shape choice. At the left is a square box with a light radial
 * gradient, and the current shape is drawn inside it with a semi-transparent fill. A downward
 * triangle sits in whatever strip is left to the right. onSizeChanged works out every rectangle,
 * the gradient shader and the arrow path, so onDraw only paints them. setCurrShape resets the
 * ShapePath's options for a new type and requests a redraw.
 */
package com.talnedor.birthdayinvitation.editor.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import app.editor.element.DispatchingClickListener;
import app.editor.element.ShapePath;
import app.editor.element.ShapeSelectionListener;
import app.editor.element.ShapeType;
import app.res.DrawableIds;

public class ShapeChoiceId extends View {
    public final Paint fillPaint;
    public final Path arrowPath;
    public final Paint gradientPaint;
    public final Paint strokePaint;
    public final ShapePath shapeDrawer;
    public final RectF contentBounds;
    public final RectF shadowBounds;
    public final RectF arrowBounds;
    public final float borderWidth;
    public ShapeSelectionListener changeListener;

    public ShapeChoiceId(Context context) {
        super(context);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 2dp in pixels; at density 2 it is 4px.
        this.borderWidth = TypedValue.applyDimension(1, (float) 2, displayMetrics);
        this.contentBounds = new RectF();
        this.shadowBounds = new RectF();
        this.arrowBounds = new RectF();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, used for all three paints.
        this.gradientPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.strokePaint.setColor(Color.parseColor("#575757"));
        this.fillPaint = new Paint(1);
        this.fillPaint.setColor(Color.parseColor("#4a8eab"));
        // Alpha 190 of 255 lets the gradient show through the shape fill.
        this.fillPaint.setAlpha(190);
        this.arrowPath = new Path();
        this.shapeDrawer = new ShapePath(ShapeType.rect, true);
        this.setClickable(true);
        this.setBackgroundResource(DrawableIds.shape_choice_bg);
        // Clicks go to a DispatchingClickListener built with this view, index 0 and the context.
        this.setOnClickListener(new DispatchingClickListener(this, 0, context));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.contentBounds != null) {
            canvas.drawRect(this.contentBounds, this.gradientPaint);
        }

        // The arrow strip has zero width when the view is square or taller than wide, so no arrow
        // is drawn then.
        if (this.arrowBounds.width() > 0.0F) {
            canvas.drawPath(this.arrowPath, this.strokePaint);
        }

        // The shape path is rebuilt from shadowBounds on every draw, so the changes made in
        // setCurrShape show on the next frame.
        Path shapeOutline = this.shapeDrawer.buildPath(this.shadowBounds);
        canvas.drawPath(shapeOutline, this.fillPaint);
    }

    @Override
    public final void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Both sides come from the height, so the content is a square of side getHeight() at the
        // left; for a 300x200 view at density 2 it is (4,4,196,196) after the 4px inset.
        float contentWidth = (float) this.getHeight();
        float contentHeight = (float) this.getHeight();
        this.contentBounds.set(0.0F, 0.0F, contentWidth, contentHeight);
        this.contentBounds.inset(this.borderWidth, this.borderWidth);
        float cX = this.contentBounds.centerX();
        float cY = this.contentBounds.centerY();
        float dx = this.contentBounds.centerX() - 0.0F;
        float dy = this.contentBounds.centerY() - 0.0F;
        // The radius is the distance from the square's centre to the view origin: with centre
        // (100,100) it is about 141.4, so the gradient reaches the corners.
        float radius = (float) Math.sqrt(dy * dy + dx * dx);
        int startColor = Color.parseColor("#f0f0f0");
        int endColor = Color.parseColor("#d2d2d2");
        Shader gradientShader = new RadialGradient(cX, cY, radius, startColor, endColor, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader(gradientShader);
        this.shadowBounds.set(this.contentBounds);
        // The shape is inset by three borders horizontally and two vertically; with a 4px border,
        // (4,4,196,196) becomes (16,12,184,188).
        this.shadowBounds.inset(3.0F * this.borderWidth, 2.0F * this.borderWidth);
        float arrowStartX = this.contentBounds.right;
        float arrowEndX = (float) this.getWidth();
        float arrowEndY = (float) this.getHeight();
        // The strip runs from the square's right edge to the full width; in the 300x200 example it
        // is (196,0,300,200), 104px wide.
        this.arrowBounds.set(arrowStartX, 0.0F, arrowEndX, arrowEndY);
        // downward triangle centred in the area right of the square content
        Path arrowTriangle = this.arrowPath;
        arrowTriangle.reset();
        // The arrow width is 3/5 of the strip and its height is 3/4 of that: 104px gives 62.4 by
        // 46.8, offset by (216.8, 76.6) to centre it at (248,100).
        float arrowWidth = this.arrowBounds.width() / 5.0F * 3.0F;
        float arrowHeight = arrowWidth / 4.0F * 3.0F;
        arrowTriangle.moveTo(0.0F, 0.0F);
        arrowTriangle.lineTo(arrowWidth, 0.0F);
        arrowTriangle.lineTo(arrowWidth / 2.0F, arrowHeight);
        arrowTriangle.close();
        arrowTriangle.offset(this.arrowBounds.centerX() - arrowWidth / 2.0F, this.arrowBounds.centerY() - arrowHeight / 2.0F);
    }

    public void setChangeListener(ShapeSelectionListener shapeSelectionListener) {
        this.changeListener = shapeSelectionListener;
    }

    /**
     * setChangeListener only stores the listener. Here the type is set, its ratio is applied, all
     * eight edge and corner options are switched on, and then setOptionsForType may adjust them
     * for the type. The path is reset so the next buildPath starts fresh.
     */
    public void setCurrShape(ShapeType shapeType) {
        this.shapeDrawer.type = shapeType;
        this.shapeDrawer.setRatioForType();
        this.shapeDrawer.options.topLeft = true;
        this.shapeDrawer.options.topRight = true;
        this.shapeDrawer.options.bottomRight = true;
        this.shapeDrawer.options.bottomLeft = true;
        this.shapeDrawer.options.left = true;
        this.shapeDrawer.options.top = true;
        this.shapeDrawer.options.right = true;
        this.shapeDrawer.options.bottom = true;
        this.shapeDrawer.setOptionsForType();
        this.shapeDrawer.path.reset();
        this.invalidate();
    }
}
