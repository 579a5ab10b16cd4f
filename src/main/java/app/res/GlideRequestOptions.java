/*
 * Subclasses Glide's RequestOptions so that each option call returns GlideRequestOptions instead
 * of the base type. Unlike GlideRequest, every override here declares the subclass as its return
 * type, so chains keep the type without extra casts. GlideRequests.setRequestOptions wraps foreign
 * options in a new instance through apply, which makes this the options type the manager stores.
 */
package app.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override calls the matching base method and casts the result, so the base must return an
 * object of this runtime class.
 */
public final class GlideRequestOptions extends RequestOptions {
   @Override
   public GlideRequestOptions apply(BaseRequestOptions options) {
      return (GlideRequestOptions)super.apply(options);
   }

   /**
    * In Glide, autoClone makes later changes to locked options go to a copy instead of failing.
    */
   @Override
   public GlideRequestOptions autoClone() {
      return (GlideRequestOptions)super.autoClone();
   }

   @Override
   public GlideRequestOptions centerCrop() {
      return (GlideRequestOptions)super.centerCrop();
   }

   @Override
   public GlideRequestOptions clone() {
      return (GlideRequestOptions)super.clone();
   }

   @Override
   public GlideRequestOptions decode(Class resourceClass) {
      return (GlideRequestOptions)super.decode(resourceClass);
   }

   @Override
   public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
      return (GlideRequestOptions)super.diskCacheStrategy(cacheStrategy);
   }

   /**
    * Overridden only for the return type; the base call does the work.
    */
   @Override
   public GlideRequestOptions dontAnimate() {
      return (GlideRequestOptions)super.dontAnimate();
   }

   /**
    * Routes through this class's set override rather than super.downsample, so the cast happens
    * there.
    */
   @Override
   public GlideRequestOptions downsample(DownsampleStrategy strategy) {
      // Stores the strategy as an option under the DownsampleStrategy.OPTION key through set.
      return (GlideRequestOptions)this.set(DownsampleStrategy.OPTION, strategy);
   }

   @Override
   public GlideRequestOptions error(int id) {
      return (GlideRequestOptions)super.error(id);
   }

   @Override
   public GlideRequestOptions fitCenter() {
      return (GlideRequestOptions)super.fitCenter();
   }

   @Override
   public GlideRequestOptions format(DecodeFormat format) {
      return (GlideRequestOptions)super.format(format);
   }

   /**
    * In Glide, once options are locked, further changes fail unless autoClone was set, so call
    * this last in a chain.
    */
   @Override
   public GlideRequestOptions lock() {
      return (GlideRequestOptions)super.lock();
   }

   @Override
   public GlideRequestOptions optionalCenterCrop() {
      return (GlideRequestOptions)super.optionalCenterCrop();
   }

   @Override
   public GlideRequestOptions optionalCenterInside() {
      return (GlideRequestOptions)super.optionalCenterInside();
   }

   @Override
   public GlideRequestOptions optionalFitCenter() {
      return (GlideRequestOptions)super.optionalFitCenter();
   }

   /**
    * Width and height are passed unchanged to the base override.
    */
   @Override
   public GlideRequestOptions override(int width, int height) {
      return (GlideRequestOptions)super.override(width, height);
   }

   @Override
   public GlideRequestOptions placeholder(int id) {
      return (GlideRequestOptions)super.placeholder(id);
   }

   @Override
   public GlideRequestOptions placeholder(Drawable drawable) {
      return (GlideRequestOptions)super.placeholder(drawable);
   }

   @Override
   public GlideRequestOptions priority(Priority priority) {
      return (GlideRequestOptions)super.priority(priority);
   }

   @Override
   public GlideRequestOptions transform(Transformation transformation) {
      return (GlideRequestOptions)super.transform(transformation);
   }

   @Override
   public GlideRequestOptions theme(Resources.Theme theme) {
      return (GlideRequestOptions)super.theme(theme);
   }

   @Override
   public GlideRequestOptions signature(Key key) {
      return (GlideRequestOptions)super.signature(key);
   }

   /**
    * The flag argument is passed through to the base skipMemoryCache.
    */
   @Override
   public GlideRequestOptions skipMemoryCache(boolean flag) {
      return (GlideRequestOptions)super.skipMemoryCache(flag);
   }

   /**
    * Both downsample and direct callers reach this method, so they share its cast.
    */
   @Override
   public GlideRequestOptions set(Option option, Object value) {
      return (GlideRequestOptions)super.set(option, value);
   }
}
