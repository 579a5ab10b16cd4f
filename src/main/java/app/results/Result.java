package app.results;

/** The outcome an ActionCallback is handed when an action completes. */
public interface Result {
}
