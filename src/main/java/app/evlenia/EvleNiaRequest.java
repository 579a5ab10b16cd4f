/*
 * Volley string request that POSTs the category query form for one ratio. It takes locale and
 * country from the session tied to the owning repository's context.
 */
package app.evlenia;

import com.talnedor.birthdayinvitation.data.local.SessionManager;

import java.util.HashMap;
import java.util.Map;

public final class EvleNiaRequest extends com.android.volley.toolbox.StringRequest {
        public final EvleNiaRepository repository;
        public final String ratio;

        public EvleNiaRequest(EvleNiaRepository repository, String url,
                com.android.volley.toolbox.RequestFuture listener, com.android.volley.toolbox.RequestFuture errorListener, String ratio) {
            // Method code 1 is Volley's POST, so getParams becomes the form body. The same
            // RequestFuture acts as success and error listener, which lets a caller block on it.
            super(1, url, listener, errorListener);
            this.repository = repository;
            this.ratio = ratio;
        }

        @Override
        public final Map<String, String> getParams() {
            // Locale and country here are the same values the repository puts in its cache key, so
            // the two must change together.
            Map<String, String> params = new HashMap<>();
            params.put("key", "YOUR_API_KEY");
            params.put("device", "1");
            params.put("cat_id", "0");
            params.put("ratio", ratio);
            SessionManager sessionManager = SessionManager.getInstance(repository.appContext);
            params.put("locale", sessionManager.getResolvedTemplateLocale());
            params.put("country", sessionManager.getTemplateCountry());
            return params;
        }

        @Override
        public final Object getTag() {
            // Every request of this class shares this constant tag, so RequestQueue.cancelAll with
            // it cancels them as a group.
            return "EvleNiaRepo";
        }
    }
