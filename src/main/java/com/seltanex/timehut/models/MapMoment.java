/*
 * Holds a moment shown on a map, stored in the ORMLite table "map_moments" and built from an
 * NMoment, from server data or from the database. After server data arrives, initFromServer must
 * run to turn lnglat into latitude and longitude through a WGS to GCJ conversion, move pictureUrl
 * into picture, and flatten visible_for_ids into a comma string for storage. After a database
 * load, initFromDB rebuilds the list from that string and converts the stored coordinates again.
 * checkPrivacy decides whether the current user may see the moment, and getLocationDesc
 * reverse-geocodes on a background thread and reports the result on the main thread.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.LocationHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

@DatabaseTable(tableName = "map_moments")
public class MapMoment implements Comparable<MapMoment> {
    @DatabaseField(id = true) public String id;
    @DatabaseField(index = true) public String baby_id;
    @DatabaseField public String user_id;
    @DatabaseField public String etag;
    @DatabaseField public String type = "picture";
    @DatabaseField public long duration;
    @DatabaseField public Boolean isLike;
    @DatabaseField public int likes_count;//count of likes
    @DatabaseField public int comments_count;//count of comments
    @DatabaseField public Date created_at;
    @DatabaseField public Date updated_at;
    @DatabaseField public String content;//Text content
    @DatabaseField public String picture;
    @DatabaseField public String video_path;
    @DatabaseField public double latitude;//Latitude
    @DatabaseField public double longitude;//Longitude
    @DatabaseField public long taken_at_gmt;//Taken time
    @DatabaseField public boolean active = true;
    @DatabaseField public String relation;
    @DatabaseField public String audio_path;//audio
    @DatabaseField private String privacy;
    @DatabaseField public String event_id;//event_id
    @DatabaseField public String visible_for_ids_str;//visible_for_ids_str
    /**
     * Not a database column; it is saved through visible_for_ids_str and restored by initFromDB.
     */
    public List<String> visible_for_ids;//visible_for_ids
    public String original_video_path;//original_video_path

    /**
     * Neither field is a database column; initFromServer reads both, and getLocationDesc reads
     * lnglat.
     */
    private THLatLng lnglat;
    private String pictureUrl;

    public MapMoment() {

    }

    /**
     * Copies only the fields needed for the map; baby_id stays null. user_id becomes text, for
     * example 42 becomes "42", so that checkPrivacy can compare it with string ids.
     */
    public MapMoment(NMoment moment) {
        this.id = moment.id;
        this.user_id = moment.user_id + "";
        this.latitude = moment.latitude;
        this.longitude = moment.longitude;
        this.type = moment.type;
        this.taken_at_gmt = moment.taken_at_gmt;
        this.privacy = moment.getPrivacy();
        this.active = moment.active;
        this.picture = moment.getPicture();
    }

    public void initFromServer() {
        if(lnglat != null) {
            // The returned array holds the converted latitude at index 0 and the longitude at
            // index 1.
            double[] WGS2GCJ = THLatLng.convertWGS2GCJ(lnglat.lat, lnglat.lng);
            latitude = WGS2GCJ[0];
            longitude = WGS2GCJ[1];
        }

        // Overwrites picture even when pictureUrl is null.
        picture = pictureUrl;

        if(visible_for_ids != null){
            // Joins the ids with commas and then drops the trailing comma, so ["5","7"] gives
            // "5,7"; an empty list leaves the buffer empty and keeps the previous string.
            StringBuffer buffer = new StringBuffer();
            for(String id:visible_for_ids){
                buffer.append(id);
                buffer.append(",");
            }
            if(buffer.length() > 0){
                visible_for_ids_str = buffer.substring(0, buffer.length() - 1);
            }
        }
    }

    public void initFromDB() {
        // Splits "5,7" back into ["5","7"]; a null or empty string leaves visible_for_ids
        // unchanged.
        if(!TextUtils.isEmpty(visible_for_ids_str)){
            visible_for_ids = new ArrayList<>();
            visible_for_ids.addAll(Arrays.asList(visible_for_ids_str.split(",")));
        }

        // This conversion runs on every call, whatever the coordinates hold.
        double[] WGS2GCJ = THLatLng.convertWGS2GCJ(latitude, longitude);
        latitude = WGS2GCJ[0];
        longitude = WGS2GCJ[1];

    }

    /**
     * An empty privacy or any value other than "myself" and "custom" means visible. "myself" means
     * visible to the uploader, or to a member whose baby id matches baby_id. "custom" means
     * visible only when the current user's id appears in visible_for_ids. Every other path ends in
     * false.
     */
    public boolean checkPrivacy() {
        String memberId = UserProvider.getUserId()+"";

        if (TextUtils.isEmpty(privacy)) {
            return true;
        }

        switch (privacy) {
            case "myself":
                if (memberId.equals(user_id)) {
                    return true;
                }else {
                    // Looks up the current user as a member; if no member is found, the check
                    // falls through to false.
                    IMember member = MemberProvider.getInstance().getMemberById(memberId);
                    if (member != null) {
                        return (member.getBabyId() + "").equals(baby_id);
                    }
                }
                break;
            case "custom":
                if (visible_for_ids != null && !visible_for_ids.isEmpty()) {
                    for (String visibleId : visible_for_ids) {
                        if (memberId.equals(visibleId)) {
                            return true;
                        }
                    }
                }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * lnglat must be set, and the returned array must have at least four entries. Entries 3, 2 and
     * 1 are joined with "-" in that order, empty ones are skipped, and the trailing dash is
     * removed, so "A", "" and "C" give "A-C". The callback runs only on success, because onError
     * does nothing.
     */
    public void getLocationDesc(DataCallback<String> callback) {
        ThreadHelper.runOnPrimeThread(() -> {
            String[] addrs = LocationHelper.getPlaceByXYAMap(lnglat.lat, lnglat.lng);
            StringBuffer buffer = new StringBuffer();
            if(!TextUtils.isEmpty(addrs[3])){
                buffer.append(addrs[3]);
                buffer.append("-");
            }
            if(!TextUtils.isEmpty(addrs[2])){
                buffer.append(addrs[2]);
                buffer.append("-");
            }
            if(!TextUtils.isEmpty(addrs[1])){
                buffer.append(addrs[1]);
                buffer.append("-");
            }
            if(buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length()-1);
            }

            // Hands the finished string to the Android main thread, so the callback can touch the
            // UI.
            Single.just(buffer.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<String>(){
                        @Override
                        public void onSuccess(String value) {
                            callback.dataLoadSuccess(value);
                        }

                        @Override
                        public void onError(Throwable error) {
                        }
                    });
        });
    }

    /**
     * Prefers video_path and falls back to original_video_path only when video_path is empty, then
     * turns the chosen path into a resource URL.
     */
    public String getVideoPath() {
        String path = video_path;
        if(TextUtils.isEmpty(path) && !TextUtils.isEmpty(original_video_path)){
            path = original_video_path;
        }

        return Global.getTHResourceUrl(path);
    }

    public String getPicture(int format) {
        // Passes no service, so the picture is resolved without a service hint.
        return ImageLoaderHelper.getPictureWithService(null, picture, format);
    }

    @Override
    public int compareTo(MapMoment o) {
        // Orders moments by ascending taken time.
        return Long.compare(taken_at_gmt, o.taken_at_gmt);
    }
}
