package app.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public final class GlideRequests extends RequestManager {
   @Override
   public void m(l7.g_2 options) {
      // Options of another type are first merged onto a new GlideRequestOptions through a, so the
      // base always receives this subclass.
      if (options instanceof GlideRequestOptions) {
         super.m(options);
      } else {
         super.m((new GlideRequestOptions()).a(options));
      }

   }

   @Override
   public RequestBuilder a(Class resourceClass) {
      // Every builder made here is a GlideRequest, which the casts in the other load methods rely
      // on.
      return new GlideRequest(this.a, this, resourceClass, this.d);
   }

   @Override
   public RequestBuilder b() {
      return (GlideRequest)super.b();
   }

   @Override
   public RequestBuilder c() {
      // Builds through a with Drawable as the resource class.
      return (GlideRequest)this.a(Drawable.class);
   }

   @Override
   public RequestBuilder d() {
      return (GlideRequest)super.d();
   }

   @Override
   public RequestBuilder f(Uri uri) {
      return (GlideRequest)super.f(uri);
   }

   @Override
   public RequestBuilder g(File file) {
      return (GlideRequest)super.g(file);
   }

   @Override
   public RequestBuilder h(Comparable model) {
      return (GlideRequest)super.h(model);
   }

   @Override
   public RequestBuilder i(Integer resourceId) {
      return (GlideRequest)super.i(resourceId);
   }

   @Override
   public RequestBuilder j(String path) {
      return (GlideRequest)super.j(path);
   }

   /**
    * loadFile and loadString are typed forms of g and j and return the same builder.
    */
   public final GlideRequest loadFile(File file) {
      return (GlideRequest)super.g(file);
   }

   public final GlideRequest loadString(String path) {
      return (GlideRequest)super.j(path);
   }

   public GlideRequests(Glide glide, i7.g_2 lifecycle, g7.c_2 treeNode, Context context) {
      super(glide, lifecycle, treeNode, context);
   }
}
