package app.billing;

/**
 * One row of the poll results list. type is fixed at construction (0 question header, 1 answer
 * option with its vote count, 2 a guest's free-text answer), and the other fields can be changed.
 */
public final class ContactEntry {
    public String title, optionText;
    public int count;
    public long questionId;
    public String detail;
    public final int type;

    public ContactEntry(int type) {
        this.type = type;
    }
}
