package app.actions;

import java.util.Map;

/** Answers of an asynchronous action: a finished network request, a completed result or a failure. */
public interface ActionCallback {
    void onResponse(String url, int status, Throwable throwable, byte[] body, Map headers);

    void onCompleted(app.results.Result result);

    void onError(Throwable throwable);
}
