/*
 * Subclasses Glide's RequestBuilder so that each chained option or load call hands back the same
 * GlideRequest type. The instances come from GlideRequests.as, which passes in the Glide instance,
 * the owning manager, the transcode class and the context. Each override calls the base method and
 * casts the result. Many overrides still declare BaseRequestOptions or RequestBuilder as the
 * return type. A caller that needs the GlideRequest type after such a call must therefore cast
 * again.
 */
package app.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Re-declares each builder call to cast the base result back to GlideRequest. This holds only
 * while the base methods return this type, which the as factory in GlideRequests provides.
 */
public final class GlideRequest extends RequestBuilder {
   /**
    * The cast throws ClassCastException if the base ever returns a builder of another runtime
    * class.
    */
   @Override
   public GlideRequest apply(BaseRequestOptions options) {
      return (GlideRequest)super.apply(options);
   }

   /**
    * The declared return type is BaseRequestOptions although the object returned is the cast
    * GlideRequest.
    */
   @Override
   public BaseRequestOptions centerCrop() {
      return (GlideRequest)super.centerCrop();
   }

   @Override
   public GlideRequest clone() {
      // Object.clone keeps the runtime class, so the clone of a GlideRequest passes the cast.
      return (GlideRequest)super.clone();
   }

   @Override
   public BaseRequestOptions decode(Class resourceClass) {
      return (GlideRequest)super.decode(resourceClass);
   }

   @Override
   public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
      return (GlideRequest)super.diskCacheStrategy(cacheStrategy);
   }

   /**
    * Calls this.set instead of super.downsample, so the set override below handles the call and
    * performs the cast.
    */
   @Override
   public BaseRequestOptions downsample(DownsampleStrategy strategy) {
      // Stores the strategy as an option under the DownsampleStrategy.OPTION key through set.
      return (GlideRequest)this.set(DownsampleStrategy.OPTION, strategy);
   }

   @Override
   public BaseRequestOptions error(int id) {
      return (GlideRequest)super.error(id);
   }

   @Override
   public BaseRequestOptions optionalCenterCrop() {
      return (GlideRequest)super.optionalCenterCrop();
   }

   @Override
   public BaseRequestOptions optionalCenterInside() {
      return (GlideRequest)super.optionalCenterInside();
   }

   @Override
   public BaseRequestOptions optionalFitCenter() {
      return (GlideRequest)super.optionalFitCenter();
   }

   /**
    * Width and height are passed unchanged to the base override.
    */
   @Override
   public BaseRequestOptions override(int width, int height) {
      return (GlideRequest)super.override(width, height);
   }

   @Override
   public BaseRequestOptions placeholder(int id) {
      return (GlideRequest)super.placeholder(id);
   }

   @Override
   public BaseRequestOptions placeholder(Drawable drawable) {
      return (GlideRequest)super.placeholder(drawable);
   }

   @Override
   public BaseRequestOptions priority(Priority priority) {
      return (GlideRequest)super.priority(priority);
   }

   @Override
   public BaseRequestOptions transform(Transformation transformation) {
      return (GlideRequest)super.transform(transformation);
   }

   @Override
   public BaseRequestOptions theme(Resources.Theme theme) {
      return (GlideRequest)super.theme(theme);
   }

   @Override
   public BaseRequestOptions signature(Key key) {
      return (GlideRequest)super.signature(key);
   }

   @Override
   public BaseRequestOptions lock() {
      return (GlideRequest)super.lock();
   }

   @Override
   public BaseRequestOptions skipMemoryCache(boolean flag) {
      // The flag argument is passed through to the base skipMemoryCache.
      return (GlideRequest)super.skipMemoryCache(flag);
   }

   /**
    * In Glide, addListener adds to the listeners already registered, while listener at the next
    * override replaces them.
    */
   @Override
   public RequestBuilder addListener(RequestListener listener) {
      return (GlideRequest)super.addListener(listener);
   }

   /**
    * Takes a whole request builder to use when this request fails, unlike error(int), which takes
    * a resource id.
    */
   @Override
   public RequestBuilder error(RequestBuilder request) {
      return (GlideRequest)super.error(request);
   }

   @Override
   public RequestBuilder listener(RequestListener listener) {
      return (GlideRequest)super.listener(listener);
   }

   /**
    * The five load overloads differ only in the model type given to the base.
    */
   @Override
   public RequestBuilder load(Uri uri) {
      return (GlideRequest)super.load(uri);
   }

   @Override
   public RequestBuilder load(File file) {
      return (GlideRequest)super.load(file);
   }

   @Override
   public RequestBuilder load(Integer resourceId) {
      return (GlideRequest)super.load(resourceId);
   }

   @Override
   public RequestBuilder load(Object model) {
      return (GlideRequest)super.load(model);
   }

   @Override
   public RequestBuilder load(String path) {
      return (GlideRequest)super.load(path);
   }

   /**
    * The transition options are passed to the base and the builder is cast back.
    */
   @Override
   public RequestBuilder transition(TransitionOptions transition) {
      return (GlideRequest)super.transition(transition);
   }

   /**
    * Typed entry to apply that takes the concrete options type and returns GlideRequest.
    */
   public final GlideRequest applyRequestOptions(RequestOptions options) {
      return (GlideRequest)super.apply(options);
   }

   /**
    * Also serves downsample, so a change here affects both.
    */
   @Override
   public BaseRequestOptions set(Option option, Object value) {
      return (GlideRequest)super.set(option, value);
   }

   /**
    * Passes all four arguments to the base. The transcode class decides the resource type that
    * this builder produces.
    */
   public GlideRequest(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
      super(glide, requestManager, transcodeClass, context);
   }
}
