package androidx.fragment.app;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.downloader.OnCancelListener;
import com.talnedor.birthdayinvitation.inapp.NewcomerOfferDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.logo.download.DownloadItem;
import app.logo.download.LogoDownloader;

/**
 * Kind 1 binds the offer prices once the product list arrives. Kind 2 handles a cancelled template
 * asset download: the partial file is removed, the item counts as failed and the latch moves on.
 */
public final class e_2 implements Observer, OnCancelListener {

    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public e_2(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        List purchases = (List) value;
        // An empty list is skipped, so prices stay as laid out until products are known.
        if (purchases != null && !purchases.isEmpty()) {
            NewcomerOfferDialog dialog = (NewcomerOfferDialog) a;
            if (dialog.isAdded()) {
                dialog.bindPrices((TextView) b, (TextView) c, (TextView) d, purchases);
            }
        }
    }

    @Override
    public void onCancel() {
        LogoDownloader downloader = (LogoDownloader) a;
        DownloadItem item = (DownloadItem) b;
        File partial = new File(item.file.getParent(), (String) c);
        if (partial.exists()) {
            partial.delete();
        }
        if ("font".equals(item.type)) {
            downloader.fontFailedCount.incrementAndGet();
            downloader.notifyProgress(downloader.fallbackIndex.incrementAndGet(), downloader.pendingCount, item.file.getName() + " (font fallback)");
        } else {
            downloader.failedCount.incrementAndGet();
        }
        ((CountDownLatch) d).countDown();
    }
}
