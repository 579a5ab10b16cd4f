package com.talnedor.birthdayinvitation.data.remote;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import app.logo.download.FileBlob;
import app.logo.download.MultipartRequest;

/**
 * Multipart upload of an event cover: the image bytes plus the account token when signed in. The
 * reply ({status, data{image_url}}) is delivered as the raw NetworkResponse.
 */
public final class CoverUploadRequest extends MultipartRequest {
    public final String token;
    public final byte[] imageBytes;

    public CoverUploadRequest(String url, Response.Listener listener, Response.ErrorListener errorListener,
                              String token, byte[] imageBytes) {
        super(url, listener, errorListener);
        this.token = token;
        this.imageBytes = imageBytes;
    }

    @Override
    public HashMap getFileParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("image", new FileBlob(this.imageBytes, "cover.jpg", "image/jpeg"));
        return hashMap;
    }

    @Override
    public Map getParams() {
        HashMap hashMap = new HashMap();
        if (this.token != null) {
            hashMap.put("auth_token", this.token);
        }
        return hashMap;
    }
}
