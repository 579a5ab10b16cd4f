/*
 * Wraps a segmentation result that it reads only through reflection helpers. The constructor takes
 * the result's version and node list, wrapping each node in a SegmentNode that also gets this
 * wrapper. bitCount asks the result's getSize method for the bit count under a given version.
 */
package segments;

import codec.EncodingException;

import com.google.zxing.qrcode.decoder.Version;

import java.util.ArrayList;
import java.util.List;

import app.compat.HiddenMembers;

import qrencoder.QrEncoder;
import qrencoder.SegmentNode;

import segmenter.MinimalSegmenter;

/** One segmentation found by a MinimalSegmenter: its segments and the version it was made for. */
public final class SegmentList {
    public final MinimalSegmenter segmenter;
    public final Object result;
    public final Version version;
    public final ArrayList nodes = new ArrayList();

    public SegmentList(MinimalSegmenter segmenter, Object result) {
        this.segmenter = segmenter;
        this.result = result;
        version = (Version) HiddenMembers.field(result.getClass(), result, "version");
        // Nodes are added in the order of the result's list.
        for (Object node : (List) HiddenMembers.field(result.getClass(), result, "list")) {
            nodes.add(new SegmentNode(this, node));
        }
    }

    /** The bits the segments take in version. */
    public int bitCount(Version version) {
        try {
            return (Integer) QrEncoder.call(result.getClass(), "getSize", result, new Class[] {Version.class}, version);
        } catch (EncodingException exception) {
            // The checked encoding failure is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(exception);
        }
    }
}
