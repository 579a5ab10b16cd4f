package tokens;

import android.content.Context;
import android.content.SharedPreferences;

/** Where push tokens are kept: one preferences file shared by the messaging code. */
public final class TokenStore {
    public final SharedPreferences prefs;

    public TokenStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }
}
