package frames;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.talnedor.birthdayinvitation.frames.FrameOptFragment;

/**
 * A failed request of the frame picker (kind 0 categories, 1 guest login for categories, 2 guest
 * login for a frame list): the progress view hides and the error view shows, from which the user
 * retries.
 */
public final class FrameErrorListener implements Response.ErrorListener {
    public final FrameOptFragment fragment;
    public final int kind;

    public FrameErrorListener(FrameOptFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.isAdded()) return;
        fragment.setProgressVisible(false);
        fragment.showError();
    }
}
