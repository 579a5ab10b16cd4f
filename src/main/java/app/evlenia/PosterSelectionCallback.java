/*
 * Callback that receives a chosen poster together with its position.
 */
package app.evlenia;

import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;

public interface PosterSelectionCallback {
	void onPosterSelected(PosterThumbFull poster, int position);
}
