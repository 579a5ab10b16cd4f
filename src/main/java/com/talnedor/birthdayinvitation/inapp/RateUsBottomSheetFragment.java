/*
 * A rate-us sheet that the user cannot cancel, with five star views, intro and feedback sections
 * and a submit button. onViewCreated looks up the views and gives each star a MultiClickListener
 * carrying its 1-based value. It gives the submit button a SwitchClickListener and installs a
 * window insets listener on the root. showIfNotShown skips when state is saved or the tag is
 * already present, and records the show through RateDialogHelper before showing. onCreateDialog
 * attaches a key listener and a show listener to the dialog.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.compat.SheetInsetsListener;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.view.ViewSupport;
import app.view.WindowInsetsSupport;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.birthdayinvitation.editor.fragments.MultiClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.WeakHashMap;

/**
 * "Rate us" bottom sheet.
 */
public class RateUsBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Order defines star values: index i is the star passed value i + 1.
     */
    public final int[] starIds = {
                  ViewIds.star1,
                  ViewIds.star2,
                  ViewIds.star3,
                  ViewIds.star4,
                  ViewIds.star5
          };
    /**
     * Starts at 0, below the range 1 to 5 that the star listeners are given.
     */
    public int rating = 0;
    /**
     * Sized 5 to match starIds one to one.
     */
    public final ImageView[] starViews = new ImageView[5];
    public LottieAnimationView penguinAnimation;
    public ImageView penguinImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView submitText;
    public View hopeRatingView;
    public View introLayout;
    public View feedbackLayout;
    public View submitButton;
    public EditText feedbackInput;

    /**
     * Skips when fm.isStateSaved() is true or a "RateUsBottomSheet" is already present. The show is recorded
     * before show() runs, so it counts even if show throws. Exceptions are swallowed.
     */
    public static void showIfNotShown(@NonNull FragmentManager fragmentManager,
                                      @NonNull Context context) {
        try {
            if (fragmentManager.isStateSaved()
                    || fragmentManager.findFragmentByTag("RateUsBottomSheet") != null) {
                return;
            }
            RateDialogHelper cooldown = new RateDialogHelper(context);
            cooldown.recordDialogShown();
            new RateUsBottomSheetFragment()
                    .show(fragmentManager, "RateUsBottomSheet");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.AppBottomSheetDialogTheme);
        // With this set, back and outside taps don't dismiss the sheet by default; the dialog's
        // key listener is installed separately.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener());
        dialog.setOnShowListener(new BottomSheetShowListener3(dialog, 0));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_rate_us_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        penguinAnimation = view.findViewById(ViewIds.lottie_penguin);
        penguinImage = view.findViewById(ViewIds.img_penguin);
        titleText = view.findViewById(ViewIds.tv_title);
        subtitleText = view.findViewById(ViewIds.tv_subtitle);
        submitText = view.findViewById(ViewIds.tv_submit);
        hopeRatingView = view.findViewById(ViewIds.relHopeRating);
        introLayout = view.findViewById(ViewIds.lay_intro);
        feedbackLayout = view.findViewById(ViewIds.lay_feedback);
        submitButton = view.findViewById(ViewIds.btn_submit);
        feedbackInput = view.findViewById(ViewIds.et_feedback);
        for (int i = 0; i < starViews.length; i++) {
            // The lookup is used without a null check, so the layout must contain all five star
            // ids.
            starViews[i] = view.findViewById(starIds[i]);
            // Each star's listener gets its value (1 to 5), the constant 2 and this fragment.
            starViews[i].setOnClickListener(new MultiClickListener(i + 1, 2, this));
        }
        // The submit button's listener gets the constant 3 and this fragment.
        submitButton.setOnClickListener(new SwitchClickListener(3, this));
        SheetInsetsListener insetsListener = new SheetInsetsListener(20);
        WeakHashMap viewMap = ViewSupport.viewMap;
        // Insets are handled by a SheetInsetsListener built with 20 and installed on the root
        // view.
        WindowInsetsSupport.setInsetsListener(view, insetsListener);
    }

}
