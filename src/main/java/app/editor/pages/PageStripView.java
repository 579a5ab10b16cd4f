package app.editor.pages;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.fragments.MenuLongClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.MultiClickListener;

import app.editor.actions.ClickActionListener;

/**
 * The editor's page strip: a back arrow, one chip per page and a forward arrow. A chip shows its
 * page; a long press on any chip opens the page manager.
 */
public final class PageStripView extends LinearLayout {
    public final EditorActivity activity;

    public PageStripView(EditorActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        refreshPages();
    }

    /** Rebuilds the chips from the activity's page order, marking the page on screen. */
    public void refreshPages() {
        removeAllViews();
        addView(chip("\u2039", new ClickActionListener(this, false, 2), false));
        int current = activity.getEditorPager() != null ? activity.getEditorPager().getCurrentItem() : 0;
        for (int i = 0; i < activity.getPageOrder().size(); i++) {
            TextView c = chip(String.valueOf(i + 1), new MultiClickListener(i, 3, this), i == current);
            c.setOnLongClickListener(new MenuLongClickListener(1, this));
            addView(c);
        }
        addView(chip("\u203A", new ClickActionListener(this, true, 2), false));
    }

    /** Marks the chip of the page on screen without rebuilding the strip. */
    public void refreshSelection() {
        int current = activity.getEditorPager() != null ? activity.getEditorPager().getCurrentItem() : 0;
        for (int i = 1; i < getChildCount() - 1; i++) {
            TextView c = (TextView) getChildAt(i);
            c.setTextColor(i - 1 == current ? Color.WHITE : Color.BLACK);
            c.setBackgroundColor(i - 1 == current ? 0xFF2979FF : 0x00000000);
        }
    }

    private TextView chip(String label, OnClickListener listener, boolean selected) {
        TextView tv = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setText(label);
        tv.setTextColor(selected ? Color.WHITE : Color.BLACK);
        tv.setBackgroundColor(selected ? 0xFF2979FF : 0x00000000);
        tv.setOnClickListener(listener);
        return tv;
    }
}
