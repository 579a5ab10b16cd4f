/*
 * Compound option button that inflates an icon and a label into itself. It reads the icon, square
 * shape, label text, icon-only flag and an action number from XML attributes, and exposes setters
 * to change them later. setActionEvent attaches one listener to both the icon and the container;
 * setClickEnabled dims the whole view.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.AppStyleables;
import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import androidx.core.content.res.ResourcesCompat;

public class option_ui extends RelativeLayout {

    /**
     * Read from the optionAction attribute, 0 when absent; this class only stores it for
     * getActionDo.
     */
    public int actionDo;

    private ImageButton iconShow;

    private TextView labelShow;

    private boolean square = false;

    public option_ui(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as parent lets the icon and label ids be found on this view right
        // after.
        inflate(getContext(), LayoutIds.option_ui, this);
        this.iconShow = this.findViewById(ViewIds.option_ui_icon);
        this.labelShow = this.findViewById(ViewIds.option_ui_label);
        this.iconShow.setColorFilter(com.bumptech.glide.g_2.h(getContext(), ColorResources.dark_brown));

        // Without XML attributes the view keeps what the inflated layout defines, and actionDo
        // stays 0.
        if (attrs == null) return;

        TypedArray attr = context.obtainStyledAttributes(attrs, AppStyleables.option_ui);

        try {
            Drawable icon = attr.getDrawable(AppStyleables.option_ui_optionIcon);

            if (icon != null) {
                this.iconShow.setImageDrawable(icon);
            }

            this.square = attr.getBoolean(AppStyleables.option_ui_optionShapeSquare, false);
            if (this.square) {
                this.iconShow.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableIds.dark_flat_button_style, getContext().getTheme()));
            }

            boolean iconOnly = attr.getBoolean(AppStyleables.option_ui_optionIconOnly, false);
            CharSequence text = attr.getText(AppStyleables.option_ui_optionText);

            // The label shows only when text is given and icon-only is off; otherwise GONE removes
            // it from the layout space.
            if (!iconOnly && text != null) {
                this.labelShow.setText(text);
                this.labelShow.setVisibility(VISIBLE);
            } else {
                this.labelShow.setVisibility(GONE);
            }

            this.actionDo = attr.getInt(AppStyleables.option_ui_optionAction, 0);
        } finally {
            attr.recycle();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Example: at density 2.0, dpToPixels(24) returns 48; the int cast truncates fractions.
     */
    public int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int getActionDo() {
        return this.actionDo;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setActionEvent(OnClickListener listener) {
        if (this.iconShow != null) {
            this.iconShow.setOnClickListener(listener);
        }
        // The icon gets the listener too because an ImageButton consumes its own clicks, so taps
        // on it would not reach the container's listener.
        setOnClickListener(listener);
    }

    public void setClickEnabled(boolean enable) {
        // The container stays clickable, so a tap outside the icon still reaches the listener set
        // by setActionEvent.
        setAlpha(enable ? 1.0f : 0.5f);
        if (this.iconShow != null) {
            this.iconShow.setEnabled(enable);
        }
    }

    public void setIcon(int resId) {
        if (this.iconShow != null) {
            this.iconShow.setImageResource(resId);
        }
    }

    public void setIcon(Drawable drawable) {
        // A null drawable is ignored rather than clearing the icon.
        if (this.iconShow != null && drawable != null) {
            this.iconShow.setImageDrawable(drawable);
        }
    }

    public void setIconTint(int color) {
        if (this.iconShow != null) {
            this.iconShow.setColorFilter(color);
        }
    }

    public void setLabelText(CharSequence text) {
        if (this.labelShow != null) {
            this.labelShow.setText(text);
        }
    }

    public void setLabelVisible(boolean visible) {
        if (this.labelShow != null) {
            this.labelShow.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
