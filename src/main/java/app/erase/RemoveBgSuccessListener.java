/*
 * Handles a successful background-removal response: it closes the progress dialog, decodes the
 * returned bytes into a bitmap and, if that works, puts it into the dialog's erase view. The
 * view's mask history is then cleared, the view redrawn and the erase button state reset to 0.
 * Toasts report success, a decode failure or any exception.
 */
package app.erase;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;
import com.talnedor.birthdayinvitation.widgets.ImageEraseView;

import app.svg.LayerList;
import app.svg.ToastUtils;

import app.colorpicker.MultiTargetAdapter;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class RemoveBgSuccessListener implements Response.Listener
{
    public final ProgressDialog progress;
    public final EraseBitmapDialog dialog;

    public RemoveBgSuccessListener(EraseBitmapDialog dialog, ProgressDialog progressDialog) {
        this.dialog = dialog;
        this.progress = progressDialog;
    }

    @Override
    public void onResponse(Object response)
    {
        NetworkResponse networkResponse2 = (NetworkResponse) response;
        EraseBitmapDialog dialog = this.dialog;
        this.progress.dismiss();
        try {
            byte[] bArr = networkResponse2.data;
            // decodeByteArray returns null when the bytes are not a decodable image, such as a
            // text body, which leads to the "Failed to process image" toast.
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
            if (decodeByteArray != null && !decodeByteArray.isRecycled()) {
                ImageEraseView imageEraseView = dialog.eraseView;
                imageEraseView.setNewBitmap(decodeByteArray);
                LayerList layerList = imageEraseView.maskHistory;
                layerList.items.clear();
                imageEraseView.invalidate();
                MultiTargetAdapter multiTargetAdapter = imageEraseView.selectionListener;
                if (multiTargetAdapter != null) {
                    multiTargetAdapter.setEraseButtonState(0);
                }
                ToastUtils.showToast(dialog.requireContext(), "Background removed successfully!", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(dialog.requireContext(), "Failed to process image", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ToastUtils.showToast(dialog.requireContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT);
        }
    }
}
