package app.signature;

import java.security.MessageDigest;

import p7.g_2;

import t6.f_2;

/**
 * Equality follows value.equals, but the digest uses value.toString(). Values that are equal
 * should therefore print the same.
 */
public final class ObjectKey implements f_2 {

   public final Object value;

   public ObjectKey(Object value) {
      g_2.c(value, "Argument must not be null");
      this.value = value;
   }

    @Override
    public final void a(MessageDigest digest) {
      digest.update(this.value.toString().getBytes(f_2.a));
   }

    @Override
    public final boolean equals(Object other) {
      if(other instanceof ObjectKey) {
         ObjectKey that = (ObjectKey)other;
         return this.value.equals(that.value);
      } else {
         return false;
      }
   }

    @Override
    public final int hashCode() {
      return this.value.hashCode();
   }

    @Override
    public final String toString() {
      return "ObjectKey{object=" + this.value + '}';
   }
}
