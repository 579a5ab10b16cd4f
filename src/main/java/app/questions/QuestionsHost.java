package app.questions;

import app.colorpicker.IntValueListener;
import app.fonts.ui.ExportProgress;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;
import com.talnedor.birthdayinvitation.fontselection.FontDialogFragment;
import com.talnedor.birthdayinvitation.fontselection.FontListFragment;
import com.talnedor.birthdayinvitation.networking.model.StickerTagAdapter;
import com.talnedor.birthdayinvitation.utils.ImageCropperDialog;
import com.talnedor.birthdayinvitation.view.GradientControls;
import com.talnedor.birthdayinvitation.view.RemoveColorTools;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;
import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;

/**
 * One listener for several owners, chosen by kind: 1, 3 and 7 pad a full-screen dialog's root
 * view by the system bars (font dialog, crop dialog, erase dialog); 2 reloads the font list after a
 * user font folder is removed; 4 and 5 take a colour picked in the colour dialog (gradient handle,
 * remove-colour button); 6 closes the colour selector's eyedropper on an outside touch; 8 copies
 * the ruler's value to the slider; 9 searches a tapped tag; 14 and 15 only carry their owner
 * (category tab, onboarding questions).
 */
public class QuestionsHost implements OnApplyWindowInsetsListener, CanvasEyedropperView.OnOutsideTouchListener,
        StickerTagAdapter.OnTagClickListener, IntValueListener, ExportProgress {

    public final int kind;
    public final Object owner;

    public QuestionsHost(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        View root;
        switch (kind) {
            case 1:
                root = ((FontDialogFragment) owner).rootView;
                break;
            case 3:
                root = ((ImageCropperDialog) owner).rootView;
                break;
            default:
                root = ((EraseBitmapDialog) owner).rootView;
                break;
        }
        // The insets are passed on unchanged; only the root view moves clear of the bars.
        if (root != null) {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            root.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        return insets;
    }

    public void onRemoved() {
        ((FontListFragment) owner).reloadFonts();
    }

    public void accept(int color) {
        if (kind == 4) {
            ((GradientControls) owner).applyColor(color);
        } else {
            ((RemoveColorTools) owner).setCurrColor(color);
        }
    }

    @Override
    public void onOutsideTouch() {
        ((UnifiedColorSelector) owner).releaseEyedropper();
    }

    public void onValueChanged(int value, boolean fromUser) {
        SeekBarWithControls controls = (SeekBarWithControls) owner;
        // The slider's own listener reports the change; syncing stops the slider from writing the
        // value back to the ruler.
        if (controls.syncing) return;
        controls.syncing = true;
        try {
            controls.slider.setValue(Math.max(controls.min, Math.min(controls.max, (float) value)));
        } finally {
            controls.syncing = false;
        }
    }

    @Override
    public void onTagClick(int itemId, String itemTagName) {
        SearchBackgroundFragment fragment = (SearchBackgroundFragment) owner;
        if (itemTagName == null) return;
        fragment.pendingKeyword = itemTagName;
        if (fragment.searchEditText != null) {
            fragment.searchEditText.setText(itemTagName);
        }
        fragment.hideKeyboard();
        fragment.search(itemTagName);
    }
}
