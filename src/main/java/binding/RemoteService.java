package binding;

import android.os.IInterface;

/** The interface of a bound remote service. */
public interface RemoteService extends IInterface {
}
