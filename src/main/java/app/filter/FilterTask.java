/*
 * Filtering runs in two steps, as android.widget.Filter calls performFiltering off the UI thread
 * and publishResults on it. Both methods switch on kind the same way, so the values packed by one
 * are unpacked by the other.
 */
package app.filter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import app.evlenia.SuggestionAdapter;
import app.fonts.ui.AppContext;

/**
 * Filter of a list adapter; kind picks the adapter. Kind 1: the search suggestions, matched on the
 * last word typed. Kind 2: the font list, matched on the font name.
 */
public final class FilterTask extends Filter {
    public final Object adapter;
    public final int kind;

    public FilterTask(Object adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null constraint counts as empty text, so kind 1 finds no suggestions and kind 2 lists
        // every font.
        String text = constraint == null ? "" : constraint.toString();
        switch (kind) {
            case 1: {
                SuggestionAdapter suggestions = (SuggestionAdapter) adapter;
                // The word being typed is the text after the last space.
                String word = text.substring(text.lastIndexOf(' ') + 1).toLowerCase(Locale.ROOT);
                ArrayList<Object> matches = new ArrayList<>();
                // An empty word (no text, or text ending in a space) gives no suggestions rather
                // than all of them. For example, "happy Bir" gives the word "bir", which matches
                // suggestions starting with "bir" in any case.
                if (!word.isEmpty()) {
                    for (Object s : suggestions.allSuggestions) {
                        if (String.valueOf(s).toLowerCase(Locale.ROOT).startsWith(word)) {
                            matches.add(s);
                        }
                    }
                }
                // FilterResults holds one value, so the word and its matches travel as a pair that
                // publishResults reads back by index 0 and 1.
                results.values = new Object[]{word, matches};
                results.count = matches.size();
                return results;
            }
            default: {
                // Trimming makes " Roboto " match like "Roboto"; text of only spaces lists all
                // entries.
                results.values = ((AppContext) adapter).matchingFonts(text.trim());
                return results;
            }
        }
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        switch (kind) {
            case 1: {
                SuggestionAdapter suggestions = (SuggestionAdapter) adapter;
                Object[] values = (Object[]) results.values;
                suggestions.query = (String) values[0];
                // The list is replaced before the notify call so that the redrawn rows read the
                // new matches.
                suggestions.filteredSuggestions = (ArrayList) values[1];
                suggestions.notifyDataSetChanged();
                return;
            }
            default:
                ((AppContext) adapter).showFonts((ArrayList) results.values);
        }
    }
}
