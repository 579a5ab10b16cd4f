package recipientinfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The recipients of an enveloped message, in the order they were read. */
public final class RecipientStore {
    public final List<RecipientInfoBase> recipients;

    public RecipientStore(Collection<? extends RecipientInfoBase> recipients) {
        this.recipients = new ArrayList<>(recipients);
    }
}
