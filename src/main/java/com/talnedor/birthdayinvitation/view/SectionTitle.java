/*
 * A layout that fills itself with a section title: it inflates a fixed layout into itself and sets
 * the title's text, color and font. The title text comes from the constructor argument or, when
 * inflated from XML, from a styled attribute.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.g_2;

import app.res.ColorResources;
import app.res.Fonts;
import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.AppStyleables;

import androidx.core.content.res.ResourcesCompat;

public class SectionTitle extends LinearLayout {

    public SectionTitle(Context context, String titleName) {
        super(context);

        this.bindTitle(titleName);
    }

    /**
     * Each call inflates another copy of the layout into this view, so each constructor calls it
     * exactly once. The color value comes from g_2.h for the white_color_80 resource, and the font
     * is Roboto semibold.
     */
    public final void bindTitle(String name) {
        inflate(getContext(), LayoutIds.section_title_ui, this);

        TextView tvSectionName = this.findViewById(ViewIds.section_name);
        tvSectionName.setText(name);
        tvSectionName.setTextColor(g_2.h(this.getContext(), ColorResources.white_color_80));
        tvSectionName.setTypeface(ResourcesCompat.getFont(this.getContext(), Fonts.roboto_semi_bold));
    }

    public SectionTitle(Context context, AttributeSet attrs) {
        super(context, attrs); {
            String titleName;
            // Without attributes the title is empty; with attributes it is whatever the titleName
            // attribute holds.
            if (attrs == null) {
                titleName = "";
            } else { {
                    TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SectionTitle);

                    titleName = typedArray.getString(AppStyleables.SectionTitle_titleName);
                    typedArray.recycle();
                }
            }

            this.bindTitle(titleName);
        }
    }
}
