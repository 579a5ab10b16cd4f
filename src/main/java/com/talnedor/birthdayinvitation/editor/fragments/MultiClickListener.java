/*
 * One click listener class shared by many screens: the kind picks how the untyped target is cast
 * and what is done, and the index carries the per-view value, such as a layer action, tab cell,
 * star count, page, color, chip, plan, step multiplier or QR type. Each listener is built with all
 * three values fixed, and onClick reads them once into locals before the switch. A target whose
 * class does not match its kind fails the cast with a ClassCastException at click time.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import app.category.AdapterHolder;
import app.create.ui.ColorSelectedListener;
import app.editor.pages.PageStripView;
import app.qrcode.QrCodeDialog;
import app.res.DrawableIds;
import app.res.StringIds;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;
import com.talnedor.birthdayinvitation.editor.tabs.EditorSubTabRow;
import com.talnedor.birthdayinvitation.inapp.RateUsBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.create.SelectColorActivity;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value above 7 reaches the QR code branch.
     */
    public final int kind;
    public final Object target;
    /**
     * The meaning depends on kind; several branches compare it with stored state before acting,
     * and the step branch multiplies it.
     */
    public final int index;

    public MultiClickListener(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View clicked) {
        int kind = this.kind;
        int index = this.index;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    RelativePositionMenuFragment relativePositionMenuFragment =
                            (RelativePositionMenuFragment) target;
                    // The index is handed to runLayerAction together with the clicked view.
                    RelativePositionMenuFragment.runLayerAction(relativePositionMenuFragment, index, clicked);
                    return;
                }
            case 1:
                {
                    EditorSubTabRow editorSubTabRow = (EditorSubTabRow) target;
                    // Each tab row cell passes its own index, so one shared listener type serves
                    // every cell.
                    EditorSubTabRow.onCellClicked(editorSubTabRow, index, clicked);
                    return;
                }
            case 2:
                {
                    RateUsBottomSheetFragment rateUsBottomSheetFragment =
                            (RateUsBottomSheetFragment) target;
                    // Tapping the star that is already chosen does nothing, so the views below
                    // update only when the rating changes.
                    if (index != rateUsBottomSheetFragment.rating) {
                        rateUsBottomSheetFragment.rating = index;
                        ImageView[] starViews = rateUsBottomSheetFragment.starViews;
                        // Stars before the chosen index turn selected: with index 3, stars 0 to 2
                        // are selected and the rest are unselected.
                        for (int i = 0; i < starViews.length; i++) {
                            starViews[i].setImageResource(i < index ? DrawableIds.rate_us_selected_star
                                    : DrawableIds.rate_us_unselected_star);
                        }
                        // The animation gives way to a static image once a rating is chosen.
                        rateUsBottomSheetFragment.penguinAnimation.setVisibility(View.GONE);
                        rateUsBottomSheetFragment.penguinImage.setVisibility(View.VISIBLE);
                        int penguinImageRes;
                        if (index == 1) {
                            penguinImageRes = DrawableIds.rate_us_hope_one_rating;
                        } else if (index == 2) {
                            penguinImageRes = DrawableIds.rate_us_hope_two_rating;
                        } else if (index == 3) {
                            penguinImageRes = DrawableIds.rate_us_hope_three_rating;
                        } else {
                            // Four stars and above share the five-star image.
                            penguinImageRes = DrawableIds.rate_us_hope_five_rating;
                        }
                        rateUsBottomSheetFragment.penguinImage.setImageResource(penguinImageRes);
                        // Unlike the image, titles and subtitles have a separate entry for four
                        // stars; any value other than 1 to 4 uses the five-star text.
                        int titleRes;
                        if (index == 1) {
                            titleRes = StringIds.rate_us_hope_one_star_title;
                        } else if (index == 2) {
                            titleRes = StringIds.rate_us_hope_two_star_title;
                        } else if (index == 3) {
                            titleRes = StringIds.rate_us_hope_three_star_title;
                        } else if (index == 4) {
                            titleRes = StringIds.rate_us_hope_four_star_title;
                        } else {
                            titleRes = StringIds.rate_us_hope_five_star_title;
                        }
                        rateUsBottomSheetFragment.titleText.setText(titleRes);
                        int subtitleRes;
                        if (index == 1) {
                            subtitleRes = StringIds.rate_us_hope_one_star_sub;
                        } else if (index == 2) {
                            subtitleRes = StringIds.rate_us_hope_two_star_sub;
                        } else if (index == 3) {
                            subtitleRes = StringIds.rate_us_hope_three_star_sub;
                        } else if (index == 4) {
                            subtitleRes = StringIds.rate_us_hope_four_star_sub;
                        } else {
                            subtitleRes = StringIds.rate_us_hope_five_star_sub;
                        }
                        rateUsBottomSheetFragment.subtitleText.setText(subtitleRes);
                        rateUsBottomSheetFragment.subtitleText.setVisibility(View.VISIBLE);
                        rateUsBottomSheetFragment.introLayout.setVisibility(View.GONE);
                        // Ratings of 4 or 5 hide the feedback area, and 1 to 3 show it. Only 5
                        // switches the submit text to its after variant, so 4 keeps the before
                        // text.
                        boolean highRating = index >= 4;
                        rateUsBottomSheetFragment.feedbackLayout.setVisibility(highRating ? View.GONE : View.VISIBLE);
                        rateUsBottomSheetFragment.submitText.setText(index >= 5
                                ? StringIds.rate_us_hope_bsd_text_after
                                : StringIds.rate_us_hope_bsd_text_before);
                        rateUsBottomSheetFragment.submitButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
            case 3:
                {
                    PageStripView pageStripView = (PageStripView) target;
                    // The pager may be missing, in which case the move is skipped. It is also
                    // skipped when the tapped page is already current, so setCurrentItem runs only
                    // for a real page change, with smooth scrolling.
                    ViewPager2 viewPager2 = pageStripView.activity.getEditorPager();
                    if (viewPager2 != null && viewPager2.getCurrentItem() != index) {
                        viewPager2.setCurrentItem(index, true);
                    }
                    return;
                }
            case 4:
                {
                    AdapterHolder adapterHolder = (AdapterHolder) target;
                    // The holder's listener is cast to ColorSelectedListener; when it is null, the
                    // click is dropped and no size selection opens.
                    ColorSelectedListener colorSelectedListener =
                            (ColorSelectedListener) adapterHolder.listener;
                    if (colorSelectedListener != null) {
                        SelectColorActivity selectColorActivity = colorSelectedListener.activity;
                        int defaultColorCheck = SelectColorActivity.DEFAULT_COLOR;
                        selectColorActivity.openSizeSelection(index);
                    }
                    return;
                }
            case 5:
                {
                    AddGuestsActivity activity5 = (AddGuestsActivity) target;
                    // Reselecting the active chip is a no-op. Otherwise the new chip is stored
                    // first, so restyling and the guest reload both see it.
                    if (activity5.selectedChip != index) {
                        activity5.selectedChip = index;
                        activity5.updateChipStyles();
                        activity5.loadGuests();
                    }
                    return;
                }
            case 6:
                {
                    InvitePackagesBottomSheet invitePackagesBottomSheet = (InvitePackagesBottomSheet) target;
                    // Plan choice is delegated entirely; the index is passed straight through to
                    // selectPlan.
                    invitePackagesBottomSheet.selectPlan(index);
                    return;
                }
            case 7:
                {
                    SveValueControls sveValueControls = (SveValueControls) target;
                    // The index acts as a step count: with value 20, step 5 and index -1, the new
                    // value is 15, and true is passed with it.
                    sveValueControls.setValueAndNotify(
                            sveValueControls.value + (index * sveValueControls.step), true);
                    return;
                }
            // Every kind not matched above, not only 8, treats the target as a QrCodeDialog.
            default:
                {
                    QrCodeDialog qrCodeDialog = (QrCodeDialog) target;
                    qrCodeDialog.selectType(index);
                    return;
                }
        }
    }
}
