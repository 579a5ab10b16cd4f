/*
 * Shows one section of fonts in a PinnedSectionListView, with the section picked by the
 * "section_number" argument: 0, 1 or 2. It only works as a child of FontDialogFragment. A tapped
 * font name is pushed into that dialog's TextSelectorView. Loading is lazy and guarded by
 * dataLoaded; it is triggered from view creation, resume or the user-visible hint. Section 1 also
 * shows custom-font options and reloads after every pause. Files picked through a document result
 * with request code 444 are copied as .ttf/.otf into the app's files/fonts directory, and the list
 * is then reloaded.
 */
package com.talnedor.birthdayinvitation.fontselection;

import app.actions.DispatchingTextWatcher;
import app.fonts.ui.AppContext;
import app.fonts.ui.FontClickListener;
import app.fonts.ui.FontListClickListener;
import app.questions.QuestionsHost;
import com.google.android.material.snackbar.Snackbar;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.svg.ToastUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.widgets.PinnedSectionListView;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

public class FontListFragment extends Fragment implements FontClickListener, Serializable
{
    public transient EditText searchEditText;

    public transient View clearSearchButton;

    public transient AppContext fontAdapter;

    public transient PinnedSectionListView fontListView;

    public transient LinearLayout noUserFontsWarning;

    public transient LinearLayout noFontsWarning;

    public transient View rootView;

    /**
     * Set in onPause and cleared in onResume once section 1 has reloaded, so one pause leads to
     * one extra reload.
     */
    public transient boolean wasPaused;

    /**
     * Only reloadFonts sets this, to true, and nothing shown resets it, so the guarded calls load
     * at most once beyond the explicit reloads.
     */
    public boolean dataLoaded = false;

    /**
     * Assigned in onAttach and cleared in onDetach; onFontClicked checks it for null.
     */
    public FontDialogFragment fontDialog;

    public static FontListFragment newInstance( int sectionNumber )
    {
        FontListFragment fragment = new FontListFragment();
        Bundle arguments = new Bundle();
        // The lifecycle methods read this key with getArguments() and no null check, so instances
        // must come from this factory or otherwise be given arguments.
        arguments.putInt( "section_number", sectionNumber );
        fragment.setArguments( arguments );
        return fragment;
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        Fragment parent = getParentFragment();
        // Hosting this fragment anywhere else fails at attach time, so fontDialog is non-null for
        // as long as the fragment is attached.
        if ( parent instanceof FontDialogFragment )
        {
            fontDialog = (FontDialogFragment) parent;
        }
        else
        {
            throw new IllegalStateException( "Parent Fragment must implement FontSelectCallback" );
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        fontDialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int selectedIndex = getArguments().getInt("section_number");
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int selectedIndex = getArguments().getInt("section_number");

        // When the fragment instance outlives its view, the earlier view is handed back as-is, so
        // inflation and listener setup run only once.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(LayoutIds.fragment_font_select, container, false);

        fontListView = (PinnedSectionListView) rootView.findViewById(ViewIds.font_listView);
        noUserFontsWarning = (LinearLayout) rootView.findViewById(ViewIds.textview_warning_no_user_fonts);
        noFontsWarning = (LinearLayout) rootView.findViewById(ViewIds.textview_warning_no_fonts);

        searchEditText = (EditText) rootView.findViewById(ViewIds.searchFontsText);
        ((MaterialButton)rootView.findViewById(ViewIds.addFonts)).setOnClickListener(new FontListClickListener( this, 0 ));
        ((MaterialButton)rootView.findViewById(ViewIds.changeFontDirs)).setOnClickListener(new FontListClickListener( this, 1 ));

        clearSearchButton = rootView.findViewById(ViewIds.clearSearchFont);
        clearSearchButton.setOnClickListener(new FontListClickListener( this, 2 ));

        searchEditText.addTextChangedListener( new DispatchingTextWatcher( 10, this ) );

        View customFontsOptions = rootView.findViewById(ViewIds.custom_fonts_options);
        // Only section 1 shows the custom-font controls; a missing key counts as section 0.
        customFontsOptions.setVisibility(getArguments().getInt("section_number", 0) == 1 ? View.VISIBLE : View.GONE);

        // The adapter is created once per fragment instance and is then attached to the list.
        if(fontAdapter == null)
        {
            fontAdapter = new AppContext(getActivity(), this, new QuestionsHost( 2, this));
            fontListView.setAdapter(fontAdapter);
        }
        else
        {
            fontListView.setAdapter(fontAdapter);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        int selectedIndex = getArguments().getInt("section_number");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        int selectedIndex = getArguments().getInt("section_number");

        // The first view creation triggers the load; later view creations keep the already-loaded
        // data.
        if (!dataLoaded)
            reloadFonts();
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        int sectionNumber = getArguments().getInt("section_number");
        // getUserVisibleHint() defaults to true, so a resumed page whose data is not loaded yet
        // gets loaded here.
        if (getUserVisibleHint() && !dataLoaded){
            reloadFonts();
        }

        // This runs even when dataLoaded is true, so returning to section 1 from a pause always
        // refreshes its list.
        if (sectionNumber == 1 && wasPaused) {
            reloadFonts();
            wasPaused = false;
        }
    }

    public void reloadFonts() {
        int selectedIndex = getArguments().getInt("section_number");
        // Before onCreateView the adapter does not exist; the call then does nothing and leaves
        // dataLoaded false, so a later trigger still loads.
        if (fontAdapter == null)
            return;

        // Clearing first makes each reload start from an empty list.
        this.fontAdapter.clear();
        int sectionNumber = getArguments().getInt("section_number");

        if (sectionNumber == 0)
        {
            fontAdapter.loadFonts( 0 );
            // The warning is shown when the list is empty or the adapter's loaded flag is false;
            // section 2 has no warning view to update.
            noFontsWarning.setVisibility(fontAdapter.isEmpty() || !fontAdapter.loaded ? View.VISIBLE : View.GONE);
        }
        else if (sectionNumber == 1)
        {
            fontAdapter.loadFonts( 1 );
            noUserFontsWarning.setVisibility(fontAdapter.isEmpty() || !fontAdapter.loaded ? View.VISIBLE : View.GONE);
        }
        else if (sectionNumber == 2)
        {
            fontAdapter.loadFonts( 2 );
        }

        // This is set whatever the section number, including values other than 0–2, for which
        // nothing is loaded.
        dataLoaded = true;
        fontAdapter.getCount();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Object index = "null";
        if (getArguments() != null)
            index = getArguments().getInt("section_number");
        index.toString();

        // If the hint arrives before the fragment is resumed, nothing happens here and onResume
        // performs the load instead.
        if (isVisibleToUser && isResumed() && fontAdapter != null) {
            if(!dataLoaded)
                reloadFonts();
        }
    }

    @Override
    public void onFontClicked(String fontName) {
        if (fontDialog != null)
        {
            // The selector belongs to the parent dialog's layout, not this fragment's, so it is
            // looked up through the dialog's view.
            TextSelectorView textSelectorView = fontDialog.getView().findViewById(ViewIds.textFont);
            if (textSelectorView != null)
                textSelectorView.setFontToSelected(fontName);
        }
    }

    /**
     * Returns true only when a file was actually written. It returns false when the fonts
     * directory cannot be created, the target already exists, the name does not end in .ttf or
     * .otf, the resolver gives no stream, or any exception occurs. For example, "Lobster.OTF"
     * passes the check after lowercasing, while "font.woff" returns false.
     */
    public boolean copyFontToStorage(final File source, Uri sourceDocumentUri) {
        try {
            // Only the source File's name is used; the bytes come from sourceDocumentUri.
            String destinationDirectory = getContext().getFilesDir() + "/fonts";
            final File destination = new File(destinationDirectory, source.getName());

            // Ensure directory exists before file copy
            File fontsDir = destination.getParentFile();
            if (fontsDir != null && !fontsDir.exists() && !fontsDir.mkdirs()) {
                return false;
            }

            // If file already exists, don't overwrite
            if (destination.exists()) {
                // Already-imported fonts are never overwritten and are not counted by
                // onActivityResult.
                return false;
            }

            // Skip non-font files
            String ext = source.getName().toLowerCase();
            if (!(ext.endsWith(".ttf") || ext.endsWith(".otf"))) {
                return false;
            }

            // Open streams and copy
            try (InputStream in = getContext().getContentResolver().openInputStream(sourceDocumentUri)) {
                if (in != null) {
                    try (FileOutputStream out = new FileOutputStream(destination)) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        // Reads 4096-byte chunks until read returns -1 at end of stream.
                        while ((bytesRead = in.read(buffer)) > 0) {
                            out.write(buffer, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        // The partial file is removed so a later import is not refused by the
                        // exists check above.
                        destination.delete();
                        // The rethrow is swallowed by the outer catch, so the caller just gets
                        // false.
                        throw e;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Also reached when openInputStream returns null.
        return false;
    }

    /**
     * Asks the content resolver for the document's DISPLAY_NAME. If the query throws, the cursor
     * is empty or the value is null, it falls back to the last segment of the URI's path.
     */
    private String displayNameOf(Uri uri) {
        try (Cursor c = getContext().getContentResolver().query(
                uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
        } catch (Exception ignored) {}
        return new File(uri.getPath()).getName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 444 with RESULT_OK are handled; anything else is ignored.
        if (data != null && requestCode == 444 && resultCode == Activity.RESULT_OK) {
            Uri sourceDocumentUri = null;
            int countOfCopied = 0;
            // A multi-select result carries ClipData and no single data URI; when getData() is
            // set, the single-file branch is used even if ClipData is present.
            if (data.getClipData() != null && data.getData() == null) {
                // user has selected multiple fonts to import
                ClipData ds = data.getClipData();
                for ( int i = 0; i < ds.getItemCount(); i++) {
                    sourceDocumentUri = ds.getItemAt(i).getUri();
                    // The File is built from the document's display name only to get a file name.
                    // The content is read through the content resolver.
                    final File currentFont = new File(displayNameOf(sourceDocumentUri));
                    if (copyFontToStorage(currentFont, sourceDocumentUri) == true) {
                        countOfCopied++;
                    }
                }
            } else if (data.getData() != null) {
                sourceDocumentUri = data.getData();
                // user has selected a single font to import
                final File currentFont = new File(displayNameOf(sourceDocumentUri));
                if (copyFontToStorage(currentFont, sourceDocumentUri) == true) {
                    countOfCopied++;
                }
            }
            // For example, picking 3 files of which 1 already exists gives "2 font(s) imported"
            // followed by a reload; if nothing is copied, nothing is shown.
            if (countOfCopied > 0) {
                String msg = countOfCopied + " font(s) imported";
                showMessage( msg );
                reloadFonts();
            }
        }
    }

    public void showMessage( String message )
    {
        // The Snackbar needs a view to attach to; -1 is Snackbar.LENGTH_SHORT. With no view and no
        // context, the message is dropped.
        if (rootView != null)
        {
            Snackbar.make( rootView, message, -1 ).show();
        }
        else if ( getContext() != null )
        {
            ToastUtils.showToast( getContext(), message, Toast.LENGTH_SHORT );
        }
    }

}
