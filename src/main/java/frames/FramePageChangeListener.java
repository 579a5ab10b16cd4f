package frames;

import androidx.viewpager.widget.ViewPager;

import com.talnedor.birthdayinvitation.frames.FrameOptFragment;

/**
 * Page changes of the frame picker: on a category's tab (tab i + 1 for category i) whose frames
 * are not cached yet, the progress view shows and its first page is fetched.
 */
public final class FramePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final FrameOptFragment fragment;

    public FramePageChangeListener(FrameOptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        int index = position - 1;
        if (index < 0 || index >= fragment.categories.size()) return;
        int categoryId = fragment.categories.get(index).getId();
        if (!FrameOptFragment.FRAME_ITEM_CACHE.containsKey(categoryId)) {
            fragment.setProgressVisible(true);
            fragment.loadFrames(categoryId, 1);
        }
    }
}
