/*
 * Handles both answers of one category's frame fetch, each ignored once the fragment is detached.
 * A login answer leads to a second request for the same category and page. That request's list
 * answer is converted field by field into FrameItem objects, slots included, before being cached
 * and shown.
 */
package frames;

import android.text.TextUtils;

import com.android.volley.Response;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.frames.FrameOptFragment;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.talnedor.birthdayinvitation.frames.model.FrameListResponse;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Responses for one category's frames. Kind 0: a guest login, whose token is stored before the
 * frame list is fetched. Kind 1: the frame list, kept in FRAME_ITEM_CACHE under the category id;
 * the category's tab is shown again if it is the current one.
 */
public final class FrameListResponseListener implements Response.Listener {
    public final FrameOptFragment fragment;
    public final int categoryId;
    public final int page;
    public final int kind;

    public FrameListResponseListener(FrameOptFragment fragment, int categoryId, int page, int kind) {
        this.fragment = fragment;
        this.categoryId = categoryId;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        // The answer may arrive after the fragment was removed; it is then dropped without
        // touching its views.
        if (!fragment.isAdded()) return;
        switch (kind) {
            case 0: {
                String token = ((DoLoginResponse) response).getResponse().getSessionToken();
                // A null or empty token counts as a failed login: the progress view hides, the
                // error view shows, and no list request is made.
                if (TextUtils.isEmpty(token)) {
                    fragment.setProgressVisible(false);
                    fragment.showError();
                    return;
                }
                // Stored first, then handed straight to the fetch along with the same category and
                // page.
                SessionManager.getInstance().setSessionToken(token);
                fragment.fetchFrameList(categoryId, page, token);
                return;
            }
            default: {
                FrameListResponse.Data data = ((FrameListResponse) response).getData();
                // A missing data object or list yields an empty item list, which is still cached,
                // so the page-change listener will not fetch this category again.
                List<FrameListResponse.FrameRaw> raws = data != null ? data.getFrameList() : null;
                ArrayList<FrameItem> items = new ArrayList<>();
                if (raws != null) {
                    for (FrameListResponse.FrameRaw raw : raws) {
                        items.add(toItem(raw));
                    }
                }
                // Put replaces whatever was cached for this category, so an answer for any page
                // overwrites the earlier list.
                FrameOptFragment.FRAME_ITEM_CACHE.put(categoryId, items);
                fragment.setProgressVisible(false);
                // If the category is not in the fragment's list, no tab is refreshed, but the
                // cache entry stays.
                for (int i = 0; i < fragment.categories.size(); i++) {
                    if (fragment.categories.get(i).getId() == categoryId) {
                        // Tab 0 is search, so category i sits at tab i + 1.
                        fragment.refreshCurrentPage(i + 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies each field of the raw frame; slot positions and sizes become floats, and a null slot
     * list leaves the item's slots as the FrameItem constructor set them.
     */
    private static FrameItem toItem(FrameListResponse.FrameRaw raw) {
        FrameItem item = new FrameItem();
        item.id = raw.id;
        item.name = raw.name;
        item.thumbnailUrl = raw.thumbnail;
        item.frameImageUrl = raw.frame_image;
        item.maskImageUrl = raw.mask_image;
        item.frameType = raw.frame_type;
        item.isPremium = raw.is_premium;
        item.width = raw.width;
        item.height = raw.height;
        if (raw.slots != null) {
            for (FrameListResponse.FrameRaw.SlotRaw slotRaw : raw.slots) {
                FrameItem.SlotData slot = new FrameItem.SlotData();
                slot.id = slotRaw.id;
                slot.name = slotRaw.name;
                slot.x = (float) slotRaw.x;
                slot.y = (float) slotRaw.y;
                slot.width = (float) slotRaw.width;
                slot.height = (float) slotRaw.height;
                slot.maskImageUrl = slotRaw.mask_image;
                item.slots.add(slot);
            }
        }
        return item;
    }
}
