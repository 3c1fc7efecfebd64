/*
 * Wraps one relation record around the related account and implements IMember mostly by forwarding
 * to that account through user(). user() creates an empty UserEntity when withUser is null, so the
 * forwarding methods never hit null. Only the relation, its unset flag, the remark name, the
 * family flag, the marital status (held in partner), the created date and the invite relation are
 * held here; everything else reads and writes withUser. The SerializedName annotations let Gson
 * read both snake_case and camelCase keys and write snake_case.
 */
package com.seltanex.timehut.views.familytree.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;

import java.util.Date;
import java.util.List;

/**
 * One family relation: how withUser is related to the owner user_id (relation, e.g. "son"), how
 * the owner is related to withUser (peerRelation), and the owner's remark name for withUser.
 * Everything about the account itself is read from and written to withUser.
 */
public class UserRelation implements IMember {
    public long id;
    public long user_id;
    public String relation;
    @SerializedName(value = "peer_relation", alternate = {"peerRelation"})
    public String peerRelation;
    @SerializedName(value = "relation_nil", alternate = {"relationNil"})
    public boolean relationNil;
    public String name;
    public boolean family;
    public String invite_relation;
    /** Marital status of a partner relation, e.g. "married". */
    public String partner;
    public Date created_at;
    @SerializedName(value = "with_user", alternate = {"withUser"})
    public UserEntity withUser;

    public UserRelation() {
    }

    /**
     * The remark name, partner status and flags stay unset.
     */
    public UserRelation(long ownerId, String relation, UserEntity withUser) {
        this.user_id = ownerId;
        this.relation = relation;
        this.withUser = withUser;
    }

    /**
     * Creates an empty account on first need and keeps it, so later calls see the same object and
     * getClone serializes it. That account has id 0.
     */
    private UserEntity user() {
        if (withUser == null)
            withUser = new UserEntity();
        return withUser;
    }

    @Override
    public boolean isUnsetRelation() {
        return relationNil || TextUtils.isEmpty(relation);
    }

    @Override
    public String getPermissionTo() {
        return user().getPermissionTo();
    }

    @Override
    public void _setRelationPrivate(String relation) {
        this.relation = relation;
        // Clears the server's unset flag; without this, isUnsetRelation would still report true
        // after a relation is chosen.
        relationNil = false;
    }

    @Override
    public Date getCreatedDate() {
        return created_at;
    }

    @Override
    public long getAccountCreateTime() {
        return user().getAccountCreateTime();
    }

    @Override
    public boolean hasAvatar() {
        return user().hasAvatar();
    }

    @Override
    public Integer getMAge() {
        return user().getMAge();
    }

    @Override
    public String getMAvatar() {
        return user().getMAvatar();
    }

    @Override
    public void setMAvatar(String avatar) {
        user().setMAvatar(avatar);
    }

    @Override
    public String getMId() {
        return user().getMId();
    }

    /**
     * The account's own name; a member not yet on the server has only the remark name.
     */
    @Override
    public String getMName() {
        // Falls back to the remark name only when both name and display_name of the account are
        // empty.
        String result = user().getMName();
        return !TextUtils.isEmpty(result) ? result : name;
    }

    @Override
    public void setMName(String name) {
        // Writes the account's name, not the remark name. Because getMName reads the account
        // first, the remark fallback stops showing once a name is set.
        user().setMName(name);
    }

    @Override
    public String getMRelationship() {
        return relation;
    }

    @Override
    public String getMNickName() {
        return user().getMNickName();
    }

    @Override
    public void setMNickName(String nickName) {
        user().setMNickName(nickName);
    }

    @Override
    public String getRemarksName() {
        // The remark name lives in this record's name, not in withUser.remark_name.
        return name;
    }

    @Override
    public void setRemarksName(String remarksName) {
        name = remarksName;
    }

    @Override
    public Baby getBaby() {
        return user().getBaby();
    }

    @Override
    public void setBaby(Baby baby) {
        user().setBaby(baby);
    }

    @Override
    public long getBabyId() {
        return user().getBabyId();
    }

    @Override
    public UserEntity getUserEntity() {
        // Returns the raw field, so it can be null, unlike the methods that go through user().
        return withUser;
    }

    @Override
    public boolean isInviteAccepted() {
        return user().isInviteAccepted();
    }

    @Override
    public void setInvitedAccepted(boolean accepted) {
        user().setInvitedAccepted(accepted);
    }

    @Override
    public int getTimelineVisibility() {
        return user().getTimelineVisibility();
    }

    @Override
    public void setTimelineVisibility(int visibility) {
        user().setTimelineVisibility(visibility);
    }

    @Override
    public void setMFamily(boolean family) {
        // Sets this record's family flag; the account's own family field is left unchanged.
        this.family = family;
    }

    @Override
    public boolean isAdmin() {
        return user().isAdmin();
    }

    @Override
    public String getMPhone() {
        return user().getMPhone();
    }

    @Override
    public void setMPhone(String phone) {
        user().setMPhone(phone);
    }

    @Override
    public String getPrimePhone() {
        return user().getPrimePhone();
    }

    @Override
    public String getPhoneOrEmail() {
        return user().getPhoneOrEmail();
    }

    @Override
    public String getMPhoneCode() {
        return user().getMPhoneCode();
    }

    @Override
    public void setMPhoneCode(String phoneCode) {
        user().setMPhoneCode(phoneCode);
    }

    @Override
    public List<String> getMultiPhones() {
        return user().getMultiPhones();
    }

    @Override
    public void setMultiPhones(List<String> phones) {
        user().setMultiPhones(phones);
    }

    @Override
    public String getMWebUrl() {
        return user().getMWebUrl();
    }

    @Override
    public void setMWebUrl(String webUrl) {
        user().setMWebUrl(webUrl);
    }

    @Override
    public String getPermission() {
        return user().getPermission();
    }

    @Override
    public void setPermission(String permission) {
        user().setPermission(permission);
    }

    @Override
    public String getCareUrl() {
        return user().getCareUrl();
    }

    @Override
    public boolean isMVIP() {
        return user().isMVIP();
    }

    @Override
    public long getMVIPExpiration() {
        return user().getMVIPExpiration();
    }

    @Override
    public String getMBG() {
        return user().getMBG();
    }

    @Override
    public void setMBG(String bg) {
        user().setMBG(bg);
    }

    @Override
    public String getMGender() {
        return user().getMGender();
    }

    @Override
    public void setMGender(String gender) {
        user().setMGender(gender);
    }

    @Override
    public Long getMBirthday() {
        return user().getMBirthday();
    }

    @Override
    public void setMBirthday(Long birthday) {
        user().setMBirthday(birthday);
    }

    @Override
    public String getMDisplayBirthdayYYYYMMDD() {
        return user().getMDisplayBirthdayYYYYMMDD();
    }

    @Override
    public String getMDisplayBirthdayAge() {
        return user().getMDisplayBirthdayAge();
    }

    @Override
    public Integer getCareValue() {
        return user().getCareValue();
    }

    @Override
    public String getCareInviteRelation() {
        // This record's invite_relation wins when non-empty; otherwise the account's value is
        // used.
        return !TextUtils.isEmpty(invite_relation) ? invite_relation : user().getCareInviteRelation();
    }

    @Override
    public String getCareAction() {
        return user().getCareAction();
    }

    @Override
    public String[] getSupportedFeatures() {
        return user().getSupportedFeatures();
    }

    @Override
    public void setMemberState(String state) {
        user().setMemberState(state);
    }

    @Override
    public String getMemberState() {
        return user().getMemberState();
    }

    @Override
    public void setIMId(String imId) {
        user().setIMId(imId);
    }

    @Override
    public String getIMId() {
        return user().getIMId();
    }

    @Override
    public void setIMAccount(String imAccount) {
        user().setIMAccount(imAccount);
    }

    @Override
    public String getIMAccount() {
        return user().getIMAccount();
    }

    @Override
    public void setMaritalStatus(String status) {
        // Marital status is kept per relation in partner, not in the account's marital_status.
        partner = status;
    }

    @Override
    public String getMaritalStatus() {
        return partner;
    }

    @Override
    public boolean isAdapterSelect() {
        return user().isAdapterSelect();
    }

    @Override
    public void setAdapterSelect(boolean select) {
        user().setAdapterSelect(select);
    }

    @Override
    public IMember getClone() {
        Gson gson = new Gson();
        // Copies the whole record, withUser included, through a Gson round trip; the account's
        // transient adapterSelect comes back false.
        return gson.fromJson(gson.toJson(this), getClass());
    }

    @Override
    public void setToAdopted() {
        user().setToAdopted();
    }

    @Override
    public boolean isAdopted() {
        return user().isAdopted();
    }

    @Override
    public boolean isServerBaby() {
        return user().isServerBaby();
    }

    @Override
    public IMember[] getGrandpa() {
        // Looks up relatives of the related account by its id; with no withUser, the id is 0.
        return user().getGrandpa();
    }

    @Override
    public IMember[] getGrandma() {
        return user().getGrandma();
    }

    @Override
    public IMember[] getFather() {
        return user().getFather();
    }

    @Override
    public IMember[] getMother() {
        return user().getMother();
    }

    @Override
    public IMember[] getPartner() {
        return user().getPartner();
    }

    @Override
    public IMember[] getChildren() {
        return user().getChildren();
    }

    @Override
    public IMember[] getPets() {
        return user().getPets();
    }

    @Override
    public IMember[] getGrandchild() {
        return user().getGrandchild();
    }

    @Override
    public IMember[] getSiblings() {
        return user().getSiblings();
    }

    @Override
    public IMember[] getFamilyMembers() {
        return user().getFamilyMembers();
    }

    @Override
    public List<NMoment> getTimehutMemory() {
        return user().getTimehutMemory();
    }
}
