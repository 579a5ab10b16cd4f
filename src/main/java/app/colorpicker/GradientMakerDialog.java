/*
 * Builds a dialog for editing a gradient from a copy of the given spec. It inflates the layout and
 * links the slider, controls and preview to one another. It adds a row of ten preset swatches and
 * syncs the style toggle to the spec's type. It hands the swatch, dropper, style, swap, close and
 * save actions to listener objects that hold this dialog. onCreate sizes the window, and onStart,
 * which runs afterwards, sets it to fill the screen on a light background. dismiss first detaches
 * the eyedropper and shows the activity's selection action bar again.
 */
package app.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;
import com.talnedor.birthdayinvitation.view.GradientControls;
import com.talnedor.birthdayinvitation.view.GradientPreview;
import com.talnedor.birthdayinvitation.view.GradientSlider;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import com.talnedor.birthdayinvitation.R;
import app.ui.DeferredAction;

public final class GradientMakerDialog extends Dialog {

    /**
     * Root of the inflated layout; every child lookup in the constructor goes through it.
     */
    public final View contentView;
    public final GradientSlider slider;
    public final GradientControls controls;
    public final GradientPreview preview;
    /**
     * The constructor only stores this; it does not call it.
     */
    public final GradientListener callback;
    /**
     * Left null by the constructor; detachEyedropper removes this view and clears it.
     */
    public CanvasEyedropperView eyedropper;
    public BackgroundImageHolder imageHolder;
    public LogoEditorView logoEditor;

    /**
     * Each step checks for null, so this can run more than once or with no eyedropper attached. It
     * drops the view from its parent, turns off the logo editor's dropper mode and makes the
     * selection action bar visible again.
     */
    public final void detachEyedropper() {
        if (eyedropper != null) {
            if (eyedropper.getParent() instanceof ViewGroup) {
                ((ViewGroup) eyedropper.getParent()).removeView(eyedropper);
            }
            eyedropper = null;
        }

        if (logoEditor != null) {
            logoEditor.setDropperActive(false);
        }

        Activity activity = null;
        Context context = getContext();
        // Unwrap ContextWrapper to find the Activity
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (activity != null) {
            View actionBar = activity.findViewById(R.id.selectionActionBar);
            if (actionBar != null) {
                actionBar.setVisibility(View.VISIBLE);
            }
        }
    }


    public GradientMakerDialog(@NonNull Context context,
                               @Nullable GradientSpec initial,
                               @NonNull GradientListener callback) {
        super(context, R.style.GradientMakerTheme);

        this.callback = callback;

        // All later reads use this copy of initial, or a default spec when initial is null.
        GradientSpec gradientState = initial != null ? initial.copy() : new GradientSpec();

        // --- inflate ---
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Android requires requestWindowFeature before content is set, so the no-title request
        // above must come before setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gradient_maker, null);
        setContentView(contentView);

        // --- slider ---
        slider = contentView.findViewById(R.id.gradientSlider);

        int[] colorsToSet = gradientState.getColors();
        float[] positionsToSet = gradientState.stops != null
                ? gradientState.stops.clone()
                : null;
        // Colours and stops must pair up one to one, e.g. three colours with two stops throws
        // here, before anything is posted to the slider.
        if (colorsToSet.length != positionsToSet.length) {
            throw new IllegalArgumentException("Colors and positions arrays must have same length");
        }
        // Posted to the slider's message queue, so the colours and stops are applied after the
        // constructor returns, not during it.
        slider.post(new DeferredAction(slider, colorsToSet, positionsToSet, 2));

        // --- preview ---
        preview = contentView.findViewById(R.id.gradientPreview);
        int type = gradientState.type;
        int[] coords = gradientState.getCoords();
        // The preview's own gradient is edited in place. Type and coords are set first, then it is
        // normalized, the handles are placed from it and a redraw is queued. Any other order would
        // draw from stale values.
        GradientSpec previewSpec = preview.gradient;
        previewSpec.type = type;
        previewSpec.coords = coords != null ? coords.clone() : null;
        previewSpec.normalize();
        preview.syncHandles();
        preview.postInvalidate();

        // --- controls ---
        controls = contentView.findViewById(R.id.gradientControls);
        // The controls and slider hold references to each other, and the colour chip is refreshed
        // only after that link exists.
        controls.slider = slider;
        slider.controls = controls;
        controls.updateColorChip();

        controls.setOnDropperClickListener(new DialogOutsideTouchListener(this));

        // Gives the slider a reference to the same preview set up above.
        slider.preview = preview;

        // --- preset gradients arranged in horizontal row ---
        LinearLayout holder = contentView.findViewById(R.id.gradient_types_holder);
        // Clears whatever the layout put in the holder, so it shows only the presets added below.
        holder.removeAllViews();

        // Preset gradients
        int[] g1 = new int[]{0xFFFF6B6B, 0xFFFFE66D};
        int[] g2 = new int[]{0xFF6C63FF, 0xFFA78BFA};
        int[] g3 = new int[]{0xFF43CFAB, 0xFF48DBFB};
        int[] g4 = new int[]{0xFFFF9F43, 0xFFFFBE76};
        int[] g5 = new int[]{0xFFEE5A24, 0xFFF79F1F};
        int[] g6 = new int[]{0xFF0652DD, 0xFF1289A7};
        int[] g7 = new int[]{0xFFF8A5C2, 0xFFF7D794};
        int[] g8 = new int[]{0xFF8E2DE2, 0xFF4A00E0};
        int[] g9 = new int[]{0xFF11998E, 0xFF38EF7D};
        int[] g10 = new int[]{0xFF2C3E50, 0xFF3498DB};

        int[][] gradients = new int[][]{g1, g2, g3, g4, g5, g6, g7, g8, g9, g10};

        // dpToPx truncates, e.g. 34 dp at density 2.0 gives a 68 px square and 4 dp gives 8 px of
        // side margin.
        int size = dpToPx(34); // square swatch
        int margin = dpToPx(4);

        for (int[] g : gradients) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            iv.setLayoutParams(lp);

            // Create round swatch bitmap with gradient color
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF rect = new RectF(0, 0, size, size);

            // Linear gradient shader with two stops
            GradientSpec swatchSpec = new GradientSpec(3,
                    new int[]{0, 0, 100, 100}, g, new float[]{0f, 1f});
            // Stops 0 and 1 put the two preset colours at the ends of the rect.
            Shader shader = swatchSpec.createShaderForRectF(rect);
            p.setShader(shader);
            // Radius is half the square less 2 dp, e.g. 34 − 4 = 30 px at density 2.0, so the
            // circle and its ring sit inside the bitmap edge.
            c.drawCircle(size / 2f, size / 2f, size / 2f - dpToPx(2), p);

            // Thin ring to make it look like a circular button
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(dpToPx(1));
            // Black with alpha 0x28, about 16% opacity.
            ring.setColor(0x28000000);
            c.drawCircle(size / 2f, size / 2f, size / 2f - dpToPx(2), ring);

            iv.setImageBitmap(bmp);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setClickable(true);
            iv.setFocusable(true);

            // Ripple background so touch feels nicer
            TypedValue tv = new TypedValue();
            // The borderless ripple is set only if the theme resolves the attribute; otherwise the
            // swatch keeps no background.
            if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, tv, true)) {
                iv.setBackgroundResource(tv.resourceId);
            }

            // The listener gets this preset's colour array g.
            iv.setOnClickListener(new SwatchClickListener(this, 1, g));
            holder.addView(iv);
        }

        // Gradient style controls
        MaterialButtonToggleGroup styleGroup = contentView.findViewById(R.id.gradient_style_group);
        MaterialButton swapBtn = contentView.findViewById(R.id.gradient_style_swap);

        // If the toggle group exists, synchronize UI on show and attach listener
        if (styleGroup != null) {
            int btnLinear = R.id.gradient_style_linear;
            int btnRadial = R.id.gradient_style_radial;
            int btnSweep = R.id.gradient_style_sweep;

            // Type 4 checks the radial button, type 5 the sweep button, and any other value the
            // linear one. The checked listener is attached only afterwards, so this initial check
            // does not trigger it.
            if (gradientState.type == 4) {
                styleGroup.check(btnRadial);
            } else if (gradientState.type == 5) {
                styleGroup.check(btnSweep);
            } else {
                styleGroup.check(btnLinear);
            }

            // The swap button is wired only when the style group exists.
            if (swapBtn != null) {
                swapBtn.setOnClickListener(new GradientButtonListener(this, 2));
            }

            styleGroup.addOnButtonCheckedListener(new GradientStyleListener(this, btnRadial, btnSweep));
        }

        // Action buttons
        ImageView btnClose = contentView.findViewById(R.id.gradient_btn_close);
        TextView btnSave = contentView.findViewById(R.id.gradient_btn_save);

        // Both action buttons are optional; close is wired with mode 0 and save with mode 1 of the
        // same listener class.
        if (btnClose != null) {
            btnClose.setOnClickListener(new GradientButtonListener(this, 0));
        }

        if (btnSave != null) {
            btnSave.setOnClickListener(new GradientButtonListener(this, 1));
        }
    }

    @Override
    public final void dismiss() {
        // Detaching first takes the eyedropper out of its parent and restores the action bar
        // before the dialog closes.
        detachEyedropper();
        super.dismiss();
    }

    /**
     * The float from applyDimension is cut toward zero, e.g. 34 dp at density 1.5 gives 51 px and
     * 1 dp at 1.5 gives 1 px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // Set dialog width
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            // 94% of the screen width, truncated, e.g. 1080 px gives 1015 px. onStart runs later
            // and sets its own layout.
            int dialogWidth = (int) (screenWidth * 0.94f);
            window.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Fills the whole screen and replaces the transparent background set in onCreate with
            // an opaque light grey.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(
                    "#F8F9FA")));

            // Ensure status icons are dark on the light app background
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // ORs in the light status bar flag, so the flags already set on the decor view are
            // kept.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
