/*
 * Password recipient record with no fields of its own; the constructor only forwards, leaving
 * recipientId unset.
 */
package recipientinfo;

import app.billing.CallbackDispatcher;
import x509.AlgorithmRef;

/** A password recipient (recipientId: a PasswordId). */
public final class PasswordInfo extends RecipientInfoBase {
    public PasswordInfo(AlgorithmRef keyEncryptionAlgorithm, AlgorithmRef messageAlgorithm, CallbackDispatcher readable) {
        super(keyEncryptionAlgorithm, messageAlgorithm, readable);
    }
}
