package engine;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * One image load fetching its source data: the request now active, the cache policy, data waiting
 * to be written to the disk cache, and the callback told when the data is ready or failed.
 */
public final class LoadContext {
    public ModelLoader.LoadData<?> activeRequest;
    public final Helper helper;
    public Object cachedData;
    public final Callback callback;
    public final Key originalKey;

    public LoadContext(Helper helper, Callback callback, Key originalKey) {
        this.helper = helper;
        this.callback = callback;
        this.originalKey = originalKey;
    }

    /** What the load was asked for: here, its disk cache policy. */
    public static final class Helper {
        public final DiskCacheStrategy cachePolicy;

        public Helper(DiskCacheStrategy cachePolicy) {
            this.cachePolicy = cachePolicy;
        }
    }

    /** Told when fetched data is ready, when the fetch failed, or to run the load again. */
    public interface Callback {
        void reschedule(int reason);

        void onFetchReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource, Key attemptedKey);

        void onFetchFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }
}
