/*
 * Renders the editor's page (background, then stickers, texts and frames in z-order, then an
 * optional tiled watermark) and saves it in a format picked by a numeric code. The output goes to
 * app-private files, to the shared media store on API 29 and later, or to a public DCIM folder on
 * older releases. exportImage and exportPdf are the entry points: they decide the watermark from
 * the rendering and noWatermark flags, write the file, build a preview of at most 1280 px and post
 * progress, completion or errors to the listener on the main thread. Large raster output is never
 * held whole: encodeToStream drives renderInTiles, which redraws the page strip by strip through
 * drawContent and hands each pixel row to a format sink. saveBitmap, renderScaledBitmap and
 * exportCleanCopy instead work from one full bitmap.
 */
package app.export;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;

import app.birthday.support.PngRowWriter;
import app.colorpicker.BackgroundImage;
import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.PhotoSlotRenderer;
import app.editor.element.ShapeRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.editor.element.TextRenderer;
import app.stream.ForwardingStream;
import app.svg.DispatchTask;
import app.util.ExportFormats;
import app.background.listeners.WrappedCallback;
import ar.com.hjg.pngj.FilterType;
import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.PngWriter;
import color.ObjectHolder;
import guide.AnchorPoints;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shares two flags across calls: callers set noWatermark before a single export, and rendering
 * marks a nested render made for a clean copy. Nothing here is synchronized; the flags and
 * renderer fields are plain fields, read and written by whichever thread runs the export.
 */
public final class LogoExporter {

    /**
     * Recreated by initRenderers at the start of each render entry point, so no renderer state
     * carries over between exports; null until the first call.
     */
    public TextRenderer textRenderer;
    public ShapeRenderer frameRenderer;
    public PhotoSlotRenderer stickerRenderer;

    /**
     * When true, every render path skips the watermark and exportImage skips the clean copy;
     * exportCleanCopy sets it around its own render and then restores the previous value.
     */
    public boolean rendering = false;

    /**
     * One-shot request to skip the watermark: exportImage, exportPdf and renderBitmap read it when
     * choosing the watermark, and set it back to false once rendering has succeeded.
     */
    public boolean noWatermark = false;

    public final LogoEditorView editorView;
    public final android.content.Context context;
    public final java.util.concurrent.ExecutorService executor;
    /**
     * Bound to the main looper whatever thread builds the exporter, so progress, completion and
     * error callbacks reach the listener on the UI thread.
     */
    public final android.os.Handler mainHandler;

    /**
     * Tiles a fixed label over the whole canvas in translucent bold white, rotated 30 degrees
     * counter-clockwise about the center. Text size is 4.5% of the shorter side but never below 28
     * px: a 1080 x 1920 page gets 48.6 px, a 400 x 400 page gets 28 px. Each cell is the text
     * width or line height plus a gap of 2.5 text sizes.
     */
    public static void drawWatermark(Canvas canvas, int w, int h) {
        String text = "Invitation Maker";
        float textSize = Math.max(28f, Math.min(w, h) * 0.045f);

        Paint wp = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // Alpha 0x55 is about one third opaque, so the page stays readable under the pattern.
        wp.setColor(0x55FFFFFF);
        wp.setTextSize(textSize);
        wp.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD));
        wp.setLetterSpacing(0.12f);

        float tw = wp.measureText(text);
        Paint.FontMetrics fm = wp.getFontMetrics();
        float fh = fm.descent - fm.ascent;
        float gap = textSize * 2.5f;
        float stw = tw + gap;
        float sth = fh + gap;

        // The rotation is saved and later restored, so anything drawn after this call is not
        // tilted.
        canvas.save();
        canvas.rotate(-30f, w / 2f, h / 2f);
        // After rotation the canvas corners reach up to half the diagonal past each edge. Starting
        // one full cell beyond that margin and looping to size plus diagonal keeps every corner
        // covered.
        float diag = (float) Math.sqrt(h * h + w * w);
        float x = -(diag - w) / 2f - stw;
        float y = -(diag - h) / 2f - sth;
        while (y < h + diag) {
            while (x < w + diag) {
                // Ascent is negative, so subtracting it puts the top of the glyphs at y instead of
                // the baseline.
                canvas.drawText(text, x, y - fm.ascent, wp);
                x += stw;
            }
            // Every row restarts at the same x, so the columns line up in the rotated frame.
            x = -(diag - w) / 2f - stw;
            y += sth;
        }

        canvas.restore();
    }

    /**
     * Takes its context from the editor view and keeps a single-thread executor and a main-thread
     * handler for the exporter's lifetime.
     */
    public LogoExporter(LogoEditorView editorView) {
        this.editorView = editorView;
        this.context = editorView.getContext();
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    }

    /**
     * Called again by each render entry point, so the text renderer always gets the current
     * display density.
     */
    public void initRenderers() {
        float density = context.getResources().getDisplayMetrics().density;
        textRenderer = new TextRenderer(density);
        frameRenderer = new ShapeRenderer();
        stickerRenderer = new PhotoSlotRenderer();
    }

    /**
     * Callbacks are posted, not run inline: they arrive in posting order after the calling code
     * has already moved on.
     */
    public void reportProgress(ExportListener progress, int percent) {
        mainHandler.post(new MainThreadDispatch(percent, 11, progress));
    }

    // ─── Main Export Entry Point ────────────────────────────────────
    public boolean exportImage(int exportW, int exportH, float scale,
                               ExportOptions options, BackgroundImageHolder imageElement,
                               BackgroundImage backgroundPlan, ExportListener progress) {
        // Runs the whole raster export synchronously: clamp, render and write, optional clean
        // copy, preview, completion. Returns true only when the file was written. Every failure
        // returns false after posting an error, with code 8 for OutOfMemoryError, 9 for other
        // exceptions and 7 for any other Throwable.
        try {
            // Clamp each side to 16384 px
            if (exportW > 16384) {
                // Keeps the aspect ratio and shrinks the element scale by the same factor: 20000 x
                // 10000 at scale 1 becomes 16384 x 8192 at scale 0.8192.
                float shrink = 16384f / exportW;
                exportH = Math.max(1, Math.round(exportH * shrink));
                scale = shrink * scale;
                exportW = 16384;
            }
            // Runs after the width step on the already reduced height, so both sides end within
            // the limit; Math.max keeps the other side at least 1 px.
            if (exportH > 16384) {
                float shrink = 16384f / exportH;
                exportW = Math.max(1, Math.round(exportW * shrink));
                scale *= shrink;
                exportH = 16384;
            }

            // Watermark is added unless a nested clean render is running or the caller asked for
            // one export without it.
            boolean addWatermark = !(rendering || noWatermark);

            initRenderers();

            // Streams the image to its destination with progress from 10 to 80. It returns an
            // absolute path, which on API 29+ is the store's data path or a path built from folder
            // and name.
            String exportPath = saveExport(exportW, exportH, scale, options, imageElement,
                    backgroundPlan, addWatermark, progress);

            // Write a watermark-free copy next to the export
            if (!rendering && !options.privateStorage) {
                reportProgress(progress, 85);
                writeCleanCopy(exportW, exportH, scale, options, imageElement, backgroundPlan, exportPath);
            }

            // The preview gets the same watermark decision as the file; if it cannot be built,
            // null is passed on.
            Bitmap previewBitmap = renderPreviewBitmap(exportW, exportH, scale, options,
                    imageElement, backgroundPlan, addWatermark);
            // Cleared only on success; a failed export leaves the one-shot flag set for the next
            // attempt.
            noWatermark = false;
            reportProgress(progress, 100);

            // The last argument is 0 here and 1 in exportPdf.
            mainHandler.post(new ExportCompletion(progress, exportPath, previewBitmap, 0));

            return true;
        } catch (OutOfMemoryError e) {
            mainHandler.post(new app.tasks.DispatchRunnable(progress, 8, e));
            return false;
        } catch (Exception e) {
            mainHandler.post(new app.tasks.DispatchRunnable(progress, 9, e));
            return false;
        } catch (Throwable t) {
            mainHandler.post(new app.tasks.DispatchRunnable(progress, 7, t));
            return false;
        }
    }

    // ─── PDF Export ─────────────────────────────────────────────────
    // Draws the page content straight onto a PdfDocument canvas.
    public boolean exportPdf(int exportW, int exportH, float scale,
                             ExportOptions options, BackgroundImageHolder imageElement,
                             BackgroundImage backgroundPlan, ExportListener progress) {
        // Declared outside the try so the catch can close a document left open by a failure.
        android.graphics.pdf.PdfDocument doc = null;
        try {
            boolean addWatermark = !(rendering || noWatermark);

            reportProgress(progress, 15);

            // A missing or non-positive DPI falls back to 72, so one export pixel becomes one PDF
            // point.
            int dpi = options.dpi <= 0 ? 72 : options.dpi;

            doc = new android.graphics.pdf.PdfDocument();
            List<PdfLinkInfo> links = new ArrayList<>();
            // Draws the single page as vector content and fills links at the same time; false
            // means the page threw, and the failure is reported with code 9.
            if (!renderPdfPage(doc, 1, exportW, exportH, scale, options, imageElement,
                    backgroundPlan, addWatermark, dpi, links)) {
                try { doc.close(); } catch (Throwable ignored) {}
                mainHandler.post(new app.tasks.DispatchRunnable(progress, 9, new IOException("PDF page render failed")));
                return false;
            }

            reportProgress(progress, 75);
            // The document is written first, then closed and nulled right away so the catch cannot
            // close it a second time.
            String exportPath = writeVectorPdf(doc);
            doc.close();
            doc = null;

            // Links are added to the file on disk after the document is closed, and only when at
            // least one item carried a link.
            if (!links.isEmpty() && exportPath != null) {
                AndroidUtils.addLinksToPdf(context, new File(exportPath), links);
            }

            reportProgress(progress, 90);

            Bitmap previewBitmap = renderPreviewBitmap(exportW, exportH, scale, options,
                    imageElement, backgroundPlan, addWatermark);
            noWatermark = false;
            reportProgress(progress, 100);

            mainHandler.post(new ExportCompletion(progress, exportPath, previewBitmap, 1));

            return true;
        } catch (Throwable t) {
            if (doc != null) { try { doc.close(); } catch (Throwable ignored2) {} }
            mainHandler.post(new app.tasks.DispatchRunnable(progress,
                    t instanceof OutOfMemoryError ? 8 : (t instanceof Exception ? 9 : 7), t));
            return false;
        }
    }

    // Hands the text item the snapshot's outline paths and bounds scaled by scale, as its position is.
    public static void applyPathTransform(TextItem text, RenderState state, float scale) {
        // Without paths nothing changes, not even the bounds. The scale is about the origin with
        // no translation: a point at (10, 20) with scale 2 lands at (20, 40).
        if (state.paths == null) return;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        ArrayList<Path> mapped = new ArrayList<>();
        // Each path is transformed into a new Path, so the snapshot's own paths stay unscaled.
        for (Object path : state.paths) {
            Path out = new Path();
            ((Path) path).transform(matrix, out);
            mapped.add(out);
        }
        text.setPaths(mapped);
        if (state.bounds != null) {
            RectF bounds = new RectF();
            // mapRect gives the axis-aligned bounds of the mapped rect; for a pure scale that is
            // the rect scaled.
            matrix.mapRect(bounds, state.bounds);
            text.setPathBounds(bounds);
        }
    }

    // Maps the outline paths into the text item's coordinates and hands them to it.
    public static void applyPathsToText(TextItem text, PathOutline outline, float scale) {
        // The item's position comes from its StickerItem transform and is read once before the
        // loop.
        StickerItem transform = text.editorView;
        ArrayList<Path> paths = outline.paths;
        RectF bounds = outline.bounds;
        float offsetY = outline.offsetY;
        float offsetX = outline.offsetX;
        // Null or empty paths leave the text item unchanged.
        if (paths != null && !paths.isEmpty()) {
            ArrayList<Path> mapped = new ArrayList<>();
            float x = transform.getX();
            float y = transform.getY();
            for (Path path : paths) {
                Path out = new Path();
                // Order matters: first remove the outline offset, then scale, then move to the
                // item position. With offset (10, 5), scale 2 and the item at (100, 50), outline
                // point (10, 5) lands at (100, 50) and (20, 5) at (120, 50).
                Matrix matrix = new Matrix();
                matrix.setTranslate(-offsetX, -offsetY);
                matrix.postScale(scale, scale);
                matrix.postTranslate(x, y);
                path.transform(matrix, out);
                mapped.add(out);
            }
            text.setPaths(mapped);
            if (bounds != null) {
                // Bounds go through the same three steps by hand, so they match the mapped paths.
                text.setPathBounds(new RectF((bounds.left - offsetX) * scale + x, (bounds.top - offsetY) * scale + y,
                        (bounds.right - offsetX) * scale + x, (bounds.bottom - offsetY) * scale + y));
            }
        }
    }

    // ─── Memory Check ────────
    // Check if image dimensions would exceed reasonable memory limits.
    public static boolean isTooLargeForMemory(int w, int h) {
        // Zero or negative sizes answer false rather than too large.
        if (w <= 0 || h <= 0) return false;
        // A side over 8192 counts as too large whatever the free heap.
        if (w > 8192 || h > 8192) return true; // max 8K per side
        long px = (long) w * h;
        long needed = px * 4;
        try {
            Runtime rt = Runtime.getRuntime();
            // Free heap is the VM limit minus what is in use now, floored at zero.
            long avail = Math.max(0L, rt.maxMemory() - (rt.totalMemory() - rt.freeMemory()));
            // Requires 12 bytes free per pixel, three times the 4 of one ARGB_8888 bitmap: 4000 x
            // 3000 needs 144,000,000 bytes.
            return px * 12 > avail;
        } catch (Throwable t) {
            // When the runtime cannot be queried, only the bitmap itself is weighed against 64
            // MiB: 4000 x 3000 needs 48,000,000 bytes and passes.
            return needed > 67108864L;
        }
    }

    // Writes the bitmap as a single-page PDF sized for the target DPI.
    public static void writeBitmapPdf(Bitmap bitmap, ExportOptions options, OutputStream out) throws IOException {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Page size in points is pixels times 72 over dpi: 3000 x 2100 px at 300 dpi gives a 720 x
        // 504 pt page, 10 x 7 inches.
        float dpi = options.dpi <= 0 ? 72 : options.dpi;
        int pageW = Math.round(bw * 72f / dpi);
        int pageH = Math.round(72f * bh / dpi);
        PdfDocument doc = new PdfDocument();
        try {
            PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo.Builder(pageW, pageH, 1).create());
            Canvas pc = page.getCanvas();
            // Scales the bitmap down so it exactly fills the page; rounding the page size can make
            // the X and Y factors differ slightly.
            pc.scale(pageW / (float) bw, pageH / (float) bh);
            Paint p = new Paint();
            // Antialias, filtering and dither are off, so pixels are placed without smoothing.
            p.setAntiAlias(false);
            p.setFilterBitmap(false);
            p.setDither(false);
            pc.drawBitmap(bitmap, 0f, 0f, p);
            doc.finishPage(page);
            doc.writeTo(out);
        } finally {
            // The document is closed even when writing throws; out stays open and belongs to the
            // caller.
            doc.close();
        }
    }

    // ─── PDF Link Support ─

    // Collect link rectangles for all visible items that carry a link.
    public void collectLinkRects(List<PdfLinkInfo> out, int pageNum, int pageW, int pageH,
                                 float s) {
        // Gathers the transform of every text, sticker and frame. It then emits one rectangle per
        // visible item whose text field is non-empty, using that value as the link target. Any
        // throwable ends the scan silently and keeps whatever was already added.
        try {
            java.util.List<StickerItem> items = new java.util.ArrayList<>();
            for (TextItem t : editorView.getAllTexts()) {
                if (t != null && t.editorView != null) items.add(t.editorView);
            }
            for (EffectRenderer st : editorView.getAllStickers()) {
                if (st != null && st.owner != null) items.add(st.owner);
            }
            for (ImageLayer f : editorView.getAllFrames()) {
                if (f != null && f.transform != null) items.add(f.transform);
            }

            for (StickerItem v : items) {
                if (v == null || !v.visible) continue;
                String url = v.text;
                if (url == null || url.isEmpty()) continue;
                float cx = v.getCenterX();
                float cy = v.getCenterY();
                float w2 = v.getWidth() / 2f;
                float h2 = v.getHeight() / 2f;
                // Uses the axis-aligned box around the rotated item, with half-width |w2 cos| +
                // |h2 sin|. A 100 x 40 item rotated 90 degrees gives a 40 x 100 box around the
                // same center.
                double rad = Math.toRadians(v.getRotation());
                float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
                float ext = Math.abs(w2 * cos) + Math.abs(h2 * sin);
                float exth = Math.abs(w2 * sin) + Math.abs(h2 * cos);
                RectF rect = new RectF(cx - ext, cy - exth, cx + ext, cy + exth);
                // Coordinates are multiplied by s into export pixels; the pageW and pageH passed
                // here are export pixel sizes, not points.
                out.add(new PdfLinkInfo(pageNum, rect.left * s, rect.top * s, rect.right * s, rect.bottom * s, pageW, pageH, url));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Adds one page to doc: a white fill, then the content in export pixels under a canvas scale
     * to points, then the watermark in that same space. Any failure returns false instead of
     * throwing.
     */
    public boolean renderPdfPage(android.graphics.pdf.PdfDocument doc,
                                 int pageNum, int exportW, int exportH, float scale,
                                 ExportOptions options, BackgroundImageHolder imageElement,
                                 BackgroundImage backgroundPlan,
                                 boolean addWatermark, int dpi,
                                 List<PdfLinkInfo> linkOut) {
        try {
            initRenderers();
            // Links are read before drawing, from the same editor state the page is drawn from.
            if (linkOut != null) collectLinkRects(linkOut, pageNum, exportW, exportH, scale);
            // Page size in PDF points (1/72 inch) for the target DPI
            int pageW = Math.max(1, Math.round(exportW * 72f / dpi));
            int pageH = Math.max(1, Math.round(72f * exportH / dpi));
            PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo.Builder(pageW, pageH, pageNum).create());
            Canvas pc = page.getCanvas();
            // White background
            Paint wp = new Paint(Paint.ANTI_ALIAS_FLAG);
            wp.setColor(Color.WHITE);
            pc.drawPaint(wp);
            // Scale canvas to map pixel coordinates to PDF point coordinates
            float scaleX = pageW / (float) exportW;
            float scaleY = pageH / (float) exportH;
            pc.scale(scaleX, scaleY);

            // The watermark is drawn here, not inside drawContent; a null tile rect turns off text
            // culling.
            drawContent(pc, exportW, exportH, scale, options, imageElement,
                    backgroundPlan, false, null);

            if (addWatermark) drawWatermark(pc, exportW, exportH);
            doc.finishPage(page);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Picks extension and MIME type from the format code (3 PDF, 1 PNG, anything else JPEG) and
     * streams the page to one of three destinations, with progress from 10 to 80. On failure the
     * partial file or store record is removed and the error is rethrown as an IOException, with
     * non-IO throwables wrapped.
     */
    public String saveExport(int exportW, int exportH, float scale,
                             ExportOptions options, BackgroundImageHolder imageElement,
                             BackgroundImage backgroundPlan,
                             boolean addWatermark, ExportListener progress) throws IOException {
        int format = options.format;
        boolean isPdf = (format == 3);
        String ext = isPdf ? ".pdf" : (format == 1 ? ".png" : ".jpg");
        String mime = isPdf ? "application/pdf" : (format == 1 ? "image/png" : "image/jpeg");

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
                "yyyyMMdd_HHmmss", java.util.Locale.US);
        // Appends the millisecond remainder, 0 to 999 and not zero-padded, so exports made in the
        // same second usually get distinct names.
        String timeStamp = sdf.format(new java.util.Date())
                + "_" + (System.currentTimeMillis() % 1000);
        String fileName = "Invitation_" + timeStamp + ext;

        // App-private storage: stream straight into files/export_pages.
        if (options.privateStorage) {
            // App-private files directory: other apps cannot see it, and no media scan is done.
            File cacheDir = new File(context.getFilesDir(), "export_pages");
            if (!cacheDir.exists()) cacheDir.mkdirs();
            File tmp = new File(cacheDir, fileName);
            // The buffered wrapper is flushed, not closed; try-with-resources closes fos, which
            // ends the file.
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                BufferedOutputStream out = new BufferedOutputStream(fos, 65536);
                encodeToStream(out, format, exportW, exportH, scale, options, imageElement,
                        backgroundPlan, addWatermark, progress, 10, 80);
                out.flush();
            } catch (Throwable t) {
                tmp.delete();
                if (t instanceof IOException) throw (IOException) t;
                throw new IOException("Streamed " + ExportFormats.name(format) + " write failed", t);
            }
            String path = tmp.getAbsolutePath();
            return path;
        }

        // Scoped storage: the file goes through a MediaStore record instead of a direct path.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            // Android 10+: Save via MediaStore (scoped storage)
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            // PDFs go under Downloads and images under DCIM, each in the app's own subfolder.
            String relativePath = isPdf ? Environment.DIRECTORY_DOWNLOADS + "/Invitation Design"
                    : Environment.DIRECTORY_DCIM + "/Invitation Design";
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // A pending entry stays hidden from other apps until IS_PENDING is cleared after the
            // write.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            // MediaStore.Downloads exists only from API 29, which this branch guarantees.
            Uri collection = isPdf
                    ? downloadsUri()
                    : MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                throw new IOException("MediaStore insert returned null URI for " + fileName);
            }
            try {
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    if (os == null) throw new IOException("ContentResolver.openOutputStream returned null");
                    BufferedOutputStream out = new BufferedOutputStream(os, 65536);
                    encodeToStream(out, format, exportW, exportH, scale, options, imageElement,
                            backgroundPlan, addWatermark, progress, 10, 80);
                    out.flush();
                }
                // Clear IS_PENDING so other apps can see the file
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } catch (Throwable t) {
                // Best-effort delete the partial record so no 0-byte file lingers
                try { resolver.delete(uri, null, null); } catch (Throwable ignored) {}
                // IOExceptions pass through unchanged; anything else, OutOfMemoryError included,
                // is wrapped with the format name.
                if (t instanceof IOException) throw (IOException) t;
                throw new IOException("Streamed " + ExportFormats.name(format) + " write failed", t);
            }

            // Try to get actual data path for the saved file
            String path = queryDataPath(resolver, uri);
            if (path == null) {
                path = "/storage/emulated/0/"
                        + (isPdf ? Environment.DIRECTORY_DOWNLOADS : Environment.DIRECTORY_DCIM)
                        + "/Invitation Design/" + fileName;
            }
            return path;
        } else {
            // Android 9 and below: Save to external storage with scan
            File exportDir = getExportDirectory();
            File file = new File(exportDir, fileName);

            // ★ Tối ưu RAM: JPG/PNG → streaming direct-to-file, không cần byte[]
            try (FileOutputStream fos = new FileOutputStream(file)) {
                BufferedOutputStream out = new BufferedOutputStream(fos, 65536);
                encodeToStream(out, format, exportW, exportH, scale, options, imageElement,
                        backgroundPlan, addWatermark, progress, 10, 80);
                out.flush();
            } catch (Throwable t) {
                file.delete();
                if (t instanceof IOException) throw (IOException) t;
                throw new IOException("Streamed " + ExportFormats.name(format) + " write failed", t);
            }
            // Reached only after a successful write; a failed write deletes the file and throws
            // before this point.
            scanMediaFile(file);
            String path = file.getAbsolutePath();
            return path;
        }
    }

    // ─── Export Directory ────────────────────────────────────────────

    public File getExportDirectory() {
        // Public DCIM subfolder. If it is missing and cannot be created, an exports folder in the
        // app cache is used instead, which media apps do not see. An existing folder is returned
        // without checking that it is writable.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File exportDir = new File(dcim, "Invitation Design");
        if (!exportDir.exists()) {
            if (!exportDir.mkdirs()) {
                File fallback = new File(editorView.getContext().getCacheDir(), "exports");
                if (!fallback.exists()) fallback.mkdirs();
                return fallback;
            }
        }
        return exportDir;
    }

    // ─── Render Bitmap ───────────────────────────────────────────────

    public Bitmap renderBitmap(int exportW, int exportH, float scale, ExportOptions options,
                               BackgroundImageHolder imageElement, BackgroundImage backgroundPlan) {
        // Clamps each side to 8192. The compound assignment truncates: 10000 x 5000 becomes 8192 x
        // 4096, with the scale multiplied by 0.8192.
        if (exportW > 8192) { float s = 8192f / exportW; exportH *= s; exportW = 8192; scale *= s; }
        if (exportH > 8192) { float s = 8192f / exportH; exportW *= s; exportH = 8192; scale *= s; }
        // On OOM, formats 1 and 2 retry with RGB_565 instead of ARGB_8888
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(exportW, exportH, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            // Only formats 1 and 2 get the fallback, and every other format rethrows. RGB_565
            // takes half the memory but has no alpha channel.
            if (options.format != 2 && options.format != 1) throw oom;
            // Hints the collector before a second, smaller allocation; if that one also fails, the
            // error goes to the caller.
            try { System.gc(); } catch (Throwable ignored) {}
            bitmap = Bitmap.createBitmap(exportW, exportH, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);

        initRenderers();

        // Same watermark rule as exportImage; exportCleanCopy sets rendering first, so this call
        // yields an unmarked bitmap.
        boolean addWatermark = !(rendering || noWatermark);

        drawContent(canvas, exportW, exportH, scale, options, imageElement, backgroundPlan, addWatermark, null);
        // Reset only after drawing; a failed allocation above leaves the flag set.
        noWatermark = false;

        return bitmap;
    }

    // ─── Preview Bitmap (post-export preview, at most 1280 px) ────
    public Bitmap renderPreviewBitmap(int w, int h, float scale, ExportOptions options,
                                      BackgroundImageHolder imageElement, BackgroundImage backgroundPlan,
                                      boolean addWatermark) {
        // Never enlarges, because shrink is capped at 1. A 4000 x 3000 page gives shrink 0.32, a
        // 1280 x 960 preview, and a content scale multiplied by 0.32.
        try {
            float maxDim = 1280;
            float shrink = Math.min(1f, maxDim / Math.max(w, h));
            int pw = Math.max(1, Math.round(w * shrink));
            int ph = Math.max(1, Math.round(h * shrink));
            Bitmap bmp = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
            Canvas pc = new Canvas(bmp);
            drawContent(pc, pw, ph, scale * shrink, options, imageElement, backgroundPlan, addWatermark, null);
            return bmp;
        } catch (Throwable ignored) { return null; }
    }

    // ─── Core Rendering ─────────────────────────────────────────────

    public void drawContent(Canvas canvas, int exportW, int exportH, float scale,
                            ExportOptions options, BackgroundImageHolder imageElement,
                            BackgroundImage backgroundPlan,
                            boolean drawWatermark, RectF tileRect) {
        // ─── 1. Draw Background ───
        if (imageElement != null && backgroundPlan != null) {
            // Type 4 draws the holder's current bitmap as a center crop that fills the canvas;
            // with a null or recycled bitmap the checks fall through to white.
            Bitmap bmp = imageElement.getCurrentBitmap();
            if (backgroundPlan.backgroundType == 4 && bmp != null && !bmp.isRecycled()) {
                Paint bmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                int bw = bmp.getWidth(), bh = bmp.getHeight();
                // fillScale is the larger ratio, so the crop covers the whole output. A 2000 x
                // 1000 bitmap on a 1000 x 1000 page has fillScale 1 and takes a 1000 x 1000 source
                // rect starting at x 500.
                float fillScale = Math.max((float) exportW / bw, (float) exportH / bh);
                int sw = Math.max(1, Math.min(bw, Math.round(exportW / fillScale)));
                int sh = Math.max(1, Math.min(bh, Math.round(exportH / fillScale)));
                int sx = Math.max(0, (bw - sw) / 2);
                int sy = Math.max(0, (bh - sh) / 2);
                canvas.drawBitmap(bmp, new Rect(sx, sy, sx + sw, sy + sh), new Rect(0, 0, exportW, exportH), bmpPaint);
            } else if (backgroundPlan.backgroundType == 2) {
                // The shader is built for the whole export rect, so the gradient spans the page at
                // any output size.
                GradientSpec grad = backgroundPlan.gradient.copy();
                Paint gp = new Paint(Paint.ANTI_ALIAS_FLAG);
                gp.setShader(grad.createShaderForRectF(new RectF(0, 0, exportW, exportH)));
                canvas.drawRect(0, 0, exportW, exportH, gp);
            } else if (backgroundPlan.backgroundType == 1) {
                // Type 1 is a solid color; any other type, or a missing holder or plan, gives
                // white.
                canvas.drawColor(backgroundPlan.color);
            } else {
                canvas.drawColor(Color.WHITE);
            }
        } else {
            canvas.drawColor(Color.WHITE);
        }

        // ─── 2. Render Elements by z-order ───

        float sFactor = scale;
        java.util.List<EffectRenderer> allStickers = editorView.getAllStickers();
        java.util.List<TextItem> allTexts = editorView.getAllTexts();
        java.util.List<ImageLayer> allFrames = editorView.getAllFrames();

        // Collect (zIndex, task, draw-unscaled flag) for drawing
        java.util.List<QueuedTask> queue = new java.util.ArrayList<>();

        // Stickers are queued first, then texts, then frames; that order settles ties in z-index
        // because the sort below is stable.
        for (EffectRenderer v : allStickers)
            if (v != null && v.owner != null && v.owner.visible) queue.add(new QueuedTask(v.owner.getZIndex(), new DispatchTask(this, canvas, v, 9), false));

        for (TextItem t : allTexts) {
            if (t != null && t.editorView != null && t.editorView.visible) {
                int z = t.editorView.getZIndex();
                // Locked texts are drawn by BitmapDrawTask with the scale passed in, and are
                // flagged to run without the canvas scale. Unlocked texts go through DispatchTask
                // like the other items.
                if (t.isLocked()) {
                    // When rendering a tile, skip texts whose padded bounds miss it
                    if (tileRect != null) {
                        float dp = context.getResources().getDisplayMetrics().density;
                        // Center and half-diagonal are in export pixels. The margin adds a pad
                        // summed from the text's offsets, arc radius, outline width, height and
                        // other layout values, scaled, plus a fixed 96 px.
                        float tcx = (t.editorView.getX() + t.editorView.getWidth() / 2f) * sFactor;
                        float tcy = (t.editorView.getY() + t.editorView.getHeight() / 2f) * sFactor;
                        float trad = (float) Math.hypot(t.editorView.getWidth(), t.editorView.getHeight()) * 0.5f * sFactor;
                        float ms = Math.abs(t.getTextOffsetX()) + Math.abs(t.getTextOffsetY())
                                + 2f * t.getArcRadius()
                                + t.getGradientStart() * dp
                                + Math.abs(t.getMaxLines())
                                + t.editorView.getHeight()
                                + 2f * t.getOutlineWidth()
                                + t.getInnerOffsetX() + t.getInnerOffsetY();
                        float tmargin = ms * sFactor + trad + 96f;
                        // A text is skipped only when its padded square misses the strip; with no
                        // tileRect, every locked text is drawn.
                        if (!RectF.intersects(tileRect, new RectF(tcx - tmargin, tcy - tmargin, tcx + tmargin, tcy + tmargin)))
                            continue;
                    }
                    queue.add(new QueuedTask(z, new BitmapDrawTask(this, canvas, t, scale), true));
                } else {
                    queue.add(new QueuedTask(z, new DispatchTask(this, canvas, t, 10), false));
                }
            }
        }

        for (ImageLayer f : allFrames) {
            if (f != null && f.transform != null && f.transform.visible)
                queue.add(new QueuedTask(f.transform.getZIndex(), new DispatchTask(this, canvas, f, 11), false));
        }

        // Sort by z-order ascending
        java.util.Collections.sort(queue, java.util.Comparator.comparingInt(new ItemIndexFunction()));

        // Run all tasks with the main scale applied
        canvas.save();
        // Elements draw in editor coordinates under this scale. The restore in finally keeps the
        // scale off the watermark and off the caller's canvas, even if a task throws.
        canvas.scale(scale, scale);
        try {
            for (QueuedTask qt : queue) {
                if (qt.repeating) {
                    canvas.save();
                    // Compensate the outer scale so the task draws at 1:1
                    float inv = 1f / scale;
                    // Dividing by scale cancels the outer scale exactly, so a locked text draws in
                    // export pixels while an outer translation, such as a strip offset, still
                    // applies.
                    canvas.scale(inv, inv);
                    try {
                        qt.task.run();
                    } finally {
                        canvas.restore();
                    }
                } else {
                    qt.task.run();
                }
            }
        } finally {
            canvas.restore();
        }

        // Drawn last, in export pixels outside the element scale; under a strip translation the
        // pattern lines up across strips.
        if (drawWatermark) {
            drawWatermark(canvas, exportW, exportH);
        }
    }

    /**
     * Returns the DATA column of the first row. It gives null when the cursor is null or empty,
     * the column is absent or the query throws; try-with-resources accepts a null cursor.
     */
    public static String queryDataPath(ContentResolver resolver, Uri uri) {
        String[] proj = { MediaStore.MediaColumns.DATA };
        try (Cursor c = resolver.query(uri, proj, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int idx = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (idx >= 0) return c.getString(idx);
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Asks the media scanner to index the file so gallery apps list it. A missing file or a
     * failing call is ignored, and nothing waits for the scan to finish.
     */
    public void scanMediaFile(File file) {
        if (!file.exists()) return;
        try {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null, null);
        } catch (Throwable ignored) {
        }
    }

    // Saves an already rendered bitmap in the format chosen in the options.
    public String saveBitmap(Bitmap bitmap, ExportOptions options) throws IOException {
        // Same naming and destinations as saveExport, but encodes one already rendered bitmap in a
        // single call instead of streaming strips.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + "_" + (System.currentTimeMillis() % 1000);

        if (options.privateStorage) {
            // Private storage: PDF goes through writeBitmapPdf, every other format through
            // compress.
            boolean isPng = options.format == 1;
            boolean isPdf = options.format == 3;
            String fileName = "Invitation_" + timeStamp + (isPdf ? ".pdf" : (isPng ? ".png" : ".jpg"));
            File cacheDir = new File(context.getFilesDir(), "export_pages");
            if (!cacheDir.exists()) cacheDir.mkdirs();
            File file = new File(cacheDir, fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (isPdf) writeBitmapPdf(bitmap, options, fos);
                else bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, options.quality, fos);
                fos.flush();
            }
            return file.getAbsolutePath();
        }

        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            int format = options.format;
            // PDF goes to Downloads, wrapped in a one-page document whose size comes from the DPI.
            if (format == 3) {
                String fileName = "Invitation_" + timeStamp + ".pdf";
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Invitation Design");
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = resolver.insert(downloadsUri(), values);
                if (uri == null) {
                    throw new IOException("MediaStore (Downloads) insert returned null URI for " + fileName);
                }
                try {
                    try (OutputStream os = resolver.openOutputStream(uri)) {
                        if (os == null) throw new IOException("ContentResolver.openOutputStream returned null");
                        writeBitmapPdf(bitmap, options, os);
                    }
                    ContentValues done = new ContentValues();
                    done.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, done, null, null);
                } catch (Throwable t) {
                    try { resolver.delete(uri, null, null); } catch (Throwable ignored) {}
                    if (t instanceof IOException) throw (IOException) t;
                    throw new IOException("Failed to write PDF via MediaStore", t);
                }
                String path = queryDataPath(resolver, uri);
                if (path == null) {
                    path = "/storage/emulated/0/" + Environment.DIRECTORY_DOWNLOADS
                            + "/Invitation Design/" + fileName;
                }
                return path;
            }

            // Images go to DCIM; a false return from compress counts as a failure, and the pending
            // record is then deleted.
            boolean isPng = format == 1;
            String mime = isPng ? "image/png" : "image/jpeg";
            String fileName = "Invitation_" + timeStamp + (isPng ? ".png" : ".jpg");
            Bitmap.CompressFormat fmt = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Invitation Design");
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
            if (uri == null) {
                throw new IOException("MediaStore insert returned null URI for " + fileName);
            }
            try {
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    if (os == null) throw new IOException("ContentResolver.openOutputStream returned null");
                    if (!bitmap.compress(fmt, options.quality, os)) {
                        throw new IOException("Bitmap.compress returned false");
                    }
                    os.flush();
                }
                ContentValues done = new ContentValues();
                done.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            } catch (Throwable t) {
                try { resolver.delete(uri, null, null); } catch (Throwable ignored) {}
                if (t instanceof IOException) throw (IOException) t;
                throw new IOException("Failed to write bitmap via MediaStore", t);
            }
            String path = queryDataPath(resolver, uri);
            if (path == null) {
                path = "/storage/emulated/0/" + Environment.DIRECTORY_DCIM
                        + "/Invitation Design/" + fileName;
            }
            return path;
        }

        // Pre-API-29 path writes into the DCIM subfolder or its cache fallback, then scans the
        // file.
        File exportDir = getExportDirectory();
        int format = options.format;
        // Builds the same one-page PDF as writeBitmapPdf, inline; the finally closes the document
        // whether or not the file write succeeds.
        if (format == 3) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            float dpi = options.dpi <= 0 ? 72 : options.dpi;
            int pageW = Math.round(bw * 72f / dpi);
            int pageH = Math.round(72f * bh / dpi);
            PdfDocument doc = new PdfDocument();
            PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo.Builder(pageW, pageH, 1).create());
            Canvas pc = page.getCanvas();
            pc.scale(pageW / (float) bw, pageH / (float) bh);
            Paint p = new Paint();
            p.setAntiAlias(false);
            p.setFilterBitmap(false);
            p.setDither(false);
            pc.drawBitmap(bitmap, 0f, 0f, p);
            doc.finishPage(page);
            File file = new File(exportDir, "Invitation_" + timeStamp + ".pdf");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                doc.writeTo(fos);
                fos.flush();
            } finally {
                doc.close();
            }
            scanMediaFile(file);
            return file.getAbsolutePath();
        }

        // PNG when format is 1, JPEG otherwise; quality only matters for JPEG.
        File file = new File(exportDir, "Invitation_" + timeStamp + (format == 1 ? ".png" : ".jpg"));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(options.format == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    options.quality, fos);
            fos.flush();
        }
        scanMediaFile(file);
        return file.getAbsolutePath();
    }

    /**
     * Renders a separate unmarked bitmap and saves it beside originalPath with _clean before the
     * extension: photo.jpg gives photo_clean.jpg, and a name with no dot gets _clean.png. Every
     * failure is swallowed, and the bitmap is recycled at the end.
     */
    public void exportCleanCopy(int exportW, int exportH, float scale,
                                ExportOptions options, BackgroundImageHolder imageElement,
                                BackgroundImage backgroundPlan, String originalPath) {
        boolean prevRendering = rendering;
        Bitmap cleanBmp = null;
        try {
            // rendering set to true makes renderBitmap skip the watermark; it is restored right
            // after, and again in the finally in case the render throws.
            rendering = true;
            cleanBmp = renderScaledBitmap(exportW, exportH, scale, options, imageElement, backgroundPlan);
            rendering = prevRendering;
            if (cleanBmp == null) return;

            File origFile = new File(originalPath);
            String name = origFile.getName();
            int dot = name.lastIndexOf('.');
            String base = dot >= 0 ? name.substring(0, dot) : name;
            // The extension is kept as is, dot included; the encoding comes from options.format,
            // not from the extension.
            String ext = dot >= 0 ? name.substring(dot) : ".png";
            File cleanFile = new File(origFile.getParent(), base + "_clean" + ext);

            Bitmap.CompressFormat fmt = options.format == 1
                    ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG;
            try (FileOutputStream fos = new FileOutputStream(cleanFile)) {
                cleanBmp.compress(fmt, options.quality, fos);
                fos.flush();
            }
        } catch (Throwable ignored) {
        } finally {
            rendering = prevRendering;
            if (cleanBmp != null && !cleanBmp.isRecycled()) {
                try { cleanBmp.recycle(); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Streaming form of the clean copy: same _clean naming, but encoded strip by strip with the
     * watermark off and no progress reports. Errors are swallowed.
     */
    public void writeCleanCopy(int exportW, int exportH, float scale,
                               ExportOptions options, BackgroundImageHolder imageElement,
                               BackgroundImage backgroundPlan, String originalPath) {
        try {
            File origFile = new File(originalPath);
            String name = origFile.getName();
            int dot = name.lastIndexOf('.');
            String base = dot >= 0 ? name.substring(0, dot) : name;
            String ext = dot >= 0 ? name.substring(dot) : ".png";
            File cleanFile = new File(origFile.getParent(), base + "_clean" + ext);

            try (FileOutputStream fos = new FileOutputStream(cleanFile)) {
                BufferedOutputStream out = new BufferedOutputStream(fos, 65536);
                // Passing 0 for both progress bounds turns reporting off inside renderInTiles, so
                // the null listener is never used.
                encodeToStream(out, options.format, exportW, exportH, scale, options, imageElement,
                        backgroundPlan, false, null, 0, 0);
                out.flush();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Writes an already finished document and returns its path; the caller keeps the document and
     * closes it. On API 29+ it goes through a pending Downloads record that is deleted on failure.
     * Otherwise it writes to the DCIM folder and scans the file.
     */
    public String writeVectorPdf(PdfDocument document) throws IOException {
        String fileName = "Invitation_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + "_" + (System.currentTimeMillis() % 1000) + ".pdf";
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Invitation Design");
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(downloadsUri(), values);
            if (uri == null) {
                throw new IOException("MediaStore insert returned null for " + fileName);
            }
            try {
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    if (os == null) throw new IOException("openOutputStream returned null");
                    document.writeTo(os);
                    os.flush();
                }
                ContentValues done = new ContentValues();
                done.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            } catch (Throwable t) {
                try { resolver.delete(uri, null, null); } catch (Throwable ignored) {}
                if (t instanceof IOException) throw (IOException) t;
                throw new IOException("Vector PDF write failed", t);
            }
            String path = queryDataPath(resolver, uri);
            if (path == null) {
                path = "/storage/emulated/0/" + Environment.DIRECTORY_DOWNLOADS
                        + "/Invitation Design/" + fileName;
            }
            return path;
        }
        File file = new File(getExportDirectory(), fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            document.writeTo(fos);
            fos.flush();
        }
        scanMediaFile(file);
        return file.getAbsolutePath();
    }

    /** Render at shrinking scale until it fits in memory. Returns null if impossible. */
    public Bitmap renderScaledBitmap(int exportW, int exportH, float scale, ExportOptions options,
                                     BackgroundImageHolder imageElement, BackgroundImage backgroundPlan) {
        // Reduce dimensions first if the requested render would not fit in memory
        int[] inOut = new int[]{exportW, exportH};
        // The pixel budget is half the free heap over 4 bytes per pixel. When the request exceeds
        // it and the budget is above 1,048,576 pixels, both sides shrink by the square root of
        // budget over pixels, never below 256. Budget 4,000,000 against 4000 x 4000 gives ratio
        // 0.5, so 2000 x 2000.
        if (exportW > 0 && exportH > 0) {
            try {
                Runtime rt = Runtime.getRuntime();
                long pixelBudget = Math.max(0L, rt.maxMemory() - (rt.totalMemory() - rt.freeMemory())) / 2L / 4L;
                long pixels = (long) exportW * exportH;
                if (pixels > pixelBudget && pixelBudget > 1048576) {
                    double ratio = Math.sqrt((double) pixelBudget / pixels);
                    int nw = Math.max(256, (int) (exportW * ratio));
                    int nh = Math.max(256, (int) (exportH * ratio));
                    inOut[0] = nw;
                    inOut[1] = nh;
                }
            } catch (Throwable ignored) {}
        }
        float currentScale = 1f;
        // The width ratio is folded into the content scale, so elements still fill the smaller
        // canvas.
        float extraScale = (exportW > 0) ? (inOut[0] / (float) exportW) : 1f;
        int baseW = inOut[0], baseH = inOut[1];
        float baseScale = scale * extraScale;
        // Each failed attempt retries at 70% of the previous factor after a collector hint and a
        // 100 ms pause. It gives up with null once the content scale drops below 0.25 or a side
        // below 100 px: from scale 1 it tries 1, 0.7, 0.49 and 0.343, then stops.
        while (true) {
            int tryW = AnchorPoints.scaledSize(1, baseW, currentScale);
            int tryH = AnchorPoints.scaledSize(1, baseH, currentScale);
            float tryScale = baseScale * currentScale;
            if (tryScale < 0.25f || tryW < 100 || tryH < 100) return null;
            try {
                return renderBitmap(tryW, tryH, tryScale, options, imageElement, backgroundPlan);
            } catch (Throwable ignored) {
                try { System.gc(); } catch (Throwable gc) { }
                try { Thread.sleep(100); } catch (InterruptedException e) { }
                currentScale *= 0.7f;
            }
        }
    }

    // Renders the page in horizontal strips and feeds each pixel row to the sink.
    public void renderInTiles(ImageSink sink, boolean opaque, int w, int h, float scale,
                              ExportOptions opts, BackgroundImageHolder img, BackgroundImage plan,
                              boolean wm, ExportListener prog, int progStart, int progEnd)
                              throws IOException {
        // Strip height aims at about 6,291,456 pixels per strip, clamped to 64 through 1024 rows:
        // 4000 wide gives 1024 rows, 12000 wide gives 524. One strip bitmap is reused for every
        // band.
        int stripH = (int) Math.max(64L, Math.min(1024L, 6291456L / Math.max(1, w)));
        Bitmap strip = Bitmap.createBitmap(w, stripH, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(strip);
            // A single row buffer is handed to every writeRow call, so the sink sees the same
            // array each time, overwritten by the next row.
            int[] row = new int[w];
            for (int top = 0; top < h; top += stripH) {
                int rows = Math.min(stripH, h - top);
                // Cleared on each pass so areas left undrawn never show the previous band.
                strip.eraseColor(opaque ? Color.WHITE : Color.TRANSPARENT);
                int save = canvas.save();
                // The clip holds the shorter last band to its own rows; the translation lets
                // drawContent draw in full-page coordinates while only this band lands in the
                // bitmap.
                canvas.clipRect(0, 0, w, rows);
                canvas.translate(0f, -top);
                int bottom = top + rows;
                // tileRect is the band in page pixels, so drawContent can skip locked texts far
                // from it.
                drawContent(canvas, w, h, scale, opts, img, plan, wm, new RectF(0f, top, w, bottom));
                canvas.restoreToCount(save);
                // Rows reach the sink strictly top to bottom, exactly h in all, followed by one
                // finish call.
                for (int y = 0; y < rows; y++) {
                    strip.getPixels(row, 0, w, 0, y, w, 1);
                    sink.writeRow(row);
                }
                if (prog != null && progEnd > progStart) {
                    // Progress grows linearly with rows done: with bounds 10 and 80 and h 2000,
                    // finishing row 1000 reports 45. The long cast keeps bottom times the range
                    // from overflowing.
                    reportProgress(prog, (int) ((long) bottom * (progEnd - progStart) / h) + progStart);
                }
            }
            sink.finish();
        } finally {
            // Recycled even when drawing or the sink throws.
            try { strip.recycle(); } catch (Throwable ignored) {}
        }
    }

    // ─── Encode to Stream ────────────

    public void encodeToStream(BufferedOutputStream out, int format,
                               int w, int h, float scale, ExportOptions opts,
                               BackgroundImageHolder img, BackgroundImage plan,
                               boolean wm, ExportListener prog, int progStart, int progEnd)
                               throws IOException {
        // Format 1 is 8-bit RGBA PNG; format 2 feeds an AddStickerTask consumer built with the
        // quality setting; every other code is written by PdfWriter at opts.dpi. Only PNG strips
        // start transparent, and the others start each strip white.
        if (format == 1) {
            // PNG: row-by-row encode via raw writer
            // 8 bits per channel with alpha: RGBA rows.
            ImageInfo info = new ImageInfo(w, h, 8, true);
            PngWriter writer = new PngWriter(out, info);
            // Paeth filtering is applied to every row.
            writer.setFilterType(FilterType.FILTER_PAETH);
            PngRowWriter rowProc = new PngRowWriter(info);
            PngRowWriter fmtWriter = new PngRowWriter(w, (int[]) rowProc.writer, writer, rowProc);
            renderInTiles(fmtWriter, false, w, h, scale, opts,
                    img, plan, wm, prog, progStart, progEnd);
        } else if (format == 2) {
            AddStickerTask consumer = new AddStickerTask(out, w, h, opts.quality);
            WrappedCallback wrapper = new WrappedCallback(consumer);
            renderInTiles(wrapper, true, w, h, scale, opts,
                    img, plan, wm, prog, progStart, progEnd);
        } else {
            PdfWriter baseEncoder = new PdfWriter(out, w, h, opts.dpi);
            // Throws before any rendering when PdfWriter did not open its image stream.
            if (!baseEncoder.streamStarted) {
                throw new IllegalStateException("image stream not open");
            }
            ForwardingStream encoderStream = new ForwardingStream(2, baseEncoder);
            AddStickerTask consumer = new AddStickerTask(encoderStream, w, h, opts.quality);
            ObjectHolder wrapper = new ObjectHolder(consumer, 11, baseEncoder);
            renderInTiles(wrapper, true, w, h, scale, opts,
                    img, plan, wm, prog, progStart, progEnd);
        }
    }

    /** The MediaStore collection of the shared Downloads folder (API 29 and later). */
    public static Uri downloadsUri() {
        return MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }
}
