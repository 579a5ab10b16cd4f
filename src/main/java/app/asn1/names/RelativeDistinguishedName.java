/*
 * Holds a set of attribute entries and hands them out as AlgorithmIdentifier values, converting
 * them on every call.
 */
package app.asn1.names;

import mi.g_2;
import mi.m_2;
import mi.t_2;
import mi.x_2;

public final class RelativeDistinguishedName extends m_2
{
    public x_2 attributes;

    @Override
    public final t_2 c()
    {
        return attributes;
    }

    /**
     * An empty set yields null instead of converting element 0.
     */
    public final AlgorithmIdentifier getFirst()
    {
        int i = attributes.a.length;
        return (i == 0) ? null : AlgorithmIdentifier.getInstance2(attributes.a[0]);
    }

    /**
     * Each call fills a new array of the same length as attributes.
     */
    public final AlgorithmIdentifier[] getAll()
    {
        int i = attributes.a.length;
        AlgorithmIdentifier[] copy = new AlgorithmIdentifier[i];
        
        for (int j = 0; j != copy.length; j++)
        {
            copy[j] = AlgorithmIdentifier.getInstance2(attributes.a[j]);
        }

        return copy;
    }
}
