/*
 * Draws one swatch on a Canvas for an ImportedImageList, over the view's checkered background: a
 * solid colour in mode 1, a gradient shader in mode 2 or a bitmap in mode 4. A selected swatch
 * gets a white border and an unselected one a thin outline. updateLayout must run before
 * drawOverlay, because it builds fillPaint and the square bounds that drawing uses. The colour
 * constructor calls it, but the two-argument constructor does not. Changing the mode, colour or
 * gradient takes effect only after updateLayout runs again, since that is where the paint is
 * rebuilt.
 */
package app.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.talnedor.birthdayinvitation.view.ImportedImageList;

import app.colorpicker.DisplayUtils;

public final class ImageCropOverlay
{
	private static final int SHADOW_ALPHA = 100;
	public int color;
	public int mode;
	public Paint fillPaint;
	public final Paint strokePaint;
	public final Paint shadowPaint;

	public final ImportedImageList view;
	public GradientSpec gradient;
	public final RectF rect;
	public boolean selected = false;
	public boolean enabled = true;
    public Bitmap bitmap;
	public Rect bounds;
	public final float cornerRadius;
	
	public final void updateLayout()
	{
		// Largest square that fits inside the target rect
		final float targetWidth = rect.width();
		final float targetHeight = rect.height();
		
		final int baseSize = 1;
		// With baseSize 1 this is min(width, height) truncated to an int, so a 300x200 rect gives
		// a size of 200.
		final int size = (int) (Math.min(targetWidth / baseSize, targetHeight / baseSize) * baseSize);
		
		// The square starts at the origin and is then moved by the gap between the two centres.
		// For rect (0,0,300,200), the square (0,0,200,200) has centre (100,100), moves by (50,0)
		// and ends at (50,0,250,200).
		bounds = new Rect(0, 0, size, size);
		
		// Center the shape in the target rect
		bounds.offset((int)(rect.centerX() - bounds.centerX()), 
					(int)(rect.centerY() - bounds.centerY()));
		// A new paint on each call drops any shader left from an earlier gradient mode, so
		// switching back to mode 1 draws a plain colour.
		fillPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setDither(true);
		fillPaint.setFilterBitmap(true);
		
		// Update fill paint if color/gradient is set
		if (mode == 1)
		{
		    fillPaint.setColor(color);
		}
		else if(mode == 2&&gradient!=null) 
		{
		    
			// The shader spans the whole rect rather than the square bounds, so the centred square
			// shows the middle part of a gradient laid out over the larger area.
			Shader shader = gradient.createShaderForRectF(rect);
			fillPaint.setShader(shader);
		}
	}
	
	public ImageCropOverlay(ImportedImageList view, int color, RectF rect) {
		this(view, rect);
		this.color=color;
		this.mode=1;
		updateLayout();
	}

	public ImageCropOverlay
		(ImportedImageList view, RectF rect)
    {
		this.fillPaint = null;
		this.view = view;
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.gradient=null;
		this.rect=rect;
		this.cornerRadius=DisplayUtils.dpToPx(view.getContext(), 2);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(view.getContext(), 6));
        // The shadow paint copies the white stroke style and then differs only in alpha, 100 out
        // of 255, and in its 2dp width.
        shadowPaint.set(strokePaint);
        shadowPaint.setAlpha(SHADOW_ALPHA);
        shadowPaint.setStrokeWidth(DisplayUtils.dpToPx(view.getContext(), 2));
	}
	
	
	public final
	void drawOverlay(Canvas canvas) 
	{	
	    // Nothing is drawn before updateLayout has built the fill paint, or in mode 4 without a bitmap.
	    if(fillPaint == null||(this.mode==4&&bitmap==null))
	    {
	        return;
	    }
		
	if (rect == null || rect.isEmpty()) {
		    return;
		}
	
	// The checkered backdrop is drawn under the fill, so it shows through transparent colours,
	// gradients or bitmaps.
	if(view.checkeredBackground!=null&&
	    bounds!=null)
	{
	    view.checkeredBackground.setBounds(bounds);
	    view.checkeredBackground.draw(canvas);
	}
	
	if(enabled)
	{
		// Draw border for selected element
		if (selected)
		{
		    // The 6dp border is stroked before the fill, so wherever bounds reaches the edge of
		    // rect, the fill covers the inner half of the stroke.
		    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
		}
	}
	// Fill the bounds
	
	if(mode==4)
	{
        // A null source rect scales the whole bitmap into the square bounds, stretching it when
        // its aspect ratio differs.
        canvas.drawBitmap(bitmap, null, bounds, fillPaint);
	} 
	else
	{
		// Modes 1 and 2 fill with the colour or shader set in updateLayout; any other mode except
		// 4 fills with the paint's default black.
		canvas.drawRect(bounds, fillPaint);
	}
	
	
	if(enabled) 
	{
		// Thin outline for unselected element
		if (!selected) 
		{
		    // The outline for an unselected swatch is drawn after the fill, so it stays visible on
		    // top of it.
		    canvas.drawRoundRect(rect, 0, 0, shadowPaint);
		}		
	}
		

			
    }
}
