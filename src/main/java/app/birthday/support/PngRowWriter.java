package app.birthday.support;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.notifications.AlarmReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import w3.a_2;
import w3.b_2;
import w3.c_2;
import w3.d_2;
import w3.e_2;
import w3.g_2;
import w3.h_2;

import app.export.ImageSink;

/**
 * One class with three roles chosen by kind: 0 relays an alarm fetch result and finishes the
 * broadcast, 1 holds a scanline's int buffer, 2 converts ARGB pixels and writes PNG rows. Only the
 * fields and methods of the matching role apply; the casts fail for any other kind.
 */
public final class PngRowWriter implements ApiCallback, ImageSink {
    public final int kind;
    public final Object buffer;
    public final int rowBytes;
    public final Object writer;
    public final Object owner;

    /**
     * buffer must be the same array as line.writer and hold 4 entries per pixel: writeRow fills
     * buffer, then copies line.writer into the scanline.
     */
    public PngRowWriter(int rowBytes, int[] buffer, e_2 writer, PngRowWriter line) {
        this.kind = 2;
        this.rowBytes = rowBytes;
        this.buffer = buffer;
        this.writer = writer;
        this.owner = line;
    }

    public PngRowWriter(AlarmReceiver owner, Context buffer, int rowBytes, BroadcastReceiver.PendingResult writer) {
        this.kind = 0;
        this.owner = owner;
        this.buffer = buffer;
        this.rowBytes = rowBytes;
        this.writer = writer;
    }

    /**
     * rowBytes and the array size both come from c.f, so writeRow copies exactly that many values
     * into the scanline after its filter byte.
     */
    public PngRowWriter(b_2 c) {
        this.kind = 1;
        a_2 filterType = a_2.FILTER_UNKNOWN;
        this.buffer = c;
        this.owner = filterType;
        this.writer = new int[this.rowBytes = c.f];
    }

    @Override
    public final void finish() {
        e_2 pngWriter = (e_2) this.writer;
        // Checked before flushing so an incomplete image is rejected; a() sits in finally so it
        // runs even if flush or d() throws.
        if (pngWriter.b != pngWriter.a.b - 1) {
            throw new h_2("all rows have not been written");
        }
        try {
            pngWriter.f.flush();
            pngWriter.d();
            pngWriter.b();
        } catch (IOException ex) {
            throw new h_2(ex);
        } finally {
            pngWriter.a();
        }
    }

    @Override
    public final void writeRow(int[] source) {
        int idx = 0;
        // Unpacks each ARGB int into R, G, B, A order. Example: 0x80FF4020 gives 255, 64, 32, 128.
        // The unsigned shift keeps alpha in 0-255 without a mask.
        for (int ch = 0; ch < this.rowBytes; ch++) {
            int val = source[ch];
            ((int[]) this.buffer)[idx++] = (val >> 16) & 0xFF;
            ((int[]) this.buffer)[idx++] = (val >> 8) & 0xFF;
            ((int[]) this.buffer)[idx++] = val & 0xFF;
            ((int[]) this.buffer)[idx++] = val >>> 24;
        }
        e_2 png = (e_2) this.writer;
        PngRowWriter rw = (PngRowWriter) this.owner;
        // Rows must arrive in order; reaching the image height wraps the counter to 0, and each
        // wrap to 0 counts one more pass in png.e.
        int rowNum = png.b + 1;
        y3.c_2 ps = png.g;
        png.b = rowNum;
        b_2 ii = png.a;
        if (rowNum == ii.b) {
            png.b = 0;
        }
        if (rowNum == ii.b) {
            rowNum = 0;
        }
        if (rowNum >= 0 && png.b != rowNum) {
            throw new h_2("rows must be written in order: expected:" + png.b + " passed:" + rowNum);
        }
        if (png.b == 0) {
            png.e++;
        }
        // The signature and IHDR are written once, at the start of the first pass only.
        if (rowNum == 0 && png.e == 1) {
            png.g.j = png.f = new d_2(png.h);
            png.d = 0;
            Logger logger = c_2.a;
            try {
                // PNG file signature
                png.h.write(new byte[]{-119, 80, 78, 71, 13, 10, 26, 10});
            } catch (IOException ex) {
                throw new h_2(ex);
            }
            x3.e_2 pc = new x3.e_2("IHDR");
            pc.c = ii.a;
            pc.d = ii.b;
            // Bit depth 8 with colour type 6 is 8-bit RGBA in the PNG standard, matching the four
            // values per pixel unpacked above.
            pc.e = 8;
            pc.f = 6;
            pc.a().a(png.h);
            ((ArrayList) png.c.d).add(pc);
            png.c();
            png.c();
        }
        if (!ps.g) {
            ps.b();
        }
        byte[] curr = ps.l;
        int[] row = (int[]) rw.writer;
        int len = rw.rowBytes;
        // Byte 0 of each scanline holds the filter code; pixel data starts at index 1.
        curr[0] = (byte) ((a_2) rw.owner).a;
        int src = 0;
        for (int dst = 1; src < len; dst++) {
            curr[dst] = (byte) row[src];
            src++;
        }
        if (!ps.g) {
            ps.b();
        }
        ps.k++;
        if (curr != ps.l) {
            throw new RuntimeException("??");
        }
        y3.b_2 filterOptimizer = ps.o;
        // When a_2.a(ps.h) holds, ps.h is used as is; PRESERVE reuses the code already in byte 0;
        // CYCLIC rotates through the five filters by row count; DEFAULT asks ps.a() once and
        // stores the result so later rows reuse it; the remaining codes choose adaptively.
        if (a_2.a(ps.h)) {
            ps.p = ps.h;
        } else {
            a_2 filterType = ps.h;
            if (filterType == a_2.FILTER_PRESERVE) {
                int code = ps.l[0];
                ps.p = (a_2) a_2.U.get(code);
            } else {
                if (filterType == a_2.FILTER_CYCLIC) {
                    int cycle = ps.k % 5;
                    ps.p = (a_2) a_2.U.get(cycle);
                } else {
                    if (filterType == a_2.FILTER_DEFAULT) {
                        ps.p = ps.a();
                        ps.h = ps.p;
                    } else {
                        int filterCode = filterType.a;
                        if (filterCode > -2 || filterCode < -4) {
                            throw new h_2("not implemented filter: " + ps.h);
                        }
                        // The adaptive choice is re-evaluated only on row t; between evaluations
                        // the previous ps.p stays in force.
                        if (ps.k == ps.t) {
                            a_2[] values = new a_2[]{a_2.FILTER_NONE, a_2.FILTER_SUB, a_2.FILTER_UP, a_2.FILTER_AVERAGE, a_2.FILTER_PAETH};
                            for (int index = 0; index < 5; index++) {
                                a_2 ft = values[index];
                                byte[] prev = ps.m;
                                int nrows = ps.k;
                                double[] entropy = filterOptimizer.d;
                                double[] absSum = filterOptimizer.c;
                                int[] hist = filterOptimizer.f;
                                b_2 info = filterOptimizer.a;
                                boolean b = filterOptimizer.g;
                                double noneScore = 0.0;
                                if (!b) {
                                    // A negative h[0] means the weights were never set: the
                                    // defaults are copied in and NONE's weight becomes 0.8.
                                    // Smoothed scores start at 1.0.
                                    if (filterOptimizer.h[0] < 0.0) {
                                        double[] w = filterOptimizer.h;
                                        System.arraycopy(y3.b_2.i, 0, w, 0, 5);
                                        double v = filterOptimizer.h[0];
                                        double[] w2 = filterOptimizer.h;
                                        w2[0] = 0.8;
                                    }
                                    Arrays.fill(filterOptimizer.e, 1.0);
                                    filterOptimizer.g = true;
                                }
                                // Scores left from an earlier row are cleared to NaN so they
                                // cannot mix with this row's.
                                if (nrows != filterOptimizer.b) {
                                    Arrays.fill(absSum, Double.NaN);
                                    Arrays.fill(entropy, Double.NaN);
                                }
                                filterOptimizer.b = nrows;
                                Arrays.fill(hist, 0);
                                int rowLen = info.e;
                                int bpp = info.d;
                                // histogram of the bytes this filter would produce
                                switch (ft.ordinal()) {
                                    case 0: {
                                        for (int pos = 1; pos <= rowLen; pos++) {
                                            int v = curr[pos] & 0xFF;
                                            hist[v]++;
                                        }
                                        break;
                                    }
                                    case 1: {
                                        for (int pos = 1; pos <= bpp; pos++) {
                                            int v = curr[pos] & 0xFF;
                                            hist[v]++;
                                        }
                                        int left = 1;
                                        // left trails pos by one pixel (bpp bytes); the first
                                        // pixel has no left neighbour and is counted unfiltered.
                                        for (int pos = bpp + 1; pos <= rowLen; pos++) {
                                            int v = (curr[pos] & 0xFF) - (curr[left] & 0xFF);
                                            hist[v & 0xFF]++;
                                            left++;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        for (int pos = 1; pos <= rowLen; pos++) {
                                            int v = (curr[pos] - prev[pos]) & 0xFF;
                                            hist[v]++;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        for (int pos = 1; pos <= bpp; pos++) {
                                            int v = (curr[pos] & 0xFF) - (prev[pos] & 0xFF) / 2;
                                            v &= 255;
                                            hist[v]++;
                                        }
                                        int left = 1;
                                        for (int pos = bpp + 1; pos <= rowLen; pos++) {
                                            int v = (curr[pos] & 0xFF) - ((prev[pos] & 0xFF) + (curr[left] & 0xFF)) / 2;
                                            v &= 255;
                                            hist[v]++;
                                            left++;
                                        }
                                        break;
                                    }
                                    case 4: {
                                        for (int pos = 1; pos <= rowLen; pos++) {
                                            int v = c_2.a(curr[pos], 0, prev[pos] & 0xFF, 0);
                                            hist[v]++;
                                        }
                                        int left = 1;
                                        for (int pos = bpp + 1; pos <= rowLen; pos++) {
                                            int v = c_2.a(curr[pos], curr[left] & 0xFF, prev[pos] & 0xFF, prev[left] & 0xFF);
                                            hist[v]++;
                                            left++;
                                        }
                                        break;
                                    }
                                    default:
                                        throw new g_2("Bad filter:" + ft);
                                }
                                // Filters other than NONE are scored by mean absolute value with
                                // bytes read as signed: 1-127 weigh their value, 128-255 weigh 256
                                // minus it. Example: bytes 0x03 and 0xFE over a row length of 2
                                // give (3+2)/2 = 2.5.
                                if (ft != a_2.FILTER_NONE) {
                                    int sum = 0;
                                    for (int weight = 1; weight < 128; weight++) {
                                        sum += hist[weight] * weight;
                                    }
                                    for (int weight = 128; weight > 0; weight--) {
                                        sum += hist[256 - weight] * weight;
                                    }
                                    absSum[ft.a] = (double) sum / rowLen;
                                } else {
                                    // NONE is scored by the entropy of its byte histogram; a
                                    // negative result is clamped to 0.
                                    double inv = 1.0 / (double) rowLen;
                                    double logInv = Math.log(inv);
                                    double v = 0.0;
                                    for (int element : hist) {
                                        if (element > 0) {
                                            v += ((double) element) * (Math.log((double) element) + logInv);
                                        }
                                    }
                                    double ret = y3.b_2.j * inv * v;
                                    if (!(ret < 0.0)) {
                                        noneScore = ret;
                                    }
                                    entropy[ft.a] = noneScore;
                                }
                            }
                            double[] entropy = filterOptimizer.d;
                            double[] absSum = filterOptimizer.c;
                            double best = Double.MAX_VALUE;
                            int bestI = 0;
                            for (int k = 0; k < 5; k++) {
                                double score;
                                if (!Double.isNaN(absSum[k])) {
                                    score = absSum[k];
                                } else {
                                    if (!Double.isNaN(entropy[k])) {
                                        // Entropy is mapped onto a score; entropy 0 gives 0 and
                                        // entropy 1 gives 0.5.
                                        score = (Math.pow(2.0, entropy[k]) - 1.0) * 0.5;
                                    } else {
                                        continue;
                                    }
                                }
                                score *= filterOptimizer.h[k];
                                double[] ee = filterOptimizer.e;
                                // Exponential smoothing keeps one unusual row from flipping the
                                // choice. Example: previous 1.0 and score 2.0 give 1.3. The lowest
                                // smoothed score wins.
                                ee[k] = 0.7 * ee[k] + 0.30000000000000004 * score;
                                if (filterOptimizer.e[k] < best) {
                                    best = filterOptimizer.e[k];
                                    bestI = k;
                                }
                            }
                            ps.p = (a_2) a_2.U.get(bestI);
                            int ndone = ps.k;
                            int firstRow = ps.r;
                            // Evaluations grow sparser after row r: the gap is (k - r) * s
                            // rounded, capped at q. Example: r=10, s=0.25, q=8, k=30 gives skip 5
                            // and the next evaluation at row 36.
                            int skip = ndone >= firstRow ? (int) Math.round(((double) (ndone - firstRow)) * ps.s) : 0;
                            if (skip > ps.q) {
                                skip = ps.q;
                            }
                            if (ps.k == 0) {
                                skip = 0;
                            }
                            ps.t = ps.k + 1 + skip;
                        }
                    }
                }
            }
        }
        // the first row has no previous row, so only NONE or SUB apply
        if (ps.k == 0) {
            if (ps.p != a_2.FILTER_NONE && ps.p != a_2.FILTER_SUB) {
                ps.p = a_2.FILTER_SUB;
            }
        }
        a_2 ft = ps.p;
        byte[] prev = ps.m;
        byte[] tm = ps.n;
        int bytesPerPixel = ps.c;
        int lastByte = ps.d;
        if (ft == a_2.FILTER_NONE) {
            // NONE writes the scanline as is, so tm aliases curr and no copy is made.
            tm = curr;
        }
        tm[0] = (byte) ft.a;
        switch (ft.ordinal()) {
            case 0: {
                break;
            }
            case 1: {
                // The first pixel has no left neighbour, which counts as 0, so SUB copies it
                // unchanged.
                for (int pos = 1; pos <= bytesPerPixel; pos++) {
                    tm[pos] = curr[pos];
                }
                int left = 1;
                for (int pos = bytesPerPixel + 1; pos <= lastByte; pos++) {
                    // Casting to byte wraps differences modulo 256, as PNG filter arithmetic
                    // requires.
                    tm[pos] = (byte) (curr[pos] - curr[left]);
                    left++;
                }
                break;
            }
            case 2: {
                for (int pos = 1; pos <= lastByte; pos++) {
                    tm[pos] = (byte) (curr[pos] - prev[pos]);
                }
                break;
            }
            case 3: {
                // With no left neighbour, AVERAGE subtracts only half the byte above.
                for (int pos = 1; pos <= bytesPerPixel; pos++) {
                    int value = curr[pos] - (prev[pos] & 0xFF) / 2;
                    tm[pos] = (byte) value;
                }
                int left = 1;
                for (int pos = bytesPerPixel + 1; pos <= lastByte; pos++) {
                    int value = curr[pos] - ((prev[pos] & 0xFF) + (curr[left] & 0xFF)) / 2;
                    tm[pos] = (byte) value;
                    left++;
                }
                break;
            }
            case 4: {
                for (int pos = 1; pos <= bytesPerPixel; pos++) {
                    tm[pos] = (byte) c_2.a(curr[pos], 0, prev[pos] & 0xFF, 0);
                }
                int left = 1;
                for (int pos = bytesPerPixel + 1; pos <= lastByte; pos++) {
                    tm[pos] = (byte) c_2.a(curr[pos], curr[left] & 0xFF, prev[pos] & 0xFF, prev[left] & 0xFF);
                    left++;
                }
                break;
            }
            default:
                throw new h_2("Filter type not recognized: " + ft);
        }
        ps.e.write(tm, 0, tm.length);
        int[] nx = ps.i;
        int subscript = tm[0];
        // Tallies how often each filter code was written.
        nx[subscript]++;
        // Swaps buffers: this row becomes the previous row for the next call and the old previous
        // buffer is reused, so curr must not be kept after return.
        ps.l = prev;
        ps.m = curr;
    }

    @Override
    public final void onError(String error) {
        ((BroadcastReceiver.PendingResult) this.writer).finish();
    }

    @Override
    public final void onSuccess(Object result) {
        List contacts = (List) result;
        BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.writer;
        try {
            // finish() runs in finally so the broadcast ends even if handleResult throws; onError
            // finishes it too.
            AlarmReceiver.handleResult((AlarmReceiver) this.owner, (Context) this.buffer, contacts, this.rowBytes);
        } finally {
            pendingResult.finish();
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                return " cols=" + ((b_2) this.buffer).a + " bpc=" + 8 + " size=" + ((int[]) this.writer).length;
            default:
                return super.toString();
        }
    }
}
