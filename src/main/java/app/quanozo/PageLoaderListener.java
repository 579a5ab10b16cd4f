/*
 * Does one of two unrelated jobs, chosen by constructor, and the four fields mean different things
 * for each. Built with two views, it is a window-insets listener that sets one view's top padding
 * and the other's bottom padding from the insets plus fixed base values. Built with a
 * TemplateRepository and a category, it is a Single source that loads templates when needed and
 * emits one page of that category's list, or any error that occurs.
 */
package app.quanozo;

import android.view.View;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.poster.TemplateRepository;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Either adds system bar insets as extra padding to two views, or emits one
 * page of a category's list.
 */
public final class PageLoaderListener implements OnApplyWindowInsetsListener, SingleOnSubscribe {

    /**
     * Page number in the repository form; base top padding in the insets form.
     */
    public final int index;
    public final Object source;
    public final Object target;
    /**
     * Page size in the repository form; base bottom padding in the insets form.
     */
    public final int size;


    public PageLoaderListener(int index, int size, View source, View target) {
        this.source = source;
        this.index = index;
        this.target = target;
        this.size = size;
    }

    public PageLoaderListener(TemplateRepository source, String target, int index, int size) {
        this.source = source;
        this.target = target;
        this.index = index;
        this.size = size;
    }

    @Override
    public void subscribe(SingleEmitter emitter) {

        TemplateRepository repository = (TemplateRepository) this.source;
        String category = (String) this.target;
        int start = this.index;
        int length = this.size;

        try {
            // loadTemplates runs only while the repository's loaded flag reads false.
            if (!((AtomicBoolean) repository.loaded).get()) repository.loadTemplates();

            ArrayList list = repository.getTemplatesByCategory(category);

            // Example: page 2 with size 10 starts at 20 and ends at min(30, list size). A 25-item
            // list yields items 20 to 24; a 15-item list yields an empty list.
            start *= length;
            int endIndex = Math.min(start + length, list.size());

            if (start < list.size()) {
                // subList is a view on the repository's list, so it is copied before being
                // emitted.
                emitter.onSuccess(new ArrayList<>(list.subList(start, endIndex)));
            } else {
                emitter.onSuccess(new ArrayList<>());
            }
        } catch (Exception e) {
            // Any exception from loading or slicing goes to onError instead of escaping.
            emitter.onError(e);
        }

    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {

        View rv = (View) this.source;
        View pv = (View) this.target;

        String[] mimeTypes = QuanoZoActivity.mimeTypes;
        WindowInsetsCompat insetsImpl = windowInsets;
        // Insets are read with type masks 129 and 2; only the top of the first and the bottom of
        // the second are used.
        Insets overlayInsets = insetsImpl.getInsets(129);
        Insets navInsets = insetsImpl.getInsets(2);

        if (rv != null) {
            int paddingLeft = rv.getPaddingLeft();
            int top = overlayInsets.top;
            // The new top padding is the base value plus the inset, not the current padding plus
            // the inset, so repeated inset passes do not add up.
            rv.setPadding(paddingLeft, this.index + top, rv.getPaddingRight(), rv.getPaddingBottom());
        }

        if (pv != null) {
            int paddingLeft = pv.getPaddingLeft();
            int paddingTop = pv.getPaddingTop();
            int paddingRight = pv.getPaddingRight();
            int bottom = navInsets.bottom;
            // The bottom follows the same rule: base value plus the bottom inset, with the other
            // sides kept.
            pv.setPadding(paddingLeft, paddingTop, paddingRight, this.size + bottom);
        }

        // The insets are returned unchanged, with none consumed.
        return windowInsets;
    }

}
