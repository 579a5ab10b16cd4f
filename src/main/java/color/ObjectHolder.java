/*
 * Holds two untyped slots, first and second, whose contents depend on the constructor and the kind
 * value. Each method casts the slots to the types its own role needs, so calling a method on a
 * holder built for another role fails with ClassCastException. The roles are forwarding ad
 * callbacks to a mediation listener, counting lock holders per key with a bounded pool of spare
 * entries, a grouped recency-ordered map on a circular list, finishing a PDF after its image rows,
 * storing gradient colours with stop positions, and handling fetch results that are checked
 * against a load context's active request.
 */
package color;

import android.graphics.Rect;
import android.widget.EditText;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.colorpicker.MultiTargetAdapter;

import app.export.CountingOutputStream;
import app.export.ImageSink;
import app.export.PdfWriter;
import app.export.DataWriter;

import util.StringFormatter;


import textinput.EditTextWatcher;
import textinput.EditableFactory;

import pdf.PdfSource;

import engine.LoadContext;

import pool.CacheKey;
import pool.LinkedEntry;

import locks.LockEntry;

import encoding.CompressOptions;
import encoding.ImageEncoder;
import encoding.ImageFormat;
import encoding.ImageTile;

import com.bumptech.glide.load.model.ModelLoader;

import ranges.Range;

public final class ObjectHolder implements
        CustomEventNativeListener,
        com.bumptech.glide.load.data.DataFetcher.DataCallback,
        ImageSink {

    /**
     * Selects the role. Only 8 and 9 pick special slot contents in the int constructor, and only 8
     * changes toString.
     */
    public final int kind;

    /**
     * Its contents depend on the role: the sentinel head for kind 8, the key-to-lock map for kind
     * 9, the colour array for gradients, the fetch request for kind 7.
     */
    public Object first;
    /**
     * The partner of first: the key-to-entry map for kind 8, the lock pool for kind 9, the stop
     * positions for gradients, the load context for kind 7.
     */
    public Object second;

    public void setSource(CompressOptions value) {
        this.second = value;
    }

    @Override
    public void onAdClicked() {
        // Forwarding needs first to be the CustomEventAdapter and second the
        // MediationNativeListener, as set through the three-argument constructor. Every ad
        // callback below follows the same pattern.
        zzo.zze("Custom event adapter called onAdClicked.");
        ((MediationNativeListener) this.second).onAdClicked((CustomEventAdapter) this.first);
    }

    @Override
    public void onAdClosed() {
        zzo.zze("Custom event adapter called onAdClosed.");
        ((MediationNativeListener) this.second).onAdClosed((CustomEventAdapter) this.first);
    }

    /**
     * Undoes one acquisition for a kind 9 holder. The count is decremented under this holder's
     * monitor, and the map entry is removed only when the count reaches zero.
     */
    public void releaseLock(String safeKey) {
        LockEntry entry;
        synchronized (this) {
            entry = (LockEntry) ((HashMap) this.first).get(safeKey);
            // Releasing a key that has no entry fails here instead of reaching the count check.
            com.bumptech.glide.util.Preconditions.checkNotNull(entry, "Argument must not be null");
            int threads = entry.interestedThreads;
            // A count of zero or less means there are more releases than holders, so the else
            // branch throws.
            if (threads >= 1) {
                int remaining = threads - 1;
                entry.interestedThreads = remaining;
                // If interestedThreads is 2, it becomes 1 and the entry stays mapped. If it is 1,
                // it becomes 0 and the entry is removed and pooled.
                if (remaining == 0) {
                    LockEntry removed = (LockEntry) ((HashMap) this.first).remove(safeKey);
                    // The mapping removed must be the very entry just read. Any other result means
                    // the map changed in a way the count does not describe.
                    if (!removed.equals(entry)) {
                        throw new IllegalStateException("Removed the wrong lock, expected to remove: " + entry + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                    }
                    // Return the released lock to the pool, which keeps at most 10 of them.
                    MultiTargetAdapter lockPool = (MultiTargetAdapter) this.second;
                    // The pool deque is guarded by its own monitor. When it is full, offer is
                    // skipped and the removed entry is simply dropped.
                    synchronized (((ArrayDeque) lockPool.target)) {
                        if (((ArrayDeque) lockPool.target).size() < 10) {
                            ((ArrayDeque) lockPool.target).offer(removed);
                        }
                    }
                }
            } else {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + entry.interestedThreads);
            }
        }
        // The unlock happens after leaving the synchronized block, so this holder's monitor is
        // never held while unlocking. The local reference stays valid even though the entry left
        // the map.
        entry.lock.unlock();
    }

    /**
     * Supplies the first byte array read by createKeyPair.
     */
    public void setPayload(byte[] value) {
        this.first = value;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        zzo.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener) this.second).onAdFailedToLoad((CustomEventAdapter) this.first, errorCode);
    }

    @Override
    public void onAdImpression() {
        zzo.zze("Custom event adapter called onAdImpression.");
        ((MediationNativeListener) this.second).onAdImpression((CustomEventAdapter) this.first);
    }

    /**
     * Null is rejected here, so build's missing-files error can only occur when setFiles was never
     * called.
     */
    public void setFiles(List list) {
        if (list != null) {
            this.first = list;
            return;
        }
        throw new NullPointerException("Null files");
    }

    /**
     * First finishes the DataWriter in first, then completes the PdfWriter in second. It writes
     * the image stream end, a page content stream, a length object, the xref table and the
     * trailer. Once finished is set, later calls do nothing.
     */
    @Override
    public void finish() throws IOException {
        DataWriter imageWriter = (DataWriter) this.first;
        imageWriter.finish();
        PdfWriter pdfWriter = (PdfWriter) this.second;
        ArrayList<Long> offsets = pdfWriter.objectOffsets;
        CountingOutputStream countingOutputStream = pdfWriter.counter;
        if (!pdfWriter.finished) {
            if (pdfWriter.streamStarted) {
                // Records the byte length of the image stream, measured from streamStart to the
                // current count. It is written later as its own object.
                pdfWriter.pendingOffset = countingOutputStream.count - pdfWriter.streamStart;
                pdfWriter.streamStarted = false;
                pdfWriter.writeAscii("\nendstream\nendobj\n");
                Locale locale = Locale.US;
                // The content stream scales the image Im0 to the page, using the formatted page
                // width and height as the cm matrix scale entries.
                byte[] bytes = StringFormatter.concat("q ", PdfWriter.formatNumber(pdfWriter.pageWidthPt), " 0 0 ",
                        PdfWriter.formatNumber(pdfWriter.pageHeightPt), " 0 0 cm /Im0 Do Q")
                        .getBytes(StandardCharsets.US_ASCII);
                pdfWriter.writeObjectHeader();
                // The byte array is US-ASCII, one byte per character, so bytes.length is the exact
                // stream length.
                pdfWriter.writeAscii("<</Length " + bytes.length + ">>\nstream\n");
                countingOutputStream.write(bytes);
                pdfWriter.writeAscii("\nendstream\nendobj\n");
                pdfWriter.writeObjectHeader();
                // This object holds only the image stream length computed above.
                pdfWriter.writeAscii(pdfWriter.pendingOffset + "\nendobj\n");
                // Captured before the xref is written, because startxref must give the byte offset
                // where the table begins.
                long xrefOffset = countingOutputStream.count;
                StringBuilder xref = new StringBuilder();
                xref.append("xref\n0 ");
                // The count includes object 0, the free entry. Five recorded offsets give "0 6".
                xref.append(offsets.size() + 1);
                xref.append("\n0000000000 65535 f \n");
                Iterator<Long> it = offsets.iterator();
                while (it.hasNext()) {
                    // Each entry holds a 10-digit zero-padded byte offset, generation 00000 and
                    // the in-use flag n, so every entry line is 20 bytes.
                    xref.append(String.format(Locale.US, "%010d 00000 n \n", it.next()));
                }
                pdfWriter.writeAscii(xref.toString());
                pdfWriter.writeAscii("trailer\n<</Size " + (offsets.size() + 1) + "/Root 1 0 R>>\nstartxref\n" + xrefOffset + "\n%%EOF\n");
                countingOutputStream.flush();
                pdfWriter.finished = true;
                return;
            }
            // Reached when the writer is not finished but its image stream was never started.
            throw new IllegalStateException("image was never opened");
        }
    }

    @Override
    public void writeRow(int[] row) throws IOException {
        ((DataWriter) this.first).write(row);
    }

    @Override
    public void onAdLeftApplication() {
        zzo.zze("Custom event adapter called onAdLeftApplication.");
        ((MediationNativeListener) this.second).onAdLeftApplication((CustomEventAdapter) this.first);
    }

    @Override
    public void onAdLoaded(UnifiedNativeAdMapper unifiedNativeAdMapper) {
        zzo.zze("Custom event adapter called onAdLoaded.");
        ((MediationNativeListener) this.second).onAdLoaded((CustomEventAdapter) this.first, unifiedNativeAdMapper);
    }

    /**
     * Combines the ImageFormat in first, set by useAndroidFirebase, with the CompressOptions in
     * second, set by setSource.
     */
    public ImageEncoder createResult() {
        return new ImageEncoder((ImageFormat) this.first, (CompressOptions) this.second);
    }

    /**
     * Uses the arrays set by setPayload and setSecondaryPayload. A slot that was never set keeps
     * whatever the constructor stored.
     */
    public ImageTile createKeyPair() {
        return new ImageTile((byte[]) this.first, (byte[]) this.second);
    }

    public void setSecondaryPayload(byte[] value) {
        this.second = value;
    }

    @Override
    public void onAdOpened() {
        zzo.zze("Custom event adapter called onAdOpened.");
        ((MediationNativeListener) this.second).onAdOpened((CustomEventAdapter) this.first);
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
        zzo.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener) this.second).onAdFailedToLoad((CustomEventAdapter) this.first, adError);
    }

    /**
     * The name in second comes from setName and may still be null. Only the file list is required.
     */
    public PdfSource build() {
        List list = (List) this.first;
        if (list != null) {
            return new PdfSource(list, (String) this.second);
        }
        throw new IllegalStateException("Missing required properties: files");
    }

    /**
     * Adds a value to the group for key in a kind 8 holder. A new key gets an entry appended just
     * before the sentinel head, which is the least recent end. For an existing key, the caller's
     * key is released and the stored one is kept.
     */
    public void put(CacheKey key, Object value) {
        LinkedEntry entry = (LinkedEntry) ((HashMap) this.second).get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            entry.prev = entry;
            // Append the new entry at the tail of the list.
            LinkedEntry head = (LinkedEntry) this.first;
            // The splice order matters: the new entry takes the old tail and the head first, so
            // entry.prev.next on the next lines updates the old tail.
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            ((HashMap) this.second).put(key, entry);
        } else {
            key.release();
        }
        // Value lists are created lazily, so an entry can exist with a null list.
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        entry.values.add(value);
    }

    /**
     * A miss still creates and maps an empty entry, so later put calls for the key reuse it. The
     * entry is then moved just after the head, the most recent end, and its last added value is
     * removed and returned. Null is returned when the group is empty.
     */
    public Object get(CacheKey key) {
        HashMap entries = (HashMap) this.second;
        LinkedEntry entry = (LinkedEntry) entries.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            entries.put(key, entry);
        } else {
            key.release();
        }
        // Move the entry to the front of the list.
        LinkedEntry prev = entry.prev;
        // Unlinks the entry from its neighbours before re-inserting it just after the head.
        prev.next = entry.next;
        entry.next.prev = prev;
        LinkedEntry head = (LinkedEntry) this.first;
        entry.prev = head;
        entry.next = head.next;
        entry.next.prev = entry;
        entry.prev.next = entry;
        ArrayList values = entry.values;
        int size;
        if (values != null) {
            size = values.size();
        } else {
            size = 0;
        }
        // Values come out last in, first out: with values [a, b] the call returns b and leaves
        // [a].
        if (size > 0) {
            return entry.values.remove(size - 1);
        }
        return null;
    }

    /**
     * Walks from the tail toward the head and returns the newest value of the least recent group
     * that has one. Groups found empty on the way are unlinked, unmapped and have their key
     * released. The result is null once the walk reaches the head.
     */
    public Object removeLast() {
        LinkedEntry head = (LinkedEntry) this.first;
        LinkedEntry last = head.prev;
        while (true) {
            // The head is the sentinel built with a null key, so reaching it means every entry has
            // been checked.
            boolean reachedHead = last.equals(head);
            Object key = last.key;
            Object removed = null;
            if (reachedHead) {
                return null;
            }
            ArrayList values = last.values;
            int size;
            if (values != null) {
                size = values.size();
            } else {
                size = 0;
            }
            if (size > 0) {
                removed = last.values.remove(size - 1);
            }
            if (removed != null) {
                return removed;
            }
            // Drop the empty entry and continue with the previous one.
            LinkedEntry prev = last.prev;
            prev.next = last.next;
            last.next.prev = prev;
            ((HashMap) this.second).remove(key);
            ((CacheKey) key).release();
            // An unlinked entry keeps its own prev pointer, so the walk can continue from it.
            last = last.prev;
        }
    }

    /**
     * Kind 8 gets the sentinel and map used by put, get and removeLast. Kind 9 gets the lock map
     * and pool used by releaseLock. Every other kind gets two empty Rect objects.
     */
    public ObjectHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                this.first = new LinkedEntry((CacheKey) null);
                this.second = new HashMap<>();
                return;
            case 9:
                this.first = new HashMap<>();
                this.second = new MultiTargetAdapter(15);
                return;
            default:
                this.first = new Rect();
                this.second = new Rect();
                return;
        }
    }

    public void setName(String name) {
        this.second = name;
    }

    @Override
    public String toString() {
        // For kind 8, lists each group from most to least recent as {key:count}.
        switch (this.kind) {
            case 8:
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                LinkedEntry head = (LinkedEntry) this.first;
                LinkedEntry current = head.next;
                boolean appended = false;
                while (!current.equals(head)) {
                    appended = true;
                    sb.append('{');
                    sb.append(current.key);
                    sb.append(':');
                    ArrayList values = current.values;
                    sb.append(values != null ? values.size() : 0);
                    sb.append("}, ");
                    current = current.next;
                }
                // Only removes the trailing ", " if at least one group was written. An empty map
                // prints "GroupedLinkedMap(  )".
                if (appended) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * The flag is not stored. Both slots stay null until setters fill them.
     */
    public ObjectHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    public void useAndroidFirebase() {
        this.first = ImageFormat.ANDROID_FIREBASE;
    }

    /**
     * Acts only if this holder's request is still the context's active request, so callbacks from
     * replaced requests are ignored. Non-null data from a cacheable source is stored and a
     * reschedule is requested. Anything else is passed straight to onFetchReady.
     */
    @Override
    public void onDataReady(Object data) {
        LoadContext loadContext = (LoadContext) this.second;
        ModelLoader.LoadData fetchRequest = (ModelLoader.LoadData) this.first;
        ModelLoader.LoadData activeRequest = loadContext.activeRequest;
        if (activeRequest != null && activeRequest == fetchRequest) {
            if (data != null && loadContext.helper.cachePolicy.isDataCacheable(fetchRequest.fetcher.getDataSource())) {
                loadContext.cachedData = data;
                loadContext.callback.reschedule(2);
                return;
            }
            com.bumptech.glide.load.data.DataFetcher fetcher = fetchRequest.fetcher;
            loadContext.callback.onFetchReady(fetchRequest.sourceKey, data, fetcher, fetcher.getDataSource(), loadContext.originalKey);
        }
    }

    /**
     * Sizes both arrays from colors, so positions must have at least as many items or get throws.
     */
    public ObjectHolder(ArrayList<Integer> colors, ArrayList<Float> positions) {
        this.kind = 0;
        int size = colors.size();
        this.first = new int[size];
        this.second = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.first)[i] = colors.get(i).intValue();
            ((float[]) this.second)[i] = positions.get(i).floatValue();
        }
    }

    /**
     * Fills both slots directly. Nothing checks that they match the kind.
     */
    public ObjectHolder(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Attaches a new watcher to the field, then installs one shared factory. The factory is
     * created with double-checked locking on EditableFactory.lock. A failed class lookup is
     * swallowed and leaves watcherClass unset.
     */
    public ObjectHolder(EditText editText) {
        this.kind = 2;
        this.first = editText;
        EditTextWatcher editTextWatcher = new EditTextWatcher(editText);
        this.second = editTextWatcher;
        editText.addTextChangedListener(editTextWatcher);
        if (EditableFactory.instance == null) {
            Object lock = EditableFactory.lock;
            synchronized (lock) {
                if (EditableFactory.instance == null) {
                    EditableFactory editableFactory = new EditableFactory();
                    try {
                        EditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EditableFactory.class.getClassLoader());
                    } catch (Throwable unused) {
                    }
                    EditableFactory.instance = editableFactory;
                }
            }
        }
        editText.setEditableFactory(EditableFactory.instance);
    }

    /**
     * Three evenly spaced stops: start at 0, centre at 0.5, end at 1.
     */
    public ObjectHolder(int startColor, int centerColor, int endColor) {
        this.kind = 0;
        this.first = new int[]{startColor, centerColor, endColor};
        this.second = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Two stops, at 0 and 1.
     */
    public ObjectHolder(int startColor, int endColor) {
        this.kind = 0;
        this.first = new int[]{startColor, endColor};
        this.second = new float[]{0.0f, 1.0f};
    }

    /**
     * Uses the same active-request check as onDataReady, and reports the failure against the
     * context's original key.
     */
    @Override
    public void onLoadFailed(Exception exc) {
        LoadContext loadContext = (LoadContext) this.second;
        ModelLoader.LoadData fetchRequest = (ModelLoader.LoadData) this.first;
        ModelLoader.LoadData activeRequest = loadContext.activeRequest;
        if (activeRequest != null && activeRequest == fetchRequest) {
            com.bumptech.glide.load.data.DataFetcher fetcher = fetchRequest.fetcher;
            loadContext.callback.onFetchFailed(loadContext.originalKey, exc, fetcher, fetcher.getDataSource());
        }
    }

    public ObjectHolder(LoadContext loadContext, ModelLoader.LoadData fetchRequest) {
        this.kind = 7;
        this.second = loadContext;
        this.first = fetchRequest;
    }

    /**
     * Requires start.lower to be no greater than end.lower. Equal lower bounds are accepted.
     */
    public ObjectHolder(Range start, Range end) {
        this.kind = 14;
        if (start.lower <= end.lower) {
            this.first = start;
            this.second = end;
            return;
        }
        throw new IllegalArgumentException();
    }
}
