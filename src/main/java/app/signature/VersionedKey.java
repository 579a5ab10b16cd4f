package app.signature;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import p7.n_2;

import t6.f_2;

/**
 * Wraps a key with a version, so changing the version yields a different digest and breaks
 * equality.
 */
public final class VersionedKey implements f_2 {

   public final int version;
   public final f_2 key;

   public VersionedKey(int version, f_2 key) {
      this.version = version;
      this.key = key;
   }

    @Override
    public final void a(MessageDigest digest) {
      this.key.a(digest);
      // The version goes after the key's bytes as 4 big-endian bytes; version 2 appends 00 00 00
      // 02.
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
      f_2 key = this.key;
      return n_2.h(version, key);
   }
}
