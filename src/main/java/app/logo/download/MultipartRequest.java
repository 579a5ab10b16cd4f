/*
 * Builds a Volley POST whose body is multipart/form-data and passes the raw NetworkResponse back
 * to the caller. getBody writes the text fields from getParams first, then the file parts from the
 * subclass's getFileParams, then the closing delimiter. getBodyContentType announces the same
 * boundary string, so the body and the header stay in step. parseNetworkResponse attaches cache
 * headers to the response, and deliverResponse and deliverError hand results to the listeners
 * given at construction.
 */
package app.logo.download;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;

import com.android.volley.toolbox.HttpHeaderParser;

public abstract class MultipartRequest extends Request {

    /**
     * Set once per instance from the clock, so every part delimiter and the Content-Type header of
     * one request share the same value.
     */
    public final String boundary = "----WebKitFormBoundary" + System.currentTimeMillis();
    public final Listener responseListener;
    public final ErrorListener errorListener;

    public MultipartRequest(String url, Listener responseListener, ErrorListener errorListener) {
        // 1 is Volley's Request.Method.POST. The error listener is also kept in a field because
        // deliverError is overridden and calls it directly.
        super(1, url, errorListener);
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    /** File parts of the body, keyed by form field name. */
    public abstract HashMap getFileParams();

    @Override
    public Map getHeaders() {
        // No extra headers are sent; the multipart Content-Type reaches Volley through
        // getBodyContentType, not through this map.
        return Collections.emptyMap();
    }

    /**
     * Each entry becomes one part: a delimiter line, a Content-Disposition line with the field
     * name and file name, an optional Content-Type line, a blank line, the raw bytes and a closing
     * CRLF.
     */
    public final void writeFileParts(DataOutputStream outputStream, Map<String, FileBlob> fileParams) throws IOException {
        for (Map.Entry<String, FileBlob> entry : fileParams.entrySet()) {
            FileBlob fileBlob = entry.getValue();
            String key = entry.getKey();
            outputStream.writeBytes("--" + this.boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileBlob.fileName + "\"\r\n");
            String str = fileBlob.contentType;
            // A blank or whitespace-only content type leaves the Content-Type line out of the
            // part.
            if (!str.trim().isEmpty()) {
                outputStream.writeBytes("Content-Type: " + str + "\r\n");
            }
            outputStream.writeBytes("\r\n");
            outputStream.write(fileBlob.data);
            outputStream.writeBytes("\r\n");
        }
    }

    public final void writeTextParts(DataOutputStream outputStream, Map<String, String> params) throws IOException {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String str = entry.getValue();
            outputStream.writeBytes("--" + this.boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            outputStream.writeBytes("\r\n");
            // Values are encoded with getParamsEncoding, while the header lines around them go
            // through writeBytes.
            outputStream.write(str.getBytes(getParamsEncoding()));
            outputStream.writeBytes("\r\n");
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        this.errorListener.onErrorResponse(error);
    }

    @Override
    public final void deliverResponse(Object obj) {
        // The cast holds because parseNetworkResponse passes the NetworkResponse itself as the
        // success result.
        NetworkResponse response = (NetworkResponse) obj;
        this.responseListener.onResponse(response);
    }

    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // getParams may throw AuthFailureError, which is caught below; a null or empty map
            // writes no text parts.
            Map<String, String> params = getParams();
            if (params != null && params.size() > 0) {
                getParamsEncoding();
                writeTextParts(outputStream, params);
            }
            Map<String, FileBlob> fileParams = getFileParams();
            // getFileParams must return a non-null map; an empty map writes no file parts.
            if (fileParams.size() > 0) {
                writeFileParts(outputStream, fileParams);
            }
            // The delimiter followed by "--" ends the body; when there are no parts at all, this
            // line is the whole body.
            outputStream.writeBytes("--" + this.boundary + "--\r\n");
            return byteArrayOutputStream.toByteArray();
        } catch (IOException | AuthFailureError e) {
            e.printStackTrace();
            // On a write or parameter failure, the stack trace is printed and null is returned
            // instead of body bytes.
            return null;
        }
    }

    @Override
    public final String getBodyContentType() {
        // Uses the same boundary field as the delimiters that getBody writes.
        return "multipart/form-data;boundary=" + this.boundary;
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Any exception while building the cache entry is turned into a ParseError.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
