/*
 * Posts a request for a template's JSON; getParams builds its form fields from the ids given at
 * construction and the presenter's current ratio and locale.
 */
package app.invitation;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ChainedResponseListener;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;

public final class TemplateRequest extends StringRequest {
    public final TemplateEditorHelper presenter;
    public final int jsonId;
    public final int pageIndex;
    public final String clientId;

    public TemplateRequest(TemplateEditorHelper presenter, String endpoint,
                           ChainedResponseListener listener, NetworkErrorListener
                                   errorListener, int jsonId, int pageIndex, String
                                   resolution, String pages) {
        // Method 1 is Volley's POST, so the getParams fields are sent as the request body.
        super(1, endpoint, listener, errorListener);
        this.presenter = presenter;
        this.jsonId = jsonId;
        this.pageIndex = pageIndex;
        // The clientId field holds the resolution argument.
        this.clientId = resolution;
    }

    @Override
    public final Map getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_background", "0");
        params.put("is_cache_enable", "0");
        params.put("is_template", "1");
        params.put("json_id", String.valueOf(jsonId));
        params.put("", String.valueOf(pageIndex));
        TemplateEditorHelper presenter = this.presenter;
        String ratio = presenter.ratio;
        // A null or blank ratio leaves the field out; otherwise it is sent trimmed, so " 16:9 "
        // goes as "16:9".
        if (ratio != null && !ratio.trim().isEmpty()) {
            params.put("ratio", ratio.trim());
        }
        // Read each time getParams runs, so the locale sent is whatever SessionManager resolves at
        // that moment.
        params.put("locale", SessionManager
                .getInstance(presenter.activity).getResolvedTemplateLocale());
        params.put("", this.clientId);
        params.toString();
        return params;
    }
}
