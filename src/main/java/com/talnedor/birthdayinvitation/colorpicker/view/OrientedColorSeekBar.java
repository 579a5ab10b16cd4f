/*
 * Extends the AppCompat seek bar with a second layout mode. When orientation is
 * LinearLayout.VERTICAL the base seek bar runs unchanged. For any other value, the measure specs
 * and sizes are swapped, the canvas is rotated -90 degrees, and touches are mapped by hand from
 * the y coordinate. In both modes a touch turns off scrolling on any attached picker scroll views
 * and turns it back on when the gesture ends. Subclasses read orientation, and in rotated mode the
 * stored clientListener receives start and stop tracking callbacks from this class.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.res.AppStyleables;

/**
 * SeekBar supporting orientation mode.
 */

public abstract class OrientedColorSeekBar extends AppCompatSeekBar {
	
	/**
	 * Kept so the hand-written touch path in rotated mode can report the start and stop of
	 * tracking itself.
	 */
	protected SeekBar.OnSeekBarChangeListener clientListener;
	protected int orientation = LinearLayout.VERTICAL;
	/**
	 * Optional. When null, the scroll toggling skips it.
	 */
	protected ColorPickerScrollView scrollView;
	protected ColorPickerHorizontalScrollView horizontalScrollView;
	
	public OrientedColorSeekBar(Context context) {
		this(context, null);
	}

	public OrientedColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.OrientedColorSeekBar, 0, 0);
			
			try {
				// Defaults to VERTICAL, the unrotated mode, when the attribute is absent.
				orientation = a.getInt(AppStyleables.OrientedColorSeekBar_cp_orientation, LinearLayout.VERTICAL);
			} finally {
				a.recycle();
			}
		}
	}
	
	/**
	 * Set this seekbar orientation
	 */
	public void setOrientation(int orientation){
		// Only stores the value. Measuring, drawing and touch handling read it on their next pass.
		this.orientation = orientation;
	}
	
	/**
	 * Disables scrolling of the attached parent scroll views.
	 */
	public void disableParentScroll() {
		if (scrollView != null) {
			scrollView.setScrollDisabled(true);
		}
		
		if (horizontalScrollView != null) {
			horizontalScrollView.setScrollDisabled(true);
		}
	}
	
	/**
	 * Re-enables scrolling of the attached parent scroll views.
	 */
	public void enableParentScroll() {
		if (scrollView != null) {
			scrollView.setScrollDisabled(false);
		}
		
		if (horizontalScrollView != null) {
			horizontalScrollView.setScrollDisabled(false);
		}
	}
	
	public void setColorPickerCompatHorizontalScrollView(ColorPickerHorizontalScrollView view) {
		setColorPickerHorizontalScrollView(view);
	}
	
	/**
	 * Set the ScrollView that encompasses the view tree of the ColorPickerView.
	 * When the SeekBar is interacted with the scrolling is disabled.
	 */
	public void setColorPickerScrollView(ColorPickerScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	public void setColorPickerHorizontalScrollView(ColorPickerHorizontalScrollView view) {
		this.horizontalScrollView = view;
	}
	
	
	@Override
	public synchronized void setProgress(int progress) {
		// Running onSizeChanged again with the current size makes the base seek bar lay out its
		// track and thumb for the new progress, including in rotated mode.
		super.setProgress(progress);
		// make sure the view is updated
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
	
	@Override
	public synchronized void onDraw(Canvas c) {
		// Rotating by -90 turns the horizontal base drawing upright, and translating by the height
		// brings it back inside the view bounds.
		if(orientation != LinearLayout.VERTICAL) {
			c.rotate(-90);
			c.translate(-getHeight(), 0);
		}
		
		super.onDraw(c);
		
		// make sure the view is updated
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(orientation == LinearLayout.VERTICAL) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		} else {
			// The base class measures with the width and height specs exchanged, and the result is
			// swapped back, so it sizes itself as if horizontal.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(orientation == LinearLayout.VERTICAL) {
			super.onSizeChanged(w, h, oldw, oldh);
		} else {
			// Sizes are passed swapped to match the rotated canvas in onDraw.
			super.onSizeChanged(h, w, oldh, oldw);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(orientation == LinearLayout.VERTICAL) {
			
			// Scrolling is paused for the gesture while the base seek bar handles the touch
			// itself.
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// disable scrolling
					disableParentScroll();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// re-enable scrolling
					enableParentScroll();
					break;
			}
			
			return super.onTouchEvent(event);
			
		} else {
			
			// A disabled bar consumes no events in rotated mode.
			if(!isEnabled()) {
				return false;
			}
			
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Progress grows upward. With max 360 and height 720, y 180 gives 360 -
					// ceil(90) = 270, the top gives 360, and the bottom gives 0. Progress-change
					// callbacks come from the base setProgress.
					setProgress(getMax() - (int) Math.ceil(event.getY() * getMax() / getHeight()));
					onSizeChanged(getWidth(), getHeight(), 0, 0);
					if(clientListener != null) {
						clientListener.onStartTrackingTouch(this);
					}
					// disable scrolling
					disableParentScroll();
					break;
				case MotionEvent.ACTION_MOVE:
					setProgress(getMax() - (int) Math.ceil(event.getY() * getMax() / getHeight()));
					onSizeChanged(getWidth(), getHeight(), 0, 0);
					// disable scrolling
					disableParentScroll();
					break;
				case MotionEvent.ACTION_UP:
					setProgress(getMax() - (int) Math.ceil(event.getY() * getMax() / getHeight()));
					onSizeChanged(getWidth(), getHeight(), 0, 0);
					if(clientListener != null) {
						clientListener.onStopTrackingTouch(this);
					}
					// re-enable scrolling
					enableParentScroll();
					break;
				// Any other action, including cancel, ends tracking and turns scrolling back on.
				default:
					if(clientListener != null) {
						clientListener.onStopTrackingTouch(this);
					}
					// re-enable scrolling
					enableParentScroll();
					break;
			}
			
			// All events are consumed while enabled, so the parent does not receive them.
			return true;
		}
	}
	
	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		clientListener = listener;
		// Also passed to the base class, so progress changes reach it through the normal seek bar
		// callbacks.
		super.setOnSeekBarChangeListener(listener);
	}
}
