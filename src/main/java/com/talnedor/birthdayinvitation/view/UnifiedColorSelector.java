/*
 * Builds a colour-and-gradient picker from an inflated layout. It shows rows of ColorButton
 * swatches for recent, default and brand colours, and for recent and default gradients. The state
 * is held in fillType (1 for solid, 2 for gradient), currColor and currGradient. A swatch tap,
 * setFillType or setColorState changes that state, and updateSelection then restyles the swatches;
 * only taps report to the GradientPickListener. setPanel fills the rows the first time a panel is
 * shown, using default palettes from InvitationPalette cached in static lists shared by every
 * instance, and recent entries from the session's TinyDB. Each row rebuild ends in refreshButtons,
 * and any eyedropper overlay is removed on every panel switch and on detach.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Iterator;

import app.res.Dimens;
import app.res.ViewIds;
import app.res.LayoutIds;

import app.colorpicker.UnifiedColorSelectorTask;
import app.colorpicker.ColorSelectorClickListener;
import app.colorpicker.GradientSpec;
import app.colorpicker.RadioSelectionListener;
import app.colorpicker.GradientPickListener;
import app.colorpicker.ResetClickListener;

import app.invitation.InvitationPalette;

public class UnifiedColorSelector extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by every instance and holding Integer values. It is replaced only while it is null or
     * empty.
     */
    public static ArrayList defaultPaletteColorCache = null;
    /**
     * Shared gradient cache. getDefaultPaletteGradients hands out copies of its entries, so
     * swatches never hold the cached objects.
     */
    public static ArrayList defaultPaletteGradientCache = null;
    /**
     * Template for every swatch. Each swatch is added with its own copy of these params, so no two
     * views share one params object.
     */
    public LinearLayout.LayoutParams swatchLayoutParams;
    public BackgroundImageHolder backgroundImageHolder;
    public GradientPickListener colorChangeListener;
    public CanvasEyedropperView eyedropperView;
    public LogoEditorView logoEditor;
    public ResetClickListener resetClickListener;
    public boolean defaultColorsPosted;
    public LinearLayout defaultColorList;
    public boolean defaultColorsLoaded;
    public boolean defaultGradientsPosted;
    public boolean defaultGradientsLoaded;
    public LinearLayout lastColorList;
    public boolean lastColorsLoaded;
    public LinearLayout lastGradientList;
    public boolean lastGradientsLoaded;
    public LinearLayout brandColorList;
    public boolean brandColorsLoaded;
    /**
     * 1 means solid and 2 means gradient. setFillType folds any other value into 1, but onClick
     * and setColorState store whatever they are given.
     */
    public int fillType;
    public int currColor;
    public GradientSpec currGradient;
    public LinearLayout defaultGradientList;
    public LinearLayout colorsPanel;
    public LinearLayout gradientsPanel;
    public boolean automatic;
    public boolean resetEnabled;
    public boolean gradientSelectionSet;
    public int customFillType;
    public int customColor;
    public GradientSpec customGradient;
    /**
     * Rebuilt from the five swatch rows by refreshButtons. updateSelection styles only the buttons
     * listed here.
     */
    public final ArrayList colorButtons;
    /**
     * True only while this class checks a toggle button itself, never during a user tap.
     */
    public boolean updatingToggle;

    @Override
    public final void onDetachedFromWindow() {
        this.releaseEyedropper();
        super.onDetachedFromWindow();
    }

    public UnifiedColorSelector(final int fillType, final int currColor, final Context context, final GradientSpec gradientSpec, final boolean showGradient) {
        super(context);
        this.defaultColorsPosted = false;
        this.defaultColorsLoaded = false;
        this.defaultGradientsPosted = false;
        this.defaultGradientsLoaded = false;
        this.lastColorsLoaded = false;
        this.lastGradientsLoaded = false;
        this.brandColorsLoaded = false;
        this.automatic = false;
        this.resetEnabled = false;
        this.gradientSelectionSet = false;
        this.customFillType = 1;
        this.customColor = -1;
        this.colorButtons = new ArrayList();
        this.updatingToggle = false;
        SystemClock.elapsedRealtime();
        this.fillType = fillType;
        this.currColor = currColor;
        // Copied so that later changes to the caller's object don't reach this selector.
        currGradient = gradientSpec != null ? gradientSpec.copy() : null;
        // Inflation must come before setupViews, because that method finds every child view by id.
        View.inflate(this.getContext(), LayoutIds.fragmen_tcolor_selector_menu, this);
        this.setupViews(showGradient);
        SystemClock.elapsedRealtime();
    }

    /**
     * Turns off the logo editor's dropper, detaches the overlay from its parent, cleans it up and
     * clears the field. A second call therefore leaves the overlay alone.
     */
    public final void releaseEyedropper() {
        if (logoEditor != null) {
            logoEditor.setDropperActive(false);
        }
        if (eyedropperView != null) {
            if (eyedropperView.getParent() instanceof ViewGroup) {
                ((ViewGroup) eyedropperView.getParent()).removeView(eyedropperView);
            }
            eyedropperView.cleanup();
            eyedropperView = null;
        }
    }

    /**
     * Returns a fresh list, so callers may trim it without touching the static cache. Entries are
     * trimmed and given a leading '#' when it is missing, e.g. ' abc123 ' becomes '#abc123'. Blank
     * strings and any string Color.parseColor rejects are skipped.
     */
    private ArrayList<Integer> getDefaultPaletteColors() {
        if (defaultPaletteColorCache != null && !defaultPaletteColorCache.isEmpty()) {
            return new ArrayList<Integer>(defaultPaletteColorCache);
        }
        final ArrayList<Integer> list = new ArrayList<Integer>();
        final ArrayList<String> solidColors = InvitationPalette.solidColors;
        if (solidColors != null) {
            for (final String next : solidColors) {
                if (next != null) {
                    final String trim = next.trim();
                    if (trim.isEmpty()) {
                        continue;
                    }
                    String s = trim;
                    if (!trim.startsWith("#")) {
                        s = "#" + trim;
                    }
                    try {
                        list.add(Color.parseColor(s));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // Built-in fallback when the palette has no usable colours.
        if (list.isEmpty()) {
            // Used only when no palette entry parsed. Because of this, the list cached below is
            // never empty, so later calls take the cached path.
            final int[] array = {-16777216, -1, -65536, -16711936, -16776961, -256, -16711681, -65281};
            for (int i = 0; i < array.length; ++i) {
                list.add(array[i]);
            }
        }
        defaultPaletteColorCache = new ArrayList(list);
        return list;
    }

    /**
     * Hands out deep copies on both the cached and the first-build paths, so a swatch that changes
     * its gradient can't alter the shared defaults. Null palette entries are dropped before
     * caching.
     */
    private ArrayList<GradientSpec> getDefaultPaletteGradients() {
        if (defaultPaletteGradientCache != null && !defaultPaletteGradientCache.isEmpty()) {
            final ArrayList<GradientSpec> list = new ArrayList<GradientSpec>();
            for (final Object item : defaultPaletteGradientCache) {
                final GradientSpec next = (GradientSpec) item;
                GradientSpec copy;
                if (next != null) {
                    copy = next.copy();
                } else {
                    copy = null;
                }
                list.add(copy);
            }
            return list;
        }
        final ArrayList<GradientSpec> list2 = new ArrayList<GradientSpec>();
        final ArrayList gradientPalettes = InvitationPalette.gradientPalettes;
        if (gradientPalettes != null) {
            final Iterator<GradientSpec> iterator2 = gradientPalettes.iterator();
            while (iterator2.hasNext()) {
                final GradientSpec gradientSpec = iterator2.next();
                if (gradientSpec != null) {
                    list2.add(gradientSpec.copy());
                }
            }
        }
        // If the palette yields nothing, the cache stays empty and the next call reads
        // InvitationPalette again.
        defaultPaletteGradientCache = new ArrayList();
        final Iterator<GradientSpec> iterator3 = list2.iterator();
        while (iterator3.hasNext()) {
            final GradientSpec gradientSpec2 = iterator3.next();
            // A local name for the static cache, not a new list.
            final ArrayList<GradientSpec> defaultPaletteGradientCache = UnifiedColorSelector.defaultPaletteGradientCache;
            GradientSpec copy2;
            if (gradientSpec2 != null) {
                copy2 = gradientSpec2.copy();
            } else {
                copy2 = null;
            }
            defaultPaletteGradientCache.add(copy2);
        }
        return list2;
    }

    /**
     * Finds the toggle group, the five swatch rows and the two panels by id. It wires the custom
     * colour, dropper, custom gradient and reset views to ColorSelectorClickListener with action
     * codes 0 to 3.
     */
    private void setupViews(final boolean showGradient) {
        SystemClock.elapsedRealtime();
        final MaterialButtonToggleGroup view = (MaterialButtonToggleGroup) this.findViewById(ViewIds.segmented2);
        final int dimensionPixelSize = this.getResources().getDimensionPixelSize(Dimens.editor_swatch_selected_box);
        final int dimensionPixelSize2 = this.getResources().getDimensionPixelSize(Dimens.editor_swatch_margin);
        // A square box of editor_swatch_selected_box pixels, with the editor_swatch_margin on all
        // four sides.
        this.swatchLayoutParams = new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
        this.swatchLayoutParams.rightMargin = dimensionPixelSize2;
        this.swatchLayoutParams.leftMargin = dimensionPixelSize2;
        this.swatchLayoutParams.topMargin = dimensionPixelSize2;
        this.swatchLayoutParams.bottomMargin = dimensionPixelSize2;
        this.swatchLayoutParams.gravity = Gravity.CENTER;
        this.defaultColorList = (LinearLayout) this.findViewById(ViewIds.default_color_list);
        this.lastColorList = (LinearLayout) this.findViewById(ViewIds.last_color_list);
        this.brandColorList = (LinearLayout) this.findViewById(ViewIds.brand_color_list);
        this.defaultGradientList = (LinearLayout) this.findViewById(ViewIds.default_gradient_list);
        this.lastGradientList = (LinearLayout) this.findViewById(ViewIds.last_gradient_list);
        this.colorsPanel = (LinearLayout) this.findViewById(ViewIds.colors_panel);
        this.gradientsPanel = (LinearLayout) this.findViewById(ViewIds.gradients_panel);
        final MaterialButton materialButton = (MaterialButton) this.findViewById(ViewIds.colorRadioButton);
        final MaterialButton materialButton2 = (MaterialButton) this.findViewById(ViewIds.gradientRadioButton);
        final MaterialButton materialButton3 = (MaterialButton) this.findViewById(ViewIds.autoRadioButton);
        view.addOnButtonCheckedListener(new RadioSelectionListener(this));
        final View viewById = this.findViewById(ViewIds.custom_color);
        final View viewById2 = this.findViewById(ViewIds.custom_color_dropper);
        final MaterialButton materialButton4 = (MaterialButton) this.findViewById(ViewIds.custom_gradient_reset);
        final View viewById3 = this.findViewById(ViewIds.custom_gradient);
        if (viewById != null) {
            viewById.setOnClickListener(new ColorSelectorClickListener(this, 0));
        }
        if (viewById2 != null) {
            viewById2.setOnClickListener(new ColorSelectorClickListener(this, 1));
        }
        if (viewById3 != null) {
            viewById3.setOnClickListener(new ColorSelectorClickListener(this, 2));
        }
        if (materialButton4 != null) {
            materialButton4.setOnClickListener(new ColorSelectorClickListener(this, 3));
        }
        // Hides reset at first, because gradientSelectionSet is still false.
        this.updateResetVisibility();
        // The gradient panel opens only when fillType is not 1 and showGradient is true. For
        // example, fillType 2 with showGradient false still opens the colour panel.
        this.updatingToggle = true;
        if (this.fillType != 1 && showGradient) {
            view.check(ViewIds.gradientRadioButton);
            this.setPanel(2);
        } else {
            view.check(ViewIds.colorRadioButton);
            this.setPanel(1);
        }
        this.updatingToggle = false;
        // segment_holder is hidden once the first panel has been chosen.
        final View viewById4 = this.findViewById(ViewIds.segment_holder);
        if (viewById4 != null) {
            viewById4.setVisibility(View.GONE);
        }
        SystemClock.elapsedRealtime();
    }

    /**
     * Panel 1 shows colours; any other value shows gradients. If either panel is missing, it
     * returns after releasing the eyedropper. Otherwise it ends by re-collecting and restyling the
     * swatches for the current state.
     */
    public final void setPanel(final int panel) {
        this.releaseEyedropper();
        SystemClock.elapsedRealtime();
        if (this.colorsPanel != null && this.gradientsPanel != null) {
            if (panel == 1) {
                this.gradientsPanel.setVisibility(View.GONE);
                this.colorsPanel.setVisibility(View.VISIBLE);
                // On the first showing, brand colours, at most 14 defaults and the recent row are
                // built at once. For example, a 20-colour palette shows its first 14. A task with
                // code 1 is posted only once, and View.post runs it on the UI thread after this
                // pass.
                if (!this.defaultColorsLoaded) {
                    this.loadBrandColors();
                    final ArrayList<Integer> defaultPaletteColors = this.getDefaultPaletteColors();
                    final int maxColors = 14;
                    final int min = Math.min(defaultPaletteColors.size(), maxColors);
                    final ArrayList<Integer> list = new ArrayList<Integer>(min);
                    for (int i = 0; i < min; ++i) {
                        list.add(defaultPaletteColors.get(i));
                    }
                    this.populateDefaultColors(list);
                    this.loadLastColors(false);
                    if (!this.defaultColorsPosted) {
                        this.defaultColorsPosted = true;
                        this.post(new UnifiedColorSelectorTask(this, 1));
                    }
                } else {
                    if (!this.defaultColorsLoaded) {
                        SystemClock.elapsedRealtime();
                        this.loadDefaultColors();
                        SystemClock.elapsedRealtime();
                    }
                    SystemClock.elapsedRealtime();
                    // On later showings both rows are already flagged as loaded, so these calls
                    // return without rebuilding.
                    this.loadBrandColors();
                    this.loadLastColors(false);
                    SystemClock.elapsedRealtime();
                }
            } else {
                this.colorsPanel.setVisibility(View.GONE);
                this.gradientsPanel.setVisibility(View.VISIBLE);
                // Follows the same pattern for gradients: copies of at most 8 defaults now, and a
                // task with code 0 posted once.
                if (!this.defaultGradientsLoaded) {
                    final ArrayList<GradientSpec> defaultPaletteGradients = this.getDefaultPaletteGradients();
                    final int maxGradients = 8;
                    final int min2 = Math.min(defaultPaletteGradients.size(), maxGradients);
                    final ArrayList<GradientSpec> list2 = new ArrayList<GradientSpec>(min2);
                    for (int j = 0; j < min2; ++j) {
                        final GradientSpec gradientSpec = defaultPaletteGradients.get(j);
                        GradientSpec copy;
                        if (gradientSpec != null) {
                            copy = gradientSpec.copy();
                        } else {
                            copy = null;
                        }
                        list2.add(copy);
                    }
                    this.populateDefaultGradients(list2);
                    this.loadLastGradients(false);
                    if (!this.defaultGradientsPosted) {
                        this.defaultGradientsPosted = true;
                        this.post(new UnifiedColorSelectorTask(this, 0));
                    }
                } else {
                    if (!this.defaultGradientsLoaded) {
                        SystemClock.elapsedRealtime();
                        this.loadDefaultGradients();
                        SystemClock.elapsedRealtime();
                    }
                    SystemClock.elapsedRealtime();
                    // The row is already loaded, so this returns without rebuilding.
                    this.loadLastGradients(false);
                    SystemClock.elapsedRealtime();
                }
            }
            this.refreshButtons();
            this.updateSelection();
            SystemClock.elapsedRealtime();
        }
    }

    /**
     * Walks the tree depth first and appends each ColorButton it meets, without searching inside a
     * ColorButton. A null view is ignored, so a missing row adds nothing.
     */
    public final void collectColorButtons(final View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ColorButton) {
            this.colorButtons.add((ColorButton) view);
        } else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                this.collectColorButtons(viewGroup.getChildAt(i));
            }
        }
    }

    public final void setFillType(int fillType) {
        // Anything other than solid or gradient falls back to solid.
        if (fillType != 1 && fillType != 2) {
            fillType = 1;
        }
        this.fillType = fillType;
        // Leaves automatic mode and checks the matching toggle button with updatingToggle raised.
        // setPanel then drops any eyedropper and builds rows if needed.
        this.setIsAutomatic(false);
        final MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup) this.findViewById(ViewIds.segmented2);
        if (toggleGroup != null) {
            this.updatingToggle = true;
            toggleGroup.check(fillType == 2 ? ViewIds.gradientRadioButton : ViewIds.colorRadioButton);
            this.updatingToggle = false;
        }
        this.setPanel(fillType);
    }

    /**
     * Runs once per instance. The flag is set even when reading the session fails, so an empty
     * brand row is not retried. No '#' is added here, unlike for palette colours, so each trimmed
     * string must parse as it stands; any that don't are skipped.
     */
    public final void loadBrandColors() {
        if (brandColorsLoaded) {
            return;
        }
        final ArrayList<Integer> list = new ArrayList<Integer>();
        // Any exception while reading the session, including a null brand list in the loop, keeps
        // whatever was parsed before it.
        try {
            final SessionManager instance = SessionManager.getInstance();
            if (instance != null) {
                for (final String s : instance.getLanreZo().getBrandColors()) {
                    if (s != null) {
                        if (s.trim().isEmpty()) {
                            continue;
                        }
                        try {
                            list.add(Color.parseColor(s.trim()));
                        } catch (IllegalArgumentException ex) {
                        }
                    }
                }
            }
        } catch (Exception ex2) {
        }
        final LinearLayout brandColorList = this.brandColorList;
        if (brandColorList != null) {
            brandColorList.removeAllViews();
            for (final int intValue : list) {
                final int color = intValue;
                final ColorButton colorButton = new ColorButton(1, color, this.getContext(), null, false);
                colorButton.setOnClickListener(this);
                this.colorButtons.add(colorButton);
                this.brandColorList.addView(colorButton, new LinearLayout.LayoutParams(this.swatchLayoutParams));
            }
        }
        this.brandColorsLoaded = true;
        this.refreshButtons();
    }

    public final void loadDefaultColors() {
        this.populateDefaultColors(this.getDefaultPaletteColors());
    }

    /**
     * defaultColorList must have been found in the layout. An empty list leaves the row blank but
     * still marks it as loaded.
     */
    public final void populateDefaultColors(final ArrayList<Integer> list) {
        this.defaultColorList.removeAllViews();
        for (final int intValue : list) {
            final ColorButton colorButton = new ColorButton(1, intValue, this.getContext(), null, true);
            colorButton.setOnClickListener(this);
            this.colorButtons.add(colorButton);
            this.defaultColorList.addView(colorButton, new LinearLayout.LayoutParams(this.swatchLayoutParams));
        }
        this.defaultColorsLoaded = true;
        this.refreshButtons();
    }

    public int getCurrColor() {
        return this.currColor;
    }

    public GradientSpec getCurrGradient() {
        return this.currGradient;
    }

    public int getFillType() {
        return this.fillType;
    }

    public final void loadDefaultGradients() {
        this.populateDefaultGradients(this.getDefaultPaletteGradients());
    }

    /**
     * Each swatch gets its own copy of the gradient, and a null entry reaches its swatch as null.
     */
    public final void populateDefaultGradients(final ArrayList<GradientSpec> list) {
        this.defaultGradientList.removeAllViews();
        for (final GradientSpec gradientSpec : list) {
            GradientSpec copy;
            if (gradientSpec != null) {
                copy = gradientSpec.copy();
            } else {
                copy = null;
            }
            // Gradient swatches pass type 2 with colour 0, and the gradient carries the look.
            final ColorButton colorButton = new ColorButton(2, 0, this.getContext(), copy, true);
            colorButton.setOnClickListener(this);
            this.colorButtons.add(colorButton);
            this.defaultGradientList.addView(colorButton, new LinearLayout.LayoutParams(this.swatchLayoutParams));
        }
        this.defaultGradientsLoaded = true;
        this.refreshButtons();
    }

    /**
     * force rebuilds the row even after it has been loaded once.
     */
    public final void loadLastColors(final boolean force) {
        if (this.lastColorsLoaded && !force) {
            return;
        }
        final ArrayList<Integer> lastColors = SessionManager.getInstance().getTinyDB().loadLastColors();
        // Show the current colour first and keep at most five recent entries.
        if (this.fillType == 1 && !lastColors.contains(this.currColor)) {
            // For example, stored [A,B,C,D,E] with current colour X becomes [X,A,B,C,D]. If X is
            // already stored, or fillType is 2, the stored list is shown as is, even beyond five
            // entries.
            lastColors.add(0, this.currColor);
            while (lastColors.size() > 5) {
                lastColors.remove(lastColors.size() - 1);
            }
        }
        this.lastColorList.removeAllViews();
        for (final int intValue : lastColors) {
            final int color = intValue;
            final ColorButton colorButton = new ColorButton(1, color, this.getContext(), null, true);
            colorButton.setOnClickListener(this);
            this.colorButtons.add(colorButton);
            this.lastColorList.addView(colorButton, new LinearLayout.LayoutParams(this.swatchLayoutParams));
        }
        this.lastColorsLoaded = true;
        this.refreshButtons();
    }

    public final void loadLastGradients(final boolean force) {
        if (this.lastGradientsLoaded && !force) {
            return;
        }
        // Entries are serialized gradients. Each is rebuilt with the GradientSpec(String)
        // constructor, and duplicates are judged by the serialized text.
        final ArrayList<String> lastGradients = SessionManager.getInstance().getTinyDB().getStringList("last_gradients");
        // Show the current gradient first and keep at most five recent entries.
        if (this.fillType == 2 && this.currGradient != null) {
            final String serialize = this.currGradient.serialize();
            if (!lastGradients.contains(serialize)) {
                // Nothing is inserted when there is no current gradient or fillType is 1.
                lastGradients.add(0, serialize);
                while (lastGradients.size() > 5) {
                    lastGradients.remove(lastGradients.size() - 1);
                }
            }
        }
        this.lastGradientList.removeAllViews();
        final Iterator<String> iterator = lastGradients.iterator();
        while (iterator.hasNext()) {
            final GradientSpec gradientSpec = new GradientSpec(iterator.next());
            final ColorButton colorButton = new ColorButton(2, 0, this.getContext(), gradientSpec, true);
            colorButton.setOnClickListener(this);
            this.colorButtons.add(colorButton);
            this.lastGradientList.addView(colorButton, new LinearLayout.LayoutParams(this.swatchLayoutParams));
        }
        this.lastGradientsLoaded = true;
        this.refreshButtons();
    }

    /**
     * Clears and re-collects from all five rows, so brand swatches are styled by updateSelection
     * too.
     */
    public final void refreshButtons() {
        this.colorButtons.clear();
        this.collectColorButtons(this.lastColorList);
        this.collectColorButtons(this.defaultColorList);
        this.collectColorButtons(this.brandColorList);
        this.collectColorButtons(this.lastGradientList);
        this.collectColorButtons(this.defaultGradientList);
    }

    /**
     * Only swatches whose type equals fillType can be selected. A solid swatch must equal
     * currColor exactly; a gradient swatch must serialize to the same text as currGradient, and a
     * null on either side means not selected. Selected swatches grow to 108% and stay opaque,
     * while the rest keep their size at alpha 0.88.
     */
    public final void updateSelection() {
        for (final Object item : this.colorButtons) {
            final ColorButton colorButton = (ColorButton) item;
            boolean selected = true;
            if (this.fillType == 1 && colorButton.getType() == 1) {
                if (colorButton.getDisplayColor() != this.currColor) {
                    selected = false;
                }
            } else if (this.fillType == 2 && colorButton.getType() == 2) {
                final GradientSpec displayGradient = colorButton.getDisplayGradient();
                if (displayGradient != null && this.currGradient != null) {
                    selected = displayGradient.serialize().equals(this.currGradient.serialize());
                } else {
                    selected = false;
                }
            } else {
                selected = false;
            }
            colorButton.setSelected(selected);
            colorButton.setScaleX(selected ? 1.08f : 1.0f);
            colorButton.setScaleY(selected ? 1.08f : 1.0f);
            colorButton.setAlpha(selected ? 1.0f : 0.88f);
        }
    }

    /**
     * Sends the currGradient field itself, not a copy, and does nothing when no listener is set.
     */
    public final void notifyColorChanged() {
        if (this.colorChangeListener != null) {
            this.colorChangeListener.onGradientPicked(this.fillType, this.currColor, this.currGradient);
        }
    }

    public void setOnColorChangeListener(final GradientPickListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public void setOnResetClickListener(final ResetClickListener resetClickListener) {
        this.resetClickListener = resetClickListener;
    }

    public void setResetEnabled(final boolean resetEnabled) {
        // Reset shows only when this flag and gradientSelectionSet are both true.
        this.resetEnabled = resetEnabled;
        this.updateResetVisibility();
    }

    /**
     * Only true checks the auto button. false just clears the flag and leaves the toggle group as
     * it is.
     */
    public void setIsAutomatic(final boolean automatic) {
        this.automatic = automatic;
        final MaterialButton materialButton = (MaterialButton) this.findViewById(ViewIds.autoRadioButton);
        final MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.findViewById(ViewIds.segmented2);
        if (materialButton != null && automatic && materialButtonToggleGroup != null) {
            materialButtonToggleGroup.check(ViewIds.autoRadioButton);
        }
    }

    /**
     * Marks a custom selection as set, which together with resetEnabled shows the reset button.
     * Nothing here clears this mark again.
     */
    public final void setCustomColor(final int customFillType, final int customColor, final GradientSpec gradientSpec) {
        this.gradientSelectionSet = true;
        this.customFillType = customFillType;
        this.customColor = customColor;
        GradientSpec copy;
        if (gradientSpec != null) {
            copy = gradientSpec.copy();
        } else {
            copy = null;
        }
        this.customGradient = copy;
        this.updateResetVisibility();
    }

    /**
     * Always makes the auto button visible. When automatic is true it also checks that button and
     * hides both panels, leaving the swatch rows unchanged.
     */
    public final void showAutomaticOption(final boolean automatic) {
        this.automatic = automatic;
        final MaterialButton view = (MaterialButton) this.findViewById(ViewIds.autoRadioButton);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (automatic) {
                final MaterialButtonToggleGroup view2 = (MaterialButtonToggleGroup) this.findViewById(ViewIds.segmented2);
                if (view2 != null) {
                    view2.check(ViewIds.autoRadioButton);
                }
                this.findViewById(ViewIds.colors_panel).setVisibility(View.GONE);
                this.findViewById(ViewIds.gradients_panel).setVisibility(View.GONE);
            }
        }
    }

    public final void updateResetVisibility() {
        final View viewById = (MaterialButton) this.findViewById(ViewIds.custom_gradient_reset);
        if (viewById == null) {
            return;
        }
        viewById.setVisibility((this.resetEnabled && this.gradientSelectionSet) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only swatches register this listener, so the view is a ColorButton. Its type becomes
     * fillType without a panel switch: type 1 sets currColor, type 2 stores a copy of its
     * gradient. Every tap restyles and notifies, even a tap on the swatch already selected.
     */
    @Override
    public final void onClick(final View view) {
        final ColorButton colorButton = (ColorButton) view;
        final int type = colorButton.getType();
        this.fillType = type;
        this.setIsAutomatic(false);
        if (type == 1) {
            this.currColor = colorButton.getDisplayColor();
        } else if (this.fillType == 2) {
            GradientSpec copy;
            if (colorButton.getDisplayGradient() != null) {
                copy = colorButton.getDisplayGradient().copy();
            } else {
                copy = null;
            }
            this.currGradient = copy;
        }
        this.updateSelection();
        this.notifyColorChanged();
    }

    /**
     * Applies state from outside without notifying the listener. The change flags are taken before
     * the fields are overwritten.
     */
    public final void setColorState(final int fillType, final int color, final GradientSpec gradientSpec) {
        final boolean fillTypeChanged = this.fillType != fillType;
        final boolean colorChanged = this.currColor != color;
        String serialize;
        if (this.currGradient != null) {
            serialize = this.currGradient.serialize();
        } else {
            serialize = null;
        }
        String serialize2;
        if (gradientSpec != null) {
            serialize2 = gradientSpec.serialize();
        } else {
            serialize2 = null;
        }
        // A gradient change is judged by serialized text. null to null is no change, while null to
        // X and X to null both count; with current X and new null, X.equals(null) is false.
        final boolean gradientChanged = (serialize == null && serialize2 != null) || (serialize != null && !serialize.equals(serialize2));
        this.fillType = fillType;
        this.currColor = color;
        this.currGradient = null;
        if (gradientSpec != null) {
            this.currGradient = gradientSpec.copy();
        }
        // A new fill type switches panels, which already restyles the swatches. Otherwise only the
        // swatch list is re-collected.
        if (fillTypeChanged) {
            this.setPanel(fillType);
        } else {
            this.refreshButtons();
        }
        final MaterialButtonToggleGroup view = (MaterialButtonToggleGroup) this.findViewById(ViewIds.segmented2);
        if (view != null) {
            this.updatingToggle = true;
            // Any fill type other than 1 checks the gradient button.
            if (fillType == 1) {
                view.check(ViewIds.colorRadioButton);
            } else {
                view.check(ViewIds.gradientRadioButton);
            }
            this.updatingToggle = false;
        }
        // Restyling is skipped when none of the three values changed.
        if (fillTypeChanged || colorChanged || gradientChanged) {
            this.updateSelection();
        }
    }
}
