/*
 * Merges selected editor layers into one image sticker and keeps the layer panel's list in step
 * with the editor view. mergeLayers opens a panel transaction and calls computeMergeBounds to find
 * a shared box and drawing order. It then calls renderMergedBitmap to draw every layer into that
 * box and saveBitmap to write the result as a PNG. Only after all three succeed are the originals
 * deleted, a sticker is added at the box position, and the transaction committed; any failure
 * cancels it instead. refreshLayers and exitSelectionMode rebuild or reset the adapter's items and
 * selectedRefs, which the other methods read.
 */
package app.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.layerlist.LayerListAdapter;
import app.elements.LayerRef;
import app.res.StringIds;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.data.local.SortComparator;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

import editor.shape.panels.ReorderCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class LayerMerger {
    /**
     * Built and wired in the constructor; its items, selectedRefs and selectionMode are the state
     * that the refresh, selection and merge methods read and reset.
     */
    public final LayerListAdapter adapter;
    public final com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView editorView;
    // Receives transaction and selection callbacks; may be null
    /** Told about layer transactions and asked to refresh the panel; null when nothing listens. */
    public LayerPanelListener panelListener;
    /**
     * Drives drag reordering through a ReorderCallback that holds this merger; the same instance
     * is handed to the adapter as eventList.
     */
    public final ItemTouchHelper itemTouchHelper;
    public final EditorActivity activity;
    public boolean merging = false;

    /**
     * Starts the adapter with an empty item list, no selection, no anchor and selection mode off,
     * so the panel shows nothing until refreshLayers fills it.
     */
    public LayerMerger(EditorActivity activity, LogoEditorView editorView) {
        this.activity = activity;
        this.editorView = editorView;
        LayerListAdapter adapter = new LayerListAdapter();
        adapter.items = new ArrayList<>();
        adapter.selectedRefs = new HashSet<>();
        adapter.anchor = null;
        adapter.selectionMode = false;
        adapter.owner = this;
        this.adapter = adapter;
        
        // Setup reorder callback and touch helper
        ReorderCallback reorderCallback = new ReorderCallback(this);
        // The adapter gets this helper only after it exists, because the callback needs the
        // finished merger reference passed to it above.
        this.itemTouchHelper = new ItemTouchHelper(reorderCallback);
        
        // Link touch helper to adapter
        adapter.eventList = this.itemTouchHelper;
    }


    /**
     * Compute bounds encompassing all selected layers
     */
    public final MergeBounds computeMergeBounds(ArrayList<LayerRef> selected) {
        // The extremes start inverted so the first element found replaces them. If no id resolves
        // to an element they stay that way, and width and height work out to negative infinity.
        // mergeLayers rejects that as an invalid box.
        MergeBounds bounds = new MergeBounds();
        bounds.items = new ArrayList<>();
        bounds.left = Float.MAX_VALUE;
        bounds.top = Float.MAX_VALUE;
        bounds.right = -Float.MAX_VALUE;
        bounds.bottom = -Float.MAX_VALUE;
        bounds.zIndex = Integer.MAX_VALUE;

        for (LayerRef layer : selected) {
            StickerItem element = this.editorView.findElementById(layer.id);
            // Refs whose element is gone are skipped, adding neither to the bounds nor to the
            // items to draw.
            if (element == null) continue;

            // Calculate bounds accounting for rotation
            RectF elementBounds;
            float rotation = element.getRotation();
            
            // Angles under a tenth of a degree take the axis-aligned box directly and skip the
            // trigonometry of computeRotatedBounds.
            if (Math.abs(rotation) < 0.1f) {
                // No rotation - simple bounds
                elementBounds = new RectF(
                    element.getX(),
                    element.getY(),
                    element.getRight(),
                    element.getBottom()
                );
            } else {
                // Has rotation - compute bounding box of rotated rectangle
                elementBounds = computeRotatedBounds(element);
            }

            // Account for effects: shadow, glow
            float effectMargin = 0;
            
            if ("sticker".equals(layer.type)) {
                EffectRenderer sticker = this.editorView.getStickerById(layer.id);
                if (sticker != null) {
                    // Shadow adds blur radius around the element
                    if (sticker.shadowEnabled) {
                        // The shadow margin adds twice the blur to both absolute offsets. For
                        // example, blur 5 with offsets 3 and -2 gives 5*2+3+2 = 15 pixels on every
                        // side.
                        effectMargin = Math.max(effectMargin, 
                            sticker.shadowBlur * 2f + Math.abs(sticker.shadowOffsetX) + Math.abs(sticker.shadowOffsetY));
                    }
                    // Glow adds its radius around the element
                    if (sticker.glowEnabled && sticker.glowRadius > 0) {
                        // A glow margin is its radius plus 4 pixels; with a shadow also present,
                        // only the larger margin counts.
                        effectMargin = Math.max(effectMargin, sticker.glowRadius + 4f);
                    }
                }
            } else if ("text".equals(layer.type)) {
                TextItem text = this.editorView.getTextById(layer.id);
                if (text != null) {
                    if (text.isCurved()) {
                        // Curved text reserves twice its arc radius plus both absolute text
                        // offsets, taking the larger of that and any earlier margin.
                        effectMargin = Math.max(effectMargin,
                            text.getArcRadius() * 2f + Math.abs(text.getTextOffsetX()) + Math.abs(text.getTextOffsetY()));
                    }
                    if (text.isGradient() && text.getOutlineWidth() > 0) {
                        effectMargin = Math.max(effectMargin, text.getOutlineWidth() + 4f);
                    }
                }
            }

            // Expand bounds to include this element and its effects
            bounds.left = Math.min(bounds.left, elementBounds.left - effectMargin);
            bounds.top = Math.min(bounds.top, elementBounds.top - effectMargin);
            bounds.right = Math.max(bounds.right, elementBounds.right + effectMargin);
            bounds.bottom = Math.max(bounds.bottom, elementBounds.bottom + effectMargin);

            // Track lowest z-index
            bounds.zIndex = Math.min(bounds.zIndex, element.getZIndex());

            // Collect the element and its typed reference for rendering
            LayerSelectionState state = new LayerSelectionState();
            state.element = element;
            // The element's z-index is stored in mode, presumably for the sort below; the text,
            // sticker and frame fields stay null apart from the one matching the ref's type.
            state.mode = element.getZIndex();

            // Store appropriate reference
            if ("text".equals(layer.type)) {
                state.text = this.editorView.getTextById(layer.id);
            } else if ("sticker".equals(layer.type)) {
                state.sticker = this.editorView.getStickerById(layer.id);
            } else if ("frame".equals(layer.type)) {
                state.frame = this.editorView.getFrameById(layer.id);
            }

            bounds.items.add(state);
        }

        // Sort items into drawing order
        Collections.sort(bounds.items, new SortComparator(13));

        // Width and height are derived once here; renderMergedBitmap truncates them to whole
        // pixels for the output bitmap.
        bounds.width = bounds.right - bounds.left;
        bounds.height = bounds.bottom - bounds.top;

        return bounds;
    }

    /**
     * Compute bounding box of a rotated element
     */
    private RectF computeRotatedBounds(StickerItem element) {
        // Corners are rotated about the element's centre, and the min and max of the four results
        // form the box. For example, a 100x50 element at the origin turned 90 degrees, centre
        // (50,25), gives a box of (25,-25) to (75,75), 50 wide and 100 tall.
        float centerX = element.getCenterX();
        float centerY = element.getCenterY();
        float rotation = element.getRotation();
        
        // Four corners of the unrotated rectangle
        float[][] corners = {
            {element.getX(), element.getY()},           // Top-left
            {element.getRight(), element.getY()},       // Top-right
            {element.getRight(), element.getBottom()},  // Bottom-right
            {element.getX(), element.getBottom()}       // Bottom-left
        };

        double radians = Math.toRadians(rotation);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        for (float[] corner : corners) {
            float x = corner[0] - centerX;
            float y = corner[1] - centerY;
            
            // Apply rotation
            float rotatedX = x * cos + centerX - y * sin;
            float rotatedY = y * cos + (x * sin + centerY);
            
            minX = Math.min(minX, rotatedX);
            maxX = Math.max(maxX, rotatedX);
            minY = Math.min(minY, rotatedY);
            maxY = Math.max(maxY, rotatedY);
        }

        return new RectF(minX, minY, maxX, maxY);
    }

    /**
     * Merge multiple layers into one
     */
    public final void mergeLayers(ArrayList<LayerRef> selected) {
        // Begin transaction
        if (this.panelListener != null) {
            // The transaction is opened before any work so every early return below can cancel it.
            // The flag records that a listener existed at this point.
            this.panelListener.beginTransaction(this.activity.getString(StringIds.layer_merge_title));
        }
        boolean transactionActive = (this.panelListener != null);

        try {
            // Step 1: Compute merge bounds
            MergeBounds bounds = computeMergeBounds(selected);
            
            // This also catches an empty or unresolved selection, whose width and height come out
            // negative from computeMergeBounds.
            if (bounds.width < 1 || bounds.height < 1) {
                ToastUtils.showToast(this.activity, "Invalid merge bounds", Toast.LENGTH_SHORT);
                if (transactionActive) this.panelListener.cancelTransaction();
                return;
            }

            // Step 2: Render merged layers to bitmap
            Bitmap bitmap = renderMergedBitmap(bounds);

            // renderMergedBitmap as shown returns its bitmap or throws, so failures there mostly
            // reach the catch block rather than this branch.
            if (bitmap == null) {
                ToastUtils.showToast(this.activity, this.activity.getString(StringIds.layer_merge_failed_render), Toast.LENGTH_SHORT);
                if (transactionActive) this.panelListener.cancelTransaction();
                return;
            }

            // Step 3: Save to file
            String path = saveBitmap(bitmap);

            // saveBitmap returns null when writing fails; stopping here leaves the original layers
            // untouched.
            if (path == null || path.isEmpty()) {
                ToastUtils.showToast(this.activity, this.activity.getString(StringIds.layer_merge_failed_save), Toast.LENGTH_SHORT);
                if (transactionActive) this.panelListener.cancelTransaction();
                return;
            }

            // Step 4: Delete original layers
            for (LayerRef layer : selected) {
                this.editorView.deleteElementById(layer.id);
            }

            // Step 5: Create merged sticker at same position
            EffectRenderer merged = this.editorView.addNewStickerAtPosition(bitmap,
                    path,
                    bounds.left,
                    bounds.top,
                    bounds.width,
                    bounds.height);
            // The new sticker is placed at the box's top-left with the box's size, so the merged
            // pixels line up with where the originals were drawn.
            merged.owner.setZIndex(bounds.zIndex);


            // Step 6: Refresh UI
            this.adapter.selectedRefs.clear();
            // The selection is cleared and the adapter notified before refreshItems rebuilds the
            // list, so no row stays marked for a deleted layer.
            this.adapter.notifyDataSetChanged();
            this.adapter.refreshItems();

            // Step 7: Exit selection mode
            exitSelectionMode();

            // Step 8: Notify panel to refresh
            if (this.panelListener != null) {
                this.panelListener.refreshLayerPanel();
                // The panel is refreshed before the commit, and the commit happens only on this
                // success path.
                this.panelListener.commitTransaction();
            }

            // Success!
            ToastUtils.showToast(this.activity, this.activity.getString(StringIds.layer_merged_toast, selected.size()), Toast.LENGTH_SHORT);

        } catch (Exception | OutOfMemoryError e) {

            // This catches exceptions and also an OutOfMemoryError thrown outside the blend step.
            if (transactionActive) this.panelListener.cancelTransaction();
            // Covers errors from any step, including bitmap allocation running out of memory, and
            // cancels the open transaction so nothing is half-recorded.
            ToastUtils.showToast(this.activity, this.activity.getString(StringIds.layer_merge_failed_generic, e.getMessage()), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Render all selected layers to a merged bitmap
     * PRESERVES ALL EFFECTS: rotation, mirror, filters, shadow, tint, glow, blend modes
     */
    public final Bitmap renderMergedBitmap(MergeBounds bounds) {
        // Create new transparent bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                (int) bounds.width,
                (int) bounds.height,
                Bitmap.Config.ARGB_8888
        );

        // Draw each layer onto the bitmap
        Canvas canvas = new Canvas(bitmap);

        // Items arrive already sorted by computeMergeBounds, and each one draws over the ones
        // before it.
        for (LayerSelectionState state : bounds.items) {
            
            // Text layers are drawn by moving their element into merge-canvas coordinates for one
            // draw call. The finally block puts position, size and rotation back even if drawing
            // throws, so the editor's layer is left where it was.
            if (state.text instanceof TextItem) {
                // Handle text layers
                TextItem text = state.text;
                float relX = bounds.left;
                float relY = bounds.top;
                
                StickerItem layer = text.editorView;
                if (layer != null) {
                    float oldX = layer.getX();
                    float oldY = layer.getY();
                    float oldW = layer.getWidth();
                    float oldH = layer.getHeight();
                    float oldRot = layer.getRotation();

                    try {
                        // Subtracting the merge box origin shifts the element so that bounds.left
                        // and bounds.top land at the bitmap's (0,0).
                        layer.setX(oldX - relX);
                        layer.setY(oldY - relY);
                        this.editorView.getTextRendererForMerge().drawText(canvas, text, new RectF(layer.getX(), layer.getY(), layer.getX() + oldW, layer.getY() + oldH));
                    } finally {
                        layer.setX(oldX);
                        layer.setY(oldY);
                        layer.setWidth(oldW);
                        layer.setHeight(oldH);
                        layer.setRotation(oldRot);
                    }
                }
            } else {
                // Handle stickers/frames with ALL effects preserved
                canvas.save();
                
                // Translate to position layer relative to merge canvas
                canvas.translate(
                        state.element.getX() - bounds.left,
                        state.element.getY() - bounds.top
                );
                
                // Apply rotation around layer center
                float rotation = state.element.getRotation();
                // After the translate, the element's top-left is the local origin, so rotating
                // about half its width and height turns it about its own centre, as in the editor.
                canvas.rotate(rotation, state.element.getWidth() / 2f, state.element.getHeight() / 2f);
                
                if (state.sticker != null) {
                    // Get the sticker/effect renderer
                    EffectRenderer sticker = state.sticker;
                    
                    if (sticker.hasSourceBitmap()) {
                        StickerItem layer = sticker.owner;
                        
                        // Destination rect in layer-local coordinates
                        float drawWidth = layer.getWidth();
                        float drawHeight = layer.getHeight();
                        RectF dest = new RectF(0, 0, drawWidth, drawHeight);
                        
                        // Get the ORIGINAL source bitmap
                        Bitmap src = null;
                        // The source is read under the sticker's state lock. When the sticker has
                        // shapes, a rendered mask bitmap is used instead of the plain source.
                        synchronized (sticker.stateLock) {
                            boolean hasShapes = sticker.hasShapes();
                            if (hasShapes) {
                                src = sticker.renderMaskBitmap();
                            } else {
                                src = sticker.getSourceBitmap();
                            }
                        }
                        
                        if (src != null && !src.isRecycled()) {
                            // Apply transformations to SRC bitmap
                            int angle = sticker.rotation;
                            boolean sx = sticker.invertEnabled;
                            boolean sy = sticker.grayscale;

                            // The sticker's own rotation is applied first, then a mirror on each
                            // axis whose flag is set: invertEnabled flips horizontally, grayscale
                            // vertically. The result is a new bitmap, and the original stays
                            // untouched.
                            if (angle != 0 || sx || sy) {
                                Matrix matrix = new Matrix();
                                float cx = src.getWidth() / 2f;
                                float cy = src.getHeight() / 2f;
                                if (angle != 0) matrix.postRotate(angle, cx, cy);
                                if (sx || sy) {
                                    matrix.postScale(sx ? -1f : 1f, sy ? -1f : 1f, cx, cy);
                                }
                                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                            }
                            
                            // Pre-crop/scale to destination size
                            Rect sourceCrop = sticker.getCropPixels();
                            // The cropped region of the source is scaled into a bitmap the size of
                            // the drawn layer, rounded and at least 1x1. Later steps then work at
                            // on-screen size rather than source size.
                            Bitmap croppedBitmap = Bitmap.createBitmap(
                                Math.max(1, Math.round(drawWidth)),
                                Math.max(1, Math.round(drawHeight)),
                                Bitmap.Config.ARGB_8888
                            );
                            Canvas cropCanvas = new Canvas(croppedBitmap);
                            Paint cropPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            cropPaint.setDither(true);
                            RectF croppedDest = new RectF(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
                            cropCanvas.drawBitmap(src, sourceCrop, croppedDest, cropPaint);
                            
                            // Optional post-processing may replace the cropped bitmap
                            if (sticker.postProcessEnabled) {
                                // Post-processing is run on the cropped bitmap, and its output
                                // replaces that bitmap only when it is present and not recycled.
                                sticker.applyPostProcess(croppedBitmap);
                                Bitmap processed = sticker.getPostProcessedBitmap();
                                if (processed != null && !processed.isRecycled()) {
                                    croppedBitmap = processed;
                                }
                            }
                            
                            // Apply Blend Modes / Color Filters if enabled
                            Bitmap blendResult = croppedBitmap;
                            boolean blendApplied = false;
                            
                            // Mode 2 with a gradient spec overlays a gradient shader; mode 1 with
                            // effects overlays the solid tintIndex colour. Any other combination
                            // draws the cropped bitmap unchanged.
                            boolean gradientEffect = (sticker.blendMode == 2 && sticker.adjustments != null);
                            boolean solidEffect = (sticker.blendMode == 1 && sticker.hasEffects);
                            
                            if (gradientEffect || solidEffect) {
                                if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                                    try {
                                        // Create editable result bitmap
                                        blendResult = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas blendCanvas = new Canvas(blendResult);
                                        
                                        // Draw original image first
                                        blendCanvas.drawBitmap(croppedBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                        
                                        // Create paint for color overlay
                                        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                        // SRC_ATOP paints the overlay only where the image already
                                        // has alpha, so transparent areas stay transparent and the
                                        // colour follows the image's shape.
                                        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                                        
                                        // Get bitmap dimensions for shader
                                        int bw = croppedBitmap.getWidth();
                                        int bh = croppedBitmap.getHeight();
                                        Rect bitmapRect = new Rect(0, 0, bw, bh);
                                        
                                        if (sticker.blendMode == 2 && sticker.adjustments != null) {
                                            // Apply gradient
                                            GradientSpec spec = sticker.adjustments;
                                            android.graphics.Shader shader = spec.createShaderForRect(bitmapRect);
                                            overlayPaint.setShader(shader);
                                            blendCanvas.drawRect(bitmapRect, overlayPaint);
                                        } else {
                                            // Apply solid color tint
                                            overlayPaint.setColor(sticker.tintIndex);
                                            blendCanvas.drawRect(bitmapRect, overlayPaint);
                                        }
                                        
                                        blendApplied = true;
                                    } catch (OutOfMemoryError e) {
                                        System.gc();
                                        blendResult = croppedBitmap;
                                        blendApplied = false;
                                    } catch (Exception e) {
                                        blendResult = croppedBitmap;
                                        blendApplied = false;
                                    }
                                }
                            }
                            
                            // Track if we created a new bitmap to recycle it later
                            boolean createdNewBitmap = (blendApplied && blendResult != null && blendResult != croppedBitmap);

                            // DRAW SHADOW with Layer Opacity
                            if (sticker.shadowEnabled) {
                                Bitmap shadowBitmap = sticker.buildShadowBitmap();
                                if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                                    // The shadow rect extends 1.5 times the blur on each side and
                                    // is shifted by the offsets. For example, blur 4 with dx 3
                                    // gives a left edge of -6+3 = -3. It is drawn before the main
                                    // image, so it lies underneath.
                                    float shadowRadius = sticker.shadowBlur * 1.5f;
                                    float shadowDx = sticker.shadowOffsetX;
                                    float shadowDy = sticker.shadowOffsetY;
                                    RectF shadowDest = new RectF(
                                        -shadowRadius + shadowDx,
                                        -shadowRadius + shadowDy,
                                        drawWidth + shadowRadius + shadowDx,
                                        shadowRadius + drawHeight + shadowDy
                                    );
                                    Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                                    shadowPaint.setAlpha(sticker.opacity);
                                    // Shadow, glow and main image all take the layer's opacity as
                                    // paint alpha, so a half-transparent sticker also has a
                                    // half-transparent shadow.
                                    canvas.drawBitmap(shadowBitmap, null, shadowDest, shadowPaint);
                                }
                            }
                            
                            // DRAW GLOW with Layer Opacity
                            if (sticker.glowEnabled && sticker.glowRadius > 0) {
                                Bitmap glowBitmap = sticker.getGlowBitmap();
                                if (glowBitmap != null && !glowBitmap.isRecycled()) {
                                    float glowRadiusWidth = sticker.glowRadius + 1f;
                                    // The glow spreads one pixel beyond its radius on each side of
                                    // the layer rect, and it is also drawn under the main image.
                                    RectF glowDest = new RectF(-glowRadiusWidth, -glowRadiusWidth, drawWidth + glowRadiusWidth, drawHeight + glowRadiusWidth);
                                    Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                                    glowPaint.setDither(true);
                                    glowPaint.setAlpha(sticker.opacity);
                                    canvas.drawBitmap(glowBitmap, null, glowDest, glowPaint);
                                }
                            }
                            
                            // DRAW MAIN BITMAP with Layer Opacity
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            paint.setDither(true);
                            paint.setAlpha(sticker.opacity);
                            
                            if (sticker.hasAdjustments()) {
                                ColorMatrix matrix = sticker.buildColorMatrix();
                                // Colour adjustments go on the final draw as a colour filter, so
                                // the cropped and blended pixels in memory are not changed.
                                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                            }
                            
                            // Cropped stickers are clipped to the oval inscribed in the layer
                            // rect, inside their own save and restore, so the clip ends with this
                            // layer.
                            if (sticker.cropped) {
                                canvas.save();
                                Path clipPath = new Path();
                                clipPath.addOval(dest, Path.Direction.CW);
                                canvas.clipPath(clipPath);
                                canvas.drawBitmap(blendResult, null, dest, paint);
                                canvas.restore();
                            } else {
                                canvas.drawBitmap(blendResult, null, dest, paint);
                            }
                            
                            // Cleanup
                            if (createdNewBitmap && blendResult != null && !blendResult.isRecycled()) {
                                // Only the blend output is recycled here; src, the cropped bitmap
                                // and the effect bitmaps from the sticker are left alone.
                                blendResult.recycle();
                            }
                        }
                    }
                } else if (state.frame != null) {
                    // Handle frames
                    ImageLayer frame = state.frame;
                    // Frames draw their source bitmap stretched to the layer's size with the
                    // frame's own alpha. Frames without a bitmap, like stickers without a source,
                    // draw nothing but still go through save and restore.
                    if (frame.hasBitmap()) {
                        StickerItem layer = frame.transform;
                        float drawWidth = layer.getWidth();
                        float drawHeight = layer.getHeight();
                        RectF dest = new RectF(0, 0, drawWidth, drawHeight);
                        
                        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                        p.setFilterBitmap(true);
                        p.setAlpha(frame.alpha);
                        canvas.drawBitmap(frame.sourceBitmap, null, dest, p);
                    }
                }
                
                // This restores the translate and rotate from this item so the next item starts
                // from the merge canvas's own coordinates.
                canvas.restore();
            }
        }

        return bitmap;
    }

    /**
     * Save bitmap to file and return its absolute path
     */
    public final String saveBitmap(Bitmap bitmap) {
        try {
            // Files go under the app's private files directory in a merged_layers folder, created
            // on first use.
            File dir = new File(this.activity.getFilesDir(), "merged_layers");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp keeps file names apart between merges.
            String fileName = "merged_" + System.currentTimeMillis() + ".png";
            File file = new File(dir, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect; the alpha channel is
                // kept, which the merged transparent areas need.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            file.getAbsolutePath();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to create the folder, open the file or write it comes back as null,
            // which mergeLayers treats as a failed save.
            return null;
        }
    }

    /**
     * Exit selection mode and clear selections
     */
    public final void exitSelectionMode() {
        // Listeners hear about the change only when selection mode was on, so calling this while
        // not in selection mode does nothing.
        if (this.adapter.selectionMode) {
            if (this.adapter.selectionMode) {
                this.adapter.selectionMode = false;
                this.adapter.selectedRefs.clear();
                this.adapter.notifyDataSetChanged();
            }
            
            if (this.panelListener != null) {
                this.panelListener.onSelectionModeChanged(false);
            }
        }
    }

    /**
     * Refresh layer list from editor view
     */
    public final void refreshLayers() {
        // Each editor layer becomes a LayerRef with its id, a type derived from isText and isFrame
        // (anything else counts as a sticker), an empty label, z-index, visibility and lock state.
        List<StickerItem> elements = this.editorView.getAllLayers();
        // The list is rebuilt from the editor's layers and then sorted. The adapter never holds
        // the editor's own list.
        ArrayList<LayerRef> refs = new ArrayList<>();
        for (StickerItem e : elements) {
            String type = e.isText() ? "text" : (e.isFrame() ? "frame" : "sticker");
            refs.add(new LayerRef(e.typeId, type, "", e.getZIndex(), e.visible, e.isLocked()));
        }
        this.adapter.items = refs;
        // The adapter's list is replaced wholesale before sorting, so edits to the old list do not
        // carry over.
        Collections.sort(this.adapter.items, new SortComparator(11));
        this.adapter.notifyDataSetChanged();
        
        // Also check if anything is selected on canvas and highlight it in panel
        StickerItem selectedLayer = this.editorView.getSelectedElement();
        if (selectedLayer != null) {
            String type = selectedLayer.isText() ? "text" : (selectedLayer.isFrame() ? "frame" : "sticker");
            // The editor's current selection is rebuilt as a ref with the same fields as the list
            // entries and passed to selectRef, so the panel highlights what is selected on the
            // canvas.
            LayerRef ref = new LayerRef(
                selectedLayer.typeId,
                type,
                "",
                selectedLayer.getZIndex(),
                selectedLayer.visible,
                selectedLayer.isLocked()
            );
            this.adapter.selectRef(ref);
        }

        // Also refresh selection count if in selection mode
        if (this.adapter.selectionMode && this.panelListener != null) {
            // The count is re-sent only in selection mode, because the list size may have changed
            // after a rebuild.
            notifySelectionCount();
        }
    }


    /**
     * Notify listener of selection count change
     */
    public final void notifySelectionCount() {
        // Reports selected against total rows, taken from the adapter's current selectedRefs and
        // items.
        if (this.panelListener != null) {
            int selected = this.adapter.selectedRefs.size();
            int total = this.adapter.items.size();
            this.panelListener.onSelectionCountChanged(selected, total);
        }
    }
    
    /**
     * Looks the item up by the given type and makes a duplicate through the editor view, returning
     * true only when a duplicate came back. An unrecognised type tries text, then sticker, then
     * frame, and uses the first match. A missing item or any exception gives false.
     */
    public final boolean canDuplicateLayer(int itemId, String itemType) {
        try {
            if ("text".equals(itemType)) {
                TextItem text = this.editorView.getTextById(itemId);
                if (text != null) {
                    TextItem duplicated = this.editorView.duplicateText(text);
                    return duplicated != null;
                }
            } else if ("sticker".equals(itemType)) {
                EffectRenderer sticker = this.editorView.getStickerById(itemId);
                if (sticker != null) {
                    EffectRenderer duplicated = this.editorView.duplicateSticker(sticker);
                    return duplicated != null;
                }
            } else if ("frame".equals(itemType)) {
                ImageLayer frame = this.editorView.getFrameById(itemId);
                if (frame != null) {
                    ImageLayer duplicated = this.editorView.duplicateFrame(frame);
                    return duplicated != null;
                }
            } else {
                TextItem text = this.editorView.getTextById(itemId);
                if (text != null) {
                    TextItem duplicated = this.editorView.duplicateText(text);
                    return duplicated != null;
                }
                EffectRenderer sticker2 = this.editorView.getStickerById(itemId);
                if (sticker2 != null) {
                    EffectRenderer duplicated2 = this.editorView.duplicateSticker(sticker2);
                    return duplicated2 != null;
                }
                ImageLayer frame2 = this.editorView.getFrameById(itemId);
                if (frame2 != null) {
                    ImageLayer duplicated2 = this.editorView.duplicateFrame(frame2);
                    return duplicated2 != null;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
