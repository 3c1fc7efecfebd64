/*
 * Stores one letter-like record as a row of the "time_capsule" table and rebuilds its in-memory
 * views from those columns. After server parsing, init() converts taken_at_gmt from seconds to
 * milliseconds, and processSomeData() copies weather and content into persisted strings before
 * resolving recipients. After a database load, initFromDB() re-parses content_str. Recipients live
 * in to_members, built once by initToMembers() and written back as a comma-joined id string by
 * saveToMembers(). The insurance helpers share the curTotalAmount and curPersonCount fields, so
 * getInsuranceTotalAmount() must run before generateInsuranceAmountStr(). The state predicates and
 * compareTo() decide how records are labelled and ordered in feeds.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.repository.server.model.Weather;
import com.seltanex.timehut.views.FutureLetter.beans.IMailboxDraftBean;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.letter.consignee.InsuranceConfigHelper;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichTextDataModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "time_capsule")
public class TimeCapsule extends NEvents implements IMailboxDraftBean {

    public static final String MAIL_TYPE_OTHER = "other";

    public static final String TYPE_COLLEGE_GRADUATE = "college_graduate";
    public static final String TYPE_WEDDING = "wedding";
    public static final String TYPE_BIRTHDAY = "birthday";

    public static final String PRIVACY_PUBLIC = "public";

    /**
     * The is* predicates compare these values case-insensitively. isNew() accepts both new and
     * revealed, and isSending() accepts both sending and ready.
     */
    public static final String STATE_NEW = "new";//刚刚开封，未读
    public static final String STATE_OPEND = "opend";//已经开封，已读
    public static final String STATE_SEALING = "sealing";//1.拟封
    public static final String STATE_SENDING = "sending";//扩容中
    public static final String STATE_READY = "ready";//生成中
    public static final String STATE_SEALED = "sealed";//未到开封时间
    public static final String STATE_REVEALED = "revealed";//已到开封时间，但是未拆开
    public static final String STATE_WAIT = "wait_for_upload";
    public static final String STATE_UPCOMING = "upcoming";

    public static final String RESOURCE_PATH = "time_capsules";

    public static final String STATE_ABOUT_TO_SEAL = "about_to_seal";
    /**
     * These three fields are written by getInsuranceTotalAmount() and then read by
     * generateInsuranceAmountStr().
     */
    public boolean amountFull;
    public int curTotalAmount;
    public int curPersonCount;

    /**
     * Boxed so that unset stays null; isInsurance() treats null as false.
     */
    public Boolean insurance;
    public Weather weather;
    public CapsuleServerModel content;

    public static final byte FUTURE_LETTER_STATE_DEFAULT = 0;
    public static final byte FUTURE_LETTER_STATE_DRAFT = 1;
    public static final byte FUTURE_LETTER_STATE_NEW = 2;


    @DatabaseField
    public int topic_id; //从哪个topic来
    @DatabaseField
    public String lat;//	用户情书拍摄地点latitude
    @DatabaseField
    public String lng;//用户情书拍摄地点longitude

    @DatabaseField
    public String group_id;

    @DatabaseField
    public int whispers_count;
    @DatabaseField
    public long user_id;//创建者的id
    @DatabaseField
    public String with_whom;//	用户情书的内容标签

    @DatabaseField
    public Date reveal_at;
    @DatabaseField
    public Date reveal_on;
    @DatabaseField
    public String reveal_case;
    /**
     * -1 means no reveal age is set; TimeCapsuleCreateBean sends reveal_age only when it is 0 or
     * more.
     */
    @DatabaseField
    public int reveal_age = -1;

    @DatabaseField
    public String state;//	opend, new, wait_for_upLoad
    @DatabaseField
    public String shareTo;
    @DatabaseField
    public Long duration;//	音频时长 秒

    @DatabaseField
    public String type;//	picture, audio, video
    @DatabaseField
    public String relation;//	寄给自己：baby_id == user_id寄给TA：baby_id != user_id给爸爸：user.relationship == father给妈妈：user.relationship == mother

    @DatabaseField
    public String privacy = "myself";//私有：myself（默认值）
    public String client_id;
    @DatabaseField
    public boolean should_seal;

    /**
     * Comma-joined form of visible_for_ids built by initToMembers(), e.g. ["3","5"] becomes "3,5".
     */
    @DatabaseField
    public String visible_for_ids_str;
    public List<String> visible_for_ids;

    @DatabaseField
    public String mail_type = MAIL_TYPE_OTHER;
    @DatabaseField
    public Integer reveal_offline_days;
    @DatabaseField
    public String mail_to;//	email
    public String sms_to;//	手机号
    @DatabaseField
    public boolean show_on_wall = true;
    /**
     * compareTo() checks only whether this is non-null, never its value.
     */
    public Integer feedSort;//仅用于近期动态排序,不落地
    @DatabaseField
    public String location;//	用户情书拍摄地点名称
    @DatabaseField
    public int weather_code;//	用户情书天气
    @DatabaseField
    public String weather_text;//	用户情书天气信息
    public byte futureLetterState = FUTURE_LETTER_STATE_NEW;//0 为普通的时光胶囊，1为未发送的新增草稿，2为写完存草稿或者新增并且发送的
    @DatabaseField
    private String cover;

    public List<Receiver> receiver_list;// 各个接收人列表
    private Baby baby;
    @DatabaseField
    public String content_str;
    @DatabaseField
    public String version;
    @DatabaseField
    public Date sealed_at;

    //解析自receive_list
    public List<IMember> to_members;
    /**
     * Written by saveToMembers(), and by initToMembers() when it falls back to the baby's member.
     */
    @DatabaseField
    public String to_family_user_ids;//各个接收人列表
    /**
     * Makes initToMembers() run at most once per instance; refreshInsuranceMembers() replaces
     * to_members without clearing this flag.
     */
    private boolean isToMemberInited = false;

    //转化后给页面多使用的字段
    private String createTimeStr;
    private String revealOnStr;
    /**
     * Reset to null whenever reveal_case or reveal_on changes through the setters below.
     */
    public String mainListPostTxt;

    public TimeCapsule() {
    }

    @Override
    public void init() {
        // Each call multiplies again, so init() should run once per parsed object; e.g. 1500000000
        // seconds becomes 1500000000000 ms.
        taken_at_gmt = taken_at_gmt * 1000;
        processSomeData();

        if (baby != null)
            baby.init();
    }

    /**
     * Used after a database load, where content is not a column and must be parsed back from
     * content_str.
     */
    public void initFromDB() {
        content = TimeCapsuleFactory.parseStringToCapsuleServerModel(content_str);
        initToMembers();
    }

    /**
     * Returns immediately after the first call. In family-tree mode, recipients come from
     * receiver_list for insurance, from to_family_user_ids when it is set, or else from the member
     * that owns baby_id. Outside family-tree mode, there is a single UserEntity for baby_id.
     */
    public void initToMembers() {
        if (isToMemberInited) return;
        isToMemberInited = true;
        //初始化“准确接收用户”
        if (visible_for_ids != null) {
            StringBuffer sb = new StringBuffer();
            for (String id : visible_for_ids) {
                sb.append(id).append(",");
            }
            // The substring drops the trailing comma; an empty list leaves visible_for_ids_str
            // unchanged.
            if (sb.length() > 0)
                visible_for_ids_str = sb.substring(0, sb.length() - 1);
        }

        //初始化“接收用户”
        to_members = new ArrayList<>();
        if (Global.isFamilyTree()) {
            if (isInsurance()) {
                if (receiver_list != null) {
                    for (Receiver receiver : receiver_list) {
                        // Receivers whose user_id resolves to no member are skipped silently.
                        IMember member = MemberProvider.getInstance().getMemberById(receiver.user_id + "");
                        if (member != null)
                            to_members.add(member);
                    }
                }
            } else if (!TextUtils.isEmpty(to_family_user_ids)) {
                String[] ids = to_family_user_ids.split(",");
                for (String id : ids) {
                    IMember member = MemberProvider.getInstance().getMemberById(id);
                    if (member != null)
                        to_members.add(member);
                }
            } else {
                // Storing the found member's id means a later save keeps this recipient even
                // without an explicit list.
                IMember member = MemberProvider.getInstance().getMemberByBabyId(baby_id);
                if (member != null) {
                    to_family_user_ids = member.getMId();
                    to_members.add(member);
                }
            }
        } else {
            // The entity is added even when the baby is not found; gender is copied only when it
            // is found.
            UserEntity ue = new UserEntity();
            ue.linked_baby_id = baby_id;
            ue.linked_baby = BabyProvider.getInstance().getBabyById(baby_id);
            if (ue.linked_baby != null)
                ue.gender = ue.linked_baby.gender;
            to_members.add(ue);
        }
    }

    /**
     * Does nothing outside family-tree mode or when to_members is null. Members [a, null, b] build
     * ",a,b", and replaceFirst strips the leading comma to give "a,b"; an empty list gives "".
     */
    public void saveToMembers() {
        if (Global.isFamilyTree() && to_members != null) {
            StringBuilder sb = new StringBuilder();
            for (IMember member : to_members) {
                if (member != null) {
                    sb.append(",");
                    sb.append(member.getMId());
                }
            }
            to_family_user_ids = sb.toString().replaceFirst(",", "");
        }
    }

    /**
     * For insurance records that have a receiver_list, the members come straight from the
     * receivers. Otherwise the result is to_members, minus pet and self relations when insured. A
     * new list is returned each time.
     */
    public List<IMember> getToMembers() {
        List<IMember> listMembers = new ArrayList<>();
        if (isInsurance()) {
            if (receiver_list != null) {
                for (Receiver receiver : receiver_list) {
                    IMember member = MemberProvider.getInstance().getMemberById(receiver.user_id + "");
                    if (member != null)
                        listMembers.add(member);
                }
                return listMembers;
            }
        }

        initToMembers();
        if (to_members != null) {
            for (IMember member : to_members) {
                // Empty branch: pet and self members are left out of insured lists.
                if (isInsurance() && ("pet".equals(member.getMRelationship()) || "self".equals(member.getMRelationship())))
                    ;
                else
                    listMembers.add(member);
            }
        }
        return listMembers;
    }

    /**
     * insurance must be set first because refreshInsuranceMembers() filters through isInsurance().
     * generateInsuranceContent() reads created_at, which must already be set.
     */
    public void initForInsurance() {
        insurance = true;
        reveal_offline_days = 30;
        refreshInsuranceMembers();
        generateInsuranceContent();
    }

    public boolean isInsurance() {
        if (insurance == null) {
            return false;
        } else {
            return insurance;
        }
    }

    public void refreshInsuranceMembers() {
        to_members = new ArrayList<>();
        // Pet and self members are dropped because insurance was set by initForInsurance();
        // saveToMembers() then persists the remaining ids.
        List<IMember> members = MemberProvider.getInstance().getTimelineMemberWithUnchecked();
        for (IMember member : members) {
            if (isInsurance() && ("pet".equals(member.getMRelationship()) || "self".equals(member.getMRelationship())))
                ;
            else
                to_members.add(member);
        }
        saveToMembers();
    }

    /**
     * Defaults are 50000 per person and a 300000 cap, both replaced by the configured rule when it
     * exists. With 7 eligible members, 7*50000=350000 is capped to 300000 and amountFull becomes
     * true. With 4 members, the result is 200000 and amountFull is false.
     */
    public int getInsuranceTotalAmount() {
        int per_amount = 50000;
        int total_amount = 300000;
        TimeCapsuleAccidents accidentIntroduction = InsuranceConfigHelper.getModel();
        if (accidentIntroduction != null && accidentIntroduction.insurance_rule != null) {
            per_amount = accidentIntroduction.insurance_rule.person_amount;
            total_amount = accidentIntroduction.insurance_rule.total_amount;
        }

        int cur_total_amount = 0;
        curPersonCount = 0;
        List<IMember> members = MemberProvider.getInstance().getTimelineMemberWithUnchecked();
        for (IMember member : members) {
            if ("pet".equals(member.getMRelationship()) || "self".equals(member.getMRelationship()))
                continue;
            else {
                cur_total_amount += per_amount;
                curPersonCount++;
            }
        }
        if (cur_total_amount >= total_amount) {
            cur_total_amount = total_amount;
            amountFull = true;
        } else {
            amountFull = false;
        }

        curTotalAmount = cur_total_amount;
        return cur_total_amount;
    }

    /**
     * Works from the curTotalAmount and curPersonCount left by the last getInsuranceTotalAmount()
     * call, and lists the members with the same pet/self filter so the counts match.
     */
    public String generateInsuranceAmountStr() {
        int per_amount = 50000;
        int total_amount = 300000;
        TimeCapsuleAccidents accidentIntroduction = InsuranceConfigHelper.getModel();
        if (accidentIntroduction != null && accidentIntroduction.insurance_rule != null) {
            per_amount = accidentIntroduction.insurance_rule.person_amount;
            total_amount = accidentIntroduction.insurance_rule.total_amount;
        }

        int first_amount = per_amount;

        int cur_total_amount = curTotalAmount;

        // 总额封顶时按人均分（取整到万），余数加到第一个人
        int x = 0;
        // Under the cap, each person gets an even share rounded down to a multiple of 10000, and
        // the remainder goes to the first person. For 300000 over 7 people: 42857 becomes 40000,
        // x=300000-280000=20000, and the first person gets 60000.
        if (cur_total_amount == total_amount) {
            int cur_size = curPersonCount;
            int residue = cur_total_amount / cur_size;
            int residue2 = residue % 10000;
            residue = residue - residue2;

            first_amount = residue;
            x = cur_total_amount - cur_size * first_amount;
        }

        StringBuilder amount_str = new StringBuilder();;
        List<IMember> members = MemberProvider.getInstance().getTimelineMemberWithUnchecked();
        int i = 0;
        for (IMember member : members) {
            if ("pet".equals(member.getMRelationship()) || "self".equals(member.getMRelationship()))
                continue;
            else {
                int temp = first_amount;
                if (i == 0)
                    temp = first_amount + x;

                // The amount is passed in units of 10000 by integer division, e.g. 60000 shows as
                // 6.
                String temp_str = ResourceUtils.getString(R.string.insurance_content_item,
                        StringHelper.getMemberInternationalizingRelation(null, null, member.getMRelationship()),
                        temp / 10000);
                amount_str.append(temp_str);
                // A newline follows every third item (i = 2, 5, 8, …).
                if (i % 3 == 2) {
                    amount_str.append("\n");
                }
                ++i;
            }
        }

        // Drops the last character, which is the trailing newline when the item count is a
        // multiple of three. On an empty builder, deleteCharAt(-1) throws and the exception is
        // caught.
        try {
            amount_str.deleteCharAt(amount_str.length() - 1);
        }catch (Exception e){
            //加这个预防个越界错误
        }

        return amount_str.toString();
    }

    public void generateInsuranceContent() {
        int range = 12;
        TimeCapsuleAccidents accidentIntroduction = InsuranceConfigHelper.getModel();
        if (accidentIntroduction != null && accidentIntroduction.insurance_rule != null)
            range = accidentIntroduction.insurance_rule.time_range;

        Calendar calend = Calendar.getInstance();
        calend.setTime(created_at);
        // The period ends the day before the same date range months later. With the default of 12,
        // a start on the 10th ends on the 9th of that month a year on.
        calend.add(Calendar.MONTH, range);
        calend.add(Calendar.DAY_OF_MONTH, -1);

        String start_date = DateHelper.formatYMDDate(created_at);
        String end_date = DateHelper.formatYMDDate(calend.getTime());

        String content = "";
        if (accidentIntroduction != null && accidentIntroduction.insurance_rule != null) {
            content = accidentIntroduction.insurance_rule.detail_content;
            if (content != null) {
                // These placeholders are replaced with the formatted dates; a null detail_content
                // leaves content null.
                content = content.replace("%{insurance_start_data}", start_date);
                content = content.replace("%{insurance_end_date}", end_date);
            }
        } else {
            content = ResourceUtils.getString(R.string.insurance_content_title,
                    DateHelper.formatYMDDate(created_at), start_date, end_date);
        }

        List<RichMetaDataModel> models = new ArrayList<>();
        models.add(new RichTextDataModel(content));
        // Only the in-memory model is replaced; content_str stays stale until processSomeData()
        // serializes content again.
        this.content = new CapsuleServerModel(models);
    }

    /**
     * Copies the in-memory weather and content into their persisted columns; content_str is
     * rewritten only when moments is non-null. initToMembers() adds nothing if it already ran.
     */
    public void processSomeData() {
        if (baby_id > 0)
            resetMAD(baby_id);

        if (weather != null) {
            this.weather_text = weather.text;
            this.weather_code = weather.code;
        }
        if (content != null) {
            this.version = content.version;
            if (content.moments != null) {
                content_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(content);
            }
        }
        initToMembers();
    }

    /**
     * Parses content_str lazily when content is missing; returns null when both are empty.
     */
    public List<RichMetaDataModel> getMoments() {
        if (content == null) {
            if (TextUtils.isEmpty(content_str)) {
                return null;
            } else {
                initFromDB();
            }
        }

        if (content != null)
            return content.moments;
        else
            return null;
    }

    /**
     * The provider's copy of the baby takes priority over the embedded one.
     */
    public Baby getBaby() {
        Baby b = BabyProvider.getInstance().getBabyById(baby_id);
        if (b != null)
            return b;
        if (baby != null) {
            return baby;
        }
        return null;
    }

    public String getRecordTimeYYYYMMDD() {
        if (created_at == null)
            return null;
        // Cached on the first call, so later changes to created_at are not reflected.
        if (createTimeStr == null) {
            createTimeStr = DateHelper.getYYYYMMDDFormat(created_at.getTime());
        }
        return createTimeStr;
    }

    public String getRevelOnYYYYMMDD() {
        // With no reveal_on, the last formatted value is returned, which may be null.
        if (reveal_on == null)
            return revealOnStr;
        revealOnStr = DateHelper.prettifyDate(reveal_on, false, false);
        return revealOnStr;
    }

    public void setRevealCase(String revealCase) {
        this.reveal_case = revealCase;
        mainListPostTxt = null;
    }

    public void setRevealOn(Date revealOn) {
        this.reveal_on = revealOn;
        // Afterwards reveal_at always holds the same time as reveal_on, or null when reveal_on is
        // null.
        if (reveal_at == null || revealOn == null || revealOn.getTime() != reveal_at.getTime())
            this.reveal_at = revealOn;
        mainListPostTxt = null;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(reveal_case) || getBaby() == null)
            return Global.getString(R.string.set_receiver);
        else
            return Global.getString(R.string.timecap_title,
                    getBaby().getDisplayName(),
                    reveal_case);
    }


    public String getFamilyTitle() {
        // Counts as a letter to oneself when the current user wrote it and baby_id is that user's
        // own member baby; otherwise it is titled by the author, or null if the author is unknown.
        if (UserProvider.getUserId() == user_id && baby_id == MemberProvider.getInstance().getBabyIdByMemberId(user_id + "")) {
            return Global.getString(R.string.letter_to_self);
        } else {
            IMember m = MemberProvider.getInstance().getMemberById(user_id + "");
            if (m != null) {
                return Global.getString(R.string.letter_from_where, m.getMDisplayName());
            }
        }
        return null;
    }

    public boolean isFromMe() {
        return user_id == UserProvider.getUserId();
    }

    public boolean isToMe() {
        // A set receiver_list makes this false even when baby_id matches the current user.
        return (baby_id == MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + ""))
                && receiver_list == null;
    }

    public String getSpecialTitle(String title) {
        if (TextUtils.isEmpty(reveal_case))
            return StringHelper.getTimeCapsuleDetail(this, title, true);
        else
            return StringHelper.getTimeCapsuleDetail(this, reveal_case, true);
    }

    //IMailboxDraftBean start
    @Override
    public String getDraftTitle(boolean forDesplay) {
        return StringHelper.getTimeCapsuleDetail(this, forDesplay);
    }

    @Override
    public String getDraftContent() {
        return caption;
    }

    @Override
    public String getDraftTime() {
        return DateHelper.getDistanceNowTime(created_at != null ? created_at.getTime() : System.currentTimeMillis());
    }

    @Override
    public int getDraftType() {
        // The comparison is case-sensitive: picture→1, video→2, audio→3, anything else→0.
        if ("video".equals(type)) {
            return 2;
        } else if ("audio".equals(type)) {
            return 3;
        } else if ("picture".equals(type)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDraftPhotoUrl() {
        return cover;
    }
    //IMailboxDraftBean end

    public boolean isNewFutureLetter() {
        return futureLetterState == FUTURE_LETTER_STATE_NEW;
    }

    public boolean isDraftFutureLetter() {
        return futureLetterState == FUTURE_LETTER_STATE_DRAFT;
    }

    public boolean isSealing() {
        return STATE_SEALING.equalsIgnoreCase(state);
    }

    /**
     * Hours left in a 72-hour window from created_at, using only the day and hour parts of the
     * elapsed time. For example, 1 day 5 hours elapsed gives 72-24-5=43; results below 0 become 0.
     */
    public String getSealTime() {
        int hour = 72;
        int[] temp = DateHelper.getDayHourMinSecond(created_at, new Date());
        if (temp[0] > 0)
            hour -= temp[0] * 24;
        hour -= temp[1];
        if (hour < 0)
            hour = 0;
        return String.valueOf(hour);
    }

    public boolean toBeSending() {
        // True once a sealing record is more than 3 days (259200000 ms) old; created_at must be
        // non-null.
        return isSealing() && (System.currentTimeMillis() - created_at.getTime()) > 3 * 24 * 3600 * 1000L;
    }

    public boolean toBeUpcoming() {
        // True for sending or ready records whose reveal_on is less than 10 days away or already
        // past.
        return isSending() && reveal_on != null && (reveal_on.getTime() - 10 * 24 * 3600 * 1000L) < System.currentTimeMillis();
    }

    public boolean isSending() {
        return STATE_SENDING.equalsIgnoreCase(state) || STATE_READY.equalsIgnoreCase(state);
    }

    public boolean isUpcoming() {
        return STATE_UPCOMING.equalsIgnoreCase(state);
    }

    public boolean isNew() {
        return STATE_NEW.equalsIgnoreCase(state) || STATE_REVEALED.equalsIgnoreCase(state);
    }

    public boolean isOpend() {
        return STATE_OPEND.equalsIgnoreCase(state);
    }

    public boolean isCreator() {
        return user_id == UserProvider.getUserId();
    }

    public String getRevealOfflineString() {
        if (reveal_offline_days == null)
            reveal_offline_days = 0;
        return ResourceUtils.getString(R.string.mailbox_reveal_offline,
                reveal_offline_days % 7 == 0 ?
                        ResourceUtils.getString(R.string.week, reveal_offline_days / 7) :
                        ResourceUtils.getString(R.string.day, reveal_offline_days));
    }

    public Date getCompareTime() {
        // Opened and new records sort by reveal date, all others by taken_at_gmt.
        if (isNew() || isOpend())
            return reveal_on;
        return new Date(taken_at_gmt);
    }

    /**
     * A record with feedSort sorts before any non-capsule, and before any capsule lacking
     * feedSort. Otherwise the order is ascending by getCompareTime(), which is also used for the
     * other side when it is a TimeCapsule.
     */
    @Override
    public int compareTo(NEvents events) {
        if (feedSort != null) {
            if (!(events instanceof TimeCapsule))
                return -1;
            if (((TimeCapsule) events).feedSort == null)
                return -1;
        }
        Date compareTime = getCompareTime();
        Date other = new Date(events.taken_at_gmt);
        if (events instanceof TimeCapsule)
            other = ((TimeCapsule) events).getCompareTime();
        if (compareTime.getTime() > other.getTime())
            return 1;
        if (compareTime.getTime() == other.getTime())
            return 0;
        return -1;
    }

    public int getCountdown() {
        if (reveal_on != null)
            return DateHelper.getDaysInJava8(reveal_on.getTime(), System.currentTimeMillis());
        return 0;
    }

    /**
     * Falls back from created_at to taken_at_gmt, then to 0, which getPostDateStr() treats as no
     * date.
     */
    public long getCreateTime() {
        if (created_at != null)
            return created_at.getTime();
        if (taken_at_gmt != 0L)
            return taken_at_gmt;
        return 0L;
    }

    public String getPostDateStr() {
        if (getCreateTime() == 0L)
            return null;
        return DateHelper.prettifyDate(new Date(getCreateTime()));
    }

    public String getReceiveDateStr() {
        // A missing or epoch-zero reveal date shows the need_complete string instead.
        if (reveal_on != null && reveal_on.getTime() != 0L)
            return DateHelper.prettifyDate(reveal_on);
        return Global.getString(R.string.need_complete);
    }

    public String getReceiveEmail() {
        return TextUtils.isEmpty(mail_to) ? null : mail_to;
    }

    /**
     * One recipient by user id, with optional phone and email; the list is sent as-is in the
     * create request body.
     */
    public static class Receiver {
        public long user_id;

        public String phone;
        public String email;

        public Receiver(long id, String phone, String email) {
            user_id = id;
            this.phone = phone;
            this.email = email;
        }
    }
}
