/*
 * Builds a multipart upload for a background-removal service. The image bytes go up as a JPEG file
 * part named image, with form fields asking for PNG output, and an Accept header asking for PNG.
 */
package app.erase;

import java.util.HashMap;
import java.util.Map;

import app.logo.download.FileBlob;
import app.logo.download.MultipartRequest;

public final class RemoveBgRequest extends MultipartRequest
{
    public final byte[] imageBytes;

    public RemoveBgRequest(String url, RemoveBgSuccessListener successListener,
                           RemoveBgErrorListener errorListener, byte[] bArr) {
        super(url, successListener, errorListener);
        this.imageBytes = bArr;
    }

    /**
     * Builds a fresh map on each call, holding the single file part taken from imageBytes.
     */
    @Override
    public HashMap getFileParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("image", new FileBlob(this.imageBytes, "image.jpg", "image/jpeg"));
        return hashMap;
    }

    @Override
    public Map getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Accept", "image/png");
        return hashMap;
    }

    @Override
    public Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("format", "png");
        hashMap.put("model", "v1");
        return hashMap;
    }
}
