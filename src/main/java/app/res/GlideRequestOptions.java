package app.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

/**
 * Re-declares each options call to cast the base result back to GlideRequestOptions. A cast throws
 * if the base ever returns another type.
 */
public final class GlideRequestOptions extends l7.g_2 {
   @Override
   public GlideRequestOptions a(l7.a_2 options) {
      return (GlideRequestOptions)super.a(options);
   }

   @Override
   public l7.a_2 b() {
      return (GlideRequestOptions)super.b();
   }

   @Override
   public l7.a_2 c() {
      return (GlideRequestOptions)super.c();
   }

   @Override
   public Object clone() {
      // clone and d_4 both go through the base d_4.
      return (GlideRequestOptions)super.d_4();
   }

   @Override
   public l7.a_2 d_4() {
      return (GlideRequestOptions)super.d_4();
   }

   @Override
   public l7.a_2 e(Class resourceClass) {
      return (GlideRequestOptions)super.e(resourceClass);
   }

   @Override
   public l7.a_2 f(v6.k cacheStrategy) {
      return (GlideRequestOptions)super.f(cacheStrategy);
   }

   @Override
   public l7.a_2 g() {
      return (GlideRequestOptions)super.g();
   }

   @Override
   public l7.a_2 h(c7.n_2 strategy) {
      // Stores the strategy as an option under the c7.n_2.g key through z, not through the base h.
      return (GlideRequestOptions)this.z(c7.n_2.g, strategy);
   }

   @Override
   public l7.a_2 i(int id) {
      return (GlideRequestOptions)super.i(id);
   }

   @Override
   public l7.a_2 j() {
      return (GlideRequestOptions)super.j();
   }

   @Override
   public l7.a_2 k(t6.a_2 format) {
      return (GlideRequestOptions)super.k(format);
   }

   /**
    * Sets V on this instance and returns it, without calling the base n.
    */
   @Override
   public l7.a_2 n() {
      this.V = true;
      return this;
   }

   @Override
   public l7.a_2 o() {
      return (GlideRequestOptions)super.o();
   }

   @Override
   public l7.a_2 p() {
      return (GlideRequestOptions)super.p();
   }

   @Override
   public l7.a_2 q() {
      return (GlideRequestOptions)super.q();
   }

   @Override
   public l7.a_2 s(int width, int height) {
      return (GlideRequestOptions)super.s(width, height);
   }

   @Override
   public l7.a_2 t(int id) {
      return (GlideRequestOptions)super.t(id);
   }

   @Override
   public l7.a_2 u(Drawable drawable) {
      return (GlideRequestOptions)super.u(drawable);
   }

   @Override
   public l7.a_2 v(Priority priority) {
      return (GlideRequestOptions)super.v(priority);
   }

   @Override
   public l7.a_2 E(c7.e_2 transformation) {
      // Goes through H with true rather than the base E.
      return (GlideRequestOptions)this.H(transformation, true);
   }

   @Override
   public l7.a_2 C(Resources.Theme theme) {
      return (GlideRequestOptions)super.C(theme);
   }

   @Override
   public l7.a_2 A(t6.f_2 key) {
      return (GlideRequestOptions)super.A(key);
   }

   /**
    * The flag argument is ignored: the base B is always called with true.
    */
   @Override
   public l7.a_2 B(boolean flag) {
      return (GlideRequestOptions)super.B(true);
   }

   @Override
   public l7.a_2 I() {
      return (GlideRequestOptions)super.I();
   }

   @Override
   public l7.a_2 z(t6.h_2 option, Object value) {
      return (GlideRequestOptions)super.z(option, value);
   }
}
