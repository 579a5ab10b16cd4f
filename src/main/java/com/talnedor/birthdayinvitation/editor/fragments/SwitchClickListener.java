/*
 * Handles clicks for many unrelated screens with one listener type. Each instance pairs an integer
 * action id with a target object, and onClick casts the target to the type that id's case expects,
 * then runs that screen's action. The pairing is fixed at construction, so a mismatched id and
 * target throws ClassCastException only when the view is clicked. Ids 0 to 27 have their own
 * cases, and every other value is treated as a sticker grid load-more request. Most cases either
 * call a method or a null-checked callback on the target, or open, dismiss or finish a screen.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.actions.DispatchRunnable;
import app.actions.MultiTypeAdapter;
import app.adapter.MediaGridAdapter;
import app.billing.CallbackDispatcher;
import lanrezo.FontPickerDialog;
import app.sticker.callbacks.SearchStickerUiCallbacks;
import app.sticker.catalog.StickerGridAdapter;
import app.evlenia.TagSearchAdapter;
import app.colorpicker.MultiTargetAdapter;
import app.colorpicker.PreferenceStore;
import app.colorpicker.ZoomListener;
import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorCallbackHolder;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoCustomFragment;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.inapp.RateDialogHelper;
import com.talnedor.birthdayinvitation.inapp.RateUsBottomSheetFragment;
import com.talnedor.birthdayinvitation.inapp.TermsOfUseBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.StickerTagAdapter;
import com.talnedor.birthdayinvitation.onboarding.IntroVideoActivity;
import com.talnedor.birthdayinvitation.onboarding.PreTrialFreeActivity;
import com.talnedor.birthdayinvitation.onboarding.PreTrialReminderActivity;
import com.talnedor.birthdayinvitation.onboarding.WelcomeActivity;
import com.talnedor.birthdayinvitation.ui.create.CollageSizeSelectionFragment;
import com.talnedor.birthdayinvitation.ui.create.CreateFragment;
import com.talnedor.birthdayinvitation.ui.create.CreateOptionsBottomSheet;
import com.talnedor.birthdayinvitation.ui.events.PollResultsActivity;
import com.talnedor.birthdayinvitation.ui.home.EvleNiaActivity;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.view.ZoomButton;

import kotlin.jvm.functions.Function0;

import app.gallery.BackgroundAdapter;
import app.gallery.StickerAdapter;

import guide.AnchorPoints;

import project.Project;

import app.projects.actions.ProjectViewHolder;

import app.qrcode.QrCodeDialog;

import app.res.AnimationIds;
import app.res.StringIds;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.svg.ToastUtils;

import app.ui.UiUtils;

// One click listener shared by many views; actionId selects what the click does on target.
public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Receiver of the action. Its runtime type must be the one the case for actionId casts to, for
     * example a RateUsBottomSheetFragment for id 3.
     */
    public final Object target;

    /**
     * Selects the switch case in onClick. It is fixed per instance, so one view always performs
     * the same action.
     */
    public final int actionId;

    /**
     * The id comes first and the target second.
     */
    public SwitchClickListener(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        Object target = this.target;

        switch (actionId) {
            case 0: {
                ((BackgroundTask) target).run();
                return;
            }
            case 1: {
                FontMenuFragment.handleClick((FontMenuFragment) target, view);
                return;
            }
            case 2: {
                FontMoreViewHolder holder = (FontMoreViewHolder) target;

                Runnable loadMoreAction = holder.adapter.loadMoreAction;
                if (loadMoreAction != null) {
                    loadMoreAction.run();
                }
                return;
            }
            case 3: {
                RateUsBottomSheetFragment fragment = (RateUsBottomSheetFragment) target;

                // A rating of 0 means no star was chosen. The click only shakes the rating prompt
                // and saves nothing, and the sheet stays open.
                if (fragment.rating == 0) {
                    View hopeView = fragment.hopeRatingView;
                    // isAdded is checked because requireContext throws IllegalStateException once
                    // the fragment is detached.
                    if (hopeView != null && fragment.isAdded()) {
                        hopeView.startAnimation(AnimationUtils.loadAnimation(fragment.requireContext(), AnimationIds.rate_shake));
                    }
                    return;
                }

                Context context = fragment.requireContext();
                RateDialogHelper helper = new RateDialogHelper(context);

                int rating = fragment.rating;
                PreferenceStore prefs = helper.prefs;

                String packageName;
                // Ratings of 4 and 5 send the user to the store. For example, a rating of 4 stores
                // status 4, sets never-again to true and opens the listing. Ratings 1 to 3 take
                // the feedback path below.
                if (rating >= 4) {
                    prefs.putIntPref("rate_dialog_rate_status", rating);
                    if (rating >= 5) {
                        prefs.putBooleanPref("rate_dialog_never_again", true);
                    }

                    prefs.putBooleanPref("rate_dialog_never_again", true);
                    packageName = fragment.requireContext().getPackageName();

                    // The store app's details page is tried first. If no activity can handle that
                    // intent, the web store page for the same package is opened instead. If both
                    // fail, the error is swallowed and the sheet still closes.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                        fragment.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            fragment.startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                    fragment.dismissAllowingStateLoss();
                    return;
                } else {
                    EditText input = fragment.feedbackInput;
                    // A missing input or null text counts as empty feedback, so the submission is
                    // refused the same way as blank, trimmed text.
                    String feedback = (input == null || input.getText() == null) ? "" : AnchorPoints.trimmedText(fragment.feedbackInput);

                    // Without written feedback, a low rating is not recorded, and the input field
                    // is shaken instead. If feedbackInput is null, nothing animates, but the click
                    // still returns.
                    if (feedback.isEmpty()) {
                        View hopeView = fragment.feedbackInput;
                        if (hopeView != null && fragment.isAdded()) {
                            hopeView.startAnimation(AnimationUtils.loadAnimation(fragment.requireContext(), AnimationIds.rate_shake));
                        }
                        return;
                    }

                    // The written feedback goes to the same mail address as the settings' feedback
                    // row. Without a mail app the error is swallowed and the sheet still closes.
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                        intent.putExtra(Intent.EXTRA_TEXT, feedback);
                        fragment.startActivity(intent);
                    } catch (Exception ignored) {
                    }

                    // The rating and the never-again flag are saved whether or not a mail app was
                    // found, so the prompt will not come back after a low rating is submitted.
                    prefs.putIntPref("rate_dialog_rate_status", fragment.rating);
                    if (rating >= 5) {
                        prefs.putBooleanPref("rate_dialog_never_again", true);
                    }

                    prefs.putBooleanPref("rate_dialog_never_again", true);
                    // The thank-you toast is shown only while the fragment is attached, because
                    // requireContext and getString would otherwise throw. Dismissal happens in
                    // either case.
                    if (fragment.isAdded()) {
                        ToastUtils.showToast(fragment.requireContext(), fragment.getString(StringIds.rate_us_thanks), Toast.LENGTH_LONG);
                    }
                    fragment.dismissAllowingStateLoss();

                }
                return;
            }
            case 4: {
                ((TermsOfUseBottomSheetFragment) target).dismissAllowingStateLoss();
                return;
            }
            case 5: {
                ((StickerTagAdapter) target).refreshClicked(view);
                return;
            }
            case 6: {
                com.google.android.material.textfield.ClearTextEndIcon layout = (com.google.android.material.textfield.ClearTextEndIcon) target;
                EditText editText = layout.i;
                // Nothing happens when the icon has no EditText. The text is cleared in place
                // through Editable.clear rather than replaced, and q is called only after a clear.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    layout.q();
                }
                return;
            }
            case 7: {
                ((com.google.android.material.textfield.DropdownEndIcon) target).u();
                return;
            }
            case 8: {
                com.google.android.material.textfield.PasswordToggleEndIcon layout = (com.google.android.material.textfield.PasswordToggleEndIcon) target;

                // Toggling is skipped entirely when the icon has no TextView.
                TextView textView = layout.f;
                if (textView == null) {
                    return;
                }

                // The cursor position is read before the transformation changes and is restored
                // afterwards, so showing or hiding the password keeps the cursor where it was.
                // getSelectionEnd returns -1 when there is no selection, and in that case the
                // restore is skipped.
                int selectionEnd = textView.getSelectionEnd();
                TextView currentView = layout.f;
                // The field is masked only when the current transformation is a
                // PasswordTransformationMethod. Removing it shows plain text, and any other state,
                // including none, switches to masked.
                if (currentView != null && currentView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    layout.f.setTransformationMethod(null);
                } else {
                    layout.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                if (selectionEnd >= 0) {
                    layout.f.setSelection(selectionEnd);
                }
                layout.q();
                return;
            }
            case 9: {
                MultiViewTypeAdapter holder = (MultiViewTypeAdapter) target;
                // The holder's secondary object must be a FontPickerDialog, or the cast throws.
                FontPickerDialog dialog = (FontPickerDialog) holder.secondary;
                // The dialog is dismissed before the optional cancel listener runs, so the
                // listener sees it closed.
                dialog.dismiss();

                DispatchRunnable listener = dialog.cancelListener;
                if (listener != null) {
                    listener.run();
                }
                return;
            }
            case 10: {
                Project project = (Project) target;
                Function0 callback = project.callback;
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }
            case 11: {
                ((CollageSizeSelectionFragment) target).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 12: {
                CreateFragment fragment = (CreateFragment) target;

                // The tag lookup stops repeated taps from stacking a second options sheet while
                // one is already attached to the child fragment manager.
                androidx.fragment.app.Fragment existing = fragment.getChildFragmentManager().findFragmentByTag("CreateOptionsSheet");
                if (existing == null) {
                    CreateOptionsBottomSheet sheet = new CreateOptionsBottomSheet();
                    sheet.show(fragment.getChildFragmentManager(), "CreateOptionsSheet");
                }
                return;
            }
            case 13: {
                Activity activity = (PollResultsActivity) target;

                int n = PollResultsActivity.DEFAULT_FLAG;
                activity.finish();
                return;
            }
            case 14: {
                FragmentActivity activity = (EvleNiaActivity) target;

                int n = EvleNiaActivity.DEFAULT_FLAGS;
                // The second argument identifies where the paywall was opened from. Whether the
                // sheet actually appears is decided by showIfNotShown.
                PaywallBottomSheetFragment.showIfNotShown(activity.getSupportFragmentManager(), "category_browser_pro");
                return;
            }
            case 15: {
                HomeSearchFragment fragment = (HomeSearchFragment) target;
                // The progress bar is made visible before the reload so feedback shows while the
                // first page loads again.
                fragment.errorProgressBar.setVisibility(View.VISIBLE);
                fragment.reloadFirstPage();
                return;
            }
            case 16: {
                TagSearchAdapter adapter = (TagSearchAdapter) target;
                CallbackDispatcher dispatcher = adapter.callback;
                if (dispatcher != null) {
                    // The adapter's current page number is passed to the load-more callback.
                    dispatcher.onLoadMore(adapter.currentPage);
                }
                return;
            }
            case 17: {
                ((BottomSheetDialog) target).dismiss();
                return;
            }
            case 18: {
                ProjectViewHolder holder = (ProjectViewHolder) target;

                MultiTypeAdapter adapter = holder.adapter;

                ProjectEntity project = holder.getProject();
                // If the holder has no project, the click is ignored.
                if (project == null) {
                    return;
                }

                ProjectsFragment projectsFragment = (ProjectsFragment) adapter.data;
                // In selection mode, a tap toggles that project's selection and rebinds only this
                // row, and nothing opens.
                if (projectsFragment.selectionMode) {
                    projectsFragment.toggleSelection(project.id);
                    adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                    return;
                }

                // Outside selection mode, the row first shrinks to 96% over 70 ms. The follow-up
                // action runs only when that animation ends and receives the holder, view, project
                // and the code 21.
                view.animate()
                        .scaleX(0.96f)
                        .scaleY(0.96f)
                        .setDuration(70L)
                        .withEndAction(new androidx.fragment.app.l_2(holder, view, project, 21))
                        .start();
                return;
            }
            case 19: {
                QrCodeDialog dialog = (QrCodeDialog) target;
                String content = dialog.getContent();

                // With no content entered, the dialog shows a prompt toast and stays open.
                if (content == null) {
                    ToastUtils.showToastRes(dialog.getContext(), StringIds.code_enter_content);
                    return;
                }

                // Barcode mode passes 1200 and 440 to the generator, and the other mode passes
                // 1024. Both use the dialog's foreground and background colors.
                Bitmap bitmap = dialog.barcodeMode
                        ? com.bumptech.glide.f_2.p(content, 1200, 440, dialog.foregroundColor, dialog.backgroundColor)
                        : com.bumptech.glide.f_2.s(1024, dialog.foregroundColor, content, dialog.backgroundColor);

                // If generation returns null, a failure toast is shown, and the dialog stays open
                // so the input can be changed.
                if (bitmap == null) {
                    ToastUtils.showToastRes(dialog.getContext(), StringIds.code_generate_failed);
                    return;
                }

                EditorCallbackHolder holder = dialog.editorCallback;
                // The holder's target must be the EditorActivity. The bitmap goes to the editor
                // first, and only then is the dialog dismissed.
                EditorActivity.invokeOpenCodeTool((EditorActivity) holder.target, holder.flag, bitmap);
                dialog.dismiss();
                return;
            }
            case 20: {
                androidx.fragment.app.Fragment fragment = (QuanoZoCustomFragment) target;

                // Nothing happens unless the fragment is hosted by QuanoZoActivity, which includes
                // when it is detached and getActivity returns null.
                if (fragment.getActivity() instanceof QuanoZoActivity) {
                    QuanoZoActivity activity = (QuanoZoActivity) fragment.getActivity();


                    boolean isAdFree = UiUtils.refreshAdFreeState(activity);

                    // Users without the ad-free state get the paywall with the source key
                    // font_library_custom, and the import stops there.
                    if (!isAdFree) {
                        PaywallBottomSheetFragment.showIfNotShown(activity.getSupportFragmentManager(), "font_library_custom");
                        return;
                    }

                    // Mode 0 is MODE_PRIVATE. Once the font_import_confirmed flag is true in the
                    // font_library preferences, the file picker opens directly without asking
                    // again. That flag is not written in this listener.
                    if (activity.getSharedPreferences("font_library", 0).getBoolean("font_import_confirmed", false)) {
                        activity.openFilePicker();
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(StringIds.font_import_confirm_title);
                    builder.setMessage(StringIds.font_import_confirm_message);
                    builder.setNegativeButton(StringIds.cancel, null);


                    // Cancel just closes the dialog. Accept runs ConfirmDialogListener with id 8
                    // on the activity.
                    builder.setPositiveButton(StringIds.font_import_accept, new ConfirmDialogListener(8, activity));

                    builder.show();
                }
                return;
            }
            case 21: {
                ZoomListener zoomListener = ((ZoomButton) target).zoomListener;
                if (zoomListener != null) {
                    // The zoom reset is forwarded only when a listener has been attached to the
                    // button.
                    zoomListener.onZoomReset();
                }
                return;
            }
            case 22: {
                MediaGridAdapter adapter = (MediaGridAdapter) target;
                app.listeners.StickerScrollListener dispatcher = adapter.listener;
                if (dispatcher != null) {
                    // This load-more call always asks for page 0, unlike id 16, which passes the
                    // adapter's current page.
                    dispatcher.onLoadMore(0);
                }
                return;
            }
            case 23: {
                BackgroundAdapter adapter = (BackgroundAdapter) target;
                MultiTargetAdapter targetAdapter = adapter.fragmentHolder;
                // Nothing happens when no fragment holder is attached.
                if (targetAdapter == null) {
                    return;
                }

                // The selected tab is read at click time, so a later tab change does not affect
                // this request.
                int selectedTab = adapter.selectedTab;

                // The holder's target must be the BackgroundFragment.
                View recyclerView = ((BackgroundFragment) targetAdapter.target).recyclerView;
                if (recyclerView != null) {
                    // The dispatch is posted to the fragment's RecyclerView so it runs in a later
                    // main-thread pass instead of inside this click. It is skipped when that view
                    // is null.
                    recyclerView.post(new MainThreadDispatch(selectedTab, 6, targetAdapter));
                }
                return;
            }
            case 24: {
                StickerAdapter adapter = (StickerAdapter) target;

                MultiTargetAdapter targetAdapter = adapter.targetAdapter;
                if (targetAdapter != null) {
                    // The adapter's view type is forwarded to the target adapter's dispatch.
                    targetAdapter.dispatch(adapter.viewType);
                }
                return;
            }
            case 25: {
                PreTrialFreeActivity activity = (PreTrialFreeActivity) target;

                int n = PreTrialFreeActivity.NO_VALUE;
                // This button moves from the free-trial screen to the reminder screen.
                activity.navigateToReminder();
                return;
            }
            case 26: {
                PreTrialReminderActivity activity = (PreTrialReminderActivity) target;

                int n = PreTrialReminderActivity.NO_FLAGS;
                activity.proceedToNext();
                return;
            }
            case 27: {
                WelcomeActivity activity = (WelcomeActivity) target;

                int n = WelcomeActivity.DEFAULT_VALUE;

                // The intro video starts with a fade transition. The welcome screen then finishes,
                // so pressing back does not return to it.
                activity.startActivity(new Intent(activity, IntroVideoActivity.class));
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.finish();
                return;
            }
            default: {
                // Every id outside 0 to 27 lands here, so the target must be a StickerGridAdapter.
                // Its current type is passed to the optional load-more callback.
                StickerGridAdapter adapter = (StickerGridAdapter) target;

                SearchStickerUiCallbacks callbacks = adapter.uiCallback;
                if (callbacks != null) {
                    callbacks.onLoadMore(adapter.currentType);
                }
            }
        }
    }
}
