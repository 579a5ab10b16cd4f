/*
 * Closes a NewcomerOfferDialog on purchase results. As a LiveData Observer it dismisses the dialog
 * only on Boolean true, ignoring null and false. As a ResultCallback it posts the message and
 * success flag to the UI thread.
 */
package com.talnedor.birthdayinvitation.inapp;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

public final class DialogResultObserver implements Observer, ResultCallback {
	public final NewcomerOfferDialog dialogCategoryDetailsBinding1;

	public DialogResultObserver(NewcomerOfferDialog mybottomsheetdialog) {
		dialogCategoryDetailsBinding1 = mybottomsheetdialog;
	}

	@Override
	public void onChanged(Object obj) {
		final Boolean isPurchased = (Boolean)obj;
		final DialogFragment dialog = dialogCategoryDetailsBinding1;
		final Boolean value = isPurchased;
		if (value != null && value) {
			dialog.dismiss();
		}
	}

	@Override
	public void onResult(final String message, final boolean success) {
		final DialogFragment dialog = dialogCategoryDetailsBinding1;
		
		// A result that arrives after the dialog has lost its activity is dropped.
		if (dialog.getActivity() == null) {
			return;
		}
		
		dialog.getActivity().runOnUiThread(new androidx.fragment.app.f_2(dialog, message, success, 2));
	}
}
