/*
 * Shows the options of one onboarding question; the selection state lives on each Question.Option,
 * not in the adapter. setItems replaces both lists, redraws every row and tells the owning
 * questions activity how many options are selected. onBindViewHolder draws rows from visibleItems
 * and gives each row an ItemClickListener built with this adapter and its option. getSelectedItems
 * scans items rather than visibleItems, so its count covers every option, not just the rows bound.
 */
package app.ui.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemClickListener;
import app.res.DrawableIds;
import app.res.LayoutIds;

import com.talnedor.birthdayinvitation.onboarding.OnboardingQuestionsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.questions.QuestionsHost;
import app.questions.Question;

public final class OptionAdapter extends RecyclerView.Adapter {

    /**
     * Every option of the current question, in the order setItems received them.
     */
    public final ArrayList items = new ArrayList();

    /**
     * The options that back the rows; getItemCount and binding read only this list.
     */
    public final ArrayList visibleItems = new ArrayList();
    /**
     * Chooses the multi-select icons in binding; set together with the items in setItems.
     */
    public boolean multiSelect = false;
    public final QuestionsHost listener;

    public OptionAdapter(QuestionsHost queListeners) {
        this.listener = queListeners;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutIds.onb_item_option, viewGroup, false);

      return new OptionViewHolder(inflate);
    }

    /**
     * Returns selected options in list order, and an empty list when none are selected.
     */
    public final ArrayList getSelectedItems() {
        ArrayList arrayList = new ArrayList();

        Iterator it = items.iterator();
        while (it.hasNext()) {
            Question.Option questionOption = (Question.Option) it.next();
            if (questionOption.selected) arrayList.add(questionOption);
        }

        return arrayList;
    }

    public final void setItems(List list, boolean isMultiSelect) {
        this.multiSelect = isMultiSelect;
        items.clear();

        items.addAll(list);
        visibleItems.clear();

        visibleItems.addAll(list);
        notifyDataSetChanged();

        QuestionsHost queListener = listener;

        // The listener's owner is cast to OnboardingQuestionsActivity, so any other owner would
        // throw ClassCastException here.
        if (queListener != null)
            ((OnboardingQuestionsActivity) queListener.owner).updateContinueState(getSelectedItems().size());
    }

    public final int getItemCount() {
        return this.visibleItems.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) viewHolder;
        final Question.Option option = (Question.Option) this.visibleItems.get(i);
        optionViewHolder.optionName.setText(option.label);
        // The background always follows the option's selected flag, so a recycled row drops the
        // previous option's highlight.
        optionViewHolder.optionLayout.setBackgroundResource(option.selected ? DrawableIds.onb_bg_option_selected : DrawableIds.onb_bg_option_unselected);
        if (this.multiSelect) {
            optionViewHolder.selectIcon.setVisibility(View.VISIBLE);
            // In multi-select every row shows an icon, either checked or unchecked.
            optionViewHolder.selectIcon.setImageResource(option.selected ? DrawableIds.onb_ic_check_multi : DrawableIds.onb_ic_uncheck_multi);
        } else {
            // In single-select mode, only the selected row shows its check.
            optionViewHolder.selectIcon.setVisibility(option.selected ? View.VISIBLE : View.GONE);
            optionViewHolder.selectIcon.setImageResource(DrawableIds.onb_ic_check_single);
        }
        // A new listener is set on every bind, so a recycled row always acts on the option it
        // currently shows.
        optionViewHolder.itemView.setOnClickListener(new ItemClickListener(this, 5, option));
    }


}
