/*
 * Builds the panel of controls for editing Bezier paths: it inflates a layout, adds a mode
 * selector and, when not compact, fill and stroke sections made of sliders and colour selectors.
 * Taps on node, navigation and close buttons reach onClick, which forwards each one to the
 * fragment through its BezierOptionListener methods. The fields mode and closed decide which
 * sections updateVisibility shows. loadPoint copies one BezierStyle into the widgets, but only
 * into sections that are already visible. The rotate and scale sliders are created the first time
 * their buttons are tapped, and later taps reuse them.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.google.android.gms.internal.measurement.m4_2;

import app.callbacks.CallbackDispatcher;
import app.ui.delay.CallbackHolder;
import app.ui.delay.DelayedSearchTask;

import app.dispatch2.TaskRunner;

import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.colorpicker.BezierCommitClickListener;
import app.colorpicker.BezierOptionChangeListener;
import app.colorpicker.BezierOptionListener;
import app.colorpicker.BezierStyle;
import app.colorpicker.BitmapCropper;
import app.colorpicker.EditMode;
import app.colorpicker.GradientSpec;
import app.colorpicker.OptionSliderListener;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for its own node, navigation and close buttons, so every
 * such tap goes through onClick.
 */
public class BezierTools extends LinearLayout implements View.OnClickListener {
    /**
     * Base offset added to 30 + 15 to get the scale slider's neutral position of 45.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * When true there is no add-node segment, no fill or stroke section, and the close and unclose
     * buttons stay hidden.
     */
    public final boolean compact;
    public final BaseOptionFragment fragment;
    public final View unclosedButton;
    public final View closeButton;
    public final View fillSection;
    public final View strokeSection;
    /**
     * Null in compact mode. Its segments are 0 round, 1 butt and 2 square, the same order
     * loadPoint uses.
     */
    public SegmentedSelector capSelector;

    /**
     * Both stay null until the rotate or scale button is first tapped, so every use checks for
     * null.
     */
    public SliderUI rotateSlider;
    public SliderUI scaleSlider;

    /**
     * These fill and stroke widgets are created only when not compact, and otherwise stay null.
     */
    public SliderUI fillOpacitySlider;
    public SliderUI strokeOpacitySlider;

    public UnifiedColorSelector fillColorSelector;
    public UnifiedColorSelector strokeColorSelector;
    public SliderUI strokeWidthSlider;

    public final ViewGroup navigation;
    public final View deleteButton;
    public final View divideButton;

    public final View scaleButton;
    public final ViewGroup secondControls;
    public final View rotateButton;
    public final ViewGroup mainControls;
    public final LinearLayout scaleControls;
    public final LinearLayout rotateControls;
    public final SegmentedSelector modeSelector;
    public final ColorButton numberButton;
    /**
     * Holds the ScrollView offset captured by saveScrollPosition just before the rotate or scale
     * controls replace the main controls.
     */
    public int scrollY;
    /**
     * 0 shows the mode selector and the delete row, 1 shows navigation, 2 shows fill (or the hint
     * if the contour is open), and 3 shows stroke.
     */
    public int mode = 0;
    /**
     * Copy of closedContour from the style loaded last; fill is shown only for a closed contour.
     */
    public boolean closed;

    /**
     * The listener argument is cast to BaseOptionFragment, so the object passed must be both types
     * or the cast throws.
     */
    public BezierTools(Context context, BezierOptionListener fragment, boolean compact) {
        super(context);
        this.fragment = (BaseOptionFragment) fragment;
        scrollY = 0;
        this.compact = compact;
        // The layout has to be inflated into this view first, because every findViewById below
        // depends on it.
        inflate(context, LayoutIds.bezier_tools, this);
        // post queues the task on the UI thread, so it runs only after the constructor has
        // returned.
        post(new TaskRunner(5, this));

        // Shows the 1-based index of the loaded style, which loadPoint sets.
        numberButton = new ColorButton(1, context.getColor(ColorResources.colorAccent), context, null, false);
        numberButton.setStrokeEnabled(false);
        numberButton.setShowNumber(true);

        ((ViewGroup) findViewById(ViewIds.bezier_cHolder)).addView(numberButton);
        ((ViewGroup) findViewById(ViewIds.mode_labelH)).addView(new OptionLabel(context, context.getString(StringIds.bezier_mode), false, 0, 3));


        ((ViewGroup) findViewById(ViewIds.actions_labelH)).addView(new OptionLabel(context, context.getString(StringIds.actions_option), false, 0, 3));

        this.modeSelector = (SegmentedSelector) findViewById(ViewIds.bezierModes);
        // Compact mode leaves out the add-node segment, so every later segment index is one lower;
        // setMode makes up for this.
        if(compact){
            this.modeSelector.addSegments(DrawableIds.hp_bezier, DrawableIds.move24);
        } else {
            this.modeSelector.addSegments(DrawableIds.add_node,DrawableIds.hp_bezier, DrawableIds.move24);
        }
        this.modeSelector.setListener(new m4_2(this, fragment));

        // In compact mode none of these widgets is built and the fill and stroke fields stay null,
        // which is why loadPoint checks each one.
        if (!compact) {


            final LinearLayout fillH = (LinearLayout) findViewById(ViewIds.bezier_fillH);
            fillH.setVisibility(VISIBLE);

            // The label's starting value of 100 matches the slider's default of 100 on its 0 to
            // 100 range.
            OptionLabel fillTransparentLabel = new OptionLabel(getContext(), getContext().getString(StringIds.controls_opacity), true, 100, 2);
            fillOpacitySlider = new SliderUI(getContext(), 0, 100, 100);
            fillColorSelector = new UnifiedColorSelector(1, Color.WHITE, getContext(), new GradientSpec(), true);
            this.fillColorSelector.setOnColorChangeListener(new app.billing.CallbackDispatcher(20, this));
            fillOpacitySlider.setNotifyValueChange(new OptionSliderListener(this, fillTransparentLabel, 1));
            fillH.addView(fillTransparentLabel);
            fillH.addView(fillOpacitySlider);
            fillH.addView(new OptionLabel(getContext(), getContext().getString(StringIds.fill_color), false, 0, 3));
            fillH.addView(fillColorSelector);

            final LinearLayout strokeH = (LinearLayout) findViewById(ViewIds.bezier_strokeH);
            strokeH.setVisibility(VISIBLE);


            OptionLabel strokeWidthLabel = new OptionLabel(getContext(), getContext().getString(StringIds.option_label_stroke_width), true, 10, 5);
            // Stroke width runs from 0 to 20 dp converted to pixels, starting at 10.
            strokeWidthSlider = new SliderUI(getContext(), 0, (int) BitmapCropper.dpToPx(20), 10);
            OptionLabel strokeOpacityLabel = new OptionLabel(getContext(), getContext().getString(StringIds.controls_opacity), true, 100, 2);
            strokeOpacitySlider = new SliderUI(getContext(), 0, 100, 100);
            strokeColorSelector = new UnifiedColorSelector(1, Color.BLACK, getContext(), new GradientSpec(), true);


            strokeWidthSlider.setNotifyValueChange(new BezierOptionChangeListener(this, strokeWidthLabel, 1));


            strokeColorSelector.setOnColorChangeListener(new CallbackDispatcher(27, this));

            strokeOpacitySlider.setNotifyValueChange(new OptionSliderListener(this, strokeOpacityLabel, 2));

            capSelector = new SegmentedSelector(getContext());
            // The segment order round, butt, square must match the cap mapping in loadPoint.
            capSelector.addSegments(DrawableIds.hp_round_cap,  DrawableIds.hp_butt_cap,  DrawableIds.hp_square_cap);


            capSelector.setListener(new CallbackHolder(29, this));
            strokeH.addView(strokeWidthLabel);
            strokeH.addView(strokeWidthSlider);

            // Centres the cap selector and adds a 10 dp bottom margin.
            LinearLayout.LayoutParams capParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );

            capParams.gravity = Gravity.CENTER;
            capParams.bottomMargin = (int) BitmapCropper.dpToPx(10);

            strokeH.addView(capSelector, capParams);
            strokeH.addView(strokeOpacityLabel);
            strokeH.addView(strokeOpacitySlider);
            strokeH.addView(new OptionLabel(getContext(), getContext().getString(StringIds.stroke_fill_color), false, 0, 3));
            strokeH.addView(strokeColorSelector);
        }





        unclosedButton = findViewById(ViewIds.bezier_unclose);
        closeButton = findViewById(ViewIds.bezier_close);
        if (compact) {
            // In compact mode the close button starts hidden, and updateButtonVisibility and
            // loadPoint also keep it hidden.
            closeButton.setVisibility(GONE);
        }
        fillSection = findViewById(ViewIds.bezier_fillH);
        strokeSection = findViewById(ViewIds.bezier_strokeH);
        navigation = (ViewGroup) findViewById(ViewIds.bezier_navigationH);
        deleteButton = findViewById(ViewIds.bezier_n_delete);
        divideButton = findViewById(ViewIds.bezier_divide);
        scaleButton = findViewById(ViewIds.bezier_scale);
        rotateButton = findViewById(ViewIds.bezier_rotate);
        // Every ImageButton directly inside navigation reports to onClick, which routes the tap by
        // view id.
        for (int i = 0; i < navigation.getChildCount(); i++) {
            if (navigation.getChildAt(i) instanceof ImageButton) {
                (navigation.getChildAt(i)).setOnClickListener(this);
            }
        }

        // These buttons are registered one by one; if one is also a navigation child, setting the
        // same listener again has no further effect.
        deleteButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        unclosedButton.setOnClickListener(this);

        scaleButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        // Save and cancel do not go through onClick. Each gets a BezierCommitClickListener, with 0
        // for save and 1 for cancel.
        ImageButton saveButton = (ImageButton) findViewById(ViewIds.bezierActionOK);
        ImageButton deleteOutSideButton = (ImageButton) findViewById(ViewIds.bezierActionCancel);
        int colorShadowButtons = context.getColor(ColorResources.blue_normal);
        saveButton.setColorFilter(colorShadowButtons);
        deleteOutSideButton.setColorFilter(colorShadowButtons);
        saveButton.setOnClickListener(new BezierCommitClickListener(this, fragment, 0));
        deleteOutSideButton.setOnClickListener(new BezierCommitClickListener(this, fragment, 1));



        // Rotate and scale taps hide mainControls and show secondControls with the matching
        // sub-panel.
        mainControls = findViewById(ViewIds.bezierMainControls);
        secondControls = (ViewGroup) findViewById(ViewIds.bezierSecondControls);
        rotateControls = (LinearLayout) findViewById(ViewIds.bezierRotateControls);
        scaleControls = (LinearLayout) findViewById(ViewIds.bezierScaleControls);
        // Called last because it reads fields assigned above; with mode 0 it shows the mode
        // selector and the delete row.
        updateVisibility();
    }

    /**
     * Finds the enclosing ScrollView and posts a task to it, so the task runs after the current
     * layout pass. If no ScrollView is found, nothing happens.
     */
    public static void scrollToTools(BezierTools tools) {
        ScrollView scrollView;
        // The enclosing ScrollView is three or four levels up, depending on the host layout.
        try {
            // A ClassCastException or NullPointerException at three levels falls through to the
            // four-level attempt.
            scrollView = (ScrollView) tools.getParent().getParent().getParent();
        } catch (Exception e) {
            try {
                scrollView = (ScrollView) tools.getParent().getParent().getParent().getParent();
            } catch (Exception e2) {
                scrollView = null;
            }
        }
        if (scrollView != null) {
            scrollView.post(new DelayedSearchTask(26, tools, scrollView, false));
        }
    }

    /**
     * Skips a null view, so callers can pass the result of findViewById directly.
     */
    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public final void updateVisibility() {
        boolean showModes = mode == 0;
        boolean showNavigation = mode == 1;


        setViewVisible(navigation, showNavigation);
        setViewVisible(modeSelector, showModes);


        // Shows or hides the whole row that holds the delete button, and only in mode 0; if that
        // button has no parent view, nothing happens.
        View parentRow = findViewById(ViewIds.bezier_n_delete);
        setViewVisible(parentRow != null && parentRow.getParent() instanceof View ? (View) parentRow.getParent() : null, showModes);


        // Both labels were added in the constructor but are always hidden here.
        View modeLabelH = findViewById(ViewIds.mode_labelH);
        setViewVisible(modeLabelH, false);

        View actionsLabelH = findViewById(ViewIds.actions_labelH);
        setViewVisible(actionsLabelH, false);

        // For example, mode 2 with an open contour hides the fill section and shows the fill hint
        // instead.
        boolean showFill = mode == 2 && closed;
        setViewVisible(fillSection, showFill);

        setViewVisible(findViewById(ViewIds.bezier_fill_hint), mode == 2 && !closed);

        setViewVisible(strokeSection, mode == 3);
    }

    /**
     * Uses the same three-or-four-level parent search as scrollToTools. If neither level gives a
     * ScrollView, it returns and scrollY keeps its old value.
     */
    public final void saveScrollPosition() {
        ScrollView scrollView = null;
        try {
            scrollView = (ScrollView) getParent().getParent().getParent();
        } catch (Exception e) {
            try {
                scrollView = (ScrollView) getParent().getParent().getParent().getParent();
            } catch (Exception e2) {
                return;
            }
        }
        try {
            // Any exception while reading the offset is swallowed and scrollY stays as it was.
            scrollY = scrollView.getScrollY();
        } catch (Exception e) {

        }
    }

    public final void updateButtonVisibility(int numberOfPoints, boolean currentPointHasHandle, boolean isClosed, boolean allSelectedPointsHaveHandles) {

        // Divide shows only when not every selected point has handles and the current point either
        // has no handle or the contour is closed. For example, current handle true, open contour
        // and not all handles gives GONE.
        int divisible = !allSelectedPointsHaveHandles && (!currentPointHasHandle || isClosed) ? View.VISIBLE : View.GONE;
        divideButton.setVisibility(divisible);


        // Rotate and scale need at least two points.
        rotateButton.setVisibility(numberOfPoints > 1 ? View.VISIBLE : View.GONE);

        scaleButton.setVisibility(numberOfPoints > 1 ? View.VISIBLE : View.GONE);


        // Close and unclose are never visible together: closed state chooses between them, and
        // compact mode hides both.
        closeButton.setVisibility(numberOfPoints > 1 && !isClosed && !compact ? View.VISIBLE : View.GONE);

        unclosedButton.setVisibility(numberOfPoints > 1 && isClosed && !compact ? View.VISIBLE : View.GONE);
    }

    /**
     * An index outside the list is ignored and nothing changes. Otherwise it shows the 1-based
     * number, updates closed and the visibility, and then fills only the sections that are now
     * visible.
     */
    public final void loadPoint(int index, ArrayList<BezierStyle> settings) {
        if (index >= 0 && index < settings.size()) {
            BezierStyle s = settings.get(index);
            numberButton.setNumber(index + 1);

            boolean isClosed = s.closedContour;

            unclosedButton.setVisibility(s.pointCount > 1 && isClosed && !compact ? VISIBLE : GONE);
            closeButton.setVisibility(s.pointCount > 1 && !isClosed && !compact ? VISIBLE : GONE);
            // closed must be set before updateVisibility, or the fill section would be judged by
            // the previous style.
            closed = isClosed;
            updateVisibility();

            if (fillSection.getVisibility() == VISIBLE && !compact) {
                if (fillColorSelector != null) {
                    fillColorSelector.setColorState(s.fillType, s.fillColor, s.fillGradient);
                }
                if (fillOpacitySlider != null) {
                    // Alpha from 0 to 255 becomes a percent with truncation; alpha 128 gives 50.
                    fillOpacitySlider.setBarValue((int) ((s.fillAlpha / 255.0f) * 100));
                }
            }

            if (strokeSection.getVisibility() == VISIBLE && !compact) {
                if (strokeColorSelector != null) {
                    strokeColorSelector.setColorState(s.strokeType, s.strokeColor, s.strokeGradient);
                }
                if (strokeOpacitySlider != null) {
                    strokeOpacitySlider.setBarValue((int) ((s.strokeAlpha / 255.0f) * 100));
                }
                if (strokeWidthSlider != null) {
                    strokeWidthSlider.setBarValue(s.strokeWidth);
                }
                if (capSelector != null) {
                    Paint.Cap cap = s.strokeCap;
                    // ROUND, and any other cap, falls through to segment 0.
                    int selected = 0;
                    if (cap == Paint.Cap.SQUARE) {
                        selected = 2;
                    } else if (cap == Paint.Cap.BUTT) {
                        selected = 1;
                    }
                    capSelector.setSelected(selected);
                }
            }

            if (scaleSlider != null) {
                // Slider position 45 is 100%; every 15 steps doubles or halves the scale.
                double logValue = ((Math.log((s.scale / 100.0d)) / Math.log(2.0d)) * 15.0d) + DEFAULT_VALUE + 30 + 15;
                // Example: a scale of 200 gives log2 2 = 1, so 15 + 45 = 60; 50 gives 30; 100
                // gives 45. The cast truncates.
                scaleSlider.setBarValue((int) logValue);
            }


            if (rotateSlider != null) {
                rotateSlider.setBarValue(s.rotation);
            }
        }
    }

    /**
     * Does nothing when the fragment is null. Rotate and scale only swap panels locally; every
     * other id is forwarded to the listener.
     */
    @Override
    public final void onClick(View view) {
        if (fragment != null) {
            int i = view.getId();
            if (i == ViewIds.bezier_add) {
                ((BezierOptionListener) fragment).addNew();
            } else if (i == ViewIds.bezier_close) {
                ((BezierOptionListener) fragment).closeSelected();
            } else if (i == ViewIds.bezier_divide) {
                ((BezierOptionListener) fragment).divideNext();
            } else if (i == ViewIds.bezier_duplicate) {
                ((BezierOptionListener) fragment).copySelected();
            } else if (i == ViewIds.bezier_n_delete) {
                ((BezierOptionListener) fragment).removeSelectedPoint();
            } else if (i == ViewIds.bezier_next) {
                ((BezierOptionListener) fragment).selectNextBezier();
            } else if (i == ViewIds.bezier_prev) {
                ((BezierOptionListener) fragment).selectPrevBezier();
            } else if (i == ViewIds.bezier_remove) {
                ((BezierOptionListener) fragment).removeSelectedBezier();
            } else if (i == ViewIds.bezier_rotate) {
                // The scroll position is saved before the panels change.
                saveScrollPosition();
                scaleControls.setVisibility(GONE);
                rotateControls.setVisibility(VISIBLE);
                mainControls.setVisibility(GONE);
                secondControls.setVisibility(VISIBLE);
                // After the first tap the existing slider is only reset to 0. The label is not
                // rebuilt.
                if (rotateSlider != null) {
                    rotateSlider.setBarValue(0);
                    return;
                }
                rotateControls.removeAllViews();
                OptionLabel rotateLabel = new OptionLabel(getContext(), getContext().getString(StringIds.action_rotate), true, 0, 1);
                // Rotation runs from -180 to 180 and starts at 0.
                rotateSlider = new SliderUI(getContext(), -180, 180, 0);
                rotateSlider.setNotifyValueChange(new OptionSliderListener(this, rotateLabel, 0));
                rotateControls.addView(rotateLabel);
                rotateControls.addView(rotateSlider);
            } else if (i == ViewIds.bezier_scale) {
                saveScrollPosition();
                scaleControls.setVisibility(VISIBLE);
                rotateControls.setVisibility(GONE);
                mainControls.setVisibility(GONE);
                secondControls.setVisibility(VISIBLE);
                if (scaleSlider != null) {
                    // Resets to 45, which loadPoint's log mapping treats as 100%.
                    scaleSlider.setBarValue(DEFAULT_VALUE + 30 + 15);
                    return;
                }

                scaleControls.removeAllViews();

                OptionLabel scaleLabel = new OptionLabel(getContext(), getContext().getString(StringIds.action_resize), true, 100, 2);
                int i2 = DEFAULT_VALUE;
                // The range is 0 to 95 and the start is 45, the neutral point of the log mapping
                // in loadPoint.
                scaleSlider = new SliderUI(getContext(), 0, 95, (int) (i2 + 30 + 15));
                scaleSlider.setNotifyValueChange(new BezierOptionChangeListener(this, scaleLabel, 0));
                scaleControls.addView(scaleLabel);
                scaleControls.addView(scaleSlider);
            } else if (i == ViewIds.bezier_unclose) {
                ((BezierOptionListener) fragment).openSelected();
            }
        }
    }

    public void setMode(EditMode newMode) {
        // The three indices match the three segments added when not compact. Compact has no
        // add-point segment, so its indices are one lower.
        int index;
        if (newMode == EditMode.ADD_POINT) {
            index = 0;
        } else if (newMode == EditMode.DRAG_POINT) {
            index = 1;
        } else {
            index = 2;
        }
        if (compact) {
            index--;
        }
        // In compact mode ADD_POINT becomes -1, so the selector keeps its current segment but the
        // fragment is still told the new mode.
        if (index >= 0) {
            modeSelector.setSelected(index);
        }
        if (fragment != null) {
            ((BezierOptionListener) fragment).setCurrMode(newMode);
        }
    }
}
