package app.datastore;

import app.headers.HeadersBuilder;

import java.util.LinkedHashMap;

/** Builds an HttpRequest; a GET without a body unless method is called. */
public final class RequestBuilder {
    public final HeadersBuilder headers = new HeadersBuilder();
    public String url;
    public String method = "GET";
    public RequestBody body;

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder method(String method, RequestBody body) {
        this.method = method;
        this.body = body;
        return this;
    }

    public HttpRequest build() {
        if (url == null) throw new IllegalStateException("url == null");
        return new HttpRequest(url, method, new LinkedHashMap<>(headers.values), body);
    }
}
