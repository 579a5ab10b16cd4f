/*
 * MaterialButton that can show its icon beside the text, above the text, or alone in a 48 dp
 * square. The mode comes from the sve_layout XML attribute, defaulting to 1, and can be changed
 * later with setLayoutMode. The button keeps its own copy of the text in label, so the icon-only
 * mode can hide the text without losing it and another mode can show it again.
 */
package com.talnedor.birthdayinvitation.editor.shape.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;

import app.res.AppStyleables;


public class SveActionButton extends MaterialButton {

    /**
     * Side of the icon-only square in pixels: 48 dp, e.g. 96 at density 2.0.
     */
    public final int touchSize;
    /**
     * Padding from the style, captured before any mode change because the icon-only mode sets
     * padding to 0 and the other modes restore this value.
     */
    public final int iconPadding;

    public CharSequence label;

    /**
     * Starts at -1, which no mode uses, so the setLayoutMode call in the constructor always passes
     * the early return and applies the layout.
     */
    public int layoutMode = -1;

    public boolean actionEnabled = true;

    public SveActionButton(Context context) {
        this(context, null);
    }

    public SveActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.materialButtonStyle);
    }

    public SveActionButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        touchSize = Math.round(48 * getResources().getDisplayMetrics().density);
        iconPadding = getIconPadding();

        int mode = 1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.SveDynamicLayoutButton, style, 0);
            try {
                mode = a.getInt(AppStyleables.SveDynamicLayoutButton_sve_layout, 1);
            } finally {
                a.recycle();
            }
        }

        // Reads the text that the super constructor applied from XML, so the first setLayoutMode
        // call has a label to show or hide.
        label = getText();
        setLayoutMode(mode);
    }

    /**
     * Every text change is recorded in label; only mode 2 passes null to the view, which keeps the
     * text hidden while the label is still stored.
     */
    @Override
    public final void setText(CharSequence text, BufferType type) {
        label = text;
        super.setText(layoutMode == 2 ? null : label, type);
    }

    public CharSequence getLabel() {
        return label;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Changes only the alpha, down to 0.38 when off; setEnabled is not called, so clicks are still
     * delivered.
     */
    public void setActionEnabled(boolean enabled) {
        if (actionEnabled == enabled) {
            return;
        }

        actionEnabled = enabled;
        setAlpha(enabled ? 1.0f : 0.38f);
    }

    public void setLayoutMode(int mode) {
        if (mode == layoutMode) {
            return;
        }

        layoutMode = mode;

        // When no layout params have been set yet this is null, and then only text, gravity and
        // padding change while the size is left as it is.
        ViewGroup.LayoutParams params = getLayoutParams();
        int savedPadding = iconPadding;
        // 0: icon beside text, 1: icon above text, anything else: icon only
        switch (mode) {
            case 1:
                super.setText(label, BufferType.NORMAL);
                setTextAlignment(TEXT_ALIGNMENT_CENTER);
                setIconGravity(ICON_GRAVITY_TOP);
                setIconPadding(savedPadding);
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                }
                break;
            case 0:
                super.setText(label, BufferType.NORMAL);
                setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
                setIconGravity(ICON_GRAVITY_START);
                setIconPadding(savedPadding);
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                }
                break;
            case 2:
            default:
                super.setText(null, BufferType.NORMAL);
                setTextAlignment(TEXT_ALIGNMENT_CENTER);
                setIconGravity(ICON_GRAVITY_TEXT_START);
                setIconPadding(0);
                if (params != null) {
                    params.width = touchSize;
                    params.height = touchSize;
                    setLayoutParams(params);
                }
                break;
        }
        requestLayout();
    }
}
