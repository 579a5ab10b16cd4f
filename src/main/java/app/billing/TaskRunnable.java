/*
 * Packs several unrelated jobs into one Runnable whose untyped fields are cast according to kind,
 * so the constructor used must supply the types that kind expects or run() fails with a
 * ClassCastException. The layer preview is split across threads: kind 2 renders a thumbnail and
 * passes it through the activity's runOnUiIfAlive to a DispatchRunnable, and kind 3 installs
 * bitmaps on the canvas only if the selected layer still matches. The default path renders SVG on
 * the calling thread and posts the bitmap to the main looper through a BitmapDeliveryTask. Kind 4
 * builds the rename dialog entirely in code and wires its buttons to listeners.
 */
package app.billing;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.seldara.CallbackRouter;
import app.projects.actions.RenameClickListener;
import app.preview.DismissClickListener;
import app.res.StringIds;
import app.res.StyleIds;
import app.svg.BitmapCallback;
import app.svg.BitmapDeliveryTask;
import app.svg.SvgEditor;
import app.svg.SvgUtils;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.editor.DispatchRunnable;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.google.android.material.card.MaterialCardView;

import db.AlertDialogBuilder;

import java.util.Map;

/**
 * A single Runnable whose field meanings depend on kind: 0 recolors two cards,
 * 2 renders a layer preview, 3 applies it, 4 opens the rename dialog, and any other kind renders
 * SVG.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Holds a card color for kind 0, a layer id for kinds 2 and 3, a value handed to
     * RenameClickListener for kind 4, and the render size for SVG.
     */
    public final int index;
    public final Object other;
    public final Object extra;
    public final int kind;
    public final Object target;


    @Override
    public final void run() {
        int kind = this.kind;
        final int index = this.index;
        final Object extra = this.extra;
        final Object other = this.other;
        final Object target = this.target;
        switch (kind) {
            // Exactly one card gets the index color and the other the fixed color: when extra[0]
            // is true the first card takes the fixed color and the second takes index, and the
            // reverse when it is false.
            case 0:
                ((MaterialCardView) target).setStrokeColor((((boolean[]) extra)[0] ? -1710616 : index));
                ((MaterialCardView) other).setStrokeColor((!((boolean[]) extra)[0] ? -1710616 : index));
                return;
            case 2: {
                SvgShapeEditorActivity activity = (SvgShapeEditorActivity) target;
                SvgEditor editor = (SvgEditor) other;
                CallbackRouter router = (CallbackRouter) extra;
                Bitmap bitmap;
                // A null thumbnail or an OutOfMemoryError ends the task without dispatching
                // anything.
                try {
                    // The thumbnail is rendered at 64dp converted to pixels for this device.
                    bitmap = editor.renderThumbnail(index, activity.dpToPx(64.0F));
                    if (bitmap == null) {
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    return;
                }
                // The layer id travels with the bitmap so the receiving side can tell which layer
                // it belongs to.
                activity.runOnUiIfAlive(new DispatchRunnable(router, index, bitmap, 3));
                return;
            }
            case 3: {
                SvgShapeEditorActivity activity = (SvgShapeEditorActivity) target;
                Bitmap bitmap = (Bitmap) other;
                Bitmap overlay = (Bitmap) extra;
                // Only apply the result if the same layer is still selected.
                if (bitmap != null && overlay != null && activity.canvasView.getSelectedLid() == index) {
                    SvgCanvasView canvas = activity.canvasView;
                    canvas.renderedBitmap = bitmap;
                    canvas.overlayBitmap = overlay;
                    canvas.invalidate();
                    activity.cachedOverlayBitmap = bitmap;
                    // lastRenderLid records which layer the newly installed bitmaps were rendered
                    // for.
                    activity.lastRenderLid = index;
                }
                return;
            }
            case 4: {
                ProjectsFragment fragment = (ProjectsFragment) target;
                AlertDialog[] dialogs = (AlertDialog[]) other;
                ProjectEntity project = (ProjectEntity) extra;
                // The dialog held in dialogs[0] is closed before the rename dialog is built and
                // shown.
                dialogs[0].dismiss();
                Context context = fragment.requireContext();
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(ProjectsFragment.dp(context, 22), ProjectsFragment.dp(context, 20),
                        ProjectsFragment.dp(context, 22), ProjectsFragment.dp(context, 14));
                // The rounded white background is drawn by the layout itself rather than by the
                // dialog window.
                GradientDrawable background = new GradientDrawable();
                background.setColor(-1);
                background.setCornerRadius(ProjectsFragment.dp(context, 16));
                layout.setBackground(background);
                TextView titleView = new TextView(context);
                titleView.setText(fragment.getString(StringIds.projects_rename_title));
                titleView.setTextColor(-14540254);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                titleView.setTypeface(null, 1);
                layout.addView(titleView);
                EditText input = new EditText(context);
                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                inputParams.topMargin = ProjectsFragment.dp(context, 14);
                input.setLayoutParams(inputParams);
                // Prefilled with the current name and fully selected on focus, so typing replaces
                // it; the hint shows only while the field is empty.
                input.setText(project.projectName);
                input.setSelectAllOnFocus(true);
                input.setHint(fragment.getString(StringIds.projects_untitled));
                input.setPadding(ProjectsFragment.dp(context, 16), ProjectsFragment.dp(context, 12),
                        ProjectsFragment.dp(context, 16), ProjectsFragment.dp(context, 12));
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                input.setTextColor(-14540254);
                input.setHintTextColor(-1728053248);
                input.setBackground(ProjectsFragment.inputBackground(context));
                layout.addView(input);
                LinearLayout buttons = new LinearLayout(context);
                LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.topMargin = ProjectsFragment.dp(context, 16);
                buttons.setLayoutParams(buttonsParams);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // The buttons align to the trailing edge.
                buttons.setGravity(Gravity.END);
                TextView cancelButton = new TextView(context);
                cancelButton.setText(fragment.getString(StringIds.cancel));
                cancelButton.setTextColor(-7368817);
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                cancelButton.setTypeface(null, 1);
                cancelButton.setPadding(ProjectsFragment.dp(context, 14), ProjectsFragment.dp(context, 10),
                        ProjectsFragment.dp(context, 14), ProjectsFragment.dp(context, 10));
                buttons.addView(cancelButton);
                TextView saveButton = new TextView(context);
                saveButton.setText(fragment.getString(StringIds.projects_save));
                saveButton.setTextColor(-12309715);
                saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                saveButton.setTypeface(null, 1);
                saveButton.setPadding(ProjectsFragment.dp(context, 14), ProjectsFragment.dp(context, 10),
                        ProjectsFragment.dp(context, 2), ProjectsFragment.dp(context, 10));
                buttons.addView(saveButton);
                layout.addView(buttons);
                AlertDialogBuilder builder = new AlertDialogBuilder(context, StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
                builder.setView(layout);
                AlertDialog renameDialog = builder.create();
                if (renameDialog.getWindow() != null) {
                    // A transparent window background lets the layout's rounded corners show;
                    // getWindow() is checked first because it can return null.
                    renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
                cancelButton.setOnClickListener(new DismissClickListener(renameDialog, 5));
                // The listener receives the EditText rather than a string, because the new name is
                // only known when Save is tapped.
                saveButton.setOnClickListener(new RenameClickListener(fragment, input, project, this.index, renameDialog));
                renameDialog.show();
                return;
            }
            default:
                // Reached for kind 5 from the SVG constructor and for any kind not listed above,
                // including 1.
                String svgMarkup = (String) target;
                Map<String, String> colorMap = (Map<String, String>) other;
                BitmapCallback callback = (BitmapCallback) extra;
                Bitmap result = SvgUtils.renderSvgToBitmap(index, svgMarkup, colorMap);
                // The bitmap is handed to the callback on the main thread, whichever thread ran
                // the rendering.
                new Handler(Looper.getMainLooper()).post(new BitmapDeliveryTask(callback, result, 0));
                return;
        }
    }

    /**
     * The two general constructors differ only in where index and extra sit in the parameter list,
     * so the argument order decides which value lands in which field.
     */
    public TaskRunnable(Object target, Object other, Object extra, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.other = other;
        this.extra = extra;
        this.index = index;
    }

    public TaskRunnable(Object target, Object other, int index, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.other = other;
        this.index = index;
        this.extra = extra;
    }

    /**
     * Kind-0 constructor: the color goes into index and the shared flag array into extra, which is
     * read on every run.
     */
    public TaskRunnable(MaterialCardView first, boolean[] selected, int color, MaterialCardView second) {
        this.kind = 0;
        this.target = first;
        this.extra = selected;
        this.index = color;
        this.other = second;
    }

    /**
     * Sets kind 5, which run() handles in its default branch.
     */
    public TaskRunnable(String svgMarkup, int size,
                        Map<String, String> colorMap,
                        BitmapCallback callback) {
        this.kind = 5;
        this.target = svgMarkup;
        this.index = size;
        this.other = colorMap;
        this.extra = callback;
    }

}
