/*
 * Handles taps on the onboarding question screen: value 0 clears the search field, and any other
 * value stores the current answer and moves to the next phase.
 */
package app.ui.onboarding;

import android.view.View;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.onboarding.OnboardingQuestionsActivity;

import java.util.ArrayList;

import app.questions.Question;

public final class QuestionClickListener implements android.view.View.OnClickListener {
    public QuestionClickListener(OnboardingQuestionsActivity activity, int dp_24) {
        this.dp_24 = dp_24;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.dp_24) {
            case 0:
                this.activity.searchInput.setText("");
                return;
            default:
                break;
        }

         {
            int i = 0;
            OnboardingQuestionsActivity activity = this.activity;
            // Without the current question, the adapter or the questionnaire nothing can be
            // stored, so the tap does nothing.
            if (activity.currentQuestion == null || activity.optionAdapter == null || activity.questionnaire == null){
                return;
            }
            ArrayList selectedOptions = activity.optionAdapter.getSelectedItems();
            // A multi-select question with nothing picked stays put, while a single-select
            // question with nothing picked advances without storing anything.
            if (activity.currentQuestion.multiSelect && selectedOptions.isEmpty()){
                return;
            }

            if (!selectedOptions.isEmpty()) {
                Question.Option selectedOption = (Question.Option) selectedOptions.get(0);
                // Key is phase times 10000 plus question id, so phase 2, question 7 gives 20007;
                // keys stay distinct while question ids are below 10000. Only the first selected
                // option's id is kept.
                int selectedKey = (activity.currentPhaseId * 10000) + activity.currentQuestion.id;
                activity.selectedOptions.put(selectedKey,selectedOption.id);

                // The question key is looked up by phaseIndex in the questionnaire, not taken from
                // currentQuestion.
                String questionKey = activity.questionnaire.questions.get(activity.phaseIndex).key;

                try {
                    StringBuilder answers = new StringBuilder();
                    while (i < selectedOptions.size()) {
                        // Labels are joined with a comma and a space, so options A and B give "A,
                        // B".
                        if (i > 0) answers.append(", ");

                        answers.append(((Question.Option) selectedOptions.get(i)).label);

                       i++;
                    }

                    activity.answersJson.put(questionKey, answers.toString());
                    SessionManager sessionManager = SessionManager.getInstance(activity);

                    // Each of the three known keys saves the first option's id; user_event_need
                    // also saves the joined labels.
                    if ("user_purpose".equals(questionKey)) {
                        sessionManager.setPreferenceData("user_purpose_answerId",String.valueOf(selectedOption.id));
                    } else {
                        if ("user_event_need".equals(questionKey)) {
                            sessionManager.setPreferenceData("user_event_need",answers.toString());
                            sessionManager.setPreferenceData("user_event_need_answerId",String.valueOf(selectedOption.id));
                        } else {
                            if ("user_rsvp_or_invite_need".equals(questionKey)) {
                                sessionManager.setPreferenceData("user_rsvp_or_invite_need_answerId",String.valueOf(selectedOption.id));
                            }
                        }
                    }

                } catch (Exception ignored) {}

                // Runs after the try, so a failure while saving answers still moves the user on.
                activity.advancePhase();
            } else {
               activity.advancePhase();
           }
        }

    }

    public final int dp_24;

    public final OnboardingQuestionsActivity activity;
}
