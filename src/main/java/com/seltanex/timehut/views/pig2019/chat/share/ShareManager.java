/*
 * Static entry points that pack one kind of shareable content into a ShareChatData and open
 * Share2ChatDialog with the matching ShareContentType on the activity's support fragment manager.
 * Each method fills only the fields its content type needs, and leaves the rest at their defaults.
 * QQ sharing is turned on only for the album map; the picture and album shares turn it off.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.im.map.THLatLng;

import java.util.List;

public class ShareManager {

    //分享单张图片
    public static void sharePicture(ActivityTimeHutInterface snsBaseActivity, NMoment moment, String pictureId,
                                    String picTitle, String picPath) {
        // A single picture is sent as the whole moment plus the chosen picture's id, title and
        // local path.
        ShareContentType type = ShareContentType.PICTURE;

        ShareChatData shareData = new ShareChatData();
        shareData.enableQQ = false;
        shareData.snsBaseActivity = snsBaseActivity;
        shareData.moment = moment;
        shareData.pictureId = pictureId;
        shareData.picTitle = picTitle;
        shareData.picPath = picPath;
        // The interface-typed activity is cast to AppCompatActivity to reach the fragment manager,
        // so callers must pass an AppCompatActivity or this throws ClassCastException.
        Share2ChatDialog.showDialog(((AppCompatActivity) snsBaseActivity).getSupportFragmentManager(), type, shareData);
    }

    public static void shareAlbum(ActivityTimeHutInterface snsBaseActivity, String title,
                                  String coverUrl, int count, String momentId) {

        // An album is described by its title, cover URL, image count and moment id rather than by
        // a moment object; the same AppCompatActivity cast requirement applies below.
        ShareContentType type = ShareContentType.ALBUM;
        ShareChatData shareData = new ShareChatData();
        shareData.albumTitle = title;
        shareData.cover = coverUrl;
        shareData.imageCount = count;
        shareData.momentId = momentId;
        shareData.snsBaseActivity = snsBaseActivity;
        shareData.enableQQ = false;
        Share2ChatDialog.showDialog(((AppCompatActivity) snsBaseActivity).getSupportFragmentManager(), type, shareData);
    }

    public static void shareAlbumMap(BaseActivityV2 activityMapMoment, String shareTitle, THLatLng latlng, List<MapMoment> mapMoments) {
        ShareContentType type = ShareContentType.ALBUM_MAP;
        ShareChatData shareChatData = new ShareChatData();
        shareChatData.enableQQ = true;
        shareChatData.activityMapMoment = activityMapMoment;
        shareChatData.mapTitle = shareTitle;
        // latlng must be non-null; its coordinates are copied into two separate fields, while the
        // moment list is stored as the same list reference.
        shareChatData.lat = latlng.lat;
        shareChatData.lng = latlng.lng;
        shareChatData.mapMomentList = mapMoments;

        Share2ChatDialog.showDialog(activityMapMoment.getSupportFragmentManager(), type, shareChatData);
    }

}
