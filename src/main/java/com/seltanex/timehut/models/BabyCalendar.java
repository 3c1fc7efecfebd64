/*
 * Stores one calendar picture in the ORMLite table "calendar" and exposes it to the upload
 * pipeline through UploadFileInterface. The full constructor creates a new on-device record: a
 * fresh UUID serves as both id and client_id, the local file path is copied into picture, and user
 * and baby details come from UserProvider and BabyProvider. Upload progress is kept as a string in
 * state, which starts at "wait_for_upload", and isUploadDone checks it against "uploaded". Most
 * interface methods return fixed answers: the record reports itself as a picture, never as video,
 * audio or text, and the audio, video, duration and service setters store nothing.
 */
package com.seltanex.timehut.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.UserProvider;

import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "calendar")
public class BabyCalendar implements UploadFileInterface {
    @DatabaseField(id = true) public String id;
    @DatabaseField(index = true) public String calendar_id;
    @DatabaseField public long remote_id;
    @DatabaseField public long baby_id;

    @DatabaseField public Date created_at;
    @DatabaseField public String content;
    @DatabaseField public String type="picture";

    @DatabaseField public String picture;
    @DatabaseField public String path;
    @DatabaseField public String state = "wait_for_upload";
    @DatabaseField public int orientation;

    @DatabaseField public int page;
    @DatabaseField public float offset_x;
    @DatabaseField public float offset_y;
    @DatabaseField public int picture_width;
    @DatabaseField public int picture_height;
    @DatabaseField public long taken_at_gmt;
    @DatabaseField public String birthday;
    @DatabaseField public String relation;

    @DatabaseField public String service;
    @DatabaseField public boolean is_local;

    @DatabaseField public String client_id;

    @DatabaseField public long user_id;

    public BabyCalendar() {

    }

    /**
     * Builds a record for a picture that is still on the device. local_picture goes into both path
     * and picture, so getPicture resolves the local file until setPicture replaces picture, while
     * path keeps the local location for getLocalResPath. The getBabyById result is dereferenced
     * directly, so baby_id must be known to BabyProvider.
     */
    public BabyCalendar(String calendar_id, long baby_id, String local_picture, int page, float offset_x, float offset_y, int picture_width, int picture_height, long taken_at, int orientation) {
        this.calendar_id = calendar_id;
        this.path = local_picture;
        this.picture = this.path;
        this.page = page;
        this.offset_x = offset_x;
        this.offset_y = offset_y;
        this.picture_width = picture_width;
        this.picture_height = picture_height;
        this.taken_at_gmt = taken_at;
        this.orientation = orientation;
        // Generating the id here and copying it into client_id gives the record one identity both
        // locally and in upload requests.
        this.id = UUID.randomUUID().toString();
        this.client_id = this.id;
        this.user_id = UserProvider.getUserId();
        this.baby_id = baby_id;
        this.birthday = BabyProvider.getInstance().getBabyById(baby_id).birthday;
        this.relation = BabyProvider.getInstance().getBabyById(baby_id).relation;

        // Only this constructor sets the flag; records made with the empty constructor keep false
        // unless the stored column says otherwise.
        this.is_local = true;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    @Override
    public boolean isPicture() {
        return true;
    }

    @Override
    public boolean isText() {
        return false;
    }

    @Override
    public boolean isRichText() {
        return false;
    }

    @Override
    public boolean isErrorVideo() {
        return false;
    }

    @Override
    public boolean isFailed() {
        return false;
    }

    @Override
    public boolean isUploadMarked() {
        return false;
    }

    @Override
    public String getEventId() {
        return null;
    }

    @Override
    public void setAudioPath(String audio_path) {

    }

    @Override
    public String getAudioPath() {
        return null;
    }

    @Override
    public void setVideoPath(String video_path) {

    }

    @Override
    public String getVideoPath() {
        return null;
    }

    @Override
    public String getLocalResPath2() {
        return null;
    }

    @Override
    public void setDduration(long duration) {

    }

    @Override
    public long getDduration() {
        return 0;
    }

    @Override
    public long getTaken_at_gmt() {
        return 0;
    }
    
    @Override
    public boolean isUploadDone() {
        // Putting the constant first keeps a null state from throwing; it simply counts as not
        // uploaded.
        return "uploaded".equals(state);
    }

    @Override
    public boolean isLocal() {
        return is_local;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getClientId() {
        return client_id;
    }

    /**
     * Synchronized on this instance, so concurrent callers of setState are serialized.
     */
    @Override
    public synchronized void setState(String state) {
        this.state = state;
    }

    @Override
    public String getPicture() {
        // Passes the stored service column together with picture to ImageLoaderHelper;
        // getRealPicture returns the raw stored value instead.
        return ImageLoaderHelper.getPictureWithService(service, picture);
    }

    @Override
    public String getPicture(int format) {
        return ImageLoaderHelper.getPictureWithService(service, picture, format);
    }

    @Override
    public String getRealPicture() {
        return picture;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the same value it stores, so callers can chain on the result.
     */
    @Override
    public int setOrientation(int orientation) {
        this.orientation = orientation;
        return orientation;
    }

    @Override
    public void setService(String service) {

    }

    @Override
    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public String getLocalResPath() {
        // path is set only by the constructor, so it keeps the original local file even after
        // picture changes.
        return path;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public long getBabyId() {
        return baby_id;
    }

    @Override
    public Date getCreated_at() {
        return created_at;
    }
}
