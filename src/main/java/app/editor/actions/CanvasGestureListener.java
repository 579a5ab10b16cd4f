/*
 * Gesture callbacks for three different views, with mode deciding which view view is and which
 * callbacks act. Mode 0 handles single taps on the SVG canvas, either toggling multi-selection or
 * passing plain taps to the canvas. Mode 1 toggles zoom on a ZoomLayout by double tap, and mode 2
 * drives a Material bottom-sheet drag handle through its private members. Every other pairing of
 * callback and mode falls through to SimpleOnGestureListener's defaults.
 */
package app.editor.actions;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.compat.HiddenMembers;

import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.view.ZoomLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import java.util.AbstractCollection;

public final class CanvasGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Mode 0 expects an SvgCanvasView, 1 a ZoomLayout and 2 a BottomSheetDragHandleView. A
     * mismatched view throws ClassCastException in whichever callback casts it.
     */
    public final int mode;
    public final View view;

    public CanvasGestureListener(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (mode) {
            case 0: {
                SvgCanvasView canvas = (SvgCanvasView) view;
                // A tap that ended a drag is ignored and reported as unhandled.
                if (!canvas.moved) {
                    if (canvas.multiActive) {
                        float currentX = motionEvent.getX();
                        float currentY = motionEvent.getY();
                        AbstractCollection<Integer> selections = canvas.multiSelection;
                        int indexAt = canvas.hitTest(currentX, currentY);
                        // Tapping empty space ends multi-selection entirely.
                        if (indexAt < 0) {
                            canvas.clearSelection();
                        } else {
                            // A tap toggles membership: tapping an element that is already
                            // selected drops it, and tapping any other element adds it.
                            boolean removed = selections.contains(indexAt);
                            Integer elementIndex = indexAt;
                            if (removed) {
                                selections.remove(elementIndex);
                            } else {
                                selections.add(elementIndex);
                            }
                            // The outcome depends on the count after toggling: two or more keep
                            // multi-select, one falls back to a normal selection, and zero clears.
                            // For example, with elements 3 and 5 selected, tapping 5 leaves {3},
                            // which becomes the single selection.
                            if (selections.size() >= 2) {
                                canvas.updateMultiSelection();
                                BrandLogoChooserListener listener = canvas.multiListener;
                                // The listener must be a ShapeEditorListener; any other
                                // implementation throws ClassCastException here.
                                if (listener != null) {
                                    selections.size();
                                    ((ShapeEditorListener) listener).refreshCanvas();
                                }
                                canvas.invalidate();
                            } else if (selections.size() != 1) {
                                canvas.clearSelection();
                            } else {
                                // A single remaining element leaves multi-select and becomes the normal selection.
                                int selectedIndex = selections.iterator().next();
                                // The set is emptied and the flag dropped before selectLid, so the
                                // canvas has left multi-select mode when the single selection is
                                // made.
                                selections.clear();
                                canvas.multiActive = false;
                                BrandLogoChooserListener listener = canvas.multiListener;
                                if (listener != null) {
                                    ((ShapeEditorListener) listener).refreshCanvas();
                                }
                                canvas.selectLid(selectedIndex);
                                canvas.invalidate();
                            }
                        }
                    } else {
                        SvgCanvasView.handleTap(canvas, motionEvent.getX(), motionEvent.getY());
                    }
                    return true;
                }
                return false;
            }
            default:
                return super.onSingleTapUp(motionEvent);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        switch (mode) {
            case 1: {
                ZoomLayout layout = (ZoomLayout) view;
                // A factor above 1.1 counts as zoomed in and resets. At or below it, for example
                // 1.0 or 1.05, the view zooms to 2x around the tapped point.
                if (layout.zoomFactor > 1.1f) {
                    layout.resetZoom();
                } else {
                    layout.zoomAt(2.0f, motionEvent.getX(), motionEvent.getY());
                }
                return true;
            }
            case 2: {
                BottomSheetDragHandleView handle = (BottomSheetDragHandleView) view;
                // The handle's behavior is read from a private field. When the field cannot be
                // read the result is null, and the default double-tap handling is used.
                BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) handleMember(handle, "bottomSheetBehavior", false);
                if (behavior != null && behavior.isHideable()) {
                    // 5 is BottomSheetBehavior.STATE_HIDDEN, which a sheet accepts only when
                    // hideable, hence the isHideable check.
                    behavior.setState(5);
                    return true;
                }
                return super.onDoubleTap(motionEvent);
            }
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        switch (mode) {
            case 2:
                // The result is what the detector reports for the down event, so a non-clickable
                // handle does not claim the gesture.
                return ((BottomSheetDragHandleView) view).isClickable();
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (mode) {
            case 2:
                // Calls the handle's private expand-or-collapse method. If that method cannot be
                // reached, the tap counts as unhandled.
                return (Boolean) handleMember(view, "expandOrCollapseBottomSheetIfPossible", true);
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }

    /** Reads a private field, or calls a private no-argument method, of the drag handle. */
    private static Object handleMember(View handle, String name, boolean method) {
        // Only IllegalStateException from the lookup is caught. It maps to FALSE for a method and
        // null for a field, which the callers treat as not handled.
        try {
            return method ? HiddenMembers.call(BottomSheetDragHandleView.class, handle, name, new Class[0])
                    : HiddenMembers.field(BottomSheetDragHandleView.class, handle, name);
        } catch (IllegalStateException e) {
            return method ? Boolean.FALSE : null;
        }
    }
}
