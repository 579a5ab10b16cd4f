/*
 * Lets the user pick a character range of the shown text by dragging two round handles drawn under
 * the text, and applies chosen typefaces to such ranges. A touch DOWN either grabs a handle or
 * moves the nearer one to the tapped offset. Later MOVE and UP events go through dragSelection,
 * which updates selectionStart and selectionEnd, repaints the BackgroundColorSpan and recomputes
 * handle positions from the current Layout. onDraw then paints the handles at those positions.
 * While a handle is held, every ancestor is told not to intercept touches, and UP or CANCEL
 * releases that.
 */
package com.talnedor.birthdayinvitation.fontselection;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TextSelectorCardDrawable;
import androidx.appcompat.widget.SelectionLayoutListener;

import app.dispatch2.Dispatcher;
import app.fonts.ui.DelayedTextRunnable;
import app.fonts.ui.TypefaceSpan;
import app.fonts.ui.OnSelectionChangedListener;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;




import java.io.File;

/**
 * Text view with two draggable handles that pick a character range. The range lives in
 * selectionStart and selectionEnd rather than TextView's own selection, is shown as a
 * BackgroundColorSpan, and fonts chosen for ranges are applied as TypefaceSpans.
 */
public class TextSelectorView extends AppCompatTextView {

    /**
     * Handle anchor points in layout coordinates, without padding: x is the horizontal position of
     * the selection offset and y is the bottom of its line. onDraw adds the padding when painting.
     */
    public final PointF startHandlePos = new PointF();
    public final PointF endHandlePos = new PointF();
    public int handleColor = Color.rgb(98, 0, 238); // Default Primary Color
    public String text = "Sample Text";
    /**
     * Character offsets of the range. Touch handling keeps selectionStart below selectionEnd
     * whenever the text has at least two characters. Readers clamp both values to the text length
     * before use.
     */
    public int selectionStart = 0;
    public int selectionEnd = 1;
    /**
     * Handle color at alpha 70 of 255, used for the highlighted range behind the selected text.
     */
    public int selectionColor;

    public Paint handlePaint;
    public Paint shadowPaint;
    public Paint bandPaint;

    /**
     * Ranges with the fonts chosen for them. setFontToSelected adds to it, and applyFontSpans
     * turns its entries into TypefaceSpans.
     */
    public IntervalSet fontSpans;
    public OnSelectionChangedListener selectionListener;

    /**
     * Drag states: SELECTION_CURSOR means the start handle is being dragged and SELECTION_END
     * means the end handle is.
     */
    public static final int SELECTION_NONE = 0;
    private static final int SELECTION_CURSOR = 1;
    private static final int SELECTION_END = 2;
    public int dragMode = SELECTION_NONE;

    // Controls for UI size and interaction
    public float handleRadius;
    public float handleStrokeWidth;
    /**
     * Top of the line each handle sits on, so the handle's vertical band covers the full height of
     * that line.
     */
    public float startLineTop;
    public float endLineTop;
    /**
     * Hit radius around a handle's circle, 22dp, much larger than the 5dp drawn radius so the
     * small handle is easy to grab.
     */
    public int touchRadius;
    public int defaultPadding;

    /**
     * 1.2 marks the handle being dragged. It enlarges the circle and adds an inner ring, and it is
     * reset to 1.0 on UP or CANCEL.
     */
    public float startHandleScale = 1.0f;
    public float endHandleScale = 1.0f;

    // Reference for scroll interception
    public ScrollView parentScrollView = null;

    public TextSelectorView(Context context) {
        super(context);
        init(context);
    }

    public TextSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean showBackground = false; // Flag to toggle background

    /**
     * Limits i to the range 0 to i2. For example, clamp(-3, 10) gives 0, clamp(15, 10) gives 10
     * and clamp(4, 10) gives 4.
     */
    public static int clamp(int i, int i2) {
        return Math.max(0, Math.min(i2, i));
    }

    public final void init(Context context) {
        setGravity(Gravity.CENTER);

        handleRadius = dpToPxFloat(5f);
        handleStrokeWidth = dpToPxFloat(1.5f);
        touchRadius = dpToPx(22);
        defaultPadding = dpToPx(4);

        // The AppCompat colorPrimary is tried first. The framework attribute is tried only if that
        // lookup throws. If neither resolves, the default in handleColor stays.
        TypedValue typedValue = new TypedValue();
        try {
            if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, typedValue, true)) {
                handleColor = typedValue.data;
            }
        } catch (Exception e1) {
            try {
                if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true)) {
                    handleColor = typedValue.data;
                }
            } catch (Exception ignored) {
            }
        }

        selectionColor = Color.argb(70, Color.red(handleColor), Color.green(handleColor), Color.blue(handleColor));

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(handleColor);

        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(handleColor);
        bandPaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.argb(35, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(dpToPxFloat(2.5f), BlurMaskFilter.Blur.NORMAL));
        // Software layer so the BlurMaskFilter on shadowPaint is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fontSpans = new IntervalSet();

        // Spannable buffer so the font and selection spans can be added to the text in place
        // later.
        setText(this.text, TextView.BufferType.SPANNABLE);
        if (showBackground) {
            setBackground(new TextSelectorCardDrawable(this));
        }
        post(new DelayedTextRunnable(this, 2));
    }

    public final void applyText(String newText) {
        // Null or empty input falls back to the placeholder, so the text is never empty and the
        // touch and draw paths always have a Layout to measure.
        if (newText == null || newText.isEmpty()) {
            newText = "Sample Text";
        }
        this.text = newText;
        updatePadding();
        setText(this.text, TextView.BufferType.SPANNABLE);
        if (showBackground) {
            setBackground(new TextSelectorCardDrawable(this));
        }
        // A new text selects its whole length. For example, "Hello" gives the range 0 to 5.
        selectionStart = 0;
        selectionEnd = this.text.length();
        getViewTreeObserver().addOnGlobalLayoutListener(new SelectionLayoutListener(4, this));
    }

    public String getCurrentText() {
        return this.text != null ? this.text : "";
    }

    public IntervalSet getFontsIds() {
        return this.fontSpans;
    }

    /**
     * Maps a point to a character offset in layout coordinates; callers subtract padding first.
     * The y value is clamped into the layout height to pick a line, and x is clamped between that
     * line's left and right edges. The result is then bounded to 0 through the text length.
     * Returns -1 only when there is no Layout yet.
     */
    @Override
    public final int getOffsetForPosition(float f, float f2) {
        Layout layout = getLayout();
        if (layout == null) {
            return -1;
        }
        int height = layout.getHeight();
        int line = layout.getLineForVertical((int) Math.max(0.0f, Math.min(height, f2)));

        float lineLeft = layout.getLineLeft(line);
        float lineRight = layout.getLineRight(line);
        float x = Math.max(lineLeft, Math.min(lineRight, f));
        int offsetForHorizontal = layout.getOffsetForHorizontal(line, x);
        if (offsetForHorizontal < 0) {
            offsetForHorizontal = 0;
        }
        // Caps the result at the text length, so a point past the last glyph maps to the end
        // offset.
        if (offsetForHorizontal > (getText() != null ? getText().length() : 0)) {
            return getText() != null ? getText().length() : 0;
        }
        return offsetForHorizontal;
    }

    @Override
    public int getSelectionEnd() {
        return selectionEnd;
    }

    @Override
    public int getSelectionStart() {
        return selectionStart;
    }

    /**
     * True only for a non-empty range with a non-negative start. Setting a font depends on this.
     */
    @Override
    public final boolean hasSelection() {
        return this.selectionEnd > this.selectionStart && this.selectionStart >= 0;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // Handle positions are in layout coordinates, so the canvas is shifted by the padding
        // before drawing and restored afterwards.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        drawHandle(canvas, startHandlePos.x, startHandlePos.y, startLineTop, startHandleScale);
        drawHandle(canvas, endHandlePos.x, endHandlePos.y, endLineTop, endHandleScale);
        canvas.restore();
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        post(new DelayedTextRunnable(this, 0));
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        post(new DelayedTextRunnable(this, 0));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || getLayout() == null) {
            return super.onTouchEvent(motionEvent);
        }

        int actionMasked = motionEvent.getActionMasked();
        // Shifted into layout coordinates to match the handle positions and getOffsetForPosition.
        float x = motionEvent.getX() - getPaddingLeft();
        float y = motionEvent.getY() - getPaddingTop();

        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked == MotionEvent.ACTION_UP) {
                if (dragMode != SELECTION_NONE) {
                    dragSelection(x, y);
                    dragMode = SELECTION_NONE;
                    startHandleScale = 1.0f;
                    endHandleScale = 1.0f;
                    super.invalidate();

                    // Re-enable parent scroll interception
                    if(parentScrollView != null) {
                        parentScrollView.requestDisallowInterceptTouchEvent(false);
                    }
                    // Each ancestor up to the root has interception turned back on, not only the
                    // direct parent.
                    ViewParent parent = getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                        parent = parent.getParent();
                    }
                    return true;
                }
                return super.onTouchEvent(motionEvent);
            } else if (actionMasked != MotionEvent.ACTION_MOVE) {
                if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    // CANCEL resets the drag state but, unlike UP, leaves the range where the last
                    // MOVE put it.
                    if (dragMode != SELECTION_NONE) {
                        dragMode = SELECTION_NONE;
                        startHandleScale = 1.0f;
                        endHandleScale = 1.0f;
                        super.invalidate();

                        // Re-enable parent scroll interception
                        if(parentScrollView != null) {
                            parentScrollView.requestDisallowInterceptTouchEvent(false);
                        }
                        ViewParent parent = getParent();
                        while (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            parent = parent.getParent();
                        }
                        return true;
                    }
                    return super.onTouchEvent(motionEvent);
                }
                return super.onTouchEvent(motionEvent);
            } else if (dragMode != SELECTION_NONE) {
                dragSelection(x, y);
                return true;
            } else {
                return super.onTouchEvent(motionEvent);
            }
        } else {
            int i = touchRadius;
            float f = handleRadius;
            // Hit centers match the circle centers in drawHandle at scale 1: the line bottom plus
            // the radius plus 1dp.
            float f2 = startHandlePos.y + f + dpToPxFloat(1.0f);
            float f3 = endHandlePos.y + f + dpToPxFloat(1.0f);

            float dxStart = x - startHandlePos.x;
            float dyStart = y - f2;
            float distStart = (float) Math.sqrt(dyStart * dyStart + dxStart * dxStart);
            // The start handle is tested first, so when both handles lie within touchRadius of the
            // touch, the start handle wins.
            if (distStart < i) {
                startHandleScale = 1.2f;
                dragMode = SELECTION_CURSOR;

                //=================================================================
                // BLOCK PARENT SCROLL VIEW FROM STEALING TOUCHES DURING DRAG
                // =================================================================
                if(parentScrollView != null) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                ViewParent parent = getParent();
                while (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    parent = parent.getParent();
                }

                super.invalidate();
                return true;
            }

            float dxEnd = x - endHandlePos.x;
            float dyEnd = y - f3;
            float distEnd = (float) Math.sqrt(dyEnd * dyEnd + dxEnd * dxEnd);
            if (distEnd < i) {
                endHandleScale = 1.2f;
                dragMode = SELECTION_END;

                // =================================================================
                // BLOCK PARENT SCROLL VIEW FROM STEALING TOUCHES DURING DRAG
                // =================================================================
                if(parentScrollView != null) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                ViewParent parent = getParent();
                while (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    parent = parent.getParent();
                }

                super.invalidate();
                return true;
            }

            // A touch away from both handles moves the handle whose offset is nearer to the tapped
            // offset, and a drag starts at once.
            int offsetForPosition = getOffsetForPosition(x, y);
            if (offsetForPosition < 0) {
                return false;
            }

            // Ties go to the start handle. With start 2 and end 8, a tap at offset 5 is 3 from
            // each, so start becomes 5; a tap at 6 is 4 from start and 2 from end, so end becomes
            // 6.
            if (Math.abs(offsetForPosition - selectionStart) <= Math.abs(offsetForPosition - selectionEnd)) {
                selectionStart = offsetForPosition;
                if (selectionStart >= selectionEnd) {
                    // Stops the start from reaching the end. With end 3, a tap resolving to 3 or
                    // more sets start to 2.
                    selectionStart = Math.max(0, selectionEnd - 1);
                }
                startHandleScale = 1.2f;
                dragMode = SELECTION_CURSOR;

                // =================================================================
                // BLOCK PARENT SCROLL VIEW FROM STEALING TOUCHES DURING DRAG
                // =================================================================
                if(parentScrollView != null) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                ViewParent parent = getParent();
                while (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    parent = parent.getParent();
                }
            } else {
                selectionEnd = offsetForPosition;
                if (selectionEnd <= selectionStart) {
                    // The end stays at least one past the start but never beyond the text length.
                    selectionEnd = Math.min(getText().length(), selectionStart + 1);
                }
                endHandleScale = 1.2f;
                dragMode = SELECTION_END;

                // =================================================================
                // BLOCK PARENT SCROLL VIEW FROM STEALING TOUCHES DURING DRAG
                // =================================================================
                if(parentScrollView != null) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                ViewParent parent = getParent();
                while (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    parent = parent.getParent();
                }
            }

            // A DOWN that moves a handle updates the highlight and handle positions at once. Only
            // the later drag notifies the listener.
            applySelectionBackground();
            updateHandlePositions();
            return true;
        }
    }

    // --- Core Logic ---
    public final void applyFontSpans() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) return;
        SpannableString spannableString = (text instanceof SpannableString) ? (SpannableString) text : new SpannableString(text);
        if (!(text instanceof SpannableString)) {
            setText(spannableString, TextView.BufferType.SPANNABLE);
        }
        int length = spannableString.length();
        // All TypefaceSpans on the text are removed, whatever added them.
        TypefaceSpan[] existing = spannableString.getSpans(0, length, TypefaceSpan.class);
        for (TypefaceSpan span : existing) {
            spannableString.removeSpan(span);
        }
        for (Object item : this.fontSpans.spans) {
            DimensionHolder fontSpan = (DimensionHolder) item;
            // sizeSpec.b is used as the span start and sizeSpec.a as the span end.
            int clamp = clamp(fontSpan.sizeSpec.b, spannableString.length());
            int clamp2 = clamp(fontSpan.sizeSpec.a, spannableString.length());
            if (clamp < clamp2 && fontSpan.style != null && (Typeface) fontSpan.style.second != null) {
                spannableString.setSpan(new TypefaceSpan((Typeface) fontSpan.style.second), clamp, clamp2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        applySelectionBackground();
    }

    public final void updatePadding() {
        // Side padding is 6dp plus the handle diameter, so a handle at either text edge fits.
        // Bottom padding is 8dp plus the diameter, leaving room for the circle under the last
        // line. With the 5dp radius that gives 16dp on the sides and 18dp at the bottom.
        int i = (int) (handleRadius * 2.0f);
        int dpToPx = dpToPx(6) + i;
        setPadding(dpToPx, dpToPx(4), dpToPx, dpToPx(8) + i);
    }

    /**
     * Keeps at most one BackgroundColorSpan. The old ones are removed, the range is clamped and
     * put in order, and a span is added only if it is non-empty.
     */
    public final void applySelectionBackground() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) return;
        SpannableString spannableString = (text instanceof SpannableString) ? (SpannableString) text : new SpannableString(text);
        if (!(text instanceof SpannableString)) {
            setText(spannableString, TextView.BufferType.SPANNABLE);
        }
        BackgroundColorSpan[] existing = spannableString.getSpans(0, spannableString.length(), BackgroundColorSpan.class);
        for (BackgroundColorSpan span : existing) {
            spannableString.removeSpan(span);
        }
        int length = spannableString.length();
        int clamp = clamp(selectionStart, length);
        int clamp2 = clamp(selectionEnd, length);
        // Reversed bounds are swapped. With start 7, end 3 and length 5, the clamped values 5 and
        // 3 become the span 3 to 5.
        if (clamp > clamp2) {
            int temp = clamp;
            clamp = clamp2;
            clamp2 = temp;
        }
        if (clamp < clamp2) {
            spannableString.setSpan(new BackgroundColorSpan(selectionColor), clamp, clamp2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // --- Public API ---
    public void setFontToSelected(String fontPath) {
        // Does nothing without a non-empty selection, and any failure is swallowed. On success the
        // current range and loaded typeface are added as a new entry and all font spans are
        // rebuilt.
        if (hasSelection()) {
            try {
                Typeface typeface = loadTypeface(fontPath);
                if (typeface != null) {
                    Dispatcher dispatcher = new Dispatcher(27, fontPath, typeface, false);
                    DimensionHolder fontSpan = new DimensionHolder(this.selectionStart, this.selectionEnd, dispatcher);
                    this.fontSpans.add(fontSpan);
                    applyFontSpans();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void setFonts(IntervalSet fontSpanSet) {
        // Null is replaced by an empty set. The text is not changed here; the work is posted to
        // run later on the UI thread.
        this.fontSpans = fontSpanSet != null ? fontSpanSet : new IntervalSet();
        post(new DelayedTextRunnable(this, 1));
    }

    public void setHandleColor(int newColor) {
        this.handleColor = newColor;
        // The tint and both paints are updated, and the highlight span is rebuilt because it holds
        // the old color.
        this.selectionColor = Color.argb(70, Color.red(handleColor), Color.green(handleColor), Color.blue(handleColor));
        if (handlePaint != null) handlePaint.setColor(handleColor);
        if (bandPaint != null) bandPaint.setColor(handleColor);
        applySelectionBackground();
        super.invalidate();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    // Sets the parent ScrollView reference
    public void setParentTouchInterceptor(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    // Toggle background visibility
    public void setShowBackground(boolean show) {
        this.showBackground = show;
        if (show) {
            setBackground(new TextSelectorCardDrawable(this));
        }
    }

    /**
     * Recomputes both handle anchors from the Layout using clamped offsets; the selection fields
     * are left unchanged. Each x is the offset's primary horizontal position. Each y is its line's
     * bottom, and the line top is kept for the band. Nothing happens until a Layout exists.
     */
    public final void updateHandlePositions() {
        Layout layout = getLayout();
        if (layout == null || getText() == null || getText().length() == 0) return;
        int length = getText().length();
        int clamp = clamp(selectionStart, length);
        int clamp2 = clamp(selectionEnd, length);
        int lineForOffset = layout.getLineForOffset(clamp);
        float primaryHorizontal = layout.getPrimaryHorizontal(clamp);
        startHandlePos.set(primaryHorizontal, layout.getLineBottom(lineForOffset));
        startLineTop = layout.getLineTop(lineForOffset);
        int lineForOffset2 = layout.getLineForOffset(clamp2);
        float primaryHorizontal2 = layout.getPrimaryHorizontal(clamp2);
        endHandlePos.set(primaryHorizontal2, layout.getLineBottom(lineForOffset2));
        endLineTop = layout.getLineTop(lineForOffset2);
        super.invalidate();
    }

    /**
     * Resolution order: an existing file path; then an asset path as given if it starts with
     * "fonts/"; otherwise the name inside the fonts asset folder. For example, "Lobster.ttf" with
     * no such file loads the asset "fonts/Lobster.ttf". Null, empty input or any failure gives
     * Typeface.DEFAULT.
     */
    public final Typeface loadTypeface(String str) {
        if (str == null || str.isEmpty()) {
            return Typeface.DEFAULT;
        }
        try {
            File file = new File(str);
            if (file.exists() && file.isFile()) {
                return Typeface.createFromFile(file);
            }
            if (str.startsWith("fonts/")) {
                return Typeface.createFromAsset(getContext().getAssets(), str);
            }
            return Typeface.createFromAsset(getContext().getAssets(), "fonts/" + str);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public final int dpToPx(int i) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and the result is cut to an int.
        return (int) TypedValue.applyDimension(1, i, getResources().getDisplayMetrics());
    }

    public final float dpToPxFloat(float f) {
        return TypedValue.applyDimension(1, f, getResources().getDisplayMetrics());
    }

    /**
     * Draws one handle: a blurred shadow, a vertical band from the top of the line to its bottom,
     * a short bar down to the circle, the filled circle, and an inner ring when the handle is
     * active.
     */
    public final void drawHandle(Canvas canvas, float x, float y, float lineTop, float scale) {
        float radius = handleRadius * scale;
        float strokeWidth = this.handleStrokeWidth;
        float shadowOffset = dpToPxFloat(1.0f);
        // The circle sits one radius plus 1dp below the line bottom. At scale 1.2 with the 5dp
        // radius, it is 6dp across in radius and its center is 7dp below the line.
        float centerY = y + radius + dpToPxFloat(1.0f);

        // The shadow is 1dp right and down from the circle and 0.5dp larger in radius.
        canvas.drawCircle(x + shadowOffset, centerY + shadowOffset, radius + dpToPxFloat(0.5f), shadowPaint);

        // Draw the band (vertical line)
        float bandHalfWidth = strokeWidth / 2f;

        canvas.drawRoundRect(new RectF(x - bandHalfWidth, lineTop, x + bandHalfWidth, y), bandHalfWidth, bandHalfWidth, bandPaint);

        float connectTop = y;
        float connectBot = centerY;

        // Fills the gap between the line bottom and the circle center so band and circle look
        // joined.
        canvas.drawRect(new RectF(x - bandHalfWidth, connectTop, x + bandHalfWidth, connectBot), bandPaint);

        // Main Circle Head
        canvas.drawCircle(x, centerY, radius, handlePaint);

        // Only the active handle has a scale above 1, so only it gets the translucent white ring.
        if (scale > 1.0f) {
            Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(dpToPxFloat(1.0f));
            ringPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(x, centerY, radius * 0.6f, ringPaint);
        }
    }

    // Moves the active handle; when it crosses the other one, the handles swap roles
    public final void dragSelection(float x, float y) {
        // The active handle follows the finger's offset. If it passes the other handle, the other
        // handle's offset becomes the fixed end and control switches sides. Then the highlight,
        // handle positions and listener are updated.
        if (getLayout() == null) {
            return;
        }
        CharSequence text = getText();

        // Calculate offset based on raw x, y without modification
        int offset = getOffsetForPosition(x, y);

        if (offset < 0) {
            return;
        }

        // Logic: If dragging a handle past the other, treat the stationary handle
        // as the anchor and switch active handle to the other side.
        if (dragMode == SELECTION_CURSOR) {
            // For example, with start 2 and end 6, dragging the start to 8 gives start 6, end 8
            // and the end handle active.
            if (offset < selectionEnd) {
                selectionStart = offset;
            } else {
                // Crossed over the end handle
                selectionStart = selectionEnd; // Anchor moves to where end was
                selectionEnd = offset;        // End follows finger
                dragMode = SELECTION_END;     // Switch control to the end handle

                // Update visual feedback state
                startHandleScale = 1.0f;
                endHandleScale = 1.2f;
            }
        } else if (dragMode == SELECTION_END) {
            // The same in reverse. With start 2 and end 6, dragging the end to 1 gives start 1,
            // end 2 and the start handle active.
            if (offset > selectionStart) {
                selectionEnd = offset;
            } else {
                // Crossed over the start handle
                selectionEnd = selectionStart; // Anchor moves to where start was
                selectionStart = offset;      // Start follows finger
                dragMode = SELECTION_CURSOR;  // Switch control to the start handle

                // Update visual feedback state
                endHandleScale = 1.0f;
                startHandleScale = 1.2f;
            }
        }

        // Keep the selection at least one character wide
        if (selectionStart == selectionEnd) {
            if (selectionEnd < text.length()) {
                selectionEnd++;
            } else if (selectionStart > 0) {
                selectionStart--;
            }
        }

        applySelectionBackground();
        updateHandlePositions();

        // The listener is notified only while dragging, not when a DOWN moves a handle.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }
}
