package recipientinfo;

import app.billing.CallbackDispatcher;
import recipients.KeyTransRecipient;
import x509.AlgorithmRef;

/** A key-transport recipient (recipientId: a KeyTransId); source is the entry it was read from. */
public final class KeyTransInfo extends RecipientInfoBase {
    public KeyTransRecipient source;

    public KeyTransInfo(AlgorithmRef keyEncryptionAlgorithm, AlgorithmRef messageAlgorithm, CallbackDispatcher readable) {
        super(keyEncryptionAlgorithm, messageAlgorithm, readable);
    }
}
