/*
 * Shows a full-screen dialog for cropping an image, with rotate, flip, lock, circle and
 * aspect-ratio controls around a crop preview and zoom widget. A caller builds it with
 * newInstance, which puts the options in the argument Bundle and the ImageSource in a static
 * field; onCreate then reads both, and the field is cleared. onViewCreated looks up the views,
 * attaches numbered CropActionListener, CallbackDispatcher and CallbackHolder handlers, styles the
 * buttons and posts ImageCropTask work to the preview. loadBitmap decodes the source, subsampled
 * to a maximum size, into the bitmap and imageSize fields. applyCropSize either posts a new size
 * to the preview or keeps it in pendingWidth and pendingHeight until the views exist.
 */
package com.talnedor.birthdayinvitation.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.svg.ToastHelper;
import app.view.ViewSupport;

import com.talnedor.birthdayinvitation.view.ZoomButton;
import com.talnedor.birthdayinvitation.view.ZoomWidget;
import com.talnedor.birthdayinvitation.view.aspectButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.callbacks.CallbackDispatcher;
import app.ui.delay.CallbackHolder;

import image.ImageSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

import app.questions.QuestionsHost;

import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.StyleIds;

import app.svg.CropActionListener;
import app.svg.ImageCropTask;
import app.svg.CropPreviewUpdateTask;
import app.svg.CropDoneListener;

import app.colorpicker.BitmapCropper;

import app.text.KeyBuilder;

/**
 * Full-screen dialog for cropping an image.
 * The ImageSource is handed over through a static field.
 */
public class ImageCropperDialog extends DialogFragment implements View.OnClickListener {

    /** Source set by newInstance and taken over in onCreate. */
    public static ImageSource pendingSource;

    /**
     * The source is not put in the Bundle; it goes through the static pendingSource field. That
     * field holds one value, so the last newInstance call before an onCreate wins, and the first
     * onCreate to run takes it.
     */
    public static ImageCropperDialog newInstance(ImageSource source, RectF bounds, int initialRotation,
            boolean circularCrop, boolean useBounds, boolean initialFlipH, boolean initialFlipV, boolean showDimensionOptions) {
        ImageCropperDialog dialog = new ImageCropperDialog();
        pendingSource = source;
        Bundle args = new Bundle();
        args.putInt("initial_rotation", initialRotation);
        args.putBoolean("circular_crop", circularCrop);
        args.putBoolean("use_bounds", useBounds);
        args.putBoolean("initial_flip_h", initialFlipH);
        args.putBoolean("initial_flip_v", initialFlipV);
        args.putBoolean("show_dimension_options", showDimensionOptions);
        // The four bounds floats are written only for non-null bounds, and onCreate uses the
        // presence of "bounds_left" to decide whether to rebuild the RectF. A missing RectF
        // therefore stays null in the new instance, and useBounds is kept as a separate flag.
        if (bounds != null) {
            args.putFloat("bounds_left", bounds.left);
            args.putFloat("bounds_top", bounds.top);
            args.putFloat("bounds_right", bounds.right);
            args.putFloat("bounds_bottom", bounds.bottom);
        }
        dialog.setArguments(args);
        return dialog;
    }

    public View rootView;
    public ImageCropPreview cropPreview;
    public ZoomWidget zoomWidget;
    public ZoomButton zoomButton;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public ImageButton lockButton;
    public ImageButton circleButton;
    public ImageButton allButton;

    public ImageButton rotateCwButton;
    public ImageButton rotateCcwButton;
    public ImageButton flipHorizontalButton;
    public ImageButton flipVerticalButton;

    public TextView newSizeIndicator;
    public MaterialCheckBox useNewDimsCheckBox;

    public LinearLayout aspectButtonsHolder;
    public LinearLayout.LayoutParams aspectButtonParams;

    public int initialRotation;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public boolean showDimensionOptions;
    /**
     * -1 marks that no size is waiting. applyCropSize sets both values while cropPreview is still
     * null, and onViewCreated posts ImageCropTask code 0 only when both are above zero.
     */
    public int pendingWidth = -1;
    public int pendingHeight = -1;
    /**
     * Null leaves circleButton with the visibility set by the layout. TRUE or FALSE makes
     * onViewCreated show it or remove it with GONE.
     */
    public Boolean circleVisible = null;

    public boolean circularCrop;
    public boolean useBounds;
    public RectF bounds;

    public Bitmap bitmap;
    public ImageSource source;

    public CropDoneListener cropListener;

    /**
     * Filled by loadBitmap from BitmapCropper.readImageSize. It holds the full image size, index 0
     * then 1, before any subsampling.
     */
    public int[] imageSize;
    /** The crop in image pixels, as shown in newSizeIndicator. */
    public final int[] cropSize = new int[2];
    public int[] viewLocation;

    /**
     * Remembers the one aspect button that is currently selected, so onClick can clear it when
     * another is chosen. It stays null until the first aspect click.
     */
    public aspectButton selectedAspectButton = null;

    /**
     * Does nothing for a null button. Otherwise it sets the selected state, which picks the
     * selected background from applyRippleStyle, and tints the icon light when active and grey
     * when inactive.
     */
    public static void setToggleButtonState(ImageButton button, boolean isActive) {
        if (button == null) return;
        button.setSelected(isActive);
        int activeColor = 0xFFEDEEE5;
        int inactiveColor = 0xFFB0B0B0;
        button.setColorFilter(isActive ? activeColor : inactiveColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * rootView, aspectButtonsHolder and aspectButtonParams must already be set; onViewCreated
     * calls this only after all three. Each call appends one button labelled "w:h", for example
     * "16:9", and sends its clicks to this dialog's onClick.
     */
    public final void addAspectButton(int w, int h) {
        aspectButton aspectButton = new aspectButton(rootView.getContext());
        aspectButton.aspectX = w;
        aspectButton.aspectY = h;
        aspectButton.aspectText = w + ":" + h;
        aspectButton.bounds = null;
        aspectButton.textRect = null;
        aspectButton.squareBounds = null;
        aspectButton.aspectRect = null;
        int buttonColor = Color.parseColor("#d5d5d5");
        aspectButton.drawColor = buttonColor;
        // 4 dp converted to pixels with the button's own display metrics, kept as a float.
        aspectButton.padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, aspectButton.getResources().getDisplayMetrics());
        aspectButton.setOnClickListener(this);
        aspectButton.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aspectButton.textPaint.setColor(buttonColor);
        aspectButton.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aspectButton.fillPaint.setColor(buttonColor);
        aspectButton.fillPaint.setStyle(Paint.Style.STROKE);
        aspectButton.fillPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, aspectButton.getResources().getDisplayMetrics()));
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(dpToPx(6));
        normal.setColor(0xFF222222);
        normal.setStroke(dpToPx(1), 0x33FFFFFF);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setCornerRadius(dpToPx(6));
        pressed.setColor(0x4D53542F);
        pressed.setStroke(dpToPx(1), 0xFF53542F);
        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.RECTANGLE);
        selected.setCornerRadius(dpToPx(6));
        selected.setColor(0x4D53542F);
        selected.setStroke(dpToPx(1), 0xFF53542F);
        // StateListDrawable uses the first state set that matches. Listing selected before pressed
        // keeps a selected button showing its selected look while pressed, and the empty set last
        // makes normal the fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);
        aspectButton.setBackgroundDrawable(stateListDrawable);
        aspectButtonsHolder.addView(aspectButton, aspectButtonParams);
    }

    @Override
    public final void onClick(View v) {
        // Only aspect buttons are handled here; every other button has its own CropActionListener.
        if (v instanceof aspectButton) {
            aspectButton aspectButton = (aspectButton) v;
            // With no preview, the click changes nothing, including which button is selected.
            if (cropPreview != null) {
                cropPreview.resizeCropRect(aspectButton.aspectX, aspectButton.aspectY);
                // The lock button's tint follows cropPreview.guidesHidden as read after
                // resizeCropRect.
                setToggleButtonState(lockButton, cropPreview.guidesHidden);
                // Clearing the old button before marking the new one keeps at most one aspect
                // button selected.
                if (selectedAspectButton != null) selectedAspectButton.setSelected(false);
                aspectButton.setSelected(true);
                selectedAspectButton = aspectButton;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate so it is in place before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_FRAME, StyleIds.FullScreenDialogDark);

        viewLocation = new int[2];

        Bundle args = getArguments();
        if (args != null) {
            // Each read has a default, so a Bundle without a key falls back to rotation 0 and
            // false flags.
            initialRotation = args.getInt("initial_rotation", 0);
            circularCrop = args.getBoolean("circular_crop", false);
            useBounds = args.getBoolean("use_bounds", false);
            flipHorizontal = args.getBoolean("initial_flip_h", false);
            flipVertical = args.getBoolean("initial_flip_v", false);
            showDimensionOptions = args.getBoolean("show_dimension_options", false);

            if (args.containsKey("bounds_left")) {
                bounds = new RectF(
                    args.getFloat("bounds_left"),
                    args.getFloat("bounds_top"),
                    args.getFloat("bounds_right"),
                    args.getFloat("bounds_bottom")
                );
            }
        }

        // Grab the pending source
        if (pendingSource != null) {
            source = pendingSource;
            pendingSource = null; // clear after grabbing
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Window.requestFeature has to run before content is set on the window, which is why
            // it is done here as the dialog is created.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = LayoutIds.image_cropper_dialog;
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Window changes are made in onStart, once the dialog and its window exist. getDialog or
        // getWindow may return null, and then nothing is changed.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // MATCH_PARENT in both directions lets the dialog fill the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status and navigation bar
            // colours set below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = 0xFF151515;
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(statusBarColor);
            // Zero clears any system UI visibility flags on the decor view.
            window.getDecorView().setSystemUiVisibility(0);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            QuestionsHost insetsListener = new QuestionsHost(3, this);
            View decorView = window.getDecorView();
            WeakHashMap viewTagMap = ViewSupport.viewMap;
            // A QuestionsHost built with code 3 and this dialog is installed on the decor view as
            // its insets listener.
            ToastHelper.setInsetsListener(decorView, insetsListener);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int cropperPreviewId = ViewIds.cropper_preview;
        // findViewById is called on rootView, the view that onCreateView returned. The preview is
        // found first because the later wiring and posts all use it.
        cropPreview = rootView.findViewById(cropperPreviewId);
        // post puts ImageCropTask code 1 on the view's message queue, so it runs after this method
        // returns rather than inline.
        cropPreview.post(new ImageCropTask(this, 1));

        int rotCwId = ViewIds.crop_rot_cw;
        rotateCwButton = rootView.findViewById(rotCwId);
        // Each CropActionListener gets this dialog and a code that selects its action: 1 clockwise
        // rotate, 2 counter-clockwise rotate, 3 and 4 the flips, 5 cancel, 6 lock, 7 circle, 8 the
        // all button, and 0 OK.
        rotateCwButton.setOnClickListener(new CropActionListener(this, 1));

        int rotCcwId = ViewIds.crop_rot_ccw;
        rotateCcwButton = rootView.findViewById(rotCcwId);
        rotateCcwButton.setOnClickListener(new CropActionListener(this, 2));

        int flipHId = ViewIds.crop_flip_h;
        flipHorizontalButton = rootView.findViewById(flipHId);
        flipHorizontalButton.setSelected(flipHorizontal);
        flipHorizontalButton.setOnClickListener(new CropActionListener(this, 3));

        int flipVId = ViewIds.crop_flip_v;
        flipVerticalButton = rootView.findViewById(flipVId);
        flipVerticalButton.setSelected(flipVertical);
        flipVerticalButton.setOnClickListener(new CropActionListener(this, 4));

        int okId = ViewIds.crop_ok;
        okButton = rootView.findViewById(okId);

        int cancelId = ViewIds.crop_cancel;
        cancelButton = rootView.findViewById(cancelId);
        cancelButton.setOnClickListener(new CropActionListener(this, 5));

        int lockId = ViewIds.crop_lock;
        lockButton = rootView.findViewById(lockId);
        lockButton.setOnClickListener(new CropActionListener(this, 6));

        int circleId = ViewIds.crop_circle;
        circleButton = rootView.findViewById(circleId);
        circleButton.setSelected(circularCrop);
        circleButton.setOnClickListener(new CropActionListener(this, 7));

        int allId = ViewIds.crop_all;
        allButton = rootView.findViewById(allId);
        if (showDimensionOptions) {
            allButton.setVisibility(View.VISIBLE);
            allButton.setOnClickListener(new CropActionListener(this, 8));
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE. In this case no click
            // listener is attached.
            allButton.setVisibility(View.INVISIBLE);
        }

        int aspectHolderId = ViewIds.aspect_buttons_holder;
        aspectButtonsHolder = rootView.findViewById(aspectHolderId);
        if (showDimensionOptions) {
            // Each aspect button is a 40 dp square with a 3 dp margin on all sides, and nine
            // ratios are added in this order.
            aspectButtonParams = new LinearLayout.LayoutParams((int) BitmapCropper.dpToPixels(40), (int) BitmapCropper.dpToPixels(40));
            aspectButtonParams.leftMargin = aspectButtonParams.topMargin = aspectButtonParams.bottomMargin = aspectButtonParams.rightMargin = (int) BitmapCropper.dpToPixels(3);
            addAspectButton(1, 1);
            addAspectButton(16, 9);
            addAspectButton(4, 3);
            addAspectButton(3, 2);
            addAspectButton(9, 16);
            addAspectButton(3, 4);
            addAspectButton(2, 3);
            addAspectButton(4, 6);
            addAspectButton(6, 8);
        }

        int indicatorId = ViewIds.newsize_indicator;
        newSizeIndicator = rootView.findViewById(indicatorId);

        int checkId = ViewIds.cropper_use_newdims;
        useNewDimsCheckBox = rootView.findViewById(checkId);

        // The preview reports back through a CallbackDispatcher with code 23 and this dialog. It
        // is set before the zoom wiring below.
        cropPreview.setListener(new CallbackDispatcher(23, this));

        if (!showDimensionOptions) {
            newSizeIndicator.setVisibility(View.GONE);
            useNewDimsCheckBox.setVisibility(View.GONE);
        }

        int zoomWidgetId = ViewIds.cropper_zoomWidget;
        zoomWidget = rootView.findViewById(zoomWidgetId);
        // The zoom widget and preview are linked both ways: the widget gets the preview as its
        // child, and the preview gets the widget.
        zoomWidget.setChild(cropPreview);
        cropPreview.setZoomWidget(zoomWidget);

        int zoomButtonId = ViewIds.cropper_zoomButton;
        zoomButton = rootView.findViewById(zoomButtonId);
        zoomWidget.setNotifyOnChange(zoomButton);
        zoomButton.setZoomListener(new CallbackHolder(26, this));

        // The OK listener is attached only after the preview, zoom and dimension views are set up.
        okButton.setOnClickListener(new CropActionListener(this, 0));

        // applyRippleStyle tints every button grey as inactive. That is why the flip and circle
        // toggle states are set again after it.
        applyRippleStyle(rotateCwButton);
        applyRippleStyle(rotateCcwButton);
        applyRippleStyle(flipHorizontalButton);
        applyRippleStyle(flipVerticalButton);
        applyRippleStyle(lockButton);
        applyRippleStyle(circleButton);
        applyRippleStyle(allButton);

        if (cancelButton != null) {
            int cancelTint = 0xFF757575;
            cancelButton.setColorFilter(cancelTint, PorterDuff.Mode.SRC_IN);
            int cancelNormal = 0x33757575;
            int cancelPressed = 0x55757575;
            StateListDrawable cancelDrawable = createButtonBackground(cancelNormal, cancelPressed);
            cancelButton.setBackgroundDrawable(cancelDrawable);
        }

        if (okButton != null) {
            int okTint = 0xFFFFFFFF;
            okButton.setColorFilter(okTint, PorterDuff.Mode.SRC_IN);
            int okNormal = 0xFF53542F;
            int okPressed = 0xFF3E3F23;
            StateListDrawable okDrawable = createButtonBackground(okNormal, okPressed);
            okButton.setBackgroundDrawable(okDrawable);
        }

        setToggleButtonState(flipHorizontalButton, flipHorizontal);
        setToggleButtonState(flipVerticalButton, flipVertical);
        setToggleButtonState(circleButton, circularCrop);

        // A size passed to applyCropSize before the views existed is applied now, posted to run
        // after this method returns.
        if (pendingWidth > 0 && pendingHeight > 0 && cropPreview != null) {
            cropPreview.post(new ImageCropTask(this, 0));
        }
        if (circleVisible != null && circleButton != null) {
            int visibility = circleVisible.booleanValue() ? View.VISIBLE : View.GONE;
            circleButton.setVisibility(visibility);
        }
    }

    /**
     * Builds a rounded 8 dp background that shows pressedColor while pressed and normalColor
     * otherwise. The OK and cancel buttons each get their own instance.
     */
    public final StateListDrawable createButtonBackground(int normalColor, int pressedColor) {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(dpToPx(8));
        normalDrawable.setColor(normalColor);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(dpToPx(8));
        pressedDrawable.setColor(pressedColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * requireContext throws if the fragment is not attached. The cast truncates, so 1 dp at
     * density 2.625 gives 2.625 and then 2 pixels.
     */
    public final int dpToPx(int dp) {
        Context context = requireContext();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final void loadBitmap(ImageSource source, int maxWidth, int maxHeight) throws IOException {
        String path = source.path;

        // For an asset source, the path is treated as a folder. When it has entries, the first
        // listed name is joined to it with "/"; an empty listing keeps the original path.
        if (source.inAssets) {
            String[] files = requireContext().getAssets().list(source.path);
            if (files != null && files.length > 0)
                path = KeyBuilder.newBuilder(path, "/")
                        .append(files[0])
                        .toString();
        }

        imageSize = BitmapCropper.readImageSize(requireContext(), path);
        // The sample size comes from the full image size and the maximum bounds passed in.
        int sampleSize = BitmapCropper.computeSampleSize(imageSize[0], imageSize[1], maxWidth, maxHeight);
        // The image is opened through AssetManager with the final path.
        InputStream input = requireContext().getAssets().open(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // Values below 2 are left unset, so the decoder reads at full size. With 4, each side is
        // divided by four, so 4000x3000 becomes about 1000x750.
        if (sampleSize >= 2) opts.inSampleSize = sampleSize;

        bitmap = BitmapFactory.decodeStream(input, null, opts);
        input.close();
    }

    /**
     * Before the preview exists, the size is only stored, and onViewCreated applies it later.
     * Otherwise a CropPreviewUpdateTask is posted and the lock button is marked active straight
     * away.
     */
    public final void applyCropSize(int newWidth, int newHeight) {
        if (cropPreview != null) {
            cropPreview.post(new CropPreviewUpdateTask(this, newWidth, newHeight));
            setToggleButtonState(lockButton, true);
        } else {
            pendingWidth = newWidth;
            pendingHeight = newHeight;
        }
    }

    /**
     * Does nothing for a null button. It gives the button an inactive grey tint and rounded 8 dp
     * backgrounds for selected, pressed and normal. These are wrapped in a RippleDrawable whose
     * mask is null, so the ripple takes its shape from that content.
     */
    public final void applyRippleStyle(ImageButton button) {
        if (button == null) return;
        int inactiveTint = 0xFFB0B0B0;
        button.setColorFilter(inactiveTint, PorterDuff.Mode.SRC_IN);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(dpToPx(8));
        normalDrawable.setColor(0xFF222222);
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(dpToPx(8));
        pressedDrawable.setColor(0xFF2A2A2A);
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setCornerRadius(dpToPx(8));
        selectedDrawable.setColor(0x4D53542F);
        selectedDrawable.setStroke(dpToPx(1), 0xFF53542F);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        int rippleColor = 0x3353542F;
        ColorStateList rippleColorStateList = ColorStateList.valueOf(rippleColor);
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColorStateList, stateListDrawable, null);
        button.setBackgroundDrawable(rippleDrawable);
    }
}
