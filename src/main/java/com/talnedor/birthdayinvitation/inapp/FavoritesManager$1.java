/*
 * Subclasses Gson's TypeToken to capture the full generic type ArrayList<PosterThumbFull> for
 * deserialization.
 */
package com.talnedor.birthdayinvitation.inapp;

import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class FavoritesManager$1 extends TypeToken<ArrayList<PosterThumbFull>> {
    public FavoritesManager$1() {
    }
}
