/*
 * Holds one tag record for a baby: public fields for the tag, its field attributes, insurance data
 * and like and comment counts, plus helpers that derive display text, flags and navigation from
 * them. Height and weight reads scan tag_field_info for the first attribute whose columns_name
 * TagUtil classifies as height or weight, and treat its value as cm or kg. Each setter first
 * borrows tag_field_info from the matching GlobalData cached tag when it is null, then writes into
 * the attributes. directTo fills a default return_uri, resolves user_id in family-tree mode,
 * launches a detail screen and clears the matching GlobalData "new" flag. Equality and hashing use
 * tag_id, ignoring case.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.BasicModel;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.weight.WeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Instances come from the protected constructor or from newBuilder(); the Builder copies only a
 * subset of fields, so the insurance, like, comment, day-description and isDefault fields keep
 * their Java defaults.
 */
public class TagEntity extends BasicModel {
    /**
     * Compared ignoring case with tag_flag in isIdCard, isMedical, isHeight and isWeight, but
     * TAG_HEIGHT and TAG_WEIGHT are compared case-sensitively in getTagName.
     */
    public static final String TAG_IDCARD = "idcard";
    public static final String TAG_MEDICAL = "medical";
    public static final String TAG_WEIGHT = "weight";
    public static final String TAG_HEIGHT = "height";
    public static final String TAG_INSURANCE = "insurance";

    public static final String TAG_RECOMMEND = "recommend";
    public String tag_id;

    public boolean active;
    public int hot;
    public int weight;
    /**
     * 标签的种类
     */
    public int tag_type;
    public String tag_name;
    public String tag_icon;
    public String icon_type;
    public String tag_color;
    public String tag_desc;
    public boolean special_tag;
    public String page_uri;
    public String return_uri;

    /**
     * Height and weight helpers read only the first attribute whose columns_name is a height or
     * weight name; date helpers use attributes whose columns_type is "datetime", holding seconds.
     */
    public List<TagAttribute> tag_field_info;

    public String tag_record_id;
    public String button_desc;
    public String tag_theme;
    public String big_data;
    public float percent;

    /**
     * Created on first addValue, so it stays null until a value is added.
     */
    public List<String> values;
    public int pictures_count, videos_count;

    public boolean isDefault;

    /**
     * Created on first putDayDesc and emptied by reset.
     */
    public HashMap<String, String> tag_day_desc;


    protected TagEntity() {

    }

    /**
     * The lists from the builder are kept as the same references, so later changes through either
     * side are seen by both.
     */
    private TagEntity(Builder builder) {
        this.tag_id = builder.tag_id;
        this.active = builder.active;
        this.hot = builder.hot;
        this.weight = builder.weight;
        this.tag_type = builder.tag_type;
        this.tag_name = builder.tag_name;
        this.tag_icon = builder.tag_icon;
        this.icon_type = builder.icon_type;
        this.tag_color = builder.tag_color;
        this.tag_desc = builder.tag_desc;
        this.special_tag = builder.special_tag;
        this.page_uri = builder.page_uri;
        this.return_uri = builder.return_uri;
        this.tag_field_info = builder.tag_field_info;
        this.tag_record_id = builder.tag_record_id;
        this.button_desc = builder.button_desc;
        this.tag_theme = builder.tag_theme;
        this.big_data = builder.big_data;
        this.percent = builder.percent;
        this.values = builder.values;
        this.user_id = builder.user_id;
        this.relation_name = builder.relation_name;
        this.tag_flag = builder.tag_flag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Null and duplicate values are appended as given.
     */
    public void addValue(String value) {
        if (values == null) {
            values = new ArrayList<>();
        }

        values.add(value);
    }

    /**
     * Keeps the same list instance and only empties it, so a null list stays null.
     */
    public void clearValues() {
        if (values != null && values.size() > 0) values.clear();
    }

    /**
     * When tag_field_info is null or empty it returns before tag_day_desc is reached, so day
     * descriptions are cleared only for tags that have attributes.
     */
    public void reset() {
        if (tag_field_info == null || tag_field_info.size() == 0) return;
        for (TagAttribute attribute : tag_field_info) {
            attribute.columns_value = null;
        }
        if (tag_day_desc != null) {
            tag_day_desc.clear();
        }
    }

    /**
     * Prefers relation_name when it is non-empty; otherwise returns tag_name, which may be null.
     */
    public String getName() {
        if (!TextUtils.isEmpty(relation_name)) {
            return relation_name;
        }
        return tag_name;
    }

    public boolean isThemeTag() {
        return !TextUtils.isEmpty(tag_theme);
    }

    public boolean isBigDataTag() {
        return !TextUtils.isEmpty(big_data);
    }

    public String getPercent() {
        return StringHelper.toPercent(percent);
    }

    public boolean isFamilyTag() {
        return (!TextUtils.isEmpty(return_uri)
                && return_uri.contains("family"))
                || (!Global.isFamilyTree() && !TextUtils.isEmpty(user_id))
                || !TextUtils.isEmpty(relation_name);
    }

    /**
     * Does nothing when the icon URL is empty or the view is null, so the view keeps whatever
     * image it had.
     */
    public void setTagIcon(ImageView iv) {
        if (!TextUtils.isEmpty(tag_icon) && iv != null) {
            ImageLoaderHelper.getInstance().show(tag_icon, iv);
        }
    }

    /**
     * Fills tag_name from string resources only when it is empty and tag_flag is exactly "height"
     * or "weight". The name is stored, so later calls return it without looking at tag_flag again.
     */
    public String getTagName() {
        if (TextUtils.isEmpty(tag_name)) {
            if (TAG_HEIGHT.equals(tag_flag)) {
                tag_name = Global.getString(R.string.myHeight);
            } else if (TAG_WEIGHT.equals(tag_flag)) {
                tag_name = Global.getString(R.string.myWeight);
            }
        }
        return tag_name;
    }

    /**
     * The first check converts with the attribute's own data_unit and only decides whether a value
     * exists; the shown value is converted to the user's preferred unit from TagUtil. Any
     * exception is printed and the view keeps its previous text.
     */
    public void setText(TextView tv) {
        try {
            if (tv != null) {
                if (TextUtils.isEmpty(getHeightOrWeightValue(getHeightOrWeightUnit())))
                    tv.setText(getTagName());
                else {
                    String unit = TagUtil.isHeightTag(tag_id, getTagName()) ? TagUtil.getHeightUnit() : TagUtil.getWeightUnit();
                    tv.setText(getTagName() + " " + getHeightOrWeightValue(unit) + " " + unit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The height and weight flags are Boolean objects, so they are null-checked before use; each
     * flag counts only when tag_name is of the matching kind.
     */
    public boolean hasNew() {
        return (TagUtil.isHeightTag(tag_name) && GlobalData.hasNewHeightTag != null && GlobalData.hasNewHeightTag) ||
                (TagUtil.isWeightTag(tag_name) && GlobalData.hasNewWeightTag != null && GlobalData.hasNewWeightTag) ||
                (TagUtil.isFamilyTag(tag_name) && GlobalData.hasNewFamilyTag);
    }

    public void directTo(Context context, long baby_id) {
        if (TextUtils.isEmpty(return_uri)) {
            if (Global.isFamilyTree()) {
                return_uri = "timehut://tag/normal";
            } else {
                return_uri = "timehut://tag/family";
            }
        }
        if (Global.isFamilyTree()) {
            // Runs before launching, so the detail screen receives this entity with the member id
            // for the given baby.
            user_id = MemberProvider.getInstance().getMemberIdByBabyId(baby_id);
        }
        if (return_uri.contains("timehut://tag/")) {
            String tagID = return_uri.replace("timehut://tag/", "").trim();
            switch (tagID) {
                case "height":
                    HeightDetailActivity.launchActivity(context, baby_id, this);
                    GlobalData.hasNewHeightTag = false;
                    break;
                case "weight":
                    WeightDetailActivity.launchActivity(context, baby_id, this);
                    GlobalData.hasNewWeightTag = false;
                    break;
                case "normal":
                default:
                    NTagDetailActivity.launchActivity(context, new NTagDetailActivity.EnterBean(baby_id, this));
                    break;
            }
        }
    }

    /**
     * A repeated key overwrites the earlier description.
     */
    public void putDayDesc(String key, String val) {
        if (tag_day_desc == null) {
            tag_day_desc = new HashMap<>();
        }
        tag_day_desc.put(key, val);
    }

    /**
     * Joins baby id and tag id with an underscore: baby 42 with tag "abc" gives "42_abc"; a null
     * tag_id gives "42_null".
     */
    public String generateKeyWithBabyIdForDB(long baby_id) {
        return baby_id + "_" + tag_id;
    }

    /**
     * Any non-empty tag_flag marks the tag as unique; the flag-type checks below require it first.
     */
    public boolean isUnique() {
        return !TextUtils.isEmpty(tag_flag);
    }

    /**
     * A null insurance value counts as false.
     */
    public boolean isInsurance() {
        return insurance != null && insurance;
    }

    /**
     * 判断是否是身份证
     */
    public boolean isIdCard() {
        return isUnique() && TAG_IDCARD.equalsIgnoreCase(tag_flag);
    }

    /**
     * 判断是否是医疗标签
     */
    public boolean isMedical() {
        return isUnique() && TAG_MEDICAL.equalsIgnoreCase(tag_flag);
    }

    /**
     * Matches ignoring case, so a flag "Height" passes here but does not trigger the default name
     * in getTagName.
     */
    @Deprecated
    public boolean isHeight() {
        return isUnique() && TAG_HEIGHT.equalsIgnoreCase(tag_flag);
    }

    @Deprecated
    public boolean isWeight() {
        return isUnique() && TAG_WEIGHT.equalsIgnoreCase(tag_flag);
    }

    public boolean hasInsurancePhone() {
        return !TextUtils.isEmpty(insurance_phone);
    }

    /**
     * Uses the first height or weight attribute only; an empty value counts as 0. The value is
     * taken as cm or kg and converted only for "inch" or "lb"; any other target, including null,
     * leaves it unchanged. Example: "170" with "inch" gives 170 × 0.3937 = 66.929, formatted as
     * "66.93".
     */
    public String getHeightOrWeightValue(String target) {
        // The UK locale gives a dot as the decimal separator and comma grouping, so 1234.5 formats
        // as "1,234.5".
        NumberFormat numFormat = NumberFormat.getNumberInstance(Locale.UK);
        numFormat.setMaximumFractionDigits(2);
        double result = 0;
        try {
            if (tag_field_info != null && tag_field_info.size() > 0) {
                for (TagAttribute attribute : tag_field_info) {
                    if (TagUtil.isHeightTag(attribute.columns_name) || TagUtil.isWeightTag(attribute.columns_name)) {
                        if (TextUtils.isEmpty(attribute.columns_value))
                            result = 0;
                        else
                            result = StringHelper.valueToFloat(attribute.columns_value);
                        break;
                    }
                }
            }
            // stored values are cm / kg
            if ("inch".equals(target))
                result *= 0.3937;
            else if ("lb".equals(target))
                result *= 2.2046;

        } catch (Exception e) {
            // An exception during the scan is printed, and the result reached so far is returned.
            e.printStackTrace();
        }
        // A zero result becomes an empty string, so a stored 0 and a missing attribute both read
        // as "no value" to callers.
        return (result != 0 ? numFormat.format(StringHelper.valueToDouble(result + "")) : "");
    }

    /**
     * Returns the data_unit of the first height or weight attribute; null when the list is null or
     * empty, or when no attribute matches.
     */
    public String getHeightOrWeightUnit() {
        try {
            if (tag_field_info != null && tag_field_info.size() > 0) {
                for (TagAttribute attribute : tag_field_info) {
                    if (TagUtil.isHeightTag(attribute.columns_name) || TagUtil.isWeightTag(attribute.columns_name))
                        return attribute.data_unit;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts the first "datetime" value from seconds to milliseconds: "90" gives 90000. A null
     * or non-numeric value makes Long.valueOf throw, which is caught, so the method returns 0.
     */
    public long getHeightOrWeightDate() {
        try {
            if (tag_field_info != null && tag_field_info.size() > 0) {
                for (TagAttribute attribute : tag_field_info) {
                    if ("datetime".equals(attribute.columns_type))
                        return (Long.valueOf(attribute.columns_value) * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A null tag_field_info is replaced by the list of the cached GlobalData tag, so the writes
     * below also change that cached tag's attributes. Each non-datetime attribute receives the
     * value, including attributes that are neither height nor weight. Height and weight units are
     * forced to cm and kg, so callers must pass values in those units: 65.5f is stored as "65.5".
     */
    public void setHeightOrWeightValue(float target) {
        if (tag_field_info == null) {
            if (TagUtil.isHeightTag(tag_id, tag_name) && GlobalData.gHeightTag != null && GlobalData.gHeightTag.getTag() != null) {
                tag_field_info = GlobalData.gHeightTag.getTag().tag_field_info;
            } else if (TagUtil.isWeightTag(tag_id, tag_name) && GlobalData.gWeightTag != null && GlobalData.gWeightTag.getTag() != null) {
                tag_field_info = GlobalData.gWeightTag.getTag().tag_field_info;
            }
        }
        // Nothing is written when no list could be found.
        if (tag_field_info == null) return;
        for (int i = 0; i < tag_field_info.size(); i++) {
            TagAttribute attribute = tag_field_info.get(i);
            if (TagUtil.isHeightTag(attribute.columns_name)) {
                attribute.data_unit = "cm";
            } else if (TagUtil.isWeightTag(attribute.columns_name)) {
                attribute.data_unit = "kg";
            }
            if ("datetime".equals(attribute.columns_type)) {
                continue;
            } else {
                attribute.columns_value = target + "";
            }
        }
    }

    /**
     * Writes the text into columns_name, not columns_value, of "text" attributes. A new name can
     * change whether later lookups treat that attribute as height or weight.
     */
    public void setHeightOrWeightText(String targetText) {
        if (tag_field_info == null) {
            if (TagUtil.isHeightTag(tag_id, tag_name) && GlobalData.gHeightTag != null && GlobalData.gHeightTag.getTag() != null) {
                tag_field_info = GlobalData.gHeightTag.getTag().tag_field_info;
            } else if (TagUtil.isWeightTag(tag_id, tag_name) && GlobalData.gWeightTag != null && GlobalData.gWeightTag.getTag() != null) {
                tag_field_info = GlobalData.gWeightTag.getTag().tag_field_info;
            }
        }
        if (tag_field_info == null) return;
        for (int i = 0; i < tag_field_info.size(); i++) {
            TagAttribute attribute = tag_field_info.get(i);
            if ("text".equals(attribute.columns_type)) {
                attribute.columns_name = targetText;
            }
        }
    }

    /**
     * Stores whole seconds using integer division: 1500 ms becomes "1", so the sub-second part is
     * lost when getHeightOrWeightDate multiplies it back.
     */
    public void setHeightOrWeightDate(long target) {
        if (tag_field_info == null) {
            if (TagUtil.isHeightTag(tag_id, tag_name) && GlobalData.gHeightTag != null && GlobalData.gHeightTag.getTag() != null) {
                tag_field_info = GlobalData.gHeightTag.getTag().tag_field_info;
            } else if (TagUtil.isWeightTag(tag_id, tag_name) && GlobalData.gWeightTag != null && GlobalData.gWeightTag.getTag() != null) {
                tag_field_info = GlobalData.gWeightTag.getTag().tag_field_info;
            }
        }
        if (tag_field_info == null) return;
        for (int i = 0; i < tag_field_info.size(); i++) {
            TagAttribute attribute = tag_field_info.get(i);
            if ("datetime".equals(attribute.columns_type))
                attribute.columns_value = String.valueOf(target / 1000);
        }
    }

    /**
     * Sets the unit only on "text" attributes, while setHeightOrWeightValue sets units on
     * attributes with height or weight names.
     */
    public void setHeightOrWeightUnit(String target) {
        if (tag_field_info == null) {
            if (TagUtil.isHeightTag(tag_id, tag_name) && GlobalData.gHeightTag != null && GlobalData.gHeightTag.getTag() != null) {
                tag_field_info = GlobalData.gHeightTag.getTag().tag_field_info;
            } else if (TagUtil.isWeightTag(tag_id, tag_name) && GlobalData.gWeightTag != null && GlobalData.gWeightTag.getTag() != null) {
                tag_field_info = GlobalData.gWeightTag.getTag().tag_field_info;
            }
        }
        if (tag_field_info == null) return;
        for (int i = 0; i < tag_field_info.size(); i++) {
            TagAttribute attribute = tag_field_info.get(i);
            if ("text".equals(attribute.columns_type)) {
                attribute.data_unit = target;
            }
        }
    }

    /**
     * Parses with the default locale and time zone, giving midnight of that day; a malformed
     * string is printed and yields null.
     */
    public Date getEndDate() {
        if (!TextUtils.isEmpty(insurance_end_day)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return sdf.parse(insurance_end_day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null date is ignored and keeps the previous end day.
     */
    public void setEndDate(Date date) {
        if (date != null)
            insurance_end_day = DateFormat.format("yyyy-MM-dd", date).toString();
    }

    /**
     * Expired only when the end day's midnight has passed and that day is not today, so the end
     * day itself still counts as valid.
     */
    public boolean isExpired() {
        return getEndDate() != null && getEndDate().getTime() < System.currentTimeMillis() && !insurance_end_day.equalsIgnoreCase(DateFormat.format("yyyy-MM-dd", new Date()).toString());
    }

    /**
     * Every caller shares one instance with a null tag_id and tag_type 2. The name is reloaded
     * from resources on each call, so a changed app language is picked up. Because its tag_id is
     * null, it equals no entity and hashes to Integer.MAX_VALUE.
     */
    public static TagEntity getDefault() {
        if (defaultTag == null) {
            defaultTag = newBuilder()
                    .tag_id(null)
                    .tag_name(Global.getString(R.string.add_tag))
                    .tag_type(2)
                    .build();
        }
        defaultTag.tag_name = Global.getString(R.string.add_tag);
        return defaultTag;
    }

    /**
     * Holds the shared instance from getDefault; it is package-private, so code in this package
     * can replace or clear it.
     */
    static TagEntity defaultTag;

    /**
     * Each setter returns the builder for chaining; fields that are never set keep their Java
     * defaults when build() runs.
     */
    public static final class Builder {
        private String tag_id;
        private boolean active;
        private int hot;
        private int weight;
        private int tag_type;
        private String tag_name;
        private String tag_icon;
        private String icon_type;
        private String tag_color;
        private String tag_desc;
        private boolean special_tag;
        private String page_uri;
        private String return_uri;
        private List<TagAttribute> tag_field_info;
        private String tag_record_id;
        private String button_desc;
        private String tag_theme;
        private String big_data;
        private float percent;
        private List<String> values;
        private String user_id;
        private String relation_name;
        private String tag_flag;

        private Builder() {
        }

        public Builder tag_id(String val) {
            tag_id = val;
            return this;
        }

        public Builder active(boolean val) {
            active = val;
            return this;
        }

        public Builder hot(int val) {
            hot = val;
            return this;
        }

        public Builder weight(int val) {
            weight = val;
            return this;
        }

        public Builder tag_type(int val) {
            tag_type = val;
            return this;
        }

        public Builder tag_name(String val) {
            tag_name = val;
            return this;
        }

        public Builder tag_icon(String val) {
            tag_icon = val;
            return this;
        }

        public Builder icon_type(String val) {
            icon_type = val;
            return this;
        }

        public Builder tag_color(String val) {
            tag_color = val;
            return this;
        }

        public Builder tag_desc(String val) {
            tag_desc = val;
            return this;
        }

        public Builder special_tag(boolean val) {
            special_tag = val;
            return this;
        }

        public Builder page_uri(String val) {
            page_uri = val;
            return this;
        }

        public Builder return_uri(String val) {
            return_uri = val;
            return this;
        }

        public Builder tag_field_info(List<TagAttribute> val) {
            tag_field_info = val;
            return this;
        }

        public Builder tag_record_id(String val) {
            tag_record_id = val;
            return this;
        }

        public Builder button_desc(String val) {
            button_desc = val;
            return this;
        }

        public Builder tag_theme(String val) {
            tag_theme = val;
            return this;
        }

        public Builder big_data(String val) {
            big_data = val;
            return this;
        }

        public Builder percent(float val) {
            percent = val;
            return this;
        }

        public Builder values(List<String> val) {
            values = val;
            return this;
        }

        public Builder user_id(String val) {
            user_id = val;
            return this;
        }

        public Builder relation_name(String val) {
            relation_name = val;
            return this;
        }

        public Builder tag_flag(String val) {
            tag_flag = val;
            return this;
        }

        public TagEntity build() {
            return new TagEntity(this);
        }
    }

    /**
     * 标签的字段数据
     */
    public static class TagAttribute extends BasicModel {

        /**
         * Value as text: cm or kg for height and weight columns, and epoch seconds for "datetime"
         * columns, as the helpers above read and write them.
         */
        public String columns_name;
        public boolean have_other;
        public String data_unit;
        public String columns_value;
        public String data_type;
        public String columns_type;
        public String columns_select;
    }


    public String insurance_content;
    public String insurance_type;
    public String insurance_end_day;
    public String insurance_phone;
    /**
     * Nullable; read through isInsurance, which treats null as false.
     */
    public Boolean insurance;

    public String visible_for_ids_str;
    public String profile_picture;
    public String privacy;
    public String relation_name;

    public String user_id;

    public String tag_flag;

    /**
     * Returns null when there are no attributes or the datetime value is missing, zero or not
     * numeric; otherwise it formats the date through the update-time string resource.
     */
    public String getUpdateFormatTime() {
        if (tag_field_info != null && getHeightOrWeightDate() > 0) {
            return Global.getString(R.string.tag_update_from, DateHelper.prettifyDate(new Date(getHeightOrWeightDate())));
        }
        return null;
    }

    public String baby_moment_tag_attr_id;
    public Boolean baby_moment_tag_attr_is_like;
    public Integer baby_moment_tag_attr_likes_count;
    public Integer baby_moment_tag_attr_comments_count;

    /**
     * A null flag counts as not liked.
     */
    public boolean isLike() {
        return baby_moment_tag_attr_is_like != null && baby_moment_tag_attr_is_like;
    }

    public int getTagLikesCount() {
        return baby_moment_tag_attr_likes_count != null ? baby_moment_tag_attr_likes_count : 0;
    }

    /**
     * Adjusts the count by one on every call without looking at the previous like state, so
     * callers must call it only on a real change. From null, false gives 0, but from 0, false
     * gives -1.
     */
    public void setIsLike(boolean isLike) {
        baby_moment_tag_attr_is_like = isLike;
        if (isLike) {
            if (baby_moment_tag_attr_likes_count == null)
                baby_moment_tag_attr_likes_count = 1;
            else
                baby_moment_tag_attr_likes_count += 1;
        } else {
            if (baby_moment_tag_attr_likes_count == null)
                baby_moment_tag_attr_likes_count = 0;
            else
                baby_moment_tag_attr_likes_count -= 1;
        }
    }

    public int getTagCmtsCount() {
        return baby_moment_tag_attr_comments_count != null ? baby_moment_tag_attr_comments_count : 0;
    }

    public void setTagCmtsCount(int cmtCount) {
        baby_moment_tag_attr_comments_count = cmtCount;
    }

    /**
     * Works only for tags with a tag_flag and picks the unit from tag_id alone, while setText also
     * looks at the name. A weight of 65.5 kg shown in lb reads "<name> 144.4 lb".
     */
    public String getLatestData() {
        if (!TextUtils.isEmpty(tag_flag)) {
            String heightUnit = TagUtil.isHeightTagId(tag_id) ? TagUtil.getHeightUnit() : TagUtil.getWeightUnit();
            if (TextUtils.isEmpty(getHeightOrWeightValue(heightUnit)))
                return getTagName();
            else {
                return getTagName() + " " + getHeightOrWeightValue(heightUnit) + " " + heightUnit;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Converting to upper and then to lower case with ROOT gives ids that differ only in case
        // the same hash, which keeps this consistent with equalsIgnoreCase in equals.
        return TextUtils.isEmpty(tag_id) ? Integer.MAX_VALUE : tag_id.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // An entity with an empty tag_id equals nothing, not even itself, so hash-based lookups
        // never find it.
        return !TextUtils.isEmpty(tag_id) && obj instanceof TagEntity && tag_id.equalsIgnoreCase(((TagEntity) obj).tag_id);
    }
}
