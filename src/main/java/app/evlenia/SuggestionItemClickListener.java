/*
 * Click handler for a search suggestion row: a tap sends the item's suggestion text to the owning
 * adapter's listener as the new search query, and does nothing while the adapter has no listener.
 */
package app.evlenia;

import android.view.View;

import app.callbacks.CallbackDispatcher;
import com.talnedor.birthdayinvitation.ui.home.PosterItem;

public final class SuggestionItemClickListener implements View.OnClickListener {
	public final int kind;
	public final SearchResultAdapter owner;
	public final PosterItem item;

	public SuggestionItemClickListener(SearchResultAdapter owner, int position, PosterItem item,int kind) {
		this.kind = kind;
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		int opcode = this.kind;
		// Kind 0 and every other kind run the same steps, so the kind does not change what a click
		// does.
		switch (opcode) {
			case 0:
			SearchResultAdapter adapter2 = this.owner;
			// The listener is read at click time, so a listener that is set or cleared on the
			// adapter after this object is built still takes effect.
			CallbackDispatcher listener = adapter2.listener;
			if(listener!= null) {
				listener.setSearchQuery(item.getSuggestionText());
			}

			return;
			default:
				SearchResultAdapter adapter3 = this.owner;
				listener = adapter3.listener;
				if(listener!= null) {
					listener.setSearchQuery(item.getSuggestionText());
				}
		}

	}
}
