package app.datastore;

import bytestream.BufferedOutput;

import common.HttpCallback;
import common.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** One request sent on the client's threads; the callback hears the response or the I/O failure there. */
public final class HttpCall {
    public final HttpClient client;
    public final HttpRequest request;

    public HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public static HttpCall create(HttpClient client, HttpRequest request) {
        return new HttpCall(client, request);
    }

    public void enqueue(HttpCallback callback) {
        client.executor.execute(() -> {
            HttpResponse response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure(e);
                return;
            }
            callback.onResponse(response);
        });
    }

    public HttpResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(client.connectTimeoutMillis);
            connection.setReadTimeout(client.readTimeoutMillis);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.contentType() != null && !request.headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", request.body.contentType().toString());
                }
                BufferedOutput sink = new BufferedOutput(connection.getOutputStream());
                request.body.writeTo(sink);
                sink.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                in.close();
            }
            return new HttpResponse(code, new ResponseBody(bytes.toByteArray()));
        } finally {
            connection.disconnect();
        }
    }
}
