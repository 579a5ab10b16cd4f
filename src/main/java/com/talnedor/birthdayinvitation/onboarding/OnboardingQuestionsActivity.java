/*
 * Runs a branching questionnaire. advancePhase moves through the phases in order and shows, for
 * each one, the first choice whose condition matches earlier answers. A phase with no matching
 * choice is skipped. Conditions are checked against selectedOptions, keyed by question times 10000
 * plus option. Continue is enabled only when something is picked or the question is optional. Once
 * no phase remains, completeOnboarding saves the flag and answersJson and opens
 * TrustScreenActivity. onSaveInstanceState writes the phase index, the answers JSON, the flattened
 * selection map and the current picks into the bundle.
 */
package com.talnedor.birthdayinvitation.onboarding;

import app.actions.AlertDialogs;
import app.actions.DispatchingTextWatcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import insets.PaddingListener;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.evlenia.ActionRunnable;
import app.config.ApiConfig;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.DialogUtils;
import app.svg.LayoutBehavior;
import app.ui.onboarding.BackPressCallback;
import app.ui.onboarding.OptionAdapter;
import app.ui.onboarding.QuestionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.questions.QuestionsHost;

import org.json.JSONObject;

import app.questions.Question;

public class OnboardingQuestionsActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the bundle given to onCreate, which is null on a fresh start.
     */
    public Bundle savedState;

    public LinearProgressIndicator progressIndicator;
    public TextView titleText;
    public TextView subtitleText;
    public TextView buttonText;
    public View searchLayout;
    public EditText searchInput;
    public ImageView clearButton;
    public View continueButton;
    public RecyclerView optionList;
    public TextView noResultsText;
    public OptionAdapter optionAdapter;

    public Question questionnaire;
    /**
     * Starts at -1 so the first advancePhase scans from phase 0. This is also the value saved as
     * onb_phase_index.
     */
    public int phaseIndex = -1;
    public int currentPhaseId = 0;
    public Question.Choice currentQuestion;
    /**
     * Keys are question times 10000 plus option, so question 3 with option 2 is stored under
     * 30002. Values are compared against a choice's conditionAnyOf.
     */
    public final HashMap<Integer, Integer> selectedOptions = new HashMap<>();
    public final JSONObject answersJson = new JSONObject();

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ApiConfig.attachLocale(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (!DialogUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.onb_activity_questions);
        AlertDialogs.applyLightStatusBar(getWindow(),false);
        Window window = getWindow();
        // Dark status and navigation bar icons over the light onboarding screens.
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);
        windowInsetsController.setAppearanceLightNavigationBars(true);

        View rootParentView = findViewById(ViewIds.rootParentView);
        if (rootParentView != null) {
            int paddingLeft = rootParentView.getPaddingLeft();
            int paddingTop = rootParentView.getPaddingTop();
            int paddingRight = rootParentView.getPaddingRight();
            int paddingBottom = rootParentView.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(rootParentView,
                new PaddingListener(paddingLeft, paddingTop, paddingRight, paddingBottom, 8));
        }
        View layContainer = findViewById(ViewIds.layContainer);
        if (layContainer != null) {
            DialogUtils.sizeToAspectRatio(this, layContainer);
        }
        progressIndicator = findViewById(ViewIds.viewPagerProgress);
        titleText = findViewById(ViewIds.txtQuestionTitle);
        subtitleText = findViewById(ViewIds.txtQuestionPageSubtitle);
        buttonText = findViewById(ViewIds.txtBtnTitle);
        searchLayout = findViewById(ViewIds.laySearch);
        searchInput = findViewById(ViewIds.searchIP);
        clearButton = findViewById(ViewIds.btn_clear);
        continueButton = findViewById(ViewIds.layBtn);
        optionList = findViewById(ViewIds.recyclerOptionList);
        noResultsText = findViewById(ViewIds.txtNoResults);

        optionAdapter = new OptionAdapter(new QuestionsHost(15, this));
        optionList.setLayoutManager(new LinearLayoutManager(this));
        optionList.setAdapter(optionAdapter);

        searchInput.addTextChangedListener(new DispatchingTextWatcher(13, this));
        clearButton.setOnClickListener(new QuestionClickListener(this, 0));
        continueButton.setOnClickListener(new QuestionClickListener(this, 1));

        // Disabled until a question is shown. updateContinueState also keeps it disabled while
        // currentQuestion is null.
        setContinueEnabled(false);
        this.getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(1, true));

        MainApplication.getInstance().runInBackground(new ActionRunnable(22, this));
    }

    @Override
    public final void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View layParent = findViewById(ViewIds.layContainer);
        if (layParent != null) {
            DialogUtils.sizeToAspectRatio(this, layParent);
        }
    }

    public final void advancePhase() {
        // questionnaire must be set before this runs. Scanning starts at the phase after the
        // current one, and the first phase with a matching choice becomes current. If the index is
        // already at the last phase, or no later phase matches, onboarding completes.
        for (int index = phaseIndex + 1; index < questionnaire.phases.size(); index++) {
            Question.Phase phase = questionnaire.phases.get(index);
            Question.Choice question = findMatchingQuestion(phase);
            if (question != null) {
                phaseIndex = index;
                showQuestion(phase, question);
                return;
            }
        }
        completeOnboarding();
    }

    public final Question.Choice findMatchingQuestion(Question.Phase phase) {
        for (Question.Choice question : phase.choices) {
            // A choice whose condition fields are both 0 counts as unconditional and matches at
            // once. Choices are checked in list order, so it hides any conditioned choice listed
            // after it.
            if (question.conditionQuestion == DEFAULT_VALUE && question.conditionOption == DEFAULT_VALUE) {
                return question;
            }
            // With conditionQuestion 2 and conditionOption 5 the key is 20005. The choice matches
            // only if the value stored under 20005 is in conditionAnyOf. A missing entry or a null
            // conditionAnyOf moves on to the next choice.
            int key = question.conditionQuestion * 10000 + question.conditionOption;
            Integer selected = selectedOptions.get(key);
            if (selected == null) continue;
            if (question.conditionAnyOf != null) {
                if (question.conditionAnyOf.contains(selected)) return question;
            }
        }
        return null;
    }

    public final void showQuestion(Question.Phase phase, Question.Choice question) {
        currentQuestion = question;
        currentPhaseId = phase.id;
        titleText.setText(question.title);
        boolean hasSubtitle = question.subtitle != null && !question.subtitle.isEmpty();
        subtitleText.setText(question.subtitle);
        subtitleText.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
        searchLayout.setVisibility(question.searchable ? View.VISIBLE : View.GONE);
        searchInput.setText("");
        noResultsText.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        // Each option is reset to its default before reaching the adapter, so the selected count
        // used below reflects the defaults, not earlier taps.
        for (Question.Option option : question.options) {
            option.selected = option.defaultSelected;
        }
        optionAdapter.setItems(question.options, question.multiSelect);
        optionList.scrollToPosition(DEFAULT_VALUE);
        optionList.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        // Adds 100 per phase reached: index 0 gives 100 and index 2 gives 300, animated.
        progressIndicator.setProgressCompat((phaseIndex + 1) * 100, true);
        // Compares only against the last phase's index. It does not check whether that phase will
        // match, so an earlier phase can show Continue and advancePhase then completes directly.
        boolean isLast = phaseIndex >= questionnaire.phases.size() - 1;
        buttonText.setText(isLast ? StringIds.onb_get_started : StringIds.onb_continue);
        updateContinueState(optionAdapter.getSelectedItems().size());
    }

    public final void updateContinueState(int selectedCount) {
        if (currentQuestion == null) {
            setContinueEnabled(false);
            return;
        }
        // With 0 picks, a non-optional question disables the button and an optional one enables
        // it. One or more picks always enable it.
        setContinueEnabled(selectedCount > DEFAULT_VALUE || currentQuestion.optional);
    }

    public final void setContinueEnabled(boolean enabled) {
        if (continueButton == null) return;
        continueButton.setEnabled(enabled);
        // Half alpha marks the disabled state, since the button view itself is a layout.
        continueButton.setAlpha(enabled ? 1f : 0.5f);
    }

    public final void completeOnboarding() {
        SessionManager sessionManager = SessionManager.getInstance(this);
        // The flag and the answers string are written first. The application context is then
        // passed on, because it outlives this activity, which finishes just below.
        sessionManager.setPreferenceData("is_shown_onborading_user_questionnaries", true);
        sessionManager.setPreferenceData("onboarding_answers", answersJson.toString());
        LayoutBehavior.submitOnboardingPreferences(getApplicationContext());

        startActivity(new Intent(this, TrustScreenActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("onb_phase_index", phaseIndex);
        // store JSON answers
        outState.putString("onb_answers_json", answersJson.toString());
        // store selected map as flattened key/value pairs
        int[] selectedPairs = new int[selectedOptions.size() * 2];
        int idx = 0;
        for (Map.Entry<Integer, Integer> e : selectedOptions.entrySet()) {
            selectedPairs[idx] = e.getKey();
            selectedPairs[idx + 1] = e.getValue();
            idx += 2;
        }
        outState.putIntArray("onb_selected_map", selectedPairs);
        // picks holds the ids of the options currently selected in the adapter for the question on
        // screen.
        if (optionAdapter != null) {
            ArrayList<Question.Option> selected = optionAdapter.getSelectedItems();
            int[] picks = new int[selected.size()];
            for (int i = 0; i < selected.size(); i++) picks[i] = selected.get(i).id;
            outState.putIntArray("onb_current_picks", picks);
        }
    }
}
