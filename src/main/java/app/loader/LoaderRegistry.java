/*
 * Keeps one list of bindings and answers two lookups over it: which data classes apply to a model
 * class, and which encoder serves a class. getRegisteredTypes reads entries as TypeBinding and
 * findFactory reads them as EncoderBinding, so the list must hold the kind each caller uses.
 */
package app.loader;

import java.util.ArrayList;

import app.load.Encoder;

import app.typebinding.EncoderBinding;

/**
 * Holds type bindings: finds the encoder for a class and the data classes
 * registered for a model class.
 */
public final class LoaderRegistry {
    public final ArrayList result;

    public LoaderRegistry(int kind) {
        // Every kind starts with an empty list.
        switch (kind) {
            case 1:
                result = new ArrayList<>();
                return;
            default:
                result = new ArrayList<>();
                return;
        }
    }

    public LoaderRegistry(final ArrayList result) {
        this.result = result;
    }

    public synchronized ArrayList getRegisteredTypes(Class modelClass,
                                                           Class dataClass) {
        final ArrayList result = new ArrayList<>();

        // When the requested data class already covers the model class, only that class is
        // returned and the bindings are not scanned; for example String with Object gives a list
        // holding just Object.
        if (dataClass.isAssignableFrom(modelClass)) {
            result.add(dataClass);
        } else {
            for (final Object o : this.result) {
                final TypeBinding e = (TypeBinding) o;
                if (e.modelClass.isAssignableFrom(modelClass)
                        && dataClass.isAssignableFrom(e.dataClass)
                        && !result.contains(e.dataClass)) {
                    result.add(e.dataClass);
                }
            }
        }
        return result;
    }

    public synchronized Encoder findFactory(Class clazz) {
        for (int i = 0, n = this.result.size(); i < n; i++) {
            final EncoderBinding encoderBinding = (EncoderBinding) this.result.get(i);
            // The first match in list order wins; null comes back when nothing matches.
            if (encoderBinding.modelClass.isAssignableFrom(clazz)) {
                return encoderBinding.encoder;
            }
        }
        return null;
    }
}
