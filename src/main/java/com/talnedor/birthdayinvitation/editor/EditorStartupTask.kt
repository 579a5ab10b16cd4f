/*
 * Keeps the editor's active page in step with a ViewPager2. A selected position is mapped through
 * getPageOrder to a page id and activated if it differs from the current one, and a drag start
 * calls resetPageStateCapture for the active page. Both callbacks do nothing until the canvas is
 * initialized.
 */
package com.talnedor.birthdayinvitation.editor

import androidx.viewpager2.widget.ViewPager2

private class EditorStartupTask(
    private val activity: EditorActivity
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Out-of-range positions are ignored. For example, position 3 with three pages fails the
        // size check.
        if (!activity.isCanvasInitialized || position < 0 || position >= activity.getPageOrder().size) {
            return
        }
        // The cast to Long throws if the page order holds anything else.
        val pageId = activity.getPageOrder().get(position) as Long
        if (pageId != activity.getActivePageId2()) {
            val targetPageId = pageId
            activity.activateDeferredPage(targetPageId)
        }
        activity.getPageStrip2().refreshPages()
        activity.getWindow().getDecorView().postDelayed(ActivityActionRunnable(activity, 0), 900L)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // 1 == SCROLL_STATE_DRAGGING
        if (state != 1 || !activity.isCanvasInitialized) {
            return
        }
        // The page active when the drag begins is the one passed on, before any new page is
        // selected.
        val activeId = activity.getActivePageId2()
        activity.resetPageStateCapture(activeId)
    }

    companion object {
        @JvmStatic
        fun onPageSelectedDeferred(activity: EditorActivity) {
            activity.refreshPageStripThumbsNow()
        }
    }
}
