/*
 * Holds one shared instance whose b field is set to a new DefaultModule when the class loads.
 */
package app.serialization;

import com.google.android.gms.internal.ads.v01;

import app.modules.DefaultModule;

public final class DefaultConfig extends v01
{
    public static final DefaultConfig DEFAULT;

    static
    {
        final DefaultConfig inst = new DefaultConfig();
        inst.b = new DefaultModule();
        DEFAULT = inst;
    }

}
