/*
 * A Volley POST string request for the template API that sends the api_key, package and flag form
 * fields. TemplateLoadTask passes one RequestFuture as both listeners, so the future yields either
 * the body or the error.
 */
package app.evlenia;

import android.util.Base64;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.RequestFuture;

import com.talnedor.birthdayinvitation.MainApplication;

import java.util.HashMap;
import java.util.Map;

public final class TemplateRequest extends StringRequest {

    public final String packageName;

    public TemplateRequest(String url, RequestFuture listener,
                    RequestFuture errorListener, String packageName) {
        // Method 1 is Volley's POST, which is why the fields are supplied through getParams.
        super(1, url, listener, errorListener);
        this.packageName = packageName;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("api_key", new String(Base64.decode(MainApplication.getInstance().getSsh(), Base64.DEFAULT)));
        params.put("package", packageName);
        params.put("flag", "0");
        return params;
    }

    @Override
    public Object getTag() {
        return "HomeRepository";
    }
}
