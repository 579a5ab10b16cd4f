/*
 * Sends a Volley POST whose shape depends on kind. Kinds 0 to 2 send a form holding a decoded key,
 * the package name and a fixed flag. Kind 3 sends packageName itself as a JSON body with JSON
 * headers, and kind 2 also tags the request. Any other kind gets StringRequest's defaults in every
 * override.
 */
package com.talnedor.birthdayinvitation.data.remote;

import android.util.Base64;

import com.talnedor.birthdayinvitation.MainApplication;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley POST request; its kind selects the parameters, body, headers and tag.
 */
public final class PackageRequest extends com.android.volley.toolbox.StringRequest {

    public final String packageName;
    public final int kind;

    public PackageRequest(String url,
                         com.android.volley.Response.Listener listener,
                         com.android.volley.Response.ErrorListener errorListener,
                         String packageName,
                         int kind) {
        // Volley method 1 is POST.
        super(1, url, listener, errorListener);
        this.kind = kind;
        this.packageName = packageName;
    }

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        switch (this.kind) {
            case 0: 
            case 1: 
            case 2: {
                HashMap<String, String> hashMap = new HashMap<>();
                // The key is Base64-decoded from the application's stored value on every call and
                // turned into a String with the platform default charset.
                hashMap.put("api_key", new String(Base64.decode(MainApplication.getInstance().getSsh(), 0)));
                hashMap.put("package", this.packageName);
                hashMap.put("flag", "0");
                return hashMap;
            }
            // Because getBody is overridden only for kind 3, Volley's default body form-encodes
            // this map for kinds 0 to 2.
            default:
                return super.getParams();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        switch (this.kind) {
            case 3: {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Accept", "application/json");
                return hashMap;
            }
            default:
                return super.getHeaders();
        }
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        switch (this.kind) {
            case 3:
                // For kind 3, packageName carries the JSON text, encoded as UTF-8 to match the
                // declared content type.
                return this.packageName.getBytes(StandardCharsets.UTF_8);
            default:
                return super.getBody();
        }
    }

    @Override
    public String getBodyContentType() {
        switch (this.kind) {
            case 3:
                return "application/json; charset=utf-8";
            default:
                return super.getBodyContentType();
        }
    }

    @Override
    public Object getTag() {
        switch (this.kind) {
            case 2:
                // This tag lets a Volley queue cancel all kind-2 requests at once with cancelAll.
                return "TemplatesRepository";
            default:
                return super.getTag();
        }
    }
}
