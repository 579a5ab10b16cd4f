/*
 * Drives the editor's toolbox card. open replaces the page stack with one root page, and showPage
 * moves the page's content into the content frame, sets the title and buttons, and sizes the card.
 * A page's height comes from measuring its content unless its key is in expandedKeys; in that case
 * the height stored under "h_" plus the key in the "sve_toolbox" preferences is used. setHeight
 * clamps each height to the min/max dimensions and switches the action buttons' layout mode when
 * the card is noticeably shorter than the measured height. populateActions fills footers and
 * registers them so that this switch reaches their buttons.
 */
package editor.shape.panels;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.StringFormatter;

import app.actions.DispatchClickListener;
import app.res.Dimens;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveActionButton;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Toolbox of the SVG editor: a back/done header, a stack of pages and a card
 * whose height can be dragged between the min and max height. Heights pinned
 * per page are kept in shared preferences.
 */
public final class Toolbox {
    public final SvgShapeEditorActivity activity;
    public final LayoutInflater inflater;
    public final SharedPreferences prefs;
    public final int minHeight;
    public final int maxHeight;
    public final int defaultHeight;
    public final View card;
    public final View header;
    public final TextView titleView;
    public final View backButton;
    public final View doneButton;
    public final FrameLayout contentFrame;
    public final View dragHandle;
    /**
     * Navigation stack. ArrayDeque push, pop and peek all work on the head, so the head is the
     * page on screen.
     */
    public final ArrayDeque<ToolboxPage> stack = new ArrayDeque<>();

    /**
     * Height from the last measureHeight call with content, used as the reference for the action
     * layout mode; it is 0 until such a call.
     */
    public int currentHeight = 0;

    public Toolbox(SvgShapeEditorActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        prefs = activity.getSharedPreferences("sve_toolbox", Context.MODE_PRIVATE);
        card = activity.findViewById(ViewIds.toolbox_card);
        header = activity.findViewById(ViewIds.toolbox_header);
        titleView = activity.findViewById(ViewIds.toolbox_title);
        backButton = activity.findViewById(ViewIds.toolbox_back);
        doneButton = activity.findViewById(ViewIds.toolbox_done);
        contentFrame = activity.findViewById(ViewIds.toolbox_content);
        dragHandle = activity.findViewById(ViewIds.toolbox_drag_handle);
        minHeight = activity.getResources().getDimensionPixelSize(Dimens.sve_toolbox_min_height);
        maxHeight = activity.getResources().getDimensionPixelSize(Dimens.sve_toolbox_max_height);
        defaultHeight = activity.getResources().getDimensionPixelSize(Dimens.sve_toolbox_default_height);
        backButton.setOnClickListener(new ToolboxButtonListener(this, 0));
        doneButton.setOnClickListener(new ToolboxButtonListener(this, 1));
        dragHandle.setOnTouchListener(new ToolboxDragListener(this));
    }

    /**
     * Pins a page by adding its key to expandedKeys and storing the card's current pixel height
     * under "h_" plus the key. A null page is ignored.
     */
    public static void persistHeight(Toolbox t, ToolboxPage page) {
        if(page == null) return;
        String key = page.key;
        t.expandedKeys.add(key);
        t.prefs.edit().putInt(StringFormatter.concat("h_", key), t.card.getHeight()).apply();
    }

    public void setHeight(int height) {
        // Clamps into [minHeight, maxHeight]. With 100 and 600, a request of 700 becomes 600 and a
        // request of 50 becomes 100.
        int bounded = Math.max(minHeight, Math.min(maxHeight, height));
        ViewGroup.LayoutParams params = card.getLayoutParams();
        // Layout params are reassigned only when the height changes, so repeated requests at a
        // bound do not trigger a new layout each time.
        if(params.height != bounded) {
            params.height = bounded;
            card.setLayoutParams(params);
        }
        if(currentHeight <= 0) return;
        // Mode 2 applies when the card is more than 12 dp below the measured height, otherwise
        // mode 1. Example at density 2: measured 400 px minus a 24 px margin is 376, so 375 gives
        // mode 2 and 380 gives mode 1.
        setActionLayoutMode(bounded < currentHeight - dpToPx(12) ? 2 : 1);
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    public void populateActions(ViewGroup footer, List<ToolboxAction> actions) {
        footer.removeAllViews();
        for(ToolboxAction action : actions) {
            int layoutRes = action.style == 1 ? LayoutIds.sve_action_button_primary
                    : action.style == 2 ? LayoutIds.sve_action_button_danger : LayoutIds.sve_action_button;
            // Inflated with the footer as parent but not attached, then added after its text, icon
            // and enabled state are set.
            SveActionButton button = (SveActionButton) inflater.inflate(layoutRes, footer, false);
            button.setText(action.label);
            button.setIconResource(action.iconRes);
            button.setActionEnabled(action.enabled);
            // Clicks go through DispatchClickListener with code 21, which carries the action.
            button.setOnClickListener(new DispatchClickListener(this, 21, action));
            footer.addView(button);
        }
        boolean empty = actions.isEmpty();
        // An empty list hides both the footer and its parent, so no blank bar is left behind.
        footer.setVisibility(empty ? View.GONE : View.VISIBLE);
        View parent = (View) footer.getParent();
        if(parent != null) {
            parent.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        // Non-empty footers are registered once, so setActionLayoutMode reaches their buttons; a
        // footer that becomes empty is dropped from the list.
        if(!empty && !actionContainers.contains(footer)) actionContainers.add(footer);
        if(empty) actionContainers.remove(footer);
        // Queued on the card's message queue, so it runs after this call returns and the new
        // buttons are in place.
        card.post(new androidx.appcompat.app.o_2(29, this));
    }

    /**
     * Keys of pages whose height is pinned; showPage restores their stored height instead of the
     * measured one. The set lives in memory, while the heights live in prefs.
     */
    public final HashSet<String> expandedKeys = new HashSet<>();

    /**
     * Footers currently showing actions, kept in registration order.
     */
    public final ArrayList<ViewGroup> actionContainers = new ArrayList<>();

    public final int measureHeight(ToolboxPage page) {
        int measured = defaultHeight;
        if(page != null && page.content != null) {
            // Buttons are put in mode 1 before measuring, so the content's height is measured with
            // that layout.
            setActionLayoutMode(1);
            // Before the card is laid out its width is 0, so the screen width minus 8 dp is used
            // instead; the header likewise falls back to 38 dp.
            int measureWidth = card.getWidth() > 0 ? card.getWidth()
                    : activity.getResources().getDisplayMetrics().widthPixels - dpToPx(8);
            int headerHeight = header.getHeight() > 0 ? header.getHeight() : dpToPx(38);
            try {
                // Exact width with unbounded height lets the content report its full height.
                // Example: header 76 px, content 300 px and density 2 give 76 + 300 + 20 = 396.
                page.content.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                measured = headerHeight + page.content.getMeasuredHeight() + dpToPx(10);
            } catch(Throwable ignored) { }
            currentHeight = measured;
            return measured;
        }
        // With no page or no content the default is returned and currentHeight is left unchanged.
        return measured;
    }

    public void setActionLayoutMode(int mode) {
        for(ViewGroup e : actionContainers) {
            for(int i = 0; i < e.getChildCount(); i++) {
                View view = e.getChildAt(i);
                if(view instanceof SveActionButton) ((SveActionButton) view).setLayoutMode(mode);
            }
        }
    }

    public final boolean goBack() {
        // The root page has no back destination
        ArrayDeque<ToolboxPage> stack = this.stack;
        if(stack.size() <= 1) return false;
        stack.pop();
        // The page below becomes the head and is shown and resized as if newly opened.
        showPage(stack.peek());
        return true;
    }

    public final void open(ToolboxPage page) {
        ArrayDeque<ToolboxPage> stack = this.stack;
        // Opening drops all history, so goBack returns false right after. The root page is marked
        // collapsed, which hides back and done.
        stack.clear();
        page.collapsed = true;
        stack.push(page);
        showPage(page);
    }

    public void setVisible(boolean visible) {
        activity.findViewById(ViewIds.toolbox_root).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showPage(ToolboxPage page) {
        if(page == null) return;
        View content = page.content;
        String key = page.key;
        titleView.setText(key);
        // INVISIBLE rather than GONE keeps the buttons' space in the header.
        backButton.setVisibility(page.collapsed ? View.INVISIBLE : View.VISIBLE);
        doneButton.setVisibility(page.collapsed ? View.INVISIBLE : View.VISIBLE);

        ViewGroup contentHost = contentFrame;
        contentHost.removeAllViews();
        if(content != null) {
            ViewGroup oldParent = (ViewGroup) content.getParent();
            // A view can have only one parent, and addView throws if the content is still attached
            // to another parent.
            if(oldParent != null) oldParent.removeView(content);
            // The page content fills the host
            contentHost.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // Measuring always runs, even for pinned pages, so currentHeight follows the content. A
        // pinned page then takes its stored height, with defaultHeight as the fallback.
        int height = measureHeight(page);
        if(expandedKeys.contains(key)) height = prefs.getInt(StringFormatter.concat("h_", key), defaultHeight);
        setHeight(height);
    }
}
