/*
 * Sets out what the album social presenter can ask of its screen: refresh lists and like or
 * comment data, set a date title, hide the comment bar or close, and read the pager index, expand
 * mode, entry bean and the comment being replied to.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import com.seltanex.timehut.base.BaseMVPView;
import com.seltanex.timehut.models.CommentModel;

public interface AlbumSocialContract {
    interface View extends BaseMVPView<AlbumSocialPresenter> {
        void refreshData();
        void hideBottomCmtBar();
        void finishUI();
        int getVPIndex();
        void refreshList();
        void refreshLikeAndCmtsData();
        void setTitleByDate(String title, String subTitle);
        boolean isExpandMode();
        void eventsIsDeleted();
        void clearReplySomeone();
        AlbumSocialEnterBean getEnterBean();
        CommentModel getReplySomeone();
    }
}
