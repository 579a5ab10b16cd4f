/*
 * Dialog for choosing a custom canvas size in pixels, with width and height inputs, five ratio
 * chips and a scaled preview box. onCreate styles the window, then looks up the views, attaches
 * listeners and writes the starting size, in that order, because the listeners need the views. The
 * width and height fields are the shared state: selectRatioChip rewrites them and updatePreview
 * redraws the label and box from them. Callers must set width and height before the dialog is
 * first shown, because onCreate copies them into the inputs.
 */
package app.create.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

import com.google.android.material.button.MaterialButton;

public final class CustomSizeDialog extends Dialog {

	public EditText widthInput;
	public EditText heightInput;
	public TextView sizeText;
	public View previewBox;
	public ImageView closeButton;
	public ImageView linkButton;
	public MaterialButton createButton;

	public TextView squareChip;
	public TextView portraitChip;
	public TextView storyChip;
	public TextView landscapeChip;
	public TextView wideChip;

	public boolean ratioLinked;
	public float ratio;
	public int width;
	public int height;
	public boolean updatingFields;
	public TextView selectedChip;

	public SheetImageResultCallback sizeHelper;

	public CustomSizeDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.dialog_canvas_custom_size);

		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			int dialogWidth;
			if (DialogUtils.isTablet(getContext())) {
				// On tablets the dialog is at most 480dp wide and never wider than the screen; at
				// density 2 the cap is 960px, so a screen 1200px wide gets a 960px dialog.
				int maxWidth = (int) (480 * getContext().getResources().getDisplayMetrics().density);
				dialogWidth = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, maxWidth);
			} else {
				// Phones get the full screen width.
				dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			getWindow().setDimAmount(0.5f);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		resolveViews();
		bindListeners();
		applyInitialValues();
	}

	private void resolveViews() {
		widthInput = findViewById(ViewIds.dialog_edit_width);
		heightInput = findViewById(ViewIds.dialog_edit_height);
		sizeText = findViewById(ViewIds.dialog_txt_size);
		previewBox = findViewById(ViewIds.dialog_preview_box);
		closeButton = findViewById(ViewIds.btn_close);
		linkButton = findViewById(ViewIds.btn_link_ratio);
		createButton = findViewById(ViewIds.btn_dialog_create);

		squareChip = findViewById(ViewIds.chip_square);
		portraitChip = findViewById(ViewIds.chip_portrait);
		storyChip = findViewById(ViewIds.chip_story);
		landscapeChip = findViewById(ViewIds.chip_landscape);
		wideChip = findViewById(ViewIds.chip_wide);
	}

	private void bindListeners() {
		// The index tells the shared listener which control it serves
		closeButton.setOnClickListener(new CustomSizeClickListener(this, 0));

		widthInput.addTextChangedListener(new SizeTextWatcher(this, 0));
		heightInput.addTextChangedListener(new SizeTextWatcher(this, 1));

		linkButton.setOnClickListener(new CustomSizeClickListener(this, 1));

		squareChip.setOnClickListener(new CustomSizeClickListener(this, 2));
		portraitChip.setOnClickListener(new CustomSizeClickListener(this, 3));
		storyChip.setOnClickListener(new CustomSizeClickListener(this, 4));
		landscapeChip.setOnClickListener(new CustomSizeClickListener(this, 5));
		wideChip.setOnClickListener(new CustomSizeClickListener(this, 6));

		createButton.setOnClickListener(new CustomSizeClickListener(this, 7));
	}

	private void applyInitialValues() {
		// setText fires the text watchers attached in bindListeners, so the flag is raised only
		// around these writes and is lowered before the preview is redrawn.
		updatingFields = true;
		widthInput.setText(String.valueOf(width));
		heightInput.setText(String.valueOf(height));
		updatingFields = false;
		updatePreview();
	}

	/**
	 * Reshapes the current size to the ratio rw:rh, keeping the longer side and deriving the
	 * other, then highlights chip as the only selected one. For example, 1080x1920 with 16:9 gives
	 * r of about 1.778 and base 1920, so width becomes 1920 and height round(1920/1.778)=1080;
	 * with 9:16 it gives height 1920 and width 1080.
	 */
	public final void selectRatioChip(int rw, int rh, TextView chip) {
		float r = (float) rw / rh;
		int base = Math.max(width, height);
		if (r >= 1) {
			width = base;
			height = Math.round(base / r);
		} else {
			height = base;
			width = Math.round(base * r);
		}
		// Both sides are clamped to 100..4096 px after rounding, so for a very narrow ratio the
		// clamped size can differ from the chip's exact ratio.
		width = Math.max(100, Math.min(4096, width));
		height = Math.max(100, Math.min(4096, height));

		updatingFields = true;
		widthInput.setText(String.valueOf(width));
		heightInput.setText(String.valueOf(height));
		updatingFields = false;
		updatePreview();
		// The old chip is reset before the new one is stored, so at most one chip stays
		// highlighted.
		clearChipSelection();
		selectedChip = chip;
		chip.setBackgroundResource(DrawableIds.bg_create_ratio_chip_selected);
		chip.setTextColor(getContext().getColor(ColorResources.white));
	}

	/**
	 * Restores the unselected background and the secondary text color on the highlighted chip, if
	 * there is one, and forgets it; with nothing selected it does nothing.
	 */
	public final void clearChipSelection() {
		if (selectedChip != null) {
			selectedChip.setBackgroundResource(DrawableIds.bg_create_ratio_chip);
			selectedChip.setTextColor(com.bumptech.glide.g_2.h(getContext(), ColorResources.color_app_font_secondary));
			selectedChip = null;
		}
	}

	/**
	 * Writes the "W x H px" label and sizes the preview box from width and height. At density 2,
	 * 1920x1080 gives 220x123 and 1080x1920 gives 123x220. A square gives 220x220, because a ratio
	 * of exactly 1 takes the else branch.
	 */
	public final void updatePreview() {
		sizeText.setText(width + " x " + height + " px");
		float ar = width / (float) height;
		// Fit the preview box into 110dp while keeping the aspect ratio
		int boxW = (int) (110 * getContext().getResources().getDisplayMetrics().density);
		int boxH;
		if (ar > 1) {
			boxH = (int) (boxW / ar);
		} else {
			boxH = boxW;
			boxW = (int) (boxW * ar);
		}

		ViewGroup.LayoutParams lp = previewBox.getLayoutParams();
		lp.width = boxW;
		lp.height = boxH;
		// The changed LayoutParams are set again so that the view is laid out at the new size.
		previewBox.setLayoutParams(lp);
	}
}
