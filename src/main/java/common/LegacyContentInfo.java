/*
 * Holds the content uri, clip description, link uri and an int kind of committed content exactly
 * as they were passed in. Nothing else happens beyond storing them.
 */
package common;

import android.content.ClipDescription;
import android.net.Uri;

/** Committed content below API 25: its uri, description and link. */
public final class LegacyContentInfo {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public LegacyContentInfo(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
