/*
 * Models one block of a diary or letter and also serves the upload pipeline through
 * UploadFileInterface, which reads and writes its state, paths and results. The public fields
 * mirror the server's block fields. The state string decides whether a block counts as failed or
 * done. Media getters use the local file while the block is local or the file still exists, and
 * otherwise build a URL from the stored server path, through the service when one is set. Type
 * checks compare the type string exactly.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.data;

import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;

import java.util.Date;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;

/**
 * One block of a rich diary or letter, in the shape the server keeps in "fields.moments". The
 * type decides the subclass: "text" (and "rich_text"), "picture", "video" and "audio" are content
 * blocks; "header" and "footer" exist only inside the editor and are never sent.
 */
public class RichMetaDataModel implements UploadFileInterface {
    /**
     * These two types match none of the is* checks; the editor tells such rows apart by their
     * subclass.
     */
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_FOOTER = "footer";

    public String id;
    public String client_id;
    public String type;
    /**
     * Text of a text block; the editor treats null as empty.
     */
    public String content;

    public String service;
    public String picture;
    public int picture_width;
    public int picture_height;
    public String video_path;
    public String audio_path;
    public long duration;
    public int orientation;

    /**
     * The file picked on the device; the media getters prefer it over server paths.
     */
    public String local_res_path;
    public String local_res_path_2;
    public boolean isLocal;
    /**
     * Upload state; null or empty counts as done and not as failed.
     */
    public String state;

    public long baby_id;
    public long taken_at_gmt;
    public Date created_at;
    public String privacy;
    public String visible_for_ids_str;

    public RichMetaDataModel() {
    }

    /**
     * Each subclass fixes its type here.
     */
    protected RichMetaDataModel(String type) {
        this.type = type;
    }

    /**
     * A media block picked on this device: it gets its own id and waits for upload.
     */
    protected void initLocalFile(String path) {
        // id and client_id start as the same random UUID, and taken_at_gmt is the creation time in
        // milliseconds.
        id = UUID.randomUUID().toString();
        client_id = id;
        local_res_path = path;
        isLocal = true;
        state = STATE_WAIT_FOR_UPLOAD;
        created_at = new Date();
        taken_at_gmt = created_at.getTime();
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        // Null or empty becomes public, as for a moment.
        this.privacy = TextUtils.isEmpty(privacy) ? "public" : privacy;
    }

    /**
     * A null bean leaves privacy as it is, unlike the string overload, which turns null into
     * public.
     */
    public void setPrivacy(PigUploadPermissionActivity.EnterBean enterBean) {
        if (enterBean == null) {
            return;
        }
        privacy = enterBean.getPrivacy();
        visible_for_ids_str = enterBean.getVisible4Ids();
    }

    @Override
    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public boolean isFailed() {
        // Any other non-empty state counts as failed: "error" gives true, "" gives false.
        // STATE_READY is compared ignoring case, the other two exactly.
        return !TextUtils.isEmpty(state)
                && !STATE_WAIT_FOR_UPLOAD.equals(state)
                && !STATE_READY.equalsIgnoreCase(state)
                && !STATE_UPLOADED.equals(state);
    }

    @Override
    public boolean isErrorVideo() {
        return false;
    }

    @Override
    public boolean isUploadMarked() {
        // Marked when NMomentFactory records this baby's local file as uploaded, or when the state
        // is the repeat state.
        return NMomentFactory.isReallyUploadedMark(baby_id, local_res_path) || STATE_UPLOAD_REPEAT.equalsIgnoreCase(state);
    }

    @Override
    public boolean isUploadDone() {
        // A block with no state, as one loaded from the server without it, counts as done.
        return STATE_UPLOADED.equalsIgnoreCase(state) || TextUtils.isEmpty(state);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getClientId() {
        return client_id;
    }

    @Override
    public long getBabyId() {
        return baby_id;
    }

    /**
     * Blocks belong to a diary or letter, not to an event of their own.
     */
    @Override
    public String getEventId() {
        return null;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public synchronized void setState(String state) {
        this.state = state;
    }

    @Override
    public void setService(String service) {
        this.service = service;
    }

    @Override
    public String getPicture() {
        // Order: no remote picture gives the local file; with a service, its URL at width 0;
        // otherwise the resource URL from Global.
        if (TextUtils.isEmpty(picture)) {
            return getLocalPicture();
        } else if (!TextUtils.isEmpty(service)) {
            return ImageLoaderHelper.getPictureWithService(service, picture, 0);
        } else {
            return Global.getTHResourceUrl(picture);
        }
    }

    @Override
    public String getRealPicture() {
        return picture;
    }

    @Override
    public String getPicture(int reqWidth) {
        // A block not uploaded yet shows its local file.
        if (isLocal && !TextUtils.isEmpty(getLocalPicture())) {
            return getLocalPicture();
        }
        // When the helper yields null, the local file is shown instead.
        String result = ImageLoaderHelper.getPictureWithService(service, picture, reqWidth);
        return result == null ? getLocalPicture() : result;
    }

    /**
     * The local file that shows this block as a picture.
     */
    protected String getLocalPicture() {
        return local_res_path;
    }

    @Override
    public void setPicture(String p) {
        picture = p;
    }

    @Override
    public String getVideoPath() {
        // The local file wins while it exists on disk, even after upload; otherwise the server
        // path becomes a resource URL.
        if (FileUtils.isFileExists(local_res_path)) {
            return local_res_path;
        }
        return Global.getTHResourceUrl(video_path);
    }

    @Override
    public void setVideoPath(String value) {
        video_path = value;
    }

    @Override
    public String getAudioPath() {
        if (FileUtils.isFileExists(local_res_path)) {
            return local_res_path;
        }
        return Global.getTHResourceUrl(audio_path);
    }

    @Override
    public void setAudioPath(String value) {
        audio_path = value;
    }

    @Override
    public String getLocalResPath() {
        return local_res_path;
    }

    @Override
    public String getLocalResPath2() {
        return local_res_path_2;
    }

    @Override
    public long getDduration() {
        // VoicePlayerView reads this value as seconds.
        return duration;
    }

    @Override
    public void setDduration(long value) {
        duration = value;
    }

    @Override
    public Date getCreated_at() {
        return created_at;
    }

    @Override
    public long getTaken_at_gmt() {
        return taken_at_gmt;
    }

    @Override
    public boolean isText() {
        // Only plain "text" matches; "rich_text" blocks are not text to the editor's splitting,
        // merging and empty-block logic.
        return TYPE_TEXT.equals(type);
    }

    @Override
    public boolean isRichText() {
        return TYPE_RICH_TEXT.equals(type);
    }

    @Override
    public boolean isPicture() {
        return TYPE_PICTURE.equals(type);
    }

    @Override
    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }

    @Override
    public boolean isAudio() {
        return TYPE_AUDIO.equals(type);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int setOrientation(int value) {
        // Returns the value just stored.
        return orientation = value;
    }
}
