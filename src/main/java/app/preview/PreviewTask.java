/*
 * Runs one of two jobs for LogoPreviewActivity, chosen by mode. Mode 0 restores each temp file
 * from its preview copy, then posts FontLoadTask mode 0 to the UI thread with a flag saying
 * whether any copy was restored. Any other mode advances the preview pager one page and
 * reschedules the activity's autoScrollRunnable through its handler, forming an auto-scroll loop.
 */
package app.preview;

import androidx.viewpager2.widget.ViewPager2;

import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

import java.io.File;

public final class PreviewTask implements java.lang.Runnable {
    public final LogoPreviewActivity activity;
    public final int mode;

    public PreviewTask(LogoPreviewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        LogoPreviewActivity logoPreviewActivity = activity;
        switch (mode) {
            case 0: {
                boolean anyCopied = false;
                try {
                    java.lang.Iterable tempFiles = logoPreviewActivity.tempFiles;
                    for (java.lang.Object next : tempFiles) {
                        File original = new File((java.lang.String) next);
                        File copy = LogoPreviewActivity.getPreviewCopy(original);
                        // Each copy is written over its original and then deleted; files without
                        // an existing copy are left alone.
                        if (copy != null && copy.exists()) {
                            LogoPreviewActivity.copyFile(copy, original);
                            copy.delete();
                            anyCopied = true;
                        }
                    }
                } catch (java.lang.Exception e) {
                    // still report what was handled before the failure
                } finally {
                    // Posting from finally means onCleanupDone runs even if a copy fails, with the
                    // flag reflecting only the copies made before the failure.
                    logoPreviewActivity.runOnUiThread(new FontLoadTask(logoPreviewActivity, anyCopied, 0));
                }
                break;
            }
            default: {
                // Returning without reposting stops the auto-scroll chain.
                if (logoPreviewActivity.autoScrollPaused) {
                    return;
                }
                ViewPager2 viewPager2 = logoPreviewActivity.pager;
                if (viewPager2 != null && viewPager2.getAdapter() != null) {
                    int count = viewPager2.getAdapter().getItemCount();
                    if (count > 1) {
                        // Wraps around: with 3 pages and current page 2, (2 + 1) % 3 moves to page
                        // 0. The next step is scheduled 3000 ms later only when there are at least
                        // two pages.
                        viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % count, true);
                        logoPreviewActivity.handler.postDelayed(logoPreviewActivity.autoScrollRunnable, 3000L);
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
