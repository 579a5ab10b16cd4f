/*
 * An error type that carries only a message, passed unchanged to BaseError.
 */
package app.serialization;

import app.errors.BaseError;

public class LayerRemoveTask extends BaseError
{
    public LayerRemoveTask(final String errMsg)
    {
        super(errMsg);
    }

}
