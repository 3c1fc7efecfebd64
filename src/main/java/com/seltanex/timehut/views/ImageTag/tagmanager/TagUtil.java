package com.seltanex.timehut.views.ImageTag.tagmanager;

import android.content.Context;
import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.timehut.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.timehut.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rules for the special tags (height, weight, family) and the units their values are shown in.
 * Height is stored in cm and weight in kg; the user may choose inch or lb for display.
 */
public class TagUtil {
    /** Fixed ids of the height and weight tags; the server keeps one pair per account region. */
    public static final String HEIGHT_ID = "10001";
    public static final String WEIGHT_ID = "10002";
    public static final String HEIGHT_ID_OVERSEA = "20001";
    public static final String WEIGHT_ID_OVERSEA = "20002";

    public static final String UNIT_CM = "cm";
    public static final String UNIT_INCH = "inch";
    public static final String UNIT_KG = "kg";
    public static final String UNIT_LB = "lb";

    private static final String SP_HEIGHT_UNIT = "tag_height_unit";
    private static final String SP_WEIGHT_UNIT = "tag_weight_unit";

    public static String getHeightDefaultID(boolean isOversea) {
        return isOversea ? HEIGHT_ID_OVERSEA : HEIGHT_ID;
    }

    public static String getWeightDefaultID(boolean isOversea) {
        return isOversea ? WEIGHT_ID_OVERSEA : WEIGHT_ID;
    }

    public static boolean isHeightTagId(String id) {
        return HEIGHT_ID.equals(id) || HEIGHT_ID_OVERSEA.equals(id);
    }

    public static boolean isWeightTagId(String id) {
        return WEIGHT_ID.equals(id) || WEIGHT_ID_OVERSEA.equals(id);
    }

    /**
     * A name is the height tag's (or a height column's) when it is the flag or the shown name.
     */
    public static boolean isHeightTag(String name) {
        return !TextUtils.isEmpty(name)
                && (TagEntity.TAG_HEIGHT.equalsIgnoreCase(name.trim()) || Global.getString(R.string.myHeight).equalsIgnoreCase(name.trim()));
    }

    public static boolean isWeightTag(String name) {
        return !TextUtils.isEmpty(name)
                && (TagEntity.TAG_WEIGHT.equalsIgnoreCase(name.trim()) || Global.getString(R.string.myWeight).equalsIgnoreCase(name.trim()));
    }

    public static boolean isHeightTag(String id, String name) {
        return isHeightTagId(id) || isHeightTag(name);
    }

    public static boolean isWeightTag(String id, String name) {
        return isWeightTagId(id) || isWeightTag(name);
    }

    public static boolean isFamilyTag(String name) {
        return !TextUtils.isEmpty(name) && Global.getString(R.string.relation_family).equalsIgnoreCase(name.trim());
    }

    public static String getHeightUnit() {
        return SharedPreferenceProvider.getInstance().getUserSPString(SP_HEIGHT_UNIT, UNIT_CM);
    }

    public static String getWeightUnit() {
        return SharedPreferenceProvider.getInstance().getUserSPString(SP_WEIGHT_UNIT, UNIT_KG);
    }

    public static void saveHeightUnit(String unit) {
        SharedPreferenceProvider.getInstance().putUserSPString(SP_HEIGHT_UNIT, UNIT_INCH.equals(unit) ? UNIT_INCH : UNIT_CM);
    }

    public static void saveWeightUnit(String unit) {
        SharedPreferenceProvider.getInstance().putUserSPString(SP_WEIGHT_UNIT, UNIT_LB.equals(unit) ? UNIT_LB : UNIT_KG);
    }

    public static boolean isINCH() {
        return UNIT_INCH.equals(getHeightUnit());
    }

    public static boolean isLB() {
        return UNIT_LB.equals(getWeightUnit());
    }

    /**
     * Records a height or weight for the detail's tag and baby, blocking until the server answers,
     * so it must run off the main thread. value is in the given unit (cm or kg when unit is null),
     * takenAt in milliseconds; momentId is null for a record without a photo. Returns the server's
     * reply, or null when the request failed.
     */
    public static AddTagRspForServer addHeightOrWeight(TagDetailEntity detail, String value, long takenAt,
                                                       String momentId, String momentType, String unit, String remark) {
        TagEntity tag = detail.getTag();
        if (tag == null || TextUtils.isEmpty(value))
            return null;
        float fValue = StringHelper.valueToFloat(value);
        if (UNIT_INCH.equals(unit))
            fValue = fValue / 0.3937f;
        else if (UNIT_LB.equals(unit))
            fValue = fValue / 2.2046f;
        tag.setHeightOrWeightValue(fValue);
        tag.setHeightOrWeightDate(takenAt);
        if (remark != null)
            tag.setHeightOrWeightText(remark);

        List<TagEntity> tags = new ArrayList<>();
        tags.add(tag);
        List<AddTagForServerBean> beans = new ArrayList<>();
        beans.add(new AddTagForServerBean(momentId, takenAt / 1000, tags, momentType));
        try {
            return ImageTagServiceFactory.addTagToMomentBeansSync(new AddTagForServer(detail.baby_id, beans));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes tagging records of a tag; the caller has already asked the user. On success the tag
     * is taken off the given moments and the change is announced: the whole tag (deleteAll), one
     * day of the detail list (index >= 0), or just these moments.
     */
    public static void toDelete(Context context, int index, Collection<String> recordIds, String tagId, long babyId,
                                boolean deleteAll, boolean isCleanDesc, List<NMoment> moments) {
        if (recordIds == null || recordIds.isEmpty())
            return;
        ImageTagServiceFactory.deleteTag(tagId, babyId, TextUtils.join(",", recordIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Response<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        THToast.show(R.string.prompt_deleted_fail);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        if (response == null || !response.isSuccessful()) {
                            THToast.show(R.string.prompt_deleted_fail);
                            return;
                        }
                        if (moments != null) {
                            for (NMoment m : moments) {
                                int i = m.traverseList(tagId);
                                if (i >= 0) {
                                    m.removeTag(i);
                                    NMomentFactory.getInstance().updateMomentFromServer(m);
                                }
                            }
                        }
                        if (deleteAll) {
                            EventBus.getDefault().post(new DelAllMomentInTagEvent(tagId, babyId));
                        } else if (index >= 0) {
                            EventBus.getDefault().post(new DelOneDayMomentsInTagEvent(index, isCleanDesc, moments));
                        } else {
                            EventBus.getDefault().post(new BatchDelMomentsInTagEvent(moments));
                        }
                    }
                });
    }

    /**
     * Picked photos become local moments of the baby carrying this tag alone, stored for upload,
     * and the upload service is started. Emits the stored moments (none when the baby has no
     * member). Runs its work on the subscribing thread.
     */
    public static Observable<List<NMoment>> uploadInTag(List<NMoment> picked, TagEntity tag, long babyId) {
        return Observable.fromCallable(() -> {
            List<NMoment> stored = new ArrayList<>();
            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
            if (picked == null || member == null)
                return stored;
            List<TagEntity> tags = new ArrayList<>();
            tags.add(tag);
            String tagStr = Global.getGson().toJson(tags);
            OfflineDataCacheHelperOrm cache = OfflineDataCacheHelperOrm.getHelper();
            NMomentUploadedHelperOrm uploaded = NMomentUploadedHelperOrm.getHelper();
            try {
                for (NMoment item : picked) {
                    NMoment m = item.clone();
                    m.clearNeedTags();
                    m.tag_str = tagStr;
                    m.tags = null;
                    m.id = "" + UUID.randomUUID();
                    m.client_id = m.id;
                    m.baby_id = member.getBabyId();
                    m.relation = member.getMRelationship();
                    if (TextUtils.isEmpty(m.getPrivacy()) || "null".equalsIgnoreCase(m.getPrivacy()))
                        m.setPrivacy("private");
                    m.setDateToMoment();
                    MomentPostOffice.insertSimpleMoment(cache, uploaded, m);
                    stored.add(m);
                }
            } finally {
                cache.close();
                uploaded.close();
                THUploadService.start();
            }
            return stored;
        });
    }
}
