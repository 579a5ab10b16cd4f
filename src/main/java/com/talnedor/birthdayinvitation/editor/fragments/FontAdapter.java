package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.quanozo.FontNameUtils;
import app.res.LayoutIds;

/**
 * Outer list with one column per font family, followed by one "More" row. View type 0 is a family
 * column and type 1 is the "More" row.
 */
public final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final FontSelectListener listener;

    /**
     * Holds every entry passed to setItems, including entries that sections leaves out because
     * they have no path.
     */
    public final ArrayList<FontItem> items = new ArrayList<>();
    // one list of fonts per family
    public final ArrayList<List<FontItem>> sections = new ArrayList<>();
    public final androidx.recyclerview.widget.RecyclerView.RecycledViewPool viewPool = new androidx.recyclerview.widget.RecyclerView.RecycledViewPool();

    /**
     * Compared through isSameFont, so the selection matches by file name, ignoring directory and
     * case.
     */
    public String filter = null; // currently selected font path
    public boolean hasPendingRefresh = false;

    // Typeface cache
    public static final LruCache<String, Typeface> typefaceCache = new LruCache<>(120);
    
    // Font loading infrastructure
    public static final ExecutorService loader = 
        Executors.newSingleThreadExecutor(new NamedThreadFactory(4));
    public static final Handler mainHandler = 
        new Handler(Looper.getMainLooper());
    /**
     * Maps lowercase file names, with and without extension, to asset paths. "Foo.ttf" under
     * "fonts/Basic" gives keys "foo.ttf" and "foo". A later category overwrites an earlier one
     * that has the same key.
     */
    public static final ConcurrentHashMap<String, String> fontPaths = 
        new ConcurrentHashMap<>();
    /**
     * Volatile for the double-checked lock in loadTypeface. It is set once indexFonts returns,
     * even if indexing found nothing, so indexing is never retried.
     */
    public static volatile boolean fontsIndexed = false;

    public Runnable loadMoreAction = null;
  
  public FontAdapter(Context c, FontSelectListener l) {
    // The application context is kept so the adapter holds no reference to an Activity.
    this.context = c.getApplicationContext();
    this.listener = l;
    setHasStableIds(false);
  }

  /**
   * Index fonts from assets once (fast disk lookup)
   */
  public static void indexFonts(Context c) {
      // Every failure is swallowed. Missing assets leave fontPaths empty or partial.
      try {
          AssetManager am = c.getAssets();
          String[] categories = {"Basic", "Fancy", "Poster"};
          
          // Try list file first
          try {
              // The first line of "fonts/list", split on ';', replaces the default categories. If
              // the file is absent, the defaults stay. An empty first line gives one empty
              // category, so "fonts/" itself is listed.
              BufferedReader r = new BufferedReader(
                  new InputStreamReader(am.open("fonts/list")));
              String l = r.readLine();
              if (l != null) {
                  categories = l.split(";");
              }
              r.close();
          } catch (Throwable ignored) {}
          
          for (String cat : categories) {
              String base = "fonts/" + cat;
              try {
                  String[] files = am.list(base);
                  if (files == null) continue;
                  
                  for (String fn : files) {
                      String full = base + "/" + fn;
                      // Locale.US keeps the lowercase keys independent of the device locale. The
                      // lookup at 674 lowercases the same way.
                      fontPaths.put(fn.toLowerCase(Locale.US), full);
                      
                      int dot = fn.lastIndexOf('.');
                      // dot > 0 skips names whose only dot comes first, so no empty key is added.
                      if (dot > 0) {
                          fontPaths.put(fn.substring(0, dot).toLowerCase(Locale.US), full);
                      }
                  }
              } catch (Throwable ignored) {}
          }
      } catch (Throwable ignored) {}
  }

  /**
   * Get cached Typeface (instant, no I/O). Returns null if not cached.
   */
  public static Typeface getCachedTypeface(String cacheKey) {
      // Null is returned early because LruCache.get throws on a null key.
      if (cacheKey == null) return null;
      return typefaceCache.get(cacheKey);
  }

  public static void cacheTypeface(String key, Typeface tf) {
      // LruCache.put rejects null keys and values, so those calls are silently dropped.
      if (key == null || tf == null) return;
      typefaceCache.put(key, tf);
  }

  /**
   * Load Typeface from multiple sources.
   * The trimmed font path is tried first; the file name is only used for fallback searches.
   *
   * @param context Context
   * @param fontPath Font file path
   * @return Typeface or null
   */
  public static Typeface loadTypeface(Context context, String fontPath) {
      // Null context, null path and whitespace-only paths all return null.
      if (context == null || fontPath == null || fontPath.trim().isEmpty()) {
          return null;
      }
      
      String trimmed = fontPath.trim();

      // Check cache first (using the trimmed font path)
      Typeface cached = getCachedTypeface(trimmed);
      if (cached != null) {
          return cached;
      }

      // Extract filename ONLY for fallback search (not for primary loading)
      String fontFileName = new File(trimmed).getName();
      
      // Also check the cache by filename if different
      if (fontFileName != null && !fontFileName.equals(trimmed)) {
          // A hit by file name can return a typeface first loaded from a different directory that
          // has the same file name.
          Typeface byFileName = getCachedTypeface(fontFileName);
          if (byFileName != null) {
              return byFileName;
          }
      }
      
      Typeface tf = null;

      // PRIMARY: Try the path as a file first (with validation)
      try {
          File absoluteFile = new File(trimmed);
          // Only existing, non-empty regular files are tried.
          if (absoluteFile.exists() && absoluteFile.isFile() && absoluteFile.length() > 0) {
              tf = Typeface.createFromFile(absoluteFile);
          }
      } catch (Throwable ignored) {}

      // FALLBACK: Only search directories if primary load failed
      if (tf == null) {
          // Directories are searched in this order, and the first match wins. Null or missing
          // entries are skipped.
          File[] searchDirs = {
              new File(context.getFilesDir(), "LogoResorces/fonts"),
              com.bumptech.glide.d_2.a(context),
              new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "font"),
              new File(context.getFilesDir(), "brand_fonts"),
              new File(context.getFilesDir(), "fonts")
          };
          
          // Try filename, then original path, then with extensions
          String[] namesToTry;
          // For "a/Foo.ttf", each directory gets "Foo.ttf" first, then "a/Foo.ttf" as a relative
          // path.
          if (fontFileName != null && !fontFileName.equals(trimmed)) {
              // Only try filename if it's different from original path
              namesToTry = new String[]{fontFileName, trimmed};
          } else {
              namesToTry = new String[]{trimmed};
          }
          
          for (File dir : searchDirs) {
              // Skips this directory if it is null or does not exist.
              if (dir == null || !dir.exists()) continue;
              for (String nameToTry : namesToTry) {
                  if (nameToTry == null || nameToTry.isEmpty()) continue;
                  
                  File fontFile = new File(dir, nameToTry);
                  if (fontFile.exists() && fontFile.isFile() && fontFile.length() > 0) {
                      try {
                          tf = Typeface.createFromFile(fontFile);
                          // This break leaves only the name loop. The check at 648 stops the
                          // directory loop.
                          if (tf != null) break;
                      } catch (Throwable t) {
                          // Try next file
                      }
                  }
                  
                  // Also try with .ttf/.otf extensions if name doesn't have them
                  if (!nameToTry.endsWith(".ttf") && !nameToTry.endsWith(".otf")) {
                      // The extension check is case-sensitive, so "Foo.TTF" also tries
                      // "Foo.TTF.ttf" and "Foo.TTF.otf".
                      File ttfFile = new File(dir, nameToTry + ".ttf");
                      if (ttfFile.exists() && ttfFile.isFile() && ttfFile.length() > 0) {
                          try {
                              tf = Typeface.createFromFile(ttfFile);
                              if (tf != null) break;
                          } catch (Throwable t) {}
                      }
                      File otfFile = new File(dir, nameToTry + ".otf");
                      if (otfFile.exists() && otfFile.isFile() && otfFile.length() > 0) {
                          try {
                              tf = Typeface.createFromFile(otfFile);
                              if (tf != null) break;
                          } catch (Throwable t) {}
                      }
                  }
              }
              if (tf != null) break;
          }
      }

      // Try asset path (only if path explicitly starts with "fonts/")
      if (tf == null) {
          // At this stage, only paths starting with "fonts/" are opened as assets.
          if (trimmed.startsWith("fonts/")) {
              try {
                  tf = Typeface.createFromAsset(context.getAssets(), trimmed);
              } catch (Throwable ignored) {}
          }
      }

      // Try fontPaths map (if not indexed yet, index now)
      if (tf == null) {
          // File.getName never returns null, so the lookup always uses the file name.
          String nameToLookup = fontFileName != null ? fontFileName : trimmed;
          if (nameToLookup != null && !nameToLookup.isEmpty()) {
              // Double-checked locking builds the index at most once per process, even when
              // several threads load fonts.
              if (!fontsIndexed) {
                  synchronized (FontAdapter.class) {
                      if (!fontsIndexed) {
                          indexFonts(context);
                          fontsIndexed = true;
                      }
                  }
              }

              // Lookup is case-insensitive. "Foo.TTF" finds the key "foo.ttf".
              String fontAssetPath = fontPaths.get(nameToLookup.toLowerCase(Locale.US));
              if (fontAssetPath != null) {
                  try {
                      tf = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
                  } catch (Throwable ignored) {}
              }
          }
      }

      // Last resort: try as asset path if it doesn't look like an absolute path
      if (tf == null && !trimmed.startsWith("/")) {
          try {
              // Any relative path, including a bare name, gets one last try as an asset path.
              // Absolute paths skip this step.
              tf = Typeface.createFromAsset(context.getAssets(), trimmed);
          } catch (Throwable ignored) {}
      }

      // Only successful loads are cached. A font that fails goes through the whole search again on
      // every call.
      if (tf != null) {
          // Cache using the trimmed font path
          cacheTypeface(trimmed, tf);
          // Also cache by filename if different (for fallback access)
          if (fontFileName != null && !fontFileName.equals(trimmed)) {
              // Also caching under the file name lets other paths that end in that name hit the
              // cache at 580.
              cacheTypeface(fontFileName, tf);
          }
      }
      
      return tf;
  }

  // ---------- data API ----------
  public void setItems(ArrayList<FontItem> newItems) {
  // The list is replaced wholesale. A null newItems throws here.
  items.clear();
  items.addAll(newItems);

  sections.clear();

  // Group fonts by family name using stripStyleWords
  LinkedHashMap<String, List<FontItem>> familyGroups = new LinkedHashMap<>();
  
  for (FontItem item : items) {
      // Entries with no path stay in items but never appear in sections.
      if (item == null || item.path == null || item.path.isEmpty()) continue;
      // Families keep first-seen order in the LinkedHashMap, and each family keeps input order.
      String familyName = FontNameUtils.stripStyleWords(item.name);
      
      List<FontItem> group = familyGroups.get(familyName);
      if (group == null) {
          group = new ArrayList<>();
          familyGroups.put(familyName, group);
      }
      group.add(item);
  }
  
  // Convert to sections (one section per family)
  sections.addAll(familyGroups.values());

  // Every row is rebound because the sections can change arbitrarily.
  notifyDataSetChanged();
    }

  /**
   * Check if two font paths/names represent the same font (by filename comparison)
   */
  public static boolean isSameFont(String path1, String path2) {
      if (path1 == null || path2 == null) return false;
      // Identical strings match without touching the file system.
      if (path1.equals(path2)) return true;
      // Compare by filename
      String name1 = new File(path1).getName();
      String name2 = new File(path2).getName();
      // Only file names are compared, ignoring case. "a/Foo.ttf" and "b/foo.TTF" count as the same
      // font.
      return name1.equalsIgnoreCase(name2);
  }
  
  /**
   * Set the selected font path and refresh the sections holding the old or new selection
   */
  public void setSelectedFont(String fontPath) {
    // The old path is captured so the column losing the selection is redrawn along with the one
    // gaining it.
    String oldPath = this.filter;
    this.filter = fontPath;

    for (int i = 0; i < sections.size(); i++) {
        List<FontItem> section = sections.get(i);
        for (FontItem item : section) {
            // Each section is notified at most once. A null path matches nothing.
            if (isSameFont(item.path, oldPath) || isSameFont(item.path, fontPath)) {
                // The adapter position equals the section index because the family columns come
                // before the "More" row.
                notifyItemChanged(i); // inner RecyclerView redraws selection state
                break;
            }
        }
    }
    }

  // ---------- Adapter ----------
  @Override
  public int getItemCount() {
    // section list + 1 extra "More" row at the bottom
    return sections.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Only the last position, the one past all sections, has type 1.
    return (position < sections.size()) ? 0 : 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inf = LayoutInflater.from(parent.getContext());

    if (viewType == 1) {
      View v = inf.inflate(LayoutIds.item_font_more, parent, false);
      return new FontMoreViewHolder(this, v);
    }

    // section holder (family column with inner list)
    View v = inf.inflate(LayoutIds.item_font_family_column, parent, false);
    FontFamilyViewHolder h = new FontFamilyViewHolder(this, v);
    return h;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof FontFamilyViewHolder) {
      FontFamilyViewHolder h = (FontFamilyViewHolder) holder;

      // Valid only because FontFamilyViewHolder is created for type 0, whose positions are below
      // sections.size().
      List<FontItem> section = sections.get(position);
      MultiViewTypeAdapter inner = h.fontAdapter;

      // Fill inner list (one family per column)
      java.util.List<Object> innerItems = (java.util.List<Object>) inner.items;
      innerItems.clear();
      innerItems.addAll(section);
      // Holders are recycled across families, so the inner list is refilled on every bind.
      inner.notifyDataSetChanged();

      // Ensure the selected font is visible inside this column
      for (int i = 0; i < section.size(); i++) {
          if (isSameFont(section.get(i).path, h.parentAdapter.filter)) { // uses FontAdapter CURRENT filter
              h.fontList.scrollToPosition(i);
              // Only the first matching font in the column is used.
              return;
          }
      }
      return;
    }
    // Any holder that is not a family column is assumed to be the "More" row.
    FontMoreViewHolder h = (FontMoreViewHolder) holder;
    // A new listener is set on every bind, replacing the earlier one.
    h.itemView.setOnClickListener(new SwitchClickListener(2, h));
  }
  
}
