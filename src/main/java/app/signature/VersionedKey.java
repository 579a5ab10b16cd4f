/*
 * Combines another cache key with an int version, so changing the version changes both equality
 * and the disk cache digest while the inner key stays the same.
 */
package app.signature;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

public final class VersionedKey implements Key {

   public final int version;
   public final Key key;

   public VersionedKey(int version, Key key) {
      this.version = version;
      this.key = key;
   }

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
      this.key.updateDiskCacheKey(digest);
      // The inner key's bytes go first, then the version as four big-endian bytes; version 2 adds
      // 00 00 00 02.
      digest.update(ByteBuffer.allocate(4).putInt(this.version).array());
   }

    @Override
    public final boolean equals(Object other) {
      if(other instanceof VersionedKey) {
         VersionedKey that = (VersionedKey)other;
         if(this.version == that.version && this.key.equals(that.key)) {
            return true;
         }
      }

      return false;
   }

    @Override
    public final int hashCode() {
      int version = this.version;
      Key key = this.key;
      return Util.hashCode(key, version);
   }
}
