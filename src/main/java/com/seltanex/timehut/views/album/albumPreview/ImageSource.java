/*
 * Adapts either a moment or a bare picture URL and video path into one object that the big-photo
 * and preview views read through getter interfaces. The moment constructor first runs the
 * four-argument constructor to fill the media fields. It then builds a display title and a privacy
 * label from the moment and the member or baby it belongs to. Setters return the same instance so
 * callers can chain them after construction.
 */
package com.seltanex.timehut.views.album.albumPreview;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;

import java.util.Date;

public class ImageSource implements ImageSourceImpl, IBigPhotoShower{
    public String title;
    public String desc;
    public NMoment moment;
    public long pictureSize;

    /**
     * Key that identifies this item; the moment constructor puts the moment id here.
     */
    public String bundleKey;
    public String url;
    public String videoPath;
    public int rotation;
    /**
     * Stays 0 from both constructors, even for moments with a positive duration; only setDuration
     * changes it.
     */
    public long duration;
    public boolean isVideo;

    public ImageSource(NMoment moment) {
        // moment must not be null, as it is read before any check. isVideo is true only for a
        // positive duration, so a moment with duration 0 is shown as a picture.
        this(moment.getId(), moment.getPicture(), moment.getVideoPath(), (moment.getDduration() > 0));
        this.moment = moment;
        String title = null;
        // Family-tree mode dates the moment by the member found for baby_id; with no such member,
        // title stays null and setTitle stores null.
        if(Global.isFamilyTree()){
            IMember member = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
            if(member != null){
                // Without a birthday the plain taken date is used; with one, the text is measured
                // from the birthday to the taken time.
                if(member.getMBirthday() == null){
                    title = DateHelper.formatYMDDate(new Date(moment.getTaken_at_gmt()));
                }else{
                    title = DateHelper.ymddayFromBirthday(new Date(member.getMBirthday()), new Date(moment.getTaken_at_gmt()));
                }
            }
        }else{
            // Outside family-tree mode a known baby gets a title from the moment's stored months
            // and days rather than from dates.
            if(BabyProvider.getInstance().getBabyById(moment.baby_id) != null) {
                title = DateHelper.ymddayFromMD(moment.months, moment.days);
            }else{
                // Prefers created_at and falls back to taken_at_gmt only when created_at is null.
                Date showingDate = (moment.created_at != null)?moment.created_at:(new Date(moment.taken_at_gmt));
                title = DateHelper.prettifyDate(showingDate);
            }
        }
        setTitle(title);
        // The description holds the privacy name of the moment, not moment text.
        setDesc(PrivacyAdapter.getPrivacyName(moment.getPrivacy()));
        this.pictureSize = moment.picture_file_size;
    }

    public ImageSource(String bundleKey, String url, String videoPath, boolean isVideo) {
        this.bundleKey = bundleKey;
        this.url = url;
        this.videoPath = videoPath;
        this.isVideo=isVideo;
    }

    public ImageSource setTitle(String title){
        this.title = title;
        return this;
    }

    public ImageSource setDesc(String desc){
        this.desc = desc;
        return this;
    }

    public ImageSource setDuration(long duration){
        this.duration = duration;
        return this;
    }

    @Override
    public String getPicture() {
        return url;
    }

    @Override
    public long getPictureSize() {
        return pictureSize;
    }

    @Override
    public String getBundleKey() {
        return bundleKey;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation=rotation;
    }

    @Override
    public String getTitle(){
        return title;
    }
    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Always null: these items carry no state text.
     */
    @Override
    public String getState() {
        return null;
    }

    @Override
    public boolean isVideo() {
        return isVideo;
    }
}
