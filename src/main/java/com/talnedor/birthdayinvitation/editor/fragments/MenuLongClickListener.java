/*
 * Handles long presses for several unrelated views, chosen by the kind given at construction, and
 * casts target to the type that kind expects. For a project list row it either toggles the
 * project's selection in selection mode, or builds a bottom-sheet dialog entirely in code. The
 * dialog has a header with thumbnail, title and canvas size, then action rows for viewing the
 * saved image, rename, select, export and delete. Other kinds delegate to
 * FontMenuFragment.onFontLongClick, open the page manager, start a drag in a reorderable list, or
 * show an erase reset dialog. The return value tells the framework whether the press was consumed.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoListFragment;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;

import app.actions.MultiTypeAdapter;
import db.AlertDialogBuilder;
import app.quanozo.FamilyViewHolder;
import app.quanozo.ListRefreshListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import app.editor.pages.PageStripView;
import app.projects.actions.ProjectDialogRunnable;
import app.projects.actions.ProjectViewHolder;
import app.res.StringIds;
import app.res.StyleIds;
import app.billing.TaskRunnable;

import java.io.File;

public final class MenuLongClickListener implements View.OnLongClickListener {
    /**
     * Picks the branch; each branch's cast fixes the target type, and any value outside 0–3 treats
     * target as an EraseBitmapDialog.
     */
    public final int kind;
    public final Object target;

    public MenuLongClickListener(int i, Object o) {
        this.kind = i;
        this.target = o;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Only kind 3 reads this. It stays false when the adapter has no current listener, so that
        // press is not consumed.
        boolean isOk = false;
        switch (this.kind) {
            case 0:
                // The font branch returns whatever the fragment's handler returns.
                return FontMenuFragment.onFontLongClick((FontMenuFragment) this.target, view);
            case 1:
                ((PageStripView) this.target).activity.openPageManagerPublic();
                return true;
            case 2:
                ProjectViewHolder holder2 = (ProjectViewHolder) this.target;
                MultiTypeAdapter vdata = holder2.adapter;
                ProjectEntity pro = holder2.getProject();
                // When getProject returns null nothing happens, yet the press still returns true
                // below.
                if (pro != null) {
                    ProjectsFragment shit = (ProjectsFragment) vdata.data;
                    // In selection mode a long press toggles the project by id and redraws only
                    // that row, instead of opening the menu.
                    if (shit.selectionMode) {
                        shit.toggleSelection(pro.id);
                        vdata.notifyItemChanged(holder2.getBindingAdapterPosition());
                    } else {
                        // The position is captured here and handed to the Rename and Delete
                        // actions.
                        int pos = holder2.getBindingAdapterPosition();
                        // isAdded guards requireContext, which throws when the fragment is not
                        // attached.
                        if (shit.isAdded()) {
                            Context ctx = shit.requireContext();
                            LinearLayout layout = new LinearLayout(ctx);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            GradientDrawable shp = new GradientDrawable();
                            shp.setColor(-1);
                            // Radii come in x/y pairs for top-left, top-right, bottom-right and
                            // bottom-left, so only the top two corners are rounded, by 20 dp.
                            shp.setCornerRadii(new float[]{
                                    ProjectsFragment.dp(ctx, 20), ProjectsFragment.dp(ctx, 20),
                                    ProjectsFragment.dp(ctx, 20), ProjectsFragment.dp(ctx, 20),
                                    0, 0, 0, 0});
                            layout.setBackground(shp);

                            // drag pill at top
                            View pill = new View(ctx);
                            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ProjectsFragment.dp(ctx, 40), ProjectsFragment.dp(ctx, 4));
                            pp.gravity = Gravity.CENTER_HORIZONTAL;
                            pp.topMargin = ProjectsFragment.dp(ctx, 10);
                            pp.bottomMargin = ProjectsFragment.dp(ctx, 14);
                            pill.setLayoutParams(pp);
                            GradientDrawable pillShp = new GradientDrawable();
                            // 0x40000000 is black at alpha 64 of 255, giving a faint grey bar.
                            pillShp.setColor(0x40000000);
                            pillShp.setCornerRadius(ProjectsFragment.dp(ctx, 2));
                            pill.setBackground(pillShp);
                            layout.addView(pill);

                            // ── Project info header ──
                            LinearLayout infoHeader = new LinearLayout(ctx);
                            infoHeader.setOrientation(LinearLayout.HORIZONTAL);
                            infoHeader.setGravity(Gravity.CENTER_VERTICAL);
                            infoHeader.setPadding(ProjectsFragment.dp(ctx, 20), 0, ProjectsFragment.dp(ctx, 20), ProjectsFragment.dp(ctx, 16));

                            // Thumbnail — prefer the saved preview, else the stored thumbnail
                            File pres;
                            if (pro.thumbnailPath != null && new File(pro.thumbnailPath).exists()) {
                                pres = new File(pro.thumbnailPath);
                            } else {
                                pres = DocumentImporter.getThumbnailFile(ctx,
                                        String.valueOf(pro.id));
                                // A missing file from either source becomes null, and then the
                                // header is built with no image view at all.
                                if (pres == null || !pres.exists()) pres = null;
                            }
                            if (pres != null) {
                                ImageView thumb = new ImageView(ctx);
                                int ts = ProjectsFragment.dp(ctx, 44);
                                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ts, ts);
                                tlp.rightMargin = ProjectsFragment.dp(ctx, 14);
                                thumb.setLayoutParams(tlp);
                                GradientDrawable tshp = new GradientDrawable();
                                tshp.setColor(-1);
                                tshp.setCornerRadius(ProjectsFragment.dp(ctx, 8));
                                thumb.setBackground(tshp);
                                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The signature joins path and last-modified time, so a rewritten
                                // file at the same path gets a new cache key; disk caching is also
                                // off. Any exception from the load is dropped, leaving the
                                // thumbnail view empty.
                                try {
                                    ((com.bumptech.glide.RequestBuilder) Glide.with(ctx).load(pres)
                                            .signature(new ObjectKey(pres.getPath() + ":" + pres.lastModified())))
                                            .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)).into(thumb);
                                } catch (Exception e) { /* ignore */ }
                                infoHeader.addView(thumb);
                            }

                            // Title + meta column
                            LinearLayout infoCol = new LinearLayout(ctx);
                            infoCol.setOrientation(LinearLayout.VERTICAL);
                            // Width 0 with weight 1 lets the column fill whatever the thumbnail
                            // leaves.
                            infoCol.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                            TextView ptitle = new TextView(ctx);
                            // A null name falls back to the untitled string resource.
                            String title = pro.projectName != null ? pro.projectName : shit.getString(StringIds.projects_untitled);
                            ptitle.setText(title);
                            ptitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            // -14540254 is the ARGB int 0xFF222222, an opaque dark grey.
                            ptitle.setTextColor(-14540254);
                            ptitle.setTypeface(null, Typeface.BOLD);
                            ptitle.setMaxLines(1);
                            ptitle.setEllipsize(TextUtils.TruncateAt.END);
                            infoCol.addView(ptitle);

                            // Meta: resolution • date
                            if (pro.canvasWidth > 0) {
                                TextView pmeta = new TextView(ctx);
                                String meta = pro.canvasWidth + " × " + pro.canvasHeight
                                        + "  ·  " + shit.formatRelativeTime(pro.updatedAt);
                                pmeta.setText(meta);
                                pmeta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                // 0x99000000 is black at alpha 153 of 255.
                                pmeta.setTextColor(0x99000000);
                                LinearLayout.LayoutParams pmp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                pmp.topMargin = ProjectsFragment.dp(ctx, 3);
                                pmeta.setLayoutParams(pmp);
                                infoCol.addView(pmeta);
                            }
                            infoHeader.addView(infoCol);

                            layout.addView(infoHeader);
                            layout.addView(ProjectsFragment.createDivider(ctx));

                            // ── Action rows ──
                            final AlertDialog[] dialogRef = new AlertDialog[1];

                            // View Saved Image (only for saved projects)
                            if (pro.status != 0 && pro.thumbnailPath != null && new File(pro.thumbnailPath).exists()) {
                                BackgroundTask bTemp = new BackgroundTask(shit, dialogRef, ctx, pro, 10, false);
                                layout.addView(ProjectsFragment.createMenuRow(ctx,
                                        "🖼", "View Saved Image", "Open exported design preview", 0xFF3B82F6, bTemp));
                                layout.addView(ProjectsFragment.createDivider(ctx));
                            }

                            // Rename and Delete also receive the captured position; Select and
                            // Export get only the project.
                            layout.addView(ProjectsFragment.createMenuRow(ctx, "✏", "Rename", "Change project name", 0xFF442B2D, new TaskRunnable(shit, dialogRef, pro, pos, 4)));
                            layout.addView(ProjectsFragment.createDivider(ctx));
                            layout.addView(ProjectsFragment.createMenuRow(ctx,
                                    "☑", "Select", "Select multiple projects", 0xFF442B2D, new ProjectDialogRunnable(shit, dialogRef, pro, 0, (byte) 0)));
                            layout.addView(ProjectsFragment.createDivider(ctx));
                            layout.addView(ProjectsFragment.createMenuRow(ctx, "⬆", "Export", "Save as .bcm backup file", 0xFF10B981, new ProjectDialogRunnable(shit, dialogRef, pro, 1, (byte) 0)));
                            layout.addView(ProjectsFragment.createDivider(ctx));
                            layout.addView(ProjectsFragment.createMenuRow(ctx, "🗑", "Delete", "Remove this project permanently", 0xFFEF4444, new ProjectDialogRunnable(shit, dialogRef, pro, pos)));

                            View btmSp = new View(ctx);
                            btmSp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ProjectsFragment.dp(ctx, 20)));
                            layout.addView(btmSp);

                            // wrap in scroll view
                            android.widget.ScrollView menuScrl = new android.widget.ScrollView(ctx);
                            // The ScrollView keeps all rows reachable when the content is taller
                            // than the window.
                            menuScrl.addView(layout);

                            AlertDialogBuilder ab = new AlertDialogBuilder(ctx, StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
                            ab.setView(menuScrl);
                            AlertDialog dlg = ab.create();
                            // This is assigned before show, so a row tapped once the dialog is
                            // visible finds it in the holder.
                            dialogRef[0] = dlg;
                            // A transparent window background lets the layout's rounded top show.
                            // Full width, bottom gravity and the input-method slide animation make
                            // the dialog behave as a bottom sheet.
                            if (dlg.getWindow() != null) {
                                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                dlg.getWindow().setGravity(Gravity.BOTTOM);
                                dlg.getWindow().getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
                            }
                            dlg.show();
                        }
                    }
                }

                // Every path of the project kind consumes the press.
                return true;
            case 3:
                FamilyViewHolder focoa = (FamilyViewHolder) this.target;
                ListRefreshListener indicator8 = focoa.adapter.currentListener;
                if (indicator8 != null) {
                    QuanoZoListFragment listFragment = indicator8.fragment;
                    // A drag starts only when the list is unfiltered, but the press is consumed
                    // whenever a listener exists.
                    if (listFragment.isUnfiltered()) {
                        listFragment.itemTouchHelper.startDrag(focoa);
                    }
                    isOk = true;
                }

                return isOk;

            default:
                ((EraseBitmapDialog) this.target).showResetDialog();
                return true;
        }
    }
}
