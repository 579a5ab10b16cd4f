/*
 * A full-width dialog that browses the file system from the external storage root, listing
 * readable folders and files whose extension matches the given list, and reports the folder the
 * user confirms. onCreate inflates the layout, wires the back and select buttons and loads the
 * icons, then calls loadDirectory. loadDirectory lists the folder through DirectoryFileFilter,
 * wraps each entry as a FileItem, sorts folders first and gives the list to the adapter.
 * currentDir is the shared state: the back button moves it to its parent, and the select button
 * passes it to the DirectorySelectedListener before dismissing.
 */
package app.fonts.ui;

import androidx.appcompat.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.category.AdapterHolder;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

public final class FilePickerDialog extends AlertDialog implements View.OnClickListener {
    public AdapterHolder adapter;
    public int addDocumentIconRes;
    /**
     * The folder currently listed; loadDirectory sets it before reading the folder, so it changes
     * even when the listing fails.
     */
    public String currentDir;
    public TextView currentDirView;
    public Drawable fileIcon;
    public Drawable folderIcon;
    public int folderIconRes;
    public RecyclerView itemsRecyclerView;
    public final DirectorySelectedListener listener;
    public MaterialButton previousDirButton;
    public final String[] extensions;
    /**
     * Set to 2 by the constructor, while loadDirectory marks files selectable only when this is 1,
     * so with this value no item is selectable.
     */
    public final int selectionMode;
    public final String selectButtonText;
    public TextView selectedCountView;
    public MaterialButton selectDirButton;
    /**
     * Raw list whose size updateSelectedCount shows; an empty list hides the counter view.
     */
    public final ArrayList selectedFiles;

    public final void loadDirectory(String dirPath) {
        currentDir = dirPath;
        currentDirView.setText(dirPath);
        File[] files = new File(dirPath).listFiles(new DirectoryFileFilter(this));
        ArrayList fileList = new ArrayList();
        // listFiles returns null for an unreadable path or a non-directory; the method then
        // returns before touching the adapter, so the previous entries stay on screen under the
        // new path label.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getPath();
            Drawable drawable = file.isFile() ? fileIcon : folderIcon;
            boolean selectable;
            if (!file.isDirectory()) {
                selectable = selectionMode == 1;
            } else {
                selectable = false;
            }
            FileItem fileItem = new FileItem(path);
            fileItem.icon = drawable;
            fileItem.selectable = selectable;
            fileList.add(fileItem);
        }
        // FileItem.compareTo puts directories ahead of files, and the stable sort keeps listFiles
        // order within each group.
        Collections.sort(fileList);
        AdapterHolder adapterManager = adapter;
        adapterManager.items = fileList;
        adapterManager.notifyDataSetChanged();
    }

    public final void updateSelectedCount() {
        ArrayList arrayList = selectedFiles;
        if (arrayList.isEmpty()) {
            selectedCountView.setVisibility(View.GONE);
            return;
        }
        selectedCountView.setVisibility(View.VISIBLE);
        selectedCountView.setText(String.valueOf(arrayList.size()));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.previous_dir_imagebutton) {
            String parent = new File(currentDir).getParent();
            // At the file system root getParent returns null, and the click does nothing.
            if (parent != null) {
                loadDirectory(parent);
            }
        } else if (id == ViewIds.select_dir_button) {
            DirectorySelectedListener listener2 = listener;
            if (listener2 != null) {
                listener2.onDirectorySelected(currentDir);
            }
            // The dialog closes after a select click even when no listener was given.
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView,
            // and any exception from the request is ignored.
            requestWindowFeature(1);
        } catch (Exception ignored) {
        }
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutIds.filepicker_fragment, null);
        setContentView(inflate);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(DrawableIds.bg_filepicker_dialog);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        itemsRecyclerView = inflate.findViewById(ViewIds.items_recyclerview);
        previousDirButton = inflate.findViewById(ViewIds.previous_dir_imagebutton);
        selectDirButton = inflate.findViewById(ViewIds.select_dir_button);
        currentDirView = inflate.findViewById(ViewIds.current_dir_textview);
        selectedCountView = inflate.findViewById(ViewIds.selected_files_count);
        previousDirButton.setOnClickListener(this);
        selectDirButton.setOnClickListener(this);
        TextView textView = inflate.findViewById(ViewIds.filepicker_title);
        // A null button text hides the select button, leaving the dialog for browsing only.
        if (selectButtonText != null) {
            selectDirButton.setText(selectButtonText);
        } else {
            selectDirButton.setVisibility(View.GONE);
        }
        adapter = new AdapterHolder(this, this);
        RecyclerView recyclerView = itemsRecyclerView;
        // Orientation 1 is vertical, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext(), 1, false));
        itemsRecyclerView.setAdapter(adapter);
        // Icons are loaded before the first loadDirectory call because each FileItem takes a
        // reference to one of them.
        folderIcon = inflate.getContext().getDrawable(folderIconRes);
        fileIcon = inflate.getContext().getDrawable(addDocumentIconRes);
        // Browsing always starts at the external storage root.
        loadDirectory(Environment.getExternalStorageDirectory().getPath());
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (DialogUtils.isTablet(getContext())) {
            // Only tablets get the fixed width of 520 from DialogUtils; phones keep the
            // MATCH_PARENT width set in onCreate.
            DialogUtils.setDialogWidth(this, 520);
        }
    }

    public FilePickerDialog(FragmentActivity fragmentActivity, String selectButtonText, String[] fileExtensions, int fileIconResId, int folderIconResId, DirectorySelectedListener directorySelectionListener) {
        super(fragmentActivity, StyleIds.FileChooserDialogTheme);
        this.addDocumentIconRes = DrawableIds.ic_add_document;
        this.folderIconRes = DrawableIds.ic_folder;
        this.selectedFiles = new ArrayList();
        this.selectionMode = 2;
        this.extensions = fileExtensions;
        this.addDocumentIconRes = fileIconResId;
        this.folderIconRes = folderIconResId;
        this.selectButtonText = selectButtonText;
        this.listener = directorySelectionListener;
    }
}
