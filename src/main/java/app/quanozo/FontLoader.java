package app.quanozo;

import android.os.Handler;
import android.os.Looper;

import app.callbacks.CallbackDispatcher;
import app.editor.actions.DispatchTask;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for font work. Results are posted to the main
 * thread after the variant's name is removed from the set of pending loads.
 */
public abstract class FontLoader {

    /**
     * Two worker threads shared by all font work, so at most two font tasks run at once.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
        2, new NamedThreadFactory(9));

    public static final Handler      MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Synchronized because worker threads remove names while other threads may add or check them.
     */
    public static final Set          loadingFonts = Collections.synchronizedSet(new HashSet<>());

    /**
     * The name is removed before the result is posted, so it is no longer pending by the time the
     * main-thread dispatch runs.
     */
    public static void postResult(CallbackDispatcher callbackDispatcher, String ip2, FontVariant fontVariant) {
        loadingFonts.remove(fontVariant.name);
        MAIN_HANDLER.post(new DispatchTask(callbackDispatcher, ip2, fontVariant));
    }
}
