/*
 * Forwards a tap on a suggestion row to SuggestionAdapter.applySuggestion, using the text shown in
 * the row's text view at tap time. Type 0 passes click type 0, and every other type passes 1.
 */
package app.evlenia;

import android.view.View;
import android.widget.TextView;

public final class SuggestionClickListener implements View.OnClickListener {
    public final int type;
    public final SuggestionAdapter adapter;
    public final TextView textView;
    public SuggestionClickListener(SuggestionAdapter adapter, TextView textView, int type) {
        this.type = type;
        this.adapter = adapter;
        this.textView = textView;
    }

    public final void onClick(View tv) {
        switch (this.type) {
            case 0:
                SuggestionAdapter adapter = this.adapter;
                // getClass throws NullPointerException when no adapter was given, before
                // applySuggestion is called.
                adapter.getClass();
                adapter.applySuggestion(0, this.textView.getText().toString());
                break;
            default:
                adapter = this.adapter;
                adapter.getClass();
                adapter.applySuggestion(1, this.textView.getText().toString());
        }

    }
}
