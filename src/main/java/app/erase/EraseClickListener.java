/*
 * Runs one dialog action per click, chosen by the kind fixed at construction: 0 closes the dialog,
 * 1 and 2 switch erase mode on and off, 3 sends the current bitmap to the background-removal
 * endpoint, 4 opens the reset prompt, and any other kind hands the result to the dialog's callback
 * and closes. One class serves every button, so each button needs its own instance with its kind.
 */
package app.erase;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;
import com.zenmetor.networklibrary.MyVolley;

import java.io.ByteArrayOutputStream;

import app.svg.ToastUtils;
import app.config.ApiConfig;
import com.android.volley.DefaultRetryPolicy;

/**
 * Handles all buttons inside the dialog.
 */
public final class EraseClickListener implements View.OnClickListener
{
    public final EraseBitmapDialog dialog;
    public final int kind;

    public EraseClickListener(EraseBitmapDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Kinds 0 to 4 have their own cases, so any other kind, such as 5, ends up in the finish
        // branch.
        switch (this.kind)
        {
            case 0:
                dialog.dismiss();
                break;

            case 1:
                dialog.setEraseModeActive(true);
                break;

            case 2:
                dialog.setEraseModeActive(false);
                break;

            case 3:
            {
                EraseBitmapDialog dialog = this.dialog;
                Bitmap currentBitmap = dialog.eraseView.getCurrentBitmap();
                // A missing or recycled bitmap cannot be compressed, so the user gets a toast and
                // no request is sent.
                if (currentBitmap == null || currentBitmap.isRecycled()) {
                    ToastUtils.showToast(dialog.requireContext(), "No image to process", Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog cannot be cancelled, so the user cannot act while the request runs;
                // it is passed to both response listeners.
                ProgressDialog progressDialog = new ProgressDialog(dialog.requireContext());
                progressDialog.setMessage("Removing background…");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality of 100 has no effect and the transparency of
                // erased pixels is kept.
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray2 = byteArrayOutputStream.toByteArray();
                MainApplication mainApplication = MainApplication.getInstance();
                String removeBgUrl;
                // The configured URL is stored Base64-encoded
                if (mainApplication != null && (removeBgUrl = mainApplication.getRemoveBgUrl()) != null && !removeBgUrl.isEmpty()) {
                    removeBgUrl = new String(Base64.decode(removeBgUrl, 0));
                } else
                    removeBgUrl = ApiConfig.getBaseUrl() + "remove-bg";

                RemoveBgRequest removeBgRequest = new RemoveBgRequest(removeBgUrl,
                        new RemoveBgSuccessListener(dialog, progressDialog),
                        new RemoveBgErrorListener(dialog, progressDialog),
                        byteArray2);
                // 90 s timeout, no retries
                removeBgRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The tag lets Volley cancel every request sent from this dialog at once.
                removeBgRequest.setTag("EraseBitmapDialog");
                MyVolley.getInstance(dialog.requireContext()).getRequestQueue().add(removeBgRequest

);
                break;
            }
            case 4:
            {
                this.dialog.showResetDialog();
                break;
            }

            // The callback gets the processed bitmap when there is one, else only the mask
            // history; the dialog closes even when no callback is set.
            default:
            {
                EraseBitmapDialog dialog = this.dialog;
                if(dialog.callback!=null)
                {
                    Bitmap processedBitmap = dialog.eraseView.getProcessedBitmap();
                    if (processedBitmap != null)
                    {
                        dialog.callback.OnDoneEraseWithBitmap(processedBitmap, dialog.eraseView.maskHistory);
                    }
                    else
                        {
                        dialog.callback.OnDoneErase(dialog.eraseView.maskHistory);
                    }

                }
                dialog.dismiss();
                break;
            }
        }
    }
}
