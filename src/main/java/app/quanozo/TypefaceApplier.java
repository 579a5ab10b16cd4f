/*
 * Sets a loaded typeface on a text view only if the view's tag still equals the tag given at
 * construction; a view whose tag has since changed keeps its current typeface. Both mode values
 * take the same path.
 */
package app.quanozo;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies a loaded typeface to a view if the view still carries the expected tag.
 */
public final class TypefaceApplier implements Runnable {

    public final int      mode;
    public final String   expectedTag;
    public final TextView view;
    public final Typeface typeface;

    public TypefaceApplier(String tag, TextView textView, Typeface typeface, int mode) {
        this.mode        = mode;
        this.expectedTag = tag;
        this.view        = textView;
        this.typeface    = typeface;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // expectedTag must be non-null, since equals is called on it. A view tagged null,
                // as for a family with no local file, never matches.
                if (this.expectedTag.equals(this.view.getTag())) {
                    this.view.setTypeface(this.typeface);
                }
                return;
            default:
                if (this.expectedTag.equals(this.view.getTag())) {
                    this.view.setTypeface(this.typeface);
                }
        }
    }
}
