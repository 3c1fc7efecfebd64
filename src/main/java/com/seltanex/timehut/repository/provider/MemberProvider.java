package com.seltanex.timehut.repository.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.service.FamilyTreeService;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Family members of the signed-in user. The direct line (the user's own family relations, the
 * user included as "self") is kept in server order and persisted per user, so it is there at the
 * next start; members seen in other users' lists are kept in memory only. Lists handed out are
 * copies.
 */
public class MemberProvider {
    private static final String TAG = "MemberProvider";
    private static final String SP_DIRECT_LINE = "MEMBER_DIRECT_LINE";
    private static final String SP_CURRENT_MEMBER = "MEMBER_LATEST_CURRENT_ID";

    private final LinkedHashMap<String, UserRelation> directLine = new LinkedHashMap<>();
    private final HashMap<String, IMember> others = new HashMap<>();
    private List<String> serverChatSort = new ArrayList<>();
    private List<String> serverTimelineSort = new ArrayList<>();
    private IMember assistant;
    private String latestCurrentMemberId;
    private long loadedForUserId = Long.MIN_VALUE;

    private static final class HolderClass {
        private static final MemberProvider INSTANCE = new MemberProvider();
    }

    public static MemberProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * A new, not yet saved member: entity as relation of the main member (the signed-in user when
     * main is null). An unset gender is derived from the relation.
     */
    public static IMember createMemberByRelation(UserEntity entity, IMember main, String relation) {
        long ownerId = main != null ? Long.parseLong(main.getMId()) : UserProvider.getUserId();
        UserRelation member = new UserRelation(ownerId, relation, entity);
        if (TextUtils.isEmpty(entity.gender))
            entity.gender = member.getDefaultGender("unknown");
        return member;
    }

    /**
     * Makes the cache belong to the signed-in user: on the first use, and after another user
     * signed in, it is emptied and that user's persisted direct line is read.
     */
    private void ensureLoaded() {
        long userId = UserProvider.getUserId();
        if (userId == loadedForUserId)
            return;
        loadedForUserId = userId;
        directLine.clear();
        others.clear();
        serverChatSort = new ArrayList<>();
        serverTimelineSort = new ArrayList<>();
        assistant = null;
        latestCurrentMemberId = null;
        if (userId == -1)
            return;

        String json = SharedPreferenceProvider.getInstance().getUserSP().getString(SP_DIRECT_LINE + userId, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<UserRelation> list = new Gson().fromJson(json, new TypeToken<List<UserRelation>>() {}.getType());
                if (list != null) {
                    for (UserRelation relation : list) {
                        directLine.put(relation.getMId(), relation);
                    }
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "persisted members unreadable: " + e);
            }
        }
        latestCurrentMemberId = SharedPreferenceProvider.getInstance().getUserSP().getString(SP_CURRENT_MEMBER + userId, null);
    }

    private void saveDirectLine() {
        String json = new Gson().toJson(new ArrayList<>(directLine.values()));
        SharedPreferenceProvider.getInstance().putUserSPString(SP_DIRECT_LINE + loadedForUserId, json);
    }

    private UserRelation asRelation(IMember member) {
        if (member instanceof UserRelation)
            return (UserRelation) member;
        UserEntity entity = member.getUserEntity();
        return new UserRelation(UserProvider.getUserId(), member.getMRelationship(), entity);
    }

    // ---- server ----

    /**
     * Reloads the signed-in user's family. The cache is updated before callback runs.
     */
    public void refreshFromServer(String from, DataCallback<? super UserRelationsServerModel> callback) {
        if (!UserProvider.hasUser()) {
            if (callback != null)
                callback.dataLoadFail();
            return;
        }
        LogHelper.e(TAG, "refresh from " + from);
        FamilyServerFactory.getFamilyListById(String.valueOf(UserProvider.getUserId()), null, true, true,
                new THDataCallback<UserRelationsServerModel>() {
                    @Override
                    public void dataLoadSuccess(int code, UserRelationsServerModel model) {
                        if (model != null)
                            setMyDirectLineMemberCache(model.list);
                        if (callback != null)
                            callback.dataLoadSuccess(model);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        if (callback != null)
                            callback.dataLoadFail(error);
                    }
                });
    }

    /**
     * Reloads the signed-in user's family and returns when it is in the cache (or the request
     * failed). Blocking: not on the main thread.
     */
    public void refreshFromServerImmediately(String from) {
        if (!UserProvider.hasUser())
            return;
        try {
            UserRelationsServerModel model = THNetworkHelper.getRetrofit().create(FamilyTreeService.class)
                    .getFamilyListById(String.valueOf(UserProvider.getUserId()), null, true).execute().body();
            if (model != null) {
                setMyDirectLineMemberCache(model.list);
                EventBus.getDefault().post(new FamilyRelationRefreshSuccessEvent());
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "refresh from " + from + " failed: " + e);
        }
    }

    // ---- cache updates ----

    /**
     * Replaces the direct line with the server's list of the user's relations.
     */
    public synchronized void setMyDirectLineMemberCache(List<UserRelation> list) {
        ensureLoaded();
        directLine.clear();
        if (list != null) {
            for (UserRelation relation : list) {
                directLine.put(relation.getMId(), relation);
                others.remove(relation.getMId());
            }
        }
        saveDirectLine();
    }

    /**
     * Keeps members of another user's family list; the user's own relations are not replaced.
     */
    public synchronized void refreshMemberCache(List<UserRelation> list) {
        ensureLoaded();
        if (list == null)
            return;
        for (UserRelation relation : list) {
            if (!directLine.containsKey(relation.getMId()))
                others.put(relation.getMId(), relation);
        }
    }

    /** A member just added to the user's family. */
    public synchronized void addMemberToCache(IMember member) {
        ensureLoaded();
        if (member == null)
            return;
        directLine.put(member.getMId(), asRelation(member));
        others.remove(member.getMId());
        saveDirectLine();
    }

    /**
     * Stores a changed member. An account alone (UserEntity, e.g. the signed-in user's profile)
     * updates the profile fields of the user's relation with it and keeps the rest (baby,
     * permissions, ...).
     */
    public synchronized void updateMemberCache(IMember member) {
        ensureLoaded();
        if (member == null)
            return;
        String id = member.getMId();
        UserRelation old = directLine.get(id);
        if (old == null) {
            // The user's own entry joins the direct line with its album, as in the server's list,
            // so the direct line and its babies stay in step (BabyProvider.getFirstBabyId).
            if (member.isMyself() && member.getBaby() != null)
                addMemberToCache(member);
            else
                others.put(id, member);
            return;
        }
        if (member instanceof UserRelation) {
            directLine.put(id, (UserRelation) member);
        } else if (old.withUser == null) {
            old.withUser = member.getUserEntity();
        } else {
            UserEntity from = member.getUserEntity();
            UserEntity to = old.withUser;
            to.display_name = from.display_name;
            to.name = from.name;
            to.gender = from.gender;
            to.birthday = from.birthday;
            to.profile_picture = from.profile_picture;
            to.phone = from.phone;
            to.phone_code = from.phone_code;
            to.email = from.email;
            to.im_username = from.im_username;
            to.account_created_at = from.account_created_at;
        }
        saveDirectLine();
    }

    // ---- lookups ----

    public synchronized IMember getMemberById(String id) {
        ensureLoaded();
        if (TextUtils.isEmpty(id))
            return null;
        IMember member = directLine.get(id);
        if (member == null)
            member = others.get(id);
        if (member == null && assistant != null && id.equals(assistant.getMId()))
            member = assistant;
        return member;
    }

    public synchronized IMember getMemberByBabyId(long babyId) {
        ensureLoaded();
        if (babyId <= 0)
            return null;
        for (IMember member : directLine.values()) {
            if (member.getBabyId() == babyId)
                return member;
        }
        for (IMember member : others.values()) {
            if (member.getBabyId() == babyId)
                return member;
        }
        return null;
    }

    public String getMemberIdByBabyId(long babyId) {
        IMember member = getMemberByBabyId(babyId);
        return member != null ? member.getMId() : null;
    }

    /** -1 when the member or its baby is unknown. */
    public long getBabyIdByMemberId(String memberId) {
        IMember member = getMemberById(memberId);
        return member != null ? member.getBabyId() : BabyProvider.BABY_DEFAULT_ID;
    }

    public synchronized IMember getMemberByIMID(String imId) {
        ensureLoaded();
        if (TextUtils.isEmpty(imId))
            return null;
        for (IMember member : directLine.values()) {
            if (imId.equals(member.getIMAccount()) || imId.equals(member.getIMId()))
                return member;
        }
        if (assistant != null && (imId.equals(assistant.getIMAccount()) || imId.equals(assistant.getIMId())))
            return assistant;
        return null;
    }

    /**
     * Direct-line members other than excludeId whose relation is one of relations (any relation
     * when none is given).
     */
    public synchronized IMember[] getFamilyMembersByRelation(String excludeId, String... relations) {
        ensureLoaded();
        List<String> wanted = Arrays.asList(relations);
        List<IMember> result = new ArrayList<>();
        for (IMember member : directLine.values()) {
            if (member.getMId().equals(excludeId))
                continue;
            if (wanted.isEmpty() || wanted.contains(member.getMRelationship()))
                result.add(member);
        }
        return result.toArray(new IMember[0]);
    }

    // ---- lists ----

    public synchronized List<IMember> getMyDirectLineFamily() {
        ensureLoaded();
        return new ArrayList<>(directLine.values());
    }

    public synchronized int getMyDirectLineFamilyCount() {
        ensureLoaded();
        return directLine.size();
    }

    /** Members with an album, visible or not, in the server's timeline order. */
    public synchronized List<IMember> getTimelineMemberWithUnchecked() {
        ensureLoaded();
        List<IMember> result = new ArrayList<>();
        for (IMember member : sortBy(serverTimelineSort)) {
            if (member.getBabyId() > 0)
                result.add(member);
        }
        return result;
    }

    /** Members whose album is shown on the timeline (visibility checked). */
    public List<IMember> getTimelineMember() {
        List<IMember> result = new ArrayList<>();
        for (IMember member : getTimelineMemberWithUnchecked()) {
            if (member.getTimelineVisibility() != 0)
                result.add(member);
        }
        return result;
    }

    /** The member strip of the timeline tab. */
    public List<IMember> getTimelineShowMembers() {
        return getTimelineMember();
    }

    /** The members the user may upload to. */
    public List<IMember> getCanUploadMembers() {
        List<IMember> result = new ArrayList<>();
        for (IMember member : getTimelineMemberWithUnchecked()) {
            if (member.isMyself() || member.canUpload())
                result.add(member);
        }
        return result;
    }

    /** The user's children and pets. */
    public synchronized List<IMember> getMyChildrenAndPets() {
        ensureLoaded();
        List<IMember> result = new ArrayList<>();
        for (IMember member : directLine.values()) {
            if (member.isMyChild(true) || member.isPet())
                result.add(member);
        }
        return result;
    }

    /** Chat rows: everyone but the user and pets, in the server's chat order. */
    public synchronized List<IMember> getPigChatMemberList() {
        ensureLoaded();
        List<IMember> result = new ArrayList<>();
        for (IMember member : sortBy(serverChatSort)) {
            if (!member.isMyself() && !member.isPet())
                result.add(member);
        }
        return result;
    }

    /** Map pins: members other than the user who have an account. */
    public synchronized List<IMember> getPigMapMemberList() {
        ensureLoaded();
        List<IMember> result = new ArrayList<>();
        for (IMember member : sortBy(serverChatSort)) {
            if (!member.isMyself() && member.isAdopted() && !member.isPet())
                result.add(member);
        }
        return result;
    }

    /** Direct-line members: the ids in order first, then the rest in server order. */
    private List<IMember> sortBy(List<String> order) {
        List<IMember> result = new ArrayList<>();
        if (order != null) {
            for (String id : order) {
                IMember member = directLine.get(id);
                if (member != null && !result.contains(member))
                    result.add(member);
            }
        }
        for (IMember member : directLine.values()) {
            if (!result.contains(member))
                result.add(member);
        }
        return result;
    }

    public boolean hasChild() {
        for (IMember member : getMyDirectLineFamily()) {
            if (member.isMyChild(true))
                return true;
        }
        return false;
    }

    public boolean hasPartner() {
        for (IMember member : getMyDirectLineFamily()) {
            if (member.isPartner())
                return true;
        }
        return false;
    }

    public boolean hasDad() {
        return hasRelation("dad");
    }

    public boolean hasMom() {
        return hasRelation("mom");
    }

    private boolean hasRelation(String relation) {
        for (IMember member : getMyDirectLineFamily()) {
            if (relation.equals(member.getMRelationship()))
                return true;
        }
        return false;
    }

    // ---- sort orders from the user's profile ----

    public synchronized void saveServerChatSort(List<String> ids) {
        ensureLoaded();
        serverChatSort = ids != null ? new ArrayList<>(ids) : new ArrayList<>();
    }

    public synchronized List<String> getServerChatSort() {
        ensureLoaded();
        return new ArrayList<>(serverChatSort);
    }

    public synchronized void saveServerTimelineSort(List<String> ids) {
        ensureLoaded();
        serverTimelineSort = ids != null ? new ArrayList<>(ids) : new ArrayList<>();
    }

    public synchronized List<String> getServerTimelineSort() {
        ensureLoaded();
        return new ArrayList<>(serverTimelineSort);
    }

    // ---- the member chosen on the timeline ----

    public synchronized String getLatestCurrentMemberId() {
        ensureLoaded();
        return latestCurrentMemberId;
    }

    public synchronized void setLatestCurrentMemberId(String memberId) {
        ensureLoaded();
        latestCurrentMemberId = memberId;
        if (memberId == null)
            SharedPreferenceProvider.getInstance().removeUserSP(SP_CURRENT_MEMBER + loadedForUserId);
        else
            SharedPreferenceProvider.getInstance().putUserSPString(SP_CURRENT_MEMBER + loadedForUserId, memberId);
    }

    public void forceSetCurrentMemberIdToMyself() {
        setLatestCurrentMemberId(String.valueOf(UserProvider.getUserId()));
    }

    /**
     * The chosen member, else the first member of the timeline strip.
     */
    public IMember getCurrentSelectedMember() {
        IMember member = getMemberById(getLatestCurrentMemberId());
        if (member == null) {
            List<IMember> list = getTimelineShowMembers();
            if (!list.isEmpty())
                member = list.get(0);
        }
        return member;
    }

    // ---- the assistant account ----

    public synchronized void setAssistant(User user) {
        ensureLoaded();
        assistant = user != null ? new UserEntity(user) : null;
    }

    public synchronized IMember getAssistant() {
        ensureLoaded();
        return assistant;
    }
}
