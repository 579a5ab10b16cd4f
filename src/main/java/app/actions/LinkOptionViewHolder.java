/*
 * Caches the icon and label views of one link-option row so a RecyclerView adapter can rebind them
 * without repeated lookups; both views are found once in the constructor.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class LinkOptionViewHolder extends RecyclerView.ViewHolder {
    public final TextView linkOptionText;
    public final ImageView socialIcon;

    public LinkOptionViewHolder(View view) {
        super(view);
        this.socialIcon = (ImageView) view.findViewById(ViewIds.imgSocialIcon);
        this.linkOptionText = (TextView) view.findViewById(ViewIds.txtLinkOption);
    }
}
