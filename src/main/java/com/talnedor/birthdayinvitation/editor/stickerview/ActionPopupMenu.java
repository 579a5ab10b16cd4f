/*
 * Builds a vertical popup menu of single-line text items, each followed by a thin divider, inside
 * a ScrollView so a long list scrolls. Callers add items with addItem or addItemRes, then call
 * fitItemWidths before showing the popup. Each item's click listener is a PopupDismissListener,
 * which runs the item's action and then dismisses the popup. While items are added,
 * measuredMaxWidth keeps the widest measured item, and fitItemWidths later applies that width to
 * every item.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

import java.util.ArrayList;

import app.colorpicker.BitmapCropper;
import app.res.DrawableIds;

public final class ActionPopupMenu extends PopupWindow {
    public final LinearLayout.LayoutParams itemParams;

    public final LinearLayout.LayoutParams dividerParams;

    public final LinearLayout content;

    public final EditorActivity activity;

    public final int itemPadding;

    public final int itemPaddingVertical;

    /**
     * Width cap of 300dp. It limits each TextView directly and also caps the shared width in
     * fitItemWidths.
     */
    public final int maxItemWidth;

    /**
     * Starts at 30dp, so a menu of very short items is still about that wide. addItem raises it to
     * the widest measured item.
     */
    public int measuredMaxWidth;


    public ActionPopupMenu(EditorActivity activity) {
        super(activity);
        this.activity = activity;
        new ArrayList<>();
        this.itemPadding = (int)BitmapCropper.dpToPx(13);
        this.itemPaddingVertical = (int)BitmapCropper.dpToPx(3);
        this.maxItemWidth = (int)BitmapCropper.dpToPx(300);
        this.measuredMaxWidth = (int)BitmapCropper.dpToPx(30);
        LinearLayout layout = new LinearLayout(activity);
        // Orientation 1 is LinearLayout.VERTICAL, so items stack top to bottom.
        layout.setOrientation(1);
        this.content = layout;
        // Every item uses this same params object.
        this.itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)BitmapCropper.dpToPx(1));
        // Each item gets 2dp above and below. These margins live on the shared params object, so
        // changing them changes every item.
        this.itemParams.topMargin = this.itemParams.bottomMargin = (int)BitmapCropper.dpToPx(2);
        this.dividerParams.leftMargin = this.dividerParams.rightMargin = (int)BitmapCropper.dpToPx(1);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);
        this.setContentView(scrollView);
        // The popup sizes to its content.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(activity.getDrawable(DrawableIds.quick_edit_bg));
        // A focusable PopupWindow takes key events, such as back, while it is shown.
        this.setFocusable(true);
    }

    /**
     * Resolves the string resource and delegates, so both entry points build identical items.
     */
    public final void addItemRes(int textRes, Runnable action) {
        String text = this.activity.getString(textRes);
        this.addItem(text, action);
    }

    public final void addItem(String text, Runnable action) {
        EditorActivity context = this.activity;
        TextView item = new TextView(context);
        item.setText(text);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, giving 18sp text that follows the user's font
        // scale.
        item.setTextSize(2, 18.0F);
        item.setTextColor(Color.parseColor("#535353"));
        item.setMaxLines(1);
        item.setSingleLine(true);
        item.setMaxWidth(this.maxItemWidth);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setPadding(this.itemPadding, this.itemPaddingVertical, this.itemPadding, this.itemPaddingVertical);
        item.setBackground(context.getDrawable(DrawableIds.menu_item_bg));
        PopupDismissListener listener = new PopupDismissListener(this, action);
        item.setOnClickListener(listener);
        // MeasureSpec 0 is UNSPECIFIED, so the item reports its natural text-plus-padding width,
        // limited by setMaxWidth. For example, items measuring 120px and then 200px leave
        // measuredMaxWidth at 200px.
        item.measure(0, 0);
        int measuredWidth = item.getMeasuredWidth();
        if (measuredWidth > this.measuredMaxWidth) {
            this.measuredMaxWidth = measuredWidth;
        }

        LinearLayout.LayoutParams params = this.itemParams;
        LinearLayout container = this.content;
        container.addView(item, params);
        // A divider follows every item, including the last one. fitItemWidths removes that
        // trailing divider.
        View divider = new View(context);
        ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#e5e5e5"));
        divider.setBackground(dividerColor);
        LinearLayout.LayoutParams dividerLayout = this.dividerParams;
        container.addView(divider, dividerLayout);
    }

    // Drops the trailing divider and gives every item the same width.
    public final void fitItemWidths() {
        LinearLayout container = this.content;
        int childCount = container.getChildCount();
        // On an empty menu nothing is removed. Otherwise the last child is dropped only when it is
        // not a TextView, which is the trailing divider.
        if (childCount != 0) {
            --childCount;
            View lastChild = container.getChildAt(childCount);
            if (lastChild != null && !(lastChild instanceof TextView)) {
                container.removeView(lastChild);
            }
        }

        // For example, a widest item of 250px under a 300dp cap gives 250px. A wider item is cut
        // back to the cap and its text is ellipsized at the end.
        int width = Math.min(this.measuredMaxWidth, this.maxItemWidth);

        for(int index = 0; index < container.getChildCount(); ++index) {
            View child = container.getChildAt(index);
            if (child instanceof TextView) {
                // All items share one LayoutParams object, so this writes the same width onto that
                // object each time. requestLayout makes the new width take effect.
                child.getLayoutParams().width = width;
                child.requestLayout();
            }
        }

    }
}
