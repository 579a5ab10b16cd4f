package recipientinfo;

import app.billing.CallbackDispatcher;
import x509.AlgorithmRef;

/**
 * What an enveloped message says about one recipient: the algorithm its key was encrypted with,
 * the message's content-encryption algorithm, the source of the encrypted content, and who the
 * recipient is (recipientId).
 */
public abstract class RecipientInfoBase {
    public final AlgorithmRef keyEncryptionAlgorithm;
    public final AlgorithmRef messageAlgorithm;
    public final CallbackDispatcher readable;
    public Object recipientId;

    protected RecipientInfoBase(AlgorithmRef keyEncryptionAlgorithm, AlgorithmRef messageAlgorithm, CallbackDispatcher readable) {
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.messageAlgorithm = messageAlgorithm;
        this.readable = readable;
    }
}
