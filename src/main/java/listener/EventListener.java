package listener;

import android.os.Bundle;

/** Told of each analytics event logged: its name and parameters. */
public interface EventListener {
    void onEvent(String name, Bundle params);
}
