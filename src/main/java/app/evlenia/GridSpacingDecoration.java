package app.evlenia;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.l1_2;

public final class GridSpacingDecoration extends l1_2 {
        public final int halfSpacing;

        public GridSpacingDecoration(int spacing) {
            // Integer halving drops an odd remainder: spacing 9 gives 4 per side, so items end up
            // 8 px apart. Outer edges get only the half.
            this.halfSpacing = spacing / 2;
        }

        // Half the spacing on every side, so neighbouring items are a full spacing apart.
        @Override
        public final void f(Rect outRect, View view) {
            outRect.left = halfSpacing;
            outRect.right = halfSpacing;
            outRect.top = halfSpacing;
            outRect.bottom = halfSpacing;
        }
    }
