package common;

import java.io.IOException;

import app.datastore.HttpResponse;

/** Told the outcome of an HTTP call: a reply with any status code, or an I/O failure. */
public interface HttpCallback {
    void onFailure(IOException e);

    void onResponse(HttpResponse response);
}
