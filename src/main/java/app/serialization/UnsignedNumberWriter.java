/*
 * Writes integer values as unsigned decimal text, quoted or bare according to the flag given at
 * construction. Bytes, shorts and ints are masked to their unsigned width before formatting.
 * Negative longs are converted digit by digit to their unsigned 64-bit value.
 */
package app.serialization;

import androidx.appcompat.app.j_2;

import app.writer.ValueWriter;

public final class UnsignedNumberWriter extends ValueWriter
{
    /**
     * When true, every value goes through writeQuoted; otherwise it goes through write.
     */
    public final boolean unsigned;

    public UnsignedNumberWriter(final j_2 streamContext, final boolean unsigned)
    {
        super(streamContext, (byte) 0);
        this.unsigned = unsigned;
    }

    @Override
    public final void writeUnsignedByte(final byte num)
    {
        if (this.unsigned)
        {
            // Masking with 255 turns byte -1 into 255.
            this.writeQuoted(String.valueOf(num & 255));
        }
        else
        {
            this.write(String.valueOf(num & 255));
        }

    }

    @Override
    public final void writeUnsignedInt(final int num)
    {
        if (this.unsigned)
        {
            // Widening to long and masking gives the unsigned value, so int -1 becomes 4294967295.
            this.writeQuoted(Long.toString((long) num & 0xFFFFFFFFL, 10));
        }
        else
        {
            this.write(Long.toString((long) num & 0xFFFFFFFFL, 10));
        }

    }

    @Override
    public final void writeLong(final long num)
    {
        if (this.unsigned)
        {
            // n is the unsigned value divided by 10: the unsigned shift by one makes it
            // non-negative, and dividing by 5 completes the division.
            long n = ((num >>> 1) / 5);
            final String numStr;
            if (num == 0)
            {
                numStr = "0";
            }
            else if (num > 0)
            {
                numStr = Long.toString(num, 10);
            }
            else
            {
                // Negative values are printed as their unsigned 64-bit value
                char[] charArray = new char[64];
                int charInd = 63;
                // The last digit is num minus 10·n in wrapping long arithmetic; for num = -1
                // (unsigned 18446744073709551615), n is 1844674407370955161, 10·n wraps to -6, and
                // the digit is 5.
                charArray[charInd] = Character.forDigit((int) (num - n * 10), 10);
                // The remaining digits come from n by plain signed division, which is correct
                // because n is non-negative.
                while (n > 0)
                {
                    charInd--;
                    charArray[charInd] = Character.forDigit((int) (n % 10), 10);
                    n = (n / 10);
                }

                // At most 20 digits are needed; the buffer fills from its end, so the string
                // starts at charInd.
                numStr = new String(charArray, charInd, (64 - charInd));
            }

            this.writeQuoted(numStr);
        }
        else
        {
            // Same conversion as the quoted branch, but the result is written bare.
            long n = ((num >>> 1) / 5);
            final String numStr;
            if (num == 0)
            {
                numStr = "0";
            }
            else if (num > 0)
            {
                numStr = Long.toString(num, 10);
            }
            else
            {
                // Negative values are printed as their unsigned 64-bit value
                char[] charArray = new char[64];
                int charInd = 63;
                charArray[charInd] = Character.forDigit((int) (num - n * 10), 10);
                while (n > 0)
                {
                    charInd--;
                    charArray[charInd] = Character.forDigit((int) (n % 10), 10);
                    n = (n / 10);
                }

                numStr = new String(charArray, charInd, (64 - charInd));
            }

            this.write(numStr);
        }

    }

    @Override
    public final void writeUnsignedShort(final short num)
    {
        if (this.unsigned)
        {
            // Masking with 65535 turns short -1 into 65535.
            this.writeQuoted(String.valueOf(num & 65535));
        }
        else
        {
            this.write(String.valueOf(num & 65535));
        }

    }

}
