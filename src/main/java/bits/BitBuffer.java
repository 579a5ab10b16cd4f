/*
 * Packs appended bits into ints: bit i sits at position i mod 32 of word i / 32, the layout that
 * get and appendBit share, and appendBits feeds appendBit one bit at a time.
 */
package bits;

/** A growable sequence of bits, appended most significant bit first. */
public final class BitBuffer {
    public int[] bits = new int[1];
    public int size;

    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    public void ensureCapacity(int newSize) {
        if (newSize > bits.length * 32) {
            // Grows to a third more than needed, rounded up to whole words: from one word, newSize
            // 33 gives ceil(44) = 44 bits, so 2 words.
            int[] grown = new int[(((int) Math.ceil(newSize / 0.75f)) + 31) / 32];
            System.arraycopy(bits, 0, grown, 0, bits.length);
            bits = grown;
        }
    }

    public void appendBit(boolean bit) {
        ensureCapacity(size + 1);
        if (bit) {
            bits[size / 32] |= 1 << (size & 0x1F);
        }
        size++;
    }

    /** Appends the lowest numBits bits of value, most significant first. */
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(size + numBits);
        for (int remaining = numBits; remaining > 0; remaining--) {
            appendBit(((value >> (remaining - 1)) & 1) == 1);
        }
    }

    public int sizeInBytes() {
        return (size + 7) / 8;
    }
}
