/*
 * Refreshes a template grid with posters taken from one PosterDataList when a view is clicked. The
 * constructor that is used fixes kind. The poster data is read inside onClick, so the list
 * reflects the data at click time rather than when the listener was built.
 */
package app.evlenia;

import android.view.View;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;

import java.util.ArrayList;

/**
 * Passes posters to TemplateGridAdapter.updateItems. Kind 0 builds the list with
 * CategoryGridAdapter.collectPosters, and kind 1 passes getPoster_list() unchanged.
 */
public final class PosterListClickListener implements View.OnClickListener {
    public final int kind;
    public final TemplateGridAdapter callback;
    public final PosterDataList posterData;

    /**
     * The CategoryGridAdapter argument is not stored, because collectPosters is called statically
     * on the class.
     */
    public PosterListClickListener(CategoryGridAdapter adapter, TemplateGridAdapter callback, PosterDataList posterData) {
        this.kind = 0;
        this.callback = callback;
        this.posterData = posterData;
    }

    public PosterListClickListener(TemplateGridAdapter callback, PosterDataList posterData) {
        this.kind = 1;
        this.callback = callback;
        this.posterData = posterData;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                ArrayList list = CategoryGridAdapter.collectPosters(this.posterData);
                this.callback.updateItems(list);
                return;
            }
            default: {
                // Every kind other than 0 ends up here, and the poster list is passed on without
                // change in this method.
                ArrayList<PosterThumbFull> posters = this.posterData.getPoster_list();
                this.callback.updateItems(posters);
                return;
            }
        }
    }
}
