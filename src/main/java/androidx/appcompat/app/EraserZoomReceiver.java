package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;

/**
 * Broadcast receivers, picked by kind: 7 sets the eraser's zoom from a test broadcast's "zoom"
 * extra (1 when absent).
 */
public final class EraserZoomReceiver extends BroadcastReceiver {

    public final int kind;
    public final Object target;

    public EraserZoomReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EraseBitmapDialog dialog = (EraseBitmapDialog) target;
        if (dialog.zoomLayout != null) {
            dialog.zoomLayout.setZoomLevel(intent.getFloatExtra("zoom", 1f));
        }
    }
}
