package com.seltanex.timehut.views.album.big.contracts;

import com.seltanex.timehut.base.BaseMVPView;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.timehut.views.album.big.presenters.NAlbumBigPhotoPresenter;

/**
 * Screen contract of the photo viewer, driven by NAlbumBigPhotoPresenter.
 */
public interface NAlbumBigPhotoContract {
    interface View extends BaseMVPView<NAlbumBigPhotoPresenter> {
        NAlbumBigPhotoEnterBean getEnterBean();

        /** Shows the spinners of the bars that lead to the next or previous day. */
        void showSwitchDataByDateLoading();

        void resetScrollToChangeBarStatus();

        /** Shows the moments of another album of the timeline. */
        void resetEvent(boolean toPrevious, NEvents events);

        /** Redraws every page after the moments changed. */
        void reloadVP();

        int getCurrentVPIndex();

        void setCurrentVPIndex(int index);
    }
}
