package app.callbacks2;

import android.graphics.RectF;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.fragments.AllowMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.BezierMenuFragment;
import com.talnedor.birthdayinvitation.inapp.PurchaseCallback;
import com.talnedor.birthdayinvitation.inapp.UnlockListener;
import com.talnedor.birthdayinvitation.inapp.VipSubscriptionBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;
import com.talnedor.birthdayinvitation.view.BezierMaskPanel;

import java.io.IOException;
import java.util.ArrayList;

import app.actions.DispatchRunnable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

import app.colorpicker.OnBezierChangeListener;
import app.colorpicker.OnSliderChangeListener;

/**
 * One listener object for several screens; kind picks the screen and target is the object it acts
 * on. 12: the rewarded unlock of a watermark-free export (target the EditorActivity). 13: the
 * stroke-width slider of the shape menu. 14: the bezier mask panel of the bezier menu. 19: the
 * purchase started from the VIP subscription sheet. 7: the categories request of the AI logo screen
 * (target), whose names replace the screen's list on the UI thread. 27 only carries its target.
 */
public final class BlurChangeListener implements UnlockListener, OnSliderChangeListener, OnBezierChangeListener, PurchaseCallback, Callback {
    public final int kind;
    public final Object target;

    public BlurChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onUnlocked() {
        // The next export of this editor session is saved without the watermark.
        ((EditorActivity) target).watermarkUnlocked = true;
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void onProgressChanged(int value, boolean fromUser) {
        AllowMenuFragment fragment = (AllowMenuFragment) target;
        // Changes made from code are ignored, as for the other shape sliders.
        if (fromUser && AllowMenuFragment.getShapeCreatorView2(fragment) != null) {
            AllowMenuFragment.getShapeCreatorView2(fragment).setStrokeWidth(value);
            AllowMenuFragment.getStrokeWidthLabel(fragment).setValue(value);
        }
    }

    @Override
    public void onStopTrackingTouch() {
    }

    @Override
    public void onPathsChanged(ArrayList<?> paths, RectF imageRect) {
        // The tools follow the contour that is selected now.
        BezierMenuFragment fragment = (BezierMenuFragment) target;
        BezierMaskPanel panel = BezierMenuFragment.getBezierPanel(fragment);
        int index = panel.getSelectedBezierIndex();
        if (index >= 0 && BezierMenuFragment.getBezierTools(fragment) != null) {
            BezierMenuFragment.getBezierTools(fragment).loadPoint(index, panel.getCustomBeziers());
        }
    }

    @Override
    public void onPointCountChanged(int totalPoints, boolean closed, boolean everyDrop) {
        BezierMenuFragment fragment = (BezierMenuFragment) target;
        if (BezierMenuFragment.getBezierTools(fragment) != null) {
            BezierMenuFragment.getBezierTools(fragment).updateButtonVisibility(totalPoints, everyDrop, closed, everyDrop);
        }
    }

    @Override
    public void onSelectionChanged(int newIndex) {
        BezierMenuFragment fragment = (BezierMenuFragment) target;
        if (newIndex >= 0 && BezierMenuFragment.getBezierTools(fragment) != null) {
            BezierMenuFragment.getBezierTools(fragment).loadPoint(newIndex, BezierMenuFragment.getBezierPanel(fragment).getCustomBeziers());
        }
    }

    @Override
    public void onPurchased() {
        VipSubscriptionBottomSheetFragment sheet = (VipSubscriptionBottomSheetFragment) target;
        if (sheet.isAdded()) {
            sheet.updateActions();
            sheet.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancelled() {
        VipSubscriptionBottomSheetFragment sheet = (VipSubscriptionBottomSheetFragment) target;
        if (sheet.isAdded()) {
            sheet.updateActions();
        }
    }

    @Override
    public void onError(String message) {
        VipSubscriptionBottomSheetFragment sheet = (VipSubscriptionBottomSheetFragment) target;
        if (sheet.isAdded()) {
            if (message != null) {
                Toast.makeText(sheet.requireContext(), message, Toast.LENGTH_SHORT).show();
            }
            sheet.updateActions();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    /** Kind 7: the body is a JSON array of names, or an object holding it under "categories". */
    @Override
    public void onResponse(Call call, Response response) {
        try {
            String body = response.body() != null ? response.body().string().trim() : "";
            JSONArray names = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body).getJSONArray("categories");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < names.length(); i++) list.add(names.getString(i));
            ((SeldaRaGeneratorActivity) target).runOnUiThread(new DispatchRunnable(this, 2, list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
