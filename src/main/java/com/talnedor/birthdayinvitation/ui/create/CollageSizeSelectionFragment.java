/*
 * Shows a grid of up to sixteen collage size buttons and opens CollageMakerActivity with the size
 * the user taps. Each button's ratio is taken from its view tag in "width:height" form and parsed
 * in onClick. Tags that don't parse do nothing.
 */
package com.talnedor.birthdayinvitation.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;

import app.res.LayoutIds;
import app.res.ViewIds;

public class CollageSizeSelectionFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.size_options_grid_collage, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);

        View btnClose = v.findViewById(ViewIds.btn_close);
        // Skips the close button or any size button that the layout does not contain.
        if (btnClose != null) {
            btnClose.setOnClickListener(new SwitchClickListener(11, this));
        }

        int[] sizeIds = {
            ViewIds.size_btn1, ViewIds.size_btn2, ViewIds.size_btn3,
            ViewIds.size_btn4, ViewIds.size_btn5, ViewIds.size_btn6,
            ViewIds.size_btn7, ViewIds.size_btn8, ViewIds.size_btn9,
            ViewIds.size_btn10, ViewIds.size_btn11, ViewIds.size_btn12,
            ViewIds.size_btn13, ViewIds.size_btn14, ViewIds.size_btn15,
            ViewIds.size_btn16
        };

        for (int id : sizeIds) {
            View btn = v.findViewById(id);
            if (btn != null) {
                btn.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag must be a String or this cast throws. Example: the tag " 4 : 5" is trimmed and
        // parsed to 4 and 5, then rebuilt as the extra "4:5".
        String tag = (String) view.getTag();
        if (tag != null && !tag.trim().isEmpty()) {
            String[] parts = tag.split(":");
            // A tag with no colon or with more than one, such as "square" or "4:5:1", is ignored.
            // Non-numeric parts are dropped by the catch below.
            if (parts.length == 2) {
                try {
                    int width = Integer.parseInt(parts[0].trim());
                    int height = Integer.parseInt(parts[1].trim());
                    
                    // Launch CollageMakerActivity directly
                    Intent intent = new Intent(requireContext(), CollageMakerActivity.class);
                    intent.putExtra("ratio", width + ":" + height);
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    // Ignore parsing errors
                }
            }
        }
    }
}
