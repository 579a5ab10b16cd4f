package app.datastore;

import common.ResponseBody;

/** A reply of the app's HTTP client: the status code and the body (null when there is none). */
public final class HttpResponse {
    public final int code;
    public final ResponseBody body;

    public HttpResponse(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }
}
