/*
 * Records editor edits as undo entries that hold two id-keyed diffs between the state captured
 * before an edit and the state after it. It keeps those entries in a capped list with a cursor,
 * and saves and reloads that list as JSON in app storage. A caller opens an edit with beginEntry,
 * then either drops it with cancelPending or finishes it with recordState. recordState discards
 * the entry when nothing counts as changed; otherwise it cuts the redo tail, appends, trims to the
 * cap and notifies listeners on the main thread. The tolerance-based equality helpers decide both
 * whether an edit counts and which texts, stickers and frames a diff lists, and the copy helpers
 * build fresh element objects for those diffs. Saving runs on one shared background thread;
 * loading runs on the caller's thread and resets the history when it fails.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

import app.svg.LayoutBehavior;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * All history state sits on public fields with no locking. recordState, clearHistory and
 * loadHistory each change history and historyIndex directly, so callers must keep those calls on
 * one thread. saveHistoryAsync is the only step here that hands work to another thread.
 */
public final class UndoManager {

    /**
     * Cap on stored entries, enforced only by recordState, which drops from the front once the
     * list is larger. With 50 entries and the cursor on the last, adding a 51st removes entry 0
     * and moves the cursor from 50 back to 49.
     */
    private static final int HISTORY_MAX = 50;
    /**
     * File under the app's files directory that loadHistory reads and deleteHistoryFile removes.
     */
    private static final String HISTORY_FILE = "undo_history_v4.json";
    /**
     * Half-unit tolerance used for rotation, line spacing, text curve, mask bounds, background
     * padding, wrap widths, outline width and slot geometry. For example, 10.0 against 10.4 counts
     * as equal, while 10.0 against 10.6 does not.
     */
    private static final float STATE_DETECT_TOLERANCE = 0.5f;

    /**
     * notifyListeners posts its task only when this is non-null, so without it an edit produces no
     * change notification.
     */
    public UndoListener changeListener;
    public UndoListener historyListener;
    /**
     * When set, recordState passes its activity to EditorActivity.journalEditCommit after each
     * recorded edit.
     */
    public UndoListener persistListener;

    /**
     * Ordered oldest first. After recordState it never holds more than HISTORY_MAX entries, but
     * loadHistory adds every usable stored entry without applying that cap.
     */
    public final ArrayList<UndoEntry2> history = new ArrayList<>();

    /**
     * Index of the entry at the cursor, where -1 means nothing lies before it (an empty list or
     * everything undone). Entries after it form the redo tail, which the next recorded edit
     * discards.
     */
    public int historyIndex = -1;

    /**
     * Non-null only between beginEntry and the matching cancelPending or recordState. recordState
     * does nothing while it is null.
     */
    public UndoEntry2 pendingEntry = null;

    /**
     * State captured by beginEntry that recordState compares against and diffs from. It is cleared
     * together with pendingEntry everywhere except clearHistory, which clears only pendingEntry.
     */
    public LogoEditorState baseState = null;

    /**
     * While true, beginEntry and recordState return at once, so state changes made while it is set
     * open and record no entry.
     */
    public boolean restoring = false;

    public final Context context;
    /**
     * Bound to the main looper, so the change notification and the post-record task run on the
     * main thread whichever thread recordState or notifyListeners was called from.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static and single-threaded, so saves from every UndoManager instance share one thread and
     * run one at a time in the order they were submitted.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(3));

    public UndoManager(EditorActivity activity) {
        // Only the application context is kept; its getFilesDir locates the history file for
        // loading and deleting.
        this.context = activity.getApplicationContext();
    }

    /**
     * Ignores null and swallows any exception from close, so it can sit in a finally block without
     * hiding the exception already in flight.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens an edit by storing the state before it and a fresh named entry. Nothing reaches
     * history until recordState runs.
     */
    public final void beginEntry(String name, LogoEditorState stateToRecord) {
        if (restoring) return;

        // An unfinished earlier entry is discarded without being recorded, so two beginEntry calls
        // in a row keep only the second.
        if (pendingEntry != null) {
            pendingEntry = null;
            baseState = null;
        }

        // The object is kept as passed and not copied here. recordState compares against this same
        // object, so if the caller changes it afterwards, the comparison sees that change.
        baseState = stateToRecord;
        pendingEntry = new UndoEntry2(name);
    }

    /**
     * Drops the pending entry and its base state. History, the cursor and listeners are left
     * untouched, and it does nothing when no entry is pending.
     */
    public final void cancelPending() {
        if (pendingEntry != null) {
            String name = pendingEntry.name;
            pendingEntry = null;
            baseState = null;
        }
    }

    /**
     * Finishes the edit opened by beginEntry. It first runs a cheap check for "nothing changed";
     * if that fails, it stores a forward and a backward diff in the pending entry, appends the
     * entry at the cursor and trims to HISTORY_MAX. It then clears the pending pair, notifies
     * listeners, journals the edit and posts a follow-up task. When baseState is null the check is
     * skipped and diffing starts from null.
     */
    public final void recordState(LogoEditorState currentState) {
        if (pendingEntry == null || restoring) return;

        currentState.getCanvasWidth();
        currentState.getCanvasHeight();

        // Drop the pending entry when nothing changed since beginEntry
        if (baseState != null) {
            // Canvas, background and effect fields must match exactly, and the three element lists
            // only by size. Any mismatch here skips the element checks and goes straight to
            // diffing.
            if (baseState.getCanvasWidth() == currentState.getCanvasWidth()
                    && baseState.getCanvasHeight() == currentState.getCanvasHeight()
                    && stringsEqual(baseState.getBackgroundColor(), currentState.getBackgroundColor())
                    && stringsEqual(baseState.getBackgroundImage(), currentState.getBackgroundImage())
                    && baseState.getBackgroundType() == currentState.getBackgroundType()
                    && stringsEqual(baseState.getBackgroundGradientJson(), currentState.getBackgroundGradientJson())
                    && baseState.getBackgroundRotation() == currentState.getBackgroundRotation()
                    && stringsEqual(baseState.getBackgroundBitmapPortion(), currentState.getBackgroundBitmapPortion())
                    && baseState.isBackgroundCircular() == currentState.isBackgroundCircular()
                    && baseState.isBackgroundFlipH() == currentState.isBackgroundFlipH()
                    && baseState.isBackgroundFlipV() == currentState.isBackgroundFlipV()
                    && baseState.getBackgroundActualWidth() == currentState.getBackgroundActualWidth()
                    && baseState.getBackgroundActualHeight() == currentState.getBackgroundActualHeight()
                    && baseState.isBackgroundForcedDims() == currentState.isBackgroundForcedDims()
                    && baseState.getEffectBrightness() == currentState.getEffectBrightness()
                    && baseState.getEffectContrast() == currentState.getEffectContrast()
                    && baseState.getEffectSaturation() == currentState.getEffectSaturation()
                    && baseState.getEffectHue() == currentState.getEffectHue()
                    && baseState.getTexts().size() == currentState.getTexts().size()
                    && baseState.getStickers().size() == currentState.getStickers().size()
                    && baseState.getFrames().size() == currentState.getFrames().size()) {

                // Elements are compared by list position, not by id. The same texts in swapped
                // order therefore count as a change here, even though diffStates matches by id and
                // may then list no changed elements. Each loop stops at the first difference
                // through the noChanges condition.
                boolean noChanges = true;

                for (int i = 0; i < baseState.getTexts().size() && noChanges; i++) {
                    if (!textsEqual(baseState.getTexts().get(i),
                            currentState.getTexts().get(i))) {
                        noChanges = false;
                    }
                }

                for (int i = 0; i < baseState.getStickers().size() && noChanges; i++) {
                    if (!stickersEqual(baseState.getStickers().get(i),
                            currentState.getStickers().get(i))) {
                        noChanges = false;
                    }
                }

                for (int i = 0; i < baseState.getFrames().size() && noChanges; i++) {
                    if (!framesEqual(baseState.getFrames().get(i),
                            currentState.getFrames().get(i))) {
                        noChanges = false;
                    }
                }

                // Only here is the entry dropped with nothing recorded. Listeners are not notified
                // and the journal is not called.
                if (noChanges) {
                    String name = pendingEntry.name;
                    pendingEntry = null;
                    baseState = null;
                    return;
                }
            }
        }

        // The forward diff is built from baseState toward currentState, so its statuses describe
        // what the edit did. For example, a sticker added during the edit appears with status 3.
        LogoEditorState diffState = diffStates(baseState, currentState);
        // The backward diff swaps the arguments, so the same added sticker appears here with
        // status 1. Its top-level canvas and background fields come from baseState.
        LogoEditorState reverseDiff = diffStates(currentState, baseState);

        pendingEntry.undoState = diffState;
        pendingEntry.redoState = reverseDiff;

        // Cuts the redo tail before appending. With 5 entries and the cursor at 2, entries 4 and 3
        // are removed; after the append the list has 4 entries and the cursor is 3.
        while (historyIndex < history.size() - 1) {
            history.remove(history.size() - 1);
        }

        history.add(pendingEntry);
        historyIndex = history.size() - 1;

        // Removes the oldest entries while the list is over the cap, moving the cursor down one
        // for each removal so it stays on the new entry.
        while (history.size() > HISTORY_MAX) {
            history.remove(0);
            historyIndex--;
        }

        // The name is read before pendingEntry is cleared, because the journal call below needs it
        // afterwards.
        String entryName = pendingEntry.name;
        pendingEntry = null;
        baseState = null;

        diffState.getChangedFrames().size();
        reverseDiff.getChangedFrames().size();

        // Order of effects: the listener task is posted, then the edit is journaled on this
        // thread, then task 1 is posted. The two posted tasks therefore run on the main thread
        // after this method returns.
        notifyListeners();
        if (persistListener != null) {
            // Any Throwable from journaling is swallowed, so a failed journal write neither
            // removes the entry just added nor skips the posted task.
            try {
                EditorActivity.journalEditCommit(persistListener.activity, entryName, diffState);
            } catch (Throwable ignored) {
            }
        }
        UndoHistoryTask task = new UndoHistoryTask(this, 1);
        mainHandler.post(task);
    }

    /**
     * True only when entries exist after the cursor. An empty list with cursor -1 gives -1 < -1,
     * which is false, and a cursor on the last entry also gives false.
     */
    public final boolean canRedo() {
        return historyIndex < history.size() - 1;
    }

    /**
     * Returns null for null; otherwise builds a new sticker through the builder from each listed
     * field. No status is set in this chain, so the diff code sets status on the result
     * afterwards.
     */
    public static LogoEditorState.StickerState copySticker(LogoEditorState.StickerState s) {
        if (s == null) return null;
        return new LogoEditorState.StickerState.Builder()
                .setId(s.id)
                .setImageUrl(s.imageUrl)
                .setX(s.x)
                .setY(s.y)
                .setWidth(s.width)
                .setHeight(s.height)
                .setRotation(s.rotation)
                .setOrder(s.order)
                .setLocked(s.locked)
                .setAlpha(s.alpha)
                .setColorTint(s.colorTint)
                .setTintEnabled(s.tintEnabled)
                .setStrokeEnabled(s.strokeEnabled)
                .setStrokeColor(s.strokeColor)
                .setStrokeWidth(s.strokeWidth)
                .setIsSvg(s.isSvg)
                .setSvgColorSwapsJson(s.svgColorSwapsJson)
                .setShadowEnabled(s.shadowEnabled)
                .setShadowColor(s.shadowColor)
                .setShadowBlur(s.shadowBlur)
                .setShadowOffsetX(s.shadowOffsetX)
                .setShadowOffsetY(s.shadowOffsetY)
                .setShadowOpacity(s.shadowOpacity)
                .setFlippedHorizontal(s.flippedHorizontal)
                .setFlippedVertical(s.flippedVertical)
                .setHueShift(s.hueShift)
                .setUseHueColoring(s.useHueColoring)
                .setBrightness(s.brightness)
                .setContrast(s.contrast)
                .setSaturation(s.saturation)
                .setBezierMaskEnabled(s.bezierMaskEnabled)
                .setBezierMaskIn(s.bezierMaskIn)
                .setBezierMaskPathsJson(s.bezierMaskPathsJson)
                .setBezierMaskBounds(s.bezierMaskBoundsLeft, s.bezierMaskBoundsTop,
                        s.bezierMaskBoundsRight, s.bezierMaskBoundsBottom)
                .setFillType(s.fillType)
                .setGradientJson(s.gradientJson)
                .setElementType(s.elementType)
                .setIsShape(s.isShape)
                .setShapeDataJson(s.shapeDataJson)
                .setReference(s.reference)
                .setIsArrowShape(s.isArrowShape)
                .setArrowDataJson(s.arrowDataJson)
                .setEraseMasksJson(s.eraseMasksJson)
                .setCropPortion(s.cropLeft, s.cropTop, s.cropRight, s.cropBottom,
                        s.cropRotation, s.cropCircular)
                .setRemoveColorEnabled(s.removeColorEnabled)
                .setRemoveColorBlur(s.removeColorBlur)
                .setRemoveColorColorsJson(s.removeColorColorsJson)
                .setTextureSrcJson(s.textureSrcJson)
                .setTextureScale(s.textureScale)
                .setTextureMaintainAspect(s.textureMaintainAspect)
                .setTexturePortion(s.texturePaddingLeft, s.texturePaddingTop,
                        s.texturePaddingRight, s.texturePaddingBottom)
                .setTextureInRotation(s.textureInRotation)
                .setTextureFlipH(s.textureFlipH)
                .setTextureFlipV(s.textureFlipV)
                .setInnerShadowEnabled(s.innerShadowEnabled)
                .setInnerShadowRadius(s.innerShadowRadius)
                .setInnerShadowDx(s.innerShadowDx)
                .setInnerShadowDy(s.innerShadowDy)
                .setInnerShadowColor(s.innerShadowColor)
                .setThreeDEnabled(s.threeDEnabled)
                .setThreeDViewType(s.threeDViewType)
                .setThreeDDepth(s.threeDDepth)
                .setThreeDDepthDarken(s.threeDDepthDarken)
                .setThreeDQuality(s.threeDQuality)
                .setThreeDStrokeInclude(s.threeDStrokeInclude)
                .setThreeDDepthFillType(s.threeDDepthFillType)
                .setThreeDDepthColorFill(s.threeDDepthColorFill)
                .setThreeDDepthColorAutomatic(s.threeDDepthColorAutomatic)
                .setThreeDDepthGradientJson(s.threeDDepthGradientJson)
                .setThreeDRotationX(s.threeDRotationX)
                .setThreeDRotationY(s.threeDRotationY)
                .setThreeDObliqueAngle(s.threeDObliqueAngle)
                .setThreeDLightingEnabled(s.threeDLightingEnabled)
                .setEmbossLightAngle(s.embossLightAngle)
                .setThreeDLightingIntensity(s.threeDLightingIntensity)
                .setThreeDLightingShadow(s.threeDLightingShadow)
                .setThreeDLightingSpecularHardness(s.threeDLightingSpecularHardness)
                .build();
    }

    /**
     * Unlike copySticker there is no null check, so a null text throws. The copy also carries over
     * the source's status.
     */
    public static LogoEditorState.TextState copyText(LogoEditorState.TextState t) {
        return new LogoEditorState.TextState.Builder()
                .setId(t.id)
                .setText(t.text)
                .setFontFamily(t.fontFamily)
                .setColor(t.color)
                .setAlpha(t.alpha)
                .setAlignment(t.alignment)
                .setAllCaps(t.allCaps)
                .setBold(t.bold)
                .setItalic(t.italic)
                .setUnderline(t.underline)
                .setX(t.x)
                .setY(t.y)
                .setWidth(t.width)
                .setHeight(t.height)
                .setRotation(t.rotation)
                .setOrder(t.order)
                .setLocked(t.locked)
                .setTextSize(t.textSize)
                .setLetterSpacing(t.letterSpacing)
                .setJustify(t.justify)
                .setLineSpacing(t.lineSpacing)
                .setStrokeEnabled(t.strokeEnabled)
                .setStrokeColor(t.strokeColor)
                .setStrokeWidth(t.strokeWidth)
                .setTextCurve(t.textCurve)
                .setShadowEnabled(t.shadowEnabled)
                .setShadowOffsetX(t.shadowOffsetX)
                .setShadowOffsetY(t.shadowOffsetY)
                .setShadowBlur(t.shadowBlur)
                .setShadowColor(t.shadowColor)
                .setShadowOpacity(t.shadowOpacity)
                .setBezierMaskEnabled(t.bezierMaskEnabled)
                .setBezierMaskIn(t.bezierMaskIn)
                .setBezierMaskPathsJson(t.bezierMaskPathsJson)
                .setBezierMaskBounds(t.bezierMaskBoundsLeft, t.bezierMaskBoundsTop,
                        t.bezierMaskBoundsRight, t.bezierMaskBoundsBottom)
                .setBoldSpansJson(t.boldSpansJson)
                .setItalicSpansJson(t.italicSpansJson)
                .setUnderlineSpansJson(t.underlineSpansJson)
                .setColorSpansJson(t.colorSpansJson)
                .setFontSpansJson(t.fontSpansJson)
                .setFillType(t.fillType)
                .setTextGradientJson(t.textGradientJson)
                .setStrokeFillType(t.strokeFillType)
                .setStrokeGradientJson(t.strokeGradientJson)
                .setThreeDEnabled(t.threeDEnabled)
                .setThreeDDepth(t.threeDDepth)
                .setThreeDRotationX(t.threeDRotationX)
                .setThreeDRotationY(t.threeDRotationY)
                .setThreeDViewType(t.threeDViewType)
                .setThreeDObliqueAngle(t.threeDObliqueAngle)
                .setThreeDDepthDarken(t.threeDDepthDarken)
                .setThreeDQuality(t.threeDQuality)
                .setThreeDStrokeInclude(t.threeDStrokeInclude)
                .setThreeDDepthFillType(t.threeDDepthFillType)
                .setThreeDDepthColorFill(t.threeDDepthColorFill)
                .setThreeDDepthColorAutomatic(t.threeDDepthColorAutomatic)
                .setThreeDDepthGradientJson(t.threeDDepthGradientJson)
                .setThreeDLightingEnabled(t.threeDLightingEnabled)
                .setEmbossLightAngle(t.embossLightAngle)
                .setThreeDLightingIntensity(t.threeDLightingIntensity)
                .setThreeDLightingShadow(t.threeDLightingShadow)
                .setThreeDLightingSpecularHardness(t.threeDLightingSpecularHardness)
                .setShadow3DEnabled(t.shadow3DEnabled)
                .setShadow3DColor(t.shadow3DColor)
                .setShadow3DTransparency(t.shadow3DTransparency)
                .setShadow3DRadius(t.shadow3DRadius)
                .setShadow3DExpand(t.shadow3DExpand)
                .setEmbossEnabled(t.embossEnabled)
                .setEmbossIntensity(t.embossIntensity)
                .setEmbossAmbient(t.embossAmbient)
                .setEmbossHardness(t.embossHardness)
                .setEmbossBevel(t.embossBevel)
                .setEmbossIncludeStroke(t.embossIncludeStroke)
                .setTextOpacity(t.textOpacity)
                .setOpacityIncludeShadow(t.opacityIncludeShadow)
                .setReflectionEnabled(t.reflectionEnabled)
                .setReflectionDy(t.reflectionDy)
                .setBackgroundEnabled(t.backgroundEnabled)
                .setBackgroundFillType(t.backgroundFillType)
                .setBackgroundColor(t.backgroundColor)
                .setBackgroundGradientJson(t.backgroundGradientJson)
                .setBackgroundPadding(t.backgroundPaddingLeft, t.backgroundPaddingRight,
                        t.backgroundPaddingTop, t.backgroundPaddingBottom)
                .setBackgroundBorderRadius(t.backgroundBorderRadius)
                .setAutoWrapEnabled(t.autoWrapEnabled)
                .setAutoWrapWidth(t.autoWrapWidth)
                .setMaxAutoWrapWidth(t.maxAutoWrapWidth)
                .setTextureSrcJson(t.textureSrcJson)
                .setTextureScale(t.textureScale)
                .setTextureMaintainAspect(t.textureMaintainAspect)
                .setTexturePortion(t.texturePaddingLeft, t.texturePaddingTop,
                        t.texturePaddingRight, t.texturePaddingBottom)
                .setTextureInRot(t.textureInRot)
                .setTextureFlipH(t.textureFlipH)
                .setTextureFlipV(t.textureFlipV)
                .setInnerShadowEnabled(t.innerShadowEnabled)
                .setInnerShadowRadius(t.innerShadowRadius)
                .setInnerShadowDx(t.innerShadowDx)
                .setInnerShadowDy(t.innerShadowDy)
                .setInnerShadowColor(t.innerShadowColor)
                .setStatus(t.status)
                .build();
    }

    /**
     * Returns an unbuilt builder holding only the frame's own fields, without slots or content, so
     * callers can add those before build.
     */
    public static LogoEditorState.FrameState.Builder toFrameBuilder(LogoEditorState.FrameState f) {
        return new LogoEditorState.FrameState.Builder()
                .setId(f.id)
                .setFrameImageUrl(f.frameImageUrl)
                .setMaskImageUrl(f.maskImageUrl)
                .setFrameType(f.frameType)
                .setX(f.x)
                .setY(f.y)
                .setWidth(f.width)
                .setHeight(f.height)
                .setRotation(f.rotation)
                .setOrder(f.order)
                .setLocked(f.locked)
                .setAlpha(f.alpha)
                .setOutlineEnabled(f.outlineEnabled)
                .setOutlineColor(f.outlineColor)
                .setOutlineWidth(f.outlineWidth)
                .setCollage(f.isCollage);
    }

    /**
     * Builds a full frame copy: the frame fields, the collage slots and the frame content, with
     * each sticker copied through copySticker.
     */
    public static LogoEditorState.FrameState copyFrame(LogoEditorState.FrameState f) {
        LogoEditorState.FrameState.Builder b = toFrameBuilder(f);

        // Slots are copied only for collage frames that have a slot list. Null slots are skipped,
        // so the copy can hold fewer slots than the source.
        if (f.isCollage && f.slots != null) {
            for (LogoEditorState.SlotState slot : f.slots) {
                LogoEditorState.SlotState s = slot == null ? null :
                        new LogoEditorState.SlotState.Builder()
                                .setId(slot.id)
                                .setName(slot.name)
                                .setX(slot.x)
                                .setY(slot.y)
                                .setWidth(slot.width)
                                .setHeight(slot.height)
                                .setMaskImageUrl(slot.maskImageUrl)
                                .setContent(slot.content != null ? copySticker(slot.content) : null)
                                .build();
                if (s != null) b.addSlot(s);
            }
            f.slots.size();
        }

        // Content is copied whenever it is non-null, whether or not the frame is a collage.
        if (f.content != null) b.setContent(copySticker(f.content));
        return b.build();
    }

    // Change status relative to newState: 1 = removed, 2 = modified, 3 = added
    public static LogoEditorState diffStates(LogoEditorState oldState, LogoEditorState newState) {
        // Canvas, background and effect fields always come from newState, even when they did not
        // change. Only the three element lists are filtered down to changed elements, each copied
        // and tagged with a status.
        LogoEditorState.Builder diffBuilder = new LogoEditorState.Builder()
                .setDescription(newState.getDescription())
                .setTimestamp(newState.getTimestamp())
                .setCanvasSize(newState.getCanvasWidth(), newState.getCanvasHeight())
                .setBackgroundColor(newState.getBackgroundColor())
                .setBackgroundImage(newState.getBackgroundImage())
                .setBackgroundType(newState.getBackgroundType())
                .setBackgroundGradient(newState.getBackgroundGradientJson())
                .setBackgroundRotation(newState.getBackgroundRotation())
                .setBackgroundBitmapPortion(newState.getBackgroundBitmapPortion())
                .setBackgroundCircular(newState.isBackgroundCircular())
                .setBackgroundFlipH(newState.isBackgroundFlipH())
                .setBackgroundFlipV(newState.isBackgroundFlipV())
                .setBackgroundActualDimensions(newState.getBackgroundActualWidth(), newState.getBackgroundActualHeight())
                .setBackgroundForcedDims(newState.isBackgroundForcedDims())
                .setEffects(newState.getEffectBrightness(), newState.getEffectContrast(), newState.getEffectSaturation(), newState.getEffectHue());

        List<LogoEditorState.TextState> oldTexts = oldState.getTexts();
        List<LogoEditorState.TextState> newTexts = newState.getTexts();
        ArrayList<LogoEditorState.TextState> changedTexts = new ArrayList<>();
        Map<Integer, LogoEditorState.TextState> oldTextsMap = new HashMap<>();
        Map<Integer, LogoEditorState.TextState> newTextsMap = new HashMap<>();

        // Id-keyed maps drive the membership tests below. When a list holds duplicate ids, the
        // last element with that id wins in its map.
        for (LogoEditorState.TextState t : oldTexts) {
            oldTextsMap.put(t.id, t);
        }
        for (LogoEditorState.TextState t : newTexts) {
            newTextsMap.put(t.id, t);
        }

        // Removed elements come first, in the order of the old list. For example, old ids {1,2}
        // against new ids {2,3} produce text 1 with status 1 here.
        for (LogoEditorState.TextState oldT : oldTexts) {
            if (!newTextsMap.containsKey(oldT.id)) {
                LogoEditorState.TextState deletedText = copyText(oldT);
                deletedText.setStatus(1);
                changedTexts.add(deletedText);
            }
        }

        // Kept and added elements follow in the order of the new list. Continuing the example,
        // with text 2 edited the result is [1 status 1, 2 status 2, 3 status 3]; an unchanged text
        // 2 would be left out.
        for (LogoEditorState.TextState newT : newTexts) {
            if (oldTextsMap.containsKey(newT.id)) {
                if (!textsEqual(oldTextsMap.get(newT.id), newT)) {
                    LogoEditorState.TextState modifiedText = copyText(newT);
                    modifiedText.setStatus(2);
                    changedTexts.add(modifiedText);
                }
            } else {
                LogoEditorState.TextState addedText = copyText(newT);
                addedText.setStatus(3);
                changedTexts.add(addedText);
            }
        }
        // Stickers and frames repeat the same removed, modified and added pass, using
        // stickersEqual and framesEqual in place of textsEqual.
        diffBuilder.setChangedTexts(changedTexts);

        List<LogoEditorState.StickerState> oldStickers = oldState.getStickers();
        List<LogoEditorState.StickerState> newStickers = newState.getStickers();
        ArrayList<LogoEditorState.StickerState> changedStickers = new ArrayList<>();
        Map<Integer, LogoEditorState.StickerState> oldStickersMap = new HashMap<>();
        Map<Integer, LogoEditorState.StickerState> newStickersMap = new HashMap<>();

        for (LogoEditorState.StickerState s : oldStickers) {
            oldStickersMap.put(s.id, s);
        }
        for (LogoEditorState.StickerState s : newStickers) {
            newStickersMap.put(s.id, s);
        }

        for (LogoEditorState.StickerState oldS : oldStickers) {
            if (!newStickersMap.containsKey(oldS.id)) {
                LogoEditorState.StickerState deletedSticker = copySticker(oldS);
                deletedSticker.setStatus(1);
                changedStickers.add(deletedSticker);
            }
        }

        for (LogoEditorState.StickerState newS : newStickers) {
            if (oldStickersMap.containsKey(newS.id)) {
                if (!stickersEqual(oldStickersMap.get(newS.id), newS)) {
                    LogoEditorState.StickerState modifiedSticker = copySticker(newS);
                    modifiedSticker.setStatus(2);
                    changedStickers.add(modifiedSticker);
                }
            } else {
                LogoEditorState.StickerState addedSticker = copySticker(newS);
                addedSticker.setStatus(3);
                changedStickers.add(addedSticker);
            }
        }
        diffBuilder.setChangedStickers(changedStickers);

        List<LogoEditorState.FrameState> oldFrames = oldState.getFrames();
        List<LogoEditorState.FrameState> newFrames = newState.getFrames();
        ArrayList<LogoEditorState.FrameState> changedFrames = new ArrayList<>();
        Map<Integer, LogoEditorState.FrameState> oldFramesMap = new HashMap<>();
        Map<Integer, LogoEditorState.FrameState> newFramesMap = new HashMap<>();

        for (LogoEditorState.FrameState f : oldFrames) {
            oldFramesMap.put(f.id, f);
        }
        for (LogoEditorState.FrameState f : newFrames) {
            newFramesMap.put(f.id, f);
        }

        for (LogoEditorState.FrameState oldF : oldFrames) {
            if (!newFramesMap.containsKey(oldF.id)) {
                LogoEditorState.FrameState deletedFrame = copyFrame(oldF);
                deletedFrame.setStatus(1);
                changedFrames.add(deletedFrame);
            }
        }

        for (LogoEditorState.FrameState newF : newFrames) {
            if (oldFramesMap.containsKey(newF.id)) {
                LogoEditorState.FrameState oldF = oldFramesMap.get(newF.id);
                if (!framesEqual(oldF, newF)) {
                    // A modified frame is rebuilt from the builder rather than through copyFrame,
                    // so its slot list is assembled from the new frame's slots in the loop below.
                    LogoEditorState.FrameState.Builder modifiedFrameBuilder = toFrameBuilder(newF);

                    // A modified frame that is not a collage, or has no slot list, is stored
                    // without slots.
                    if (newF.isCollage && newF.slots != null) {
                        Map<Integer, LogoEditorState.SlotState> oldSlotsMap = new HashMap<>();
                        if (oldF.slots != null) {
                            for (LogoEditorState.SlotState slot : oldF.slots) {
                                oldSlotsMap.put(slot.id, slot);
                            }
                        }

                        // Each saved slot takes its geometry, name and mask from the new slot, and
                        // content copied only when the new slot has it. A slot emptied since the
                        // old state is therefore saved with null content, the same as a slot that
                        // was never filled.
                        for (LogoEditorState.SlotState newSlot : newF.slots) {
                            LogoEditorState.SlotState oldSlot = oldSlotsMap.get(newSlot.id);

                            LogoEditorState.StickerState slotContent = null;
                            boolean newSlotHasContent = (newSlot.content != null);
                            boolean oldSlotHasContent = (oldSlot != null && oldSlot.content != null);

                            if (newSlotHasContent) {
                                slotContent = copySticker(newSlot.content);
                            } else if (oldSlotHasContent) {
                                slotContent = null;
                            } else {
                                slotContent = null;
                            }

                            LogoEditorState.SlotState slotToSave = new LogoEditorState.SlotState.Builder()
                                    .setId(newSlot.id)
                                    .setName(newSlot.name)
                                    .setX(newSlot.x)
                                    .setY(newSlot.y)
                                    .setWidth(newSlot.width)
                                    .setHeight(newSlot.height)
                                    .setMaskImageUrl(newSlot.maskImageUrl)
                                    .setContent(slotContent)
                                    .build();

                            modifiedFrameBuilder.addSlot(slotToSave);
                        }
                        newF.slots.size();
                    }

                    if (newF.content != null) {
                        modifiedFrameBuilder.setContent(copySticker(newF.content));
                    }

                    LogoEditorState.FrameState modifiedFrame = modifiedFrameBuilder.build();
                    modifiedFrame.setStatus(2);
                    changedFrames.add(modifiedFrame);
                }
            } else {
                // Added frames are copied whole, so collage slots keep their content.
                LogoEditorState.FrameState addedFrame = copyFrame(newF);
                addedFrame.setStatus(3);
                changedFrames.add(addedFrame);
            }
        }
        diffBuilder.setChangedFrames(changedFrames);

        return diffBuilder.build();
    }

    /**
     * Clears the pending entry, the list and the cursor, then notifies. baseState and the history
     * file on disk are left as they were.
     */
    public final void clearHistory() {
        pendingEntry = null;
        history.clear();
        historyIndex = -1;
        notifyListeners();
    }

    /**
     * Posts task 0 to the main thread only when a change listener exists. With no listener,
     * nothing is posted.
     */
    public final void notifyListeners() {
        if (changeListener != null) {
            UndoHistoryTask task = new UndoHistoryTask(this, 0);
            mainHandler.post(task);
        }
    }

    /**
     * An empty history is never written, so clearing the list does not overwrite an earlier saved
     * file through this path.
     */
    public final void saveHistoryAsync() {
        if (history.isEmpty()) return;
        UndoHistoryTask task = new UndoHistoryTask(this, 2);
        // If the shared executor refuses the task, it runs inline on the calling thread, so the
        // save still happens, only synchronously.
        try {
            executor.execute(task);
        } catch (RejectedExecutionException ignored) {
            task.run();
        }
    }

    /**
     * Replaces the in-memory history with the saved one. It returns true only when at least one
     * stored entry carried both diffs.
     */
    public final boolean loadHistory() {
        boolean loaded = false;
        BufferedReader reader = null;
        try {
            File file = new File(context.getFilesDir(), HISTORY_FILE);
            if (!file.exists()) return false;

            // Files over 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes) are deleted unread, and the
            // current history is kept.
            if (file.length() > 10L * 1024L * 1024L) {
                file.delete();
                return false;
            }

            // FileReader uses the platform default charset. readLine strips line terminators, so
            // the lines are joined with no separator between them.
            reader = new BufferedReader(new FileReader(file));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            // Closed and nulled here, so the finally block only closes the reader when reading
            // failed partway.
            reader.close();
            reader = null;

            try {
                ItemGroup wrapper = LayoutBehavior.getGson().fromJson(json.toString(), ItemGroup.class);
                // A null result or an index field other than 4 returns false before anything is
                // cleared. In that case both the in-memory history and the file stay as they were.
                if (wrapper == null || wrapper.index != 4) return false;

                history.clear();
                // The stored count becomes the cursor before entries are filtered, and is clamped
                // against the final size below.
                historyIndex = wrapper.count;

                int successCount = 0;
                for (UndoEntry se : wrapper.items) {
                    try {
                        // Entries missing either diff are skipped, and an exception in one entry
                        // is swallowed, so one bad entry does not abort the rest.
                        if (se.undoState != null && se.redoState != null) {
                            UndoEntry2 newEntry = new UndoEntry2(se.name);
                            newEntry.undoState = se.undoState;
                            newEntry.redoState = se.redoState;
                            newEntry.timestamp = se.timestamp;
                            history.add(newEntry);
                            successCount++;
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Keeps the cursor inside the loaded list. A stored count of 7 with 5 usable
                // entries becomes 4; with no usable entries it becomes -1, and a count of -3 is
                // raised to -1.
                if (historyIndex >= history.size()) {
                    historyIndex = history.size() - 1;
                }
                if (historyIndex < -1) {
                    historyIndex = -1;
                }

                // Listeners are notified even when no entries survived, since the in-memory
                // history was replaced either way.
                notifyListeners();
                loaded = successCount > 0;
                return loaded;
            } catch (Exception e) {
                // Parse failures leave no partial history: the list and cursor are reset and the
                // file is deleted, so the same bad file is not read again.
                history.clear();
                historyIndex = -1;
                deleteHistoryFile();
                return false;
            }
        } catch (Exception e) {
            // Read failures get the same reset and deletion, and the finally block closes any
            // reader still open.
            history.clear();
            historyIndex = -1;
            deleteHistoryFile();
            return false;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Removes the history file if present and swallows any error. Nothing in memory changes.
     */
    public final void deleteHistoryFile() {
        try {
            File file = new File(context.getFilesDir(), HISTORY_FILE);
            if (file.exists()) file.delete();
        } catch (Exception ignored) {
        }
    }

    /**
     * Two nulls compare equal, a single null compares unequal, and anything else uses
     * String.equals.
     */
    public static boolean stringsEqual(String s1, String s2) {
        if (s1 == null && s2 == null) return true;
        if (s1 == null || s2 == null) return false;
        return s1.equals(s2);
    }

    /**
     * Decides whether a text changed, both for recordState's quick check and for diffStates.
     * Position, size, colors and flags must match exactly; rotation, spacing, curve and stroke or
     * shadow sizes may differ within small tolerances. The 3D, emboss, reflection, background,
     * wrap and inner-shadow settings are compared only when that feature's flag is on, after the
     * flags themselves must match. A field absent here, such as id, texture padding or texture
     * flips, never makes two texts differ on its own.
     */
    public static boolean textsEqual(LogoEditorState.TextState t1, LogoEditorState.TextState t2) {
        return t1.x == t2.x && t1.y == t2.y &&
                t1.width == t2.width && t1.height == t2.height &&
                !(Math.abs(t1.rotation - t2.rotation) > STATE_DETECT_TOLERANCE) &&
                t1.text.equals(t2.text) &&
                t1.color == t2.color && t1.alpha == t2.alpha &&
                !(Math.abs(t1.textSize - t2.textSize) > 0.1f) &&
                stringsEqual(t1.fontFamily, t2.fontFamily) &&
                t1.alignment == t2.alignment &&
                t1.bold == t2.bold &&
                t1.italic == t2.italic &&
                t1.underline == t2.underline &&
                t1.allCaps == t2.allCaps &&
                !(Math.abs(t1.letterSpacing - t2.letterSpacing) > 0.01f) &&
                !(Math.abs(t1.lineSpacing - t2.lineSpacing) > STATE_DETECT_TOLERANCE) &&
                t1.order == t2.order &&
                t1.locked == t2.locked &&
                t1.strokeEnabled == t2.strokeEnabled &&
                t1.strokeColor == t2.strokeColor &&
                !(Math.abs(t1.strokeWidth - t2.strokeWidth) > 0.1f) &&
                !(Math.abs(t1.textCurve - t2.textCurve) > STATE_DETECT_TOLERANCE) &&
                t1.shadowEnabled == t2.shadowEnabled &&
                !(Math.abs(t1.shadowOffsetX - t2.shadowOffsetX) > 0.1f) &&
                !(Math.abs(t1.shadowOffsetY - t2.shadowOffsetY) > 0.1f) &&
                !(Math.abs(t1.shadowBlur - t2.shadowBlur) > 0.1f) &&
                t1.shadowColor == t2.shadowColor &&
                t1.shadowOpacity == t2.shadowOpacity &&
                t1.bezierMaskEnabled == t2.bezierMaskEnabled &&
                t1.bezierMaskIn == t2.bezierMaskIn &&
                stringsEqual(t1.bezierMaskPathsJson, t2.bezierMaskPathsJson) &&
                approxEqual(t1.bezierMaskBoundsLeft, t2.bezierMaskBoundsLeft, STATE_DETECT_TOLERANCE) &&
                approxEqual(t1.bezierMaskBoundsTop, t2.bezierMaskBoundsTop, STATE_DETECT_TOLERANCE) &&
                approxEqual(t1.bezierMaskBoundsRight, t2.bezierMaskBoundsRight, STATE_DETECT_TOLERANCE) &&
                approxEqual(t1.bezierMaskBoundsBottom, t2.bezierMaskBoundsBottom, STATE_DETECT_TOLERANCE) &&
                stringsEqual(t1.boldSpansJson, t2.boldSpansJson) &&
                stringsEqual(t1.italicSpansJson, t2.italicSpansJson) &&
                stringsEqual(t1.underlineSpansJson, t2.underlineSpansJson) &&
                stringsEqual(t1.colorSpansJson, t2.colorSpansJson) &&
                stringsEqual(t1.fontSpansJson, t2.fontSpansJson) &&
                t1.fillType == t2.fillType &&
                t1.strokeFillType == t2.strokeFillType &&
                stringsEqual(t1.textGradientJson, t2.textGradientJson) &&
                stringsEqual(t1.strokeGradientJson, t2.strokeGradientJson) &&
                t1.threeDEnabled == t2.threeDEnabled &&
                !(t1.threeDEnabled && (
                        t1.threeDDepth != t2.threeDDepth ||
                        t1.threeDRotationX != t2.threeDRotationX ||
                        t1.threeDRotationY != t2.threeDRotationY ||
                        t1.threeDViewType != t2.threeDViewType ||
                        t1.threeDObliqueAngle != t2.threeDObliqueAngle ||
                        t1.threeDDepthDarken != t2.threeDDepthDarken ||
                        t1.threeDQuality != t2.threeDQuality ||
                        t1.threeDStrokeInclude != t2.threeDStrokeInclude ||
                        t1.threeDDepthFillType != t2.threeDDepthFillType ||
                        t1.threeDDepthColorFill != t2.threeDDepthColorFill ||
                        t1.threeDDepthColorAutomatic != t2.threeDDepthColorAutomatic ||
                        !stringsEqual(t1.threeDDepthGradientJson, t2.threeDDepthGradientJson) ||
                        t1.threeDLightingEnabled != t2.threeDLightingEnabled ||
                        t1.embossLightAngle != t2.embossLightAngle ||
                        t1.threeDLightingIntensity != t2.threeDLightingIntensity ||
                        t1.threeDLightingShadow != t2.threeDLightingShadow ||
                        t1.threeDLightingSpecularHardness != t2.threeDLightingSpecularHardness ||
                        t1.shadow3DEnabled != t2.shadow3DEnabled ||
                        t1.shadow3DEnabled && (
                                t1.shadow3DColor != t2.shadow3DColor ||
                                t1.shadow3DTransparency != t2.shadow3DTransparency ||
                                t1.shadow3DRadius != t2.shadow3DRadius ||
                                t1.shadow3DExpand != t2.shadow3DExpand))) &&
                t1.embossEnabled == t2.embossEnabled &&
                !(t1.embossEnabled && (
                        t1.embossIntensity != t2.embossIntensity ||
                        t1.embossAmbient != t2.embossAmbient ||
                        t1.embossHardness != t2.embossHardness ||
                        t1.embossBevel != t2.embossBevel ||
                        t1.embossIncludeStroke != t2.embossIncludeStroke)) &&
                t1.textOpacity == t2.textOpacity &&
                t1.opacityIncludeShadow == t2.opacityIncludeShadow &&
                t1.reflectionEnabled == t2.reflectionEnabled &&
                !(t1.reflectionEnabled && t1.reflectionDy != t2.reflectionDy) &&
                t1.backgroundEnabled == t2.backgroundEnabled &&
                !(t1.backgroundEnabled && (
                        t1.backgroundFillType != t2.backgroundFillType ||
                        t1.backgroundColor != t2.backgroundColor ||
                        !stringsEqual(t1.backgroundGradientJson, t2.backgroundGradientJson) ||
                        !approxEqual(t1.backgroundPaddingLeft, t2.backgroundPaddingLeft, STATE_DETECT_TOLERANCE) ||
                        !approxEqual(t1.backgroundPaddingRight, t2.backgroundPaddingRight, STATE_DETECT_TOLERANCE) ||
                        !approxEqual(t1.backgroundPaddingTop, t2.backgroundPaddingTop, STATE_DETECT_TOLERANCE) ||
                        !approxEqual(t1.backgroundPaddingBottom, t2.backgroundPaddingBottom, STATE_DETECT_TOLERANCE) ||
                        t1.backgroundBorderRadius != t2.backgroundBorderRadius)) &&
                t1.autoWrapEnabled == t2.autoWrapEnabled &&
                !(t1.autoWrapEnabled && (
                        !approxEqual(t1.autoWrapWidth, t2.autoWrapWidth, STATE_DETECT_TOLERANCE) ||
                        !approxEqual(t1.maxAutoWrapWidth, t2.maxAutoWrapWidth, STATE_DETECT_TOLERANCE))) &&
                stringsEqual(t1.textureSrcJson, t2.textureSrcJson) &&
                t1.textureScale == t2.textureScale &&
                t1.textureMaintainAspect == t2.textureMaintainAspect &&
                t1.justify == t2.justify &&
                t1.innerShadowEnabled == t2.innerShadowEnabled &&
                !(t1.innerShadowEnabled && (
                        !approxEqual(t1.innerShadowRadius, t2.innerShadowRadius, 0.01f) ||
                        !approxEqual(t1.innerShadowDx, t2.innerShadowDx, 0.01f) ||
                        !approxEqual(t1.innerShadowDy, t2.innerShadowDy, 0.01f) ||
                        t1.innerShadowColor != t2.innerShadowColor));
    }

    /**
     * Null-safe equality for stickers with the same style as textsEqual. Inner-shadow and 3D
     * detail fields are compared only while that feature is enabled. Fields not listed, such as
     * id, SVG color swaps or texture padding, never make two stickers differ on their own.
     */
    public static boolean stickersEqual(LogoEditorState.StickerState s1, LogoEditorState.StickerState s2) {
        if (s1 == null && s2 == null) return true;
        if (s1 == null || s2 == null) return false;

        return s1.x == s2.x && s1.y == s2.y &&
                s1.width == s2.width && s1.height == s2.height &&
                !(Math.abs(s1.rotation - s2.rotation) > STATE_DETECT_TOLERANCE) &&
                stringsEqual(s1.imageUrl, s2.imageUrl) &&
                s1.alpha == s2.alpha &&
                s1.tintEnabled == s2.tintEnabled &&
                s1.colorTint == s2.colorTint &&
                s1.strokeEnabled == s2.strokeEnabled &&
                s1.strokeColor == s2.strokeColor &&
                !(Math.abs(s1.strokeWidth - s2.strokeWidth) > 0.1f) &&
                s1.order == s2.order &&
                s1.locked == s2.locked &&
                s1.shadowEnabled == s2.shadowEnabled &&
                s1.shadowColor == s2.shadowColor &&
                approxEqual(s1.shadowBlur, s2.shadowBlur, 0.1f) &&
                approxEqual(s1.shadowOffsetX, s2.shadowOffsetX, 0.1f) &&
                approxEqual(s1.shadowOffsetY, s2.shadowOffsetY, 0.1f) &&
                s1.shadowOpacity == s2.shadowOpacity &&
                s1.flippedHorizontal == s2.flippedHorizontal &&
                s1.flippedVertical == s2.flippedVertical &&
                approxEqual(s1.hueShift, s2.hueShift, 0.1f) &&
                s1.useHueColoring == s2.useHueColoring &&
                approxEqual(s1.brightness, s2.brightness, 0.1f) &&
                approxEqual(s1.contrast, s2.contrast, 0.1f) &&
                approxEqual(s1.saturation, s2.saturation, 0.1f) &&
                s1.bezierMaskEnabled == s2.bezierMaskEnabled &&
                s1.bezierMaskIn == s2.bezierMaskIn &&
                stringsEqual(s1.bezierMaskPathsJson, s2.bezierMaskPathsJson) &&
                approxEqual(s1.bezierMaskBoundsLeft, s2.bezierMaskBoundsLeft, STATE_DETECT_TOLERANCE) &&
                approxEqual(s1.bezierMaskBoundsTop, s2.bezierMaskBoundsTop, STATE_DETECT_TOLERANCE) &&
                approxEqual(s1.bezierMaskBoundsRight, s2.bezierMaskBoundsRight, STATE_DETECT_TOLERANCE) &&
                approxEqual(s1.bezierMaskBoundsBottom, s2.bezierMaskBoundsBottom, STATE_DETECT_TOLERANCE) &&
                s1.fillType == s2.fillType &&
                stringsEqual(s1.gradientJson, s2.gradientJson) &&
                stringsEqual(s1.elementType, s2.elementType) &&
                s1.isShape == s2.isShape &&
                stringsEqual(s1.shapeDataJson, s2.shapeDataJson) &&
                stringsEqual(s1.reference, s2.reference) &&
                s1.isArrowShape == s2.isArrowShape &&
                stringsEqual(s1.arrowDataJson, s2.arrowDataJson) &&
                stringsEqual(s1.eraseMasksJson, s2.eraseMasksJson) &&
                approxEqual(s1.cropLeft, s2.cropLeft, 0.1f) &&
                approxEqual(s1.cropTop, s2.cropTop, 0.1f) &&
                approxEqual(s1.cropRight, s2.cropRight, 0.1f) &&
                approxEqual(s1.cropBottom, s2.cropBottom, 0.1f) &&
                s1.cropRotation == s2.cropRotation &&
                s1.cropCircular == s2.cropCircular &&
                s1.removeColorEnabled == s2.removeColorEnabled &&
                s1.removeColorBlur == s2.removeColorBlur &&
                stringsEqual(s1.removeColorColorsJson, s2.removeColorColorsJson) &&
                stringsEqual(s1.textureSrcJson, s2.textureSrcJson) &&
                s1.textureScale == s2.textureScale &&
                s1.textureMaintainAspect == s2.textureMaintainAspect &&
                s1.innerShadowEnabled == s2.innerShadowEnabled &&
                !(s1.innerShadowEnabled && (
                        !approxEqual(s1.innerShadowRadius, s2.innerShadowRadius, 0.01f) ||
                        !approxEqual(s1.innerShadowDx, s2.innerShadowDx, 0.01f) ||
                        !approxEqual(s1.innerShadowDy, s2.innerShadowDy, 0.01f) ||
                        s1.innerShadowColor != s2.innerShadowColor)) &&
                s1.threeDEnabled == s2.threeDEnabled &&
                !(s1.threeDEnabled && (
                        s1.threeDViewType != s2.threeDViewType ||
                        s1.threeDDepth != s2.threeDDepth ||
                        s1.threeDDepthDarken != s2.threeDDepthDarken ||
                        s1.threeDQuality != s2.threeDQuality ||
                        s1.threeDStrokeInclude != s2.threeDStrokeInclude ||
                        s1.threeDDepthFillType != s2.threeDDepthFillType ||
                        s1.threeDDepthColorFill != s2.threeDDepthColorFill ||
                        s1.threeDDepthColorAutomatic != s2.threeDDepthColorAutomatic ||
                        !stringsEqual(s1.threeDDepthGradientJson, s2.threeDDepthGradientJson) ||
                        s1.threeDRotationX != s2.threeDRotationX ||
                        s1.threeDRotationY != s2.threeDRotationY ||
                        s1.threeDObliqueAngle != s2.threeDObliqueAngle ||
                        s1.threeDLightingEnabled != s2.threeDLightingEnabled ||
                        s1.embossLightAngle != s2.embossLightAngle ||
                        s1.threeDLightingIntensity != s2.threeDLightingIntensity ||
                        s1.threeDLightingShadow != s2.threeDLightingShadow ||
                        s1.threeDLightingSpecularHardness != s2.threeDLightingSpecularHardness));
    }

    /**
     * Compares the frame's own fields first, then the collage slots, then the frame content. It
     * returns at the first difference.
     */
    public static boolean framesEqual(LogoEditorState.FrameState f1, LogoEditorState.FrameState f2) {
        boolean basicEqual = f1.x == f2.x && f1.y == f2.y &&
                f1.width == f2.width && f1.height == f2.height &&
                !(Math.abs(f1.rotation - f2.rotation) > STATE_DETECT_TOLERANCE) &&
                stringsEqual(f1.frameType, f2.frameType) &&
                stringsEqual(f1.frameImageUrl, f2.frameImageUrl) &&
                stringsEqual(f1.maskImageUrl, f2.maskImageUrl) &&
                f1.alpha == f2.alpha &&
                f1.order == f2.order &&
                f1.locked == f2.locked &&
                f1.outlineEnabled == f2.outlineEnabled &&
                f1.outlineColor == f2.outlineColor &&
                !(Math.abs(f1.outlineWidth - f2.outlineWidth) > STATE_DETECT_TOLERANCE) &&
                f1.isCollage == f2.isCollage;

        if (!basicEqual) return false;

        // basicEqual already required both frames to agree on isCollage, so this branch covers
        // collages only. Slot lists of different sizes, or a list on one side only, count as a
        // change.
        if (f1.isCollage && f2.isCollage) {
            if (f1.slots == null && f2.slots == null) {
                // both without slots: nothing to compare
            } else if (f1.slots == null || f2.slots == null) {
                return false;
            } else {
                if (f1.slots.size() != f2.slots.size()) {
                    f1.slots.size();
                    f2.slots.size();
                    return false;
                }

                // Each slot of f1 is matched by id against f2 with a linear search. Equal sizes
                // plus a match for every f1 slot are what make the two lists count as the same
                // slots.
                for (LogoEditorState.SlotState s1 : f1.slots) {
                    LogoEditorState.SlotState s2 = null;
                    for (LogoEditorState.SlotState candidate : f2.slots) {
                        if (candidate.id == s1.id) {
                            s2 = candidate;
                            break;
                        }
                    }

                    if (s2 == null) {
                        return false;
                    }

                    // Slot geometry uses the half-unit tolerance. Slot name and mask URL are not
                    // compared, so a change to either alone does not count.
                    if (s1 == null || s2 == null || s1.id != s2.id ||
                            !approxEqual(s1.x, s2.x, STATE_DETECT_TOLERANCE) ||
                            !approxEqual(s1.y, s2.y, STATE_DETECT_TOLERANCE) ||
                            !approxEqual(s1.width, s2.width, STATE_DETECT_TOLERANCE) ||
                            !approxEqual(s1.height, s2.height, STATE_DETECT_TOLERANCE)) {
                        return false;
                    }

                    // Slot content must be present on both sides or absent on both; when present
                    // on both, it is compared with stickersEqual.
                    boolean s1HasContent = (s1.content != null);
                    boolean s2HasContent = (s2.content != null);

                    if (s1HasContent != s2HasContent) {
                        return false;
                    }

                    if (s1HasContent && s2HasContent) {
                        if (!stickersEqual(s1.content, s2.content)) {
                            return false;
                        }
                    }
                }
            }
        }

        // The hasContent flag, not a null test on content, decides whether frame content is
        // compared. Two frames whose flags are both false count as equal here even if their
        // content fields differ.
        if (f1.hasContent != f2.hasContent) {
            return false;
        }

        if (f1.hasContent && f2.hasContent) {
            return stickersEqual(f1.content, f2.content);
        }

        return true;
    }

    /**
     * The bound is inclusive: a=1.0 and b=1.5 with epsilon 0.5 give 0.5 <= 0.5, which is true.
     */
    public static boolean approxEqual(float a, float b, float epsilon) {
        return Math.abs(a - b) <= epsilon;
    }
}
