/*
 * The presenter calls loadData on this view whenever an event or a failed acceptance needs the
 * page reloaded, and calls setPresenter from its own constructor.
 */
package com.seltanex.timehut.views.familytree.management.contract;

import android.content.Context;

import com.seltanex.timehut.views.familytree.management.presenters.FamilyMemberManagementPresenter;

/**
 * The family management page and its presenter.
 */
public interface FamilyMemberManagementContract {
    interface View {
        void setPresenter(FamilyMemberManagementPresenter presenter);

        void loadData();

        void loadFamilyData(boolean fromLocal);

        void refreshHeader();

        Context getContext();
    }
}
