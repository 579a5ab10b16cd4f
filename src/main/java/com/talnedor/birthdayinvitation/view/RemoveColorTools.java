/*
 * A horizontal layout that displays one entry of a ColorTolerance list through its ColorButton.
 * bind records the list index, shows it on the button as a one-based number, and shows that
 * entry's color. The color is only applied when the index is inside the list.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.fragments.ColorTolerance;

import java.util.ArrayList;

import app.colorpicker.ColorEditorHost;

public class RemoveColorTools extends LinearLayout {

    public ColorEditorHost listener;
    public static final int DEFAULT_INDEX = 0;

    public int currIndex;
    public ColorButton colorButton;

    public void setListener(ColorEditorHost listener) {
        this.listener = listener;
    }

    /**
     * currIndex and the button number are always updated, e.g. index 0 shows 1. An index outside
     * the list keeps the color the button already had.
     */
    public final void bind(int number, ArrayList<ColorTolerance> colorToleranceArrayList) {
        this.currIndex = number;
        this.colorButton.setNumber(number+1);
        if (number >= 0 && number < colorToleranceArrayList.size()) {
            this.setCurrColor(colorToleranceArrayList.get(number).color);
        }
    }

    public void setCurrColor(int color) {
        // Calls the button only when the color actually differs.
        if (this.colorButton.getDisplayColor() != color) {
            this.colorButton.setDisplayColor(color);
        }
    }

    public int getCurrIndex() {
        return this.currIndex;
    }

    public RemoveColorTools(Context context) {
        super(context);
    }
}
