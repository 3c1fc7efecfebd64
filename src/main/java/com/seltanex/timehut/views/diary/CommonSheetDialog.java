package com.seltanex.timehut.views.diary;

import android.content.Context;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.views.album.BottomListDialog;
import com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet from the bottom listing texts; the chosen one comes back as a MenuItem whose resId is
 * its string resource.
 */
public class CommonSheetDialog {

    public interface OnItemSelectListener {
        void onItemSelected(MenuItem item);
    }

    public static void showDialog(Context context, List<Integer> textResIds, OnItemSelectListener listener) {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < textResIds.size(); i++) {
            items.add(new MenuItem(i, textResIds.get(i), Global.getString(textResIds.get(i))));
        }
        BottomListDialog.show(context, items, listener::onItemSelected);
    }
}
