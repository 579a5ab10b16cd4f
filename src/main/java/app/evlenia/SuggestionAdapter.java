/*
 * Supplies search suggestions to an AutoCompleteTextView. It highlights the part of each
 * suggestion that matches the current query, and it replaces that query in the field when a
 * suggestion is tapped. getFilter returns a FilterTask built around this adapter. getCount,
 * getItem and getView all read filteredSuggestions, which is public and can be replaced after
 * construction, while allSuggestions keeps the starting list. Each row has two click targets, and
 * both go through SuggestionClickListener into applySuggestion: click type 0 for the row and 1 for
 * the arrow. query is never changed inside this class.
 */
package app.evlenia;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filter.FilterTask;
import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SuggestionAdapter extends ArrayAdapter {
    public final ArrayList allSuggestions;
    public List filteredSuggestions;
    public final LayoutInflater inflater;
    public String query = "";
    public final FilterTask suggestionFilter;
    public final AutoCompleteTextView textView;
    public int clickType = -1;
    public Object selectionListener;

    public SuggestionAdapter(Context context, AutoCompleteTextView textView, ArrayList suggestions) {
        super(context, LayoutIds.card_search_suggestion, ViewIds.suggestion_word, suggestions);
        // These are separate copies of the input, so filteredSuggestions can change without
        // touching allSuggestions or the caller's list.
        allSuggestions = new ArrayList(suggestions);
        filteredSuggestions = new ArrayList(suggestions);
        inflater = LayoutInflater.from(context);
        this.textView = textView;
        suggestionFilter = new FilterTask(this, 1);
    }

    /**
     * Replaces the last occurrence of query in the field with word, puts the cursor right after
     * the inserted word and closes the dropdown. For example, text "happy bir" with query "bir"
     * and word "birthday" has the query at index 6, giving "happy birthday" with the cursor at 8 +
     * 6 = 14. Nothing happens when query or word is empty, or when no text view is set.
     */
    public void applySuggestion(int clickType, String word) {
        if (!query.isEmpty() && !word.isEmpty()) {
            AutoCompleteTextView tv = this.textView;
            if (tv != null) {
                this.clickType = clickType;
                int queryIndex = 0;
                String currentText = tv.getText().toString();
                // When the text does not contain query, lastIndexOf gives -1 and
                // StringBuilder.replace throws, so the catch uses the word alone as the new text.
                queryIndex = currentText.lastIndexOf(query);
                String replacedText;
                try {
                    StringBuilder sb = new StringBuilder(currentText);
                    sb.replace(queryIndex, query.length() + queryIndex, word);
                    replacedText = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    replacedText = word;
                }

                if (!replacedText.isEmpty()) {
                    // The field and the listener below both get the full replacedText.
                    tv.setText(replacedText);
                    tv.setSelection(word.length() + queryIndex);
                    tv.dismissDropDown();
                    // Only a row tap, click type 0, reports the selection; a tap on the arrow,
                    // click type 1, only fills the field.
                    if(selectionListener!= null && this.clickType == 0) {
                        ((TextResultListener) selectionListener).onTextSelected(replacedText);
                    }
                }

            }
        }
    }

    public int getCount() {
        return  this.filteredSuggestions.size();
    }

    public Filter getFilter() {
        return suggestionFilter;
    }

    public Object getItem(int index) {
       return (String)this.filteredSuggestions.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String word = (String)this.filteredSuggestions.get(position);
        View listItemView = null;
        // A recycled convertView is reused, and a new row is inflated only when none is passed in.
        if (convertView == null) {
            listItemView = this.inflater.inflate(LayoutIds.card_search_suggestion, parent, false);
        } else {
            listItemView = convertView;
        }

       LinearLayout layout = (LinearLayout) listItemView.findViewById(ViewIds.laySearch);
        TextView textView = (TextView)listItemView.findViewById(ViewIds.suggestion_word);
        ImageView leftArrow = (ImageView) listItemView.findViewById(ViewIds.left_arrow);
        if(layout!= null && textView!= null) {
            Spannable text = null;
            if(query!= null && !query.isEmpty()) {
                // Match ignoring accents so the highlighted part still lines up with the typed query
                String findIn = Normalizer.normalize(word, Normalizer.Form.NFD);
                // NFD splits accented letters into a base letter plus combining marks, and this
                // step removes the marks, so "Café" becomes "Cafe" and the query "cafe" matches at
                // index 0.
                findIn = findIn.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                int lastIndex = findIn.toLowerCase(Locale.ENGLISH).indexOf(query.toLowerCase(Locale.ENGLISH));
                if(lastIndex>=0) {
                    text = new SpannableString(word);
                    // The match indices come from the stripped string but are applied to the
                    // original word, and Math.min keeps the end inside the word's length.
                    int finalIndex = Math.min(query.length() + lastIndex, word.length());
                    // The matched range is coloured with the accent colour, and flag 33 below is
                    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    int color = getContext().getColor(ColorResources.colorAccent);
                    ((Spannable)text).setSpan(new ForegroundColorSpan(color), lastIndex, finalIndex, 33);
                } else {
                    text = new SpannableString(word);
                }
            } else {
                text = new SpannableString(word);
            }

            textView.setText((CharSequence)text);
            // The listeners are set again on every bind, and they read the row's text view only
            // when clicked, so a recycled row applies the word shown at that moment.
            layout.setOnClickListener((View.OnClickListener)(new SuggestionClickListener(this, textView, 0)));
        }

        if(leftArrow != null) {
            leftArrow.setOnClickListener((View.OnClickListener)(new SuggestionClickListener(this, textView, 1)));
        }

        return listItemView;
    }
}
