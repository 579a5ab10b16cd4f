/*
 * Relays one Glide bitmap request back to ImageLoader: every outcome first removes the source from
 * the loader's pending set, then a ready, non-recycled bitmap is stored in the shared cache and
 * handed to the callback, while a failure or a recycled bitmap is reported as an error.
 */
package app.svg;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class ImageTarget extends com.bumptech.glide.request.target.CustomTarget
{
    public final ImageLoader loader;
    public final String key;
    public final ImageCallback callback;

   public ImageTarget(ImageLoader loader, int width, int height, String key, ImageCallback callback) {
      super(width, height);
      this.loader = loader;
      this.key = key;
      this.callback = callback;
   }

    /**
     * Clearing gives no callback, but still frees the source so a later load can start a new
     * request.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
      String source = this.key;
      if(source != null) {
         this.loader.pending.remove(source);
      }

   }

    /**
     * Glide supplies no exception here, so the callback receives a generic one.
     */
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
      String source = this.key;
      if(source != null) {
         this.loader.pending.remove(source);
      }

      this.callback.onImageError(new Exception("Glide failed"), source);
   }

    @Override
    public final void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
      Bitmap bitmap = (Bitmap)resource;
      ImageLoader owner = this.loader;
      String source = this.key;
      if(source != null) {
         owner.pending.remove(source);
      }

      if(!bitmap.isRecycled()) {
         owner.cache.put(source, bitmap);
         this.callback.onImageLoaded(bitmap, source);
      } else {
         this.callback.onImageError(new Exception("Null bitmap"), source);
      }
   }
}
