package image;

import android.os.Bundle;

/**
 * Where a texture or frame image comes from: type 1 is a file path, type 2 an asset path (a
 * folder when inAssets is set, whose first entry is used); type 0 is no image.
 */
public final class ImageSource {
    public int type;
    public String path;
    public boolean inAssets;

    public ImageSource() {}

    /** True when there is an image to load: a known type and a path. */
    public boolean isValid() {
        return (type == 1 || type == 2) && path != null && !path.isEmpty();
    }

    public ImageSource copy() {
        ImageSource copy = new ImageSource();
        copy.type = type;
        copy.path = path;
        copy.inAssets = inAssets;
        return copy;
    }

    /** The source as it stands now, as a copy the caller may keep. */
    public ImageSource resolve() {
        return copy();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("path", path);
        bundle.putBoolean("inAssets", inAssets);
        return bundle;
    }
}
