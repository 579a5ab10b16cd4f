/*
 * Builds the bottom option panel for the arrow drawing tool and connects it to the editor's
 * ArrowPanel. populateControls creates five pages in the same order as getSubTabTitles, so
 * onHeaderModeChanged can show one page by its index. The same method wires the sliders, head
 * selectors and color pickers to listener objects, which reach the private widgets through the
 * static accessors at the end of the class. It also loads the panel either from the pending Bundle
 * of the sticker being edited or from defaults. On done, the rendered arrow is trimmed to its
 * opaque pixels, written to a temporary PNG, and then either swapped into the edited sticker or
 * added as a new sticker inside a named transaction.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.ArrowPanel;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.SegmentedSelector;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

import app.dispatch2.TaskRunner;
import app.colorpicker.ArrowHead;
import app.colorpicker.ArrowHeadDefault;
import app.colorpicker.BitmapCropper;
import app.colorpicker.GradientSpec;
import app.colorpicker.ArrowHeadItem;
import app.colorpicker.NoOpPathShaper;
import app.colorpicker.PendingTask;
import app.colorpicker.StrokeStyle;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.res.StringIds;
import app.svg.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Controls panel for drawing arrows.
 *
 * <p>The panel covers line size and stroke width, arrow head styling for both ends, and the fill
 * and stroke colors and opacities of the arrow.
 */
public class ArrowOptionFragment extends BaseOptionFragment {
   private static final String TAG = "ArrowOptionFragment";
   /** Main editing panel */
   private ArrowPanel arrowPanel;

   // Pages
   // ---------------------------------------------------------------
   private LinearLayout pageLine, pageStart, pageEnd, pageFill, pageStroke;

   // Page Line widgets
   private OptionLabel sizeLabel;
   private SliderUI sizeSlider;
   private OptionLabel strokeWidthLabel;
   private SliderUI strokeWidthSlider;

   // Page Fill widgets
   private OptionLabel fillOpacityLabel;
   private SliderUI fillOpacitySlider;


   // Page Start and page Stroke widgets
   private OptionLabel beginSizeLabel, strokeOpacityLabel;
   private SliderUI beginSizeSlider, strokeOpacitySlider;
   /**
    * Segments are added in ArrowPanel.getArrowInstances order, but the selected index is later
    * taken from positions in ArrowHead.arrowHeadClasses, so the two orders must agree.
    */
   private SegmentedSelector startHeadSelector;

   // Page End widgets
   private OptionLabel endSizeLabel;
   private SliderUI endSizeSlider;
   private SegmentedSelector endHeadSelector;

   // Factory
   // -------------------------------------------------------------------

   /** Creates a new arrow drawing fragment. */
   public static ArrowOptionFragment newInstance() {
      return new ArrowOptionFragment();
   }

   // Lifecycle
   // ---------------------------------------------------------

   @Override
   public boolean isHeaderModeSwitchVisible() {
      // Turns on the header switcher, whose labels come from getSubTabTitles.
      return true;
   }

   /** Returns the sub‑tab titles displayed in the header mode switcher. */
   @Override
   public String[] getSubTabTitles() {
      // The order matters: index i is the header mode that showPage maps to the i-th page, which
      // is line, start, end, fill, then stroke.
      return new String[]{
          getString(StringIds.action_line),
          getString(StringIds.action_start),
          getString(StringIds.action_end),
          getString(StringIds.fill_fill),
          getString(StringIds.fill_stroke),
      };
   }

   /** Show/hide pages according to the currently selected header mode. */
   @Override
   public void onHeaderModeChanged(int mode) {
      showPage(mode);
   }

   @Override
   public void onDoneAction() {
      // arrowPanel is only set by populateControls, so done does nothing until the controls have
      // been built.
      if(callback == null || arrowPanel == null) return;

      try {
         // The state is captured before rendering and later stored on the sticker as pendingState,
         // which populateControls reads back when this arrow is edited again.
         Bundle bundle = arrowPanel.saveState();
         Bitmap bitmap = arrowPanel.renderToBitmap();

         Rect cropRect = getAutoCropBound(bitmap);
         // The four scans each return -1 only when they find no pixel with nonzero alpha, so this
         // catches a fully transparent rendering and no file is written.
         if (cropRect.right == -1 || cropRect.left == -1 || cropRect.top == -1 || cropRect.bottom == -1) {
            ToastUtils.showToastRes(getContext(), StringIds.error_save_image);
            return;
         }
         // Position and size are half of the pixel bounds: left 40, top 10 and width 120 give cX
         // 20, cY 5 and w 60.
         float cX = (cropRect.left  / 2.0f);
         float cY = (cropRect.top  / 2.0f);
         float w = cropRect.width() / 2.0f;
         float h = cropRect.height() / 2.0f;

         Bitmap tempCrop = autoCropBitmap(bitmap, cropRect);

         String fileName = BitmapCropper.tempFileName("drawingArrow");
         File tempFile = BitmapCropper.tempFile(getContext(), fileName);
         saveBitmapToFile(tempCrop, tempFile);

         // From here on, each exit path either cancels or commits the transaction, including the
         // null editor case below and the catch block.
         beginTransaction("Arrow Shape");
         LogoEditorView editorView = callback.getEditorView();
         if (editorView == null) {
            cancelTransaction();
            return;
         }

         // A non-null touch target means an existing arrow is being edited, so its image is
         // replaced in place rather than a new sticker being created.
         EffectRenderer touch = arrowPanel.touchTarget;
         if(touch != null){

            touch.loadFile(tempFile.getPath(), true, w, h);

            StickerItem item = touch.owner;
            touch.setSourceBitmap(true, tempCrop);

            // Rotation and position are reset only when the panel reports a move; otherwise the
            // sticker keeps its current placement and only its image changes.
            if (arrowPanel.moved) {
               item.setRotation(0f);
               item.setX(cX);
               item.setY(cY);
            }

            // Stores the saved panel state on the sticker and clears the overlay flag that
            // populateControls set.
            touch.pendingState = bundle;
            touch.hasPending = true;
            touch.useOverlay = false;
         }
         else{
            // When addNewArrowSticker returns null, no position or state is applied, but the
            // transaction is still committed below.
            EffectRenderer sticker = editorView.addNewArrowSticker(tempCrop, tempFile.getPath());
            if (sticker != null) {
               StickerItem item = sticker.owner;
               item.setX(cX);
               item.setY(cY);
               item.setWidth(w);
               item.setHeight(h);

               sticker.pendingState = bundle;
               sticker.hasPending = true;
            }

         }


         // The commit happens before the layer list is refreshed and the editor view is redrawn.
         commitTransaction();
         refreshLayers();
         editorView.invalidate();

      } catch (Exception error) {
         // Any failure during rendering, cropping, file writing or sticker update rolls back the
         // transaction and shows the same save error toast.
         cancelTransaction();
         ToastUtils.showToastRes(getContext(), StringIds.error_save_image);

      }

   }

   @Override
   public void onCancelAction() {
      // This undoes the useOverlay flag that populateControls sets on the edited sticker; nothing
      // else is reverted.
      if (arrowPanel != null) {
         EffectRenderer touch = arrowPanel.touchTarget;
         if (touch != null) {
            touch.useOverlay = false;
         }
      }
   }

   @Override
   public void onCloseAction() {
      // Closing behaves exactly like cancel.
      onCancelAction();
   }

   // Controls UI building
   // ----------------------------------------

   @Override
   public void populateControls(LayoutInflater inflater, LinearLayout container) {
      // A head's position in this array is the integer that is saved in and read from the state
      // Bundle, and it is also the selector index.
      final Class[] arrowMap = ArrowHead.arrowHeadClasses;

      BaseOptionFragment.Callback cb = callback;
      if (cb == null) return;

      arrowPanel = cb.getArrowPanel();
      if (arrowPanel == null) return;

      EffectRenderer renderer = arrowPanel.touchTarget;
      if (renderer != null) {
         // The sticker being edited is flagged for overlay display while the panel is open; done,
         // cancel and close clear the flag.
         renderer.useOverlay = true;
      }
      if (callback != null && callback.getEditorView() != null) {
         callback.getEditorView().invalidate();
      }

      takeOverToolsRow(true);
      setDoneButtonVisible(true);

      // Create 5 pages
      pageLine   = newPage(container);
      // Pages are created in header mode order, so pageLine is mode 0 and pageStroke is mode 4.
      pageStart  = newPage(container);
      pageEnd    = newPage(container);
      pageFill   = newPage(container);
      pageStroke = newPage(container);

      // ---- Page: Line
      // -------------------------------------------------------
      sizeLabel = new OptionLabel(
          getContext(), getString(StringIds.action_size), true, ArrowPanel.DEFAULT_ARROW_SIZE, 3);
      // Size ranges from 1 up to 50 dp converted to pixels.
      sizeSlider = new SliderUI(
          getContext(), 1, dpToPixels(50), ArrowPanel.DEFAULT_ARROW_SIZE);
      sizeSlider.setNotifyValueChange(new ArrowOptionListener(this, 0));
      pageLine.addView(sizeLabel);
      pageLine.addView(sizeSlider);


      // ---- Page: Start
      // ----------------------------------------------------
      beginSizeLabel = new OptionLabel(
          getContext(), getString(StringIds.begin_size ), true, 200, 2);
      beginSizeSlider = new SliderUI(
          getContext(), 10, 60, 20);
      beginSizeSlider.setNotifyValueChange(new StartArrowListener(this, 1));
      pageStart. addView(beginSizeLabel);
      pageStart. addView(beginSizeSlider);

      startHeadSelector = new SegmentedSelector(getContext());
      HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
      // One segment per available arrow head type
      for (ArrowHead head : ArrowPanel.getArrowInstances()) {
         // Each available head type gets one segment, and the same loop is repeated for the end
         // selector.
         startHeadSelector.segments.add(new ArrowHeadItem(startHeadSelector, head));
      }
      startHeadSelector.requestLayout();
      startHeadSelector.setSelected(0);
      horizontalScrollView.addView(startHeadSelector);
      LinearLayout.LayoutParams headSelectorParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
      );
      headSelectorParams.gravity = Gravity.CENTER;
      // Vertical margins of 10 dp; this params object is reused for the end page's scroll view.
      int verticalMargin = (int) BitmapCropper.dpToPx(10);
      headSelectorParams.topMargin = verticalMargin;
      headSelectorParams.bottomMargin = verticalMargin;
      pageStart.addView(horizontalScrollView, headSelectorParams);


      // ---- Page: End
      // ------------------------------------------------------

      endSizeLabel = new OptionLabel(
          getContext(), getString(StringIds.end_size ), true, 200, 2);
      endSizeSlider = new SliderUI(
          getContext(), 10, 60, 20);
      endSizeSlider.setNotifyValueChange(new EndArrowListener(this, 1));
      pageEnd. addView(endSizeLabel);
      pageEnd. addView(endSizeSlider);

      endHeadSelector = new SegmentedSelector(getContext());
      HorizontalScrollView endHorizontalScrollView = new HorizontalScrollView(getContext());
      for (ArrowHead head : ArrowPanel.getArrowInstances()) {
         endHeadSelector.segments.add(new ArrowHeadItem(endHeadSelector, head));
      }
      endHeadSelector.requestLayout();
      endHeadSelector.setSelected(0);
      endHorizontalScrollView.addView(endHeadSelector);
      pageEnd.addView(endHorizontalScrollView, headSelectorParams);

      // A single listener instance is attached to the panel itself below, in addition to the
      // per-widget listeners.
      ArrowOptionListener panelListener = new ArrowOptionListener(this, 1);

      arrowPanel.setVisibility(View.INVISIBLE);
      EffectRenderer target = arrowPanel.touchTarget;

      // Restore the previously edited object; otherwise start with default values.
      if (target != null && target.pendingState != null) {
         Bundle state = target.pendingState;

         // Container dimensions are floored at 1, and fall back to 1 when there is no container
         // view, so they are never zero when used as scale factors.
         final int containerWidth =
             (EditorActivity.helperClass.containerView != null)
                 ? Math.max(1, EditorActivity.helperClass.containerView.getWidth()) : 1;
         final int containerHeight =
             (EditorActivity.helperClass.containerView != null)
                 ? Math.max(1, EditorActivity.helperClass.containerView.getHeight()) : 1;
         // Multipliers are stored as integer percentages: the default of 200 gives 2.0, the same
         // value the new-arrow branch uses.
         arrowPanel.endArrowMultiplier = state.getInt("KIo9", 200) / 100f;

         arrowPanel.beginArrowMultiplier = state.getInt("eP5VGFx", 200) / 100f;

         // The size is stored as a string holding a fraction of the container width: "0.05" with a
         // width of 1080 gives 54.
         arrowPanel.arrowSize = Float.parseFloat(state.getString("Hhkf80")) * containerWidth;

         ArrowHead endArrowHead;
         int endShaperIdx = state.getInt("tZP1b", 0);
         // The head is rebuilt by reflection from its saved index; a bad index or a failed
         // instantiation falls back to NoOpPathShaper.
         try { endArrowHead = (ArrowHead) arrowMap[endShaperIdx].newInstance(); } catch (Exception e) { endArrowHead = new NoOpPathShaper(); }
         arrowPanel.endArrowHead = endArrowHead;

         ArrowHead startArrowHead;
         int startShaperIdx = state.getInt("OgjZ25L5", 0);
         try { startArrowHead = (ArrowHead) arrowMap[startShaperIdx].newInstance(); } catch (Exception e) { startArrowHead = new NoOpPathShaper(); }
         arrowPanel.startArrowHead = startArrowHead;

         StrokeStyle style = arrowPanel.style;
         Bundle styleBundle = state.getBundle("amVtWE");
         if (styleBundle != null) {
            int capIndex = styleBundle.getInt("yMR4", 0);
            // Cap index 0 maps to ROUND, 1 to BUTT, and any other value to SQUARE.
            style.cap = capIndex == 0 ? Paint.Cap.ROUND : capIndex == 1 ? Paint.Cap.BUTT : Paint.Cap.SQUARE;
            style.flags = styleBundle.getInt("NyqG");
            style.mode = styleBundle.getInt("9vwh");
            style.gradientStart = new GradientSpec(styleBundle.getString("A67W"));
            style.width = styleBundle.getInt("JrtC");
            style.count = styleBundle.getInt("UJ3K");
            style.gradientEnd = new GradientSpec(styleBundle.getString("5CVh"));
            style.color = styleBundle.getInt("vtf8");
         }

         // Opacities default to 100 for the stroke and 255 for the fill when the keys are missing.
         arrowPanel.strokeOpacity = state.getInt("W1Ma0Tw", 100);
         arrowPanel.fillOpacity = state.getInt("hXt84b", 255);

         ArrayList<String> pointList = state.getStringArrayList("7fQv5");
         // The saved point list is applied through a task posted to the panel's queue, so it runs
         // later on the UI thread and not during this call.
         arrowPanel.post(new PendingTask(arrowPanel, containerWidth, containerHeight, pointList, 0));

      }
      else {
         // New arrow: the default size, both multipliers at 2, no head at the start and the
         // default head at the end.
         arrowPanel.arrowSize = ArrowPanel.DEFAULT_ARROW_SIZE;
         arrowPanel.beginArrowMultiplier = 2f;
         arrowPanel.endArrowMultiplier = 2f;

         arrowPanel.endArrowHead = new ArrowHeadDefault();
         arrowPanel.startArrowHead = new NoOpPathShaper();

         GradientSpec gradientStart = new GradientSpec();
         int strokeColor = Color.parseColor("#212121");
         GradientSpec gradientSpec = new GradientSpec();
         // 3 dp converted to pixels and truncated to an int.
         int strokeWidth = (int) BitmapCropper.dpToPx(3);

         StrokeStyle style = new StrokeStyle();
         style.flags = (1);
         style.mode = (-1);
         style.gradientStart = (gradientStart);
         style.width = (1);
         style.count = (strokeColor);
         style.gradientEnd = (gradientSpec);
         style.color = (strokeWidth);
         style.cap = (Paint.Cap.ROUND);
         arrowPanel.style = style;
         // The initial setup for a new arrow is also posted to run later on the panel's UI thread.
         arrowPanel.post(new TaskRunner(6, arrowPanel));

      }
      // The listener is attached only after the state is set up, and then receives the current
      // start and end heads.
      arrowPanel.listener = panelListener;
      panelListener.applyStrokeState(arrowPanel.startArrowHead);
      panelListener.applyFillState(arrowPanel.endArrowHead);

      // Cleared before editing begins; onDoneAction resets rotation and position only when this
      // flag is true.
      arrowPanel.moved = false;

      startHeadSelector.setListener(new StartArrowListener(this, 2));
      endHeadSelector.setListener(new EndArrowListener(this, 2));
      // setSelected only marks a segment and calls no listener. Each selector shows the panel's
      // head: the restored one, or for a new arrow none at the start and the default at the end.
      startHeadSelector.setSelected(Arrays.asList(arrowMap).indexOf(arrowPanel.startArrowHead.getClass()));
      endHeadSelector.setSelected(Arrays.asList(arrowMap).indexOf(arrowPanel.endArrowHead.getClass()));

      // ---- Page: Fill
      // -----------------------------------------------------
      fillOpacityLabel = new OptionLabel(
          getContext(), getString(StringIds.controls_opacity), true, 100, 2);
      // Fill opacity runs from 0 to 100 and starts at 100.
      fillOpacitySlider = new SliderUI(
          getContext(), 0, 100, 100);
      fillOpacitySlider.setNotifyValueChange(new ArrowOptionListener(this, 2));
      pageFill.addView(fillOpacityLabel);
      pageFill.addView(fillOpacitySlider);

      UnifiedColorSelector fillColorSelector = new UnifiedColorSelector(
          1, Color.WHITE, getContext(), new GradientSpec(), true);
      fillColorSelector.setOnColorChangeListener(new StartArrowListener(this, 3));
      // Inserted at index 0 so the color selector sits above the opacity label and slider.
      pageFill.addView(fillColorSelector, 0);

      // ---- Stroke width (on page Line) and page: Stroke
      // ---------------------------------------------------
      strokeWidthLabel = new OptionLabel(
          getContext(), getString(StringIds.option_label_stroke_width), true, arrowPanel.style.color, 3);
      // The initial stroke width is read from style.color, which the new-arrow branch sets to the
      // 3 dp pixel width.
      strokeWidthSlider = new SliderUI(
          getContext(), 0, dpToPixels(20), arrowPanel.style.color);
      strokeWidthSlider.setNotifyValueChange(new EndArrowListener(this, 3));
      pageLine.addView(strokeWidthLabel);
      pageLine.addView(strokeWidthSlider);


      strokeOpacityLabel = new OptionLabel(
          getContext(), getString(StringIds.controls_opacity), true, 50, 2);
      // Stroke opacity runs from 0 to 100 and starts at 50.
      strokeOpacitySlider = new SliderUI(
          getContext(), 0, 100, 50);
      strokeOpacitySlider.setNotifyValueChange(new StartArrowListener(this, 0));
      pageStroke. addView(strokeOpacityLabel);
      pageStroke. addView(strokeOpacitySlider);

      UnifiedColorSelector strokeColorSelector = new UnifiedColorSelector(
          1, Color.GRAY, getContext(), new GradientSpec(), true);
      strokeColorSelector.setOnColorChangeListener(new EndArrowListener(this, 0));
      // Like the fill page, the color selector is placed above the opacity controls.
      pageStroke.addView(strokeColorSelector, 0);

      // ---- Initial: show page 0 ----
      pageLine.setVisibility(View.VISIBLE);
      // Matches header mode 0, which showPage would also produce.
      pageStart.setVisibility(View.GONE);
      pageEnd.setVisibility(View.GONE);
      pageFill.setVisibility(View.GONE);
      pageStroke.setVisibility(View.GONE);
   }

   // Page management
   // ------------------------------------------------------------

   private void showPage(int headerMode) {
      // Page indices match the header modes; an out-of-range mode hides every page, and null pages
      // (after onDestroyView) are skipped.
      LinearLayout[] pages = { pageLine, pageStart, pageEnd, pageFill, pageStroke };
      for (int i = 0; i < pages.length; i++) {
         if (pages[i] != null) {
            pages[i].setVisibility(i == headerMode ? View.VISIBLE : View.GONE);
         }
      }
   }

   /**
    * Each page fills the container's width, wraps its height, stacks its children vertically and
    * centers them, and is attached to the container before it is returned.
    */
   private LinearLayout newPage(LinearLayout container) {
      LinearLayout pageLayout = new LinearLayout(requireContext());
      pageLayout.setOrientation(LinearLayout.VERTICAL);
      pageLayout.setGravity(Gravity.CENTER);
      pageLayout.setLayoutParams(new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      container.addView(pageLayout);
      return pageLayout;
   }

   // UI helpers
   // ------------------------------------------------------------------

   private void addSectionTitle(LinearLayout container, String title) {
      // Builds a 13 sp, white, all-caps title with 8 dp side padding, 12 dp top padding and 4 dp
      // bottom padding.
      TextView section = new TextView(getContext());
      section.setText(title);
      section.setTextColor(Color.WHITE);
      section.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      section.setPadding(dpToPixels(8), dpToPixels(12), dpToPixels(8), dpToPixels(4));
      section.setAllCaps(true);
      container.addView(section);
   }

   // Transparent crop helpers
   // --------------------------------------------------

   /**
    * Scans a transparent bitmap and returns the bounding rectangle of all non‑transparent pixels.
    */
   private static Rect getAutoCropBound(Bitmap bitmap) {
      // Each edge comes from its own full scan, so a fully transparent bitmap yields -1 on all
      // four sides.
      int top = getBitmapTopPadding(bitmap);
      int left = getBitmapLeftPadding(bitmap);
      int right = getBitmapRightPadding(bitmap);
      int bottom = getBitmapBottomPadding(bitmap);
      return new Rect(left, top, right, bottom);
   }

   /**
    * Reads one row at a time into a width-sized buffer and returns one row above the first
    * non-transparent row, clamped at 0: a first opaque row of 7 gives 6.
    */
   private static int getBitmapTopPadding(Bitmap bitmap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width];
      for (int y = 0; y < height; y++) {
         bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
         for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) return y > 0 ? y - 1 : 0;
         }
      }
      return -1;
   }

   /**
    * Scans rows from the bottom up and returns one past the last opaque row; with opaque rows 7 to
    * 20, top 6 and bottom 21 give a height of 15, a one-pixel margin on each side.
    */
   private static int getBitmapBottomPadding(Bitmap bitmap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width];
      for (int row = height - 1; row >= 0; row--) {
         bitmap.getPixels(pixels, 0, width, 0, row, width, 1);
         for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) return row < bitmap.getHeight() ? row + 1 : bitmap.getHeight();
         }
      }
      return -1;
   }

   /**
    * Reads one column at a time, using stride 1 into a height-sized buffer, and returns one column
    * left of the first opaque column, clamped at 0.
    */
   private static int getBitmapLeftPadding(Bitmap bitmap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[height];
      for (int x = 0; x < width; x++) {
         bitmap.getPixels(pixels, 0, 1, x, 0, 1, height);
         for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) return x > 0 ? x - 1 : 0;
         }
      }
      return -1;
   }

   /**
    * Scans columns from the right and returns one past the last opaque column, which is the
    * exclusive right edge of the Rect.
    */
   private static int getBitmapRightPadding(Bitmap bitmap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[height];
      for (int x = width - 1; x >= 0; x--) {
         bitmap.getPixels(pixels, 0, 1, x, 0, 1, height);
         for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) return x < bitmap.getWidth() ? x + 1 : bitmap.getWidth();
         }
      }
      return -1;
   }

   /**
    * Crops a bitmap to the rectangle produced by getAutoCropBound().
    */
   private static Bitmap autoCropBitmap(Bitmap source, Rect bounds) {
      // The source is drawn shifted by minus left and minus top, so bounds (10, 5)-(110, 85) copy
      // those pixels into a new 100x80 bitmap.
      Bitmap cropped = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(cropped);
      canvas.drawBitmap(source, -bounds.left, -bounds.top, new Paint(Paint.ANTI_ALIAS_FLAG));
      return cropped;
   }

   /**
    * Writes a bitmap to disk using lossless PNG compression.
    */
   private static void saveBitmapToFile(Bitmap bitmap, File targetFile) throws IOException {
      // try-with-resources closes the stream even when compress fails; a thrown IOException
      // propagates to onDoneAction's catch block.
      try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
         // PNG is lossless, so the quality argument has no effect on the output.
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
         outputStream.flush();
      }
   }

   // Teardown
   // ----------------------------------

   @Override
   public void onDestroyView() {
      // The tools row is released before the view is torn down, and the page fields are nulled
      // afterwards so showPage skips them.
      takeOverToolsRow(false);
      super.onDestroyView();
      pageLine = pageStart = pageEnd = pageFill = pageStroke = null;
   }

   // -----------------------------------------------------------------------
   // Accessors for the option listeners
   // -----------------------------------------------------------------------

   public static ArrowPanel getArrowPanel2(ArrowOptionFragment fragment) {
      // These static getters expose the private fields to any caller holding the fragment; fields
      // that are not built yet, or pages after teardown, are returned as null.
      return fragment.arrowPanel;
   }

   public static SliderUI getEndSizeSlider(ArrowOptionFragment fragment) {
      return fragment.endSizeSlider;
   }

   public static OptionLabel getBeginSizeLabel(ArrowOptionFragment fragment) {
      return fragment.beginSizeLabel;
   }

   public static OptionLabel getFillOpacityLabel(ArrowOptionFragment fragment) {
      return fragment.fillOpacityLabel;
   }

   public static SliderUI getStrokeOpacitySlider(ArrowOptionFragment fragment) {
      return fragment.strokeOpacitySlider;
   }

   public static OptionLabel getEndSizeLabel(ArrowOptionFragment fragment) {
      return fragment.endSizeLabel;
   }

   public static SliderUI getFillOpacitySlider(ArrowOptionFragment fragment) {
      return fragment.fillOpacitySlider;
   }

   public static SegmentedSelector getStartHeadSelector(ArrowOptionFragment fragment) {
      return fragment.startHeadSelector;
   }

   public static OptionLabel getStrokeWidthLabel(ArrowOptionFragment fragment) {
      return fragment.strokeWidthLabel;
   }

   public static SliderUI getBeginSizeSlider(ArrowOptionFragment fragment) {
      return fragment.beginSizeSlider;
   }

   public static OptionLabel getSizeLabel(ArrowOptionFragment fragment) {
      return fragment.sizeLabel;
   }

   public static OptionLabel getStrokeOpacityLabel(ArrowOptionFragment fragment) {
      return fragment.strokeOpacityLabel;
   }

   public static SegmentedSelector getEndHeadSelector(ArrowOptionFragment fragment) {
      return fragment.endHeadSelector;
   }
}
