package app.loader;

import com.bumptech.glide.load.engine.Resource;

/**
 * Receives a decoded image resource on the thread it was handed to.
 */
public interface ItemLoader {
    void onResult(Resource result, boolean fromAlternateCache);
}
