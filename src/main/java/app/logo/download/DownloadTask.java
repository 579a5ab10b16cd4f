/*
 * A Runnable with two behaviours chosen by kind. Kind 0 runs the whole download job for a
 * LogoDownloader, and any other kind passes the downloader's response to its callback's onSuccess.
 * The job cancels all PRDownloader requests and rebuilds the item list from the main and extra
 * responses. It then deduplicates the list, starts every remaining download against one
 * CountDownLatch and waits up to five minutes. Each path through the job ends by calling
 * notifyFailure or notifySuccess on the downloader.
 */
package app.logo.download;

import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;
import com.downloader.PRDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DownloadTask implements Runnable {
    public final int kind;
    public final LogoDownloader downloader;

    public DownloadTask(LogoDownloader logoDownloader, int i) {
        this.kind = i;
        this.downloader = logoDownloader;
    }

    @Override
    public final void run() {
        // Kind 0 is meant to run off the main thread, as start does; the default branch is what
        // notifySuccess posts to the main looper.
        switch (this.kind) {
            case 0:
                LogoDownloader logoDownloader = this.downloader;
                try {
                    // PRDownloader.cancelAll cancels every request in the process, not only this
                    // downloader's, so a second start stops the first job's transfers. Errors and
                    // interruption of the 100 ms pause are swallowed so the reset never blocks the
                    // job.
                    PRDownloader.cancelAll();
                    logoDownloader.taskIds.clear();
                    logoDownloader.taskNames.clear();
                    Thread.sleep(100);
                } catch (Exception unused) {
                }
                try {
                    // Clearing first keeps a rerun from adding a second copy of every item.
                    logoDownloader.items.clear();
                    logoDownloader.collectDownloads(logoDownloader.response);
                    List list = logoDownloader.extraResponses;
                    if (list != null) {
                        for (Object next : list) {
                            LogoApiResponse logoApiResponse = (LogoApiResponse) next;
                            // Extra responses are skipped when they are the main response object
                            // itself, so the same response is never collected twice.
                            if (logoApiResponse != null && logoApiResponse != logoDownloader.response) {
                                logoDownloader.collectDownloads(logoApiResponse);
                            }
                        }
                    }
                    logoDownloader.items.size();
                    List list2 = logoDownloader.extraResponses;
                    if (list2 != null) {
                        list2.size();
                    }
                    // With nothing to fetch, paths are still rewritten, so files left from earlier
                    // runs are used.
                    if (logoDownloader.items.isEmpty()) {
                        logoDownloader.rewriteAllLocalPaths();
                        logoDownloader.notifySuccess();
                        return;
                    }
                    // dedupeItems also drops files already valid on disk, so a size of 0 here
                    // means everything is present.
                    ArrayList dedupeItems = logoDownloader.dedupeItems();
                    int size = dedupeItems.size();
                    // pendingCount must be set before any startDownload, because the font fallback
                    // progress uses it as the total.
                    logoDownloader.pendingCount = size;
                    if (size == 0) {
                        logoDownloader.rewriteAllLocalPaths();
                        logoDownloader.notifySuccess();
                        return;
                    }
                    // One count per deduplicated item; the startDownload error path counts down
                    // once for its item.
                    CountDownLatch countDownLatch = new CountDownLatch(logoDownloader.pendingCount);
                    int size2 = dedupeItems.size();
                    for (int i = 0; i < size2; i++) {
                        DownloadItem downloadItem = (DownloadItem) dedupeItems.get(i);
                        // Each target file is built with a parent directory, which is created here
                        // before its download starts.
                        downloadItem.file.getParentFile().mkdirs();
                        logoDownloader.startDownload(downloadItem, countDownLatch);
                    }
                    // await returns false when five minutes pass with counts left; the job then
                    // reports a timeout.
                    if (!countDownLatch.await(5, TimeUnit.MINUTES)) {
                        logoDownloader.notifyFailure("Download timeout");
                    } else if (logoDownloader.failedCount.get() > 0) {
                        logoDownloader.notifyFailure(logoDownloader.failedCount.get() + " files failed");
                    } else {
                        if (logoDownloader.fontFailedCount.get() > 0) {
                            logoDownloader.fontFailedCount.get();
                        }
                        logoDownloader.rewriteAllLocalPaths();
                        logoDownloader.notifySuccess();
                    }
                } catch (Exception e2) {
                    // The message passed on may be null when the exception carries none.
                    logoDownloader.notifyFailure(e2.getMessage());
                }
                return;
            default:
                LogoDownloader logoDownloader2 = this.downloader;
                logoDownloader2.callback.onSuccess(logoDownloader2.response);
                return;
        }
    }
}
