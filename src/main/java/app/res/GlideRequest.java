package app.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Re-declares each builder call to cast the base result back to GlideRequest. This holds only
 * while the base methods return this type, which the a factory in GlideRequests provides.
 */
public final class GlideRequest extends RequestBuilder {
   @Override
   public l7.a_2 a(l7.a_2 options) {
      // Routes to K_2, the same call applyRequestOptions makes.
      return (GlideRequest)super.K_2(options);
   }

   @Override
   public l7.a_2 c() {
      return (GlideRequest)super.c();
   }

   @Override
   public Object clone() {
      // clone and d_4 both go through N_2.
      return (GlideRequest)super.N_2();
   }

   @Override
   public l7.a_2 d_4() {
      return (GlideRequest)super.N_2();
   }

   @Override
   public l7.a_2 e(Class resourceClass) {
      return (GlideRequest)super.e(resourceClass);
   }

   @Override
   public l7.a_2 f(v6.k cacheStrategy) {
      return (GlideRequest)super.f(cacheStrategy);
   }

   @Override
   public l7.a_2 h(c7.n_2 strategy) {
      // Stores the strategy as an option under the c7.n_2.g key through z, not through the base h.
      return (GlideRequest)this.z(c7.n_2.g, strategy);
   }

   @Override
   public l7.a_2 i(int id) {
      return (GlideRequest)super.i(id);
   }

   @Override
   public l7.a_2 o() {
      return (GlideRequest)super.o();
   }

   @Override
   public l7.a_2 p() {
      return (GlideRequest)super.p();
   }

   @Override
   public l7.a_2 q() {
      return (GlideRequest)super.q();
   }

   @Override
   public l7.a_2 s(int width, int height) {
      return (GlideRequest)super.s(width, height);
   }

   @Override
   public l7.a_2 t(int id) {
      return (GlideRequest)super.t(id);
   }

   @Override
   public l7.a_2 u(Drawable drawable) {
      return (GlideRequest)super.u(drawable);
   }

   @Override
   public l7.a_2 v(Priority priority) {
      return (GlideRequest)super.v(priority);
   }

   @Override
   public l7.a_2 E(c7.e_2 transformation) {
      // Goes through H with true rather than the base E.
      return (GlideRequest)this.H(transformation, true);
   }

   @Override
   public l7.a_2 C(Resources.Theme theme) {
      return (GlideRequest)super.C(theme);
   }

   @Override
   public l7.a_2 A(t6.f_2 key) {
      return (GlideRequest)super.A(key);
   }

   @Override
   public l7.a_2 n() {
      // Sets V on this instance and returns it, without calling the base n.
      this.V = true;
      return this;
   }

   @Override
   public l7.a_2 D() {
      return (GlideRequest)super.D();
   }

   @Override
   public l7.a_2 B(boolean flag) {
      // The flag argument is ignored: the base B is always called with true.
      return (GlideRequest)super.B(true);
   }

   @Override
   public l7.a_2 I() {
      return (GlideRequest)super.I();
   }

   @Override
   public RequestBuilder J(l7.f_2 listener) {
      return (GlideRequest)super.J(listener);
   }

   @Override
   public RequestBuilder K_2(l7.a_2 options) {
      return (GlideRequest)super.K_2(options);
   }

   @Override
   public RequestBuilder N_2() {
      return (GlideRequest)super.N_2();
   }

   @Override
   public RequestBuilder O(RequestBuilder request) {
      return (GlideRequest)super.O(request);
   }

   @Override
   public RequestBuilder R(l7.f_2 listener) {
      return (GlideRequest)super.R(listener);
   }

   @Override
   public RequestBuilder S(Uri uri) {
      return (GlideRequest)super.S(uri);
   }

   /**
    * T, V and W all route through Y instead of the base method of the same name.
    */
   @Override
   public RequestBuilder T(File file) {
      return (GlideRequest)this.Y(file);
   }

   @Override
   public RequestBuilder U(Integer resourceId) {
      return (GlideRequest)super.U(resourceId);
   }

   @Override
   public RequestBuilder V(Object model) {
      return (GlideRequest)this.Y(model);
   }

   @Override
   public RequestBuilder W(String path) {
      return (GlideRequest)this.Y(path);
   }

   @Override
   public RequestBuilder Z(e7.b_2 transition) {
      return (GlideRequest)super.Z(transition);
   }

   /**
    * Typed entry to K_2 that takes the concrete options type and returns GlideRequest.
    */
   public final GlideRequest applyRequestOptions(l7.g_2 options) {
      return (GlideRequest)super.K_2(options);
   }

   @Override
   public l7.a_2 z(t6.h_2 option, Object value) {
      return (GlideRequest)super.z(option, value);
   }

   public GlideRequest(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
      super(glide, requestManager, transcodeClass, context);
   }
}
