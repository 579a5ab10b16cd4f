package app.questions;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding questionnaire read from assets/invitation_onboarding_survey.json: one key per
 * phase in questions, and per phase the choices, of which the first whose condition matches is shown.
 */
public final class Question {

    public ArrayList<Key> questions;
    public ArrayList<Phase> phases;

    public static final class Key {
        public String key;
    }

    public static final class Phase {
        public int id;
        public ArrayList<Choice> choices;
    }

    public static final class Choice {
        public int id;
        public String title;
        public String subtitle;
        public boolean searchable;
        public boolean multiSelect;
        public boolean optional;
        public int conditionQuestion;
        public int conditionOption;
        public List<Integer> conditionAnyOf;
        public ArrayList<Option> options;
    }

    public static final class Option {
        public int id;
        public String label;
        public boolean defaultSelected;
        // Not in the file: set by the screen as options are picked.
        public transient boolean selected;
    }
}
