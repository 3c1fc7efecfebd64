/*
 * Declares the view side of the main screen that Pig2019MainPresenter drives. The presenter reads
 * page, resume and fragment state from it and pushes badge and album navigation updates back to
 * it.
 */
package com.seltanex.timehut.views.pig2019.home.contract;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.base.BaseMVPView;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.pig2019.home.presenters.Pig2019MainPresenter;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019AlbumFragment;

import java.util.LinkedHashMap;
import java.util.List;

public interface Pig2019MainContract {

    interface View extends BaseMVPView<Pig2019MainPresenter> {
        FragmentManager getSupportFragmentManager();
        boolean isResuming();
        /**
         * The map is passed on unchanged, exactly as the presenter gets it from the album
         * fragment's getNavData().
         */
        void setNavData(LinkedHashMap<Integer, List<Integer>> listYear);
        void refreshChatBadge();
        void showMapBadge(boolean show);
        boolean isChatFragmentLoaded();
        Pig2019AlbumFragment getAlbumFragment();
        int getCurrentPageIndex();
        void setCurrentSelectedMember(IMember member);
    }
}
