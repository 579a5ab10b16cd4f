/*
 * StringRequest whose parameter map is built fresh on each getParams call; mode 0 sends an api_key
 * and package pair, and every other mode sends the same device and key pair.
 */
package app.quanozo;

import android.util.Base64;

import com.talnedor.birthdayinvitation.MainApplication;

import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Request whose POST parameters are chosen by the mode passed to the constructor. */
public final class ApiParamsRequest extends StringRequest {
    public final int mode;

    public ApiParamsRequest(int method, String url, Listener l, ErrorListener e, int mode) {
        super(method, url, l, e);
        this.mode = mode;
    }

    @Override
    public Map<String, String> getParams() {
        switch (mode) {
            case 0:
                {
                    HashMap<String, String> p = new HashMap<String, String>();
                    MainApplication app = MainApplication.getInstance();
                    // With no application instance the api_key entry is left out and only package
                    // is sent.
                    if (app != null) {
                        // The stored value is Base64-decoded and turned into a String with the
                        // platform default charset.
                        p.put("api_key", new String(Base64.decode(app.getSsh(), Base64.DEFAULT)));
                    }
                    p.put("package", "16:9");
                    return p;
                }
            case 1:
                {
                    HashMap<String, String> p = new HashMap<String, String>();
                    p.put("device", "1");
                    p.put("key", "YOUR_API_KEY");
                    return p;
                }
            // Mode 1 and any other mode build identical maps.
            default:
                {
                    HashMap<String, String> p = new HashMap<String, String>();
                    p.put("device", "1");
                    p.put("key", "YOUR_API_KEY");
                    return p;
                }
        }
    }
}
