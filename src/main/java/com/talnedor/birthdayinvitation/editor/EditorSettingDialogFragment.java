/*
 * Bottom sheet of editor settings. It reads the launch source from its arguments, inflates and
 * caches its views, seeds five switches from SessionManager and passes their changes to
 * EditorSettingSwitchListener. One onClick handles every row, button and guide icon. Help rows and
 * guide icons leave the sheet and open BaseFragmentActivity, premium opens a paywall sheet, and
 * remove-watermark shows a reward dialog. configureBottomSheet sizes the sheet and sets its peek
 * height, storing the results in static fields. mContext holds the host activity from onAttach
 * until onDestroy or onDetach clears it.
 */
package com.talnedor.birthdayinvitation.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.actions.AlertDialogs;
import app.callbacks2.BlurChangeListener;
import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

public class EditorSettingDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public RelativeLayout bottomContainer;
    public CoordinatorLayout layCoordinate;
    public ImageView btnClose;
    public SwitchCompat switchSnapping, switchGridLines, switchHaptic, switchSafeArea, switchDragToSelect;
    public ImageView imgGuideSnapping, imgGuideGridLines, imgGuideHaptic,
            imgGuideMultipleSelection, imgGuideSafeArea, imgGuideDragToSelect, imgGuideResizeCanvas, imgGuideHowToPurchase;
    public LinearLayout linearSnapping, linearGridLines, linearHaptic,
            linearSafeArea, linearResizeCanvas,
            btnWhatsNew, btnHowToUse, btnRemoveWatermark, btnGetPremium, btnMultipleSelection, btnDragToSelection;
    public CardView cardPremium;
    public TextView txtMultiSelect, txtDragToSelect;
    /**
     * Comes from the "click_from" argument. When it is null or empty, onClick ignores every row
     * except close and the guide icons.
     */
    public String clickFrom;
    /**
     * Not assigned anywhere in this class. While it is null, the multi-select controls keep their
     * layout state and the multiple-selection row does nothing.
     */
    public EditorActivity editorActivity = null;
    public FragmentActivity mContext;
    /**
     * Static, so the values from the last configureBottomSheet call are shared by every instance:
     * peekHeight is bottomContainer's height plus 10 px, and maxSheetHeight is 92 percent of the
     * display height.
     */
    public static int peekHeight, maxSheetHeight;
    /**
     * Top margin that pushes bottomContainer down inside layCoordinate, computed as layCoordinate
     * height minus peekHeight; it goes negative if the container is taller than the coordinator.
     */
    public static int containerTopMargin;
    /**
     * Holds bottomContainer's own params object; configureBottomSheet edits it in place and sets
     * it back.
     */
    public LinearLayout.LayoutParams containerLayoutParams;

    /**
     * Skips when not attached, and uses the state-loss variant so it still works after state has
     * been saved. Exceptions are printed, not thrown, so click handlers can call it before their
     * own work.
     */
    public void dismissSheet() {
        try {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = getActivity();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Close is handled before the clickFrom check, so it works even without a launch source.
        if (id == ViewIds.btnClose) {
            dismissSheet();
            return;
        }

        if (clickFrom != null && !clickFrom.isEmpty()) {
            // Only "editor_screen" gets a prefix. For example, premium from the editor reports
            // "editor_setting_opt_premium", and from any other source just "premium".
            String prefix = clickFrom.equals("editor_screen") ? "editor_setting_opt_" : "";

            // The sheet closes and multi-select starts only when an editor view exists; otherwise
            // the tap does nothing.
            if (id == ViewIds.btnMultipleSelection) {
                if (editorActivity != null && editorActivity.getEditorView() != null) {
                    dismissSheet();
                    editorActivity.enterMultiSelectMode();
                }
            } else if (id == ViewIds.btnDragToSelection) {
                // Row taps only flip the switch. The change listener attached in onViewCreated
                // then reacts, so a row tap and a direct toggle take the same path.
                if (switchDragToSelect != null) {
                    switchDragToSelect.setChecked(!switchDragToSelect.isChecked());
                }
            } else if (id == ViewIds.btnHowToUse) {
                // Opens BaseFragmentActivity with screen extra 8, the same value
                // launchLearnFragment uses, but without a topic bundle.
                dismissSheet();
                if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                    boolean isTablet = DialogUtils.isTablet(mContext);
                    Intent intent = new Intent(mContext, BaseFragmentActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 8);
                    mContext.startActivity(intent);
                }
            } else if (id == ViewIds.btnWhatsNew) {
                // Launches through the fragment's own startActivity with screen extra 21.
                // show_editor_tools is set to false inside a nested "bundle" extra.
                dismissSheet();
                if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                    boolean isTablet = DialogUtils.isTablet(mContext);
                    Intent intent = new Intent(mContext, BaseFragmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("show_editor_tools", false);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 21);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            } else if (id == ViewIds.btnRemoveWatermark) {
                if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                    // A local reference is kept so the dialog does not depend on mContext, which
                    // onDetach clears once the dismissed fragment is detached. The activity is
                    // then rechecked for finishing or destroyed.
                    Activity act = mContext;
                    dismissSheet();
                    if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                        AlertDialogs.showRewardDialog(
                                act, "water_mark",
                                "Remove watermark for this export?",
                                "Watch a short video to remove the watermark from your saved image.",
                                new BlurChangeListener(12, act));
                    }
                }
            } else if (id == ViewIds.btnGetPremium) {
                // The context is checked twice: before dismissing, and again before showing the
                // paywall, because getParentFragmentManager throws once the fragment is no longer
                // attached.
                if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                    dismissSheet();
                    String source = prefix + "premium";
                    if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                        PaywallBottomSheetFragment.newInstance(source)
                                .show(getParentFragmentManager(), "PaywallBottomSheet");
                    }
                }
            } else if (id == ViewIds.linearSnapping) {
                if (switchSnapping != null) {
                    switchSnapping.setChecked(!switchSnapping.isChecked());
                }
            } else if (id == ViewIds.linearGridLines) {
                if (switchGridLines != null) {
                    switchGridLines.setChecked(!switchGridLines.isChecked());
                }
            } else if (id == ViewIds.linearHaptic) {
                if (switchHaptic != null) {
                    switchHaptic.setChecked(!switchHaptic.isChecked());
                }
            } else if (id == ViewIds.linearSafeArea) {
                if (switchSafeArea != null) {
                    switchSafeArea.setChecked(!switchSafeArea.isChecked());
                }
            } else if (id == ViewIds.linearResizeCanvas) {
                // In this handler the resize-canvas row only closes the sheet.
                if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                    dismissSheet();
                }
            }
        }

        // Guide icons open the learn screen with the matching topic.
        Bundle bundle = new Bundle();
        // The guide branches run whether or not clickFrom is set. Each one puts both tags in the
        // bundle, its topic text in one and an empty string in the other, so the learn screen
        // always receives both keys.
        if (id == ViewIds.imgGuideDragToSelect) {
            dismissSheet();
            bundle.putString("learn_design_tag", "How to drag to select multiple elements?");
            bundle.putString("learn_tools_tag", "");
            launchLearnFragment(bundle);
        } else if (id == ViewIds.imgGuideMultipleSelection) {
            dismissSheet();
            bundle.putString("learn_design_tag", "How to select multiple elements?");
            bundle.putString("learn_tools_tag", "");
            launchLearnFragment(bundle);
        } else if (id == ViewIds.imgGuideSnapping) {
            dismissSheet();
            bundle.putString("learn_tools_tag", "How does snapping work?");
            bundle.putString("learn_design_tag", "");
            launchLearnFragment(bundle);
        } else if (id == ViewIds.imgGuideGridLines) {
            dismissSheet();
            bundle.putString("learn_tools_tag", "How does gridline work?");
            bundle.putString("learn_design_tag", "");
            launchLearnFragment(bundle);
        } else if (id == ViewIds.imgGuideHaptic) {
            dismissSheet();
            bundle.putString("learn_tools_tag", "How does haptic work?");
            bundle.putString("learn_design_tag", "");
            launchLearnFragment(bundle);
        } else if (id == ViewIds.imgGuideSafeArea) {
            dismissSheet();
            bundle.putString("learn_tools_tag", "How does safe area work?");
            bundle.putString("learn_design_tag", "");
            launchLearnFragment(bundle);
        } else if (id == ViewIds.imgGuideResizeCanvas) {
            // Only these two guide icons check the context before dismissing; launchLearnFragment
            // checks it again in every case.
            if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                dismissSheet();
                bundle.putString("learn_tools_tag", "How to resize template?");
                bundle.putString("learn_design_tag", "");
                launchLearnFragment(bundle);
            }
        } else if (id == ViewIds.imgGuideHowToPurchase) {
            if (DialogUtils.isContextUsable(mContext) && isAdded()) {
                dismissSheet();
                bundle.putString("learn_tools_tag", "How to purchase?");
                bundle.putString("learn_design_tag", "");
                launchLearnFragment(bundle);
            }
        }


    }

    /**
     * Every caller dismisses the sheet first. The isAdded check here still decides whether
     * anything launches, with screen extra 8 and the topic bundle under "bundle".
     */
    public void launchLearnFragment(Bundle bundle) {
        if (DialogUtils.isContextUsable(mContext) && isAdded()) {
            boolean isTablet = DialogUtils.isTablet(mContext);

            Intent intent = new Intent(mContext, BaseFragmentActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 8);
            startActivity(intent);
        }
    }

    /**
     * Only tablets recompute the sheet size on a configuration change; phones keep their earlier
     * layout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DialogUtils.isContextUsable(mContext) && isAdded()) {
            if (DialogUtils.isTablet(mContext)) {
                Dialog dialog = getDialog();
                if (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
                    configureBottomSheet((com.google.android.material.bottomsheet.BottomSheetDialog) dialog);
                }
            }
        }
    }

    /**
     * clickFrom is read here, before any view exists, so onClick can rely on it.
     */
    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        Bundle bundle = getArguments();
        if (bundle != null) {
            clickFrom = bundle.getString("click_from");
        }
    }

    /**
     * The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog. The show listener
     * and the sheet callback (mode 0) both keep a reference to this fragment.
     */
    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(new EditorShowListener(this));

        // Setting behavior callback
        BottomSheetBehavior behavior = bottomSheetDialog.getBehavior();
        EditorSheetCallback callback = new EditorSheetCallback(0, this);
        behavior.addBottomSheetCallback(callback);
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        View view = inflater.inflate(LayoutIds.bottom_sheet_editor_setting, container, false);
        initUI(view);

        return view;
    }

    /**
     * Drops the activity reference so the fragment no longer holds it after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Clears the activity reference on detach as well, since a detach can happen without onDestroy
     * running first.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Order matters: the views come from initUI, and each switch gets its stored value before its
     * listener is attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);

        SessionManager sessionManager = SessionManager.getInstance();
        // This runs only when editorActivity is set and all five views exist. With an editor view,
        // the controls are enabled in the primary font colour; without one, they are disabled and
        // greyed out.
        if (DialogUtils.isContextUsable(mContext) && isAdded()) {
            if (editorActivity != null && txtMultiSelect != null && txtDragToSelect != null
                    && btnMultipleSelection != null && btnDragToSelection != null && switchDragToSelect != null) {
                boolean isEditorScreen = editorActivity.getEditorView() != null;
                int colorId = isEditorScreen ? ColorResources.color_app_font_primary : ColorResources.color_app_non_selected;
                int color = getResources().getColor(colorId);
                txtMultiSelect.setTextColor(color);
                txtDragToSelect.setTextColor(color);
                btnMultipleSelection.setEnabled(isEditorScreen);
                btnDragToSelection.setEnabled(isEditorScreen);
                switchDragToSelect.setEnabled(isEditorScreen);
            }
        }

        // Hide "Remove watermark" for premium (ad-free) users.
        com.talnedor.birthdayinvitation.inapp.BillingManager.getInstance(requireContext())
                .adFreeStatus.observe(getViewLifecycleOwner(), isAdFree ->
                        btnRemoveWatermark.setVisibility(Boolean.TRUE.equals(isAdFree) ? View.GONE : View.VISIBLE));

        // Setting snapping button
        if (switchSnapping != null) {
            // Because setChecked runs before the listener is set, seeding from SessionManager does
            // not fire a change. Listener modes are 0 drag-to-select, 1 grid lines, 2 haptic, 3
            // safe area and 4 snapping.
            switchSnapping.setChecked(sessionManager.isCanvasSnappingEnabled());
            switchSnapping.setOnCheckedChangeListener(new EditorSettingSwitchListener(this, 4));
        }

        // Setting grid lines button
        if (switchGridLines != null) {
            switchGridLines.setChecked(sessionManager.isCanvasGridlinesEnabled());
            switchGridLines.setOnCheckedChangeListener(new EditorSettingSwitchListener(this, 1));
        }

        // Setting haptic button
        if (switchHaptic != null) {
            switchHaptic.setChecked(sessionManager.isHapticFeedbackEnabled());
            switchHaptic.setOnCheckedChangeListener(new EditorSettingSwitchListener(this, 2));
        }

        // Setting safe area button
        if (switchSafeArea != null) {
            switchSafeArea.setChecked(sessionManager.isSafeAreaEnabled());
            switchSafeArea.setOnCheckedChangeListener(new EditorSettingSwitchListener(this, 3));
        }

        if (switchDragToSelect != null) {
            switchDragToSelect.setChecked(sessionManager.isDragToSelectEnabled());
            switchDragToSelect.setOnCheckedChangeListener(new EditorSettingSwitchListener(this, 0));
        }

        // Back presses go to EditorBackCallback while the view lives; registering it with the view
        // lifecycle owner removes it together with the view.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), new EditorBackCallback(0, this));

        // Every entry shares this onClick, and views the layout lacks are null and skipped. The
        // switches, texts and cardPremium are not listed, so their own taps never reach onClick.
        View[] clickableViews = new View[]{
                btnClose,
                btnWhatsNew,
                btnRemoveWatermark,
                btnHowToUse,
                btnGetPremium,
                linearSnapping,
                linearGridLines,
                linearHaptic,
                linearSafeArea,
                imgGuideSnapping,
                imgGuideGridLines,
                imgGuideMultipleSelection,
                imgGuideHaptic,
                imgGuideSafeArea,
                btnDragToSelection,
                btnMultipleSelection,
                imgGuideDragToSelect,
                linearResizeCanvas,
                imgGuideResizeCanvas,
                imgGuideHowToPurchase
        };
        for (View clickableView : clickableViews) {
            if (clickableView != null) {
                clickableView.setOnClickListener(this);
            }
        }

    }

    /**
     * Lookups only; any id missing from the layout leaves its field null, which the later code
     * checks for.
     */
    private void initUI(View view) {
        bottomContainer = view.findViewById(ViewIds.bottomContainer);
        btnClose = view.findViewById(ViewIds.btnClose);
        layCoordinate = view.findViewById(ViewIds.layCoordinate);

        cardPremium = view.findViewById(ViewIds.cardPremium);

        linearSnapping = view.findViewById(ViewIds.linearSnapping);
        imgGuideSnapping = view.findViewById(ViewIds.imgGuideSnapping);
        switchSnapping = view.findViewById(ViewIds.switchSnapping);

        linearGridLines = view.findViewById(ViewIds.linearGridLines);
        imgGuideGridLines = view.findViewById(ViewIds.imgGuideGridLines);
        switchGridLines = view.findViewById(ViewIds.switchGridLines);

        linearHaptic = view.findViewById(ViewIds.linearHaptic);
        switchHaptic = view.findViewById(ViewIds.switchHaptic);
        imgGuideHaptic = view.findViewById(ViewIds.imgGuideHaptic);

        linearSafeArea = view.findViewById(ViewIds.linearSafeArea);
        switchSafeArea = view.findViewById(ViewIds.switchSafeArea);
        imgGuideSafeArea = view.findViewById(ViewIds.imgGuideSafeArea);

        btnWhatsNew = view.findViewById(ViewIds.btnWhatsNew);
        btnHowToUse = view.findViewById(ViewIds.btnHowToUse);
        btnRemoveWatermark = view.findViewById(ViewIds.btnRemoveWatermark);
        btnGetPremium = view.findViewById(ViewIds.btnGetPremium);
        btnMultipleSelection = view.findViewById(ViewIds.btnMultipleSelection);
        txtMultiSelect = view.findViewById(ViewIds.txtMultiSelect);
        btnDragToSelection = view.findViewById(ViewIds.btnDragToSelection);
        txtDragToSelect = view.findViewById(ViewIds.txtDragToSelect);

        switchDragToSelect = view.findViewById(ViewIds.switchDragToSelect);
        imgGuideMultipleSelection = view.findViewById(ViewIds.imgGuideMultipleSelection);
        imgGuideDragToSelect = view.findViewById(ViewIds.imgGuideDragToSelect);

        linearResizeCanvas = view.findViewById(ViewIds.linearResizeCanvas);
        imgGuideResizeCanvas = view.findViewById(ViewIds.imgGuideResizeCanvas);
        imgGuideHowToPurchase = view.findViewById(ViewIds.imgGuideHowToPurchase);

    }

    /**
     * Needs the sheet views to be inflated and measured. Before layout, the heights it reads are
     * 0, which gives a zero peek height and margin.
     */
    public void configureBottomSheet(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        if (DialogUtils.isContextUsable(mContext) && isAdded()) {
            // design_bottom_sheet is the Material container that wraps this fragment's content
            // inside the dialog.
            FrameLayout bottomSheet = dialog.findViewById(ViewIds.design_bottom_sheet);

            // Returns quietly if the dialog has no sheet container yet or the views have not been
            // inflated.
            if (bottomSheet == null || bottomContainer == null) return;

            containerLayoutParams = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();

            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) requireContext();
            if (activity == null) {
                throw new IllegalArgumentException("Activity cannot be null");
            }

            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    // If no window manager or display is available, the metrics stay at zero, and
                    // the sheet height below becomes 0.
                    display.getMetrics(metrics);
                }
            }

            // Integer arithmetic: a 2000 px tall display gives 1840 px, and a 1001 px display
            // gives 920 px after truncation.
            int maxHeight = (metrics.heightPixels * 92) / 100;
            maxSheetHeight = maxHeight;

            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            params.height = maxHeight;

            if (DialogUtils.isTablet(mContext)) {
                // Cap the sheet width at 560dp on tablets.
                int maxTabletWidth = (int) (560 * metrics.density);
                // For example, at density 2.0 the cap is 1120 px, so a 1600 px wide screen gets
                // 1120 px while an 800 px one keeps 800 px.
                int tabletWidth = Math.min(metrics.widthPixels, maxTabletWidth);

                params.width = tabletWidth;

                // Center the sheet on tablets.
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                } else if (params instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) {
                    ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                }
            }

            bottomSheet.setLayoutParams(params);

            // The peek height is layCoordinate's full measured height, so the collapsed state
            // shows the whole coordinator.
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            behavior.setSkipCollapsed(false);
            behavior.setPeekHeight(layCoordinate.getHeight());
            behavior.setHideable(true);
            behavior.setDraggable(true);
            // For example, with layCoordinate at 1200 px and bottomContainer at 400 px, peekHeight
            // is 410 and the top margin is 790, which pushes the container to the bottom of the
            // coordinator.
            peekHeight = bottomContainer.getHeight() + 10;
            containerTopMargin = layCoordinate.getHeight() - peekHeight;
            containerLayoutParams.topMargin = containerTopMargin;
            bottomContainer.setLayoutParams(containerLayoutParams);
        }
    }

}
