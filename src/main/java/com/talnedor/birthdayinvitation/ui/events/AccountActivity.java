/*
 * Account screen that shows either a signed-in profile or a guest state, plus the number of
 * remaining invites. `onCreate` binds every view into fields, attaches click listeners that differ
 * only by an integer code, registers a result launcher, then calls `updateViews`. `updateViews`
 * decides the state solely from whether `EventApi` returns a token, and fills name, avatar initial
 * and email from the token owner's stored name and email. It also reads invite data from the
 * "invite_events" preferences. `onResume` posts a capability request to the server each time the
 * screen comes back to the foreground.
 */
package com.talnedor.birthdayinvitation.ui.events;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import app.seldara.CallbackRouter;
import androidx.activity.result.ActivityResultLauncher;
import app.billing.AccountClickListener;
import app.config.ApiConfig;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.ui.delay.CallbackHolder;

import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.talnedor.birthdayinvitation.data.remote.DataConverter;
import com.talnedor.birthdayinvitation.data.remote.EventApi;

public class AccountActivity extends AppCompatActivity {

    public static final int NO_REQUEST = 0;
    public TextView avatarText;
    public TextView nameText;
    public TextView emailText;
    public TextView invitesText;
    public View emailRow;
    public View googleSignInButton;
    public View editNameButton;
    public View profileLabel;
    public View setPasswordButton;
    public View signOutButton;
    public View deleteAccountButton;
    /**
     * Registered in `onCreate`, since an activity result launcher must be registered before the
     * activity reaches the started state.
     */
    public ActivityResultLauncher accountLauncher;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping the context here, before anything else runs, makes the activity's own resource
        // and service lookups go through the context returned by `ApiConfig.wrapContext`.
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_account);

        avatarText = findViewById(ViewIds.txtAvatar);
        nameText = findViewById(ViewIds.txtName);
        emailText = findViewById(ViewIds.txtEmail);
        invitesText = findViewById(ViewIds.txtAvailableInvites);
        emailRow = findViewById(ViewIds.rowEmail);
        googleSignInButton = findViewById(ViewIds.btnGoogleSignIn);
        profileLabel = findViewById(ViewIds.lblProfile);
        setPasswordButton = findViewById(ViewIds.btnSetPassword);
        signOutButton = findViewById(ViewIds.btnSignOut);
        deleteAccountButton = findViewById(ViewIds.btnDeleteAccount);
        editNameButton = findViewById(ViewIds.btnEditName);

        // Each `AccountClickListener` is bound to this activity with its own code: 0 for back, 1
        // for sign-in, 2 for invites, 3 for sign-out, 4 for delete, 5 for set password.
        findViewById(ViewIds.btnBack).setOnClickListener(new AccountClickListener(this, 0));

        // Register the activity result launcher
        accountLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CallbackRouter(16, this)
        );

        googleSignInButton.setOnClickListener(new AccountClickListener(this, 1));

        findViewById(ViewIds.btnAvailableInvites).setOnClickListener(new AccountClickListener(this, 2));

        signOutButton.setOnClickListener(new AccountClickListener(this, 3));
        deleteAccountButton.setOnClickListener(new AccountClickListener(this, 4));

        setPasswordButton.setOnClickListener(new AccountClickListener(this, 5));

        // Runs last because it dereferences every view field assigned above; calling it earlier
        // would hit null fields.
        updateViews();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refresh the account capability from the server
        CallbackHolder callback = new CallbackHolder(4, this);
        Context applicationContext = getApplicationContext();
        // The request body is only `baseParams`. The response passes through a `DataConverter`
        // with code 1 into a `CallbackHolder` with code 4 bound to this activity, and this repeats
        // on every resume, including after returning from another screen.
        EventApi.post(applicationContext, null, "v1/account/capability", EventApi.baseParams(applicationContext),
                new DataConverter(applicationContext, 1), callback);
    }

    public final void updateViews() {
        // Signed-in means only that the token is non-null, so an empty token string still shows
        // the signed-in layout.
        String token = EventApi.getToken(this);
        boolean loggedIn = token != null;

        // The saved display name is read through `DocumentImporter.getDecryptedPref` from the
        // "invite_events" preferences under "acct_name".
        String savedName = DocumentImporter.getDecryptedPref(
                getApplicationContext().getSharedPreferences("invite_events", Context.MODE_PRIVATE), "acct_name");
        String email = EventApi.getEmail(this);

        if (loggedIn) {
            // Show name.
            String displayName = savedName;
            // Fallback order is saved name, then the text before the first "@" of the email, then
            // the guest string. An email beginning with "@" gives an empty first part, so the name
            // is blank and the avatar becomes "?".
            if (TextUtils.isEmpty(displayName)) {
                displayName = !TextUtils.isEmpty(email) ? email.split("@")[0] : getString(StringIds.account_guest);
            }
            nameText.setText(displayName);

            // Update avatar with first letter.
            String initial = TextUtils.getTrimmedLength(displayName) > 0 ? displayName.trim().substring(0, 1).toUpperCase() : "?";
            // The avatar gets the first character of the trimmed name in upper case, or "?" when
            // the trimmed name is empty.
            avatarText.setText(initial);

            // Show email row and populate.
            if (!TextUtils.isEmpty(email)) {
                emailText.setText(email);
                emailRow.setVisibility(View.VISIBLE);
            } else {
                emailRow.setVisibility(View.GONE);
            }

            // Hide sign-in button, show sign out.
            googleSignInButton.setVisibility(View.GONE);
            // The signed-in branch shows these five controls and hides sign-in, and the guest
            // branch does the exact reverse, so a control added to one branch needs its opposite
            // in the other.
            editNameButton.setVisibility(View.VISIBLE);
            profileLabel.setVisibility(View.VISIBLE);
            setPasswordButton.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.VISIBLE);
            deleteAccountButton.setVisibility(View.VISIBLE);
        } else {
            // Show guest state.
            nameText.setText(StringIds.account_guest);
            avatarText.setText("?");
            emailRow.setVisibility(View.GONE);

            googleSignInButton.setVisibility(View.VISIBLE);
            editNameButton.setVisibility(View.GONE);
            profileLabel.setVisibility(View.GONE);
            setPasswordButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.GONE);
            deleteAccountButton.setVisibility(View.GONE);
        }

        // Show remaining invites
        int remaining = EventApi.getAvailableInvites(this);
        // The pro flag overrides the count. For example, remaining 5 with `cap_is_pro` true shows
        // the unlimited text, with it false shows "5", and remaining -1 with it false shows "--".
        boolean isPro = getApplicationContext()
                .getSharedPreferences("invite_events", Context.MODE_PRIVATE)
                .getBoolean("cap_is_pro", false);

        if (isPro) {
            invitesText.setText(getString(StringIds.settings_unlimited));
        } else if (remaining >= 0) {
            invitesText.setText(String.valueOf(remaining));
        } else {
            invitesText.setText("--");
        }
    }

}
