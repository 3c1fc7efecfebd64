package com.seltanex.timehut.views.pig2019.chat.share;

import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * What ShareManager hands the share dialogs: the content of one share type and the channels it
 * may go to.
 */
public class ShareChatData {
    public boolean enableWeiXin = true;
    public boolean enableWXFriend = true;
    public boolean enableWeiBo = true;
    public boolean enableQQ = true;

    /** The screen sharing a picture or an album. */
    public ActivityTimeHutInterface snsBaseActivity;

    // a picture
    public NMoment moment;
    public String pictureId;
    public String picTitle;
    public String picPath;

    // an album
    public String albumTitle;
    public String cover;
    public int imageCount;
    public String momentId;

    // a photo map area
    public BaseActivityV2 activityMapMoment;
    public String mapTitle;
    public double lat;
    public double lng;
    public List<MapMoment> mapMomentList;

    /** Which of the three the data holds, by the fields ShareManager filled. */
    public ShareContentType getContentType() {
        if (activityMapMoment != null) {
            return ShareContentType.ALBUM_MAP;
        }
        return pictureId != null ? ShareContentType.PICTURE : ShareContentType.ALBUM;
    }
}
