package frames;

import android.text.TextUtils;

import com.android.volley.Response;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.frames.FrameOptFragment;
import com.talnedor.birthdayinvitation.frames.model.FrameCategoriesResponse;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Responses of the frame picker's category requests. Kind 0: the category list, kept for later
 * pickers and shown as tabs (an empty answer shows the error view). Kind 1: a guest login, whose
 * session token is stored before the categories are fetched again.
 */
public final class FrameResponseListener implements Response.Listener {
    public final FrameOptFragment fragment;
    public final int kind;

    public FrameResponseListener(FrameOptFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        if (!fragment.isAdded()) return;
        switch (kind) {
            case 0: {
                FrameCategoriesResponse.Data data = ((FrameCategoriesResponse) response).getData();
                List<FrameCategoriesResponse.CategoryItem> list = data != null ? data.getCategoryList() : null;
                fragment.setProgressVisible(false);
                if (list == null || list.isEmpty()) {
                    fragment.showError();
                    return;
                }
                FrameOptFragment.CACHED_CATEGORIES = new ArrayList<>(list);
                fragment.setupTabs(list);
                return;
            }
            default: {
                String token = ((DoLoginResponse) response).getResponse().getSessionToken();
                if (TextUtils.isEmpty(token)) {
                    fragment.setProgressVisible(false);
                    fragment.showError();
                    return;
                }
                SessionManager.getInstance().setSessionToken(token);
                fragment.fetchCategories();
            }
        }
    }
}
