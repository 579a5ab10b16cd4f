/*
 * Builds and runs the settings screen. It inflates the layout and keeps its views in public
 * fields, then loads the switch states from the shared session. Every tap goes to one onClick that
 * picks an action by view id. The lifecycle order matters: onCreate may capture the window decor
 * view and set a layout direction from the system locale, onCreateView looks up the views,
 * onViewCreated sets the switches with their listeners detached and then attaches click handlers,
 * and onResume repaints the premium, account and invite areas. The invite balance is shown from
 * local storage first, then a capability request tagged with this fragment goes to the server;
 * onDestroyView and onDestroy cancel requests carrying that tag.
 */
package com.talnedor.birthdayinvitation.ui.settings;

import androidx.appcompat.app.AlertDialog;
import access.FeatureAccess;

import db.AlertDialogBuilder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.evlenia.ActionRunnable;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.DataConverter;
import com.talnedor.birthdayinvitation.editor.fragments.DialogItemListener;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.RateUsBottomSheetFragment;
import com.talnedor.birthdayinvitation.inapp.VipSubscriptionBottomSheetFragment;
import com.talnedor.birthdayinvitation.notifications.DailyReminderActivity;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
import com.talnedor.birthdayinvitation.sticker.graphics.BaseFragment;
import com.talnedor.birthdayinvitation.ui.events.AccountActivity;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;

import app.actions.ActionDialogListener;

import locale.LocaleUtils;

import app.ui.delay.CallbackHolder;

import toggles.EditorToggleListener;
import toggles.RestoreResultCallback;
import toggles.SettingToggleListener;

import app.svg.DialogUtils;
import app.svg.ToastUtils;

/**
 * The fragment is its own click listener for every row, and the rows are wired to it in
 * onViewCreated.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreate only when the context check passes and the window has a decor view;
     * otherwise it stays null and the layout direction is left alone.
     */
    public View decorView;
    public RelativeLayout bottomView, btnPremium;

    public LinearLayout btnAvailableInvites, btnRestorePurchase;
    public TextView txtAvailableInvites;

    /**
     * The row container and the switch inside it. Tapping the row flips the switch, and the
     * switch's own listener reacts to the change.
     */
    public LinearLayout switchNotification;
    public SwitchCompat switchNotification1;

    /**
     * A tap on btnLanreZo goes through FeatureAccess.requireAccess with the "brand_kit" key rather
     * than opening a screen directly.
     */
    public LinearLayout btnLanreZo, btnDailyReminders;

    public LinearLayout btnMyAccount, btnLanguage;
    public TextView txtAccountName;
    public android.widget.ImageView imgAccountVerified;
    public View viewStripLine;

    public TextView txtProUser, txtProUserDesc;
    public CardView cardMain;

    /**
     * Each row pairs with the switch of the same suffix. onClick flips the switch when its row is
     * tapped, so the whole row works as the toggle.
     */
    public LinearLayout linearSnapping, linearGridLines, linearHaptic, linearSafeArea;
    public SwitchCompat switchSnapping, switchGridLines, switchHaptic, switchSafeArea;

    public LinearLayout btnRateUs, btnFeedBack, btnAboutUs, btnShare, btnPrivacyPolicy;

    /**
     * Every branch ends in return, so at most one action runs per tap, and ids not listed here do
     * nothing. The guard at the top drops taps that arrive after the fragment is detached or the
     * activity is no longer usable.
     */
    @Override
    public final void onClick(View v) {
        if (!(DialogUtils.isContextUsable(activity) && isAdded()))
            return;
        final int id = v.getId();

        if (id == R.id.btnPremium) {
            VipSubscriptionBottomSheetFragment.showIfAbsent(getParentFragmentManager(), "setting_screen_premium");
            return;
        }

        if (id == R.id.btnAvailableInvites) {
            // The balance passed to the sheet is clamped to zero, so a negative stored balance
            // reaches it as 0.
            InvitePackagesBottomSheet
                    .newInstance("setting_available_invites",
                            Math.max(EventApi.getAvailableInvites(activity), 0), 0, true)
                    .show(getParentFragmentManager(), "invite_packages_setting");
            return;
        }

        if (id == R.id.btnRestorePurchase) {
            // A wait message is shown before BillingManager is asked to refresh purchases. The
            // outcome goes to a RestoreResultCallback built with this fragment.
            if (DialogUtils.isContextUsable(activity) && isAdded()) {
                ToastUtils.showToast(
                        activity,
                        getString(R.string.please_wait),
                        Toast.LENGTH_SHORT
                );
                BillingManager
                        .getInstance(activity)
                        .refreshPurchases(new RestoreResultCallback(0, this));
            }
            return;
        }

        if (id == R.id.switchNotification) {
            // Only the switch state changes here. The reaction is left to
            // notificationSwitchListener, which CompoundButton calls from setChecked whenever the
            // checked state actually changes.
            if (switchNotification1 != null) {
                switchNotification1.setChecked(!switchNotification1.isChecked());
            }
            return;
        }

        if (id == R.id.btnMyAccount) {
            startActivity(new Intent(activity, AccountActivity.class));
            return;
        }

        if (id == R.id.btnDailyReminders) {
            startActivity(new Intent(activity, DailyReminderActivity.class));
            return;
        }

        if (id == R.id.btnLanreZo) {
            FeatureAccess.requireAccess(activity, getParentFragmentManager(), "brand_kit",
                    new ActionRunnable(6, this));
            return;
        }

        if (id == R.id.btnLanguage) {
            if (DialogUtils.isContextUsable(activity) && isAdded()) {
                // The two arrays are parallel: index i in languageCodes matches index i in
                // languageNames. A new language must be added to both at the same position.
                final String[] languageCodes = { "en", "ar", "zh", "fr", "de", "hi",
                        "ja", "ms", "pt", "ru", "es" };
                final String[] languageNames = { "English", "\u0639\u0631\u0628\u064A", "\u4E2D\u6587",
                        "Fran\u00E7ais", "Deutsch", "\u0939\u093F\u0928\u094D\u0926\u0940",
                        "\u65E5\u672C\u8A9E", "Melayu", "Portugu\u00EAs", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439",
                        "Espa\u00F1ol" };

                // Finds the position of the current language. If the stored code is not in the
                // list, selectedIndex stays 0 and "en" is preselected; a stored "fr" stops the
                // loop at index 3.
                String currentCode = LocaleUtils.getLanguage(activity);
                int selectedIndex = 0;
                for (int i = 0; i < languageCodes.length; i++) {
                    if (languageCodes[i].equals(currentCode)) {
                        selectedIndex = i;
                        break;
                    }
                }

                // A one-element array handed to both the item listener and the OK listener, so
                // both read and write the same slot. Cancel has no listener, so dismissing this
                // way applies nothing.
                final int[] checkedItem = { selectedIndex };

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String title = getString(R.string.settings_languages);
                builder.setTitle(title);
                // Single-choice list; the listener stores the picked index in checkedItem
                DialogItemListener itemListener = new DialogItemListener(6, checkedItem);
                builder.setSingleChoiceItems(languageNames, selectedIndex, itemListener);
                builder.setPositiveButton(android.R.string.ok, new ActionDialogListener(this, languageCodes, checkedItem, 7));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
            return;
        }

        if (id == R.id.linearSnapping) {
            if (switchSnapping != null)
                switchSnapping.setChecked(!switchSnapping.isChecked());
            return;
        }
        if (id == R.id.linearGridLines) {
            if (switchGridLines != null)
                switchGridLines.setChecked(!switchGridLines.isChecked());
            return;
        }
        if (id == R.id.linearHaptic) {
            if (switchHaptic != null)
                switchHaptic.setChecked(!switchHaptic.isChecked());
            return;
        }
        if (id == R.id.linearSafeArea) {
            if (switchSafeArea != null)
                switchSafeArea.setChecked(!switchSafeArea.isChecked());
            return;
        }

        // Each guide icon calls navigateToLearnMore with a fixed topic string, which travels in
        // the bundle under learn_tools_tag.
        if (id == R.id.imgGuideSnapping) {
            navigateToLearnMore("How does snapping work?");
            return;
        }
        if (id == R.id.imgGuideGridLines) {
            navigateToLearnMore("How does gridline work?");
            return;
        }
        if (id == R.id.imgGuideHaptic) {
            navigateToLearnMore("How does haptic work?");
            return;
        }
        if (id == R.id.imgGuideSafeArea) {
            navigateToLearnMore("How does safe area work?");
            return;
        }

        if (id == R.id.btnRateUs) {
            if (DialogUtils.isContextUsable(activity) && isAdded()) {
                // Uses the child fragment manager, unlike the premium and invite sheets, so this
                // sheet belongs to this fragment rather than to its parent.
                RateUsBottomSheetFragment.showIfNotShown(getChildFragmentManager(),
                        activity);
            }
            return;
        }

        if (id == R.id.btnFeedBack) {
            if (DialogUtils.isContextUsable(activity) && isAdded()) {
                try {
                    // ACTION_SENDTO with a bare mailto: URI restricts the targets to apps that
                    // handle that scheme. If starting it throws ActivityNotFoundException, a toast
                    // reports that no email client exists.
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                    mailIntent.setData(Uri.parse("mailto:"));
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitation Maker - Feedback");
                    startActivity(Intent.createChooser(mailIntent, getString(R.string.settings_feedback)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(activity, getString(R.string.no_email_client), Toast.LENGTH_SHORT);
                }
            }
            return;
        }

        if (id == R.id.btnAboutUs) {
            if (DialogUtils.isContextUsable(activity) && isAdded()) {
                // The version stays empty if the package lookup throws, so the dialog still opens
                // with only the first message line.
                String version = "";
                try {
                    version = "v" + activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (Exception ignored) {
                }
                
                // Any exception while building or showing the dialog is printed and swallowed, and
                // the tap then has no visible effect.
                try {
                    String message = "Invitation Maker\n" + version;
                    AlertDialogBuilder builder =
                        new AlertDialogBuilder(activity, R.style.ThemeOverlay_App_MaterialAlertDialog_Dark);
                    String title = getString(R.string.about_us);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, null);
                    // The neutral button gets a DialogItemListener built with this fragment, next
                    // to an OK button that only dismisses.
                    builder.setNeutralButton(getString(R.string.privacy_policy_txt),
                            new DialogItemListener(7, this));
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        if (id == R.id.btnShare) {
            if (DialogUtils.isContextUsable(activity) && isAdded()) {
                String appName = "Invitation Maker";
                // The store link is built from the runtime package name, so it follows whatever
                // application id is installed.
                String appLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                // share_app_text is a format string that takes the app name first and the link
                // second.
                String shareText = getString(R.string.share_app_text, appName, appLink);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.settings_share)));
            }
            return;
        }

        if (id == R.id.btnPrivacyPolicy) {
            openPrivacyPolicyInWebView();
            return;
        }
    }

    /**
     * Hands the policy URL to whichever app handles ACTION_VIEW for it, after the same
     * attached-and-usable guard as onClick. When no app can take it, a toast is shown instead.
     */
    public final void openPrivacyPolicyInWebView() {
        if (!DialogUtils.isContextUsable(activity) || !isAdded())
            return;

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://app.example/privacy"));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(
                    activity,
                    getString(R.string.no_browser_found),
                    Toast.LENGTH_SHORT
            );
        }
    }

    /**
     * Starts BaseFragmentActivity with the value 8 under EXTRA_FRAGMENT_SIGNUP and a nested bundle
     * under "bundle". That bundle holds the topic under learn_tools_tag and an empty
     * learn_design_tag. Any exception is printed and the tap does nothing.
     */
    public final void navigateToLearnMore(String target) {
        if (DialogUtils.isContextUsable(activity) && isAdded()) {

            try {
                Bundle b = new Bundle();
                b.putString("learn_tools_tag", target);
                b.putString("learn_design_tag", "");

                Intent i = new Intent(activity, BaseFragmentActivity.class);
                i.putExtra("EXTRA_FRAGMENT_SIGNUP", 8);
                i.putExtra("bundle", b);
                startActivity(i);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DialogUtils.isContextUsable(activity) && isAdded()) {

            if (activity.getWindow() != null &&
                    activity.getWindow().getDecorView() != null) {
                decorView = activity.getWindow().getDecorView();
            }

            // The display is queried but its result is not used
            WindowManager wm = activity.getWindowManager();
            if (wm != null && wm.getDefaultDisplay() != null) {
                wm.getDefaultDisplay();
            }
        }

        // The direction is derived only on API levels above 30. Older devices keep whatever
        // direction the window already had.
        if (Build.VERSION.SDK_INT > 30) {
            // Reads the device-wide system locale list, not the app language kept through
            // LocaleUtils, so the direction follows the first system language.
            LocaleList locales = Resources.getSystem().getConfiguration().getLocales();

            if (!locales.isEmpty()) {
                String languageCode = locales.get(0).getLanguage();
                Resources.getSystem().getConfiguration().setLayoutDirection(locales.get(0));
                if (languageCode != null && decorView != null) {
                    // Only ar, he and fa give right-to-left. For example, a first system locale of
                    // "fa" gives LAYOUT_DIRECTION_RTL, while "hi" or "en" gives LTR.
                    int direction = ("ar".equals(languageCode) ||
                            "he".equals(languageCode) ||
                            "fa".equals(languageCode))
                            ? View.LAYOUT_DIRECTION_RTL
                            : View.LAYOUT_DIRECTION_LTR;

                    decorView.setLayoutDirection(direction);
                }
            }
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_setting, container, false);

        ScrollView main = root.findViewById(R.id.colorScrollView);
        cardMain = root.findViewById(R.id.cardMain);
        bottomView = root.findViewById(R.id.bottomView);
        btnPremium = root.findViewById(R.id.btnPremium);

        btnAvailableInvites = root.findViewById(R.id.btnAvailableInvites);
        txtAvailableInvites = root.findViewById(R.id.txtAvailableInvites);
        btnRestorePurchase = root.findViewById(R.id.btnRestorePurchase);

        switchNotification = root.findViewById(R.id.switchNotification);
        switchNotification1 = root.findViewById(R.id.switchNotification1);

        btnLanreZo = root.findViewById(R.id.btnLanreZo);
        btnDailyReminders = root.findViewById(R.id.btnDailyReminders);

        btnMyAccount = root.findViewById(R.id.btnMyAccount);
        txtAccountName = root.findViewById(R.id.txtAccountName);
        imgAccountVerified = root.findViewById(R.id.imgAccountVerified);
        btnLanguage = root.findViewById(R.id.btnLanguage);
        viewStripLine = root.findViewById(R.id.viewStripLine);
        TextView txtEditorSetting = root.findViewById(R.id.txtEditorSetting);

        linearSnapping = root.findViewById(R.id.linearSnapping);
        switchSnapping = root.findViewById(R.id.switchSnapping);
        linearGridLines = root.findViewById(R.id.linearGridLines);
        switchGridLines = root.findViewById(R.id.switchGridLines);
        linearHaptic = root.findViewById(R.id.linearHaptic);
        switchHaptic = root.findViewById(R.id.switchHaptic);
        linearSafeArea = root.findViewById(R.id.linearSafeArea);
        switchSafeArea = root.findViewById(R.id.switchSafeArea);

        btnRateUs = root.findViewById(R.id.btnRateUs);
        btnFeedBack = root.findViewById(R.id.btnFeedBack);
        btnAboutUs = root.findViewById(R.id.btnAboutUs);
        btnShare = root.findViewById(R.id.btnShare);
        btnPrivacyPolicy = root.findViewById(R.id.btnPrivacyPolicy);

        txtProUser = root.findViewById(R.id.txtProUser);
        txtProUserDesc = root.findViewById(R.id.txtProUserDesc);

        // Both containers are forced to wrap their content height, overriding any fixed height
        // from the layout. requestLayout makes the changed params take effect.
        if (DialogUtils.isContextUsable(activity) && cardMain != null && bottomView != null) {
            if (btnPremium != null)
                btnPremium.setBackground(activity.getDrawable(R.drawable.bg_settings_pro_card));
            cardMain.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardMain.requestLayout();
            bottomView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomView.requestLayout();
        }

        // On wide screens the content is limited to 720dp and centered
        if (DialogUtils.isTablet(requireContext()) && main != null) {
            android.view.ViewGroup.LayoutParams lp = main.getLayoutParams();
            float density = getResources().getDisplayMetrics().density;
            // Example: at density 2.0 the cap is 1440 px. A 2560 px wide screen gets a 1440 px
            // scroll view, while a 1200 px screen keeps its width because the check fails.
            int maxWidth = (int) (720 * density);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (screenWidth > maxWidth) {
                lp.width = maxWidth;
                // Centering is applied only when the params are LinearLayout params. With any
                // other params type, the width is still capped but the view keeps its default
                // position.
                if (lp instanceof android.widget.LinearLayout.LayoutParams) {
                    ((android.widget.LinearLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER_HORIZONTAL;
                }
                main.setLayoutParams(lp);
            }
        }
        return root;
    }

    @Override
    public final void onDestroy() {
        // Cancels any request still tagged with this fragment before the superclass tears the
        // fragment down.
        EventApi.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Requests are cancelled here as well because the fragment can outlive its view, and
        // several view fields are cleared just below.
        EventApi.cancelRequests(this);
        // The switch listeners are detached so nothing on the old view reaches them. onViewCreated
        // attaches them again on the next view.
        if (switchNotification1 != null)
            switchNotification1.setOnCheckedChangeListener(null);
        if (switchSnapping != null)
            switchSnapping.setOnCheckedChangeListener(null);
        if (switchGridLines != null)
            switchGridLines.setOnCheckedChangeListener(null);
        if (switchHaptic != null)
            switchHaptic.setOnCheckedChangeListener(null);
        if (switchSafeArea != null)
            switchSafeArea.setOnCheckedChangeListener(null);
        // These fields are nulled so adPremium, refreshAccountState and refreshAvailableInvites
        // skip their text updates. The other view fields keep their references until the next
        // onCreateView overwrites them.
        txtAvailableInvites = null;
        txtAccountName = null;
        imgAccountVerified = null;
        btnPremium = null;
        txtProUser = null;
        txtProUserDesc = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (DialogUtils.isContextUsable(activity) && isAdded()) {
            adPremium();
            refreshAccountState();
            refreshAvailableInvites();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adPremium();

        refreshAvailableInvites();
        refreshAccountState();

        if (switchNotification1 != null) {
            SessionManager s = SessionManager.getInstance();
            // Defaults to on when there is no session or the "3_day" key has never been stored.
            boolean val = s != null ? s.getTinyDB().prefs.getBoolean("3_day", true)
                    : true;
            // The listener is removed before setChecked so loading the saved value does not run
            // the listener; then it is attached again. Each editor switch below follows the same
            // pattern.
            switchNotification1.setOnCheckedChangeListener(null);
            switchNotification1.setChecked(val);
            switchNotification1.setOnCheckedChangeListener(notificationSwitchListener);
        }

        SessionManager session = SessionManager.getInstance();
        // Without a session the editor switches keep the layout's default checked state and get no
        // change listener. Tapping their rows then only flips them on screen.
        if (session != null) {
            if (switchSnapping != null) {
                switchSnapping.setOnCheckedChangeListener(null);
                switchSnapping.setChecked(session.isCanvasSnappingEnabled());
                switchSnapping.setOnCheckedChangeListener(snappingSwitchListener);
            }
            if (switchGridLines != null) {
                switchGridLines.setOnCheckedChangeListener(null);
                switchGridLines.setChecked(session.isCanvasGridlinesEnabled());
                switchGridLines.setOnCheckedChangeListener(gridLinesSwitchListener);
            }
            if (switchHaptic != null) {
                switchHaptic.setOnCheckedChangeListener(null);
                switchHaptic.setChecked(session.isHapticFeedbackEnabled());
                switchHaptic.setOnCheckedChangeListener(hapticSwitchListener);
            }
            if (switchSafeArea != null) {
                switchSafeArea.setOnCheckedChangeListener(null);
                switchSafeArea.setChecked(session.isSafeAreaEnabled());
                switchSafeArea.setOnCheckedChangeListener(safeAreaSwitchListener);
            }
        }

        // Ids in this array must match the branches in onClick. Null entries, such as missing
        // views or fields cleared in onDestroyView, are skipped. The guide icons are looked up
        // here because they have no fields.
        View[] clickable = {
                btnPremium, btnAvailableInvites, btnRestorePurchase, switchNotification, btnLanreZo, btnDailyReminders,
                btnMyAccount, btnLanguage,
                linearSnapping, linearGridLines, linearHaptic, linearSafeArea,
                view.findViewById(R.id.imgGuideSnapping), view.findViewById(R.id.imgGuideGridLines),
                view.findViewById(R.id.imgGuideHaptic), view.findViewById(R.id.imgGuideSafeArea),
                btnRateUs, btnFeedBack, btnAboutUs, btnShare,
                btnPrivacyPolicy
        };
        for (View v : clickable) {
            if (v != null)
                v.setOnClickListener(this);
        }
    }

    /**
     * Ad-free purchasers get the pro text and a hidden restore row. Everyone else gets the upsell
     * text and a visible restore row, and so does the case where there is no session.
     */
    public final void adPremium() {
        if (!(DialogUtils.isContextUsable(activity) && isAdded()))
            return;
        SessionManager s = SessionManager.getInstance();
        boolean isPremium = s != null && s.isAdFreePurchased();

        if (btnPremium != null)
            btnPremium.setOnClickListener(this);
        if (txtProUser != null) {
            txtProUser.setText(isPremium ? getString(R.string.settings_pro_user)
                    : getString(R.string.settings_get_pro));
        }
        if (txtProUserDesc != null) {
            txtProUserDesc.setText(isPremium ? getString(R.string.settings_pro_user_desc)
                    : getString(R.string.settings_get_pro_desc));
        }

        if (btnRestorePurchase != null) {
            btnRestorePurchase.setVisibility(isPremium
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A stored auth token counts as signed in. The label prefers the decrypted acct_name alias,
     * then the part of the email before the first @, then the generic account string; with no
     * alias and an email whose local part is "jo", it shows "jo". Signed-out users see the sign-in
     * prompt and the verified badge is hidden.
     */
    public final void refreshAccountState() {
        if (txtAccountName == null)
            return;
        if (EventApi.getAuthToken(activity) != null) {
            String alias = DocumentImporter.getDecryptedPref(
                    activity.getApplicationContext()
                            .getSharedPreferences("invite_events", Context.MODE_PRIVATE),
                    "acct_name");
            String email = EventApi.getEmail(activity);
            String accountLabel = (alias != null && !alias.isEmpty())
                    ? alias
                    : (email != null && !email.isEmpty()
                            ? email.split("@")[0]
                            : getString(R.string.account_my_account));
            txtAccountName.setText(accountLabel);
            if (imgAccountVerified != null) {
                imgAccountVerified.setVisibility(View.VISIBLE);
            }
        } else {
            txtAccountName.setText(getString(R.string.account_sign_in_prompt));
            if (imgAccountVerified != null) {
                imgAccountVerified.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Paints the locally stored balance at once. If the cap_is_pro flag is set, the unlimited text
     * is shown; otherwise a non-negative balance is shown as its number and a negative one as "--"
     * (0 gives "0", -1 gives "--"). It then sends the capability request tagged with this
     * fragment, with a CallbackHolder built from this fragment to receive the response.
     */
    public final void refreshAvailableInvites() {
        if (txtAvailableInvites == null)
            return;
        Context ctx = getContext();
        // getContext returns null once the fragment is detached, and the method then stops without
        // sending a request.
        if (ctx == null)
            return;

        int balance = EventApi.getAvailableInvites(ctx);
        boolean isPro = ctx.getApplicationContext()
                .getSharedPreferences("invite_events", Context.MODE_PRIVATE)
                .getBoolean("cap_is_pro", false);
        String display;
        if (isPro) {
            display = getString(R.string.settings_unlimited);
        } else if (balance >= 0) {
            display = String.valueOf(balance);
        } else {
            display = "--";
        }
        txtAvailableInvites.setText(display);

        // Refresh the account capability from the server
        Context appContext = ctx.getApplicationContext();
        CallbackHolder callback = new CallbackHolder(18, this);
        Context requestContext = appContext != null ? appContext.getApplicationContext() : null;
        EventApi.request(
                requestContext,
                this,
                "v1/account/capability",
                EventApi.baseParams(requestContext),
                new DataConverter(requestContext, 1),
                callback);
    }

    /**
     * Shows a dialog with only an OK button. It does nothing once the fragment is detached or the
     * activity is unusable.
     */
    public final void showMessageDialog(String title, String message) {
        if (!(DialogUtils.isContextUsable(activity) && isAdded()))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Field initializers run when the fragment is constructed, before any lifecycle callback, so
     * these listeners exist by the time onViewCreated attaches them.
     */
    public final SettingToggleListener notificationSwitchListener = new SettingToggleListener(this, 0);

    public final SettingToggleListener snappingSwitchListener = new SettingToggleListener(this, 1);

    /**
     * Unlike the notification and snapping listeners, the grid, haptic and safe-area listeners are
     * built without a reference to this fragment.
     */
    public final EditorToggleListener gridLinesSwitchListener = new EditorToggleListener(0);

    public final EditorToggleListener hapticSwitchListener = new EditorToggleListener(1);

    public final EditorToggleListener safeAreaSwitchListener = new EditorToggleListener(2);
}
