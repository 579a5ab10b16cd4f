/*
 * Builds the home screen. onViewCreated finds the views, wires the layout toggle and the retry
 * button to HomeViewClickListener, and calls loadPosters with the default aspectRatio and
 * previewType. loadPosters either shows the cached posters list again or switches to shimmer
 * placeholders and asks EvleNiaRepository for categories through a CallbackHolder bound to this
 * fragment. showPosters, showContent and showError are the public ways back into the UI. The
 * languages list drives both a one-time prompt and a single-choice picker, and the picker's
 * choices go to LanguageDialogListener.
 */
package com.talnedor.birthdayinvitation.ui.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.seldara.CallbackRouter;
import app.evlenia.ActionRunnable;
import app.evlenia.EvleNiaRepository;
import app.evlenia.CategoryGridAdapter;
import app.evlenia.HomeViewClickListener;
import app.evlenia.LanguageDialogListener;
import app.editor.actions.CategoryTabConfigurer;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.ToastUtils;
import app.ui.delay.CallbackHolder;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterLanguageItem;
import com.zenmetor.networklibrary.MyVolley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import db.AlertDialogBuilder;

import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: category tabs over a ViewPager2 of templates, with a template-language
 * prompt and picker.
 */
public class HomeFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Kept as a field so that showPosters and onDestroyView can detach it before it is replaced or
     * the view is destroyed.
     */
    public TabLayoutMediator tabMediator;
    public ProgressBar progressBar;
    public View errorView;
    public TextView errorMessage;
    public MaterialButton retryButton;
    public View shimmerOverlay;
    public ShimmerFrameLayout shimmerContainer;
    public View tabShimmerOverlay;
    public ShimmerFrameLayout tabShimmerContainer;
    public HorizontalScrollView styleFilterScroll;
    public ChipGroup styleFilterGroup;
    public ImageView viewToggle;
    public EvleNiaRepository repository;
    /**
     * Cached category list. When it is non-empty, loadPosters renders it with no repository call.
     */
    public List<PosterDataList> posters;
    /**
     * Defaults for the first load. Each call to loadPosters overwrites both with its arguments.
     */
    public String aspectRatio = "16:9";
    public String previewType = "Thumbnail";
    /**
     * Starts empty, so showLanguagePrompt and showLanguagePicker return at once until the list is
     * filled.
     */
    public List<PosterLanguageItem> languages = new ArrayList<>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_home, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // A new repository is made for each view. onDestroyView uses its appContext to reach the
        // request queue.
        repository = new EvleNiaRepository(requireContext());
        
        // Initialize views
        tabLayout = view.findViewById(ViewIds.home_tab_layout);
        viewPager = view.findViewById(ViewIds.home_view_pager);
        progressBar = view.findViewById(ViewIds.progress_bar);
        errorView = view.findViewById(ViewIds.error_view);
        errorMessage = view.findViewById(ViewIds.txt_error_message);
        retryButton = view.findViewById(ViewIds.btn_retry);
        shimmerOverlay = view.findViewById(ViewIds.home_shimmer_overlay);
        shimmerContainer = view.findViewById(ViewIds.shimmer_container);
        tabShimmerOverlay = view.findViewById(ViewIds.home_tab_shimmer_overlay);
        tabShimmerContainer = view.findViewById(ViewIds.shimmer_tab_container);
        styleFilterScroll = view.findViewById(ViewIds.style_filter_scroll);
        styleFilterGroup = view.findViewById(ViewIds.style_filter_group);
        viewToggle = view.findViewById(ViewIds.home_view_toggle);
        if (viewToggle != null) {
            if (viewToggle != null) {
                // The toggle icon shows the single-column preference stored in SessionManager when
                // the view is created.
                boolean homeSingleColumn = SessionManager.getInstance(requireContext()).isHomeSingleColumn();
                viewToggle.setImageResource(homeSingleColumn ? DrawableIds.ic_view_single : DrawableIds.ic_view_grid);
            }
            viewToggle.setOnClickListener(new HomeViewClickListener(this, 0));
        }

        if (retryButton != null) {
            retryButton.setOnClickListener(new HomeViewClickListener(this, 1));
        }


        // Load data
        loadPosters(aspectRatio, previewType);
    }

    public final void loadPosters(String aspectRatio1, String previewType) {
        // Re-render from the already loaded data instead of fetching again.
        aspectRatio = aspectRatio1;
        this.previewType = previewType;

        if (posters != null && !posters.isEmpty()) {
            showPosters(posters);
            showContent();
            return;
        }

        // Placeholder state: the shimmers run over the invisible tabs and pager, and any earlier
        // error view is hidden so that a retry starts from a clean screen.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (shimmerOverlay != null) shimmerOverlay.setVisibility(View.VISIBLE);
        if (shimmerContainer != null) shimmerContainer.startShimmer();
        if (tabLayout != null) tabLayout.setVisibility(View.INVISIBLE);
        if (tabShimmerOverlay != null) tabShimmerOverlay.setVisibility(View.VISIBLE);
        if (tabShimmerContainer != null) tabShimmerContainer.startShimmer();
        if (errorView != null) errorView.setVisibility(View.GONE);
        if (viewPager != null) viewPager.setVisibility(View.INVISIBLE);

        repository.loadCategories(aspectRatio1, new CallbackHolder(this, aspectRatio1));
    }

    public final void showLanguagePrompt() {
        // Goes on only when there are at least two languages, no template locale is stored yet,
        // and the prompt has not been shown before.
        if (!isAdded() || languages == null || languages.size() <= 1) return;
        SessionManager session = SessionManager.getInstance(requireContext());
        if (!session.getTemplateLocale().isEmpty() || session.isTemplateLangPromptShown()) return;
        androidx.fragment.app.FragmentManager fm = requireActivity().getSupportFragmentManager();
        // If a sheet tagged "PaywallBottomSheet" is present, a runnable is posted on the root view
        // 3000 ms later. When there is no root view, nothing is posted.
        if (fm.findFragmentByTag("PaywallBottomSheet") != null) {
            // Retry later while the paywall sheet is showing.
            View rootView = getView();
            if (rootView != null) rootView.postDelayed(new ActionRunnable(2, this), 3000);
            return;
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Collects up to four native names and skips entries with a null code or "en". For
        // example, with en, hi, es, fr, de, ja the loop stops at four names. Because five eligible
        // entries exceed four, an ellipsis is appended.
        for (PosterLanguageItem lang : languages) {
            if (lang.getCode() == null || lang.getCode().equalsIgnoreCase("en")) continue;
            if (count > 0) sb.append(", ");
            sb.append(lang.getNativeName());
            count++;
            if (count == 4) break;
        }
        // If only English or null-code entries exist, there is nothing to offer: no dialog opens
        // and the shown flag stays unset, so a later call can try again.
        if (count == 0) return;
        // A second pass counts every eligible entry, because the first loop can stop at four. For
        // example, three eligible entries are all listed and get no ellipsis, while five listed as
        // four get one.
        int eligible = 0;
        for (PosterLanguageItem l : languages) {
            if (l.getCode() != null && !l.getCode().equalsIgnoreCase("en")) eligible++;
        }
        if (eligible > count) sb.append("…");
        // The prompt is marked as shown before the dialog opens, so choosing either button or
        // dismissing it counts as seen, and the session check keeps it from appearing again.
        session.setTemplateLangPromptShown();
        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext(), StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
        builder.setTitle("🌐 Templates in your language");
        builder.setMessage("Invitation designs are also available in "
                + sb + ".\n\nYou can switch anytime with the 🌐 button above the templates.");
        builder.setPositiveButton("Choose language", new LanguageDialogListener(this, 0));
        builder.setNegativeButton("Keep English",  null);
        builder.show();
    }

    public final void showContent() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (shimmerContainer != null) shimmerContainer.stopShimmer();
        if (shimmerOverlay != null) shimmerOverlay.setVisibility(View.GONE);
        if (tabShimmerContainer != null) tabShimmerContainer.stopShimmer();
        if (tabShimmerOverlay != null) tabShimmerOverlay.setVisibility(View.GONE);
        if (tabLayout != null) tabLayout.setVisibility(View.VISIBLE);
        if (errorView != null) errorView.setVisibility(View.GONE);
        if (viewPager != null) viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showContent, this leaves the pager INVISIBLE, keeps the tabs visible and shows the
     * error view. A null message becomes "Something went wrong" in both the error text and the
     * toast.
     */
    public final void showError(String message) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (shimmerContainer != null) shimmerContainer.stopShimmer();
        if (shimmerOverlay != null) shimmerOverlay.setVisibility(View.GONE);
        if (tabShimmerContainer != null) tabShimmerContainer.stopShimmer();
        if (tabShimmerOverlay != null) tabShimmerOverlay.setVisibility(View.GONE);
        if (tabLayout != null) tabLayout.setVisibility(View.VISIBLE);
        if (viewPager != null) viewPager.setVisibility(View.INVISIBLE);
        if (errorView != null) errorView.setVisibility(View.VISIBLE);
        if (errorMessage != null) errorMessage.setText(message != null ? message : "Something went wrong");
        ToastUtils.showToast(requireContext(), "Error: " + (message != null ? message : "Something went wrong"), Toast.LENGTH_SHORT);
    }

    /**
     * Every language gets a row. The label is the native name, with "  ·  " and the name added
     * when the two differ; for example, native "Español" with name "Spanish" gives "Español  ·
     * Spanish".
     */
    public final void showLanguagePicker() {
        if (!isAdded() || languages == null || languages.isEmpty()) return;

        PosterLanguageItem current = findCurrentLanguage();
        // When findCurrentLanguage finds nothing, "en" is the code to check. selected stays 0 when
        // no code matches, and when several match, the last one wins.
        String currentCode = current != null ? current.getCode() : "en";

        String[] labels = new String[languages.size()];
        int selected = 0;
        for (int i = 0; i < languages.size(); i++) {
            PosterLanguageItem lang = languages.get(i);
            String label = lang.getNativeName();
            if (lang.getName() != null && !lang.getName().equals(label)) {
                label += "  ·  " + lang.getName();
            }
            labels[i] = label;
            if (lang.getCode() != null && lang.getCode().equalsIgnoreCase(currentCode)) {
                selected = i;
            }
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext(), StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
        builder.setTitle("Template language");
        LanguageDialogListener listener = new LanguageDialogListener(this, 1);
        // Single-choice list with the current language checked.
        builder.setSingleChoiceItems(labels, selected, listener);
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    public final void showPosters(List<PosterDataList> posters) {
        // A null or empty list goes to showError with "No data found" and leaves the pager's
        // current adapter in place.
        if (posters == null || posters.isEmpty()) {
            showError("No data found");
            return;
        }

        CategoryGridAdapter adapter = new CategoryGridAdapter(
                requireContext(),
                posters,
                new CallbackRouter(26, this));
        viewPager.setAdapter(adapter);
        // Keep one page on either side.
        viewPager.setOffscreenPageLimit(1);

        // The old mediator is detached first so that its listeners stop driving tabLayout. The new
        // one is attached after setAdapter because TabLayoutMediator.attach needs the pager to
        // already have an adapter.
        if (tabMediator != null) tabMediator.detach();
        tabMediator = new TabLayoutMediator(
                tabLayout, viewPager,
                new CategoryTabConfigurer(posters, 2)
        );
        tabMediator.attach();

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (tabMediator != null) {
            tabMediator.detach();
            tabMediator = null;
        }
        if (repository != null) {
            // Cancels the queued requests tagged "EvleNiaRepo". Volley does not deliver replies
            // for cancelled requests, so none reaches a fragment that no longer has views.
            MyVolley.getInstance(repository.appContext).getRequestQueue().cancelAll("EvleNiaRepo");
        }
        // The view fields are cleared so the fragment, which can outlive its view, does not hold
        // the destroyed view tree. The shimmers are stopped before their fields are dropped.
        tabLayout = null;
        viewPager = null;
        progressBar = null;
        errorView = null;
        errorMessage = null;
        retryButton = null;
        if (shimmerContainer != null) shimmerContainer.stopShimmer();
        if (tabShimmerContainer != null) tabShimmerContainer.stopShimmer();
        shimmerOverlay = null;
        shimmerContainer = null;
        tabShimmerOverlay = null;
        tabShimmerContainer = null;
        styleFilterScroll = null;
        styleFilterGroup = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Preserve currently selected tab across configuration changes.
        if (posters == null || posters.isEmpty() || viewPager == null) return;
        // The page index is read before showPosters replaces the adapter and the mediator. It is
        // then restored with smooth scrolling turned off, so the jump happens without animation.
        int current = viewPager.getCurrentItem();
        showPosters(posters);
        viewPager.setCurrentItem(current, false);
    }

    /**
     * Returns the languages entry for the stored template locale. It first matches the full code
     * ignoring case, then the lowercased base code. For example, "pt-BR" with no "pt-br" entry
     * gives base "pt", which matches an entry whose getBaseCode() is "pt". It returns null when
     * neither pass matches, and showLanguagePicker then falls back to "en".
     */
    public final PosterLanguageItem findCurrentLanguage() {
        String locale = SessionManager.getInstance(requireContext()).getResolvedTemplateLocale();
        String base = locale.contains("-")
                ? locale.substring(0, locale.indexOf('-')).toLowerCase()
                : locale.toLowerCase();
        for (PosterLanguageItem lang : languages) {
            if (lang.getCode() != null && lang.getCode().equalsIgnoreCase(locale)) return lang;
        }
        // Fallback: match by base code so region variants (en-gb ↔ en, es-mx ↔ es) resolve correctly
        for (PosterLanguageItem lang : languages) {
            if (lang.getBaseCode().equals(base)) return lang;
        }
        return null;
    }
}
