package app.signature;

import java.security.MessageDigest;

import t6.f_2;

/**
 * Adds no bytes to a digest. Equality is identity, so share EMPTY.
 */
public final class EmptySignature implements f_2 {

   public static final EmptySignature EMPTY = new EmptySignature();

    @Override
    public final void a(MessageDigest digest) {
   }

    @Override
    public final String toString() {
      return "EmptySignature";
   }
}
