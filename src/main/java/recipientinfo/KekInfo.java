package recipientinfo;

import app.billing.CallbackDispatcher;
import x509.AlgorithmRef;

/** A recipient that shares a key-encryption key (recipientId: a KekId). */
public final class KekInfo extends RecipientInfoBase {
    public KekInfo(AlgorithmRef keyEncryptionAlgorithm, AlgorithmRef messageAlgorithm, CallbackDispatcher readable) {
        super(keyEncryptionAlgorithm, messageAlgorithm, readable);
    }
}
