package com.seltanex.timehut.views.familytree.management.contract;

import android.content.Context;

import com.seltanex.timehut.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.timehut.views.familytree.management.presenters.FindChildrenPresenter;

/**
 * The page that finds a child by its ID, and its presenter.
 */
public interface FindChildrenContract {
    interface IView {
        void setPresenter(FindChildrenPresenter presenter);

        /** data is null when nothing has this ID. */
        void onSearchCallback(FindChildrenServerBean data);

        void showEmptyView(int type, String msg);

        void onSendInviteResult(boolean success);

        Context getContext();
    }
}
