/*
 * Performs one of two crop-dialog jobs chosen by kind. Kind 0 applies the dialog's pending width
 * and height to the crop preview and switches the lock button on. Any other kind loads the source
 * image against the preview's current size. It then gives the preview the bitmap, the starting
 * crop rectangle, the rotation, the shape and the flips, and lays out the crop rectangle. A load
 * failure shows a toast and dismisses the dialog.
 */
package app.svg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.Toast;

import app.colorpicker.BitmapCropper;
import image.ImageSource;

import com.talnedor.birthdayinvitation.utils.ImageCropPreview;
import com.talnedor.birthdayinvitation.utils.ImageCropperDialog;

public final /* synthetic */ class ImageCropTask implements Runnable {

    public final /* synthetic */ int kind;

    public final /* synthetic */ ImageCropperDialog dialog;

    public /* synthetic */ ImageCropTask(ImageCropperDialog imageCropperDialog, int kind) {
        this.kind = kind;
        this.dialog = imageCropperDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ImageCropperDialog imageCropperDialog = this.dialog;
                // pendingWidth and pendingHeight are read when the task runs, not when it was
                // created.
                imageCropperDialog.cropPreview.resizeCropRect(imageCropperDialog.pendingWidth, imageCropperDialog.pendingHeight);
                ImageCropperDialog.setToggleButtonState(imageCropperDialog.lockButton, true);
                break;
            default:
                ImageCropperDialog imageCropperDialog2 = this.dialog;
                ImageSource imageSource = imageCropperDialog2.source;
                // With no source, nothing is loaded or set up.
                if (imageSource != null) {
                    // The preview's current size is the target the loaders scale the image
                    // against.
                    int width = imageCropperDialog2.cropPreview.getWidth();
                    int height = imageCropperDialog2.cropPreview.getHeight();
                    try {
                        if (imageSource.isValid()) {
                            int sourceType = imageSource.type;
                            // Type 1 is a file path read here, and type 2 goes through loadBitmap.
                            // Any other type, or an invalid source, leaves bitmap as it was.
                            if (sourceType == 1) {
                                try {
                                    String path = imageSource.path;
                                    int[] iArrReadImageSize = BitmapCropper.readImageSize(path);
                                    imageCropperDialog2.imageSize = iArrReadImageSize;
                                    imageCropperDialog2.bitmap = BitmapCropper.applyExifOrientation(BitmapCropper.computeScale(iArrReadImageSize[0], iArrReadImageSize[1], width, height), path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Rethrowing sends file failures to the outer catch, which
                                    // shows the toast and dismisses the dialog.
                                    throw new RuntimeException("Failed to load image from file", e);
                                }
                            } else if (sourceType == 2) {
                                imageCropperDialog2.loadBitmap(imageSource, width, height);
                            }
                        }
                    } catch (Exception unused) {
                        // The toast is skipped when the dialog has no context, but the dialog is
                        // dismissed either way.
                        if (imageCropperDialog2.getContext() != null) {
                            ToastUtils.showToast(imageCropperDialog2.getContext(), "Error loading image", Toast.LENGTH_SHORT);
                        }
                        imageCropperDialog2.dismiss();
                    }
                    if (imageCropperDialog2.bitmap != null) {
                        // The saved bounds are used only when useBounds is set and bounds is not
                        // null; otherwise the crop starts as the rectangle from 0 to 100 on both
                        // axes. When bounds is used, that same RectF object goes to rotateRect and
                        // constrainCrop.
                        RectF rectF = (!imageCropperDialog2.useBounds || (rectF = imageCropperDialog2.bounds) == null) ? new RectF(0.0f, 0.0f, 100.0f, 100.0f) : rectF;
                        ImageCropPreview imageCropPreview = imageCropperDialog2.cropPreview;
                        Bitmap bitmap = imageCropperDialog2.bitmap;
                        int rotation = imageCropperDialog2.initialRotation;
                        boolean circular = imageCropperDialog2.circularCrop;
                        boolean flipHorizontal = imageCropperDialog2.flipHorizontal;
                        boolean flipVertical = imageCropperDialog2.flipVertical;
                        imageCropPreview.getClass();
                        imageCropPreview.imageWidth = bitmap.getWidth();
                        imageCropPreview.imageHeight = bitmap.getHeight();
                        imageCropPreview.bitmap = bitmap;
                        // average colour of the image, black if it cannot be sampled
                        int color = -16777216;
                        try {
                            Bitmap bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
                            color = bitmapCreateScaledBitmap.getPixel(0, 0);
                            bitmapCreateScaledBitmap.recycle();
                        } catch (Exception unused2) {
                        }
                        // bright images get a dark border
                        imageCropPreview.darkBorder = (Color.blue(color) * 0.114f) + ((Color.green(color) * 0.587f) + (Color.red(color) * 0.299f)) > 186.0f;
                        // The rotation is reduced modulo 360 but keeps its sign: 450 becomes 90
                        // and -90 stays -90.
                        int normalizedRotation = rotation % 360;
                        imageCropPreview.imageRotation = normalizedRotation;
                        // An odd number of quarter turns swaps the image width and height. So 90,
                        // 270 and -90 swap and 180 does not, while 45 counts as zero quarter turns
                        // and does not swap.
                        if ((normalizedRotation / 90) % 2 != 0) {
                            int swap = imageCropPreview.imageWidth;
                            imageCropPreview.imageWidth = imageCropPreview.imageHeight;
                            imageCropPreview.imageHeight = swap;
                        }
                        // The crop rectangle is rotated to match the image before flips are
                        // applied and its edges are copied into the preview.
                        ImageCropPreview.rotateRect(normalizedRotation, rectF);
                        BitmapCropper.constrainCrop(rectF, flipHorizontal, flipVertical);
                        imageCropPreview.cropLeft = rectF.left;
                        imageCropPreview.cropTop = rectF.top;
                        imageCropPreview.cropRight = rectF.right;
                        imageCropPreview.cropBottom = rectF.bottom;
                        imageCropPreview.circleCrop = circular;
                        imageCropPreview.flipHorizontal = flipHorizontal;
                        imageCropPreview.flipVertical = flipVertical;
                        // Layout runs last, after the size, rotation, crop edges, shape and flips
                        // are all set on the preview.
                        imageCropPreview.layoutCropRect();
                    }
                }
                break;
        }
    }
}
