/*
 * Holds one timeline entry for a baby: a picture, video, audio, text or rich-text moment. It is
 * stored as an ORMLite row, filled from server JSON through Gson, and also used as an upload item.
 * Several values live twice, as objects in memory (tags, fields, visible_for_ids, lnglat) and as
 * string columns (tag_str, fields_str, visible_for_ids_str); init() turns freshly parsed data into
 * the column forms, and lazy getters rebuild the objects from the columns after a database load.
 * Tag edits stay local when the id is a UUID, as made by createSimpleMoment. Otherwise they call
 * the tag service on the RxJava io scheduler, handle the result on the Android main thread, update
 * the local list, persist through NMomentFactory and post EventBus events. The picture and video
 * getters choose between a local file path and a server URL built from service, the stored path
 * and a requested width.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.BasicModel;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.timehut.views.milestone.event.NewFamilyTagEvent;
import com.seltanex.timehut.views.milestone.event.NewHeightTagEvent;
import com.seltanex.timehut.views.milestone.event.NewWeightTagEvent;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName="moments")
public class NMoment extends BasicModel implements Cloneable, UploadFileInterface, Comparable<NMoment> {

    /**
     * ORMLite builds rows through this no-argument constructor, so it must stay.
     */
    public NMoment() {
    }

    /**
     * id and client_id are copied before change() runs because change() copies nothing unless
     * getSelectedId() matches on both sides. Without these two lines the new object would keep its
     * defaults. Lists and objects such as tags, childMoments and fields end up shared by reference
     * with m, not duplicated.
     */
    public NMoment(NMoment m) {
        this.id = m.id;
        this.client_id = m.client_id;
        this.change(m);
    }

    /**
     * Copies almost every field from m, but only when m is non-null and has the same selected id;
     * otherwise the call does nothing. Not copied: draftId, remove_date, teacher_upload,
     * hasEditPrivacy, hasEditedSeparated, uploaders, the pending tag map and the cached relation
     * string. Collections are assigned by reference, so later edits to m.tags also change this
     * moment's tags.
     */
    public void change(NMoment m) {
        if(m!=null && m.getSelectedId().equals(this.getSelectedId())){
            baby_id = m.baby_id;
            event_id = m.event_id;
            user_id = m.user_id;
            relation = m.relation;
            baby_avatar = m.baby_avatar;
            isModify = m.isModify;
            isNeedSync = m.isNeedSync;
            original_id = m.original_id;
            error_video = m.error_video;
            isErrorVideoUploading = m.isErrorVideoUploading;
            childMoments = m.childMoments;
            parentId = m.parentId;
            type = m.type;
            content = m.content;
            taken_at_gmt = m.taken_at_gmt;
            months = m.months;
            days = m.days;
            privacy = m.privacy;
            visible_for_ids_str = m.visible_for_ids_str;
            visible_for_ids = m.visible_for_ids;
            active = m.active;
            service = m.service;
            state = m.state;
            picture = m.picture;
            picture_file_size = m.picture_file_size;
            picture_width = m.picture_width;
            picture_height = m.picture_height;
            video_path = m.video_path;
            audio_path = m.audio_path;
            local_res_path = m.local_res_path;
            local_res_path_2 = m.local_res_path_2;
            format = m.format;
            duration = m.duration;
            videoTimeFormat = m.videoTimeFormat;
            comments_count = m.comments_count;
            likes_count = m.likes_count;
            created_at = m.created_at;
            updated_at = m.updated_at;
            orientation = m.orientation;
            isLocal = m.isLocal;
            isLike = m.isLike;
            star = m.star;
            client_id = m.client_id;
            fields_str = m.fields_str;
            fields_version = m.fields_version;
            fields = m.fields;
            red_likes_count = m.red_likes_count;
            red_like = m.red_like;
            isSharedMoment = m.isSharedMoment;
            cover = m.cover;
            dotTime = m.dotTime;
            isUploadMarked = m.isUploadMarked;
            isForceCreate = m.isForceCreate;
            fodder_ids = m.fodder_ids;
            tag_str = m.tag_str;
            original_video_path = m.original_video_path;
            tags = m.tags;
            latitude = m.latitude;
            longitude = m.longitude;
            lnglat = m.lnglat;

            event_caption = m.event_caption;
            domain = m.domain;
        }
    }

    /**
     * Returns super.clone() cast to NMoment. Nothing here duplicates the tags, childMoments,
     * fields or visible_for_ids collections, so the clone sees later changes made to them.
     */
    @Override
    public NMoment clone() throws CloneNotSupportedException {
        NMoment m = null;
        m = (NMoment) super.clone();
        return m;
    }

    /**
     * Primary key. It holds either a server id or, for moments made on the device, a random UUID
     * string. The tag methods call StringHelper.isUUID on this value to decide between a
     * local-only edit and a server call.
     */
    @DatabaseField(id=true)
    public String id;

    @DatabaseField
    public String client_id;

    //虚拟ID，无同步意义
    public int draftId;

    /**
     * Indexed because moments are looked up per baby. Its value also selects whose birthday
     * setDateToMoment uses.
     */
    @DatabaseField(index = true)
    public long baby_id;

    @DatabaseField
    public String event_id;

    @DatabaseField
    public long user_id;

    @DatabaseField
    public String relation;

    @DatabaseField
    public boolean baby_avatar;

    @DatabaseField
    @Deprecated
    public boolean isNeedSync;

    //当isModify==true时，需要重新上传
    @DatabaseField
    public boolean isModify;

    //记录发出修改的瞬间glm的修改时间
    public Date remove_date;

    @DatabaseField
    public String original_id;

    public boolean error_video;

    public boolean isErrorVideoUploading;

    /**
     * Not a column, so it is lost on a database round trip; change() passes it on by reference.
     */
    public List<NMoment> childMoments;

    @Deprecated
    @DatabaseField
    public boolean teacher_upload;

    /**
     * 父Moment的ID，只在本地使用
     */
    @DatabaseField
    public String parentId;

    /**
     * Defaults to "picture". isVideo, isAudio, isPicture and isText compare with equals on this
     * field, and isRichText compares against "rich_text".
     */
    @DatabaseField
    public String type="picture";

    @DatabaseField
    public String content;

    /**
     * Milliseconds once init() has run: a value below 10^10 is taken as seconds and multiplied by
     * 1000. setDateToMoment turns it into the baby's age in months and days.
     */
    @DatabaseField
    public long taken_at_gmt;//存储格式

    /**
     * Together with days, the baby's age at taken_at_gmt, computed by setDateToMoment. Both stay
     * at their old values when no birthday can be found.
     */
    @DatabaseField
    public int months;

    @DatabaseField
    public int days;

    /**
     * Private so that the string setter can map a null or empty value to "public". Compare it with
     * the PRIVACY_* constants below.
     */
    @DatabaseField
    private String privacy="public";

    /**
     * Privacy values as stored. The "null" text constant is a value of its own and is distinct
     * from a Java null.
     */
    public static final String PRIVACY_NULL_SELECTED = "null";
    public static final String PRIVACY_PUBLIC = "public";
    public static final String PRIVACY_MYSELF = "myself";
    public static final String PRIVACY_PARENTS = "parents";
    public static final String PRIVACY_CUSTOM = "custom";
    public static final String PRIVACY_PRIVATE = "private";

    @DatabaseField
    public String visible_for_ids_str;

    //本地标识已经彻底上传完毕（区别于服务器返回的moment状态）
    private Boolean isUploadMarked;
    //走错误流程再次上传本地保存的moment，传递sync请求时间等信息
    public boolean isForceCreate;

    @DatabaseField
    public boolean active = true;

    @DatabaseField
    public String service;//服务器图片地址时用到

    /**
     * Upload state. Gson data may leave the default "wait_for_upload", which init() clears to
     * null. isUploadDone treats null, empty or "uploaded" as done. isFailed treats any other
     * non-empty value, apart from "wait_for_upload" and "ready", as a failure.
     */
    @DatabaseField
    public String state = "wait_for_upload";
    //服务器图片地址
    @DatabaseField
    private String picture;

    @DatabaseField
    public long picture_file_size;
    @DatabaseField
    public int picture_width;
    @DatabaseField
    public int picture_height;
    @DatabaseField
    public String video_path;
    /**
     * Length in whole seconds: createByMediaEntity divides milliseconds by 1000, and
     * getVideoTimeFormat multiplies by 1000 again before formatting.
     */
    @DatabaseField
    public long duration;

    //录音地址
    @DatabaseField
    public String audio_path;

    @DatabaseField
    public String domain;

    /** 时长的显示格式 */
    private String videoTimeFormat;

    @DatabaseField
    public String format;

    @DatabaseField
    public int comments_count;
    @DatabaseField
    public int likes_count;//记录likes_count的变化，立即在本地显示，适用于小铃铛和心心
    @DatabaseField
    public Date created_at;
    @DatabaseField
    public Date updated_at;
    @DatabaseField
    public int orientation;
    @DatabaseField
    public boolean isLocal;
    /**
     * Boxed, so a moment whose JSON has no "like" key keeps null here; isLike() reports that case
     * as false.
     */
    @SerializedName("like")
    @DatabaseField
    public Boolean isLike;//该字段用户接收服务器发回的判断当前用户是否已经点击过"Like"
    @DatabaseField
    public Boolean star;

    /**
     * Makes a moment on the device whose id and client_id are the same fresh UUID, owned by the
     * signed-in user, with created_at and updated_at set to the same instant. Because the id is a
     * UUID, later tag edits on it stay local.
     */
    public static NMoment createSimpleMoment() {
        NMoment m = new NMoment();
        m.id = UUID.randomUUID() + "";
        m.client_id = m.id;
        m.user_id = UserProvider.getUserId();
        m.isLocal = true;
        m.updated_at = new Date();
        m.created_at = m.updated_at;
        return m;
    }

    /**
     * The taken date comes from the file at the path, with the media's create time passed to
     * ViewHelper as the fallback. Videos pass their length converted from milliseconds to whole
     * seconds (65400 ms becomes 65); pictures pass null. The factory builds the moment with -1 as
     * the first argument, and the GPS coordinates are copied onto it afterwards.
     */
    public static NMoment createByMediaEntity(MediaEntity mediaEntity) {
        NMoment moment;
        String path = mediaEntity.getLocalPath();
        Date date = new Date(ViewHelper.getDateTakenFromPath(path, mediaEntity.getCreateTime()));

        if (mediaEntity.isVideo()) {
            moment = NMomentFactory.getInstance().createMoment(-1, path, mediaEntity.getOrientation(), date, null,
                    mediaEntity.getWidth(), mediaEntity.getHeight(), mediaEntity.getDuration() / 1000L);
        }else {
            moment = NMomentFactory.getInstance().createMoment(-1, path, mediaEntity.getOrientation(), date, null,
                    mediaEntity.getWidth(), mediaEntity.getHeight(), null);
        }

        moment.latitude = mediaEntity.getLatitude();
        moment.longitude = mediaEntity.getLongitude();

        return moment;
    }

    /**
     * Cache for getHomeListRelationShowStr. It is filled on the first call and never cleared, so a
     * later change to relation does not show through it.
     */
    private String mHomeListRelationsShowStr;

    /* 数据库本地字段 begin */
    @DatabaseField
    public String tag_str;
    @DatabaseField
    public String fields_str;
    @DatabaseField
    public String fields_version;
    @DatabaseField
    public double latitude;//纬度
    @DatabaseField
    public double longitude;//经度
    /* 数据库本地字段 end */

    public CapsuleServerModel fields;

    //本地变量仅用于本地逻辑
    @DatabaseField
    public String original_video_path;
    @DatabaseField
    public String local_res_path;
    @DatabaseField
    public String local_res_path_2;

    /**
     * 去重依据
     */
    public String fodder_ids;

    /**
     * Not a column; init() joins it with commas into visible_for_ids_str.
     */
    public List<String> visible_for_ids;

    @DatabaseField
    public String event_caption;

    @DatabaseField
    public boolean cover;

    /**
     * Built lazily by getLatlng from the latitude and longitude columns.
     */
    public Lnglat lnglat;

    //timeCapsule-mark
    @DatabaseField
    public boolean isSharedMoment;

    @DatabaseField
    public boolean red_like;

    @DatabaseField
    public int red_likes_count;

    public boolean hasEditPrivacy;

    public boolean hasEditedSeparated;

    public List<IMember> uploaders;

    public String dotTime;

    @Deprecated
    public NMoment setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    @Deprecated
    public String getParentId () {
        return this.parentId;
    }

    @Override
    public void setService(String service){
        this.service = service;
    }

    /**
     * Identity key that change() compares before copying; it returns the id field.
     */
    public String getSelectedId(){
        if(TextUtils.isEmpty(this.client_id))
            return this.id;
        else
            return this.id;
    }

    /**
     * Formats once and caches the result: the duration in seconds is multiplied by 1000 for
     * DateHelper, and a duration of 0 or less gives "--:--". Later changes to duration are not
     * picked up while the cached string is non-empty.
     */
    public String getVideoTimeFormat() {//转格式
        if(TextUtils.isEmpty(videoTimeFormat)) {
            if(duration > 0) {
                videoTimeFormat = DateHelper.getDurationFromMill(this.duration * 1000);
            } else {
                videoTimeFormat = "--:--";
            }
        }

        return videoTimeFormat;
    }

    /**
     * A null or empty argument stores "public", so getPrivacy never returns an empty value through
     * this setter.
     */
    public NMoment setPrivacy(String privacy) {
        this.privacy = TextUtils.isEmpty( privacy) ? PRIVACY_PUBLIC : privacy;
        return this;
    }

    /**
     * A null bean leaves both privacy and visible_for_ids_str as they are. Otherwise both are
     * replaced with the bean's values, even when the bean's visible ids are null.
     */
    public NMoment setPrivacy(PigUploadPermissionActivity.EnterBean enterBean) {
        if(enterBean == null){
            return this;
        }
        privacy = null != enterBean ? enterBean.getPrivacy() : PRIVACY_PUBLIC;
        this.visible_for_ids_str = null != enterBean ? enterBean.getVisible4Ids() : null;

        return this;
    }


    public NMoment setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void setPicture(String picture) {
        this.picture = picture;
    }


    public String getPrivacy() {
        return privacy;
    }

    /**
     * When baby_id is not yet positive, the age is computed against the currently selected baby
     * instead.
     */
    public void setDateToMoment() {
        if(this.baby_id > 0)
            setDateToMoment(this.baby_id);
        else
            setDateToMoment(BabyProvider.getInstance().getCurrentBabyId());
    }

    /**
     * Uses the current baby object when its id matches, and otherwise looks the baby up by id.
     * DateHelper.getMD returns months at index 0 and days at index 1 for the age at taken_at_gmt.
     * If no baby is found, months and days stay unchanged.
     */
    public void setDateToMoment(long babyId) {
        int[] birthday = null;

        if(BabyProvider.getInstance().getCurrentBaby() != null && BabyProvider.getInstance().getCurrentBaby().id == babyId) {
            birthday = DateHelper.getMD(BabyProvider.getInstance().getCurrentBaby().getBirthday(), new Date(taken_at_gmt));
        }else{
            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            if(baby != null) {
                birthday = DateHelper.getMD(baby.getBirthday(), new Date(taken_at_gmt));
            }
        }

        if(birthday != null) {
            months = birthday[0];
            days = birthday[1];
        }
    }

    /**
     * Setting the time always recomputes months and days against baby_id, so baby_id should be set
     * first.
     */
    public void setTaken_at_gmt(long take_at){
        this.taken_at_gmt = take_at;
        setDateToMoment(baby_id);
    }

    /**
     * Meant to run after Gson has filled the object and before it is stored. It normalizes state
     * and time, derives the age, converts rich text, and writes tags and visible ids into their
     * string columns.
     */
    @Override
    public void init() {
        // Clearing the default makes isUploadDone() true for moments received from the server.
        if("wait_for_upload".equalsIgnoreCase(state))
            state = null;

        // The cutoff 10^10 separates seconds from milliseconds. For example, 1500000000 becomes
        // 1500000000000 ms, while a value already in milliseconds is left alone. A time of 0 stays
        // 0.
        if(taken_at_gmt < 10000000000L)
            taken_at_gmt *= 1000;

        // Runs after the seconds conversion, so the age is computed from milliseconds. It is
        // skipped when either the baby or the time is unknown.
        if(baby_id > 0 && taken_at_gmt > 0) {
            setDateToMoment(baby_id);
        }

        if(isRichText()) {
            initRichText();
        }
        // An absent or empty tag list writes "", which is empty for getTags(); tags stays null and
        // is never parsed from the column.
        if(tags != null && tags.size() > 0) {
            tag_str = Global.getGson().toJson(tags);
        } else {
            tag_str = "";
        }
        // Joins with commas and drops the trailing comma, so ["3","7"] becomes "3,7". An empty
        // list leaves any existing visible_for_ids_str as it was.
        if(visible_for_ids != null) {
            StringBuffer sb = new StringBuffer();
            for(String s : visible_for_ids) {
                sb.append(s).append(",");
            }
            if(sb.length()>0) {
                visible_for_ids_str = sb.substring(0, sb.length()-1);
            }
        }
    }

    /**
     * Works in one of two directions. Parsed fields with no stored string are serialized to
     * fields_str and then parsed back, so fields becomes the parsed form of that string. With no
     * fields but a stored string, fields is rebuilt from the string. When both already exist,
     * nothing changes.
     */
    public void initRichText() {
        if(fields != null) {
            if(TextUtils.isEmpty(fields_str)) {
                fields_version = fields.version;
                if(fields.moments != null) {
                    fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(fields);
                    fields = TimeCapsuleFactory.parseStringToCapsuleServerModel(fields_str);
                }
            }
        } else if(!TextUtils.isEmpty(fields_str)) {
            fields = TimeCapsuleFactory.parseStringToCapsuleServerModel(fields_str);
            fields_version = fields.version;
        }
    }

    /**
     * Call this after editing fields.moments: it regenerates the stored string and the plain-text
     * content from the blocks. fields must not be null here.
     */
    public void resetRichText() {
        fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(fields);
        content = getRichTextContent(fields.moments);
    }

    /**
     * Puts a newline before each text block, skips other blocks, then strips the leading newlines.
     * For example, blocks "a", an image, "b" give "\na\nb", which is returned as "a\nb". A null or
     * empty list returns null, while a list with no text blocks returns "".
     */
    public String getRichTextContent(List<RichMetaDataModel> data) {
        if(data == null || data.size() < 1) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for(RichMetaDataModel model : data) {
            if(model.isText()) {
                sb.append("\n");
                sb.append(model.content);
            }
        }
        while(sb.length() > 0 && sb.charAt(0) == '\n') {
            sb.delete(0, 1);
        }
        return sb.toString();
    }

    /**
     * Two different moments with the same taken time compare as 0 even though equals, which
     * compares ids, says they differ.
     */
    @Override
    public int compareTo(NMoment liteMoment) {
        // Orders by taken_at_gmt ascending. Equal times return 0.
        return Long.compare(this.taken_at_gmt, liteMoment.taken_at_gmt);
    }

    @Deprecated
    public boolean isPrivate(){
        return this.privacy.equals(PRIVACY_PRIVATE);
    }

    @Override
    public boolean isVideo() {
        return this.type.equals("video");
    }

    /**
     * Takes the MIME type from whatever getPicture() returns, which may be a local file path or a
     * server URL.
     */
    public boolean isGif() {
        String mime = FileUtils.getMimeType(getPicture());
        return mime != null && mime.endsWith("gif");
    }

    @Override
    public boolean isAudio() {
        return this.type.equals("audio");
    }

    @Override
    public boolean isPicture() {
        return this.type.equals("picture");
    }

    /**
     * A video whose duration is 0 whole seconds.
     */
    public boolean isFakePicture(){
        return isVideo() && duration < 1;
    }

    @Override
    public boolean isRichText() {
        return "rich_text".equals(type);
    }

    @Override
    public boolean isText() {
        return this.type.equals("text");
    }

    public boolean isDiary() { return isText() || isRichText(); }

    /**
     * Treats null or empty as done, which matches init() clearing "wait_for_upload".
     */
    @Override
    public boolean isUploadDone() {
        return "uploaded".equalsIgnoreCase(state) || TextUtils.isEmpty(state);
    }

    /**
     * The first call asks NMomentFactory whether the file at local_res_path was already uploaded
     * for this baby and caches the answer; a null answer is stored as false. A state of "repeat"
     * also counts as marked, whatever the cache says.
     */
    @Override
    public boolean isUploadMarked() {
        if(this.isUploadMarked == null)
            this.isUploadMarked = NMomentFactory.isReallyUploadedMark(getBabyId(), getLocalResPath());
        this.isUploadMarked = this.isUploadMarked == null ? false : this.isUploadMarked;
        return this.isUploadMarked || "repeat".equalsIgnoreCase(getState());
    }

    /**
     * Examples: null, "", "ready" and "READY" give false, while an unlisted value such as "error"
     * gives true. Only "ready" is compared without regard to case.
     */
    @Override
    public boolean isFailed() {
        return !"wait_for_upload".equals(getState())
                && !"ready".equalsIgnoreCase(getState())
                && !"uploaded".equals(getState())
                && !TextUtils.isEmpty(getState());
    }

    @Override
    public boolean isErrorVideo() {
        return this.error_video;
    }

    /**
     * Writers are serialized on this instance's lock.
     */
    @Override
    public synchronized void setState(String newState) {
        this.state = newState;
    }

    /**
     * Fills a string resource with the relation's display label, the baby's name and the age in
     * months and days. It returns "" when the baby is not found.
     */
    @Deprecated
    public String getLaunchImageContent(){
        Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
        if(null != baby) {
            return Global.getString(R.string.prompt_lanch_content, StringHelper.getRelationVisibleByKey(relation), baby.getDisplayName(), DateHelper.ymddayFromMD(months, days));
        }else{
            return "";
        }
    }

    @Override
    public boolean isLocal() {
        return this.isLocal;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getClientId() {
        return this.client_id;
    }

    @Override
    public String getEventId() {return this.event_id; }

    @Override
    public void setVideoPath(String videoPath) {
        this.video_path = videoPath;
    }

    @Override
    public void setAudioPath(String audioPath) {
        this.audio_path = audioPath;
    }

    @Override
    public String getLocalResPath() {
        return this.local_res_path;
    }

    @Override
    public String getLocalResPath2() {
        return this.local_res_path_2;
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Returns the value just assigned.
     */
    @Override
    public int setOrientation(int orientation) {
        return this.orientation = orientation;
    }

    @Override
    public String getState() {
        return this.state;
    }

    @Override
    public long getBabyId() {
        return this.baby_id;
    }

    @Override
    public long getTaken_at_gmt() {
        return this.taken_at_gmt;
    }

    @Override
    public Date getCreated_at() {
        return this.created_at;
    }

    /**
     * Returns whole seconds, not milliseconds.
     */
    @Override
    public long getDduration() {
        return this.duration;
    }

    @Override
    public void setDduration(long duration) {
        this.duration = duration;
    }

    public boolean isStar(){
        return null == star ? false : star;
    }

    public boolean isLike() { return null == isLike ? false : isLike; }

    /* ********************************* equals & hascode ********************************* */
    @Override
    public int hashCode() {
        // Falls back to client_id when the id is empty, so local moments still hash by a stable
        // key.
        if(TextUtils.isEmpty(this.id))
            return this.client_id.hashCode();
        return this.id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // With a non-empty id, any NMoment carrying the same id is equal, including copies made by
        // the copy constructor, clone() or a database reload. Without an id, the check goes to
        // BasicModel's equals.
        if(o == null || !(o instanceof NMoment))
            return false;
        if(TextUtils.isEmpty(this.id))
            return super.equals(o);
        else
            return this.id.equals(((NMoment) o).id);
    }

    public String getHomeListRelationShowStr(){
        if(this.mHomeListRelationsShowStr == null){
            this.mHomeListRelationsShowStr = StringHelper.getRelationVisibleByKey(this.relation);
        }

        return this.mHomeListRelationsShowStr;
    }

    /**
     * In family-tree mode the member's admin flag decides; otherwise the baby's manager flag
     * decides. An unknown member or baby gives false.
     */
    public boolean isUserManager(){
        if(Global.isFamilyTree()){
            IMember member = MemberProvider.getInstance().getMemberByBabyId(baby_id);
            return null == member ? false : member.isAdmin();
        }else {
            Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
            return null == baby ? false : baby.isManager();
        }
    }

    /**
     * 判断是否由当前用户上传
     * @return
     */
    public boolean isUploader() {return this.user_id == UserProvider.getUserId(); }

    /**
     * 在家庭树中，具有编辑和修改权限的用户：管理员和创建者
     */
    public boolean canEditByUser(){
        // Editing is allowed for a manager or admin, or for the user who uploaded the moment.
        return isUserManager() || isUploader();
    }

    /**
     * Same test as isUploader().
     */
    public boolean isCreateByMyself() {
        return this.user_id == UserProvider.getUserId();
    }

    /** start==========tag================= */

    @SerializedName("tagging_records")
    public List<TagEntity> tags;

    /**
     * Tries the list's contains(), which relies on TagEntity.equals, and then a case-insensitive
     * tag_id match. A tag with a null tag_id is never reported as present.
     */
    public boolean hasTag(TagEntity tag) {
        if(tag == null || tag.tag_id == null || getTags() == null || getTags().isEmpty())
            return false;

        if(getTags().contains(tag))
            return true;

        for (TagEntity t : getTags()) {
            if(tag.tag_id.equalsIgnoreCase(t.tag_id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parses tag_str only while tags is null, and keeps the result. Later changes to tag_str alone
     * are not re-read, which is why the editing methods change the list and the string together.
     * Returns null when neither is set.
     */
    public List<TagEntity> getTags(){
        if(tags == null && !TextUtils.isEmpty(tag_str)) {
            tags = Global.getGson().fromJson(tag_str, new TypeToken<List<TagEntity>>(){}.getType());
        }
        return tags;
    }
    //moment是否已经被加了标签
    public boolean hasTags(){
        List<TagEntity> tags = getTags();
        if(tags == null || tags.isEmpty())
            return false;
        else
            return true;
    }

    /**
     * Each tag is tested for height, then weight, then family, so one tag sets at most one flag.
     * Each kind found sets its GlobalData flag and posts its event once, however many matching
     * tags there are.
     */
    public void checkHasHeightOrWeightTagTips() {
        List<TagEntity> tags = getTags();
        boolean hasHeight = false;
        boolean hasWeight = false;
        boolean hasFamily = false;
        if(tags != null && !tags.isEmpty()) {
            for (TagEntity tag : tags) {
                if(TagUtil.isHeightTag(tag.tag_name)) {
                    hasHeight = true;
                } else if(TagUtil.isWeightTag(tag.tag_name)) {
                    hasWeight = true;
                } else if(tag.isFamilyTag()) {
                    hasFamily = true;
                }
            }
        }
        if(hasHeight) {
            GlobalData.hasNewHeightTag = true;
            EventBus.getDefault().post(new NewHeightTagEvent());
        }
        if(hasWeight) {
            GlobalData.hasNewWeightTag = true;
            EventBus.getDefault().post(new NewWeightTagEvent());
        }
        if(hasFamily) {
            GlobalData.hasNewFamilyTag = true;
            EventBus.getDefault().post(new NewFamilyTagEvent());
        }
    }

    /**
     * Stores the new empty list into tags, so callers that add to the returned list are adding to
     * this moment's list.
     */
    public List<TagEntity> getNotNullTags() {
        tags = getTags();
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    //增加标签
    public void addTag(TagEntity tag){
        // New tags go to index 0, so the list runs newest first and removeTagFromMoment(listener)
        // removes the most recently added tag.
        tags = getTags();
        if(tags == null)
            tags = new ArrayList<>();

        tags.add(0, tag);

        tag_str = Global.getGson().toJson(tags);
    }

    //移除标签
    public void removeTag(int i){
        // An index at or past the end of the list is ignored, and tag_str is left unchanged.
        tags = getTags();
        if(tags != null && tags.size() > i) {
            tags.remove(i);
            tag_str = Global.getGson().toJson(tags);
        }
    }

    //修改标签
    public void modifyTag(int index,TagEntity tag){
        // Copies only tag_field_info into the existing entry. tags must already be loaded and
        // index valid; both callers check this through traverseList first.
        tags.get(index).tag_field_info = tag.tag_field_info;
        tag_str = Global.getGson().toJson(tags);
    }

    /** end==========tag================= */

    public interface onTagResultListener{
        /**
         * Called on the main thread for server calls, and directly from the caller's thread for
         * local-only edits.
         */
        void onSuccessed();
        void onFailed();
    }

    /**
     * Adds the tag once: duplicates are refused, local moments change only in memory, and server
     * moments change only after the server confirms.
     */
    public void addTagForMoment(TagEntity tag, onTagResultListener listener) {
        if (tag == null) {
            return;
        }
        // Looks up by tag_id, or by tag_name when the id is empty; traverseList compares either
        // value against both fields of each stored tag. On a duplicate the user sees a toast and
        // the listener is not called.
        int index = traverseList(TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id);
        if (index >= 0) {
            THToast.show(R.string.repeat_add_tag_tips);
            return;
        }

        // A moment with no id or a UUID id has not been saved on the server, so the tag is only
        // added to the list and tag_str. It gets no tag_record_id.
        if (TextUtils.isEmpty(id) || StringHelper.isUUID(id)) {//本地moment
            addTag(tag);
            if (listener != null) {
                listener.onSuccessed();
            }
            return;
        }
        try {
            // A numeric server id below 10000 is reported through LogForServer. A non-numeric id
            // makes Long.valueOf throw, which the catch swallows, and the request still goes
            // ahead.
            if (this.getId() != null && Long.valueOf(this.getId()) < 10000) {
                LogForServer.e("TAG_MOMENT_ERROR", "ID-1:" + this.getId());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        List<AddTagForServerBean> list = new ArrayList<>();
        List<TagEntity> list1 = new ArrayList<>();
        list1.add(tag);
        // The server request carries the taken time in seconds (1500000000000 ms becomes
        // 1500000000), together with this single tag and the moment type.
        AddTagForServerBean bean1 = new AddTagForServerBean(this.getId(), taken_at_gmt / 1000, list1, type);
        list.add(bean1);

        ImageTagServiceFactory.addTagToMoments(new AddTagForServer(baby_id, list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<AddTagRspForServer>() {
                    @Override
                    public void onError(Throwable e) {
                        THToast.show(R.string.prompt_add_fail);
                        if (null != listener) {
                            listener.onFailed();
                        }
                    }
                    @Override
                    public void onNext(AddTagRspForServer response) {
                        // Nothing happens unless the response holds at least one tagging record;
                        // in that case the listener is not called either. The server's own tag
                        // object is added, not the one passed in. The record id is written to
                        // both, because later modify and remove calls need it.
                        if (null != response && null != response.tagging_records && response.tagging_records.size() > 0) {
                            if (null != response.tagging_records.get(0)) {
                                tag.tag_record_id = response.tagging_records.get(0).tag_record_id;
                                TagEntity tag_server = response.tagging_records.get(0).tag;
                                tag_server.tag_record_id = response.tagging_records.get(0).tag_record_id;
                                addTag(tag_server);
                            }
                            // Persists the updated tag list, then raises the height, weight or
                            // family flags before the listener and the event run.
                            NMomentFactory.getInstance().addOrUpdateData(NMoment.this);
                            checkHasHeightOrWeightTagTips();
                            if (null != listener) {
                                listener.onSuccessed();
                            }
                            EventBus.getDefault().post(new AddNewTagEvent());
                        }

                    }
                });
    }

    /**
     * Returns silently when there are no tags, the tag is not found, or it carries no field info.
     * A UUID moment changes only locally. A server moment also needs the stored entry's
     * tag_record_id.
     */
    public void modifyTagForMoment(TagEntity tag, onTagResultListener listener){
        if(tag == null || getTags() == null)
            return;
        int index = traverseList(TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id);
        if(-1 == index || tag.tag_field_info == null || tag.tag_field_info.size() == 0)
            return;
        if(StringHelper.isUUID(id)) {//本地moment
            modifyTag(index, tag);
            if(listener != null) {
                listener.onSuccessed();
            }
            return;
        }
        if (TextUtils.isEmpty(tags.get(index).tag_record_id)){
            LogHelper.e("待修改的标签，tag_record_id不能为空");
            return;
        }

        // Captured so the callback can hand this moment to NMomentFactory.
        NMoment m = this;
        // The caller's tag usually has no record id, so it borrows the one held by the stored
        // entry.
        tag.tag_record_id = tags.get(index).tag_record_id;
        ImageTagServiceFactory.modifyTagInMoment(baby_id,tags.get(index).tag_record_id, tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Response>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        THToast.show(R.string.prompt_modify_fail);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onNext(Response response) {
                        super.onNext(response);
                        // Only HTTP 204 counts as success; any other code shows the failure toast,
                        // and the local list stays unchanged.
                        if (response.code() == 204) {
                            modifyTag(index, tag);
                            NMomentFactory.getInstance().updateMomentFromServer(m);
                            if(listener != null){
                                listener.onSuccessed();
                            }
                        } else {
                            THToast.show(R.string.prompt_modify_fail);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                });
    }

    //查找该tag是否存在,存在则返回标签下标
    public int traverseList(String tagname){
        // The getTags() call also loads tags from tag_str, which must happen before the field is
        // read below. Null entries are skipped. For example, stored tags [id "12"] and [name
        // "Height"] queried with "height" return 1; no match returns -1.
        if(TextUtils.isEmpty(tagname) || getTags() == null || tags.size() == 0)
            return -1;
        for(int i=0;i<tags.size();i++){
            TagEntity t = tags.get(i);
            if(t == null)
                continue;
            if(tagname.equalsIgnoreCase(t.tag_id) || tagname.equalsIgnoreCase(t.tag_name))
                return i;
        }
        return -1;
    }

    /**
     * Local UUID moments lose the tag immediately. Server moments delete it by its record id, and
     * any onNext counts as success regardless of status code. The index is found before the
     * request and reused when the response arrives.
     */
    public void removeTagFromMoment(TagEntity tag, onTagResultListener listener) {
        if(tag == null || getTags() == null)
            return;
        int index = traverseList(TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id);
        if(-1 == index)
            return;

        if(StringHelper.isUUID(id)){//本地moment
            removeTag(index);
            if (listener != null){
                listener.onSuccessed();
            }
        }else{
            NMoment m = this;
            ImageTagServiceFactory.deleteTagInMoment(tags.get(index).tag_record_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Response>() {
                        @Override
                        public void onError(Throwable e) {
                            THToast.show(R.string.prompt_deleted_fail);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void onNext(Response response) {
                            removeTag(index);
                            NMomentFactory.getInstance().updateMomentFromServer(m);
                            if(listener != null) {
                                listener.onSuccessed();
                            }
                            // Posted only for server deletions, after the local list and the
                            // stored row are updated.
                            EventBus.getDefault().post(new BatchDelMomentsInTagEvent(m));
                        }
                    });
        }
    }

    /**
     * Removes the first tag in the list, which is the newest one added through addTag. Does
     * nothing when there are no tags.
     */
    public void removeTagFromMoment(onTagResultListener listener) {
        TagEntity tag = null;
        if (getNotNullTags().size() > 0) {
            tag = getNotNullTags().get(0);
        }
        if (null != tag) {
            removeTagFromMoment(tag, listener);
        }
    }

    /**
     * Tags waiting to be attached during an upload, keyed by tag_name, so adding a second tag with
     * the same name replaces the first.
     */
    private Map<String, TagEntity> needAddTags;

    /**
     * Stores the caller's map itself, so clearNeedTags also empties that map.
     */
    public void setNeedAddTags(Map<String, TagEntity> tags) {
        this.needAddTags = tags;
    }

    public void addNeedTagForUpload(TagEntity tag) {
        if(needAddTags == null) {
            needAddTags = new HashMap<>();
        }
        needAddTags.put(tag.tag_name, tag);
    }

    public void removeNeedTagForUpload(TagEntity tag) {
        if(tag != null && needAddTags != null && needAddTags.size() > 0) {
            needAddTags.remove(tag.tag_name);
        }
    }

    public boolean hasTagsBySignalAdded() {
        return needAddTags != null && needAddTags.size() > 0;
    }

    /**
     * Empties the map before dropping the reference, so a map passed in through setNeedAddTags is
     * cleared for its owner too.
     */
    public void clearNeedTags() {
        if(needAddTags != null) {
            needAddTags.clear();
            needAddTags = null;
        }
    }

    //隐私的显示名称
    public String getPrivacyDisplay(){
        // A member id is passed only in family-tree mode; otherwise PrivacyAdapter gets null.
        String memberId = null;
        if(Global.isFamilyTree()){
            memberId = MemberProvider.getInstance().getMemberIdByBabyId(baby_id);
        }

        return PrivacyAdapter.getPrivacyName(getPrivacy(), memberId);
    }

    public boolean isUploadedInTag() {
        // True only when domain equals "tag_record", ignoring case.
        return !TextUtils.isEmpty(domain) && "tag_record".equalsIgnoreCase(domain);
    }

    /**
     * A diary counts as a guide when relation equals a string resource, or when it is rich text
     * with user_id 0, no relation, and content containing a fixed phrase.
     */
    public boolean isDiaryGuide() {
        return isDiary() && (Global.getString(R.string.timehut_team).equalsIgnoreCase(relation) || (user_id == 0 && relation == null && isRichText() && content.contains("时光小屋能将")));
    }

    public boolean isTimehutAdminPost() {
        // Same test as isDiaryGuide without the diary-type check.
        return Global.getString(R.string.timehut_team).equalsIgnoreCase(relation) || (user_id == 0 && relation == null && isRichText() && content.contains("时光小屋能将"));
    }

    /**
     * A location of exactly 0,0 is treated as no location and returns null. Lnglat takes the
     * longitude first.
     */
    public Lnglat getLatlng() {
        if(lnglat == null && (latitude != 0 || longitude != 0)) {
            lnglat = new Lnglat(this.longitude, this.latitude);
        }

        return lnglat;
    }

    /**
     * Uses the member's birthday in family-tree mode and the baby's otherwise. It returns the age
     * at the taken time, or just the date when no birthday is known, or "" when the time is 0.
     */
    public String getAgeDateStr() {
        Date birthday = null;
        if(Global.isFamilyTree()) {
            IMember mem = MemberProvider.getInstance().getMemberByBabyId(baby_id);
            if(mem != null && mem.getMBirthday() != null) {
                birthday = new Date(mem.getMBirthday());
            }
        } else {
            Baby bb = BabyProvider.getInstance().getBabyById(baby_id);
            if(bb != null) {
                birthday = bb.getBirthday();
            }
        }
        if(birthday != null) {
            return DateHelper.ymddayFromBirthday(birthday, new Date(getTaken_at_gmt()));
        }else if(getTaken_at_gmt() != 0){
            return DateHelper.formatYMDDate(new Date(getTaken_at_gmt()));
        } else {
            return "";
        }
    }

    @Override
    public String getAudioPath() {
        // Returns the stored path converted by Global.getTHResourceUrl.
        return Global.getTHResourceUrl(audio_path);
    }

    @Override
    public String getVideoPath() {
        // Order: an existing local file first, then for local moments the path that the offline
        // upload records hold for this id, and otherwise a server URL.
        if(FileUtils.isFileExists(local_res_path)) {
            return local_res_path;
        } else if(isLocal()) {
            return NMomentUploadedDaoOfflineDBA.getInstance().getLocalPathForServerId(id);
        } else {
            // video_path wins when set; original_video_path is used only when video_path is empty.
            // With both empty, the empty video_path is passed on.
            String vp = TextUtils.isEmpty(video_path) ? (TextUtils.isEmpty(original_video_path) ? video_path : original_video_path) : video_path;
            return Global.getTHResourceUrl(vp);
        }
    }

    @Override
    public String getRealPicture() {
        return this.picture;
    }
    /**
     * @return  use real url with width
     */
    @Override
    public String getPicture() {
        // No server picture means the moment is still local, so the file path is returned. With a
        // service, the helper builds the URL with width 0; without one, the resource URL of the
        // stored path is returned.
        if(TextUtils.isEmpty(picture)) {
            return local_res_path;
        } else if(!TextUtils.isEmpty(service)){
            return ImageLoaderHelper.getPictureWithService(service, picture,0);
        } else {
            return Global.getTHResourceUrl(picture);
        }
    }

    /**
     * Any local moment with a local file returns that file whatever width is asked for. When the
     * helper returns null, the local path is used as well.
     */
    @Override
    public String getPicture(int reqWidth) {
        //当本地有文件，并且未上传完成
        if(this.isLocal && !TextUtils.isEmpty(local_res_path)) {
            return local_res_path;
        }

        String result = ImageLoaderHelper.getPictureWithService(service, picture, reqWidth);
        return result == null ? local_res_path : result;
    }

    public String[] getPictures(int width, boolean needOriginal) {
        return getPictures(width, needOriginal, false);
    }

    /**
     *
     * @param width
     * @param needOriginal
     * @param localOnly    find ori image only in local dir.
     * @return
     */
    public String[] getPictures(int width, boolean needOriginal, boolean localOnly) {
        // Returns a pair: the image to show first at index 0, and a smaller fallback or null at
        // index 1. The original local file wins when it is requested and exists; with localOnly it
        // must also be a local moment. Otherwise a width of at least picture_width gives the full
        // picture (so picture_width 0 always takes this branch), and smaller widths choose the
        // big, middle or small size.
        String[] res = new String[2];

        if (needOriginal && (!localOnly || this.isLocal) && !TextUtils.isEmpty(local_res_path) && new File(local_res_path).exists()) {
            res[0] = local_res_path;
            res[1] = null;
        } else {

            if(width >= picture_width) {
                res[0] = getPicture();
                res[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            }else {
                if (width >= ImageLoaderHelper.IMG_WIDTH_BIG) {
                    res[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);
                    res[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
                } else if (width >= ImageLoaderHelper.IMG_WIDTH_MIDDLE) {
                    res[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
                    res[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
                } else {
                    res[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
                    res[1] = null;
                }
            }
        }

        return res;
    }

    /** 描述的最大长度 **/
    public static final int MAX_DESCRIPTION_LENGTH = 255;
}
