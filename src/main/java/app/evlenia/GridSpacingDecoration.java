package app.evlenia;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int halfSpacing;

        public GridSpacingDecoration(int spacing) {
            // Integer halving drops an odd remainder: spacing 9 gives 4 per side, so items end up
            // 8 px apart. Outer edges get only the half.
            this.halfSpacing = spacing / 2;
        }

        // Half the spacing on every side, so neighbouring items are a full spacing apart.
        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = halfSpacing;
            outRect.right = halfSpacing;
            outRect.top = halfSpacing;
            outRect.bottom = halfSpacing;
        }
    }
