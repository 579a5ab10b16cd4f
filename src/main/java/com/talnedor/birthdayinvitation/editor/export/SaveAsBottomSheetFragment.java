/*
 * Shows a bottom sheet where the user picks an export format, an output resolution tier and an
 * export option, then hands the taps to SaveAsClickListener instances that carry this fragment and
 * a code for the control. The base size and the purchase and unlock flags arrive as arguments and
 * are read in onCreate. onViewCreated runs computeSize for each tier, hides any tier that would
 * not be bigger than the one shown before it, and moves a stale selection down to a visible tier.
 * selectQuality either applies the tier directly or, for a user without purchase or unlock,
 * dismisses the sheet and offers a rewarded-video unlock. onStart expands the sheet and caps its
 * width on tablets.
 */
package com.talnedor.birthdayinvitation.editor.export;

import app.actions.AlertDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import androidx.core.view.ViewCompat;

import insets.PaddingListener;

import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import guide.AnchorPoints;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.util.ListUtils;

import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.DialogUtils;
import app.svg.ToastUtils;

import editor.EditorLaunchCallback;


import app.export.SaveAsClickListener;
import app.export.SaveAsListener;

public class SaveAsBottomSheetFragment extends BottomSheetDialogFragment {


    /**
     * Both shorter overloads pass false for every flag they omit.
     */
    public static SaveAsBottomSheetFragment newInstance(int w, int h, boolean isProUser) {
        return newInstance(w, h, isProUser, false, false);
    }


    public static SaveAsBottomSheetFragment newInstance(int w, int h, boolean isProUser, boolean showUpdateToServer) {
        return newInstance(w, h, isProUser, showUpdateToServer, false);
    }

    public static SaveAsBottomSheetFragment newInstance(int w, int h, boolean isProUser,
                                                        boolean showUpdateToServer,
                                                        boolean sessionHdUnlocked) {
        SaveAsBottomSheetFragment f = new SaveAsBottomSheetFragment();
        Bundle args = new Bundle();
        args.putInt("base_w", w);
        args.putInt("base_h", h);
        args.putBoolean("is_purchased", isProUser);
        args.putBoolean("show_update_to_server", showUpdateToServer);
        args.putBoolean("session_hd_unlocked", sessionHdUnlocked);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns the width and height for a quality tier. The tier picks a multiplier: 1 for
     * original, 1.5 for HD, a value that brings the longest side to 3840 for ultra HD, and a fixed
     * factor for print. That multiplier is then capped so neither side passes 8192 and the pixel
     * count stays within 64 million. Sizes of zero or less are first treated as 1, so the
     * divisions below cannot divide by zero.
     */
    public static int[] computeSize(int baseW, int baseH, int quality) {
        if (baseW <= 0) baseW = 1;
        if (baseH <= 0) baseH = 1;
        float multiplier = 1f;
        switch (quality) {
            case 1: multiplier = 1.5f; break;
            case 2:
                int longest = Math.max(baseW, baseH);
                // For a 1080×1080 base this is about 3.556. For a 4000×3000 base it is 0.96, which
                // the floor further down raises back to 1.
                multiplier = 3840f / longest;
                break;
            case 3:
                multiplier = 4.1666665f;
                break;
        }
        final float MAX_DIM     = 8192f;
        final float MAX_PIXELS  = 64_000_000f;

        float allowed = multiplier;
        allowed = Math.min(allowed, MAX_DIM / baseW);
        allowed = Math.min(allowed, MAX_DIM / baseH);
        // The square root keeps the area within the limit while preserving the aspect ratio. For
        // example, a 4000×3000 base at print quality asks for 4.1667, but the caps give 8192/4000
        // = 2.048, 2.73 and sqrt(64e6/12e6) ≈ 2.309, so 2.048 wins.
        allowed = Math.min(allowed, (float) Math.sqrt(MAX_PIXELS / ((double) baseW * baseH)));
        // Any cap below 1 is lifted back to 1, so no tier is ever smaller than the base. A base
        // already wider than 8192 therefore keeps its own size.
        if (allowed < 1f) allowed = 1f;

        return new int[]{
                AnchorPoints.scaledSize(1, baseW, allowed),
                AnchorPoints.scaledSize(1, baseH, allowed)
        };
    }

    public int baseW, baseH;
    public boolean purchased;
    public boolean hdUnlocked;

    /**
     * Formats are indexed by updateFormatSelection as 0 for JPG, 1 for PNG and 2 for PDF, so PNG
     * is the default.
     */
    private static final int FORMAT_PNG = 1;

    /**
     * These values match both the cases in computeSize's switch and the indices checked in
     * updateQualitySelection.
     */
    private static final int QUALITY_ORIGINAL = 0;
    private static final int QUALITY_HD = 1;
    private static final int QUALITY_ULTRA_HD = 2;
    private static final int QUALITY_PRINT = 3;

    public int selectedFormat = FORMAT_PNG;
    public int selectedQuality = QUALITY_ORIGINAL;
    public boolean exportChecked = true;

    public TextView jpgView, pngView, pdfView;
    public MaterialCardView originalCard;
    public MaterialCardView hdCard;
    public MaterialCardView ultraHdCard;
    public MaterialCardView printCard;
    public TextView originalDimText;
    public TextView hdDimText;
    public TextView ultraHdDimText;
    public TextView printDimText;
    public ImageView hdLockIcon;
    public ImageView ultraHdLockIcon;
    public ImageView printLockIcon;
    public View checkboxView;
    public View closeButton;
    public MaterialButton saveButton;
    public MaterialButton updateToServerButton;
    public SaveAsListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to 1080. With no arguments at all, the fields stay 0, and
            // computeSize then treats each side as 1.
            baseW = getArguments().getInt("base_w", 1080);
            baseH = getArguments().getInt("base_h", 1080);
            purchased = getArguments().getBoolean("is_purchased", false);
            getArguments().getBoolean("show_update_to_server", false);
            hdUnlocked = getArguments().getBoolean("session_hd_unlocked", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_save_as_bottom_sheet, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // A transparent window and sheet background let the inflated layout's own
                // background and shape show through.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // Opens fully and skips the collapsed state, so dragging down dismisses the sheet
                // instead of leaving it half open.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);

                if (DialogUtils.isTablet(bottomSheet.getContext())) {
                    // Tablets cap the sheet at 580 dp and centre it. At density 2 that is 1160 px,
                    // or the screen width if that is narrower.
                    int maxWidthDp = 580;
                    float density = bottomSheet.getResources().getDisplayMetrics().density;
                    int maxPx = (int) (maxWidthDp * density);
                    int screenWidth = bottomSheet.getResources().getDisplayMetrics().widthPixels;
                    int target = Math.min(screenWidth, maxPx);

                    ViewGroup.LayoutParams lp = bottomSheet.getLayoutParams();
                    if (lp != null) {
                        lp.width = target;
                        if (lp instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
                            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        bottomSheet.setLayoutParams(lp);
                    }
                    // Any failure from setMaxWidth is ignored, and the sheet keeps its current
                    // width.
                    try {
                        behavior.setMaxWidth(target);
                    } catch (Throwable ignored) {}
                } else {
                    try {
                        behavior.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    } catch (Throwable ignored) {}

                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jpgView = view.findViewById(ViewIds.tv_format_jpg);
        pngView = view.findViewById(ViewIds.tv_format_png);
        pdfView = view.findViewById(ViewIds.tv_format_pdf);

        originalCard = view.findViewById(ViewIds.card_quality_original);
        hdCard = view.findViewById(ViewIds.card_quality_hd);
        ultraHdCard = view.findViewById(ViewIds.card_quality_ultrahd);
        printCard = view.findViewById(ViewIds.card_quality_print);

        originalDimText = view.findViewById(ViewIds.tv_original_dim);
        hdDimText = view.findViewById(ViewIds.tv_hd_dim);
        ultraHdDimText = view.findViewById(ViewIds.tv_ultrahd_dim);
        printDimText = view.findViewById(ViewIds.tv_print_dim);
        hdLockIcon = view.findViewById(ViewIds.iv_hd_lock);
        ultraHdLockIcon = view.findViewById(ViewIds.iv_ultrahd_lock);
        printLockIcon = view.findViewById(ViewIds.iv_print_lock);

        checkboxView = view.findViewById(ViewIds.iv_checkbox);
        closeButton = view.findViewById(ViewIds.btn_close);
        saveButton = view.findViewById(ViewIds.btn_save);
        updateToServerButton = view.findViewById(ViewIds.btn_update_to_server);

        if (updateToServerButton != null) {
            // The button is shown only when the argument asks for it. It stays hidden if there are
            // no arguments.
            boolean showUpdate = getArguments() != null && getArguments().getBoolean("show_update_to_server", false);
            updateToServerButton.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        }

        int[] orig = computeSize(baseW, baseH, QUALITY_ORIGINAL);
        originalDimText.setText(orig[0] + " × " + orig[1]);

        // Determine which higher-quality tiers differentiate against the prior tier.
        int[] hd = computeSize(baseW, baseH, QUALITY_HD);
        // A tier is shown only if some side is more than one pixel larger than the previous
        // visible tier, so near-equal rounding does not count. For a 4000×3000 base, HD gets 1.5,
        // but ultra HD gets the floor value 1 and so is hidden.
        boolean hdShown = hd[0] > orig[0] + 1 || hd[1] > orig[1] + 1;
        if (hdShown) {
            hdDimText.setText(hd[0] + " × " + hd[1]);
            hdCard.setVisibility(View.VISIBLE);
        } else {
            hdCard.setVisibility(View.GONE);
        }

        // Each later tier is compared with the last tier actually shown, not with its fixed
        // neighbour.
        int[] prevForUltra = hdShown ? hd : orig;
        int[] ultra = computeSize(baseW, baseH, QUALITY_ULTRA_HD);
        boolean ultraShown = ultra[0] > prevForUltra[0] + 1 || ultra[1] > prevForUltra[1] + 1;
        if (ultraShown) {
            if (ultraHdDimText != null) ultraHdDimText.setText(ultra[0] + " × " + ultra[1]);
            if (ultraHdCard != null) ultraHdCard.setVisibility(View.VISIBLE);
        } else if (ultraHdCard != null) {
            ultraHdCard.setVisibility(View.GONE);
        }

        int[] prevForPrint = ultraShown ? ultra : prevForUltra;
        int[] print = computeSize(baseW, baseH, QUALITY_PRINT);
        boolean printShown = print[0] > prevForPrint[0] + 1 || print[1] > prevForPrint[1] + 1;
        if (printShown) {
            if (printDimText != null) printDimText.setText(print[0] + " × " + print[1]);
            if (printCard != null) printCard.setVisibility(View.VISIBLE);
        } else if (printCard != null) {
            printCard.setVisibility(View.GONE);
        }

        // If the current selection points at a hidden tier, it moves down to the highest visible
        // tier below it. This keeps a selected card on screen.
        if (selectedQuality == QUALITY_HD && !hdShown) {
            selectedQuality = QUALITY_ORIGINAL;
            updateQualitySelection();
        } else if (selectedQuality == QUALITY_ULTRA_HD && !ultraShown) {
            selectedQuality = hdShown ? QUALITY_HD : QUALITY_ORIGINAL;
            updateQualitySelection();
        } else if (selectedQuality == QUALITY_PRINT && !printShown) {
            selectedQuality = ultraShown ? QUALITY_ULTRA_HD : (hdShown ? QUALITY_HD : QUALITY_ORIGINAL);
            updateQualitySelection();
        }

        // Lock badges: visible on every premium tier the user hasn't unlocked yet.
        int lockVis = (purchased || hdUnlocked) ? View.GONE : View.VISIBLE;
        if (hdLockIcon != null) hdLockIcon.setVisibility(lockVis);
        if (ultraHdLockIcon != null) ultraHdLockIcon.setVisibility(lockVis);
        if (printLockIcon != null) printLockIcon.setVisibility(lockVis);

        updateFormatSelection();
        updateQualitySelection();

        if (checkboxView != null) {
            checkboxView.setSelected(exportChecked);
        }

        // Each control gets its own distinct code together with this fragment, and one listener
        // class serves them all.
        jpgView.setOnClickListener(new SaveAsClickListener(this, 2));
        pngView.setOnClickListener(new SaveAsClickListener(this, 4));
        pdfView.setOnClickListener(new SaveAsClickListener(this, 5));

        originalCard.setOnClickListener(new SaveAsClickListener(this, 6));
        hdCard.setOnClickListener(new SaveAsClickListener(this, 7));
        ultraHdCard.setOnClickListener(new SaveAsClickListener(this, 8));
        printCard.setOnClickListener(new SaveAsClickListener(this, 9));

        checkboxView.setOnClickListener(new SaveAsClickListener(this, 10));

        if (closeButton != null) {
            closeButton.setOnClickListener(new SaveAsClickListener(this, 0));
        }

        saveButton.setOnClickListener(new SaveAsClickListener(this, 1));

        if (updateToServerButton != null) {
            updateToServerButton.setOnClickListener(new SaveAsClickListener(this, 3));
        }

        // The padding is read before the insets listener is installed, so the values passed are
        // the layout's own padding rather than any inset-adjusted padding.
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        ViewCompat.setOnApplyWindowInsetsListener(view, new PaddingListener(paddingLeft, paddingTop, paddingRight, paddingBottom, 10));

        // Only users without a purchase preload the rewarded ad, and any error from the preload is
        // swallowed so the sheet still opens.
        if (!purchased) {
            try {
                RewardedUnlockAd.preload();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Purchase or a session unlock applies the tier at once. Otherwise the user sees a toast when
     * no activity is attached, or the sheet is replaced by an unlock dialog that receives an
     * EditorLaunchCallback for the requested tier.
     */
    public final void selectQuality(int quality, String string) {
        if (purchased || hdUnlocked) {
            selectedQuality = quality;
            updateQualitySelection();
            return;
        }
        if (getActivity() == null) {
            String upgradeMsg = "Upgrade to Pro to unlock " + string + " export";
            ToastUtils.showToast(requireContext(), upgradeMsg, Toast.LENGTH_SHORT);
            return;
        }
        // The host activity is captured before dismissal, because after the fragment detaches
        // getActivity would no longer return it.
        FragmentActivity host = getActivity();
        dismissAllowingStateLoss();
        EditorLaunchCallback unlockCb = new EditorLaunchCallback(host, string, false);
        // Builds a placement key from the tier label, so for example "Ultra HD" becomes
        // "hd_export_ultra_hd".
        String spot = "hd_export_" + string.toLowerCase().replace(' ', '_');
        String title = ListUtils.join("Export this design at ", string, "?");
        String msg = ListUtils.join("Watch a short video to unlock ", string, " export for this design.");
        AlertDialogs.showUnlockDialog(host, spot, title, msg, unlockCb);
    }


    /**
     * Exactly one format view is styled as selected, the one whose index equals selectedFormat.
     */
    public final void updateFormatSelection() {
        styleFormatView((TextView) jpgView, selectedFormat == 0);
        styleFormatView((TextView) pngView, selectedFormat == 1);
        styleFormatView((TextView) pdfView, selectedFormat == 2);
    }

    public final void updateQualitySelection() {
        styleQualityCard((MaterialCardView) originalCard, selectedQuality == 0);
        styleQualityCard((MaterialCardView) hdCard, selectedQuality == 1);
        styleQualityCard((MaterialCardView) ultraHdCard, selectedQuality == 2);
        styleQualityCard((MaterialCardView) printCard, selectedQuality == 3);
    }

    /**
     * The selected view gets the filled background with white text, and every other view gets the
     * unselected background and text colour.
     */
    public final void styleFormatView(TextView tooltipTextView, boolean z) {
        if (z) {
            tooltipTextView.setBackgroundResource(DrawableIds.save_format_selected_bg);
            tooltipTextView.setTextColor(getResources().getColor(android.R.color.white, null));
            return;
        }
        tooltipTextView.setBackgroundResource(DrawableIds.save_format_unselected_bg);
        tooltipTextView.setTextColor(getResources().getColor(ColorResources.save_format_text_unselected, null));
    }

    /**
     * Cards that are absent from the layout are skipped. The selected card gets a stroke of about
     * 2 dp and the others about 1 dp, each rounded to whole pixels.
     */
    public final void styleQualityCard(MaterialCardView navigationCardView, boolean z) {
        if (navigationCardView == null) {
            return;
        }
        android.content.res.Resources resources = getResources();
        if (z) {
            navigationCardView.setCardBackgroundColor(resources.getColor(ColorResources.save_quality_selected_bg, null));
            navigationCardView.setStrokeColor(resources.getColor(ColorResources.save_quality_stroke_selected, null));
            navigationCardView.setStrokeWidth(Math.round(2 * resources.getDisplayMetrics().density));
            return;
        }
        navigationCardView.setCardBackgroundColor(resources.getColor(ColorResources.save_quality_unselected_bg, null));
        navigationCardView.setStrokeColor(resources.getColor(ColorResources.save_quality_stroke_unselected, null));
        navigationCardView.setStrokeWidth(Math.round(1 * resources.getDisplayMetrics().density));
    }
}
