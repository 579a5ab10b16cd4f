package callbacks;

import com.talnedor.birthdayinvitation.data.remote.ApiCallback;

/**
 * Callback of the follow-up requests sent after an event is created (26 extra info, 27 poll
 * question, 28 registry link). The screen has already moved on, so results are not shown.
 */
public final class ResultCallback implements ApiCallback {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onError(String message) {
    }
}
