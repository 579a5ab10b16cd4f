/*
 * Caches the header, rating description and user name text views of one review row, found by id
 * once when the holder is created.
 */
package app.ui.onboarding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class ReviewViewHolder extends RecyclerView.ViewHolder {
    public final TextView headerView;
    public final TextView ratingDescView;
    public final TextView userNameView;

    public ReviewViewHolder(View view) {
        super(view);
        this.headerView = (TextView) view.findViewById(ViewIds.tvHeader);
        this.ratingDescView = (TextView) view.findViewById(ViewIds.tvRatingDesc);
        this.userNameView = (TextView) view.findViewById(ViewIds.tvUserName);
    }
}
