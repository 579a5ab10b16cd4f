/*
 * Wraps a non-null object as a Glide cache key: equality and hash delegate to the wrapped value,
 * while the disk key is the value's toString text encoded in Key.CHARSET.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

   public final Object value;

   public ObjectKey(Object value) {
      Preconditions.checkNotNull(value, "Argument must not be null");
      this.value = value;
   }

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
      // Values with the same text give the same disk bytes even when unequal: Integer 5 and String
      // "5" both feed "5".
      digest.update(this.value.toString().getBytes(Key.CHARSET));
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
