/*
 * Holds a member account parsed from server JSON into public fields and exposes it through IMember
 * getters and setters. The birthday is kept as a yyyy-MM-dd string and converted to and from epoch
 * millis by parseDay and formatDay, which the age and display methods build on. The baby methods
 * prefer the linked_baby object over the bare id. The relative lookups, such as grandpa, children
 * and siblings, query MemberProvider with this member's id and a set of relation names instead of
 * reading fields.
 */
package com.seltanex.timehut.views.familytree.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.repository.provider.MemberProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A family member's account as the server sends it (the with_user of a family relation). It is
 * a member by itself too: relation and remark_name then say how the signed-in user sees it.
 * permission is what this member may do with the user's album, permission_to what the user may
 * do with this member's album. birthday is yyyy-MM-dd.
 */
public class UserEntity implements IMember {
    public long id;
    public String display_name;
    public String name;
    public String nickname;
    public String remark_name;
    public String relation;
    public String gender;
    public String birthday;
    public String profile_picture;
    public String background;
    public String phone;
    public String phone_code;
    public String email;
    public List<String> reserved_phones;
    public String permission;
    public String permission_to;
    /**
     * -1 means no linked baby, and isServerBaby treats any id of 0 or less as none. Because Gson
     * builds the object through the no-arg constructor, this default stays when the JSON omits the
     * field.
     */
    public long linked_baby_id = -1;
    public Baby linked_baby;
    public boolean family;
    public boolean adopted;
    public boolean invite_accepted;
    public String member_state;
    public String marital_status;
    /**
     * Stays 1 when the JSON omits the field, since Gson runs the no-arg constructor and field
     * initializers.
     */
    public int timeline_visibility = 1;
    public String im_id;
    public String im_username;
    public String web_url;
    public String care_url;
    public Integer care_value;
    public String care_action;
    public String invite_relation;
    public String[] supported_features;
    public Date created_at;
    public Date account_created_at;
    public List<NMoment> timehut_memory;

    /**
     * Transient, so Gson skips it: it is neither serialized nor carried over by getClone.
     */
    private transient boolean adapterSelect;

    public UserEntity() {
    }

    /**
     * Both name and display_name take the user's display_name, and adopted is set true. Relation,
     * both permissions and family stay unset.
     */
    public UserEntity(User user) {
        id = user.id;
        display_name = user.display_name;
        name = user.display_name;
        gender = user.gender;
        birthday = user.birthday;
        profile_picture = user.profile_picture;
        phone = user.phone;
        phone_code = user.phone_code;
        email = user.email;
        im_username = user.im_username;
        account_created_at = user.created_at;
        adopted = true;
    }

    /**
     * Returns null for a null, empty or unparsable string. SimpleDateFormat is lenient by default,
     * so 2020-13-01 parses as 2021-01-01 instead of failing. The result is midnight in the device
     * time zone. A new formatter is made on each call because SimpleDateFormat instances are not
     * thread-safe to share.
     */
    static Long parseDay(String day) {
        if (TextUtils.isEmpty(day))
            return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The inverse of parseDay. Null millis give a null string, which clears the birthday.
     */
    static String formatDay(Long millis) {
        return millis != null ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis)) : null;
    }

    @Override
    public boolean isUnsetRelation() {
        return TextUtils.isEmpty(relation);
    }

    @Override
    public String getPermissionTo() {
        return permission_to;
    }

    @Override
    public void _setRelationPrivate(String relation) {
        this.relation = relation;
    }

    @Override
    public Date getCreatedDate() {
        return created_at;
    }

    @Override
    public long getAccountCreateTime() {
        // 0 when the account creation date is unknown.
        return account_created_at != null ? account_created_at.getTime() : 0L;
    }

    @Override
    public boolean hasAvatar() {
        return !TextUtils.isEmpty(profile_picture);
    }

    @Override
    public Integer getMAge() {
        Long day = getMBirthday();
        // Years from the birthday to now, as DateHelper.getYears counts them. Null when the
        // birthday is missing or unparsable.
        return day != null ? DateHelper.getYears(new Date(), new Date(day)) : null;
    }

    @Override
    public String getMAvatar() {
        return profile_picture;
    }

    @Override
    public void setMAvatar(String avatar) {
        profile_picture = avatar;
    }

    @Override
    public String getMId() {
        return String.valueOf(id);
    }

    @Override
    public String getMName() {
        // Falls back to display_name when name is null or empty; the UserEntity(User) constructor
        // fills both with the same value.
        return !TextUtils.isEmpty(name) ? name : display_name;
    }

    @Override
    public void setMName(String name) {
        this.name = name;
    }

    @Override
    public String getMRelationship() {
        return relation;
    }

    @Override
    public String getMNickName() {
        return nickname;
    }

    @Override
    public void setMNickName(String nickName) {
        nickname = nickName;
    }

    @Override
    public String getRemarksName() {
        return remark_name;
    }

    @Override
    public void setRemarksName(String remarksName) {
        remark_name = remarksName;
    }

    @Override
    public Baby getBaby() {
        return linked_baby;
    }

    @Override
    public void setBaby(Baby baby) {
        linked_baby = baby;
        // Keeps the id in step with the object, and sets it to -1 when baby is null.
        linked_baby_id = baby != null ? baby.id : -1;
    }

    @Override
    public long getBabyId() {
        // The object's id wins over linked_baby_id, which is used only when the object is absent,
        // for example after JSON that carried just the id.
        return linked_baby != null ? linked_baby.id : linked_baby_id;
    }

    @Override
    public UserEntity getUserEntity() {
        return this;
    }

    @Override
    public boolean isInviteAccepted() {
        return invite_accepted;
    }

    @Override
    public void setInvitedAccepted(boolean accepted) {
        invite_accepted = accepted;
    }

    @Override
    public int getTimelineVisibility() {
        return timeline_visibility;
    }

    @Override
    public void setTimelineVisibility(int visibility) {
        timeline_visibility = visibility;
    }

    @Override
    public void setMFamily(boolean family) {
        this.family = family;
    }

    @Override
    public boolean isAdmin() {
        // True when isMyself() holds or when permission_to is exactly can_manage.
        return isMyself() || "can_manage".equals(getPermissionTo());
    }

    @Override
    public String getMPhone() {
        return phone;
    }

    @Override
    public void setMPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPrimePhone() {
        // phone wins when it is non-empty. Otherwise the first reserved phone is used, and phone
        // itself, null or empty, is returned when there are no reserved phones.
        if (!TextUtils.isEmpty(phone) || reserved_phones == null || reserved_phones.isEmpty())
            return phone;
        return reserved_phones.get(0);
    }

    @Override
    public String getPhoneOrEmail() {
        // Uses phone when it is non-empty, otherwise email, which may be null.
        return !TextUtils.isEmpty(phone) ? phone : email;
    }

    @Override
    public String getMPhoneCode() {
        return phone_code;
    }

    @Override
    public void setMPhoneCode(String phoneCode) {
        phone_code = phoneCode;
    }

    @Override
    public List<String> getMultiPhones() {
        return reserved_phones;
    }

    @Override
    public void setMultiPhones(List<String> phones) {
        reserved_phones = phones;
    }

    @Override
    public String getMWebUrl() {
        return web_url;
    }

    @Override
    public void setMWebUrl(String webUrl) {
        web_url = webUrl;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    @Override
    public void setPermission(String permission) {
        this.permission = permission;
    }

    @Override
    public String getCareUrl() {
        return care_url;
    }

    @Override
    public boolean isMVIP() {
        Baby baby = getBaby();
        // No linked baby means not VIP, and getMVIPExpiration then returns 0.
        return baby != null && baby.isVipAccount();
    }

    @Override
    public long getMVIPExpiration() {
        Baby baby = getBaby();
        return baby != null ? baby.vip_expiration : 0L;
    }

    @Override
    public String getMBG() {
        return background;
    }

    @Override
    public void setMBG(String bg) {
        background = bg;
    }

    @Override
    public String getMGender() {
        return gender;
    }

    @Override
    public void setMGender(String gender) {
        this.gender = gender;
    }

    @Override
    public Long getMBirthday() {
        return parseDay(birthday);
    }

    @Override
    public void setMBirthday(Long birthday) {
        // Stored back as yyyy-MM-dd, so the time of day is lost: millis for 15:30 on 2020-05-04
        // read back as midnight that day.
        this.birthday = formatDay(birthday);
    }

    @Override
    public String getMDisplayBirthdayYYYYMMDD() {
        Long day = getMBirthday();
        // Returns an empty string, not null, when there is no valid birthday, as
        // getMDisplayBirthdayAge does too.
        return day != null ? DateHelper.formatYMDDate(new Date(day)) : "";
    }

    @Override
    public String getMDisplayBirthdayAge() {
        Long day = getMBirthday();
        return day != null ? DateHelper.ymddayFromBirthday(new Date(day), new Date()) : "";
    }

    @Override
    public Integer getCareValue() {
        return care_value;
    }

    @Override
    public String getCareInviteRelation() {
        return invite_relation;
    }

    @Override
    public String getCareAction() {
        return care_action;
    }

    @Override
    public String[] getSupportedFeatures() {
        return supported_features;
    }

    @Override
    public void setMemberState(String state) {
        member_state = state;
    }

    @Override
    public String getMemberState() {
        // A null state reads as MEMBER_STATE_NORMAL, so setMemberState(null) reads back as normal.
        return member_state != null ? member_state : MEMBER_STATE_NORMAL;
    }

    @Override
    public void setIMId(String imId) {
        im_id = imId;
    }

    @Override
    public String getIMId() {
        return im_id;
    }

    @Override
    public void setIMAccount(String imAccount) {
        im_username = imAccount;
    }

    @Override
    public String getIMAccount() {
        return im_username;
    }

    @Override
    public void setMaritalStatus(String status) {
        marital_status = status;
    }

    @Override
    public String getMaritalStatus() {
        return marital_status;
    }

    @Override
    public boolean isAdapterSelect() {
        return adapterSelect;
    }

    @Override
    public void setAdapterSelect(boolean select) {
        adapterSelect = select;
    }

    @Override
    public IMember getClone() {
        Gson gson = new Gson();
        // Serializes and then parses into the runtime class, so a FamilyRelation stays a
        // FamilyRelation with its families. The transient adapterSelect comes back false.
        return gson.fromJson(gson.toJson(this), getClass());
    }

    @Override
    public void setToAdopted() {
        adopted = true;
    }

    @Override
    public boolean isAdopted() {
        return adopted;
    }

    @Override
    public boolean isServerBaby() {
        // Uses the positive id from getBabyId; both the default -1 and 0 count as not a server
        // baby.
        return getBabyId() > 0;
    }

    @Override
    public IMember[] getGrandpa() {
        // Relatives come from MemberProvider, keyed by this member's id and matching any of the
        // listed relation names; none of this object's fields are read.
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "grandpa", "grandpa_law");
    }

    @Override
    public IMember[] getGrandma() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "grandma", "grandma_law");
    }

    @Override
    public IMember[] getFather() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "dad");
    }

    @Override
    public IMember[] getMother() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "mom");
    }

    @Override
    public IMember[] getPartner() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "partner", "husband", "wife");
    }

    @Override
    public IMember[] getChildren() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "child", "son", "daughter");
    }

    @Override
    public IMember[] getPets() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "pet");
    }

    @Override
    public IMember[] getGrandchild() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "grandchild", "grandson", "granddaughter");
    }

    @Override
    public IMember[] getSiblings() {
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId(), "sibling", "brother", "sister",
                "elder_brother", "younger_brother", "elder_sister", "younger_sister");
    }

    @Override
    public IMember[] getFamilyMembers() {
        // With no relation names, this is the provider lookup by id alone.
        return MemberProvider.getInstance().getFamilyMembersByRelation(getMId());
    }

    @Override
    public List<NMoment> getTimehutMemory() {
        return timehut_memory;
    }
}
