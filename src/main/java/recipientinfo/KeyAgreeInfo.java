/*
 * Key-agreement recipient record; the constructor only forwards to RecipientInfoBase, so
 * recipientId stays unset until assigned later.
 */
package recipientinfo;

import app.billing.CallbackDispatcher;
import x509.AlgorithmRef;

/** One key-agreement recipient (recipientId: a KeyAgreeId). */
public final class KeyAgreeInfo extends RecipientInfoBase {
    public KeyAgreeInfo(AlgorithmRef keyEncryptionAlgorithm, AlgorithmRef messageAlgorithm, CallbackDispatcher readable) {
        super(keyEncryptionAlgorithm, messageAlgorithm, readable);
    }
}
