package frames;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.frames.FrameItemFragment;

/**
 * Clicks in a frame category tab: kind 0 scrolls the list back to the top; any other kind (the
 * error view) shows the first page again from the cached frames.
 */
public final class FrameClickListener implements View.OnClickListener {
    public final FrameItemFragment fragment;
    public final int kind;

    public FrameClickListener(FrameItemFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                RecyclerView recyclerView = fragment.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                break;
            }
            default:
                fragment.loadPage(1);
                break;
        }
    }
}
