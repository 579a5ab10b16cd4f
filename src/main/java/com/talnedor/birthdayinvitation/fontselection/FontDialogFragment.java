/*
 * Shows a full-screen font picker as a dialog: the caller fills the public `fonts` and
 * `selectedFont` fields, then shows the fragment. The layout is inflated in onCreateView, where
 * the toolbar, OK and Cancel buttons get their listeners. In onStart the window is made to fill
 * the screen with white system bars. In onViewCreated a tabbed ViewPager of child font lists is
 * set up. Child FontListFragment pages reach back into this dialog's view to update the shared
 * TextSelectorView when a font is tapped.
 */
package com.talnedor.birthdayinvitation.fontselection;

import app.actions.DispatchClickListener;
import app.fonts.ui.DismissClickListener;
import app.fonts.ui.FontPagerAdapter;
import app.fonts.ui.FontResultCallback;
import app.questions.QuestionsHost;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.IntervalSet;
import app.view.WindowInsetsSupport;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.view.WindowInsetsControllerCompat;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public class FontDialogFragment extends DialogFragment
{
    public FontResultCallback fontCallback;
    public View rootView;
    public ViewPager viewPager;
    public String selectedFont;
    public IntervalSet fonts;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The style has to be set in onCreate, before the Dialog is built, or the frameless
        // full-screen style is not used.
        setStyle( STYLE_NO_FRAME, StyleIds.FullScreenDialog );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate( LayoutIds.dialog_font_selector, container, false );

        Toolbar toolbar = (Toolbar) rootView.findViewById( ViewIds.toolbar_font_dialog );
        // The navigation icon and the Cancel button both use DismissClickListener, but with
        // different codes, 0 here and 1 below.
        toolbar.setNavigationOnClickListener( new DismissClickListener( this, 0 ) );
        // Kept final because the OK button's DispatchClickListener below is given this same
        // selector instance.
        final TextSelectorView textSelectorView = (TextSelectorView) rootView.findViewById( ViewIds.textFont );
        textSelectorView.setParentTouchInterceptor( (ScrollView) rootView.findViewById( ViewIds.textFontScroll ) );

        ( (MaterialButton) rootView.findViewById( ViewIds.font_dialog_ok ) )
                .setOnClickListener( new DispatchClickListener( this, 29, textSelectorView ) );

        ( (MaterialButton) rootView.findViewById( ViewIds.font_dialog_cancel ) )
                .setOnClickListener( new DismissClickListener( this, 1 ) );

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and the window can be
        // null, so the window setup is skipped in those cases.
        if ( dialog != null && dialog.getWindow() != null )
        {
            final Window window = dialog.getWindow();
            // Without this the dialog window would keep its default size rather than filling the
            // screen.
            window.setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the status and navigation bar
            // colours set next to take effect.
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.setStatusBarColor( Color.WHITE );
            window.setNavigationBarColor( Color.WHITE );

            View rootView = window.getDecorView();

            boolean useLightStatusBar = true;
            boolean lightSystemBars = useLightStatusBar;

            WindowInsetsControllerCompat controller = getWindowInsetsController( window, rootView );

            // Bars are painted white, so light-bar appearance is requested to get dark icons that
            // stay visible on them.
            controller.setAppearanceLightStatusBars( lightSystemBars && lightSystemBars );
            controller.setAppearanceLightNavigationBars( lightSystemBars );
            // Remove the dimmed background behind the dialog
            window.clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
            WindowInsetsSupport.setInsetsListener( window.getDecorView(), new QuestionsHost( 1, FontDialogFragment.this ) );

        }
    }

    /**
     * The controller picks its implementation by API level itself.
     */
    private WindowInsetsControllerCompat getWindowInsetsController( Window window, View rootView )
    {
        return new WindowInsetsControllerCompat( window, rootView );
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        // Both fields are plain fields that this class does not save into a Bundle, so if either
        // is missing the dialog closes instead of showing an empty selector.
        if ( fonts != null && selectedFont != null )
        {
            TextSelectorView textSelectorView = view.findViewById( ViewIds.textFont );
            textSelectorView.setFonts( fonts );
            textSelectorView.applyText( selectedFont );

            viewPager = view.findViewById( ViewIds.fonts_pager );
            // ViewPager keeps up to three pages on each side of the current one alive, so
            // switching tabs does not tear down the list pages.
            viewPager.setOffscreenPageLimit( 3 );

            // Create an adapter that knows which fragment should be shown on each  page
            final PagerAdapter adapter = new FontPagerAdapter( getChildFragmentManager(), 1 );

            // The adapter is built on getChildFragmentManager(), so each page's parent fragment is
            // this dialog, which FontListFragment.onAttach requires.
            viewPager.setAdapter( adapter );

            TabLayout tabLayout = (TabLayout) view.findViewById( ViewIds.fonts_tabLayout );
            // Tabs are created from the adapter's pages and kept in sync with swipes.
            tabLayout.setupWithViewPager( viewPager );
        }
        else
        {
            dismiss();
        }
    }
}
