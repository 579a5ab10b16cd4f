package recipients;

import asn1.CurveValueListener;
import asn1.Asn1Node;
import asn1.Encodable;
import asn1.IntegerValue;
import asn1.OctetString;
import asn1.SequenceValue;
import asn1.TimeValue;
import x509.AlgorithmRef;

/** A recipient sharing a key-encryption key: the key's identifier, the algorithm and the encrypted key. */
public final class KekRecipient implements Asn1Node {
    public IntegerValue version;
    public RecipientKeyId kekId;
    public AlgorithmRef keyEncryptionAlgorithm;
    public OctetString encryptedKey;

    /** Reads (version, kekid, keyEncryptionAlgorithm, encryptedKey) from the tagged sequence. */
    public static KekRecipient fromTagged(CurveValueListener tagged, boolean explicit) {
        SequenceValue fields = SequenceValue.fromObject(SequenceValue.fromTagged(tagged, explicit));
        KekRecipient result = new KekRecipient();
        result.version = IntegerValue.fromObject(fields.objectAt(0));
        SequenceValue id = SequenceValue.fromObject(fields.objectAt(1));
        RecipientKeyId kekId = new RecipientKeyId();
        kekId.keyIdentifier = OctetString.fromObject(id.objectAt(0));
        // The date and the other attributes are both optional and come in that order.
        for (int i = 1; i < id.size(); i++) {
            if (id.objectAt(i) instanceof TimeValue) {
                kekId.date = TimeValue.fromObject(id.objectAt(i));
            } else {
                kekId.other = OtherKeyAttr.fromObject(id.objectAt(i));
            }
        }
        result.kekId = kekId;
        result.keyEncryptionAlgorithm = AlgorithmRef.fromObject(fields.objectAt(2));
        result.encryptedKey = OctetString.fromObject(fields.objectAt(3));
        return result;
    }
}
