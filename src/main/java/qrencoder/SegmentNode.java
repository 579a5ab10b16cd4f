package qrencoder;

import app.compat.HiddenMembers;

import codec.EncodingException;

import com.google.zxing.qrcode.decoder.Mode;

import segments.SegmentList;

/** One segment of a SegmentList: its mode, charset, and where it lies in the text. */
public final class SegmentNode {
    public final SegmentList owner;
    public final Object node;
    public final Mode mode;
    public final int start;
    public final int charsetIndex;
    public final int length;

    public SegmentNode(SegmentList owner, Object node) {
        this.owner = owner;
        this.node = node;
        mode = (Mode) HiddenMembers.field(node.getClass(), node, "mode");
        start = (Integer) HiddenMembers.field(node.getClass(), node, "fromPosition");
        charsetIndex = (Integer) HiddenMembers.field(node.getClass(), node, "charsetEncoderIndex");
        length = (Integer) HiddenMembers.field(node.getClass(), node, "characterLength");
    }

    /** The number the character count field holds (bytes for BYTE mode). */
    public int characterCount() {
        try {
            return (Integer) QrEncoder.call(node.getClass(), "getCharacterCountIndicator", node, new Class[0]);
        } catch (EncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
