/*
 * Pairs an identifier with an optional value and converts between that pair and a two-element
 * sequence. getInstance2 reads the pair in, and c writes it back out.
 */
package app.asn1.names;

import mi.b1_2;
import mi.g_2;
import mi.h_2;
import mi.m_2;
import mi.p_2;
import mi.t_2;
import mi.w_2;

public final class AlgorithmIdentifier extends m_2
{
    public p_2 algorithm;
    public g_2 parameters;

    /**
     * Returns the argument itself if it already has this type and rejects null. Otherwise it takes
     * element 0 as algorithm and element 1 as parameters.
     */
    public static AlgorithmIdentifier getInstance2(g_2 object)
    {
        if (object instanceof AlgorithmIdentifier)
        {
            return (AlgorithmIdentifier)object;
        }
        if (object == null)
        {
            throw new IllegalArgumentException("null value in getInstance()");
        }
        w_2 sequence = w_2.x(object);
        AlgorithmIdentifier identifier = new AlgorithmIdentifier();
        identifier.algorithm = (p_2)sequence.z(0);
        identifier.parameters = sequence.z(1);
        return identifier;
    }

    @Override
    public final t_2 c()
    {
        h_2 vector = new h_2(2);
        vector.a(algorithm);
        vector.a(parameters);
        b1_2 sequence = new b1_2(vector, 0);
        sequence.r = -1;
        return sequence;
    }
}
