/*
 * Receives the result of a category load: either three lists on success, or a message.
 */
package app.evlenia;

import java.util.List;

public interface CategoryCallback {
    void onCategoriesLoaded(List postersList,
            List categories,
            List subCategories);

    void onError(String message);
}
