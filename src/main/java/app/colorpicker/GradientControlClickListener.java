/*
 * Runs one of several gradient-editor commands on click, chosen by the action code fixed at
 * construction and acting on the GradientControls' slider or its owning dialog. Action 0 snapshots
 * the canvas area into a bitmap and lays an eyedropper over it, and 1 and 2 open a color picker
 * for the last selected stop. Action 3 inserts a stop between the selected one and its neighbour,
 * 4 deletes the selected stop, 5 and 6 move the selection to an adjacent stop, and any other code
 * calls the slider's default action. Each branch does nothing when the slider, handle or listener
 * it needs is null.
 */
package app.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.res.ViewIds;
import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;
import com.talnedor.birthdayinvitation.view.ColorHandle;
import com.talnedor.birthdayinvitation.view.GradientControls;
import com.talnedor.birthdayinvitation.view.GradientSlider;
import app.questions.QuestionsHost;
import app.util.ListUtils;

import java.util.ArrayList;

public final class GradientControlClickListener implements  View.OnClickListener {
    public final int action;
    public final GradientControls controls;

    public GradientControlClickListener(GradientControls controls, int action) {
        this.action = action;
        this.controls = controls;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The dropper listener must be a DialogOutsideTouchListener; its dialog is the one
                // hidden while sampling.
                EventListAdapter dropperListener = controls.dropperClickListener;
                if (dropperListener != null) {
                    final GradientMakerDialog dialog = ((DialogOutsideTouchListener) dropperListener).dialog;
                    ViewGroup viewGroup = null;
                    // The snapshot source is the logo editor's parent. Otherwise it is the image
                    // holder's parent, or that parent's own parent when the holder's parent is not
                    // a CardView and sits inside a ViewGroup.
                    if (dialog.logoEditor != null || dialog.imageHolder != null) {
                        if (dialog.logoEditor != null && (dialog.logoEditor.getParent() instanceof ViewGroup)) {
                            viewGroup = (ViewGroup) dialog.logoEditor.getParent();
                        } else if (dialog.imageHolder != null && (dialog.imageHolder.getParent() instanceof ViewGroup)) {
                            ViewGroup holderParent = (ViewGroup) dialog.imageHolder.getParent();
                            viewGroup = (holderParent == null || !(holderParent.getParent() instanceof ViewGroup) || (holderParent instanceof CardView)) ? holderParent : (ViewGroup) holderParent.getParent();
                        }
                        // A group not yet laid out has zero size, and Bitmap.createBitmap rejects
                        // zero dimensions, so this case only shows a message.
                        if (viewGroup != null && viewGroup.getWidth() > 0 && viewGroup.getHeight() > 0) {
                            // Hides the dialog and flags the logo editor before the snapshot; the
                            // catch block undoes both steps if anything after this fails.
                            dialog.hide();
                            if (dialog.logoEditor != null) {
                                dialog.logoEditor.setDropperActive(true);
                            }
                            Context context = dialog.getContext();
                            Activity activity = null;
                            // Walks the ContextWrapper chain until an Activity turns up; a context
                            // that is neither ends with activity null, and the action bar is then
                            // left alone.
                            while (true) {
                                if (context instanceof Activity) {
                                    activity = (Activity) context;
                                    break;
                                }
                                if (!(context instanceof ContextWrapper)) {
                                    break;
                                }
                                context = ((ContextWrapper) context).getBaseContext();
                            }
                            if (activity != null) {
                                View findViewById = activity.findViewById(ViewIds.selectionActionBar);
                                if (findViewById != null) {
                                    findViewById.setVisibility(View.GONE);
                                }
                            }
                            try {
                                int width = viewGroup.getWidth();
                                int height = viewGroup.getHeight();
                                // The full-size ARGB_8888 bitmap takes width*height*4 bytes, so
                                // 1080x1920 needs about 8.3 MB. The eyedropper samples from this
                                // copy, not from the live views.
                                Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                viewGroup.draw(new Canvas(createBitmap));
                                dialog.eyedropper = new CanvasEyedropperView(dialog.getContext(), createBitmap);
                                dialog.eyedropper.setOnColorPickerListener(new ColorPickedListener(dialog));
                                dialog.eyedropper.setOnOutsideTouchListener(new DialogOutsideTouchListener(dialog));
                                // Starts the picker at the group's center, for example (540, 960)
                                // for 1080x1920; integer division drops any half pixel.
                                dialog.eyedropper.setInitialCenter(width / 2, height / 2);
                                // The overlay covers the whole group.
                                viewGroup.addView(dialog.eyedropper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            } catch (Throwable th) {
                                // Any failure, including OutOfMemoryError from the bitmap,
                                // restores the action bar, clears the dropper flag and shows the
                                // dialog again.
                                if (activity != null) {
                                    View actionBar = activity.findViewById(ViewIds.selectionActionBar);
                                    if (actionBar != null) {
                                        actionBar.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (dialog.logoEditor != null) {
                                    dialog.logoEditor.setDropperActive(false);
                                }
                                dialog.show();
                                Toast.makeText(dialog.getContext(), "Eyedropper unavailable", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(dialog.getContext(), "Canvas view bounds not ready", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(dialog.getContext(), "Canvas not available for eyedropper", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 1:
                GradientSlider slider = controls.slider;
                // Opens the picker seeded with the last selected handle's color; actions 1 and 2
                // run the same code.
                if (slider != null && slider.getLastSelectedHandle() != null) {
                    int color2 = controls.slider.getLastSelectedHandle().getColor();
                    ColorPickerDialog dialog2 = new ColorPickerDialog(controls.getContext(), color2, new QuestionsHost(4, controls), 0);
                    dialog2.show();
                    return;
                }
                return;
            case 2:
                GradientSlider slider2 = controls.slider;
                if (slider2 != null && slider2.getLastSelectedHandle() != null) {
                    int color3 = controls.slider.getLastSelectedHandle().getColor();
                    ColorPickerDialog dialog3 = new ColorPickerDialog(controls.getContext(), color3, new QuestionsHost(4, controls), 0);
                    dialog3.show();
                    return;
                }
                return;
            case 3:
                GradientSlider slider3 = controls.slider;
                if (slider3 != null) {
                    ColorHandle selHandle = slider3.selectedHandle;
                    if (selHandle != null) {
                        int position = selHandle.getPosition();
                        int color = selHandle.getColor();
                        // Positions run from 0 to 1000 here. A handle at or below 500 looks for
                        // the nearest stop to its right, otherwise to its left, and the far end
                        // serves as the default target.
                        boolean isLeft = position <= 500;
                        int targetPos = isLeft ? 1000 : 0;
                        int blendColor = color;
                        int nextPos = targetPos;
                        boolean found = false;

                        for (ColorHandle h : slider3.handles) {
                            int pos = h.getPosition();
                            int distCand = Math.abs(pos - position);
                            int distTarget = Math.abs(nextPos - position);

                            if (isLeft) {
                                // A stop replaces the target only when it is strictly closer, so
                                // of two stops at equal distance the first in list order is kept.
                                if (pos > position && distCand < distTarget) {
                                    nextPos = pos;
                                    blendColor = h.getColor();
                                    found = true;
                                }
                            } else {
                                if (pos < position && distCand < distTarget) {
                                    nextPos = pos;
                                    blendColor = h.getColor();
                                    found = true;
                                }
                            }
                        }

                        // Example: a stop selected at 200 whose nearest right stop is at 600 gives
                        // 400. With no stop to the right, the midpoint toward 1000 is 600 and the
                        // color is copied unchanged.
                        int newPos = (position + nextPos) / 2;
                        int newColor = color;
                        if (found) {
                            // Each channel, alpha included, is the integer mean of the two, so red
                            // values 255 and 0 give 127.
                            newColor = Color.argb(
                                    (Color.alpha(color) + Color.alpha(blendColor)) / 2,
                                    (Color.red(color) + Color.red(blendColor)) / 2,
                                    (Color.green(color) + Color.green(blendColor)) / 2,
                                    (Color.blue(color) + Color.blue(blendColor)) / 2
                            );
                        }

                        slider3.addHandle(newColor, newPos);
                    }
                }
                return;
            case 4:
                GradientSlider slider4 = controls.slider;
                if (slider4 != null) {
                    ArrayList<ColorHandle> handles = slider4.handles;
                    // Deletion requires more than two child views on the slider and a selected
                    // handle.
                    if (slider4.selectedHandle != null && slider4.getChildCount() > 2) {
                        // The handle leaves both the handles list and the view tree, so the two
                        // stay in step.
                        handles.remove(slider4.selectedHandle);
                        slider4.removeView(slider4.selectedHandle);
                        if (!handles.isEmpty()) {
                            // The new selection is the last handle in list order, not the one
                            // nearest by position.
                            ColorHandle lastHandle = ListUtils.getFromEnd(1, handles);
                            slider4.selectedHandle = lastHandle;
                            lastHandle.selected = true;
                            lastHandle.invalidate();
                            lastHandle.bringToFront();
                        }
                        // The slider is laid out again and notified so that listeners see the
                        // changed stops.
                        slider4.requestLayout();
                        slider4.notifyHandlesChanged();
                    }
                }
                return;
            case 5:
                GradientSlider slider5 = controls.slider;
                if (slider5 != null) {
                    ColorHandle selHandle = slider5.selectedHandle;
                    if (selHandle != null) {
                        int p = selHandle.getPosition();
                        // findAdjacentHandle is called with false here and with true in action 6;
                        // a null result keeps the current selection.
                        ColorHandle prev = slider5.findAdjacentHandle(p, false);
                        if (prev != null) {
                            slider5.selectHandle(prev);
                        }
                    }
                }
                return;
            case 6:
                GradientSlider slider6 = controls.slider;
                if (slider6 != null) {
                    ColorHandle selHandle = slider6.selectedHandle;
                    if (selHandle != null) {
                        int p = selHandle.getPosition();
                        ColorHandle next = slider6.findAdjacentHandle(p, true);
                        if (next != null) {
                            slider6.selectHandle(next);
                        }
                    }
                }
                return;
            default:
                GradientSlider slider7 = controls.slider;
                if (slider7 != null) {
                    slider7.performDefaultAction();
                }
                return;

        }
    }
}
