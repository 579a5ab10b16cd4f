/*
 * Previews one template that arrives as a Parcelable extra, while downloading it through
 * TemplateEditorHelper. The template's page thumbnails fill a pager. When there is more than one
 * page, a horizontal thumbnail strip is also shown and kept in sync with the pager. startDownload
 * puts the screen into a loading state with the edit button disabled and passes a CallbackHolder
 * bound to this activity, which carries the result back. onResume posts a delayed runnable once
 * per instance. onDestroy clears pending callbacks, queues a pending selected index for background
 * saving and cancels the downloader. The back, edit, retry and cancel buttons each get a
 * TemplatePreviewClickListener bound to this activity.
 */
package com.talnedor.birthdayinvitation.ui.preview;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.ProjectRunnable;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.fragments.ThreeDToggleListener2;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

import app.ui.delay.CallbackHolder;

import app.billing.MultiViewAdapter;

import java.util.ArrayList;

import app.preview.TemplatePreviewClickListener;
import app.preview.SideImageAdapter;

import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.StringIds;

import app.svg.DialogUtils;

import app.invitation.TemplateEditorHelper;

import app.evlenia.ActionRunnable;

public class TemplatePreviewActivity extends BaseEdgeToEdgeActivity {

    public ViewPager2 previewPager;
    public RecyclerView thumbRecycler;
    public FrameLayout loadingOverlay;
    public FrameLayout errorOverlay;
    public TextView editText;
    public ImageView arrowImage;
    public View editButton;
    public View proChip;
    public MultiViewAdapter thumbAdapter;

    /**
     * Never empty once onCreate has run: a template without page thumbnails gets a single null
     * entry, which both adapters receive as is.
     */
    public final ArrayList<String> pageThumbs = new ArrayList<>();
    public PosterThumbFull template;
    /**
     * True only when there are two or more entries. It decides whether the thumbnail strip is
     * built.
     */
    public boolean hasMultiplePages = false;

    public TemplateEditorHelper downloader;
    /**
     * Read only in onDestroy. When true, the pending selected index is not saved.
     */
    public boolean downloadCancelled = false;
    /**
     * Set by onResume and cleared by onPause, so it is true only while the activity is in the
     * foreground.
     */
    public boolean isResumed = false;
    public boolean introScheduled = false;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread. onDestroy removes
     * everything posted to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final void setEditButtonEnabled(boolean enabled) {
        editButton.setEnabled(enabled);
        // A disabled button is drawn at 55% opacity, so the loading state is visible.
        editButton.setAlpha(enabled ? 1f : 0.55f);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_template_preview);
        applyWindowInsets(ViewIds.main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed overload is used. Older versions use the untyped call and cast
            // the result.
            template = getIntent().getParcelableExtra("template", PosterThumbFull.class);
        } else {
            template = (PosterThumbFull) getIntent().getParcelableExtra("template");
        }
        // Finishes and returns before any view setup, so nothing below ever sees a null template.
        if (template == null) { finish(); return; }

        getIntent().getIntExtra("position", 0);

        previewPager   = findViewById(ViewIds.preview_pager);
        thumbRecycler  = findViewById(ViewIds.preview_thumb_recycler);
        proChip        = findViewById(ViewIds.pro_chip);
        loadingOverlay = findViewById(ViewIds.overlay_loading);
        errorOverlay   = findViewById(ViewIds.overlay_error);
        editButton     = findViewById(ViewIds.btn_edit);
        editText       = findViewById(ViewIds.txt_edit);
        arrowImage     = findViewById(ViewIds.img_right_arrow);

        // Cap CTA and download card width on tablets; phones are left untouched.
        if (DialogUtils.isTablet(this)) {
            // Caps the edit button at 480dp only when the screen is wider than that. With density
            // 2, maxPx is 960: a 1200px screen gives a centred 960px button, while a 900px screen
            // leaves the button as it is.
            android.view.ViewGroup.LayoutParams lp = editButton.getLayoutParams();
            float density = getResources().getDisplayMetrics().density;
            final int PREVIEW_CTA_MAX_DP = 480;
            int maxPx = (int) (PREVIEW_CTA_MAX_DP * density);
            int screenPx = getResources().getDisplayMetrics().widthPixels;
            if (screenPx > maxPx) {
                lp.width = maxPx;
                if (lp instanceof android.widget.LinearLayout.LayoutParams) {
                    ((android.widget.LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                }
                editButton.setLayoutParams(lp);
            }
            View cardDownload = findViewById(ViewIds.card_download);
            if (cardDownload != null && DialogUtils.isTablet(cardDownload.getContext())) {
                // The card width is min(screen width, 440dp). With density 2 the cap is 880px, so
                // a 1200px screen gives 880 and an 800px screen gives 800.
                int maxCardPx = (int) (440 * cardDownload.getContext().getResources().getDisplayMetrics().density);
                int cardScreenPx = cardDownload.getContext().getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams cardLp = cardDownload.getLayoutParams();
                if (cardLp != null) {
                    cardLp.width = Math.min(cardScreenPx, maxCardPx);
                    if (cardLp instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) cardLp).gravity = Gravity.CENTER;
                    } else if (cardLp instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) cardLp).gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    cardDownload.setLayoutParams(cardLp);
                }
            }
        }

        findViewById(ViewIds.btn_back).setOnClickListener(new TemplatePreviewClickListener(this, 0));

        // Show Pro chip for premium templates for non-purchased users
        boolean showPro = template.isPremium()
                && !SessionManager.getInstance().isAdFreePurchased();
        proChip.setVisibility(showPro ? View.VISIBLE : View.GONE);

        // Start disabled (loading state)
        setEditButtonEnabled(false);
        // The button stays clickable in code while disabled, so its listener only fires once
        // something enables it.
        editButton.setOnClickListener(new TemplatePreviewClickListener(this, 1));

        // "Apply Brand Kit" toggle, shown only when a brand kit with details exists.
        View rowApplyBrand = findViewById(ViewIds.row_apply_brand);
        SwitchCompat switchApplyBrand = findViewById(ViewIds.switch_apply_brand);
        if (rowApplyBrand != null && switchApplyBrand != null) {
            com.talnedor.birthdayinvitation.data.model.LanreZo lanreZo =
                    SessionManager.getInstance(this).getLanreZo();
            // The brand row is shown only when a LanreZo exists and reports details. The switch
            // gets its listener only in that case.
            boolean showBrand = lanreZo != null && lanreZo.hasDetails();
            rowApplyBrand.setVisibility(showBrand ? View.VISIBLE : View.GONE);
            if (showBrand) {
                TemplateEditorHelper dl = downloader;
                switchApplyBrand.setChecked(dl != null && dl.busy);
                switchApplyBrand.setOnCheckedChangeListener(
                        new ThreeDToggleListener2(this, 1, switchApplyBrand));
            }
        }

        findViewById(ViewIds.btn_retry).setOnClickListener(new TemplatePreviewClickListener(this, 2));

        findViewById(ViewIds.btn_cancel_download).setOnClickListener(new TemplatePreviewClickListener(this, 3));

        // Initialize downloader
        downloader = new TemplateEditorHelper(this);
        downloader.loaded = true;

        // Build pages list: use the template's page thumbnails if available,
        // otherwise a single null entry.
        pageThumbs.clear();
        pageThumbs.addAll(template.getPageThumbs());
        if (pageThumbs.isEmpty()) pageThumbs.add(null);
        // For example, three thumbnails give true, while no thumbnails give a list of [null] and
        // false.
        hasMultiplePages = pageThumbs.size() > 1;

        // Pager size: width capped at 560dp, height 55% of the screen
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        // Width is the screen minus 40dp, capped at 560dp. At density 3 on a 1080px screen, 1080
        // minus 120 gives 960, which is below the 1680 cap. At density 2 on a 2400px screen, the
        // 1120px cap wins. Height is 55% of the screen, so 2000px gives 1100.
        int pagerWidth = Math.min(dm.widthPixels - (int)(40 * density), (int)(560 * density));
        int pagerHeight = (int)(dm.heightPixels * 0.55f);

        SideImageAdapter pagerAdapter = new SideImageAdapter(this, pageThumbs, pagerWidth, pagerHeight);
        previewPager.setAdapter(pagerAdapter);

        // Setup thumbnail strip
        if (!hasMultiplePages) {
            thumbRecycler.setVisibility(View.GONE);
        } else {
            thumbRecycler.setVisibility(View.VISIBLE);
            thumbRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            thumbAdapter = new MultiViewAdapter(this, pageThumbs);
            thumbRecycler.setAdapter(thumbAdapter);

            // Sync thumbnail selection with pager swipes
            previewPager.registerOnPageChangeCallback(new androidx.viewpager2.widget.SelectedPageHighlighter(4, this));

            // Select the first thumbnail
            int previousPosition = thumbAdapter.selectedPosition;
            if (previousPosition == 0) {
                thumbAdapter.notifyItemChanged(0);
            } else {
                thumbAdapter.selectedPosition = 0;
                thumbAdapter.notifyItemChanged(previousPosition);
                thumbAdapter.notifyItemChanged(0);
            }
        }

        // Start downloading immediately
        startDownload();
    }

    public final void startDownload() {
        // Each call resets to the loading state: the loading overlay is shown, the error overlay
        // hidden, the label set to downloading and the arrow hidden.
        loadingOverlay.setVisibility(View.VISIBLE);
        errorOverlay.setVisibility(View.GONE);
        editText.setText(StringIds.downloading);
        if (arrowImage != null) {
            arrowImage.setVisibility(View.GONE);
        }

        // Disable button during loading
        setEditButtonEnabled(false);

        // CallbackHolder(15, this) passes the outcome back to this activity. The edit button stays
        // disabled until something enables it again.
        downloader.openTemplate(template, new CallbackHolder(15, this));
    }

    @Override
    public final void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;

        // Calls dismissLoading on the downloader at every resume, including the first.
        if (downloader != null) downloader.dismissLoading();

        // Post the delayed intro runnable only on the first resume.
        if (!introScheduled) {
            // The flag is not saved in the bundle, so a recreated activity posts the 700 ms
            // runnable again.
            introScheduled = true;
            handler.postDelayed(new ActionRunnable(4, this), 700);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed runnable so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (downloader != null) {
            // Reset a pending selected index and persist it in the background,
            // unless downloadCancelled is set.
            int selectedIndex = downloader.selectedIndex;
            // -1 means nothing is pending. The field is reset before the save is queued on the
            // repository executor. For example, selectedIndex 2 queues "2" and leaves the field at
            // -1.
            if (!downloadCancelled && selectedIndex != -1) {
                downloader.selectedIndex = -1;
                ProjectRepository localStore = downloader.localStore;
                ProjectRepository.EXECUTOR.execute(new ProjectRunnable(
                        localStore, String.valueOf(selectedIndex), new com.google.gson.internal.StatelessCallbacks(10), 1));
            }
            // The downloader is always cancelled when it exists, whether or not an index was
            // saved.
            downloader.cancel();
        }
    }

}
