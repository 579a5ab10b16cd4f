/*
 * Handles the positive button of two dialogs on EventDetailActivity, which reuse the same pair of
 * EditTexts. In action 0 they hold the question text and its comma-separated options; in any other
 * action they hold the co-host name and email. Empty required input returns with no request and no
 * message. Otherwise the matching EventApi call is made with the activity's eventId and a callback
 * into the activity.
 */
package app.billing;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import guide.AnchorPoints;

import java.util.ArrayList;

/** OK handlers of the add-question and add-co-host dialogs. */
public final class QuestionDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final EventDetailActivity activity;
    public final EditText questionInput;
    public final EditText optionsInput;

    public QuestionDialogClickListener(EventDetailActivity activity, EditText questionInput, EditText optionsInput, int action) {
        this.action = action;
        this.activity = activity;
        this.questionInput = questionInput;
        this.optionsInput = optionsInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventDetailActivity activity = this.activity;
        EditText optionsInput = this.optionsInput;
        EditText questionInput = this.questionInput;
        switch (action) {
            case 0: {
                // Add question; comma-separated options make it a single-choice question
                String questionText = AnchorPoints.trimmedText(questionInput);
                if (TextUtils.isEmpty(questionText)) {
                    return;
                }
                String optionsText = AnchorPoints.trimmedText(optionsInput);
                ArrayList options = null;
                String questionType = "text";
                if (!TextUtils.isEmpty(optionsText)) {
                    options = new ArrayList<>();
                    // Options are split on commas and trimmed, and blanks are dropped, so "Yes, ,
                    // No ," gives [Yes, No]. If every piece is blank, an empty list rather than
                    // null is sent and the type stays "text".
                    for (String option : optionsText.split(",")) {
                        String opt = option.trim();
                        if (!opt.isEmpty()) {
                            options.add(opt);
                        }
                    }
                    if (!options.isEmpty()) {
                        questionType = "single_choice";
                    }
                }
                // EventDetailImportCallback mode 1 receives the add-question result.
                EventApi.addQuestion(activity, activity.eventId, questionText, questionType, options, new EventDetailImportCallback(activity, 1));
                return;
            }
            default: {
                // Add co-host
                String name = AnchorPoints.trimmedText(questionInput);
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                String emailText = AnchorPoints.trimmedText(optionsInput);
                // A blank email is sent as null, so the co-host is added by name alone; the result
                // goes to EventDetailLoadCallback mode 1.
                EventApi.addCoHost(activity, activity.eventId, name, emailText.isEmpty() ? null : emailText, new EventDetailLoadCallback(activity, 1));
                return;
            }
        }
    }
}
