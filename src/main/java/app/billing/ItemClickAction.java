/*
 * One click listener shared by two lists, with mode telling it how to cast its target and item.
 * Modes 0 and 1 behave the same: with a GuestListAdapter2 and a GuestModel, they ask the adapter's
 * listener to show guest options when selectable is true, and otherwise take no action. Any other
 * mode treats target as a FamilyViewHolder and item as a FontFamily: selectable toggles the
 * family's expanded state and rebinds its row, while a non-selectable click passes the family's
 * first variant to the font activity.
 */
package app.billing;

import android.view.View;

import app.quanozo.FamilyAdapter;
import app.quanozo.FamilyViewHolder;
import app.quanozo.FontFamily;
import app.quanozo.FontVariant;
import app.quanozo.ListRefreshListener;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;

import java.util.ArrayList;

public final class ItemClickAction implements View.OnClickListener {

    public final int mode;

    /**
     * Typed as Object because its class depends on mode; a wrong pairing fails with
     * ClassCastException in onClick.
     */
    public final Object target;
    /**
     * For guests it gates showing options; for font families it chooses between expanding the row
     * and selecting a font.
     */
    public final boolean selectable;
    public final Object item;

    public ItemClickAction(int mode, Object target, Object item, boolean selectable) {
        this.mode = mode;
        this.target = target;
        this.selectable = selectable;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                GuestListAdapter2 owner = (GuestListAdapter2) target;
                GuestModel item = (GuestModel) this.item;
                if (selectable) {
                    EventDetailImportCallback listener = owner.listener;
                    // A guest tap is dropped when the adapter has no listener attached.
                    if (listener != null) {
                        listener.showGuestOptions(item);
                    }
                } else {
                    owner.getClass();
                }
                break;
            }
            case 1: {
                GuestListAdapter2 owner = (GuestListAdapter2) target;
                GuestModel item = (GuestModel) this.item;
                if (selectable) {
                    EventDetailImportCallback listener = owner.listener;
                    if (listener != null) {
                        listener.showGuestOptions(item);
                    }
                } else {
                    owner.getClass();
                }
                break;
            }
            default: {
                FamilyViewHolder holder = (FamilyViewHolder) target;
                FontFamily fontFamily = (FontFamily) item;
                ArrayList<FontVariant> variants = fontFamily.variants;
                FamilyAdapter adapter = holder.adapter;
                if (selectable) {
                    // XOR with true flips the flag, and notifyItemChanged at the holder's current
                    // binding position rebinds only this row with the new state.
                    fontFamily.expanded ^= true; // toggle
                    adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                } else {
                    // A family with no variants ignores the click; otherwise variant 0 is the one
                    // applied.
                    if (!variants.isEmpty()) {
                        ListRefreshListener owner = adapter.listener;
                        FontVariant variant = variants.get(0);
                        QuanoZoActivity activity = owner.fragment.getFontActivity();
                        // getFontActivity can return null, and then the selection is dropped.
                        if (activity != null) {
                            activity.onFontSelected(variant);
                        }
                    }
                }
                break;
            }
        }
    }
}
