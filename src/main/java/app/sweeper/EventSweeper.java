package app.sweeper;

/** Schedules a job for every transport that still has stored events: store holds them, scheduler runs the jobs. */
public final class EventSweeper {
    public final Object store;
    public final Object scheduler;

    public EventSweeper(Object store, Object scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
