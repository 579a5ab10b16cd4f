/*
 * Runs a full-screen dialog for erasing parts of a bitmap, either by brush or by cutting free,
 * square or circle selections, with each cut kept as a mask in a history list. newInstance parks
 * the bitmap and any existing history in static fields, and onCreate copies them out and clears
 * them. onViewCreated inflates the layout and runs the setup methods in a fixed order that ends in
 * erase mode. onConfigurationChanged saves the erase view's state first and then does the same.
 * Undo and selection buttons come back through onClick, while the tabs, top buttons and sliders
 * use numbered listener objects.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.ViewCompat;

import com.talnedor.birthdayinvitation.editor.fragments.MenuLongClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.ConfirmDialogListener;
import com.talnedor.birthdayinvitation.inapp.CustomPathData;
import com.talnedor.birthdayinvitation.view.ZoomButton;
import com.talnedor.birthdayinvitation.view.ZoomLayout;
import com.zenmetor.networklibrary.MyVolley;

import db.AlertDialogBuilder;

import app.billing.CallbackDispatcher;

import app.evlenia.ActionRunnable;

import java.util.ArrayList;


import guide.AnchorPoints;


import app.colorpicker.MultiTargetAdapter;

import app.questions.QuestionsHost;

import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.StyleIds;

import app.svg.DialogUtils;
import app.svg.LayerList;

import app.erase.EraseCallback;
import app.erase.EraseClickListener;
import app.erase.EraseValueListener;
import app.erase.ToolMode;
import app.erase.CropShape;

public class EraseBitmapDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Hand-off slots that newInstance writes and onCreate reads once and then clears. Because they
     * are static, all instances share them, so a second newInstance call before the first dialog's
     * onCreate overwrites the first bitmap and history.
     */
    public static Bitmap pendingBitmap;
    public static LayerList pendingHistory;

    /**
     * Mutable ARGB_8888 copy of the handed-in bitmap. Each erase view built later gets its own
     * further copy, so this one stays as the unedited starting image.
     */
    public Bitmap sourceBitmap;
    /**
     * Mask history applied to each newly built erase view. onConfigurationChanged replaces it with
     * the live view's history so that masks survive a rebuild.
     */
    public LayerList history;
    public ImageEraseView eraseView;
    public EraseCallback callback;

    public SeekBarWithControls radiusSeekBar;
    public SeekBarWithControls sizeUnderSeekBar;
    public SeekBarWithControls blurSeekBar;
    public RadiusIndicator radiusIndicator;
    public TextView sizeValueText;
    public TextView blurValueText;
    public ZoomLayout zoomLayout;
    public ZoomButton zoomButton;
    public com.google.android.material.button.MaterialButton freeShapeButton;
    public com.google.android.material.button.MaterialButton squareShapeButton;
    public com.google.android.material.button.MaterialButton circleShapeButton;
    public com.google.android.material.button.MaterialButton deleteFreeButton;
    public com.google.android.material.button.MaterialButton removeSelectionButton;
    public com.google.android.material.button.MaterialButton removeInvertButton;
    public com.google.android.material.button.MaterialButton undoButton;
    public android.view.View selectionPanel;
    public android.view.View erasePanel1;
    public android.view.View erasePanel2;
    public android.view.View rootView; // root view cache
    public android.view.View eraseTab, lassoTab, autoAiTab, resetTab;
    public android.widget.ImageView eraseIcon, lassoIcon;
    public android.widget.TextView eraseLabel, lassoLabel, offsetValueText;
    /**
     * Receiver registered in setupZoomWidget. It is kept so it can be unregistered before a
     * re-registration and when the view is destroyed.
     */
    private android.content.BroadcastReceiver zoomReceiver;

    /**
     * Clearing the field after unregistering makes a second call do nothing, so this can run from
     * both setupZoomWidget and onDestroyView.
     */
    private void unregisterZoomReceiver() {
        if (zoomReceiver != null) {
            requireContext().unregisterReceiver(zoomReceiver);
            zoomReceiver = null;
        }
    }

    /**
     * Switches the editor between brush erasing (true) and lasso selection (false) and restyles
     * both tabs to match. The active tab gets the active background, an opaque icon tint and a
     * bold label; the other tab gets no background and 0x80-alpha colors. Every view reference is
     * null-checked, so this can run before all views are bound.
     */
    public final void setEraseModeActive(boolean isErase) {
        if (isErase) {
            // setMode is only called when the mode actually changes, so repeated calls leave the
            // view's state alone.
            if (eraseView != null && eraseView.mode != ToolMode.erase) {
                eraseView.setMode(ToolMode.erase);
            }
            if (eraseTab != null) eraseTab.setBackgroundResource(DrawableIds.bg_erase_tab_active);
            if (eraseIcon != null) eraseIcon.setImageTintList(android.content.res.ColorStateList.valueOf(0xFFFFFFFF));
            if (eraseLabel != null) {
                eraseLabel.setTextColor(0xFFFFFFFF);
                eraseLabel.setTypeface(null, android.graphics.Typeface.BOLD);
            }

            if (lassoTab != null) lassoTab.setBackgroundResource(0);
            if (lassoIcon != null) lassoIcon.setImageTintList(android.content.res.ColorStateList.valueOf(0x80FFFFFF));
            if (lassoLabel != null) {
                lassoLabel.setTextColor(0x80FFFFFF);
                lassoLabel.setTypeface(null, android.graphics.Typeface.NORMAL);
            }

            if (erasePanel1 != null) erasePanel1.setVisibility(android.view.View.VISIBLE);
            if (erasePanel2 != null) erasePanel2.setVisibility(android.view.View.VISIBLE);
            if (selectionPanel != null) selectionPanel.setVisibility(android.view.View.GONE);
        } else {
            // Entering select mode from another mode always starts with the free shape. If the
            // view is already in select mode, its current shape is kept.
            if (eraseView != null && eraseView.mode != ToolMode.select) {
                eraseView.setMode(ToolMode.select);
                eraseView.setSelectionType(CropShape.free);
            }
            if (eraseTab != null) eraseTab.setBackgroundResource(0);
            if (eraseIcon != null) eraseIcon.setImageTintList(android.content.res.ColorStateList.valueOf(0x80FFFFFF));
            if (eraseLabel != null) {
                eraseLabel.setTextColor(0x80FFFFFF);
                eraseLabel.setTypeface(null, android.graphics.Typeface.NORMAL);
            }

            if (lassoTab != null) lassoTab.setBackgroundResource(DrawableIds.bg_erase_tab_active);
            if (lassoIcon != null) lassoIcon.setImageTintList(android.content.res.ColorStateList.valueOf(0xFFFFFFFF));
            if (lassoLabel != null) {
                lassoLabel.setTextColor(0xFFFFFFFF);
                lassoLabel.setTypeface(null, android.graphics.Typeface.BOLD);
            }

            if (erasePanel1 != null) erasePanel1.setVisibility(android.view.View.GONE);
            if (erasePanel2 != null) erasePanel2.setVisibility(android.view.View.GONE);
            if (selectionPanel != null) selectionPanel.setVisibility(android.view.View.VISIBLE);
            
            // Highlights exactly the one shape button that matches the view's current selection
            // type.
            if (eraseView != null) {
                styleShapeButton(freeShapeButton, eraseView.selectionType == CropShape.free);
                styleShapeButton(squareShapeButton, eraseView.selectionType == CropShape.square);
                styleShapeButton(circleShapeButton, eraseView.selectionType == CropShape.circle);
            }
        }
    }

    /**
     * The bitmap and history are not stored on the new instance here. They wait in the static
     * pending fields until this instance's onCreate copies them, so onCreate must follow this
     * call.
     */
    public static EraseBitmapDialog newInstance(Bitmap bitmap, LayerList existingHistory) {
        pendingBitmap = bitmap;
        pendingHistory = existingHistory;
        return new EraseBitmapDialog();
    }

    public void setCallback(EraseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.EraseDialogTheme);
        
        // Copying to a mutable ARGB_8888 bitmap means edits never write into the caller's bitmap.
        // The pending fields are then cleared so no later instance reuses them.
        if (pendingBitmap != null) {
            sourceBitmap = pendingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        history = pendingHistory;

        pendingBitmap = null;
        pendingHistory = null;
        
        // Without a bitmap there is nothing to edit, and onViewCreated skips all setup in that
        // case. The action is posted to the main looper, so it runs after onCreate returns rather
        // than during it.
        if (sourceBitmap == null) {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(14, this));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature has to be made before the window gets any content, which is why it
            // happens here, before the layout from onCreateView is attached.
            dialog.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the DialogFragment attaches the returned view
        // itself.
        View view = inflater.inflate(LayoutIds.erase_bmp, container, false);
        rootView = view; // Cache root view
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the zoom receiver and cancels Volley requests tagged with this class's
        // simple name, so no broadcasts or responses are delivered to a dialog whose views are
        // gone.
        unregisterZoomReceiver();
        MyVolley.getInstance(requireContext()).getRequestQueue().cancelAll("EraseBitmapDialog");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Removes the window's default decor padding so the layout can reach the window edges.
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }

        // Setup order matters. setupEraseView must run before setupSeekBars, which returns early
        // without an erase view and reads its radius. setupToolTabs runs after the panels and
        // shape buttons are bound because its final setEraseModeActive(true) styles them.
        if (sourceBitmap == null) return;
        // Runs before setupEraseView, so on this first pass eraseView is null and only the banner
        // load happens.
        setupBannerAd(view);
        setupTopButtons(view);
        setupSelectionButtons(view);
        setupEraseView(view);

        view.findViewById(ViewIds.erase_bmp_ok).setOnClickListener(new EraseClickListener(this, 5));

        setupZoomWidget(view);
        setupSelectionPanels(view);
        setupSeekBars(view);
        setupToolTabs(view);

        // Let the previewer follow the erase view
        ImageErasePreviewer previewer = view.findViewById(ViewIds.erase_content);
        if (eraseView != null) {
            eraseView.setPreviewListener(previewer);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            android.view.Window window = dialog.getWindow();

            // Force the dialog to fill the entire display including status bar and navigation bar
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                             android.view.ViewGroup.LayoutParams.MATCH_PARENT);

            // Allow drawing behind system bars
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Both bars use the app's primary color, and the window paints them because
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added just above.
            window.setStatusBarColor(requireContext().getColor(ColorResources.colorPrimary));
            
            window.setNavigationBarColor(requireContext().getColor(ColorResources.colorPrimary));

            // The system bar controller for the running API level; both bars get light icons.
            View controllerView = window.getDecorView();
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, controllerView);
            insetsController.setAppearanceLightStatusBars(false);
            insetsController.setAppearanceLightNavigationBars(false);

            // Handle insets for edge-to-edge content
            View decorView = window.getDecorView();
            // The listener installed here stays on the decor view across rebuilds;
            // onConfigurationChanged only asks for insets to be dispatched again.
            ViewCompat.setOnApplyWindowInsetsListener(decorView, new QuestionsHost(7, this));
        }
}

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Rebuilds the whole layout in place within this fragment. It saves the erase view's
        // masks, mode, shape and slider values, inflates a fresh layout and runs the same setup
        // sequence as onViewCreated. It then writes the saved values back onto the new view and
        // sliders.
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        // Skipped while the fragment is detached or has no dialog, since the setup methods call
        // requireContext.
        if (dialog == null || !isAdded()) return;

        // Capture current mutable states before the views are rebuilt
        ImageEraseView oldEraseView = eraseView;
        if (oldEraseView != null && oldEraseView.maskHistory != null) {
            // Keep the active mask history instead of the stale pending one
            history = oldEraseView.maskHistory;
        }

        // Capture core mode/shape and persistent sliders states before destroying views
        ToolMode savedMode = (oldEraseView != null) ? oldEraseView.mode : ToolMode.erase;
        CropShape savedShape = (oldEraseView != null) ? oldEraseView.selectionType : CropShape.free;
        // A value of -1 means there was no old view, so the brush restore below is skipped and the
        // defaults from setupSeekBars stay.
        float savedBrushSizePx = (oldEraseView != null) ? oldEraseView.eraserRadius : -1f;
        int savedBlurPx = (oldEraseView != null) ? oldEraseView.strokeBlur : 0;
        // sizeUnder is held in pixels on the view; it is turned back into the dp value the slider
        // uses further down.
        float savedSizeUnderPx = (oldEraseView != null) ? oldEraseView.sizeUnder : 0;

        // Rebuild the layout for the new configuration immediately
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // Inflated with no parent and set directly as the dialog content, replacing the old root
        // and, with it, the old erase view.
        View newRootView = inflater.inflate(LayoutIds.erase_bmp, null, false);
        dialog.setContentView(newRootView);
        rootView = newRootView;

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            View decorView = window.getDecorView();
            ViewCompat.requestApplyInsets(decorView);
        }

        // Bind all listeners, buttons, and panels to the fresh layout
        setupBannerAd(newRootView);
        setupTopButtons(newRootView);
        setupSelectionButtons(newRootView);
        // Builds a new erase view from sourceBitmap and the history captured above, so the masks
        // carry over to it.
        setupEraseView(newRootView);

        newRootView.findViewById(ViewIds.erase_bmp_ok).setOnClickListener(new EraseClickListener(this, 5));

        setupZoomWidget(newRootView);
        setupSelectionPanels(newRootView);
        setupSeekBars(newRootView);
        setupToolTabs(newRootView);

        // Rebind the previewer
        ImageErasePreviewer previewer = newRootView.findViewById(ViewIds.erase_content);
        if (eraseView != null) {
            eraseView.setPreviewListener(previewer);
        }

        // Re-apply captured states onto the fresh components
        if (eraseView != null) {
            // Restore Eraser Size
            if (savedBrushSizePx > 0) {
                // The brush radius is restored directly on the view. The slider, indicator and
                // label get the value that scaledSize derives from it.
                int restoredProgress = AnchorPoints.scaledSize(1, savedBrushSizePx, 0.5f);
                eraseView.setCurrentEraserRadius((int) savedBrushSizePx);
                if (radiusSeekBar != null) radiusSeekBar.setProgress(restoredProgress);
                if (radiusIndicator != null) radiusIndicator.setRadius(restoredProgress);
                if (sizeValueText != null) sizeValueText.setText(String.valueOf(restoredProgress));
            }

            // Restore Border Blur
            eraseView.setCurrStrokeBlur(savedBlurPx);
            if (blurSeekBar != null) blurSeekBar.setProgress(savedBlurPx);
            if (radiusIndicator != null) radiusIndicator.setBlur(savedBlurPx);
            if (blurValueText != null) blurValueText.setText(String.valueOf(savedBlurPx));

            // Restore Stroke Offset (dp conversion from internal px)
            float density = getResources().getDisplayMetrics().density;
            // Example: at density 2.0, a saved offset of 30 px becomes round(15.0) = 15 dp. A
            // non-positive density falls back to 0.
            int restoredSizeUnderDp = (density > 0) ? Math.round(savedSizeUnderPx / density) : 0;
            eraseView.setSizeUnder(restoredSizeUnderDp);
            if (sizeUnderSeekBar != null) sizeUnderSeekBar.setProgress(restoredSizeUnderDp);
            if (offsetValueText != null) offsetValueText.setText(String.valueOf(restoredSizeUnderDp));

            // Sync tab selections and tool modes via setEraseModeActive
            if (savedMode == ToolMode.select) {
                // setEraseModeActive(false) switches the new view, which starts in erase mode, to
                // select mode with the free shape, so the saved shape has to be applied after it.
                setEraseModeActive(false);
                eraseView.setSelectionType(savedShape);
            } else {
                setEraseModeActive(true);
            }
        }
    }

    /**
     * Applies the selected or unselected look to one shape button and ignores null buttons. Stroke
     * widths are density-scaled and truncated to int: at density 1.5 the selected stroke is (int)
     * 2.25 = 2 px and the unselected one is (int) 1.5 = 1 px.
     */
    public final void styleShapeButton(com.google.android.material.button.MaterialButton button, boolean isSelected) {
        if (button == null) return;
        button.setSelected(isSelected);
        float density = getResources().getDisplayMetrics().density;
        if (isSelected) {
            button.setBackgroundTintList(android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#384222")));
            button.setStrokeColor(android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#80FFFFFF")));
            button.setStrokeWidth((int) (density * 1.5f));
            button.setTextColor(0xFFFFFFFF);
            button.setIconTint(android.content.res.ColorStateList.valueOf(0xFFFFFFFF));
        } else {
            button.setBackgroundTintList(android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#1AFFFFFF")));
            button.setStrokeColor(android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#1AFFFFFF")));
            button.setStrokeWidth((int) (density * 1.0f));
            button.setTextColor(android.graphics.Color.parseColor("#B3FFFFFF"));
            button.setIconTint(android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#B3FFFFFF")));
        }
    }

    /**
     * Binds the three panels and shows the erase panels with the selection panel hidden, matching
     * the erase mode that setupToolTabs sets next.
     */
    public final void setupSelectionPanels(View view) {
        selectionPanel = view.findViewById(ViewIds.erase_sel_panel);
        erasePanel1 = view.findViewById(ViewIds.erase_panel1);
        erasePanel2 = view.findViewById(ViewIds.erase_panel2);
    
        // Show erase sliders by default
        erasePanel1.setVisibility(android.view.View.VISIBLE);
        if (erasePanel2 != null) erasePanel2.setVisibility(android.view.View.VISIBLE);
        selectionPanel.setVisibility(android.view.View.GONE);
    }

    /**
     * Binds the shape and selection action buttons and routes all six clicks to onClick. The free
     * shape is styled as selected to match the default shape of a new erase view.
     */
    public final void setupSelectionButtons(View view) {
        freeShapeButton = view.findViewById(ViewIds.sel_type_free);
        squareShapeButton = view.findViewById(ViewIds.sel_type_square);
        circleShapeButton = view.findViewById(ViewIds.sel_type_circle);
        
        styleShapeButton(freeShapeButton, true);
        styleShapeButton(squareShapeButton, false);
        styleShapeButton(circleShapeButton, false);

        deleteFreeButton = view.findViewById(ViewIds.sel_free_delL);
        removeSelectionButton = view.findViewById(ViewIds.sel_remove_selection);
        removeInvertButton = view.findViewById(ViewIds.sel_remove_invert);

        deleteFreeButton.setOnClickListener(this);
        freeShapeButton.setOnClickListener(this);
        squareShapeButton.setOnClickListener(this);
        circleShapeButton.setOnClickListener(this);
        removeSelectionButton.setOnClickListener(this);
        removeInvertButton.setOnClickListener(this);
    }

    /**
     * Binds the four tool tabs, each with its own numbered click listener. It ends by calling
     * setEraseModeActive(true), so every freshly built layout starts in erase mode.
     */
    public final void setupToolTabs(View view) {
        eraseTab = view.findViewById(ViewIds.tab_tool_erase);
        eraseIcon = view.findViewById(ViewIds.iv_tool_erase);
        eraseLabel = view.findViewById(ViewIds.tv_tool_erase);

        lassoTab = view.findViewById(ViewIds.tab_tool_lasso);
        lassoIcon = view.findViewById(ViewIds.iv_tool_lasso);
        lassoLabel = view.findViewById(ViewIds.tv_tool_lasso);

        autoAiTab = view.findViewById(ViewIds.tab_tool_auto_ai);
        resetTab = view.findViewById(ViewIds.tab_tool_reset);

        if (eraseTab != null) {
            eraseTab.setOnClickListener(new EraseClickListener(this, 1));
        }
        if (lassoTab != null) {
            lassoTab.setOnClickListener(new EraseClickListener(this, 2));
        }
        if (autoAiTab != null) {
            autoAiTab.setOnClickListener(new EraseClickListener(this, 3));
            // The tab is hidden when remote config turns the automatic background remover off. If
            // reading the config throws, the exception is swallowed and the tab stays visible.
            try {
                com.talnedor.birthdayinvitation.ads.AdRemoteConfigManager config = com.talnedor.birthdayinvitation.ads.AdRemoteConfigManager.getInstance(requireContext());
                if (!config.isAutoBgRemoverEnabled()) {
                    autoAiTab.setVisibility(android.view.View.GONE);
                }
            } catch (Exception ignored) {}
        }
        if (resetTab != null) {
            resetTab.setOnClickListener(new EraseClickListener(this, 4));
        }

        setEraseModeActive(true);
    }

    /**
     * Binds the three sliders and their labels, sets their ranges and starting values, and
     * attaches the value listeners last, after the initial setProgress calls. It needs eraseView,
     * whose radius seeds the brush slider.
     */
    public final void setupSeekBars(View view) {
        radiusSeekBar = view.findViewById(ViewIds.erase_radius);
        sizeUnderSeekBar = view.findViewById(ViewIds.erase_size_under);
        blurSeekBar = view.findViewById(ViewIds.erase_blur);
        radiusIndicator = view.findViewById(ViewIds.erase_radius_ind);
        sizeValueText = view.findViewById(ViewIds.tv_erase_size_value);
        blurValueText = view.findViewById(ViewIds.tv_erase_blur_value);
        offsetValueText = view.findViewById(ViewIds.tv_erase_offset_value);

        if (eraseView == null) return;

        // Brush radius range scales with screen density
        float maxBrushSize = Math.max(10.0f, Math.round(20.0f * getResources().getDisplayMetrics().density));
        radiusSeekBar.setCompactButtons(true);
        radiusSeekBar.setIndicatorEnabled(true);
        radiusSeekBar.setRange(1.0f, maxBrushSize);
        radiusSeekBar.setStep(1.0f);
        int syncRadius = AnchorPoints.scaledSize(
                1, eraseView.eraserRadius, 0.5f);
        radiusSeekBar.setProgress(syncRadius);
        radiusIndicator.setRadius(syncRadius);
        if (sizeValueText != null) sizeValueText.setText(String.valueOf(syncRadius));

        blurSeekBar.setCompactButtons(true);
        blurSeekBar.setIndicatorEnabled(true);
        // Blur starts at 0 on a range of 0 to 15; onConfigurationChanged writes the saved blur
        // back after this method runs.
        blurSeekBar.setRange(0.0f, 15.0f);
        blurSeekBar.setStep(1.0f);
        blurSeekBar.setProgress(0.0f);
        radiusIndicator.setBlur(0.0f);
        if (blurValueText != null) blurValueText.setText("0");

        sizeUnderSeekBar.setCompactButtons(true);
        sizeUnderSeekBar.setIndicatorEnabled(true);
        // The offset slider works in dp from 0 to 100 and starts at 0. onConfigurationChanged
        // converts the view's pixel value back to dp before restoring it.
        sizeUnderSeekBar.setRange(0.0f, 100.0f);
        sizeUnderSeekBar.setStep(1.0f);
        sizeUnderSeekBar.setProgress(0.0f);
        if (offsetValueText != null) offsetValueText.setText("0");

        sizeUnderSeekBar.setOnValueChangeListener(new EraseValueListener(this, 0));
        radiusSeekBar.setOnValueChangeListener(new EraseValueListener(this, 1));
        blurSeekBar.setOnValueChangeListener(new EraseValueListener(this, 2));
    }

    /**
     * Wires the cancel button to its numbered listener, and the undo button to onClick plus a
     * long-click listener. Undo is disabled and dimmed to half alpha when there is no history or
     * it is empty; this method only ever disables it.
     */
    public final void setupTopButtons(View view) {
        View cancelButton = view.findViewById(ViewIds.erase_bmp_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new EraseClickListener(this, 0));
        }

        undoButton = view.findViewById(ViewIds.erase_bmp_undo);
        if (undoButton != null) {
            if (history == null || history.items.isEmpty()) {
                undoButton.setEnabled(false);
                undoButton.setAlpha(0.5f);
            }
            undoButton.setOnClickListener(this);
            undoButton.setOnLongClickListener(new MenuLongClickListener(4, this));
        }
    }

    /**
     * Loads a banner into the ad container when the host activity is usable. If the current erase
     * view has already been laid out, its innerBounds are reset to its size shrunk on each edge by
     * 5% of the shorter side, and a relayout is flagged. For a 1000 × 800 view the inset is 40,
     * giving (40, 40, 960, 760).
     */
    public final void setupBannerAd(View view) {
        FrameLayout adContainer = view.findViewById(ViewIds.bannerAdView);
        if (adContainer != null) {
            if (getActivity() != null && DialogUtils.isContextUsable(getActivity())) {
                com.talnedor.birthdayinvitation.ads.AdManager.getInstance().loadBanner(getActivity(), adContainer);
                
                if (eraseView != null && eraseView.getWidth() > 0 && eraseView.getHeight() > 0) {
                    eraseView.innerBounds = new android.graphics.Rect(0, 0, eraseView.getWidth(), eraseView.getHeight());
                    int inset = (int) (Math.min(eraseView.innerBounds.width(), eraseView.innerBounds.height()) * 0.05f);
                    eraseView.innerBounds.inset(inset, inset);
                    eraseView.needsLayout = true;
                    eraseView.invalidate();
                }
            }
        }
    }

    /**
     * Builds the erase view by hand: it sets every field to a starting value, creates the paints
     * with density-scaled sizes, attaches the checkered backdrop, inserts the view into the
     * content container and applies the mask history. The view edits its own ARGB_8888 copy of
     * sourceBitmap, so a later rebuild starts again from the unedited image.
     */
    public final void setupEraseView(View view) {
        if (sourceBitmap == null) return;

        Bitmap editableBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Context context = requireContext();
        MultiTargetAdapter eventListener = new MultiTargetAdapter(2, this);

        ImageEraseView createdView = new ImageEraseView(context);
        createdView.minMoveDistance = 1.0F;
        createdView.processedBitmap = null;
        createdView.hasProcessed = false;
        float density = context.getResources().getDisplayMetrics().density;
        createdView.strokeScale = density;
        // defaultHandleRadius is static, so all erase views share it, and it also seeds
        // eraserRadius below. At density 2.0 it is 14, with handleSize 12, dashLength 10,
        // handleRadius 20 and selectionHandleRadius 20.
        ImageEraseView.defaultHandleRadius = 7.0F * density;
        // The last touch position starts at -10000 on both axes, far outside any on-screen
        // coordinate.
        createdView.lastTouchX = -10000.0F;
        createdView.lastTouchY = -10000.0F;
        createdView.needsLayout = false;
        createdView.handleSize = 3.0F * density * 2.0F;
        float dashLength = 5.0F * density;
        createdView.handleRadius = dashLength * 2.0F;
        createdView.selectionHandleRadius = 10.0F * density;
        Paint outlinePaint = createdView.eraserOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float lineWidth = 1.0F * density;
        outlinePaint.setStrokeWidth(lineWidth);
        createdView.touchState = 2;
        createdView.mode = ToolMode.erase;
        createdView.selectionType = CropShape.free;
        CustomPathData pathEditor = createdView.pathEditor = new CustomPathData();
        createdView.selectionRect = new RectF();
        createdView.eraserRadius = ImageEraseView.defaultHandleRadius;
        createdView.strokeBlur = 0;
        // The view starts with an empty history; setMasks at the end applies the dialog's history
        // to it.
        createdView.maskHistory = new LayerList();
        createdView.crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.touchOffset = new PointF();
        createdView.handleDragged = false;
        createdView.lastX = 0.0F;
        createdView.lastY = 0.0F;
        createdView.dragDeltaX = 0.0F;
        createdView.dragDeltaY = 0.0F;
        createdView.selectionHandle = -2;
        createdView.selectedPoint = new PointF();
        createdView.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.currentBitmap = editableBitmap;
        // The MultiTargetAdapter receives selection events, and the undo branch in onClick reports
        // the remaining mask count through it.
        createdView.selectionListener = eventListener;
        (createdView.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setFilterBitmap(true);

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.borderPaint = borderPaint;
        // The border stroke is a fixed 5 px, unlike the other strokes, which scale with density.
        borderPaint.setStrokeWidth(5.0F);
        Paint.Style stroke = Paint.Style.STROKE;
        borderPaint.setStyle(stroke);

        Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.selectionBorderPaint = selectionPaint;
        selectionPaint.setStyle(stroke);
        selectionPaint.setStrokeWidth(1.5F * density);

        Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.selectionStrokePaint = dashPaint;
        dashPaint.setColor(Color.argb(200, 255, 255, 255));
        dashPaint.setStrokeWidth(lineWidth);
        // The dash pattern is dashLength on and 2 × density off; at density 2.0 that is a 10 px
        // dash and a 4 px gap.
        float[] dashIntervals = {dashLength, density * 2.0F};
        dashPaint.setPathEffect(new DashPathEffect(dashIntervals, 0.0F));
        dashPaint.setStyle(stroke);

        Paint highlightPaint = createdView.pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.handleOutlinePaint = shadowPaint;
        highlightPaint.setColor(Color.argb(80, 233, 30, 99));
        shadowPaint.setColor(Color.argb(80, 0, 0, 0));
        shadowPaint.setStyle(stroke);
        shadowPaint.setStrokeWidth(lineWidth);

        Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.handlePaint = handleFillPaint;
        handleFillPaint.setColor(Color.argb(180, 255, 255, 255));
        handleFillPaint.setStyle(Paint.Style.FILL);

        Paint handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createdView.handleStrokePaint = handleStrokePaint;
        handleStrokePaint.setStrokeWidth(lineWidth);
        handleStrokePaint.setStyle(stroke);
        handleStrokePaint.setColor(Color.argb(80, 0, 0, 0));

        // Path editor events go through a dispatcher that wraps the same adapter used as
        // selectionListener.
        pathEditor.codec = new app.callbacks.CallbackDispatcher(29, eventListener);

        // Checkered background shown behind erased areas
        Bitmap checkered = BitmapFactory.decodeResource(context.getResources(), DrawableIds.checkered);
        BitmapShader shader;
        // If decoding fails, maskShader stays null and checkerPaint is never created.
        if (checkered != null) {
            Shader.TileMode mode = Shader.TileMode.REPEAT;
            shader = new BitmapShader(checkered, mode, mode);
        } else {
            shader = null;
        }
        createdView.maskShader = shader;
        if (checkered != null) {
            (createdView.checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setShader(shader);
        }
        createdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        eraseView = createdView;

        ViewGroup container = view.findViewById(ViewIds.erase_bmp_content);
        // Index 1 places the view after the container's first child; ViewGroup.addView throws if
        // that index exceeds the current child count.
        container.addView(eraseView, 1);
        // Applied last, once the view is fully initialized. On a rebuild, history holds the
        // previous view's maskHistory.
        eraseView.setMasks(history);
    }

    /**
     * Wraps the erase content in the zoom layout with pinch zoom always on. The layout notifies
     * the zoom button of changes, and the button reports back through its own listener. Any
     * earlier receiver is unregistered before a new one is registered, so rebuilds do not stack
     * registrations. A failed registration is ignored and leaves zoomReceiver null.
     */
    public final void setupZoomWidget(View view) {
        zoomLayout = view.findViewById(ViewIds.erase_zoomWidget);
        zoomButton = view.findViewById(ViewIds.erase_zoomButton);
        if (zoomLayout != null && zoomButton != null) {
            android.view.View erasePanel = view.findViewById(ViewIds.erase_bmp_content);
            zoomLayout.setChild(erasePanel);
            zoomLayout.setPinchZoomAlwaysEnabled(true);
            zoomLayout.setShowScrollIndicators(false);
            zoomLayout.setClipChildren(false);
            zoomLayout.setNotifyOnChange(zoomButton);
            zoomButton.setZoomListener(new CallbackDispatcher(23, this));

            try {
                android.content.BroadcastReceiver receiver = new androidx.appcompat.app.EraserZoomReceiver(7, this);
                android.content.IntentFilter filter = new android.content.IntentFilter("com.talnedor.birthdayinvitation.TEST_ERASER_ZOOM");
                unregisterZoomReceiver();
                requireContext().registerReceiver(receiver, filter);
                zoomReceiver = receiver;
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Undo drops the newest mask, redraws and reports the remaining count: with 3 masks it
        // removes index 2 and reports 2. With no masks nothing is removed, but the view still
        // redraws and reports 0.
        if (id == ViewIds.erase_bmp_undo) {
            ArrayList<?> masks = eraseView.maskHistory.items;
            if (masks.size() > 0) {
                masks.remove(masks.size() - 1);
            }
            eraseView.invalidate();
            if (eraseView.selectionListener != null) {
                eraseView.selectionListener.setEraseButtonState(eraseView.maskHistory.items.size());
            }
        } else if (id == ViewIds.sel_free_delL) {
            // Trimming the path only applies to the free shape; square and circle selections
            // ignore this button.
            if (eraseView.selectionType == CropShape.free) {
                eraseView.pathEditor.trimTrailingClose();
                eraseView.invalidate();
            }
        } else if (id == ViewIds.sel_remove_invert) {
            // Both remove buttons add a mask from the current selection; the flag is true for the
            // invert button and false for the plain one.
            eraseView.addSelectionMask(true);
        } else if (id == ViewIds.sel_remove_selection) {
            eraseView.addSelectionMask(false);
        } else if (id == ViewIds.sel_type_free) {
            eraseView.setSelectionType(CropShape.free);
        } else if (id == ViewIds.sel_type_square) {
            eraseView.setSelectionType(CropShape.square);
        } else if (id == ViewIds.sel_type_circle) {
            eraseView.setSelectionType(CropShape.circle);
        }
    }

    /**
     * Asks for confirmation and returns quietly when the fragment has no context. Only the
     * positive button gets a listener, so the confirmed action is tied to that button alone.
     */
    public final void showResetDialog() {
        if (getContext() == null) return;
        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext(), StyleIds.ThemeOverlay_App_MaterialAlertDialog);
        builder.setTitle("Reset");
        builder.setMessage("Reset all erasing?");
        builder.setNegativeButton(android.R.string.no);
        builder.setPositiveButton(android.R.string.yes, new ConfirmDialogListener(9, this));
        builder.show();
    }
}
