/*
 * Models a name as an ordered array of RelativeDistinguishedName entries built from a sequence,
 * plus an encoding that c returns. The constructor converts each element and decides whether to
 * keep the input's own encoding or rebuild one from the entries. equals compares encodings first
 * and falls back to a style comparison. hashCode and toString both walk every attribute pair, and
 * hashCode caches its result in two fields.
 */
package app.asn1.names;

import java.util.Enumeration;
import java.util.Hashtable;

import mi.b1_2;
import mi.f_2;
import mi.g_2;
import mi.h_2;
import mi.m_2;
import mi.t_2;
import mi.w_2;
import mi.x_2;

import app.export.n_2;

public final class X500Name extends m_2 implements f_2
{
    public static final dj.a_2 DEFAULT_STYLE;

    /**
     * The flag marks hashCodeValue as filled, since 0 can also be a real hash.
     */
    public boolean hashCodeCalculated;
    public int hashCodeValue;

    public final q9.b_2 style;
    public final RelativeDistinguishedName[] rdns;
    public final b1_2 encoding;

    static
    {
        DEFAULT_STYLE = dj.a_2.f;
    }

    public X500Name(w_2 sequence)
    {
        this.style = X500Name.DEFAULT_STYLE;
        rdns = new RelativeDistinguishedName[sequence.size()];
        // Stays true only while no element needed wrapping; the reference comparison below clears
        // it for any wrapped element.
        boolean isHomogeneous = true;
        int index = 0;

        for (Enumeration e = sequence.A(); e.hasMoreElements(); )
        {
            RelativeDistinguishedName rdn = null;
            Object o = e.nextElement();

            if (o instanceof RelativeDistinguishedName)
            {
                rdn = (RelativeDistinguishedName)o;
            }
            else
            {
                if (o != null)
                {
                    x_2 s = x_2.v(o);
                    RelativeDistinguishedName d = new RelativeDistinguishedName();
                    d.attributes = s;
                    rdn = d;
                }
            }

            isHomogeneous = isHomogeneous & (rdn == o);

            RelativeDistinguishedName auto = rdn;
            this.rdns[index++] = auto;
        }

        if (!isHomogeneous)
        {
            // Some elements had to be converted, so the encoding is rebuilt from them
            b1_2 rebuilt = new b1_2(0);
            if (rdns == null)
            {
                throw new NullPointerException("'elements' cannot be null, or contain null");
            }
            for (int i = 0; i < rdns.length; i++)
            {
                if (rdns[i] == null)
                {
                    throw new NullPointerException("'elements' cannot be null, or contain null");
                }
            }
            // An empty rdns reuses the shared h_2.d array. Otherwise the encoding gets its own
            // copy of the array, so later writes to rdns do not change it.
            rebuilt.a = rdns.length < 1 ? h_2.d : (g_2[])rdns.clone();
            rebuilt.r = -1;
            this.encoding = rebuilt;
        }
        else
        {
            // With no conversions, the value from sequence.s() serves as the encoding.
            this.encoding = (b1_2)sequence.s();
        }
    }

    /**
     * Returns the argument itself when it is already an X500Name and returns null for null.
     * Anything else is parsed into a new name.
     */
    public static X500Name getInstance(Object obj)
    {
        if (obj instanceof X500Name)
        {
            return (X500Name)obj;
        }
        else if (obj != null)
        {
            return new X500Name(w_2.x(obj));
        }

        return null;
    }

    @Override
    public final t_2 c()
    {
        return encoding;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj != this)
        {
            if (!(obj instanceof X500Name) && !(obj instanceof w_2))
            {
                return false;
            }

            g_2 other = (g_2)obj;
            // Identical encodings count as equal without building a second name.
            if (encoding.q(other.c()))
            {
                return true;
            }

            // The other side is parsed into an X500Name and compared through q9.b_2.c. Any failure
            // there yields false instead of an exception.
            try
            {
                return q9.b_2.c(this, new X500Name(w_2.x(other.c())));
            }
            catch (Exception e)
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode()
    {
        if (hashCodeCalculated)
        {
            return hashCodeValue;
        }

        hashCodeCalculated = true;

        RelativeDistinguishedName[] copy = rdns.clone();
        // Because XOR ignores order, the same pairs in any order hash alike; pairs A,B give hA^hB
        // either way. A pair repeated twice cancels itself out.
        int result = 0;

        for (int i = 0; i != copy.length; i++)
        {
            RelativeDistinguishedName rdn = copy[i];

            if (rdn.attributes.a.length > 1)
            {
                AlgorithmIdentifier[] attributesTypeAndValues = rdn.getAll();

                for (int j = 0; j != attributesTypeAndValues.length; j++)
                {
                    result ^= attributesTypeAndValues[j].algorithm.a.hashCode();
                    // Values pass through n_2.g before hashing.
                    result ^= n_2.g(attributesTypeAndValues[j].parameters).hashCode();
                }
            }
            else
            {
                result ^= rdn.getFirst().algorithm.a.hashCode();
                result ^= n_2.g(copy[i].getFirst().parameters).hashCode();
            }
        }

        hashCodeValue = result;

        return result;
    }

    @Override
    public final String toString()
    {
        dj.a_2 defaultStyle = (dj.a_2)style;
        StringBuffer buffer = new StringBuffer();
        RelativeDistinguishedName[] copy = rdns.clone();
        boolean first = true;

        // Entries are joined with ',' and the pairs inside a multi-attribute entry with '+',
        // giving the form X,Y+Z.
        for (int i = 0; i < copy.length; i++)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                buffer.append(',');
            }

            RelativeDistinguishedName rdn = copy[i];
            // n_2.d writes each pair using the table c of the default style.
            Hashtable lookUp = defaultStyle.c;

            if (rdn.attributes.a.length > 1)
            {
                AlgorithmIdentifier[] attributesTypeAndValues = rdn.getAll();
                boolean firstAttribute = true;

                for (int j = 0; j != attributesTypeAndValues.length; j++)
                {
                    if (firstAttribute)
                    {
                        firstAttribute = false;
                    }
                    else
                    {
                        buffer.append('+');
                    }

                    n_2.d(buffer, attributesTypeAndValues[j], lookUp);
                }
            }
            else if (rdn.getFirst() != null)
            {
                n_2.d(buffer, rdn.getFirst(), lookUp);
            }
        }

        return buffer.toString();
    }
}
