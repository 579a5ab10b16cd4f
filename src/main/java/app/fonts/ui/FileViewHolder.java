/*
 * Holds the icon, name and checkbox views of one file picker row, plus its dialog; the constructor
 * sets none of them, so they start null.
 */
package app.fonts.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView;
    public CheckBox checkBox;
    public FilePickerDialog picker;

    public FileViewHolder(View view) {
        super(view);
    }
}
