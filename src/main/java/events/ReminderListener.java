package events;

/** Told when the app comes to the foreground (state 1) or an activity pauses (state 2). */
public interface ReminderListener {
    void onStateChanged(int state);
}
