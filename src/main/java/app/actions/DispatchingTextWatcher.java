/*
 * Routes text-change callbacks from many unrelated screens through one TextWatcher, using the
 * integer kind fixed at construction to cast target to the matching screen type and update it.
 * Kinds 0, 2, 4, 5, 8 and 9 respond only in afterTextChanged. Kinds 6, 7, 11, 12 and 13, and any
 * kind without its own case, respond only in onTextChanged. Kind 10 acts in both: it toggles its
 * clear button after the change and filters fonts during it. beforeTextChanged does nothing for
 * any kind, and the watcher keeps no state of its own, so all effects land on target.
 */
package app.actions;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;


import app.filter.FilterTask;
import app.fonts.ui.AppContext;
import app.ui.onboarding.OptionAdapter;
import app.qrcode.QrCodeDialog;
import app.questions.Question;
import app.res.DrawableIds;
import app.ui.delay.DelayedSearchTask;

import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.editor.fragments.TextEditFragment;
import com.talnedor.birthdayinvitation.editor.link.LinkOptionsSheet;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoListFragment;
import com.talnedor.birthdayinvitation.fontselection.FontListFragment;
import com.talnedor.birthdayinvitation.frames.FrameSearchFragment;
import com.talnedor.birthdayinvitation.onboarding.OnboardingQuestionsActivity;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One text watcher shared by many screens; {@code kind} selects which target is updated.
 */
public final class DispatchingTextWatcher implements TextWatcher {
    /**
     * Selects the branch in each callback and so fixes the concrete type target is cast to; a kind
     * paired with a target of another type fails with ClassCastException on the first text change.
     */
    public final int kind;
    public final Object target;

    public DispatchingTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (kind) {
            case 0:
                LinkOptionsSheet linkOptionsSheet = (LinkOptionsSheet) target;
                // The clear icon is hidden only when the field is empty, while the box background
                // is reset to the square link border on every change before the preview is
                // redrawn.
                linkOptionsSheet.clearIcon.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
                linkOptionsSheet.inputLayout.setBackgroundResource(DrawableIds.border_link_square_box);
                linkOptionsSheet.refreshPreview();
                return;
            case 1:
                return;
            case 2:
                TextEditFragment textEditFragment = (TextEditFragment) target;
                // While the fragment reports changes as ignored, none of the four updates below
                // run.
                if (TextEditFragment.isTextChangeIgnored(textEditFragment)) {
                    return;
                }
                TextEditFragment.updateTextLength(textEditFragment, editable.length());
                TextEditFragment.applyText(textEditFragment);
                TextEditFragment.refreshPreview(textEditFragment);
                TextEditFragment.updateActionButtons(textEditFragment);
                return;
            case 3:
                return;
            case 4:
                AddGuestsActivity addGuestsActivity = (AddGuestsActivity) target;
                addGuestsActivity.searchClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                addGuestsActivity.applyFilter();
                return;
            case 5:
                ((Runnable) target).run();
                return;
            case 6:
                return;
            case 7:
                return;
            case 8:
                ((QrCodeDialog) target).refreshPreview();
                return;
            case 9:
                QuanoZoListFragment quanoZoListFragment = (QuanoZoListFragment) target;
                // The stored query is trimmed, so typing only spaces yields an empty query and
                // keeps the clear button hidden even though the field is not empty.
                quanoZoListFragment.searchQuery = editable.toString().trim();
                quanoZoListFragment.clearSearchButton.setVisibility(quanoZoListFragment.searchQuery.isEmpty() ? View.GONE : View.VISIBLE);
                quanoZoListFragment.refresh();
                return;
            case 10:
                ((FontListFragment) target).clearSearchButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (kind) {
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
            case 2:
            case 8:
            case 9:
                return;
            case 1:
            case 3:
                // Kinds 1 and 3 were the search views' own query watchers; the served appcompat and
                // Material search views keep those themselves, so nothing is done here.
                return;
            case 4:
            case 5:
                return;
            case 6:
                HomeSearchFragment homeSearchFragment = (HomeSearchFragment) target;
                // Non-empty text swaps the search button for the clear button, and emptying the
                // field swaps them back.
                if (s.length() > 0) {
                    homeSearchFragment.clearButton.setVisibility(View.VISIBLE);
                    homeSearchFragment.searchButton.setVisibility(View.GONE);
                    return;
                }
                homeSearchFragment.clearButton.setVisibility(View.GONE);
                homeSearchFragment.searchButton.setVisibility(View.VISIBLE);
                return;
            case 7:
                SearchResultActivity searchResultActivity = (SearchResultActivity) target;
                searchResultActivity.updateClearButton(s.length() > 0);
                return;
            case 10:
                // Filtering is skipped while the fragment has no adapter; otherwise a new
                // FilterTask is built on each change and given the full current text.
                AppContext appContext = ((FontListFragment) target).fontAdapter;
                if (appContext != null) {
                    FilterTask filterTask = new FilterTask(appContext, 2);
                    filterTask.filter(s);
                    return;
                }
                return;
            case 11:
                // The trimmed text decides between the two paths, so whitespace-only input counts
                // as empty and shows popular tags.
                String trim = s.toString().trim();
                FrameSearchFragment frameSearchFragment = (FrameSearchFragment) target;
                final Handler handler = frameSearchFragment.handler;
                DelayedSearchTask delayedSearchTask = frameSearchFragment.searchTask;
                // Any search still waiting from an earlier change is cancelled first, including
                // when the text becomes empty. Because searchTask always holds the latest posted
                // task, at most one delayed search per fragment is pending.
                if (delayedSearchTask != null) {
                    handler.removeCallbacks(delayedSearchTask);
                }
                if (trim.isEmpty()) {
                    frameSearchFragment.showPopularTags();
                    return;
                } else {
                    // Debounce: search only after typing pauses
                    frameSearchFragment.searchTask = new DelayedSearchTask(25, this, trim, false);
                    // A search runs only if 400 ms pass without another change; typing "cake"
                    // quickly posts four tasks, but the first three are removed, leaving one
                    // search for "cake".
                    handler.postDelayed(frameSearchFragment.searchTask, 400L);
                    return;
                }
            case 12:
                SearchBackgroundFragment searchBackgroundFragment = (SearchBackgroundFragment) target;
                // Only an empty field touches searchQuery, resetting it to ""; non-empty text
                // leaves the stored query unchanged here.
                searchBackgroundFragment.clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() == 0) {
                    searchBackgroundFragment.searchQuery = "";
                    return;
                }
                return;
            case 13:
                OnboardingQuestionsActivity onboardingQuestionsActivity = (OnboardingQuestionsActivity) target;
                OptionAdapter optionAdapter = onboardingQuestionsActivity.optionAdapter;
                String query = s.toString();
                ArrayList arrayList = optionAdapter.items;
                ArrayList arrayList2 = optionAdapter.visibleItems;
                // visibleItems is rebuilt from scratch on every change, with items kept as the
                // unchanged source list.
                arrayList2.clear();
                // Blank input restores every option. Otherwise only options whose label contains
                // the lower-cased, trimmed query are kept, so " Blue" matches a label "Light
                // blue". Options with a null label are dropped.
                if (query != null && !query.trim().isEmpty()) {
                    String lowerCase = query.toLowerCase().trim();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Question.Option option = (Question.Option) it.next();
                        String str = option.label;
                        if (str != null && str.toLowerCase().contains(lowerCase)) {
                            arrayList2.add(option);
                        }
                    }
                } else {
                    arrayList2.addAll(arrayList);
                }
                optionAdapter.notifyDataSetChanged();
                // The clear button follows the raw text, so whitespace alone shows it while the
                // list stays full. The no-results message appears whenever the filtered list is
                // empty, including when items itself is empty.
                onboardingQuestionsActivity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                onboardingQuestionsActivity.noResultsText.setVisibility(onboardingQuestionsActivity.optionAdapter.visibleItems.size() == 0 ? View.VISIBLE : View.GONE);
                return;
            default:
                // Any kind without its own case lands here and is treated as a sticker search
                // screen.
                SearchStickerFragment searchStickerFragment = (SearchStickerFragment) target;
                // Each use of clearSearchButton is guarded against null, and searchQuery is reset
                // to "" on the else path, which empty text always takes.
                if (searchStickerFragment.clearSearchButton != null && s.length() > 0) {
                    searchStickerFragment.clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    if (searchStickerFragment.clearSearchButton != null) {
                        searchStickerFragment.clearSearchButton.setVisibility(View.GONE);
                    }
                    searchStickerFragment.searchQuery = "";
                }
                return;
        }
    }
}
