/*
 * loadFonts reads one source into a fresh list, keeps it in allFonts as the unfiltered set and
 * swaps the adapter's rows. FilterTask kind 2 filters allFonts through matchingFonts and passes
 * the result to showFonts. showFonts changes only the shown rows, so filtering never loses
 * entries. getView builds a section row for kinds 1 and 2 and a font row for kind 0. It gives each
 * row click listeners built with codes 0, 1 and 2.
 */
package app.fonts.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.data.local.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import app.filter.FilterTask;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Adapter of a font list. Mode 0 lists the fonts bundled in the assets (folders named by the last
 * line of assets/fonts/list), mode 1 the user's fonts (imported ones in files/fonts, then each
 * folder the user added), mode 2 the recently used fonts. Loading is synchronous, so callers load
 * off the main thread when the list is long.
 */
public final class AppContext extends ArrayAdapter<FontCatalogEntry> {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final FontClickListener listener;
    public final ExportProgress progress;
    public final ArrayList<FontCatalogEntry> allFonts = new ArrayList<>();
    /**
     * Kept because getView uses mode to decide whether a font can be deleted.
     */
    public int mode;
    /**
     * Set true before reading and false if any step throws.
     */
    public boolean loaded;

    public AppContext(Context context, FontClickListener listener, ExportProgress progress) {
        super(context, LayoutIds.font_item);
        this.listener = listener;
        this.progress = progress;
    }

    /**
     * Same effect as setMode: both reload the list for the given mode.
     */
    public void setCatalogType(int mode) {
        loadFonts(mode);
    }

    public void setMode(int mode) {
        loadFonts(mode);
    }

    /** Replaces the list with the fonts of mode; loaded is false when the source could not be read. */
    public void loadFonts(int mode) {
        this.mode = mode;
        // Entries gathered before an exception are still shown, since the catch falls through to
        // the swap below.
        ArrayList<FontCatalogEntry> fonts = new ArrayList<>();
        loaded = true;
        try {
            if (mode == 0) {
                addAssetFonts(fonts);
            } else if (mode == 1) {
                addDirectory(fonts, new File(getContext().getFilesDir(), "fonts"), false);
                // Each added folder is read even if an earlier one was empty.
                for (Object dir : SessionManager.getInstance().getTinyDB().getStringList("userFontDirs")) {
                    addDirectory(fonts, new File(String.valueOf(dir)), true);
                }
            } else {
                // Recent asset fonts come first, then recent user fonts. A path starting with
                // "fonts/" is treated as an asset, matching the paths addAssetFonts builds.
                ArrayList recent = new ArrayList(SessionManager.getInstance().getTinyDB().getStringList("last_fonts"));
                recent.addAll(SessionManager.getInstance().getTinyDB().getStringList("last_userFonts"));
                for (Object p : recent) {
                    String path = String.valueOf(p);
                    fonts.add(new FontCatalogEntry(0, baseName(path), path, null, path.startsWith("fonts/")));
                }
            }
        } catch (Exception e) {
            loaded = false;
        }
        allFonts.clear();
        allFonts.addAll(fonts);
        // Notifying is turned off so that clear and addAll do not each redraw the list.
        // ArrayAdapter's notifyDataSetChanged turns it back on.
        setNotifyOnChange(false);
        clear();
        addAll(fonts);
        notifyDataSetChanged();
    }

    public void addAssetFonts(ArrayList<FontCatalogEntry> fonts) throws Exception {
        String[] folders = null;
        // Each line overwrites folders, so only the last line counts. For example, lines "a;b" and
        // then "c;d" give folders c and d. An empty file leaves folders null, and nothing is
        // added.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open("fonts/list")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                folders = line.split(";");
            }
        }
        if (folders == null) {
            return;
        }
        for (String folder : folders) {
            String dir = "fonts/" + folder;
            String[] files = getContext().getAssets().list(dir);
            // A folder with no files gets no header, so no empty section appears.
            if (files == null || files.length == 0) {
                continue;
            }
            fonts.add(new FontCatalogEntry(1, folder, null, null, true));
            for (String file : files) {
                fonts.add(new FontCatalogEntry(0, baseName(file), dir + "/" + file, null, true));
            }
        }
    }

    /** The .ttf/.otf files of dir, under a header; a removable header for a folder the user added. */
    public void addDirectory(ArrayList<FontCatalogEntry> fonts, File dir, boolean userDir) {
        // The match ignores case, so "Title.TTF" is accepted.
        File[] files = dir.listFiles(f -> {
            String n = f.getName().toLowerCase(Locale.ROOT);
            return n.endsWith(".ttf") || n.endsWith(".otf");
        });
        // The header comes before the listing, so a missing or unreadable folder (listFiles
        // returns null) still shows a removable header.
        if (userDir) {
            fonts.add(new FontCatalogEntry(2, dir.getName(), null, dir.getAbsolutePath(), false));
        }
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Skips directories whose names happen to end in .ttf or .otf.
            if (f.isFile()) {
                fonts.add(new FontCatalogEntry(0, baseName(f.getName()), f.getAbsolutePath(), dir.getAbsolutePath(), false));
            }
        }
    }

    /**
     * Drops the folder and the last extension. "dir/Roboto-Bold.ttf" gives "Roboto-Bold" and
     * "a.b.ttf" gives "a.b". A name like ".ttf", with its dot at index 0, stays whole.
     */
    public static String baseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The font entries whose name contains query (all entries for an empty query). */
    public ArrayList<FontCatalogEntry> matchingFonts(String query) {
        // An empty query returns a copy of every entry, headers included. A non-empty query keeps
        // only kind 0 entries, so headers never appear in results.
        if (query.isEmpty()) {
            return new ArrayList<>(allFonts);
        }
        String q = query.toLowerCase(Locale.ROOT);
        ArrayList<FontCatalogEntry> result = new ArrayList<>();
        for (FontCatalogEntry e : allFonts) {
            if (e.kind == 0 && e.name.toLowerCase(Locale.ROOT).contains(q)) {
                result.add(e);
            }
        }
        return result;
    }

    public void showFonts(ArrayList<FontCatalogEntry> fonts) {
        setNotifyOnChange(false);
        clear();
        addAll(fonts);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new FilterTask is created on each call.
        return new FilterTask(this, 2);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list reuse a convertView only for a row of the same layout. Kinds
        // 1 and 2 share the section layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).kind == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontCatalogEntry entry = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (entry.kind != 0) {
            // The view type ensures that a reused convertView here is already a section row.
            View row = convertView != null ? convertView : inflater.inflate(LayoutIds.font_item_section, parent, false);
            ((TextView) row.findViewById(ViewIds.section_name)).setText(entry.name);
            View remove = row.findViewById(ViewIds.deleteSection);
            // Only kind 2 headers (folders the user added) show the remove button.
            remove.setVisibility(entry.kind == 2 ? View.VISIBLE : View.GONE);
            remove.setOnClickListener(new FontItemClickListener(this, entry, 0));
            return row;
        }
        View row = convertView != null ? convertView : inflater.inflate(LayoutIds.font_item, parent, false);
        TextView name = row.findViewById(ViewIds.name);
        name.setText(entry.name);
        // A typeface is created on every bind. If the file or asset cannot be read, the
        // RuntimeException is caught and the default face is used.
        try {
            name.setTypeface(entry.assetFont
                    ? Typeface.createFromAsset(getContext().getAssets(), entry.path)
                    : Typeface.createFromFile(entry.path));
        } catch (RuntimeException e) {
            name.setTypeface(Typeface.DEFAULT);
        }
        // Only fonts imported into the app's own folder can be deleted here.
        View delete = row.findViewById(ViewIds.delete_item);
        // The mode must be 1, so a recent font (mode 2) stored in that same folder shows no delete
        // button.
        boolean deletable = mode == 1 && entry.path.startsWith(new File(getContext().getFilesDir(), "fonts").getAbsolutePath());
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        // Listeners are set even when the button is hidden. Code 1 marks the delete button, 2 the
        // row tap and 0 the header's remove button.
        delete.setOnClickListener(new FontItemClickListener(this, entry, 1));
        row.setOnClickListener(new FontItemClickListener(this, entry, 2));
        return row;
    }
}
