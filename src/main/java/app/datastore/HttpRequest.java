package app.datastore;

import java.util.Map;

/** A request ready to send: url, method, headers and an optional body. */
public final class HttpRequest {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final RequestBody body;

    public HttpRequest(String url, String method, Map<String, String> headers, RequestBody body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
