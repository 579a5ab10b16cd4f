package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/** Content received by a view: its clip, flags, source and the platform object it wraps. */
public interface ContentPayload {
    ClipData getClip();

    int getFlags();

    ContentInfo getWrapped();

    int getSource();
}
