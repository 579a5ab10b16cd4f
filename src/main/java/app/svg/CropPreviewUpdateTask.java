/*
 * Holds a dialog, a width and a height, and when run resizes that dialog's crop preview rectangle
 * to the stored size.
 */
package app.svg;

import com.talnedor.birthdayinvitation.utils.ImageCropperDialog;

public final /* synthetic */ class CropPreviewUpdateTask implements Runnable {

    public final /* synthetic */ ImageCropperDialog dialog;

    public final /* synthetic */ int width;

    public final /* synthetic */ int height;

    public /* synthetic */ CropPreviewUpdateTask(ImageCropperDialog imageCropperDialog, int width, int height) {
        this.dialog = imageCropperDialog;
        this.width = width;
        this.height = height;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ImageCropperDialog imageCropperDialog = this.dialog;
        // The size is fixed when the task is built, unlike ImageCropTask kind 0, which reads
        // pendingWidth and pendingHeight at run time.
        imageCropperDialog.cropPreview.resizeCropRect(this.width, this.height);
    }
}
