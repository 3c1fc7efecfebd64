/*
 * Creates and fills country code rows from the adapter's list, mDatas, with the name and calling
 * number in each. A row shows its section letter only when it is the first row in the list with
 * that letter, which getPositionForSection finds by scanning from the top. So in a list sorted by
 * CountryComparator, each letter appears once, above its group.
 */
package com.seltanex.timehut.views.auth.login.area;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;

/**
 * Rows of the country code list; the first row of each A-Z section shows the section letter.
 */
public class CountryAdapter extends BaseRecyclerAdapter<CountrySortModel> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.country_code_item, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, CountrySortModel data) {
        CountryHolder holder = (CountryHolder) viewHolder;
        holder.nameTV.setText(data.countryName);
        holder.numberTV.setText(data.countryNumber);
        // Rows without a letter never show a header. E.g. with rows [A, A, B], position 2 is the
        // first B and shows "B", while position 1 is not the first A and hides the letter.
        if (sectionOf(data) != 0 && position == getPositionForSection(sectionOf(data))) {
            holder.letterTV.setVisibility(View.VISIBLE);
            holder.letterTV.setText(data.sortLetters);
        } else {
            holder.letterTV.setVisibility(View.GONE);
        }
    }

    /**
     * The first row of the section, or -1 when no row has it.
     */
    public int getPositionForSection(char section) {
        // Linear search from the top, so the earliest match wins.
        for (int i = 0; i < mDatas.size(); i++) {
            if (sectionOf(mDatas.get(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    private static char sectionOf(CountrySortModel m) {
        // 0 stands for no letter, meaning null or empty sortLetters.
        return TextUtils.isEmpty(m.sortLetters) ? 0 : m.sortLetters.charAt(0);
    }

    static class CountryHolder extends RecyclerView.ViewHolder {
        TextView letterTV;
        TextView nameTV;
        TextView numberTV;

        CountryHolder(View itemView) {
            super(itemView);
            letterTV = itemView.findViewById(R.id.country_item_letter);
            nameTV = itemView.findViewById(R.id.country_item_name);
            numberTV = itemView.findViewById(R.id.country_item_number);
        }
    }
}
