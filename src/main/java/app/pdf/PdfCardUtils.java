/*
 * Builds printable PDF sheets from card images, encodes text into a scaled QR bit grid, and
 * gathers small static helpers for packed float offsets, Material shadow elevation, animator sets,
 * X.500 name comparison, permission and app-op checks, instant-app detection and coroutine
 * exception routing. The PDF path starts in composePdf, which decodes the images and hands each
 * one to addOriginalPage or addGridPage. Those ask computeGridLayout for the geometry and
 * scaleBitmapTo300Dpi for a print-resolution copy, and composePdf recycles every bitmap involved
 * whether or not writing succeeds. saveToDownloads copies such a file into the public Downloads
 * folder, while encodeQrCode stands apart: it picks modes and a version, pads the bits, adds
 * Reed-Solomon bytes per block, interleaves them, chooses a mask and scales the matrix. The static
 * state is just the cachedContext and cachedInstantApp pair kept by isInstantApp2, and the
 * abstract methods are left to subclasses and are not called here.
 */
package app.pdf;

import app.export.PageSize;
import app.export.SheetLayout;
import app.export.ValueStrings;
import app.svg.LayoutBehavior;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.EdgeEffect;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.core.motion.utils.CurveFit;
import androidx.constraintlayout.core.motion.utils.LinearCurveFit;
import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;
import androidx.core.widget.EdgeEffectCompat;

import bits.BitBuffer;
import bits.BitGrid;
import bits.CharsetEci;
import bits.EncoderSet;
import bits.TextCharsets;

import codec.EncodingException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ArgumentChecks;
import com.google.android.gms.internal.play_billing.c3_2;

import util.StringFormatter;


import editor.EditorLaunchCallback;

import floats.FloatPairs;

import galois.GaloisField;
import galois.GaloisPoly;

import grid.ByteGrid;

import guide.CompletionListener;

import hints.EncodeOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import com.google.common.util.concurrent.ListenableFuture;


import qrencoder.BlockPair;
import qrencoder.MatrixBuilder;
import qrencoder.QrEncoder;
import qrencoder.SegmentNode;

import segmenter.MinimalSegmenter;

import segments.SegmentList;


import app.util.ListUtils;

public abstract class PdfCardUtils {
    /**
     * Cache for isInstantApp2: the stored answer is reused only while the same application context
     * object is passed in, and that synchronized method reads and writes both fields under the
     * class lock.
     */
    public static Context cachedContext;
    public static Boolean cachedInstantApp;

    /**
     * A packed offset holds x as float bits in the high 32 bits of the long and y in the low 32
     * bits; this shifts the high half down and reinterprets it, so a long whose high half is the
     * bit pattern of 1.0f yields 1.0f.
     */
    public static final float unpackX(long packed) {
        return Float.intBitsToFloat((int) (packed >> 32));
    }

    /**
     * Masking with 0xFFFFFFFF keeps only the low 32 bits, which are read as the float y whatever
     * the high half holds.
     */
    public static final float unpackY(long packed) {
        return Float.intBitsToFloat((int) (packed & 4294967295L));
    }

    /**
     * Renders one PDF page per decodable image and writes the document to a new file in the app
     * cache directory, returning that file. All pages use the aspect ratio of the first decoded
     * image, so a differently shaped later image is stretched into that frame. PageSize.ORIGINAL
     * makes each page exactly card sized; any other size lays copies of the card out in a grid.
     * Throws IOException when no image decodes or writing fails.
     */
    public static File composePdf(Context context, ArrayList imagePaths, PageSize pageSize) throws IOException {
        ArrayList bitmaps = new ArrayList();
        for (Object item : imagePaths) {
            String path = (String) item;
            // Null paths and files that BitmapFactory cannot decode are skipped without error, so
            // the page count can be lower than imagePaths.size(), and page numbers stay
            // consecutive over the images that did decode.
            if (path != null) {
                Bitmap decoded = BitmapFactory.decodeFile(path);
                if (decoded != null) {
                    bitmaps.add(decoded);
                }
            }
        }
        // Every path was null or undecodable; stopping here avoids an empty PDF and guarantees
        // that bitmaps.get(0) below exists.
        if (bitmaps.isEmpty()) {
            throw new IOException("No card images to compose");
        }
        // The height is floored at 1 so the division cannot be by zero; a 1200 by 800 image gives
        // 1200 / 800 = 1.5.
        float height = Math.max(1, ((Bitmap) bitmaps.get(0)).getHeight());
        float aspectRatio = ((Bitmap) bitmaps.get(0)).getWidth() / height;
        PdfDocument pdfDocument = new PdfDocument();
        ArrayList scaledBitmaps = new ArrayList();
        try {
            for (int index = 0; index < bitmaps.size(); index++) {
                // Pages are numbered from 1 in image order; scaledBitmaps collects every bitmap
                // the page builders create so the finally block can recycle them.
                if (pageSize == PageSize.ORIGINAL) {
                    addOriginalPage(pdfDocument, (Bitmap) bitmaps.get(index), aspectRatio, scaledBitmaps, index + 1);
                } else {
                    addGridPage(pdfDocument, (Bitmap) bitmaps.get(index), pageSize, aspectRatio, scaledBitmaps, index + 1);
                }
            }
            // The millisecond timestamp keeps exports made at different moments from sharing a
            // file name, and the cache directory is private to the app.
            File file = new File(context.getCacheDir(), "print_sheet_" + System.currentTimeMillis() + ".pdf");
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                pdfDocument.writeTo(fileOutputStream);
            }
            return file;
        } finally {
            // This runs on success and on failure, after writeTo has finished, so the PdfDocument
            // is always closed and each decoded source bitmap recycled; the isRecycled check skips
            // a bitmap that was already recycled.
            pdfDocument.close();
            for (Object item : bitmaps) {
                Bitmap bitmap = (Bitmap) item;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Scaled copies live in their own list because scaleBitmapTo300Dpi only records
            // bitmaps that differ from their source, so no bitmap appears in both lists and none
            // is recycled twice.
            for (Object item : scaledBitmaps) {
                Bitmap bitmap = (Bitmap) item;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Does nothing unless the background is a MaterialShapeDrawable; otherwise it re-derives the
     * summed ancestor elevation through updateShadowElevation, so call it again after the view's
     * ancestors or their elevations change.
     */
    public static void refreshShadowElevation(ViewGroup viewGroup) {
        Drawable background = viewGroup.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            updateShadowElevation(viewGroup, (MaterialShapeDrawable) background);
        }
    }

    /**
     * From 31 the pull is measured by the platform; below 31 the whole delta is returned.
     */
    public static float pullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement);
    }

    /**
     * Only a MaterialShapeDrawable background takes the elevation; any other background, or none,
     * leaves the call without effect.
     */
    public static void setBackgroundElevation(ViewGroup viewGroup, float elevation) {
        Drawable background = viewGroup.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setElevation(elevation);
        }
    }

    /**
     * Skipped entirely when the drawable's elevation overlay is disabled, so the stored parent
     * elevation is then left as it was.
     */
    public static void updateShadowElevation(View view, MaterialShapeDrawable materialShapeDrawable) {
        if (materialShapeDrawable.isElevationOverlayEnabled()) {
            float parentElevation = 0.0f;
            // Walks every ancestor that is a View and adds its getElevation value, stopping at the
            // first parent that is not a View, such as the view root; parents at 2 and 4 give 6.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                parentElevation += ((View) parent).getElevation();
            }
            // Setting only on a change avoids a redundant update to the drawable when the
            // ancestors' elevations are unchanged.
            if (materialShapeDrawable.getParentAbsoluteElevation() != parentElevation) {
                materialShapeDrawable.setParentAbsoluteElevation(parentElevation);
            }
        }
    }

    /**
     * Starts all animators together in the set, after placing at the front a spacer whose duration
     * equals the longest start delay plus duration among them. The caller's list is modified and
     * grows by one element. With one animator of 200ms after a 100ms delay and another of 250ms
     * with no delay, the spacer lasts max(300, 250) = 300ms.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, ArrayList animators) {
        int size = animators.size();
        long totalDuration = 0;
        for (int index = 0; index < size; index++) {
            Animator animator = (Animator) animators.get(index);
            long startDelay = animator.getStartDelay();
            // Each animator ends at its start delay plus its duration; the largest end wins, and
            // an empty list leaves a zero-length spacer.
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // A no-op animator keeps the set running for the longest child
        ValueAnimator spacerAnimator = ValueAnimator.ofInt(0, 0);
        spacerAnimator.setDuration(totalDuration);
        // Inserting at index 0 shifts every existing animator up by one in the caller's list,
        // which matters to any code that indexes it afterwards.
        animators.add(0, spacerAnimator);
        animatorSet.playTogether(animators);
    }

    /**
     * Treats two X.500 names as the same when they have equal RDN counts and every RDN of the
     * first matches a distinct RDN of the second under areShapesEqual, in any order. A matched
     * entry in the array from secondName.getRDNs() is set to null, so each RDN of the second name
     * can pair with only one RDN of the first and duplicates must match one to one.
     */
    public static boolean areSame(X500Name firstName, X500Name secondName) {
        RDN[] firstRdns = firstName.getRDNs();
        RDN[] secondRdns = secondName.getRDNs();
        boolean searchFromEnd = false;
        // With equal counts, pairing every RDN of the first name also uses up every RDN of the
        // second, so no leftover check is needed at the end.
        if (firstRdns.length != secondRdns.length) {
            return false;
        }
        // If the first RDNs of both names differ in attribute type, candidates are searched from
        // the end of the second name instead of from its start; if either first RDN has no
        // attribute, the forward search is kept.
        if (firstRdns[0].getFirst() != null && secondRdns[0].getFirst() != null) {
            searchFromEnd = !firstRdns[0].getFirst().getType().equals(secondRdns[0].getFirst().getType());
        }
        for (int index = 0; index != firstRdns.length; index++) {
            RDN rdn = firstRdns[index];
            if (searchFromEnd) {
                int candidate = secondRdns.length - 1;
                while (true) {
                    if (candidate < 0) {
                        return false;
                    }
                    if (secondRdns[candidate] != null && areShapesEqual(rdn, secondRdns[candidate])) {
                        // Nulling the matched slot removes it from later searches, and the null
                        // check above then skips it.
                        secondRdns[candidate] = null;
                        break;
                    }
                    candidate--;
                }
            } else {
                int candidate = 0;
                while (true) {
                    if (candidate == secondRdns.length) {
                        return false;
                    }
                    if (secondRdns[candidate] != null && areShapesEqual(rdn, secondRdns[candidate])) {
                        secondRdns[candidate] = null;
                        break;
                    }
                    candidate++;
                }
            }
        }
        // Every RDN of the first name found its own partner, and with equal counts none of the
        // second name is left unmatched.
        return true;
    }

    /**
     * Accumulates elements in one Object slot without allocating a list for a single value: null
     * becomes the element itself, a single value becomes a new ArrayList of both, and an ArrayList
     * is appended to in place and returned. Callers must store the result back, since the first
     * two cases return a different object. An element that is itself an ArrayList and is stored
     * first is treated as the accumulated list on the next call.
     */
    public static final Object appendToList(Object existing, Object element) {
        if (existing == null) {
            return element;
        }
        if (!(existing instanceof ArrayList)) {
            ArrayList list = new ArrayList(4);
            list.add(existing);
            list.add(element);
            return list;
        }
        ((ArrayList) existing).add(element);
        return existing;
    }

    /**
     * Returns the first element in iteration order, or null for an empty list; a list whose first
     * element is null gives the same null.
     */
    public static Object firstOrNull(List list) {
        Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    /**
     * Replaces each %s in template with the next argument, never throwing for a mismatch: extra
     * arguments are appended in square brackets and surplus placeholders stay as written. ("a %s
     * b", 1, 2) gives "a 1 b [2]" and ("%s and %s", 1) gives "1 and %s". The args array is
     * overwritten in place with the string form of each argument.
     */
    public static String lenientFormat(String template, Object... args) {
        String argText;
        int argIndex = 0;
        while (true) {
            int argCount = args.length;
            if (argIndex < argCount) {
                Object arg = args[argIndex];
                try {
                    argText = arg == null ? "null" : arg.toString();
                } catch (Exception exception) {
                    // An argument whose toString throws is replaced by a marker of its class name
                    // and identity hash in hex, such as <java.lang.Object@1a2b threw
                    // java.lang.IllegalStateException>, and the failure is logged at WARNING
                    // instead of propagating.
                    String className = arg.getClass().getName();
                    String hexString = Integer.toHexString(System.identityHashCode(arg));
                    StringBuilder identityBuilder = new StringBuilder(className.length() + 1 + String.valueOf(hexString).length());
                    identityBuilder.append(className);
                    identityBuilder.append('@');
                    identityBuilder.append(hexString);
                    String identity = identityBuilder.toString();
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", String.valueOf(identity).length() != 0 ? "Exception during lenientFormat for ".concat(String.valueOf(identity)) : new String("Exception during lenientFormat for "), exception);
                    String exceptionName = exception.getClass().getName();
                    StringBuilder errorBuilder = new StringBuilder(String.valueOf(identity).length() + 9 + exceptionName.length());
                    errorBuilder.append("<");
                    errorBuilder.append(identity);
                    errorBuilder.append(" threw ");
                    errorBuilder.append(exceptionName);
                    errorBuilder.append(">");
                    argText = errorBuilder.toString();
                }
                // After this loop every slot holds a String, so the formatting pass below never
                // calls an argument's own toString again.
                args[argIndex] = argText;
                argIndex++;
            } else {
                // Sized for the template plus about 16 characters per argument; this is only a
                // capacity hint.
                StringBuilder result = new StringBuilder(template.length() + (argCount * 16));
                int usedArgs = 0;
                int templateStart = 0;
                int totalArgs;
                while (true) {
                    totalArgs = args.length;
                    if (usedArgs >= totalArgs) {
                        break;
                    }
                    // Only the exact two-character sequence %s counts as a placeholder; other
                    // sequences such as %d are copied through unchanged.
                    int placeholder = template.indexOf("%s", templateStart);
                    if (placeholder == -1) {
                        break;
                    }
                    result.append(template, templateStart, placeholder);
                    result.append(args[usedArgs]);
                    templateStart = placeholder + 2;
                    usedArgs++;
                }
                result.append(template, templateStart, template.length());
                // Arguments left over after the placeholders ran out are listed comma separated
                // inside one pair of brackets at the end.
                if (usedArgs < totalArgs) {
                    result.append(" [");
                    result.append(args[usedArgs]);
                    int remaining = usedArgs + 1;
                    while (remaining < args.length) {
                        result.append(", ");
                        result.append(args[remaining]);
                        remaining++;
                    }
                    result.append(']');
                }
                return result.toString();
            }
        }
    }

    /**
     * Resizes the bitmap to the pixel size that a widthPt by heightPt area needs at 300 dots per
     * inch, with 72 points per inch: a 216 by 144 point card becomes 900 by 600 pixels. Each side
     * is rounded and floored at 1 pixel, and filtering is on for smoother resampling.
     */
    public static Bitmap scaleBitmapTo300Dpi(Bitmap bitmap, float widthPt, float heightPt, ArrayList createdBitmaps) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round((widthPt / 72.0f) * 300.0f)), Math.max(1, Math.round((heightPt / 72.0f) * 300.0f)), true);
        // Only a result that is not the source is recorded in createdBitmaps for the caller to
        // recycle; the source is never recorded here, so its release stays with its owner.
        if (scaledBitmap != bitmap) {
            createdBitmaps.add(scaledBitmap);
        }
        return scaledBitmap;
    }

    /**
     * Returns 0 when this process holds the permission and its app op, if any, is allowed; -1 when
     * checkPermission reports denial (PERMISSION_DENIED) or no package can be found for the uid;
     * -2 when the permission is held but the app op mode is anything other than allowed.
     */
    public static int checkOpPermission(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, myPid, myUid) != -1) {
            String op = AppOpsManager.permissionToOp(permission);
            // permissionToOp returns null for permissions that have no app op, and those go
            // straight to the granted result.
            if (op != null) {
                // Without a package name from the context, the first package registered for this
                // uid is used; a uid with none counts as denied.
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return -1;
                    }
                    packageName = packagesForUid[0];
                }
                int currentUid = android.os.Process.myUid();
                String currentPackageName = context.getPackageName();
                int mode;
                if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                    // From API 29 the op is first checked for the Binder calling uid and, only if
                    // that is allowed, again for this uid under the context's op package name; a
                    // missing AppOpsManager yields mode 1, which is treated as not allowed.
                    // Outside a binder call getCallingUid returns this process's own uid.
                    if (Build.VERSION.SDK_INT >= 29) {
                        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                        int callingUid = Binder.getCallingUid();
                        if (appOpsManager == null) {
                            mode = 1;
                        } else {
                            mode = appOpsManager.checkOpNoThrow(op, callingUid, packageName);
                        }
                        if (mode == 0) {
                            String opPackageName = context.getOpPackageName();
                            mode = appOpsManager != null ? appOpsManager.checkOpNoThrow(op, myUid, opPackageName) : 1;
                        }
                    } else {
                        // Before API 29, and whenever the package does not belong to this context,
                        // the op is noted as a proxy operation for packageName rather than only
                        // checked.
                        mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                    }
                } else {
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                }
                // Any mode other than 0 (MODE_ALLOWED), whether ignored, errored or default, is
                // reported as -2.
                if (mode != 0) {
                    return -2;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Matches two RDNs when they hold the same number of attribute-value pairs and each pair at
     * the same position has an equal type and values equal after ValueStrings.canonicalize. Pairs
     * are compared in array order, so multi-valued RDNs listing the same pairs in a different
     * order do not match.
     */
    public static boolean areShapesEqual(RDN firstRdn, RDN secondRdn) {
        if (firstRdn.size() != secondRdn.size()) {
            return false;
        }
        AttributeTypeAndValue[] firstAll = firstRdn.getTypesAndValues();
        AttributeTypeAndValue[] secondAll = secondRdn.getTypesAndValues();
        if (firstAll.length != secondAll.length) {
            return false;
        }
        for (int index = 0; index != firstAll.length; index++) {
            AttributeTypeAndValue first = firstAll[index];
            AttributeTypeAndValue second = secondAll[index];
            // Identical references, including two null slots, pass without inspection; otherwise a
            // single null or a differing type or canonical value fails the whole RDN.
            if (first != second
                    && (first == null || second == null || !first.getType().equals(second.getType())
                    || !ValueStrings.canonicalize(first.getValue()).equals(ValueStrings.canonicalize(second.getValue())))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subclasses supply this and the other abstract members; none of the static methods in this
     * class calls them.
     */
    public abstract double[] getKnots();

    /**
     * Divides both components by divisor and packs them again with FloatPairs.pack; a divisor of 0
     * gives infinite or NaN components rather than an exception.
     */
    public static final long divideOffset(long offset, float divisor) {
        return FloatPairs.pack(unpackX(offset) / divisor, unpackY(offset) / divisor);
    }

    /**
     * Component-wise difference offset minus other: (5, 3) minus (2, 1) is (3, 2).
     */
    public static final long minusOffset(long offset, long other) {
        return FloatPairs.pack(unpackX(offset) - unpackX(other), unpackY(offset) - unpackY(other));
    }

    /**
     * Scales the offset to length 1 by dividing by its Euclidean length: (3, 4) has length 5 and
     * becomes (0.6, 0.8).
     */
    public static final long normalizeOffset(long offset) {
        float length = (float) Math.sqrt((unpackY(offset) * unpackY(offset)) + (unpackX(offset) * unpackX(offset)));
        // The negated test rejects a NaN length as well as zero, because NaN > 0 is false.
        if (!(length > 0.0f)) {
            throw new IllegalArgumentException("Can't get the direction of a 0-length vector");
        }
        return divideOffset(offset, length);
    }

    /**
     * Component-wise sum; since float addition is commutative, swapping the two offsets gives the
     * same result.
     */
    public static final long plusOffset(long offset, long other) {
        return FloatPairs.pack(unpackX(other) + unpackX(offset), unpackY(other) + unpackY(offset));
    }

    /**
     * Scales both components by factor, so a factor of -1 mirrors the offset through the origin.
     */
    public static final long timesOffset(long offset, float factor) {
        return FloatPairs.pack(unpackX(offset) * factor, unpackY(offset) * factor);
    }

    /**
     * Sum of the products of matching components: (1, 2) and (3, 4) give 3 + 8 = 11, and
     * perpendicular offsets give 0.
     */
    public static final float dotProduct(long offset, long other) {
        return (unpackY(other) * unpackY(offset)) + (unpackX(other) * unpackX(offset));
    }

    /**
     * Reads the edge effect's current pull distance through EdgeEffectCompat, which handles API
     * levels whose EdgeEffect lacks the call.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        return EdgeEffectCompat.getDistance(edgeEffect);
    }

    public abstract int getDegree();

    /**
     * Implements Set equality between a Set and any object: the same reference is equal, a non-Set
     * is not, and otherwise the sizes must match and set must contain every element of other.
     * Equal sizes plus containsAll in one direction are enough because a set holds no duplicates.
     */
    public static boolean setEquals(Set set, Object other) {
        if (set == other) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set otherSet = (Set) other;
        try {
            // A set that refuses null or an element of the wrong type throws from containsAll;
            // that is read as not equal instead of being passed on.
            return set.size() == otherSet.size() && set.containsAll(otherSet);
        } catch (NullPointerException | ClassCastException exception) {
            return false;
        }
    }

    /**
     * Reports whether the app runs as an instant app and caches the answer for its application
     * context; being synchronized keeps the two cached fields consistent with each other.
     */
    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context previousContext = cachedContext;
        if (previousContext != null) {
            Boolean cached = cachedInstantApp;
            // The cached answer is used only when it was computed for this same application
            // context object; any other context recomputes and replaces it.
            if (cached != null && previousContext == applicationContext) {
                return cached.booleanValue();
            }
        }
        // Cleared first, so if the lookup below throws, the next call finds no cached answer and
        // recomputes.
        cachedInstantApp = null;
        // From Android O the package manager answers directly; older versions are probed by
        // loading a runtime class, and finding it in the class loader counts as an instant app.
        if (PlatformVersion.isAtLeastO()) {
            cachedInstantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedInstantApp = Boolean.TRUE;
            } catch (ClassNotFoundException exception) {
                cachedInstantApp = Boolean.FALSE;
            }
        }
        cachedContext = applicationContext;
        return cachedInstantApp.booleanValue();
    }

    /**
     * Keeps the low four bits, always giving 0 to 15: 0x2F becomes 15, 0x12 becomes 2 and -1
     * becomes 15.
     */
    public static int lowerFourBits(int value) {
        return value & 15;
    }

    public abstract ViewPropertyAnimator animateViewProperty(int index, View view);

    public abstract double interpolate(double time);

    public abstract double derivative(double time);

    public abstract void derivativeInto(double time, double[] output);

    public abstract int measureChildHeight(View view, ViewGroup.MarginLayoutParams marginLayoutParams);

    /**
     * Maps a packed point through the callback's Matrix and packs the mapped coordinates. The
     * callback's points array serves as scratch space whose first two entries are overwritten on
     * every call, so it must hold at least two floats and calls sharing one callback must not
     * overlap.
     */
    public static final long transformPoint(long offset, EditorLaunchCallback editorLaunchCallback) {
        float x = unpackX(offset);
        float y = unpackY(offset);
        float[] points = (float[]) editorLaunchCallback.points;
        points[0] = x;
        points[1] = y;
        Matrix matrix = (Matrix) editorLaunchCallback.matrix;
        matrix.mapPoints(points);
        return FloatPairs.pack(points[0], points[1]);
    }

    /**
     * Adds one page sized exactly to the card, with no margins, and fills it entirely with the
     * card image.
     */
    public static void addOriginalPage(PdfDocument pdfDocument, Bitmap bitmap, float aspectRatio, ArrayList createdBitmaps, int pageNumber) {
        // The shorter side of the card is 144pt (2 inches)
        float[] dimensions;
        // A ratio of 1.5 gives a 216 by 144 point page and 0.5 gives 144 by 288; a square card,
        // ratio exactly 1, takes this branch and gives 144 by 144.
        if (aspectRatio >= 1.0f) {
            dimensions = new float[]{aspectRatio * 144.0f, 144.0f};
        } else {
            dimensions = new float[]{144.0f, 144.0f / aspectRatio};
        }
        float pageWidth = dimensions[0];
        float pageHeight = dimensions[1];
        Bitmap scaledBitmap = scaleBitmapTo300Dpi(bitmap, pageWidth, pageHeight, createdBitmaps);
        // PDF page sizes are whole points, so the page dimensions are rounded, while the image is
        // drawn into the exact float rectangle.
        PdfDocument.Page page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(Math.round(pageWidth), Math.round(pageHeight), pageNumber).create());
        Canvas canvas = page.getCanvas();
        // Fills the page with opaque white, -1 being 0xFFFFFFFF, so transparent parts of the image
        // print white.
        canvas.drawColor(-1);
        // Flag value 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, smoothing the bitmap as it
        // is scaled into the rectangle.
        Paint paint = new Paint(3);
        canvas.drawBitmap(scaledBitmap, null, new RectF(0.0f, 0.0f, pageWidth, pageHeight), paint);
        pdfDocument.finishPage(page);
    }

    /**
     * Wraps a coroutine Deferred in a ListenableFuture through CallbackToFutureAdapter; completion
     * of the deferred is handed to a CompletionListener built from the completer and the deferred.
     */
    public static ListenableFuture asListenableFuture(Deferred deferred) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            deferred.invokeOnCompletion(new CompletionListener(completer, deferred));
            // The string returned to CallbackToFutureAdapter only labels the future in its
            // toString for debugging.
            return "Deferred.asListenableFuture";
        });
    }

    public abstract void interpolateFloats(double time, float[] output);

    public abstract void interpolateInto(double time, double[] output);

    /**
     * Adds one page of the given PageSize holding a grid of identical copies of the card, each
     * with crop marks at its corners. computeGridLayout fixes the cell size, margins and gap, and
     * the bitmap is scaled once to the cell size at 300 dpi and reused for every cell.
     */
    public static void addGridPage(PdfDocument pdfDocument, Bitmap bitmap, PageSize pageSize, float aspectRatio, ArrayList createdBitmaps, int pageNumber) {
        SheetLayout layout = computeGridLayout(pageSize, aspectRatio);
        Bitmap scaledBitmap = scaleBitmapTo300Dpi(bitmap, layout.cellWidth, layout.cellHeight, createdBitmaps);
        PdfDocument.Page page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(Math.round(layout.pageWidth), Math.round(layout.pageHeight), pageNumber).create());
        Canvas canvas = page.getCanvas();
        canvas.drawColor(-1);
        Paint paint = new Paint(3);
        // Rows run top to bottom and columns left to right; every cell draws the same bitmap, so
        // the page shows layout.count copies of one image.
        for (int row = 0; row < layout.rows; row++) {
            for (int column = 0; column < layout.columns; column++) {
                float marginX = layout.marginX;
                float cellWidth = layout.cellWidth;
                float gap = layout.gap;
                // A cell's left edge is the margin plus whole cell-and-gap steps: with marginX 83,
                // cell width 216 and gap 14, column 1 starts at 83 + 230 = 313.
                float left = (cellWidth + gap) * column + marginX;
                float top = layout.marginY + ((layout.cellHeight + gap) * row);
                RectF cellRect = new RectF(left, top, cellWidth + left, layout.cellHeight + top);
                canvas.drawBitmap(scaledBitmap, null, cellRect, paint);
                // Crop marks outside each corner of the card
                Paint markPaint = new Paint(1);
                // -16777216 is 0xFF000000, opaque black; the 0.7 point stroke keeps the marks
                // thin, and flag 1 turns on anti-aliasing.
                markPaint.setColor(-16777216);
                markPaint.setStrokeWidth(0.7f);
                markPaint.setStyle(Paint.Style.STROKE);
                // Each corner gets two 12 point lines starting 3 points outside the card: a
                // horizontal one along the top or bottom edge line and a vertical one along the
                // left or right edge line, both pointing away from the card. For a cell with left
                // edge 83 and top 87, this first mark runs from x 80 to 68 at y 87.
                float topLeftX = cellRect.left - 3.0f;
                float topLeftY = cellRect.top;
                canvas.drawLine(topLeftX, topLeftY, topLeftX - 12.0f, topLeftY, markPaint);
                float leftTopX = cellRect.left;
                float leftTopY = cellRect.top - 3.0f;
                canvas.drawLine(leftTopX, leftTopY, leftTopX, leftTopY - 12.0f, markPaint);
                float topRightX = cellRect.right + 3.0f;
                float topRightY = cellRect.top;
                canvas.drawLine(topRightX, topRightY, 12.0f + topRightX, topRightY, markPaint);
                float rightTopX = cellRect.right;
                float rightTopY = cellRect.top - 3.0f;
                canvas.drawLine(rightTopX, rightTopY, rightTopX, rightTopY - 12.0f, markPaint);
                float bottomLeftX = cellRect.left - 3.0f;
                float bottomLeftY = cellRect.bottom;
                canvas.drawLine(bottomLeftX, bottomLeftY, bottomLeftX - 12.0f, bottomLeftY, markPaint);
                float leftBottomX = cellRect.left;
                float leftBottomY = cellRect.bottom + 3.0f;
                canvas.drawLine(leftBottomX, leftBottomY, leftBottomX, 12.0f + leftBottomY, markPaint);
                float bottomRightX = cellRect.right + 3.0f;
                float bottomRightY = cellRect.bottom;
                canvas.drawLine(bottomRightX, bottomRightY, 12.0f + bottomRightX, bottomRightY, markPaint);
                float rightBottomX = cellRect.right;
                float rightBottomY = cellRect.bottom + 3.0f;
                canvas.drawLine(rightBottomX, rightBottomY, rightBottomX, 12.0f + rightBottomY, markPaint);
            }
        }
        pdfDocument.finishPage(page);
    }

    /**
     * Encodes contents into a QR symbol and returns a BitGrid at least width by height, with each
     * dark module set as a square of one integer size and the symbol centered. Hints choose the
     * error correction level (default L), the quiet zone in modules (default 4), GS1 mode, compact
     * segmentation, the character set, the version and the mask pattern. Throws EncodingException
     * when the data does not fit and IllegalArgumentException for empty contents or negative
     * dimensions.
     */
    public static BitGrid encodeQrCode(String contents, int width, int height, EnumMap hints) throws EncodingException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        // Zero is allowed for either dimension; the output then takes the natural size of the
        // matrix plus its quiet zone, one pixel per module.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
        EncodeOption errorCorrectionKey = EncodeOption.ERROR_CORRECTION;
        ErrorCorrectionLevel level;
        // Hint values are read through toString, so an enum constant or its name such as "M" both
        // work; an unknown name makes valueOf throw IllegalArgumentException.
        if (hints.containsKey(errorCorrectionKey)) {
            level = ErrorCorrectionLevel.valueOf(hints.get(errorCorrectionKey).toString());
        } else {
            level = ErrorCorrectionLevel.L;
        }
        EncodeOption marginKey = EncodeOption.MARGIN;
        int margin;
        // The margin counts modules on each side of the symbol; a non-numeric hint makes parseInt
        // throw NumberFormatException.
        if (hints.containsKey(marginKey)) {
            margin = Integer.parseInt(hints.get(marginKey).toString());
        } else {
            margin = 4;
        }
        Charset defaultCharset = QrEncoder.defaultCharset;
        EncodeOption gs1Key = EncodeOption.GS1_FORMAT;
        // Boolean hints are parsed from their string form, so only a value whose text is "true",
        // in any letter case, turns them on.
        boolean gs1Format = hints.containsKey(gs1Key) && Boolean.parseBoolean(hints.get(gs1Key).toString());
        EncodeOption compactKey = EncodeOption.QR_COMPACT;
        boolean compact = hints.containsKey(compactKey) && Boolean.parseBoolean(hints.get(compactKey).toString());
        EncodeOption charsetKey = EncodeOption.CHARACTER_SET;
        boolean hasCharset = hints.containsKey(charsetKey);
        Charset charset;
        if (hasCharset) {
            try {
                // An unsupported charset name falls back to the encoder's default charset instead
                // of failing the encode.
                charset = Charset.forName(hints.get(charsetKey).toString());
            } catch (UnsupportedCharsetException exception) {
                charset = defaultCharset;
            }
        } else {
            charset = defaultCharset;
        }
        BitBuffer headerAndData;
        Version version;
        if (compact) {
            // Pick the smallest of the minimal segmentations for the three version size classes
            Charset requestedCharset = charset.equals(defaultCharset) ? null : charset;
            SegmentList[] candidates = new SegmentList[3];
            MinimalSegmenter segmenter = new MinimalSegmenter(contents, requestedCharset, gs1Format, level);
            // Fit checks below use the level read back from the segmenter rather than the local
            // level variable.
            ErrorCorrectionLevel segmenterLevel = (ErrorCorrectionLevel) segmenter.level;
            Version[] versions = {MinimalSegmenter.versionForSizeClass(1), MinimalSegmenter.versionForSizeClass(2), MinimalSegmenter.versionForSizeClass(3)};
            candidates[0] = segmenter.encodeFor(versions[0]);
            candidates[1] = segmenter.encodeFor(versions[1]);
            candidates[2] = segmenter.encodeFor(versions[2]);
            int smallestSize = Integer.MAX_VALUE;
            int bestIndex = -1;
            // Each candidate's bit count is measured with its own version and counts only if it
            // fits that size class's version at the level; the fewest bits wins and ties keep the
            // smaller size class, so counts of 300, 280 and 280 that all fit pick index 1.
            for (int candidateIndex = 0; candidateIndex < 3; candidateIndex++) {
                SegmentList candidate = candidates[candidateIndex];
                int bitCount = candidate.bitCount((Version) candidate.version);
                if (QrEncoder.willFit(bitCount, versions[candidateIndex], segmenterLevel) && bitCount < smallestSize) {
                    bestIndex = candidateIndex;
                    smallestSize = bitCount;
                }
            }
            // No size class can hold the data, so encoding stops before any bits are written.
            if (bestIndex < 0) {
                throw new EncodingException("Data too big for any version", 0);
            }
            SegmentList best = candidates[bestIndex];
            headerAndData = new BitBuffer();
            ArrayList nodes = (ArrayList) best.nodes;
            int nodeCount = nodes.size();
            int nodeIndex = 0;
            while (nodeIndex < nodeCount) {
                Object item = nodes.get(nodeIndex);
                nodeIndex++;
                SegmentNode node = (SegmentNode) item;
                int charsetIndex = node.charsetIndex;
                SegmentList owner = node.owner;
                MinimalSegmenter ownerSegmenter = (MinimalSegmenter) owner.segmenter;
                Mode mode = node.mode;
                // Each segment writes its 4-bit mode indicator, then a character count whose width
                // depends on the segment list's version, then its payload.
                headerAndData.appendBits(mode.getBits(), 4);
                int length = node.length;
                // A segment of length 0 writes no character count.
                if (length > 0) {
                    headerAndData.appendBits(node.characterCount(), mode.getCharacterCountBits((Version) owner.version));
                }
                // An ECI segment's payload is the 8-bit value taken from the first entry of
                // CharsetEci's values for the charset at the segment's encoder index.
                if (mode == Mode.ECI) {
                    Charset eciCharset = ((EncoderSet) ownerSegmenter.encoders).charsetEncoders[charsetIndex].charset();
                    headerAndData.appendBits(((CharsetEci) CharsetEci.byName.get(eciCharset.name())).values[0], 8);
                } else if (length > 0) {
                    // Other segments encode the slice text[start, start + length) with the charset
                    // of their own encoder, so one symbol can mix charsets.
                    String text = (String) ownerSegmenter.text;
                    int start = node.start;
                    QrEncoder.appendBytes(text.substring(start, length + start), mode, headerAndData, ((EncoderSet) ownerSegmenter.encoders).charsetEncoders[charsetIndex].charset());
                }
            }
            // The version is the one the chosen segmentation was built for, not a search result as
            // in the path below.
            version = (Version) best.version;
        } else {
            // Without compact mode the whole text becomes one segment: Kanji mode when the charset
            // is TextCharsets.shiftJis and isOnlyDoubleByteKanji accepts the text, otherwise the
            // mode found by the scan below.
            Charset shiftJis = TextCharsets.shiftJis;
            Mode byteMode = Mode.BYTE;
            Mode mode;
            if (shiftJis == null || !shiftJis.equals(charset) || !QrEncoder.isOnlyDoubleByteKanji(contents)) {
                boolean hasAlphanumeric = false;
                boolean hasNumeric = false;
                int position = 0;
                while (true) {
                    if (position < contents.length()) {
                        char character = contents.charAt(position);
                        // Any character that is neither a digit nor in alphanumericTable forces
                        // byte mode at once; otherwise any table character gives alphanumeric and
                        // digits alone give numeric. "12345" is numeric, while "ab" is byte mode
                        // because characters from '`' (96) upward count as absent from the table.
                        if (character >= '0' && character <= '9') {
                            hasNumeric = true;
                            position++;
                            continue;
                        }
                        int[] alphanumericTable = QrEncoder.alphanumericTable;
                        // The table is only indexed for characters below 96, so wider characters
                        // never reach it.
                        if ((character < '`' ? alphanumericTable[character] : -1) != -1) {
                            hasAlphanumeric = true;
                            position++;
                            continue;
                        }
                    } else {
                        if (hasAlphanumeric) {
                            mode = Mode.ALPHANUMERIC;
                            break;
                        }
                        if (hasNumeric) {
                            mode = Mode.NUMERIC;
                            break;
                        }
                    }
                    mode = byteMode;
                    break;
                }
            } else {
                mode = Mode.KANJI;
            }
            BitBuffer header = new BitBuffer();
            // An ECI header, mode indicator 7 followed by the 8-bit ECI value, is written only in
            // byte mode, only when a charset hint was given, and only when that charset has a
            // known ECI entry.
            if (mode == byteMode && hasCharset) {
                CharsetEci eci = (CharsetEci) CharsetEci.byName.get(charset.name());
                if (eci != null) {
                    header.appendBits(7, 4);
                    header.appendBits(eci.values[0], 8);
                }
            }
            // Mode indicator 5 marks FNC1 in first position, which flags GS1 data, and it precedes
            // the data mode indicator.
            if (gs1Format) {
                header.appendBits(5, 4);
            }
            header.appendBits(mode.getBits(), 4);
            BitBuffer data = new BitBuffer();
            QrEncoder.appendBytes(contents, mode, data, charset);
            EncodeOption versionKey = EncodeOption.QR_VERSION;
            if (!hints.containsKey(versionKey)) {
                // Estimate with version 1 first, then recompute with the character count bits of the found version
                Version provisionalVersion = Version.getVersionForNumber(1);
                int headerSize = header.size;
                int provisionalBits = mode.getCharacterCountBits(provisionalVersion) + headerSize + data.size;
                int candidateNumber = 1;
                search:
                while (true) {
                    // Versions run from 1 to 40; getting past 40 without a fit means the data is
                    // too large even for the largest symbol.
                    if (candidateNumber > 40) {
                        throw new EncodingException("Data too big", 0);
                    }
                    Version candidate = Version.getVersionForNumber(candidateNumber);
                    // The first version that holds the estimate only sets which character-count
                    // width applies; the required bits are recomputed with it, and the inner loop
                    // starts again from version 1 to find the smallest version holding that total.
                    if (QrEncoder.willFit(provisionalBits, candidate, level)) {
                        int candidateHeaderSize = header.size;
                        int requiredBits = mode.getCharacterCountBits(candidate) + candidateHeaderSize + data.size;
                        for (int number = 1; number <= 40; number++) {
                            version = Version.getVersionForNumber(number);
                            if (QrEncoder.willFit(requiredBits, version, level)) {
                                break search;
                            }
                        }
                        throw new EncodingException("Data too big", 0);
                    }
                    candidateNumber++;
                }
            } else {
                // A requested version is used as given when the bits fit and is never raised; a
                // number outside 1 to 40 makes getVersionForNumber throw.
                version = Version.getVersionForNumber(Integer.parseInt(hints.get(versionKey).toString()));
                int headerSize = header.size;
                if (!QrEncoder.willFit(mode.getCharacterCountBits(version) + headerSize + data.size, version, level)) {
                    throw new EncodingException("Data too big for requested version", 0);
                }
            }
            headerAndData = new BitBuffer();
            int headerBits = header.size;
            // The final buffer receives the header bits one by one, then the character count, then
            // the data bits.
            headerAndData.ensureCapacity(headerBits);
            for (int bit = 0; bit < headerBits; bit++) {
                headerAndData.appendBit(header.get(bit));
            }
            int characterCount;
            // Byte mode counts encoded bytes, so a multi-byte character counts more than once,
            // while the other modes count characters of the string.
            if (mode == byteMode) {
                characterCount = data.sizeInBytes();
            } else {
                characterCount = contents.length();
            }
            int countBits = mode.getCharacterCountBits(version);
            // The count must fit in the version's count field: with 8 count bits the limit is 256,
            // and 256 characters fail with "256 is bigger than 255".
            int countLimit = 1 << countBits;
            if (characterCount >= countLimit) {
                throw new EncodingException(characterCount + " is bigger than " + (countLimit - 1), 0);
            }
            headerAndData.appendBits(characterCount, countBits);
            int dataBits = data.size;
            headerAndData.ensureCapacity(headerAndData.size + dataBits);
            for (int bit = 0; bit < dataBits; bit++) {
                headerAndData.appendBit(data.get(bit));
            }
        }
        // The error correction table is indexed by the level's ordinal, so the ErrorCorrectionLevel
        // order must match the table order.
        Version.ECBlocks ecBlocks = version.getECBlocksForLevel(level);
        // Data capacity is the total codewords minus every block's error-correction codewords: 70
        // total codewords in 4 blocks of 6 leave 70 - 24 = 46 data bytes, or 368 bits.
        int totalBytes = version.getTotalCodewords();
        int ecCodewordsPerBlock = ecBlocks.getECCodewordsPerBlock();
        Version.ECB[] blockGroups = ecBlocks.getECBlocks();
        int blockSum = 0;
        for (Version.ECB group : blockGroups) {
            blockSum += group.getCount();
        }
        int dataBytes = totalBytes - blockSum * ecCodewordsPerBlock;
        int capacityBits = dataBytes * 8;
        // More bits than the data capacity cannot be placed even before padding is considered.
        if (headerAndData.size > capacityBits) {
            throw new EncodingException("data bits cannot fit in the QR Code" + headerAndData.size + " > " + capacityBits, 0);
        }
        // Terminator, byte alignment and pad bytes
        for (int pad = 0; pad < 4 && headerAndData.size < capacityBits; pad++) {
            headerAndData.appendBit(false);
        }
        // Zeros then complete the last byte: 101 data bits become 105 after the terminator and 112
        // after alignment.
        int partialBits = headerAndData.size & 7;
        if (partialBits > 0) {
            for (; partialBits < 8; partialBits++) {
                headerAndData.appendBit(false);
            }
        }
        // Remaining bytes alternate 236 and 17, starting with 236; 13 bytes used of 19 adds 236,
        // 17, 236, 17, 236, 17.
        int paddingBytes = dataBytes - headerAndData.sizeInBytes();
        for (int pad = 0; pad < paddingBytes; pad++) {
            headerAndData.appendBits((pad & 1) == 0 ? 236 : 17, 8);
        }
        // Together with the byte check below, this confirms that padding filled the capacity
        // exactly.
        if (headerAndData.size != capacityBits) {
            throw new EncodingException("Bits size does not equal capacity", 0);
        }
        int blockCount = 0;
        for (Version.ECB group : blockGroups) {
            blockCount += group.getCount();
        }
        if (headerAndData.sizeInBytes() != dataBytes) {
            throw new EncodingException("Number of bits and data bytes does not match", 0);
        }
        ArrayList blocks = new ArrayList(blockCount);
        int blockIndex = 0;
        int dataOffset = 0;
        int maxDataBytes = 0;
        int maxEcBytes = 0;
        // Splits the data into blockCount Reed-Solomon blocks, gives each its share of data bytes
        // and computes its error-correction bytes.
        while (blockIndex < blockCount) {
            int[] blockDataBytes = new int[1];
            int[] blockEcBytes = new int[1];
            if (blockIndex >= blockCount) {
                throw new EncodingException("Block ID too large", 0);
            }
            // The first blocks are short and the last totalBytes % blockCount are one data byte
            // longer, all with equal error-correction counts. With 70 total bytes, 46 data bytes
            // and 4 blocks: 2 short blocks of 11 data bytes, 2 long ones of 12, and 6
            // error-correction bytes each, which the three checks confirm.
            int longBlocks = totalBytes % blockCount;
            int shortBlocks = blockCount - longBlocks;
            int shortTotal = totalBytes / blockCount;
            int shortData = dataBytes / blockCount;
            int longData = shortData + 1;
            int shortEc = shortTotal - shortData;
            int longEc = shortTotal + 1 - longData;
            if (shortEc != longEc) {
                throw new EncodingException("EC bytes mismatch", 0);
            }
            if (blockCount != shortBlocks + longBlocks) {
                throw new EncodingException("RS blocks mismatch", 0);
            }
            if (totalBytes != (longData + longEc) * longBlocks + (shortData + shortEc) * shortBlocks) {
                throw new EncodingException("Total bytes mismatch", 0);
            }
            if (blockIndex < shortBlocks) {
                blockDataBytes[0] = shortData;
                blockEcBytes[0] = shortEc;
            } else {
                blockDataBytes[0] = longData;
                blockEcBytes[0] = longEc;
            }
            int dataSize = blockDataBytes[0];
            byte[] dataBlock = new byte[dataSize];
            // Bytes are read most significant bit first from this block's offset in the bit
            // buffer, so the first bit read becomes bit 7.
            int bitOffset = dataOffset * 8;
            for (int byteIndex = 0; byteIndex < dataSize; byteIndex++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    if (headerAndData.get(bitOffset)) {
                        value = 1 << 7 - bit | value;
                    }
                    bitOffset++;
                }
                dataBlock[byteIndex] = (byte) value;
            }
            int ecSize = blockEcBytes[0];
            int totalSize = dataSize + ecSize;
            int[] codewords = new int[totalSize];
            for (int k = 0; k < dataSize; k++) {
                codewords[k] = dataBlock[k] & 0xff;
            }
            // Reed-Solomon error correction bytes for this block
            GaloisField field = GaloisField.qrCodeField;
            // The generator polynomial of degree ecSize is the product of factors (x + α^k), each
            // multiplied onto the last generator in the list, starting from the constant 1; the
            // list is rebuilt for every block.
            ArrayList generators = new ArrayList();
            generators.add(new GaloisPoly(field, new int[]{1}));
            if (ecSize == 0) {
                throw new IllegalArgumentException("No error correction bytes");
            }
            int dataCount = totalSize - ecSize;
            if (dataCount <= 0) {
                throw new IllegalArgumentException("No data bytes provided");
            }
            if (ecSize >= generators.size()) {
                GaloisPoly lastGenerator = (GaloisPoly) ListUtils.getFromEnd(1, generators);
                for (int degree = generators.size(); degree <= ecSize; degree++) {
                    int[] factor = new int[2];
                    factor[0] = 1;
                    // The factor for degree d has coefficients {1, expTable[d - 1 +
                    // generatorBase]}, highest power first, and addition and subtraction coincide
                    // in this field.
                    int exponent = degree - 1 + field.generatorBase;
                    factor[1] = field.expTable[exponent];
                    if (factor[0] == 0) {
                        int firstNonZero;
                        for (firstNonZero = 1; firstNonZero < 2 && factor[firstNonZero] == 0; firstNonZero++) {}
                        if (firstNonZero == 2) {
                            factor = new int[]{0};
                        } else {
                            int trimmedLength = 2 - firstNonZero;
                            int[] trimmed = new int[trimmedLength];
                            System.arraycopy(factor, firstNonZero, trimmed, 0, trimmedLength);
                            factor = trimmed;
                        }
                    }
                    GaloisField lastField = lastGenerator.field;
                    if (!lastField.equals(field)) {
                        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                    }
                    if (!lastGenerator.isZero() && factor[0] != 0) {
                        int[] lastCoefficients = lastGenerator.coefficients;
                        int lastLength = lastCoefficients.length;
                        int factorLength = factor.length;
                        // Polynomial product: every pair of coefficients is multiplied in the
                        // field and XOR-accumulated, XOR being field addition, so lengths 3 and 2
                        // give a product of length 4.
                        int[] product = new int[lastLength + factorLength - 1];
                        for (int i = 0; i < lastLength; i++) {
                            int coefficient = lastCoefficients[i];
                            for (int j = 0; j < factorLength; j++) {
                                product[i + j] ^= lastField.multiply(coefficient, factor[j]);
                            }
                        }
                        lastGenerator = new GaloisPoly(lastField, product);
                    } else {
                        lastGenerator = lastField.zero;
                    }
                    generators.add(lastGenerator);
                }
            }
            // Dividing by the generator of degree ecSize leaves a remainder of at most ecSize
            // coefficients, which become the error-correction bytes.
            GaloisPoly generator = (GaloisPoly) generators.get(ecSize);
            int[] dataCoefficients = new int[dataCount];
            System.arraycopy(codewords, 0, dataCoefficients, 0, dataCount);
            if (dataCount == 0) {
                throw new IllegalArgumentException();
            }
            // Leading zero data bytes are dropped before division since they change neither the
            // polynomial nor the remainder; an all-zero block becomes the single coefficient 0.
            if (dataCount > 1 && dataCoefficients[0] == 0) {
                int firstNonZero;
                for (firstNonZero = 1; firstNonZero < dataCount && dataCoefficients[firstNonZero] == 0; firstNonZero++) {}
                if (firstNonZero == dataCount) {
                    dataCoefficients = new int[]{0};
                } else {
                    int trimmedLength = dataCount - firstNonZero;
                    int[] trimmed = new int[trimmedLength];
                    System.arraycopy(dataCoefficients, firstNonZero, trimmed, 0, trimmedLength);
                    dataCoefficients = trimmed;
                }
            }
            if (ecSize < 0) {
                throw new IllegalArgumentException();
            }
            int coefficientCount = dataCoefficients.length;
            // The data polynomial gains ecSize zero coefficients at the low end, which multiplies
            // it by x^ecSize so the remainder fills exactly the low ecSize positions.
            int[] shifted = new int[coefficientCount + ecSize];
            for (int k = 0; k < coefficientCount; k++) {
                shifted[k] = field.multiply(dataCoefficients[k], 1);
            }
            GaloisPoly remainder = new GaloisPoly(field, shifted);
            GaloisField generatorField = generator.field;
            int[] generatorCoefficients = generator.coefficients;
            boolean sameField = field.equals(generatorField);
            GaloisPoly zero = field.zero;
            if (!sameField) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            if (generator.isZero()) {
                throw new IllegalArgumentException("Divide by 0");
            }
            // Coefficients are stored highest power first, so a polynomial of degree d keeps its
            // leading term at index length - 1 - d.
            int generatorDegree = generator.degree();
            int leadingCoefficient = generatorCoefficients[generatorCoefficients.length - 1 - generatorDegree];
            if (leadingCoefficient == 0) {
                throw new ArithmeticException();
            }
            // The inverse of a nonzero element comes from the tables as expTable[size - 1 -
            // logTable[a]], because α raised to size - 1 equals 1.
            int inverseLeading = field.expTable[field.size - field.logTable[leadingCoefficient] - 1];
            GaloisPoly quotient = zero;
            GaloisPoly term;
            // Long division: each step cancels the remainder's leading term by subtracting the
            // generator scaled by that term over the generator's leading term and shifted by the
            // degree difference, until the remainder's degree falls below the generator's or it
            // becomes zero; only the remainder is used afterwards.
            for (; remainder.degree() >= generator.degree() && !remainder.isZero(); remainder = remainder.addOrSubtract(term)) {
                int degreeDifference = remainder.degree() - generator.degree();
                int remainderDegree = remainder.degree();
                int[] currentCoefficients = remainder.coefficients;
                int scale = field.multiply(currentCoefficients[currentCoefficients.length - 1 - remainderDegree], inverseLeading);
                GaloisField termField = generator.field;
                if (degreeDifference < 0) {
                    throw new IllegalArgumentException();
                }
                if (scale == 0) {
                    term = termField.zero;
                } else {
                    int generatorLength = generatorCoefficients.length;
                    int[] scaled = new int[generatorLength + degreeDifference];
                    for (int k = 0; k < generatorLength; k++) {
                        scaled[k] = termField.multiply(generatorCoefficients[k], scale);
                    }
                    term = new GaloisPoly(termField, scaled);
                }
                if (degreeDifference < 0) {
                    throw new IllegalArgumentException();
                }
                GaloisPoly monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    int[] monomialCoefficients = new int[degreeDifference + 1];
                    monomialCoefficients[0] = scale;
                    monomial = new GaloisPoly(field, monomialCoefficients);
                }
                quotient = quotient.addOrSubtract(monomial);
            }
            int[] remainderCoefficients = (new GaloisPoly[]{quotient, remainder})[1].coefficients;
            // A remainder with leading zeros comes out shorter than ecSize, so zeros are written
            // first to right-align it; a remainder of length 4 with ecSize 6 gets 2 zeros in
            // front.
            int padding = ecSize - remainderCoefficients.length;
            for (int k = 0; k < padding; k++) {
                codewords[dataCount + k] = 0;
            }
            System.arraycopy(remainderCoefficients, 0, codewords, dataCount + padding, remainderCoefficients.length);
            byte[] ecBlock = new byte[ecSize];
            for (int k = 0; k < ecSize; k++) {
                ecBlock[k] = (byte) codewords[dataSize + k];
            }
            // Each block keeps its data and error-correction bytes together, and the longest of
            // each sets how many interleaving rounds run below.
            blocks.add(new BlockPair(dataBlock, ecBlock));
            maxDataBytes = Math.max(maxDataBytes, dataSize);
            maxEcBytes = Math.max(maxEcBytes, ecSize);
            dataOffset += blockDataBytes[0];
            blockIndex++;
        }
        // The blocks together must consume every data byte exactly once.
        if (dataBytes != dataOffset) {
            throw new EncodingException("Data bytes does not match offset", 0);
        }
        // Interleave data bytes, then error correction bytes, across all blocks
        BitBuffer interleaved = new BitBuffer();
        // Round k takes byte k from every block that has one, so shorter blocks drop out: with
        // data blocks of 11, 11, 12 and 12 bytes, rounds 0 to 10 take four bytes and round 11
        // takes two.
        for (int position = 0; position < maxDataBytes; position++) {
            for (Object item : blocks) {
                byte[] bytes = ((BlockPair) item).dataBytes;
                if (position < bytes.length) {
                    interleaved.appendBits(bytes[position], 8);
                }
            }
        }
        for (int position = 0; position < maxEcBytes; position++) {
            for (Object item : blocks) {
                byte[] bytes = ((BlockPair) item).ecBytes;
                if (position < bytes.length) {
                    interleaved.appendBits(bytes[position], 8);
                }
            }
        }
        // The interleaved stream must fill every codeword of the version.
        if (totalBytes != interleaved.sizeInBytes()) {
            throw new EncodingException(ListUtils.builderOf(totalBytes, "Interleaving error: ", " and ").append(interleaved.sizeInBytes()).append(" differ.").toString(), 0);
        }
        // The side length grows 4 modules per version, from 21 at version 1 to 177 at version 40.
        int dimension = version.getVersionNumber() * 4 + 17;
        ByteGrid matrix = new ByteGrid(dimension, dimension);
        int matrixHeight = matrix.height;
        int matrixWidth = matrix.width;
        EncodeOption maskKey = EncodeOption.QR_MASK_PATTERN;
        int maskPattern;
        // A mask hint outside 0 to 7 is ignored and the automatic choice runs instead; a
        // non-numeric hint still makes parseInt throw.
        if (hints.containsKey(maskKey)) {
            maskPattern = Integer.parseInt(hints.get(maskKey).toString());
            if (!(maskPattern >= 0 && maskPattern < 8)) {
                maskPattern = -1;
            }
        } else {
            maskPattern = -1;
        }
        if (maskPattern == -1) {
            // Choose the mask pattern with the lowest penalty score
            maskPattern = -1;
            int minPenalty = Integer.MAX_VALUE;
            // Each of the 8 masks is built into the same ByteGrid and scored; the lowest total
            // wins and ties keep the lower mask number.
            for (int candidateMask = 0; candidateMask < 8; candidateMask++) {
                MatrixBuilder.buildMatrix(interleaved, level, version, candidateMask, matrix);
                // MatrixBuilder.applyMaskPenaltyRule1 scores runs of equal modules, once along
                // rows and once along columns.
                int horizontalPenalty = MatrixBuilder.applyMaskPenaltyRule1(matrix, true);
                int column = 0;
                int penalty = MatrixBuilder.applyMaskPenaltyRule1(matrix, false) + horizontalPenalty;
                byte[][] cells = (byte[][]) matrix.cells;
                int row = 0;
                int sameColorBlocks = 0;
                // Every 2 by 2 square of equal cells adds 3 points, and overlapping squares count
                // separately, so a solid 3 by 3 area holds 4 squares worth 12 points.
                while (row < matrixHeight - 1) {
                    byte[] rowCells = cells[row];
                    int next;
                    for (; column < matrixWidth - 1; column = next) {
                        byte value = rowCells[column];
                        next = column + 1;
                        if (value == rowCells[next]) {
                            byte[] belowCells = cells[row + 1];
                            if (value == belowCells[column] && value == belowCells[next]) {
                                sameColorBlocks++;
                            }
                        }
                    }
                    row++;
                    column = 0;
                }
                int blockPenalty = sameColorBlocks * 3 + penalty;
                int finderLikePatterns = 0;
                for (int y = 0; y < matrixHeight; y++) {
                    for (int x = 0; x < matrixWidth; x++) {
                        byte[] rowCells = cells[y];
                        int end = x + 6;
                        // A 1011101 run of dark and light cells resembles a finder pattern; it
                        // scores 40 when four light cells lie before it or four after it, checked
                        // along the row here and along the column below.
                        if (end < matrixWidth && (rowCells[x] == 1 && rowCells[x + 1] == 0 && rowCells[x + 2] == 1 && rowCells[x + 3] == 1
                                && rowCells[x + 4] == 1 && rowCells[x + 5] == 0 && rowCells[end] == 1)) {
                            int scan = x - 4;
                            boolean whiteBefore;
                            checkBefore:
                            {
                                if (scan >= 0 && rowCells.length >= x) {
                                    while (true) {
                                        if (scan >= x) {
                                            whiteBefore = true;
                                            break checkBefore;
                                        }
                                        if (rowCells[scan] == 1) {
                                            break;
                                        }
                                        scan++;
                                    }
                                }
                                whiteBefore = false;
                            }
                            if (!whiteBefore) {
                                int after = x + 7;
                                int afterEnd = x + 11;
                                boolean whiteAfter;
                                checkAfter:
                                {
                                    if (after >= 0 && rowCells.length >= afterEnd) {
                                        while (true) {
                                            if (after >= afterEnd) {
                                                whiteAfter = true;
                                                break checkAfter;
                                            }
                                            if (rowCells[after] == 1) {
                                                break;
                                            }
                                            after++;
                                        }
                                    }
                                    whiteAfter = false;
                                }
                                if (whiteAfter) {
                                    finderLikePatterns++;
                                }
                            } else {
                                finderLikePatterns++;
                            }
                        }
                        int bottom = y + 6;
                        if (bottom < matrixHeight && cells[y][x] == 1 && cells[y + 1][x] == 0 && cells[y + 2][x] == 1
                                && cells[y + 3][x] == 1 && cells[y + 4][x] == 1 && cells[y + 5][x] == 0
                                && cells[bottom][x] == 1) {
                            int scan = y - 4;
                            boolean whiteAbove;
                            checkAbove:
                            {
                                if (scan >= 0 && cells.length >= y) {
                                    while (true) {
                                        if (scan >= y) {
                                            whiteAbove = true;
                                            break checkAbove;
                                        }
                                        if (cells[scan][x] == 1) {
                                            break;
                                        }
                                        scan++;
                                    }
                                }
                                whiteAbove = false;
                            }
                            if (!whiteAbove) {
                                int below = y + 7;
                                int belowEnd = y + 11;
                                boolean whiteBelow;
                                checkBelow:
                                {
                                    if (below >= 0 && cells.length >= belowEnd) {
                                        while (true) {
                                            if (below >= belowEnd) {
                                                whiteBelow = true;
                                                break checkBelow;
                                            }
                                            if (cells[below][x] == 1) {
                                                break;
                                            }
                                            below++;
                                        }
                                    }
                                    whiteBelow = false;
                                }
                                if (!whiteBelow) {
                                    continue;
                                }
                            }
                            finderLikePatterns++;
                        }
                    }
                }
                int finderPenalty = finderLikePatterns * 40 + blockPenalty;
                int darkCells = 0;
                for (int y = 0; y < matrixHeight; y++) {
                    byte[] rowCells = cells[y];
                    for (int x = 0; x < matrixWidth; x++) {
                        if (rowCells[x] == 1) {
                            darkCells++;
                        }
                    }
                }
                int cellCount = matrixHeight * matrixWidth;
                // The balance term adds 10 points per whole 5% by which the dark share differs
                // from half: 250 dark cells of 441 give |500 - 441| = 59, then 590 / 441 = 1, so
                // 10 points.
                int totalPenalty = Math.abs(darkCells * 2 - cellCount) * 10 / cellCount * 10 + finderPenalty;
                if (totalPenalty < minPenalty) {
                    minPenalty = totalPenalty;
                    maskPattern = candidateMask;
                }
            }
        }
        // Rebuilds with the chosen mask, since the automatic search leaves the grid holding mask
        // 7; with a valid mask hint this is the only build.
        MatrixBuilder.buildMatrix(interleaved, level, version, maskPattern, matrix);
        int quietZone = margin * 2;
        int paddedWidth = matrixWidth + quietZone;
        int paddedHeight = quietZone + matrixHeight;
        // The output is never smaller than the matrix plus its quiet zone, and a larger request is
        // filled with the largest whole module size that fits in both directions.
        int outputWidth = Math.max(width, paddedWidth);
        int outputHeight = Math.max(height, paddedHeight);
        // For version 1 (21 modules) and margin 4 the padded size is 29; a 200 by 200 request
        // gives module size 200 / 29 = 6 and an offset of (200 - 126) / 2 = 37, so leftover space
        // widens the quiet zone.
        int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        int leftPadding = (outputWidth - matrixWidth * multiple) / 2;
        int topPadding = (outputHeight - matrixHeight * multiple) / 2;
        BitGrid output = new BitGrid(outputWidth, outputHeight);
        int inputY = 0;
        // Each dark module becomes a multiple-sized square; topPadding advances one module per row
        // and serves as the current output row.
        while (inputY < matrixHeight) {
            int outputX = leftPadding;
            int inputX = 0;
            while (inputX < matrixWidth) {
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, topPadding, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            topPadding += multiple;
        }
        return output;
    }

    /**
     * Returns true at the first entry for which ArgumentChecks.l, given that entry and feature,
     * returns true; a null array counts as empty and gives false.
     */
    public static boolean containsFeature(Object[] features, Feature feature) {
        int count = features != null ? features.length : 0;
        for (int index = 0; index < count; index++) {
            if (ArgumentChecks.l(features[index], feature)) {
                return index >= 0;
            }
        }
        return false;
    }

    /**
     * Linear scan that stops at the first equal value; an empty array gives false.
     */
    public static boolean containsInt(int[] values, int value) {
        for (int index = 0; index < values.length; index++) {
            if (values[index] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the sheet geometry in points: ORIGINAL yields one cell exactly the card's size,
     * while other sizes fit as many copies as the page allows, shrinking the card only when one
     * copy alone does not fit.
     */
    public static SheetLayout computeGridLayout(PageSize pageSize, float aspectRatio) {
        SheetLayout sheetLayout = new SheetLayout();
        float[] cardSize;
        // The card size follows the same rule as addOriginalPage, so both agree on the page size
        // for ORIGINAL.
        if (aspectRatio >= 1.0f) {
            cardSize = new float[]{aspectRatio * 144.0f, 144.0f};
        } else {
            cardSize = new float[]{144.0f, 144.0f / aspectRatio};
        }
        if (pageSize == PageSize.ORIGINAL) {
            sheetLayout.columns = 1;
            sheetLayout.rows = 1;
            sheetLayout.count = 1;
            float cardWidth = sheetLayout.pageWidth = cardSize[0];
            float cardHeight = sheetLayout.pageHeight = cardSize[1];
            sheetLayout.cellWidth = cardWidth;
            sheetLayout.cellHeight = cardHeight;
            sheetLayout.marginX = 0.0f;
            sheetLayout.marginY = 0.0f;
            sheetLayout.gap = 0.0f;
            return sheetLayout;
        }
        float pageWidth = pageSize.widthPt;
        float pageHeight = pageSize.heightPt;
        float cardWidth = cardSize[0];
        float cardHeight = cardSize[1];
        // 36pt of each page dimension is kept free; cards are 14pt apart
        float usableWidth = pageWidth - 36.0f;
        float usableHeight = pageHeight - 36.0f;
        // The scale never exceeds 1, so cards are only shrunk: a 216 by 144 card on a 612 by 792
        // page has usable space of 576 by 756 and keeps scale 1.
        float scale = Math.min(1.0f, Math.min(usableWidth / cardWidth, usableHeight / cardHeight));
        float cellWidth = cardWidth * scale;
        float cellHeight = cardHeight * scale;
        // n cells need n cells plus n - 1 gaps, so adding one gap and dividing by cell plus gap
        // counts what fits: (576 + 14) / 230 = 2.56 gives 2 columns and (756 + 14) / 158 = 4.87
        // gives 4 rows, 8 cards; at least 1 is kept each way.
        int columns = Math.max(1, (int) ((usableWidth + 14.0f) / (cellWidth + 14.0f)));
        int rows = Math.max(1, (int) ((usableHeight + 14.0f) / (cellHeight + 14.0f)));
        sheetLayout.columns = columns;
        sheetLayout.rows = rows;
        sheetLayout.count = columns * rows;
        sheetLayout.pageWidth = pageWidth;
        sheetLayout.pageHeight = pageHeight;
        sheetLayout.cellWidth = cellWidth;
        sheetLayout.cellHeight = cellHeight;
        // The grid is centered: the margins split the leftover space, here (612 - 446) / 2 = 83
        // and (792 - 618) / 2 = 87, so they can exceed the 18 points per side that the 36 point
        // allowance implies.
        sheetLayout.marginX = (pageWidth - (((columns - 1) * 14.0f) + (columns * cellWidth))) / 2.0f;
        sheetLayout.marginY = (pageHeight - (((rows - 1) * 14.0f) + (rows * cellHeight))) / 2.0f;
        sheetLayout.gap = 14.0f;
        return sheetLayout;
    }

    /**
     * Family 1 gives a cut corner and every other value gives a rounded corner.
     */
    public static CornerTreatment createBuilder(int cornerFamily) {
        if (cornerFamily == 0) {
            return new RoundedCornerTreatment();
        }
        if (cornerFamily != 1) {
            return new RoundedCornerTreatment();
        }
        return new CutCornerTreatment();
    }

    /**
     * A single time point always yields a constant curve with the first time and value. Type 0
     * gives a monotonic spline, and any type other than 0 or 2 gives a linear curve. values must
     * have at least one row.
     */
    public static CurveFit createInterpolator(int type, double[] times, double[][] values) {
        if (times.length == 1) {
            type = 2;
        }
        if (type == 0) {
            return new MonotonicCurveFit(times, values);
        }
        if (type != 2) {
            return new LinearCurveFit(times, values);
        }
        return CurveFit.get(CurveFit.CONSTANT, times, values);
    }

    /**
     * The context's CoroutineExceptionHandler, when it has one, handles the exception; a failure
     * inside the handler is handled in the catch.
     */
    public static final void handleCoroutineException(Throwable exception, CoroutineContext context) {
        try {
            CoroutineExceptionHandler handler = (CoroutineExceptionHandler) context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerFailure) {
            // If the handler rethrew the very same exception it is passed on unchanged; otherwise
            // the handler's failure is wrapped with the original attached as suppressed, so
            // neither is lost.
            if (exception != handlerFailure) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerFailure);
                wrapped.addSuppressed(exception);
                exception = wrapped;
            }
            // Both the failure path and the no-handler path end in
            // handleUncaughtCoroutineException with the same context.
            CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
            return;
        }
        CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
    }

    /**
     * Copies a finished PDF into an Invitation Design folder under Downloads and returns where it
     * went: a relative path such as Download/Invitation Design/card.pdf from API 29 onward, an
     * absolute file path before that.
     */
    public static String saveToDownloads(Context context, File source, String fileName) throws IOException {
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues values = new ContentValues();
            values.put("_display_name", fileName);
            values.put("mime_type", "application/pdf");
            values.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/Invitation Design");
            // From API 29 the entry is created through MediaStore with is_pending set to 1, so
            // other apps do not see it half written; clearing the flag after the copy publishes
            // it.
            values.put("is_pending", Integer.valueOf(1));
            Uri uri = context.getContentResolver().insert(app.export.LogoExporter.downloadsUri(), values);
            if (uri == null) {
                throw new IOException("MediaStore insert failed");
            }
            // Both streams are closed after the copy, even when it fails, and the 8 KB buffer
            // moves the file in chunks.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri); FileInputStream inputStream = new FileInputStream(source)) {
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            }
            values.clear();
            values.put("is_pending", Integer.valueOf(0));
            context.getContentResolver().update(uri, values, null, null);
            // The returned path is built from the folder names and the file name, not read back
            // from MediaStore.
            return StringFormatter.join(new StringBuilder(), Environment.DIRECTORY_DOWNLOADS, "/Invitation Design/", fileName);
        }
        // Before API 29 the public Downloads folder is written directly as a file: the folder is
        // created when missing, and an existing file of the same name is overwritten.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Invitation Design");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File target = new File(directory, fileName);
        try (FileInputStream inputStream = new FileInputStream(source); FileOutputStream outputStream = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        return target.getAbsolutePath();
    }

    /**
     * Encodes text with c3_2.a, copies the resulting bytes into output starting at offset and
     * returns the index just past them; 5 bytes at offset 10 return 15.
     */
    public static final int encodeUtf8(String text, byte[] output, int offset, int limit) {
        byte[] bytes = text.getBytes(c3_2.a);
        int length = bytes.length;
        // The bound is checked before anything is written, so a string that does not fit leaves
        // output untouched; limit acts as an exclusive end index.
        if (offset + length > limit) {
            throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
        }
        System.arraycopy(bytes, 0, output, offset, length);
        return offset + length;
    }
}
