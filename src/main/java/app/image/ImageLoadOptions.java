package app.image;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options whose builder calls return this type, so a chain of calls keeps it.
 */
public final class ImageLoadOptions extends BaseRequestOptions<ImageLoadOptions> {

    /** An independent copy that later changes to this one do not reach. */
    public ImageLoadOptions copy() {
        return clone();
    }
}
