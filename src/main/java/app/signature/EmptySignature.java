/*
 * A Glide key that adds no bytes to the disk cache digest; equality is by identity, so share
 * EMPTY.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

   public static final EmptySignature EMPTY = new EmptySignature();

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
   }

    @Override
    public final String toString() {
      return "EmptySignature";
   }
}
