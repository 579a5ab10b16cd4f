/*
 * Keeps one ARGB value, selectedColor, as the single source of truth and pushes it out to the
 * controls after a change. onCreate wires the saturation/value box, hue bar, opacity bar, text
 * fields and swatch list to listener objects that feed changes back, then calls setDialogColor
 * with the starting colour. setDialogColor and applyChannelText call refreshViews, updatePreview
 * and updateColorViews in that order; applyColorText only sets the value.
 */
package app.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.colorpicker.view.HuePickerView;
import com.talnedor.birthdayinvitation.colorpicker.view.SaturationValuePickerView;

import java.util.ArrayList;
import java.util.Locale;

import app.billing.MultiViewAdapter;
import app.invitation.InvitationPalette;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Solid colour picker: saturation/value box, hue and opacity bars, hex and R/G/B fields and the
 * palette swatches. Apply hands the colour to the listener; cancel closes without a change.
 */
public final class ColorPickerDialog extends Dialog {
    public final IntValueListener listener;
    public final int mode;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingUpdate;
    /**
     * True only while updateColorViews writes the fields, so text watchers can tell program writes
     * from typing; the finally block resets it even if a write throws.
     */
    public boolean updatingText;
    /**
     * The value handed to listener on apply; the controls are only views of it.
     */
    public int selectedColor;
    public SaturationValuePickerView saturationPicker;
    public HuePickerView hueBar;
    public SeekBar opacityBar;
    public View colorPreview;
    public EditText hexInput;
    public EditText[] channelInputs;
    public MultiViewAdapter adapter;

    public ColorPickerDialog(Context context, int color, IntValueListener listener, int mode) {
        super(context);
        this.selectedColor = color;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_solid_color_picker);
        // getWindow can be null before the dialog is attached; the transparent background leaves
        // only the layout's own drawing visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        saturationPicker = findViewById(ViewIds.satValBox);
        hueBar = findViewById(ViewIds.hueBar);
        opacityBar = findViewById(ViewIds.opacityBar);
        colorPreview = findViewById(ViewIds.preview);
        hexInput = findViewById(ViewIds.inputColorHex);
        channelInputs = new EditText[]{findViewById(ViewIds.inputColorRed), findViewById(ViewIds.inputColorGreen), findViewById(ViewIds.inputColorBlue)};

        ColorPickListener pickListener = new ColorPickListener(this);
        saturationPicker.setOnColorSelectedListener(pickListener);
        hueBar.setOnHuePickedListener(new HueListener(this));
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // refreshViews sets the progress in code, which fires this callback with fromUser
                // false; the check keeps that echo from being fed back as a pick.
                if (fromUser) {
                    pickListener.onOpacityPicked(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        hexInput.addTextChangedListener(new DialogTextWatcher(this, true, 0));
        for (int i = 0; i < channelInputs.length; i++) {
            channelInputs[i].setFilters(new InputFilter[]{new ChannelRangeFilter()});
            channelInputs[i].addTextChangedListener(new DelayedEditWatcher(this, i));
        }

        InvitationPalette.loadPalettes(getContext());
        ArrayList<String> swatches = new ArrayList<>();
        for (Object c : InvitationPalette.solidColors) {
            // Only non-empty String entries become swatches; entries of other types are skipped.
            if (c instanceof String && !((String) c).isEmpty()) {
                swatches.add((String) c);
            }
        }
        RecyclerView list = findViewById(ViewIds.default_color_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new MultiViewAdapter(swatches, pickListener);
        list.setAdapter(adapter);

        findViewById(ViewIds.buttonColorPickerCancel).setOnClickListener(v -> dismiss());
        findViewById(ViewIds.buttonColorPickerOk).setOnClickListener(v -> {
            // With no listener, OK closes the dialog like cancel.
            if (listener != null) {
                listener.accept(selectedColor);
            }
            dismiss();
        });
        // The starting colour keeps its own alpha because keepAlpha is false.
        setDialogColor(selectedColor, false);
    }

    /** Shows color everywhere; a swatch pick keeps the current opacity. */
    public void setDialogColor(int color, boolean keepAlpha) {
        // Example: keepAlpha true, selected 0x80FF0000 and swatch 0xFF00FF00 give 0x8000FF00, half
        // opacity kept with the new RGB.
        int alpha = keepAlpha ? Color.alpha(selectedColor) : Color.alpha(color);
        selectedColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        refreshViews();
        updatePreview();
        updateColorViews(true);
    }

    /** Moves the pickers to selectedColor. */
    public void refreshViews() {
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        saturationPicker.setHSV(hsv[0], hsv[1], hsv[2]);
        // Hue is a float in 0..360, rounded to the nearest whole degree for the bar; the opacity
        // bar's progress is the alpha, 0..255.
        hueBar.setProgress(Math.round(hsv[0]));
        opacityBar.setProgress(Color.alpha(selectedColor));
    }

    public void updatePreview() {
        colorPreview.setBackgroundColor(selectedColor);
    }

    /** Writes selectedColor into the hex and R/G/B fields without their watchers acting on it. */
    public void updateColorViews(boolean fromSwatch) {
        updatingText = true;
        try {
            // %08X prints all four bytes in upper case, so 0x80FF0000 becomes #80FF0000 and an
            // opaque colour starts with FF.
            hexInput.setText(String.format(Locale.US, "#%08X", selectedColor));
            channelInputs[0].setText(String.valueOf(Color.red(selectedColor)));
            channelInputs[1].setText(String.valueOf(Color.green(selectedColor)));
            channelInputs[2].setText(String.valueOf(Color.blue(selectedColor)));
        } finally {
            updatingText = false;
        }
    }

    /** Takes the colour from hex text (#RRGGBB or #AARRGGBB); text that does not parse is ignored. */
    public void applyColorText(String text, boolean keepAlpha) {
        String hex = text.trim();
        if (!hex.startsWith("#")) {
            // Typing ff0000 thus becomes #ff0000, seven characters, and passes the length check.
            hex = "#" + hex;
        }
        if (hex.length() != 7 && hex.length() != 9) {
            return;
        }
        try {
            int color = Color.parseColor(hex);
            // A seven-character #RRGGBB parses as fully opaque, so with keepAlpha the current
            // alpha is put back; nine characters carry their own alpha. Nothing is redrawn here,
            // so callers must refresh the views.
            if (hex.length() == 7 && keepAlpha) {
                color = Color.argb(Color.alpha(selectedColor), Color.red(color), Color.green(color), Color.blue(color));
            }
            selectedColor = color;
        } catch (IllegalArgumentException ignored) {
        }
    }

    /** Takes one channel (0 red, 1 green, 2 blue) from its field, 0..255; empty text is ignored. */
    public void applyChannelText(int channel, String text) {
        if (text.isEmpty()) {
            return;
        }
        // Values above 255 are capped, so 300 stores 255; parseInt still throws
        // NumberFormatException on text that is not a number.
        int v = Math.max(0, Math.min(255, Integer.parseInt(text)));
        int r = channel == 0 ? v : Color.red(selectedColor);
        int g = channel == 1 ? v : Color.green(selectedColor);
        int b = channel == 2 ? v : Color.blue(selectedColor);
        // Alpha and the other two channels are kept: channel 1 with text 128 turns 0xFF102030 into
        // 0xFF108030.
        selectedColor = Color.argb(Color.alpha(selectedColor), r, g, b);
        refreshViews();
        updatePreview();
        updateColorViews(true);
    }
}
