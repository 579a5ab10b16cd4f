/*
 * A labelled switch row inflated from a layout resource into this LinearLayout, with the label's
 * font and color set in code.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.res.ColorResources;
import app.res.Fonts;
import app.res.LayoutIds;
import app.res.ViewIds;

import androidx.core.content.res.ResourcesCompat;

public class OptionToggle extends LinearLayout {
    public final TextView actionLabel;
    public final SwitchMaterial toggleSwitch;

    /**
     * The initial state is set before the listener is attached, so the given listener is not
     * called for it; a null listener leaves none attached.
     */
    public OptionToggle(Context context, boolean checked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super(context);
        inflate(getContext(), LayoutIds.option_toggle, this);
        toggleSwitch = findViewById(ViewIds.toggle_handle);
        actionLabel = findViewById(ViewIds.toggle_action_label);
        actionLabel.setTypeface(ResourcesCompat.getFont(getContext(), Fonts.roboto_regular));
        actionLabel.setTextColor(g_2.h(getContext(), ColorResources.fm_text_secondary));
        toggleSwitch.setChecked(checked);
        if (onCheckedChangeListener != null) {
            toggleSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Once a listener is attached, the switch calls it whenever this changes the checked state.
     */
    public final void setToggleChecked(boolean checked) {
        toggleSwitch.setChecked(checked);
    }

    public boolean getState() {
        return this.toggleSwitch.isChecked();
    }

    /**
     * Passing null removes the current listener.
     */
    public void setOnCheckedChange(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        toggleSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setToggleLabel(String label) {
        actionLabel.setText(label);
    }
}
