/*
 * Caches the row layout, label and selection icon of one option row. OptionAdapter casts its
 * holders to this type, so the option layout must contain all three ids.
 */
package app.ui.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout optionLayout;
    public final TextView optionName;
    public final ImageView selectIcon;


    public OptionViewHolder(View view) {
        super(view);
        this.optionLayout = (RelativeLayout) view.findViewById(ViewIds.relativeOptions);
        this.optionName = (TextView) view.findViewById(ViewIds.txtOptionName);
        this.selectIcon = (ImageView) view.findViewById(ViewIds.imgSelectItem);
    }
}
