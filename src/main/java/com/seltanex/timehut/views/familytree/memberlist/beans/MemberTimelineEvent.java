/*
 * Wraps one NEvents record as a timeline row, choosing diary or album type from its layout in the
 * constructor. The age, date and author getters each compute once and cache in a field, so later
 * changes to the record do not show in them. The like methods read and edit the record itself.
 */
package com.seltanex.timehut.views.familytree.memberlist.beans;

import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.repository.provider.MemberProvider;

import java.util.Date;

public class MemberTimelineEvent extends MemberTimelineBaseModel<NEvents> {

    private String mBirthdayAge;
    private String photoDateStr;
    private String mAuthor;

    public MemberTimelineEvent(NEvents _e) {
        setData(_e);
        // Text layouts become diary rows and media layouts become album rows; any other layout
        // leaves contentType at 0.
        switch (_e.layout) {
            case "rich_text":
            case "text":
                setContentType(MemberTimelineBaseModel.TYPE_DIARY);
                break;
            case "picture":
            case "video":
            case "collection":
                setContentType(MemberTimelineBaseModel.TYPE_ALBUM);
                break;
        }
    }

    public boolean isNoSocialFeedItem(){
        // True when there is no record, no id, the id "0", or an id starting with a minus such as
        // "-12"; an id like "345" gives false.
        return (data == null ||
                data.id == null
                || "0".equals(data.id)
                || data.id.startsWith("-"));
    }

    public String getBirthdayAgeStr() {
        if (mBirthdayAge != null) return mBirthdayAge;

        IMember member = MemberProvider.getInstance().getMemberByBabyId(data.getBabyId());
        if (member != null && member.getMBirthday() != null) mBirthdayAge = DateHelper.ymddayFromBirthday(new Date(member.getMBirthday()), new Date(data.taken_at_gmt));
        // Storing an empty string when the member or birthday is missing makes the cache hit on
        // later calls, so the provider lookup runs at most once.
        if (mBirthdayAge == null) mBirthdayAge = "";
        return mBirthdayAge;
    }

    public String getPhotoDateStr() {
        if(photoDateStr != null)
            return photoDateStr;

        // A zero timestamp counts as no date; the result then stays null and this check repeats on
        // every call.
        if (data != null && data.taken_at_gmt != 0) photoDateStr = DateHelper.prettifyDate(new Date(data.taken_at_gmt));
        return photoDateStr;
    }

    public String getAuthor(){
        if(mAuthor != null)
            return mAuthor;

        if(data != null){
            mAuthor = data.getHomeListRelationShowStr();
        }
        return mAuthor;
    }

    public int getLikeCount(){
        return data.likes_count;
    }
    public int getCmtCount(){
        return data.comments_count;
    }
    public boolean isMeLiked(){
        return data.isLike;
    }
    public void setMeLiked(boolean isLike){
        data.isLike = isLike;
        // The count moves by one per call whatever the current isLike is, so call this once per
        // real toggle; unliking from 0 gives -1, which is clamped back to 0.
        if(isLike)
            data.likes_count += 1;
        else{
            data.likes_count -= 1;
            if(data.likes_count < 0)
                data.likes_count = 0;
        }
    }
}
