package curves;

import java.util.Map;

/** Told when a request failed, with its status, error, body and headers. */
public interface SelectionListener {
    void onRequestFailed(String url, int status, Throwable error, byte[] body, Map headers);
}
