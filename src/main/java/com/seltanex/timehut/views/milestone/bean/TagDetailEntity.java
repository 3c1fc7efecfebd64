/*
 * Stores one tag's detail for one baby as a row of the ORMLite table tag_detail. The row is keyed
 * by baby id and tag id, and the tag and a moment are kept as JSON strings that are parsed back
 * lazily. The moments carrying the tag are grouped into per-day SpecialTagEntity groups: ordinary
 * tags by day, newest first, and height/weight-like tags by day and measured value through a
 * TreeMap keyed by SortKey. The groups are flattened into TagDetailItemBean rows held in
 * itemBeans. The grouping passes add to picture_count and video_count, so callers reset the
 * counters (clearListData, or the branches in addMoments/removeMoments) before regrouping. init
 * must run before a row is stored so that tag_str, moment_str and tag_record_id are filled.
 */
package com.seltanex.timehut.views.milestone.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagInstance.NewHeightAndWeightBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.baby.HeightAndWeight.HeightAndWeightBean;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "tag_detail")
public class TagDetailEntity extends SortModel {
    /**
     * JSON form of tag, persisted in place of the TagEntity object; written by init and parsed
     * back by getTag.
     */
    @DatabaseField
    public String tag_str;
    /**
     * Not a database field, so after loading from the table it is null until getTag rebuilds it
     * from tag_str.
     */
    public TagEntity tag;
    public NMoment moment;
    /**
     * JSON form of moment, written by init and parsed back lazily by getMoment.
     */
    @DatabaseField
    public String moment_str;
    @DatabaseField
    public String tag_id;
    @DatabaseField
    public long baby_id;
    /**
     * Primary key, built by generateKeyInDB as baby_id + "_" + tag id; for example baby 12 and tag
     * "abc" give "12_abc".
     */
    @DatabaseField(id = true)
    public String tag_record_id;
    /**
     * Held in seconds: setTimeKey and getUpdateFormatTime multiply it by 1000, and createLocal
     * fills it from currentTimeMillis / 1000.
     */
    @DatabaseField
    public long moment_taken_at_gmt;
    /**
     * Also in seconds (multiplied by 1000 in getUpdateFormatTime); createLocal sets -1, which
     * fails the > 0 check there.
     */
    @DatabaseField
    public long tag_record_updated_at;
    @DatabaseField
    public boolean active;
    /**
     * Both counters only grow during the grouping passes, so running a pass twice without
     * resetting them counts every moment twice.
     */
    @DatabaseField
    public int video_count;
    @DatabaseField
    public int picture_count;
    /**
     * Collects the tag_record_id of each tag on the grouped moments whose id matches this tag;
     * created on first use by setTagRecordIds.
     */
    public HashSet<String> tagRecordIds;
    public List<NMoment> moments;
    /**
     * Day groups from sortImages or initForSpecial; element 0 is what getEarliest,
     * getLatestDateFormatTime and getLatestData read.
     */
    public List<SpecialTagEntity> sortDatas;
    /**
     * One NewHeightAndWeightBean per moment that had a matching tag; cleared and refilled by each
     * value grouping.
     */
    public List<HeightAndWeightBean> heightDatas;
    public List<TagEntity.TagAttribute> tag_field_info;
    public Integer next_page;

    /**
     * photoTags and videoTags are only assigned by getSortDataForTagShare and stay null before it
     * runs.
     */
    private List<NMoment> photoTags;
    private List<NMoment> videoTags;
    /**
     * Flattened display rows; the getSortForList variants append to this list and never replace
     * it.
     */
    private List<TagDetailItemBean> itemBeans;

    /**
     * Day-key map reused across getSortImages calls and cleared at the start of each.
     */
    private Map<Long, SpecialTagEntity> datas;

    public TagDetailEntity() {
    }

    public TagDetailEntity(String tag_id, long moment_taken_at_gmt, TagEntity tag) {
        // -1 marks the baby as unknown; init and the grouping passes fill it later, since they
        // test baby_id <= 0.
        this(tag_id, moment_taken_at_gmt, -1, tag);
    }

    public TagDetailEntity(String tag_id, long moment_taken_at_gmt, long baby_id, TagEntity tag) {
        this.tag_id = tag_id;
        this.baby_id = baby_id;
        this.tag = tag;
        this.moment_taken_at_gmt = moment_taken_at_gmt;
    }

    /**
     * tag must be non-null here, since its tag_id is read directly.
     */
    public void setTag(TagEntity tag) {
        this.tag_id = tag.tag_id;
        this.tag = tag;
    }

    /**
     * Parses tag_str only when tag is still null, then caches it, so the many repeated getTag()
     * calls below parse at most once; returns null when both are empty.
     */
    public TagEntity getTag() {
        if (tag == null && !TextUtils.isEmpty(tag_str))
            tag = Global.getGson().fromJson(tag_str, TagEntity.class);
        return tag;
    }

    public NMoment getMoment() {
        if (moment == null && !TextUtils.isEmpty(moment_str))
            moment = Global.getGson().fromJson(moment_str, NMoment.class);
        return moment;
    }

    /**
     * Prepares the row for storage: serializes tag and moment, takes baby_id from the first moment
     * when moments exist, and then rebuilds the key so it reflects that baby id.
     */
    @Override
    public void init() {
        if (tag != null){
            tag_id = String.valueOf(tag.tag_id);
            tag_str = Global.getGson().toJson(tag);
        }
        if (moment != null)
            moment_str = Global.getGson().toJson(moment);

        if (moments != null && moments.size() > 0) {
            baby_id = moments.get(0).baby_id;
        }

        generateKeyInDB();
    }

    /**
     * getTagId prefers the parsed tag's id over the tag_id field; with an unknown baby the key
     * comes out as, for example, "-1_abc".
     */
    private void generateKeyInDB(){
        tag_record_id = baby_id + "_" +getTagId();
    }

    /**
     * getTag() runs first so that the grouping sees a parsed tag and getDayDesc can find
     * descriptions; nothing happens without moments.
     */
    public void sortImages() {
        getTag();
        if (moments != null && moments.size() > 0)
            sortDatas = getSortImages();
    }

    /**
     * valueKey is the tag or column name matched alongside height and weight when grouping by
     * value.
     */
    public void initForSpecial(String valueKey) {
        getTag();
        if (moments != null && moments.size() > 0) {
            sortDatas = getSortDatasByValue(valueKey);
        }
    }

    /**
     * Splits the moments into photo and video lists only when there are moments; otherwise both
     * lists keep their previous values.
     */
    public void initForTagShare() {
        getTag();
        if (moments != null && moments.size() > 0) {
            getSortDataForTagShare();
        }
    }

    public List<NMoment> getVideoTags() {
        return this.videoTags;
    }

    public List<NMoment> getPhotoTags() {
        return this.photoTags;
    }

    /**
     * Prefers the server count on the tag when it is positive, and falls back to the locally
     * counted picture_count.
     */
    public int getPictureCount() {
        if (getTag() != null && getTag().pictures_count > 0)
            return getTag().pictures_count;
        return picture_count;
    }

    public int getVideoCount() {
        if (getTag() != null && getTag().videos_count > 0)
            return getTag().videos_count;
        return video_count;
    }

    /**
     * Groups moments by day key from DateHelper.getYearDayKey, and as side effects adds to the
     * counters, fills baby_id and tagRecordIds, and rewrites moments in group order.
     */
    private List<SpecialTagEntity> getSortImages() {
        if (moments == null || moments.size() == 0)
            return null;

        long key;
        if (datas == null)
            datas = new HashMap<>();
        datas.clear();
        for (NMoment moment : moments) {
            // Non-local moments are initialised before their time and type are read; local ones
            // are used as they are.
            if (!moment.isLocal)
                moment.init();
            key = DateHelper.getYearDayKey(moment.taken_at_gmt);

            if (moment.isVideo())
                video_count++;
            if (moment.isPicture())
                picture_count++;
            if (baby_id <= 0)
                baby_id = moment.baby_id;
            // moment.tags is iterated without a null check; each tag whose id matches this tag
            // updates tag.percent and tagRecordIds.
            for (TagEntity tagEntity : moment.tags) {
                setTagRecordIds(tagEntity);
            }

            SpecialTagEntity special = datas.get(key);
            if (special == null) {
                List<NMoment> list = new ArrayList<>();
                list.add(moment);

                // The group is built on this entity's tag, not the moment's tag; its taken_at_gmt
                // is stored in seconds while the moment's is in milliseconds, e.g. 5000 ms becomes
                // 5.
                special = new SpecialTagEntity(tag, baby_id, list);
                special.taken_at_gmt = moment.taken_at_gmt / 1000;
                special.setCurrentDate(DateHelper.simpleFormat(moment.taken_at_gmt));
                special.setDayDesc(getDayDesc(special.currentDate));
                datas.put(key, special);
            } else {
                special.addMoment(moment);
            }
        }

        List<SpecialTagEntity> list = new ArrayList<>(datas.values());
        // Orders groups by the time of their first moment (the one that created the group), newest
        // first.
        Collections.sort(list, (specialTagEntity, t1) -> {
            if (specialTagEntity.moments.get(0).taken_at_gmt >= t1.moments.get(0).taken_at_gmt)
                return -1;
            else
                return 1;
        });

        // moments is rebuilt from the groups so that the flat list follows the same
        // newest-day-first order.
        moments.clear();
        for (int i = 0; i < list.size(); i++) {
            moments.addAll(list.get(i).moments);
        }
        return list;
    }

    /**
     * For each moment, uses only the first tag that is height, weight or named valueKey; reads its
     * value and date columns into a SortKey and groups on it. Groups whose value is 0 are dropped,
     * and their tag records are deleted on the server.
     */
    public List<SpecialTagEntity> getSortDatasByValue(String valueKey) {
        if (moments == null || moments.size() == 0)
            return null;

        if (heightDatas == null)
            heightDatas = new ArrayList<>();
        heightDatas.clear();
        // Sorted by day, newest first. Within one day, entries with the same value compare as
        // equal, so a second record with the same value on that day merges into the first entry.
        // Different values on the same day are ordered by larger value first.
        Map<SortKey, SpecialTagEntity> datas = new TreeMap<>((sortKey, t1) -> {
            if (sortKey.days > t1.days)
                return -1;
            else if (sortKey.days < t1.days)
                return 1;
            else {
                // When days are equal, larger values come first; for example 80.5 and 75 on one
                // day give 80.5 then 75, and two 80.5 entries share one group.
                if (sortKey.value == t1.value)
                    return 0;
                else
                    return Float.compare(t1.value, sortKey.value);
            }
        });
        long key = 0;
        float value;
        long timeStamp;
        String unit;
        // Record ids of matching tags whose measured value parsed to 0.
        HashSet<String> deleteTags = new HashSet<>();//删除无效的tag
        for (NMoment moment : moments) {
            if (!moment.isLocal)
                moment.init();
            // Only moments with a type and a positive baby id are counted or used to fill baby_id.
            if (!TextUtils.isEmpty(moment.type) //have data
                    && moment.baby_id > 0){//not dummy moment
                if (moment.isVideo())
                    video_count++;
                if (moment.isPicture())
                    picture_count++;
                if (baby_id <= 0)
                    baby_id = moment.baby_id;
            }
            // Moments without tags add only to the counters above.
            if (moment.tags == null || moment.tags.size() == 0)
                continue;
            // When no moment supplied a baby id, the current baby from BabyProvider is used for
            // the groups and builder.
            if (baby_id <= 0)
                baby_id = BabyProvider.getInstance().getCurrentBabyId();

            for (TagEntity tagEntity : moment.tags) {
                // Tags that are neither height, weight nor named valueKey are skipped.
                if (!TagUtil.isHeightTag(tagEntity.tag_name)
                        && !TagUtil.isWeightTag(tagEntity.tag_name)
                        && !valueKey.equals(tagEntity.tag_name))
                    continue;

                // Reset for each tag so that values from an earlier tag do not carry into this
                // key.
                key = 0;
                timeStamp = 0;
                value = 0;
                unit = "";
                NewHeightAndWeightBean.Builder builder = NewHeightAndWeightBean.newBuilder();
                builder.baby_id(baby_id);
                if (tagEntity.tag_field_info != null && tagEntity.tag_field_info.size() > 0) {
                    for (TagEntity.TagAttribute info : tagEntity.tag_field_info) {
                        // A failing attribute, such as a non-numeric datetime in Long.valueOf, is
                        // logged and skipped, and values set by earlier attributes are kept.
                        try {
                            if (TagUtil.isHeightTag(info.columns_name)
                                    || TagUtil.isWeightTag(info.columns_name)
                                    || valueKey.equals(info.columns_name)) {
                                // An empty value counts as 0; the unit comes from the same
                                // attribute.
                                if (TextUtils.isEmpty(info.columns_value))
                                    value = 0;
                                else
                                    value = StringHelper.valueToFloat(info.columns_value);
                                unit = info.data_unit;

                                // Whether the builder gets height or weight is decided from the
                                // tag id together with the column name.
                                if (TagUtil.isHeightTag(tagEntity.tag_id, info.columns_name)) {
                                    builder.height(value);
                                } else if (TagUtil.isWeightTag(tagEntity.tag_id, info.columns_name)) {
                                    builder.weight(value);
                                }

                                // A zero value marks the whole tag record for server deletion
                                // after the loop.
                                if (value == 0)
                                    deleteTags.add(tagEntity.tag_record_id);
                            } else if ("datetime".equals(info.columns_type)) {
                                if (TextUtils.isEmpty(info.columns_value))
                                    timeStamp = moment.taken_at_gmt / 1000;
                                else
                                    timeStamp = Long.valueOf(info.columns_value);

                                builder.taken_at_gmt(timeStamp * 1000);

                                // The day key comes only from a datetime attribute, so a tag with
                                // field info but no datetime column keeps key 0 and timeStamp 0.
                                key = DateHelper.getYearDayKey(timeStamp * 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (moment != null){
                    timeStamp = moment.taken_at_gmt / 1000;
                    key = DateHelper.getYearDayKey(moment.taken_at_gmt);
                }
                // The comparator reads only days and value; timeStamp travels along but does not
                // affect order or lookup.
                SortKey mapKey = new SortKey(key, value, timeStamp);

                // Found when an earlier record has the same day and value, in which case that
                // group is extended.
                SpecialTagEntity special = datas.get(mapKey);
                if (special == null) {
                    List<NMoment> list = new ArrayList<>();
                    // Only moments with both a type and a client_id are attached; other records
                    // still give the group its value.
                    if (!TextUtils.isEmpty(moment.type) && !TextUtils.isEmpty(moment.client_id))
                        list.add(moment);

                    // Built on the moment's own tagEntity, so the group carries that tag's record
                    // data.
                    special = new SpecialTagEntity(tagEntity, baby_id, list);
                    special.value = String.valueOf(value);
                    special.valueUnit = unit;
                    special.taken_at_gmt = timeStamp;
                    special.setCurrentDate(DateHelper.simpleFormat(timeStamp * 1000));
                    special.setDayDesc(getDayDesc(special.currentDate));
                    special.addTagRecordId(tagEntity.tag_record_id);
                    // Groups with value 0 are never stored, so zero records do not appear in the
                    // result.
                    if (value != 0)//删除本地体重身高相关数据为0的数据
                        datas.put(mapKey, special);
                } else {
                    if (!TextUtils.isEmpty(moment.type) && !TextUtils.isEmpty(moment.client_id))
                        special.moments.add(moment);
                    special.addTagRecordId(tagEntity.tag_record_id);
                }

                // A bean is added even when the value is 0.
                heightDatas.add(builder.build());
                // Only the first matching tag on each moment is used.
                break;
            }
        }

        //删除数据为0的tag
        if (deleteTags.size() > 0) {
            // Each deletion is subscribed on the computation scheduler, and both the result and
            // any error are ignored.
            for (String tagRecordId : deleteTags) {
                ImageTagServiceFactory.deleteTagInMoment(tagRecordId)
                        .subscribeOn(Schedulers.computation())
                        .subscribe(result -> {}, throwable -> {});
            }
        }

        // TreeMap iteration order: newest day first, and within a day the larger value first.
        return new ArrayList<>(datas.values());
    }

    /**
     * Sorts moments in place by the reverse of NMoment's natural order, then splits them by type;
     * moments with an empty id, or that are neither video nor picture, go into neither list. Both
     * lists are recreated on each call.
     */
    public void getSortDataForTagShare() {
        photoTags = new ArrayList<>();
        videoTags = new ArrayList<>();
        Collections.sort(moments, Collections.reverseOrder());
        for (NMoment moment : moments) {
            if (TextUtils.isEmpty(moment.id))
                continue;
            if (moment.isVideo()) {
                videoTags.add(moment);
            } else if (moment.isPicture()) {
                photoTags.add(moment);
            }
        }
    }

    /**
     * Matches tag ids ignoring case and copies the matching tag's percent into this.tag.
     */
    private void setTagRecordIds(TagEntity entity) {
        if (!TextUtils.isEmpty(getTagId()) && getTagId().equalsIgnoreCase(entity.tag_id)) {
            this.tag.percent = entity.percent;
            if (tagRecordIds == null)
                tagRecordIds = new HashSet<>();
            tagRecordIds.add(entity.tag_record_id);
        }
    }

    public List<NMoment> getMoments() {
        if (moments == null) {
            moments = new ArrayList<>();
        }
        return moments;
    }

    public boolean isEmpty() {
        if (moments == null || moments.size() == 0)
            return true;
        else
            return false;
    }

    /**
     * Removes each given moment found in moments (using NMoment equality) and decrements the
     * matching counter; moments not found leave the counters unchanged.
     */
    public void resetResCount(List<NMoment> momentList) {
        if (moments == null || moments.size() <= 0 || momentList == null)
            return;

        for (NMoment moment : momentList) {
            if (moments.contains(moment)) {
                moments.remove(moment);
                if (moment.isVideo())
                    video_count--;
                if (moment.isPicture())
                    picture_count--;
            }
        }
    }

    /**
     * Returns the time of the first moment in the first group of sortDatas, in milliseconds, or -1
     * when there is no group or that group has no moments.
     */
    public long getEarliest() {
        long time = -1;
        if (sortDatas != null && sortDatas.size() > 0) {
            SpecialTagEntity entity = sortDatas.get(0);
            if (entity != null && entity.moments != null && entity.moments.size() > 0) {
                return entity.moments.get(0).taken_at_gmt;
            }
        }
        return time;
    }

    /**
     * Requires a tag, since getTag() is dereferenced without a check.
     */
    public String getPercent() {
        return StringHelper.toPercent(getTag().percent);
    }

    /**
     * Looks the formatted date string up in tag.tag_day_desc; it reads the tag field directly, so
     * it returns null until getTag() has parsed the tag.
     */
    public String getDayDesc(String dateStr) {
        if (tag != null && tag.tag_day_desc != null) {
            return tag.tag_day_desc.get(dateStr);
        }
        return null;
    }

    /**
     * Only edits the in-memory description map; the server update is done by the private clearDesc
     * overload.
     */
    public void clearDesc(String dateStr) {
        if (tag != null && tag.tag_day_desc != null) {
            if (!TextUtils.isEmpty(dateStr)) {
                tag.tag_day_desc.remove(dateStr);
            }
        }
    }

    /**
     * Returns null for a non-positive baby id or a null tag; init builds the key, e.g. baby 7 and
     * tag "t" give "7_t".
     */
    public static TagDetailEntity createLocal(long babyId, TagEntity tagEntity) {
        if (babyId <= 0 || tagEntity == null)
            return null;

        TagDetailEntity entity = new TagDetailEntity();
        entity.baby_id = babyId;
        entity.active = true;
        entity.moment_taken_at_gmt = System.currentTimeMillis() / 1000;
        entity.tag_record_updated_at = -1;
        entity.setTag(tagEntity);
        entity.init();

        return entity;
    }

    /**
     * Builds the key on demand for rows whose key was never generated.
     */
    public String getKeyInDB(){
        if (TextUtils.isEmpty(tag_record_id))
            generateKeyInDB();
        return tag_record_id;
    }

    /**
     * The parsed tag's id wins over the stored tag_id field.
     */
    public String getTagId(){
        return getTag() != null ? getTag().tag_id : tag_id;
    }

    /**
     * Rows with a tag and a key hash by key, so two rows for the same baby and tag collide in hash
     * sets.
     */
    @Override
    public int hashCode() {
        if (getTag() != null && !TextUtils.isEmpty(getKeyInDB())){
            return getKeyInDB().hashCode();
        }
        return super.hashCode();
    }

    /**
     * Compares keys ignoring case only when this side has a tag and both sides have keys;
     * otherwise it falls back to the superclass equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TagDetailEntity
                && getTag() != null && !TextUtils.isEmpty(getKeyInDB())) {
            TagDetailEntity newO = (TagDetailEntity)o;
            if (!TextUtils.isEmpty(newO.getKeyInDB()))
                return getKeyInDB().equalsIgnoreCase(newO.getKeyInDB());
        }

        return super.equals(o);
    }

    /**
     * Fills the tag's field info from this row when the tag has none, then picks the first
     * available time: the tag's height/weight date (ms), moment_taken_at_gmt (s) or
     * tag_record_updated_at (s). With none of these it returns a weight or height no-data string,
     * which needs a non-null tag.
     */
    public String getUpdateFormatTime() {
        if (tag_field_info != null && getTag() != null && getTag().tag_field_info == null)
            getTag().tag_field_info = tag_field_info;

        if (getTag() != null && getTag().tag_field_info != null && getTag().getHeightOrWeightDate() > 0) {
            return Global.getString(R.string.tag_update_from, DateHelper.prettifyDate(new Date(getTag().getHeightOrWeightDate())));
        } else if (moment_taken_at_gmt > 0) {
            return Global.getString(R.string.tag_update_from, DateHelper.prettifyDate(new Date(moment_taken_at_gmt * 1000)));
        } else if (tag_record_updated_at > 0) {
            return Global.getString(R.string.tag_update_from, DateHelper.prettifyDate(new Date(tag_record_updated_at * 1000)));
        } else
            return Global.getString(TagUtil.isWeightTag(getTagId(), getTag().tag_name) ? R.string.no_weight_tag_data : R.string.no_height_tag_data);
    }

    /**
     * Group times are in seconds and are scaled here, while moment and tag times are already in
     * milliseconds; a zero time gives null.
     */
    public String getLatestDateFormatTime() {
        long timeStamp;
        if (sortDatas != null && !sortDatas.isEmpty())
            timeStamp = sortDatas.get(0).taken_at_gmt*1000;
        else if (moments != null && !moments.isEmpty())//traversal show tag
            timeStamp = moments.get(0).taken_at_gmt;
        else if (getTag() != null)//TagList show tag
            timeStamp = getTag().getHeightOrWeightDate();
        else
            return null;
        if (timeStamp == 0)
            return null;

        return Global.getString(R.string.tag_update_from, DateHelper.prettifyDate(new Date(timeStamp)));
    }

    /**
     * The target unit is the height unit for height tag ids and the weight unit otherwise; a value
     * that converts to empty (zero) shows only the tag name. sortDatas is filled only when a tag
     * is present, so getTag() is non-null there.
     */
    public String getLatestData() {
        String text = null;
        if (sortDatas != null && !sortDatas.isEmpty()) {//traversal show tag
            String targetUnit;
            if (TagUtil.isHeightTagId(getTagId()))
                targetUnit = TagUtil.getHeightUnit();
            else
                targetUnit = TagUtil.getWeightUnit();

            String value = coverToUnitValue(sortDatas.get(0).value, sortDatas.get(0).valueUnit, targetUnit);
            if (TextUtils.isEmpty(value))
                text = getTag().tag_name;
            else
                text = getTag().tag_name + " " + coverToUnitValue(sortDatas.get(0).value, sortDatas.get(0).valueUnit, targetUnit) + " " + targetUnit;
        } else if (getTag() != null) {//TagList show tag
            text = getTag().getLatestData();
        }
        return text;
    }

    /**
     * Converts only when the units differ and the target is inch or lb; e.g. "10" cm to inch gives
     * 3.937, formatted as "3.94". Zero gives "", and unit must be non-null. Locale.UK keeps "." as
     * the decimal separator whatever the device locale.
     */
    public String coverToUnitValue(String heightOrWeight, String unit,String targetUnit) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.UK);
        nf.setMaximumFractionDigits(2);
        double fValue = 0f;
        if (!TextUtils.isEmpty(heightOrWeight))
            fValue = StringHelper.valueToFloat(heightOrWeight);

        if (!unit.equals(targetUnit)) {
            if("inch".equals(targetUnit)) {
                fValue = fValue * 0.3937;
            } else if("lb".equals(targetUnit)) {
                fValue = fValue * 2.2046;
            }
        }

        int l = (int) fValue;
        if (fValue == 0) {
            return "";
        } else if (l == fValue) {
            return nf.format(StringHelper.valueToDouble(fValue + "")).replace(".0", "");
        } else {
            return nf.format(StringHelper.valueToDouble(fValue + ""));
        }
    }

    /**
     * timeKey is in milliseconds, while moment_taken_at_gmt is in seconds.
     */
    @Override
    public void setTimeKey() {
        timeKey = moment_taken_at_gmt * 1000;
    }

    /**
     * Without a parsed tag the decision uses the tag id alone; otherwise it uses the id together
     * with the tag name.
     */
    public boolean isSpecial() {
        return getTag() == null
                ? TagUtil.isHeightTagId(getTagId()) || TagUtil.isWeightTagId(getTagId())
                : TagUtil.isHeightTag(getTagId(), getTag().tag_name) || TagUtil.isWeightTag(getTagId(), getTag().tag_name);
    }

    /**
     * Resets the counters and empties itemBeans while keeping the same list object, so the next
     * getSortForList call rebuilds from scratch.
     */
    public void clearListData(){
        picture_count = 0;
        video_count = 0;
        if (itemBeans != null)
            itemBeans.clear();
    }

    /**
     * Appends to moments; when rows already exist, only the new batch is grouped (in its own day
     * map) and its rows are appended after the old ones, with the counters growing by the batch.
     * Otherwise the counters are reset and the full list is grouped.
     */
    public void addMoments(List<NMoment> moments) {
        if (moments != null && moments.size() > 0) {
            getMoments().addAll(moments);
            if (itemBeans != null && itemBeans.size() > 0) {
                if (isSpecial()) {
                    // The tag name serves as valueKey, or "" when no tag is parsed.
                    getSortForListByValue(getTag() != null ? getTag().tag_name : "", moments);
                } else {
                    getSortForList(moments);
                }
            } else {
                picture_count = 0;
                video_count = 0;
                getSortForList();
            }
        }
    }

    /**
     * After removing, existing rows and counters are cleared and everything is regrouped from the
     * remaining moments.
     */
    public void removeMoments(List<NMoment> moments) {
        if (moments != null && moments.size() > 0) {
            getMoments().removeAll(moments);
            if (itemBeans != null && itemBeans.size() > 0) {
                clearListData();
                if (isSpecial()) {
                    getSortForListByValue(getTag() != null ? getTag().tag_name : "");
                } else {
                    getSortForList();
                }
            } else {
                picture_count = 0;
                video_count = 0;
                getSortForList();
            }
        }
    }

    public List<TagDetailItemBean> getItemBeans() {
        return itemBeans;
    }

    /**
     * Returns the cached rows when there are any, so a regroup needs clearListData first.
     */
    public List<TagDetailItemBean> getSortForList() {
        if (itemBeans != null && itemBeans.size() > 0)
            return itemBeans;
        return getSortForList(moments);
    }

    /**
     * Same day grouping as getSortImages, but with a local map and without reordering the given
     * list; the rows of each group are appended to itemBeans.
     */
    public List<TagDetailItemBean> getSortForList(List<NMoment> moments) {
        if (moments == null || moments.size() == 0)
            return null;

        long key;
        Map<Long, SpecialTagEntity> datas = new HashMap<>();
        for (NMoment moment : moments) {
            if (!moment.isLocal)
                moment.init();
            key = DateHelper.getYearDayKey(moment.taken_at_gmt);

            if (moment.isVideo())
                video_count++;
            if (moment.isPicture())
                picture_count++;
            if (baby_id <= 0)
                baby_id = moment.baby_id;
            for (TagEntity tagEntity : moment.tags) {
                setTagRecordIds(tagEntity);
            }

            SpecialTagEntity special = datas.get(key);
            if (special == null) {
                List<NMoment> list = new ArrayList<>();
                list.add(moment);

                special = new SpecialTagEntity(tag, baby_id, list);
                special.taken_at_gmt = moment.taken_at_gmt / 1000;
                special.setCurrentDate(DateHelper.simpleFormat(moment.taken_at_gmt));
                special.setDayDesc(getDayDesc(special.currentDate));
                datas.put(key, special);
            } else {
                special.addMoment(moment);
            }
        }

        List<SpecialTagEntity> list = new ArrayList<>(datas.values());
        Collections.sort(list, (specialTagEntity, t1) -> {
            if (specialTagEntity.moments.get(0).taken_at_gmt >= t1.moments.get(0).taken_at_gmt)
                return -1;
            else
                return 1;
        });

        if (itemBeans == null)
            itemBeans = new ArrayList<>();
        for (SpecialTagEntity entity : list) {
            itemBeans.addAll(entity.getSubItems());
        }

        return itemBeans;
    }

    /**
     * Groups this entity's own moments by value.
     */
    public List<TagDetailItemBean> getSortForListByValue(String valueKey) {
        return getSortForListByValue(valueKey, moments);
    }

    /**
     * Same value grouping as getSortDatasByValue, except that zero-value groups are kept, nothing
     * is deleted on the server, and the groups are appended as rows.
     */
    public List<TagDetailItemBean> getSortForListByValue(String valueKey, List<NMoment> moments) {
        if (moments == null || moments.size() == 0)
            return null;

        if (heightDatas == null)
            heightDatas = new ArrayList<>();
        heightDatas.clear();
        // Same ordering as in getSortDatasByValue: newest day first, equal values on one day
        // merge, and otherwise the larger value comes first. No re-sort follows, so itemBeans
        // keeps this map order.
        Map<SortKey, SpecialTagEntity> datas = new TreeMap<>((sortKey, t1) -> {
            if (sortKey.days > t1.days)
                return -1;
            else if (sortKey.days < t1.days)
                return 1;
            else {
                if (sortKey.value == t1.value)
                    return 0;
                else
                    return Float.compare(t1.value, sortKey.value);
            }
        });
        long key = 0;
        float value;
        long timeStamp;
        String unit;
        for (NMoment moment : moments) {
            if (!moment.isLocal)
                moment.init();
            if (!TextUtils.isEmpty(moment.type) //have data
                    && moment.baby_id > 0){//not dummy moment
                if (moment.isVideo())
                    video_count++;
                if (moment.isPicture())
                    picture_count++;
                if (baby_id <= 0)
                    baby_id = moment.baby_id;
            }
            if (moment.tags == null || moment.tags.size() == 0)
                continue;
            if (baby_id <= 0)
                baby_id = BabyProvider.getInstance().getCurrentBabyId();

            for (TagEntity tagEntity : moment.tags) {
                if (!TagUtil.isHeightTag(tagEntity.tag_name)
                        && !TagUtil.isWeightTag(tagEntity.tag_name)
                        && !valueKey.equals(tagEntity.tag_name))
                    continue;

                key = 0;
                timeStamp = 0;
                value = 0;
                unit = "";
                NewHeightAndWeightBean.Builder builder = NewHeightAndWeightBean.newBuilder();
                builder.baby_id(baby_id);
                if (tagEntity.tag_field_info != null && tagEntity.tag_field_info.size() > 0) {
                    for (TagEntity.TagAttribute info : tagEntity.tag_field_info) {
                        try {
                            if (TagUtil.isHeightTag(info.columns_name)
                                    || TagUtil.isWeightTag(info.columns_name)
                                    || valueKey.equals(info.columns_name)) {
                                if (TextUtils.isEmpty(info.columns_value))
                                    value = 0;
                                else
                                    value = StringHelper.valueToFloat(info.columns_value);
                                unit = info.data_unit;

                                if (TagUtil.isHeightTag(tagEntity.tag_id, info.columns_name)) {
                                    builder.height(value);
                                } else if (TagUtil.isWeightTag(tagEntity.tag_id, info.columns_name)) {
                                    builder.weight(value);
                                }
                            } else if ("datetime".equals(info.columns_type)) {
                                if (TextUtils.isEmpty(info.columns_value))
                                    timeStamp = moment.taken_at_gmt / 1000;
                                else
                                    timeStamp = Long.valueOf(info.columns_value);

                                builder.taken_at_gmt(timeStamp * 1000);

                                key = DateHelper.getYearDayKey(timeStamp * 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (moment != null){
                    timeStamp = moment.taken_at_gmt / 1000;
                    key = DateHelper.getYearDayKey(moment.taken_at_gmt);
                }
                SortKey mapKey = new SortKey(key, value, timeStamp);

                SpecialTagEntity special = datas.get(mapKey);
                if (special == null) {
                    List<NMoment> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(moment.type) && !TextUtils.isEmpty(moment.client_id))
                        list.add(moment);

                    special = new SpecialTagEntity(tagEntity, baby_id, list);
                    special.value = String.valueOf(value);
                    special.valueUnit = unit;
                    special.taken_at_gmt = timeStamp;
                    special.setCurrentDate(DateHelper.simpleFormat(timeStamp * 1000));
                    special.setDayDesc(getDayDesc(special.currentDate));
                    special.addTagRecordId(tagEntity.tag_record_id);
                    // Stored whatever the value, including 0.
                    datas.put(mapKey, special);
                } else {
                    if (!TextUtils.isEmpty(moment.type) && !TextUtils.isEmpty(moment.client_id))
                        special.addMoment(moment);
                    special.addTagRecordId(tagEntity.tag_record_id);
                }

                heightDatas.add(builder.build());
                break;
            }
        }

        // Not re-sorted, so the rows follow the TreeMap's day-then-value order.
        List<SpecialTagEntity> list = new ArrayList<>(datas.values());
        if (itemBeans == null)
            itemBeans = new ArrayList<>();
        for (SpecialTagEntity entity : list) {
            itemBeans.addAll(entity.getSubItems());
        }

        return itemBeans;
    }

    /**
     * TreeMap key for the value groupings; lookups and ordering depend only on days and value.
     */
    private class SortKey {
        public long days;
        public float value;
        public long timeStamp;

        public SortKey(long days, float value, long timeStamp) {
            this.days = days;
            this.value = value;
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Cuts moments into rows of three; e.g. 7 moments give the ranges [0,3), [3,6) and [6,7). Each
     * row wraps a subList view backed by moments.
     */
    public List<TagDetailItemBean> getSortForGrid(){
        List<TagDetailItemBean> list = new ArrayList<>();
        if (moments != null && moments.size() > 0){
            for (int i = 0; i < moments.size()/3; i++){
                list.add(new TagDetailItemBean(3, this, new SpecialTagEntity(getTag(), baby_id, moments.subList(i*3, (i+1)*3))));
            }
            if (moments.size() % 3 != 0){
                list.add(new TagDetailItemBean(3, this, new SpecialTagEntity(getTag(), baby_id, moments.subList(moments.size() - moments.size()%3, moments.size()))));
            }
        }
        return list;
    }

    /**
     * Sends the description change for the group to the server through ImageTagServiceFactory,
     * with getPostDescBean(true); a null group sends nothing.
     */
    private void clearDesc(SpecialTagEntity data, THDataCallback catchBack) {
        if (data != null) {
            ImageTagServiceFactory.changeTagDesc(data.getBabyId(), data.getTagId(), data.getPostDescBean(true), catchBack);
        }
    }

    /**
     * Removes only the first moment whose id matches ignoring case; the counters and rows are left
     * unchanged.
     */
    public void removeMoment(String momentId) {
        if (TextUtils.isEmpty(momentId))
            return;

        NMoment deleteMoment = null;
        for (NMoment m : moments){
            if (momentId.equalsIgnoreCase(m.id)){
                deleteMoment = m;
                break;
            }
        }
        if (deleteMoment != null)
            moments.remove(deleteMoment);
    }

    /**
     * index points into itemBeans; all rows of that row's group are removed along with the given
     * moments. With isCleanDesc the description update is sent and the group's rows are not
     * restored; otherwise the group drops the moments and its remaining rows are reinserted
     * starting at index.
     */
    public void removeMoments(int index, boolean isCleanDesc, List<NMoment> moments) {
        SpecialTagEntity dayDesc = this.itemBeans.get(index).specialTagEntity;
        List<TagDetailItemBean> beans = dayDesc.getSubItems();
        this.moments.removeAll(moments);
        this.itemBeans.removeAll(beans);

        if (isCleanDesc) {
            clearDesc(dayDesc, null);
        } else {
            dayDesc.removeMoments(moments);
            this.itemBeans.addAll(index, dayDesc.getSubItems());
        }
    }

    /**
     * The social getters delegate to the tag and fall back to false, 0 or null when there is no
     * tag.
     */
    public boolean isLiked() {
        return getTag() != null && getTag().isLike();
    }

    public int getLikesCount() {
        return getTag() != null ? getTag().getTagLikesCount() : 0;
    }

    public void setIsLike(boolean isLike) {
        if (getTag() != null)
            getTag().setIsLike(isLike);
    }

    public int getCmtsCount() {
        return getTag() != null ? getTag().getTagCmtsCount() : 0;
    }

    public void setTagCmtsCount(int size) {
        if (getTag() != null)
            getTag().setTagCmtsCount(size);
    }

    public String getSocialId() {
        return getTag() != null ? getTag().baby_moment_tag_attr_id : null;
    }

    /**
     * End time in milliseconds, or -1 when there is no tag or no end date.
     */
    public long getEndTime(){
        return getTag() != null && getTag().getEndDate()!= null ? getTag().getEndDate().getTime() : -1;
    }

    /**
     * A row without a tag never counts as expired.
     */
    public boolean isExpired(){
        if (getTag() != null){
            return getTag().isExpired();
        }
        return false;
    }
}
