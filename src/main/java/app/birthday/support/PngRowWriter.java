/*
 * Combines three unrelated roles in one class, chosen by the constructor and recorded in kind, and
 * each role reads the four Object fields differently. Kind 0 passes an API result to AlarmReceiver
 * and then releases the broadcast's PendingResult. Kind 1 only holds a PNG ImageInfo and an int
 * array sized to one row. Kind 2 is an image sink that unpacks ARGB pixels into its buffer and
 * hands rows to a PngWriter, taking each line's image info and samples from a kind-1 instance.
 */
package app.birthday.support;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.notifications.AlarmReceiver;

import java.util.List;

import ar.com.hjg.pngj.FilterType;
import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngWriter;

import app.export.ImageSink;

public final class PngRowWriter implements ApiCallback, ImageSink {
    public final int kind;
    public final Object buffer;
    public final int rowBytes;
    public final Object writer;
    public final Object owner;

    /**
     * Kind 2: line must be a kind-1 instance, because writeRow casts its buffer to ImageInfo and
     * its writer to int[]. buffer needs four slots per pixel, so 4 × rowBytes entries.
     */
    public PngRowWriter(int rowBytes, int[] buffer, PngWriter writer, PngRowWriter line) {
        this.kind = 2;
        this.rowBytes = rowBytes;
        this.buffer = buffer;
        this.writer = writer;
        this.owner = line;
    }

    /**
     * Kind 0: rowBytes is not a size here but the int passed on to AlarmReceiver.handleResult, and
     * writer is the broadcast's PendingResult.
     */
    public PngRowWriter(AlarmReceiver owner, Context buffer, int rowBytes, BroadcastReceiver.PendingResult writer) {
        this.kind = 0;
        this.owner = owner;
        this.buffer = buffer;
        this.rowBytes = rowBytes;
        this.writer = writer;
    }

    /**
     * rowBytes and the array size both come from c.samplesPerRow, so a row holds exactly that many
     * values.
     */
    public PngRowWriter(ImageInfo c) {
        this.kind = 1;
        FilterType filterType = FilterType.FILTER_UNKNOWN;
        this.buffer = c;
        this.owner = filterType;
        this.writer = new int[this.rowBytes = c.samplesPerRow];
    }

    /**
     * Only valid on a kind-2 instance; in the other forms writer holds a PendingResult or an int
     * array, and the cast throws ClassCastException.
     */
    @Override
    public final void finish() {
        PngWriter pngWriter = (PngWriter) this.writer;
        // end() rejects an incomplete image, writes the closing chunks and closes the stream even
        // when writing them fails.
        pngWriter.end();
    }

    @Override
    public final void writeRow(int[] source) {
        int idx = 0;
        // rowBytes counts pixels here: each source int becomes four samples in RGBA order. For
        // example, 0x80FF4020 becomes 255, 64, 32, 128.
        for (int ch = 0; ch < this.rowBytes; ch++) {
            int val = source[ch];
            ((int[]) this.buffer)[idx++] = (val >> 16) & 0xFF;
            ((int[]) this.buffer)[idx++] = (val >> 8) & 0xFF;
            ((int[]) this.buffer)[idx++] = val & 0xFF;
            ((int[]) this.buffer)[idx++] = val >>> 24;
        }
        PngWriter png = (PngWriter) this.writer;
        PngRowWriter rw = (PngRowWriter) this.owner;
        // Rows must arrive in order. The first row also writes the signature and IHDR (8-bit
        // RGBA), and the writer picks each row's filter.
        png.writeRow(new ImageLineInt((ImageInfo) rw.buffer, (int[]) rw.writer));
    }

    /**
     * A failure ends the broadcast and does nothing else, so the receiver is not left pending.
     */
    @Override
    public final void onError(String error) {
        ((BroadcastReceiver.PendingResult) this.writer).finish();
    }

    @Override
    public final void onSuccess(Object result) {
        List contacts = (List) result;
        BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.writer;
        try {
            AlarmReceiver.handleResult((AlarmReceiver) this.owner, (Context) this.buffer, contacts, this.rowBytes);
        } finally {
            // Runs even if handleResult throws, so the PendingResult is always finished on this
            // path.
            pendingResult.finish();
        }
    }

    @Override
    public final String toString() {
        // Only kind 1 gets a custom description; bpc is printed as a fixed 8 and is not read from
        // the ImageInfo.
        switch (this.kind) {
            case 1:
                return " cols=" + ((ImageInfo) this.buffer).cols + " bpc=" + 8 + " size=" + ((int[]) this.writer).length;
            default:
                return super.toString();
        }
    }
}
