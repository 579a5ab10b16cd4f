/*
 * Holds one list for two callbacks. resolveIndex reads it as Integer ids, removes each from the
 * given SvgEditor in list order and returns -1. onConfigureTab reads it as PosterDataList entries
 * and sets tab i's text to entry i's category name.
 */
package app.editor.actions;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;

import app.svg.SvgEditor;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public final class CategoryTabConfigurer implements IndexResolver, TabLayoutMediator.TabConfigurationStrategy {

    public final int kind;
    public final List categories;
    /**
     * The list is stored as given, not copied, so later changes to it show up in both callbacks.
     */
    public CategoryTabConfigurer(List list, int i) {
        this.kind = i;
        this.categories = list;
    }

    @Override
    public int resolveIndex(SvgEditor svgEditor) {
        for (Integer num : (List<Integer>) this.categories) {
            svgEditor.removeElement(num.intValue());
        }
        return -1;
    }

    @Override
    public void onConfigureTab(com.google.android.material.tabs.TabLayout.Tab tab, int i) {
        switch (this.kind) {
            case 1:
                tab.setText(((PosterDataList) this.categories.get(i)).getCat_name());
                return;
            default:
                tab.setText(((PosterDataList) this.categories.get(i)).getCat_name());
                return;
        }
    }
}
