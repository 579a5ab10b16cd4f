/*
 * The mode constructor builds an anti-aliased paint with a Porter-Duff transfer mode, while the
 * other constructors leave both unset. Alpha is clamped to 0..255 and text locale changes are
 * ignored.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import app.graphics.GraphicsUtils;

public final class PorterDuffPaint extends Paint
{
    public PorterDuffPaint(final PorterDuff.Mode mode)
    {
        super(Paint.ANTI_ALIAS_FLAG);
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Ignores the argument, so the paint keeps whatever locales it already has.
     */
    @Override
    public final void setTextLocales(final LocaleList ignoredLocales)
    { }
    @Override
    public final void setAlpha(final int spread)
    {
        // Below API 30 the clamped alpha is written into the top byte of the color and the RGB
        // bits are kept; for example, 300 clamps to 255 and gives an alpha byte of 0xFF.
        if (Build.VERSION.SDK_INT < 30)
        {
            final int col = this.getColor();
            final PointF point = GraphicsUtils.sharedPoint;
            this.setColor(Math.max(0, Math.min(255, spread)) << 24 | col & 0xFFFFFF);
        }
        else
        {
            final PointF point = GraphicsUtils.sharedPoint;
            super.setAlpha(Math.max(0, Math.min(255, spread)));
        }
    }

    public PorterDuffPaint()
    {
    }

    public PorterDuffPaint(final int flags)
    {
        super(flags);
    }

}
