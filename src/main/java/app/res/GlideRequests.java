/*
 * Subclasses Glide's RequestManager so that it hands out GlideRequest builders and stores its
 * options as GlideRequestOptions. The override of as is where every GlideRequest is made. The
 * other as and load methods then cast the base results back to GlideRequest.
 */
package app.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class GlideRequests extends RequestManager {
   /**
    * Example: plain RequestOptions passed in are applied onto a fresh GlideRequestOptions first,
    * while a GlideRequestOptions instance goes to the base as it is.
    */
   @Override
   public void setRequestOptions(RequestOptions options) {
      // Options of another type are first merged onto a new GlideRequestOptions through apply, so
      // the base always receives this subclass.
      if (options instanceof GlideRequestOptions) {
         super.setRequestOptions(options);
      } else {
         super.setRequestOptions((new GlideRequestOptions()).apply(options));
      }

   }

   /**
    * The only place here that builds a GlideRequest. It passes the manager's glide and context
    * fields with this manager as owner.
    */
   @Override
   public RequestBuilder as(Class resourceClass) {
      return new GlideRequest(this.glide, this, resourceClass, this.context);
   }

   /**
    * The cast relies on the base building its builder through the overridden as; a builder of
    * another class would throw ClassCastException.
    */
   @Override
   public RequestBuilder asBitmap() {
      return (GlideRequest)super.asBitmap();
   }

   @Override
   public RequestBuilder asDrawable() {
      // Builds through as with Drawable as the resource class.
      return (GlideRequest)this.as(Drawable.class);
   }

   @Override
   public RequestBuilder asFile() {
      return (GlideRequest)super.asFile();
   }

   /**
    * The load overloads rely on the same path through as for their casts to hold.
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
   public RequestBuilder load(Object model) {
      return (GlideRequest)super.load(model);
   }

   @Override
   public RequestBuilder load(Integer resourceId) {
      return (GlideRequest)super.load(resourceId);
   }

   @Override
   public RequestBuilder load(String path) {
      return (GlideRequest)super.load(path);
   }

   /**
    * loadFile and loadString are typed forms of load(File) and load(String) and return the same
    * builder.
    */
   public final GlideRequest loadFile(File file) {
      return (GlideRequest)super.load(file);
   }

   public final GlideRequest loadString(String path) {
      return (GlideRequest)super.load(path);
   }

   /**
    * Passes all four arguments unchanged to the RequestManager constructor.
    */
   public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
      super(glide, lifecycle, treeNode, context);
   }
}
