package com.seltanex.timehut.views.pig2019.chat.share;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.SNSShareHelper;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.pig2019.chat.share.bean.ShareInfoBean;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends shared content to another app (platform keys as THNewShareHelper reads them: "facebook",
 * "message", "SHARE_INSTAGRAM", anything else through the system chooser).
 */
public class ThirdShareManager {

    /** Shares what the data holds: a picture as its file, an album or a map area as a link. */
    public static void share(AppCompatActivity activity, ShareChatData data, String platform) {
        switch (data.getContentType()) {
            case PICTURE:
                THNewShareHelper.Companion.shareSinglePhoto(activity, platform, data.picPath)
                        .setTitle(data.picTitle)
                        .share();
                break;
            case ALBUM:
                SNSShareHelper.shareEvent(data.momentId, platform, data.snsBaseActivity);
                break;
            case ALBUM_MAP:
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < data.mapMomentList.size(); i++) {
                    ids.add(data.mapMomentList.get(i).id);
                }
                String imgUrl = data.mapMomentList.isEmpty() ? null : data.mapMomentList.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
                shareAlbumMap(data.activityMapMoment, data.mapTitle, data.lat, data.lng, "GCJ02", ids, platform, imgUrl);
                break;
        }
    }

    /**
     * Asks the server for a link to the moments of a map area, then sends it; Instagram takes
     * pictures only, so it gets the area's thumbnail imgUrl with the texts.
     */
    public static void shareAlbumMap(BaseActivityV2 activity, String title, double lat, double lng, String coordinateType,
                                     List<String> ids, String platform, String imgUrl) {
        activity.showDataLoadProgressDialog();
        UserServerFactory.getShareAlbumMapInfoBean(ids, title, lat, lng, coordinateType, new THDataCallback<ShareInfoBean>() {
            @Override
            public void dataLoadSuccess(int code, ShareInfoBean info) {
                activity.hideProgressDialog();
                if (info == null || info.url == null) {
                    THToast.show(R.string.prompt_share_failed);
                    return;
                }
                THNewShareHelper.Builder builder = "SHARE_INSTAGRAM".equals(platform) && imgUrl != null
                        ? THNewShareHelper.Companion.shareSinglePhoto(activity, platform, imgUrl)
                        : THNewShareHelper.Companion.shareUrl(activity, platform, info.url);
                builder.setTitle(info.title).setContent(info.description).share();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                activity.hideProgressDialog();
            }
        });
    }
}
