/*
 * Shows toasts from any thread. Calls made on the main thread show at once, and others are posted
 * to a shared main-looper handler. The application context is used when one is available.
 */
package app.svg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.editor.EditorIndexedRunnable;

public abstract class ToastUtils {

	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A null context, or any failure such as an unknown resource id, is silently ignored.
	 */
	public static void showToastRes(final Context context, final int messageRes) {
		try {
			if (context == null) {
				return;
			}
			showToast(context, context.getString(messageRes), Toast.LENGTH_SHORT);
		} catch (Throwable ignored) {
		}
	}

	public static void showToast(final Context context, final CharSequence message, final int length) {
		// A null context or message shows nothing.
		if (context == null || message == null) {
			return;
		}

		Context safeContext = context.getApplicationContext() != null
			? context.getApplicationContext()
			: context;

		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(safeContext, message, length).show();
			return;
		}

		mainHandler.post(() -> Toast.makeText(safeContext, message, length).show());
	}
}
