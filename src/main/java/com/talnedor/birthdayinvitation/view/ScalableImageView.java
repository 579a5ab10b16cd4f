/*
 * An image view that places its drawable through an image matrix chosen by a ScalableType, read
 * from a layout attribute or set in code. On every layout, updateImageMatrix measures the
 * drawable's intrinsic size against the view size minus padding. It then uses the type's ordinal
 * to pick a scale (none, stretch, fit inside, or cover) and a translation that anchors the image
 * to a side, a corner or the center. createScaleMatrix builds each matrix as a scale followed by a
 * translation. When the drawable or the view has no usable size, the previous matrix is kept.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.internal.measurement.a2_2;

import app.res.AppStyleables;

import app.colorpicker.ScalableType;

public class ScalableImageView extends AppCompatImageView {

    /**
     * Drives the switch in updateImageMatrix by ordinal, so the enum's declaration order matters.
     */
    public ScalableType mScalableType = ScalableType.NONE;

    public ScalableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0); {
            if (attributeSet != null) { {
                    // The styled attributes are read only when the view is inflated with
                    // attributes; otherwise the type stays at its default.
                    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppStyleables.ScalableImageView, 0, 0);
                    if (typedArray != null) { {
                            // If the attribute is absent, the current type's ordinal is used, so
                            // the type does not change.
                            int scalableTypeIntValue = typedArray.getInt(AppStyleables.ScalableImageView_scalableType, this.mScalableType.ordinal());
                            typedArray.recycle();

                            // The stored integer is used directly as an index into the enum
                            // constants, so it must be a valid ordinal or the lookup throws.
                            this.mScalableType = ScalableType.values()[scalableTypeIntValue];
                            // An image matrix is only honored in MATRIX scale type, so the type is
                            // switched whenever a ScalableType is applied.
                            this.setScaleType(ScaleType.MATRIX);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes at once so a type change is visible without waiting for the next layout.
     */
    public void setScalableType(ScalableType newScalableType) {
        this.mScalableType = newScalableType;
        this.setScaleType(ScaleType.MATRIX);
        this.updateImageMatrix();
    }

    public ScalableType getScalableType() {
        return this.mScalableType;
    }

    /**
     * Scaling is applied first and the translation second, so the offsets are in view pixels and
     * are not scaled. With scale 2 and translation (5,0), the image point (10,10) lands at
     * (25,20).
     */
    public static Matrix createScaleMatrix(float sx, float sy, float tx, float ty) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        matrix.postTranslate(tx, ty);
        return matrix;
    }

    /**
     * The view size can change on any layout, so the matrix is rebuilt after each one.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.updateImageMatrix();
    }

    /**
     * The worked numbers below assume a usable area of 200x100 pixels and a drawable of 50x40.
     */
    public final void updateImageMatrix() {
        Matrix matrix = null; {
            Drawable drawable = this.getDrawable(); {
                if (drawable != null) { {
                        int mWidth;
                        int mHeight; {
                            // Drawables without an intrinsic size report zero or a negative value;
                            // they are skipped and the previous matrix stays.
                            mWidth = drawable.getIntrinsicWidth();
                            mHeight = drawable.getIntrinsicHeight();
                        }

                        int rWidth;
                        int rHeight; {
                            if (mWidth > 0 && mHeight > 0) { {
                                    rWidth = this.getWidth();
                                    rHeight = this.getHeight();
                                    rWidth -= this.getPaddingLeft();
                                    rWidth -= this.getPaddingRight();
                                    rHeight -= this.getPaddingTop();
                                    rHeight -= this.getPaddingBottom();
                                }
                            } else {
                                return;
                            }
                        }

                        // Before the first layout, or when padding uses up the whole view, there
                        // is no area to place into, so nothing changes.
                        if (rWidth <= 0 || rHeight <= 0) {
                            return;
                        }

                        // cases follow the declaration order of ScalableType
                        switch (this.mScalableType.ordinal()) {
                            // Identity: the image is drawn at its own size from the top left.
                            case 0: {
                                matrix = createScaleMatrix(1.0f, 1.0f, 0.0f, 0.0f);
                                break;
                            }
                            // Stretches each axis on its own to fill the area: sx = 200/50 = 4 and
                            // sy = 100/40 = 2.5, so the aspect ratio is not kept.
                            case 1: {
                                float sx = ((float) rWidth) / mWidth;
                                float sy = ((float) rHeight) / mHeight;
                                matrix = createScaleMatrix(sx, sy, 0.0f, 0.0f);
                                break;
                            }
                            // Uniform fit: min(4, 2.5) = 2.5 gives 125x100, anchored at the top
                            // left with empty space on the right.
                            case 2: {
                                float scale0 = Math.min(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, 0.0f, 0.0f);
                                break;
                            }
                            // The same uniform fit, with both offsets computed by a2_2.e from the
                            // scaled and available sizes.
                            case 3: {
                                float scale0 = Math.min(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                float tx = a2_2.e((float) mWidth, scale0, (float) rWidth, 2.0f);
                                float ty = a2_2.e((float) mHeight, scale0, (float) rHeight, 2.0f);
                                matrix = createScaleMatrix(scale0, scale0, tx, ty);
                                break;
                            }
                            // Uniform fit pushed to the bottom right: tx = 200 - 50*2.5 = 75 and
                            // ty = 100 - 40*2.5 = 0.
                            case 4: {
                                float scale0 = Math.min(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                float tx = ((float) rWidth) - ((float) mWidth) * scale0;
                                float ty = ((float) rHeight) - ((float) mHeight) * scale0;
                                matrix = createScaleMatrix(scale0, scale0, tx, ty);
                                break;
                            }
                            // Identity, the same as case 0.
                            case 5: {
                                matrix = createScaleMatrix(1.0f, 1.0f, 0.0f, 0.0f);
                                break;
                            }
                            // Cases 6 to 13 keep the drawable at its own size and anchor it. Half
                            // the leftover space centers an axis and all of it pushes to the far
                            // side; e.g. case 6 uses ty = (100-40)/2 = 30, and case 13 uses
                            // (150,60). When the drawable is larger than the area, the leftover is
                            // negative and the image is cropped.
                            case 6: {
                                matrix = createScaleMatrix(1.0f, 1.0f, 0.0f, (rHeight - mHeight) / 2.0f);
                                break;
                            }
                            case 7: {
                                matrix = createScaleMatrix(1.0f, 1.0f, 0.0f, rHeight - mHeight);
                                break;
                            }
                            case 8: {
                                matrix = createScaleMatrix(1.0f, 1.0f, (rWidth - mWidth) / 2.0f, 0.0f);
                                break;
                            }
                            case 9: {
                                matrix = createScaleMatrix(1.0f, 1.0f, (rWidth - mWidth) / 2.0f, (rHeight - mHeight) / 2.0f);
                                break;
                            }
                            case 10: {
                                matrix = createScaleMatrix(1.0f, 1.0f, (rWidth - mWidth) / 2.0f, rHeight - mHeight);
                                break;
                            }
                            case 11: {
                                matrix = createScaleMatrix(1.0f, 1.0f, rWidth - mWidth, 0.0f);
                                break;
                            }
                            case 12: {
                                matrix = createScaleMatrix(1.0f, 1.0f, rWidth - mWidth, (rHeight - mHeight) / 2.0f);
                                break;
                            }
                            case 13: {
                                matrix = createScaleMatrix(1.0f, 1.0f, rWidth - mWidth, rHeight - mHeight);
                                break;
                            }
                            // Uniform cover: max(4, 2.5) = 4 gives 200x160, which fills the width
                            // and overflows the height by 60, so the extra is cropped at the
                            // bottom.
                            case 14: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, 0.0f, 0.0f);
                                break;
                            }
                            case 15: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, 0.0f, a2_2.e((float) mHeight, scale0, (float) rHeight, 2.0f));
                                break;
                            }
                            // Cover anchored at the bottom: ty = 100 - 40*4 = -60 moves the
                            // overflow above the top edge instead.
                            case 16: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, 0.0f, ((float) rHeight) - ((float) mHeight) * scale0);
                                break;
                            }
                            // Cases 17 to 22 are further cover placements. Each axis either uses
                            // a2_2.e for its offset or the full leftover (available size minus
                            // scaled size), as in case 16.
                            case 17: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, a2_2.e((float) mWidth, scale0, (float) rWidth, 2.0f), 0.0f);
                                break;
                            }
                            case 18: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, a2_2.e((float) mWidth, scale0, (float) rWidth, 2.0f), a2_2.e((float) mHeight, scale0, (float) rHeight, 2.0f));
                                break;
                            }
                            case 19: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, a2_2.e((float) mWidth, scale0, (float) rWidth, 2.0f), ((float) rHeight) - ((float) mHeight) * scale0);
                                break;
                            }
                            case 20: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, ((float) rWidth) - ((float) mWidth) * scale0, 0.0f);
                                break;
                            }
                            case 21: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, ((float) rWidth) - ((float) mWidth) * scale0, a2_2.e((float) mHeight, scale0, (float) rHeight, 2.0f));
                                break;
                            }
                            case 22: {
                                float scale0 = Math.max(((float) rWidth) / mWidth, ((float) rHeight) / mHeight);
                                matrix = createScaleMatrix(scale0, scale0, ((float) rWidth) - ((float) mWidth) * scale0, ((float) rHeight) - ((float) mHeight) * scale0);
                                break;
                            }
                            // Shows the drawable at its own size when it fits in both directions,
                            // here 50x40 inside 200x100. Otherwise it shrinks it with the uniform
                            // fit from case 2, so it is never enlarged.
                            case 23: {
                                if (mWidth <= rWidth && mHeight <= rHeight) {
                                    matrix = createScaleMatrix(1.0f, 1.0f, 0.0f, 0.0f);
                                } else {
                                    float scale = Math.min(((float) rWidth) / ((float) mWidth), ((float) rHeight) / ((float) mHeight));
                                    matrix = createScaleMatrix(scale, scale, 0.0f, 0.0f);
                                }
                                break;
                            }
                            // A fitting drawable is centered at its own size, at (75,30). A larger
                            // one is shrunk to fit and placed with offsets from a2_2.e.
                            case 24: {
                                if (mWidth <= rWidth && mHeight <= rHeight) {
                                    matrix = createScaleMatrix(1.0f, 1.0f, (rWidth - mWidth) / 2.0f, (rHeight - mHeight) / 2.0f);
                                } else {
                                    float scale = Math.min(((float) rWidth) / ((float) mWidth), ((float) rHeight) / ((float) mHeight));
                                    matrix = createScaleMatrix(scale, scale, a2_2.e((float) mWidth, scale, (float) rWidth, 2.0f), a2_2.e((float) mHeight, scale, (float) rHeight, 2.0f));
                                }
                                break;
                            }
                            // A fitting drawable sits in the bottom right at its own size, at
                            // (150,60). A larger one is shrunk to fit and pushed to the same
                            // corner.
                            case 25: {
                                if (mWidth <= rWidth && mHeight <= rHeight) {
                                    matrix = createScaleMatrix(1.0f, 1.0f, rWidth - mWidth, rHeight - mHeight);
                                } else {
                                    float scale = Math.min(((float) rWidth) / ((float) mWidth), ((float) rHeight) / ((float) mHeight));
                                    matrix = createScaleMatrix(scale, scale, ((float) rWidth) - ((float) mWidth) * scale, ((float) rHeight) - ((float) mHeight) * scale);
                                }
                                break;
                            }
                            // An ordinal with no case leaves matrix null, so the current image
                            // matrix is kept.
                            default:
                                matrix = null;
                                break;
                        }
                    }
                }
            }
        }

        if (matrix != null) {
            this.setImageMatrix(matrix);
        }
    }
}
