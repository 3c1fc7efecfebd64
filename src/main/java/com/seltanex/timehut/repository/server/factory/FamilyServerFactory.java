/*
 * Builds and sends the family-tree service requests, mostly by turning method arguments or an
 * IMember bean into the fields of one ServerServiceFactory.getFamilyTreeService() call and
 * enqueuing it with a THRetrofitCallback that carries the caller's THDataCallback. A few handlers
 * do more on a successful response. The family and relative list loaders refresh MemberProvider's
 * member cache, and the family list loader also posts FamilyRelationRefreshSuccessEvent, while
 * create adds the new member to the cache and posts MemberAddEvent. Many invite paths and create
 * also record FAMILY_TREE_ONCE_INVITE in the app preferences as soon as the request is queued.
 * State shared across calls is the MMKV record of contact numbers already sent and the static
 * gLatestInviteKey used by preAccepted, and getInvitations() and getRecommends() without arguments
 * are the only blocking calls.
 */
package com.seltanex.timehut.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.ContactInfo;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.helper.ServerHelper;
import com.seltanex.timehut.repository.server.model.MapMomentsServerModel;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.followlist.model.FamilyInvitationModel;
import com.seltanex.timehut.views.familytree.followlist.model.UserFollow;
import com.seltanex.timehut.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.timehut.views.familytree.model.FamilyRelation;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.seltanex.timehut.views.familytree.relation.bean.RelativeRelationServerModel;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.timehut.views.invite.model.PostInvitationBean;
import com.seltanex.timehut.views.invite.model.PostRecommendBean;
import com.tencent.mmkv.MMKV;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every method here is static; the nested classes are request and response bodies for the contact,
 * reserved-phone and contact-match calls.
 */
public class FamilyServerFactory {

    /**
     * One name and phone pair inside a ContactToServerBean.
     */
    public static class ContactToServerSubBean {
        public String name;
        public String phone;
        public ContactToServerSubBean(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }
    /**
     * Request body for getContactWithTimehut; phones stays null until the first add, so a bean
     * with nothing added is sent with no list and getSize reports 0.
     */
    public static class ContactToServerBean {
        List<ContactToServerSubBean> phones;
        public void add(String name, String phone) {
            if (phones == null) {
                phones = new ArrayList<>();
            }
            phones.add(new ContactToServerSubBean(name, phone));
        }
        public int getSize() {
            return phones != null ? phones.size() : 0;
        }
    }
    /**
     * One entry of the contact-match response, holding an id, name and phone plus a User object.
     */
    public static class ContactFromServerSubBean {
        public String id;
        public String name;
        public String phone;
        public User user;
    }
    public static class ContactFromServerBean {
        public List<ContactFromServerSubBean> list;
    }

    public static class ReservedPhonesToServerSubBean {
        List<String> reserved_phones;
    }
    /**
     * Request body for updateReservedPhones; the phones sit one level down under
     * user.reserved_phones, next to the fixed op "update" and the user_id.
     */
    public static class ReservedPhonesToServerBean {
        String op = "update";
        String user_id;
        ReservedPhonesToServerSubBean user = new ReservedPhonesToServerSubBean();

        /**
         * Stores the caller's list reference directly in the nested user object.
         */
        public ReservedPhonesToServerBean(String user_id, List<String> reservedPhones) {
            this.user_id = user_id;
            this.user.reserved_phones = reservedPhones;
        }
    }

    /**
     * Delegates with forceLoad false, so the request is skipped unless Global.isFamilyTree() is
     * true.
     */
    public static void getFamilyListById(String user_id, String family_id, boolean withRelatives, THDataCallback<UserRelationsServerModel> callback) {
        getFamilyListById(user_id,  family_id, withRelatives, false, callback);
    }

    public static void getFamilyListById(final String user_id, String family_id, boolean withRelatives, boolean forceLoad, THDataCallback<UserRelationsServerModel> callback) {
        // An id of "-1" returns before any request and the callback is never called, so the caller
        // gets no response at all.
        if("-1".equals(user_id))
            return;
        // Without forceLoad nothing is fetched unless Global.isFamilyTree() is true; forceLoad
        // true bypasses this check but not the "-1" one above.
        if(!forceLoad && !Global.isFamilyTree())
            return;

        ServerServiceFactory.getFamilyTreeService().getFamilyListById(user_id, family_id, withRelatives).enqueue(new THRetrofitCallback<UserRelationsServerModel>(false, callback) {
            @Override
            public void onResponse(Call<UserRelationsServerModel> call, Response<UserRelationsServerModel> response) {
                // super.onResponse runs before the cache update and the event below, unlike
                // getRelativeListById, which refreshes the cache first.
                super.onResponse(call, response);
                if(response.isSuccessful() && response.body() != null) {
                    // The current user id is turned into text for the comparison; e.g. id 1024
                    // becomes "1024", so loading one's own list replaces the direct-line cache
                    // while any other id only merges into the general member cache.
                    if(user_id.equals(""+ UserProvider.getUserId())) {
                        MemberProvider.getInstance().setMyDirectLineMemberCache(response.body().list);
                    } else {
                        MemberProvider.getInstance().refreshMemberCache(response.body().list);
                    }

                    // Posted only after a successful response with a body and after the cache is
                    // updated, so subscribers that read MemberProvider see the new list.
                    EventBus.getDefault().post(new FamilyRelationRefreshSuccessEvent());
                }
            }
        });
    }

    /**
     * A userId of -1 returns before any request, and the callback is not called.
     */
    public static void getRelativeListById(long userId, THDataCallback<UserRelationsServerModel> callback) {
        if(userId == -1)
            return;

        ServerServiceFactory.getFamilyTreeService().getRelativesListById(userId).enqueue(new THRetrofitCallback<UserRelationsServerModel>(false, callback) {
            @Override
            public void onResponse(Call<UserRelationsServerModel> call, Response<UserRelationsServerModel> response) {
                // The cache is refreshed before super.onResponse, so whatever the base handling
                // triggers already sees the updated members.
                if(response.isSuccessful() && response.body() != null) {
                    MemberProvider.getInstance().refreshMemberCache(response.body().list);
                }
                super.onResponse(call, response);
            }
        });
    }

    public static void getFamilyDetailById(String userId, THDataCallback<FamilyRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().getFamilyDetailById(userId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getFamilyDetailById(String userId, String withUserId, THDataCallback<FamilyRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().getFamilyDetailById(userId, withUserId).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Unlike most invite methods this one leaves FAMILY_TREE_ONCE_INVITE untouched; it passes null
     * and true as the last two arguments.
     */
    public static void inviteRelative2Family(String userId, String inviteeId, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(userId, inviteeId, null, true).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void invite(String inviteeId, String relation, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(inviteeId, relation, true).enqueue(new THRetrofitCallback<>(callback));
        // Set right after queuing, whether or not the invite later succeeds.
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    /**
     * Same pattern as invite(inviteeId, relation) but through the account-claim endpoint, with two
     * true flags.
     */
    public static void inviteAccountClaim(String inviteeId, String relation, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().inviteAccountClaim(inviteeId, relation, true, true).enqueue(new THRetrofitCallback<>(callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    public static void invite(String userId, String phone, String phoneCode, String relation, String source, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(relation, phone, phoneCode, userId, source, null, true, null).enqueue(new THRetrofitCallback<>(false, callback));
        // The source is passed through as given. The note is null and album access is always
        // requested.
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    public static void invite(PostInvitationBean postInvitationBean, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(postInvitationBean).enqueue(new THRetrofitCallback<>(false, callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    /**
     * Full form of the phone invite: source, note and isFamily come from the caller and the
     * trailing delete id is null.
     */
    public static void invite(String userId, String phone, String phoneCode, String relation, String source, String note, boolean isFamily, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(relation, phone, phoneCode, userId, source, note, isFamily, null).enqueue(new THRetrofitCallback<>(false, callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    public static void inviteAndDelete(String userId, String phone, String phoneCode, String relation, String delUserId, THDataCallback<MemberInvitationBean> callback) {
        // The same invite call as the overloads above, with "common" as the source and the id of
        // the user to delete last.
        ServerServiceFactory.getFamilyTreeService().invite(relation, phone, phoneCode, userId, "common", null, true, delUserId).enqueue(new THRetrofitCallback<>(callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    /**
     * Here the true flag sits before inviteeId and from, a different argument order from the other
     * phone invites.
     */
    public static void inviteForRecommend(String userId, String phone, String phoneCode, String relation, String source, String inviteeId, String from, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(relation, phone, phoneCode, userId, source, true, inviteeId, from).enqueue(new THRetrofitCallback<>(callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    public static void deleteInvitation(String id_invitation, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getFamilyTreeService().deleteInvitation(id_invitation).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Delegates with no parent relationship, so the bean's own relationship and remarks name fill
     * the first two fields.
     */
    public static void create(String parent_id_str, IMember babyBean, THDataCallback<UserRelation> callback) {
        create(parent_id_str, babyBean, null, callback);
    }

    public static void create(final String parent_id_str, final IMember babyBean, final String parent_relationship, THDataCallback<UserRelation> callback) {
        // When parent_relationship is empty the first two fields carry the bean's relationship and
        // remarks name; when it is set those two are null and parent_relationship is sent instead.
        // The remarks name also goes in its own field either way, the avatar path is handed to
        // ServerHelper.getPartFromPath under user[profile_picture], and the birthday is formatted
        // with DateHelper.simpleFormat only when present.
        ServerServiceFactory.getFamilyTreeService().create(TextUtils.isEmpty(parent_relationship) ? babyBean.getMRelationship() : null
                , TextUtils.isEmpty(parent_relationship) ? babyBean.getRemarksName() : null
                , babyBean.getRemarksName()
                , babyBean.getMaritalStatus()
                , parent_relationship
                , babyBean.getMGender()
                , babyBean.getMPhone()
                , babyBean.getMPhoneCode()
                , ServerHelper.getPartFromPath(babyBean.getMAvatar(),"user[profile_picture]")
                , babyBean.getMBirthday() != null ? DateHelper.simpleFormat(babyBean.getMBirthday()) : null
                , babyBean.getMNickName()
                , parent_id_str)
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback) {
            @Override
            public void onResponse(Call<UserRelation> call, Response<UserRelation> response) {
                super.onResponse(call, response);

                // Every successful response posts MemberAddEvent, but only members created with no
                // parent id or under the current user's id are added to the local cache; e.g. a
                // parent id "77" belonging to someone else skips the cache.
                if(response.isSuccessful()) {
                    IMember bean = response.body();
                    if(TextUtils.isEmpty(parent_id_str) || parent_id_str.equals(""+UserProvider.getUserId())) {
                        MemberProvider.getInstance().addMemberToCache(bean);
                    }

                    EventBus.getDefault().post(new MemberAddEvent(bean));
                }
            }
        });
        // Runs right after queuing, before any response arrives, as in the invite methods.
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    public static void update(IMember babyBean, THDataCallback<UserRelation> callback) {
        // The operation is fixed to "update" and the status to "checked". The avatar is sent only
        // when it is not already a server URI, so an avatar that is already remote is not uploaded
        // again; a null birthday goes out as null.
        ServerServiceFactory.getFamilyTreeService().update("update"
                , babyBean.getMId()
                , babyBean.getMaritalStatus()
                , babyBean.getRemarksName()
                , babyBean.getMRelationship()
                , "checked"
                , babyBean.getMPhone()
                , babyBean.getMPhoneCode()
                , babyBean.getMBirthday() != null ? DateHelper.simpleFormat(babyBean.getMBirthday()) : null
                , THUploadTask.isTHServerUri(babyBean.getMAvatar()) ? null : ServerHelper.getPartFromPath(babyBean.getMAvatar(), "user[profile_picture]")
                , babyBean.getMNickName()
                , babyBean.getMGender()
                , babyBean.getMName()
        )
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateBackground(String id_user, String path, THDataCallback<UserRelation> callback) {
        // The image at path is sent under the part name user[background] with the operation
        // "update".
        ServerServiceFactory.getFamilyTreeService().updateBackground(id_user, "update", ServerHelper.getPartFromPath(path, "user[background]"))
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateAvatar(String babyid, String path, THDataCallback<UserRelation> callback) {
        // A path that is already a server URI sends null in place of an image part.
        ServerServiceFactory.getFamilyTreeService().updateAvatar("update"
                , babyid
                , !THUploadTask.isTHServerUri(path) ? ServerHelper.getPartFromPath(path,"user[profile_picture]") : null
                )
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateName(String babyid, String name, THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().updateName("update", babyid, name)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateGender(String babyid, String gender, THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().updateGender("update", babyid, gender)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The name, gender and birthday updates each send one field with the operation "update"; the
     * birthday string goes out exactly as given, without DateHelper formatting.
     */
    public static void updateBirthday(String babyid, String birthday, THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().updateBirthday("update", babyid, birthday)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updatePermission(String baby_id, String user_id, String permission, THDataCallback<UserRelation> callback) {
        // When user_id equals the current user's id, compared as text, null is sent in its place.
        ServerServiceFactory.getFamilyTreeService().updatePermission("change_permission", baby_id, (""+ UserProvider.getUserId()).equals(user_id)?null:user_id, permission).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void delete(String family_id, String user_id, THDataCallback<ResponseBody> callback) {
        // The operation "delete" is passed as the last argument.
        ServerServiceFactory.getFamilyTreeService().delete(family_id, user_id, "delete").enqueue(new THRetrofitCallback<>(callback));
    }

    public static void modifyRelationPermission(String withUserId, String userId, String relation_permission, THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().modifyRelationPermission("update", withUserId, userId, relation_permission).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void modifyViewMeAlbumPermission(String userId, String permission, THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().modifyViewMeAlbumPermission(userId, "change_permission", permission).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void modifyViewAlbumPermission(String userId, String withUserId, String permission, THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().modifyViewAlbumPermission(userId, withUserId, "change_permission", permission).enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    /**
     * Uploads a batch of the caller's contacts for matching; which numbers have already been sent
     * is remembered in the default MMKV store, keyed by the number with an empty value.
     */
    public static void getContactWithTimehut(ArrayList<ContactInfo> contactArray, THDataCallback<ContactFromServerBean> callback) {
        ContactToServerBean bean = new ContactToServerBean();
        // A null contact list still sends a request, with an empty bean.
        if(contactArray != null) {
            MMKV mmkv = MMKV.defaultMMKV();
            // 每次最多发送 20 个未请求过的号码
            for (int i = 0; i < contactArray.size() && bean.getSize() < 20; i++) {
                ContactInfo contactInfo = contactArray.get(i);

                String phone = contactInfo.getUserNumber();
                // Only numbers that pass isChinaPhoneNumber and are not yet stored are taken; e.g.
                // with 50 contacts whose valid numbers include 5 already stored, the loop stops
                // once the 20th new number is added and the rest wait for a later call.
                if(StringHelper.isChinaPhoneNumber(phone) && !mmkv.contains(phone)) {
                    // The number is marked before the request is sent, so it is skipped on later
                    // calls whatever the response turns out to be.
                    mmkv.putString(phone, "");
                    bean.add(contactInfo.contactName, phone);
                }
            }
            // Persists the marks once after the loop rather than per number.
            mmkv.apply();
        }

        ServerServiceFactory.getFamilyTreeService().getContactWithTimehut(bean)
                .enqueue(new THRetrofitCallback<ContactFromServerBean>(callback));
    }

    /**
     * Waits until MemberProvider reports at least one direct-line family member, re-posting itself
     * on the UI thread every second with no retry limit, and only then requests the page.
     */
    public static void getUserFeeds(final Integer page, final THDataCallback<FamilyFeedsServerBean> callback) {
        final int MIN_FAMILY_COUNT = 1;
        int count = MemberProvider.getInstance().getMyDirectLineFamilyCount();
        if(count < MIN_FAMILY_COUNT) {
            // The callback is not called while waiting; each retry reuses the same page and
            // callback.
            ThreadHelper.postUIThreadDelayed(()->{getUserFeeds(page, callback);}, 1, TimeUnit.SECONDS);
            return;
        }

        ServerServiceFactory.getFamilyTreeService().getUserFeeds(page)
                .enqueue(new THRetrofitCallback<FamilyFeedsServerBean>(false, callback));
    }

    public static void getGeoMomentsByUserId(final String user_id, final THDataCallback<MapMomentsServerModel> callback) {
        ServerServiceFactory.getFamilyTreeService().getGeoMomentsByUserId(user_id).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void getInvitations(final THDataCallback<InvitationForFamiHouse> callback) {
        ServerServiceFactory.getFamilyTreeService().getInvitations().enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void getInvitations4AI(final THDataCallback<InvitationForFamiHouse> callback) {
        ServerServiceFactory.getFamilyTreeService().getInvitations4AI().enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void getRecommends(final THDataCallback<UserRelationsServerModel> callback) {
        ServerServiceFactory.getFamilyTreeService().getRecommends().enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void replyFollowRequestNew(long invitation_id, String peerRelation, String peerPermission, String status, THDataCallback<ResponseBody> callback) {
        // The numeric invitation id is sent as its decimal text.
        ServerServiceFactory.getFamilyTreeService().replyFollowRequestNew(String.valueOf(invitation_id), peerRelation, peerPermission, status).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void replyFamilyRecommend(String id, String id_relationship_from, String status, String relationship, THDataCallback<ResponseBody> callback) {
        // String.valueOf turns a null id or id_relationship_from into the text "null" rather than
        // passing null.
        ServerServiceFactory.getFamilyTreeService().replyFamilyRecommend("update", String.valueOf(id), String.valueOf(id_relationship_from), status, relationship).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void replyFamilyRecommend(PostRecommendBean recommendBean, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getFamilyTreeService().replyFamilyRecommend(recommendBean).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void follow(String id, String family_id, THDataCallback<UserFollow> callback) {
        ServerServiceFactory.getFamilyTreeService().follow(id, family_id).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void modifyMemberRelation(String id, String status, THDataCallback<ResponseBody> callback) {
        // Same endpoint as replyFamilyRecommend, but status is fixed to "checked" and the
        // caller's status goes into the slot that holds relationship there.
        ServerServiceFactory.getFamilyTreeService().replyFamilyRecommend("update", id,  null, "checked", status).enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * isFamily is a boxed Boolean, so null can be passed through; the operation is
     * "change_relation".
     */
    public static void updateRelation(String user_id, String withUserId, String relation, Boolean isFamily, THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().updateRelation(user_id, withUserId, "change_relation", relation, isFamily).enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    /**
     * Blocks the calling thread in execute(), so it belongs off the main thread, where Android
     * forbids network calls. It returns the body, which Retrofit leaves null on a non-2xx
     * response, or null after an IOException; other exceptions propagate.
     */
    public static InvitationForFamiHouse getInvitations() {
        Response<InvitationForFamiHouse> response = null;
        try {
            response = ServerServiceFactory.getFamilyTreeService().getInvitations().execute();

            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same blocking pattern and null results as getInvitations().
     */
    public static UserRelationsServerModel getRecommends() {
        Response<UserRelationsServerModel> response = null;
        try {
            response = ServerServiceFactory.getFamilyTreeService().getRecommends().execute();

            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateReservedPhones(String user_id, List<String> phones, THDataCallback<UserRelation> callback) {
        // Wraps user_id and the list in ReservedPhonesToServerBean so the body takes the nested
        // shape described there.
        ServerServiceFactory.getFamilyTreeService().updateReservedPhones(new ReservedPhonesToServerBean(user_id, phones))
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    public static void getRelativeRelationList(THDataCallback<RelativeRelationServerModel> callback) {
        ServerServiceFactory.getFamilyTreeService().getRelativeRelationList().enqueue(new THRetrofitCallback<RelativeRelationServerModel>(false, callback));
    }

    public static void getFamilyInvitationList(THDataCallback<FamilyInvitationModel> callback) {
        ServerServiceFactory.getFamilyTreeService().getFamilyInvitationList().enqueue(new THRetrofitCallback<>(callback));
    }

    public static void deleteFans(String id, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getFamilyTreeService().deleteFans(id).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Last key passed on by preAccepted; being static, it is shared by every caller for the life
     * of the process.
     */
    public static String gLatestInviteKey;
    public static void preAccepted(String key, THDataCallback<ResponseBody> callback) {
        // A null key, or the same key as the previous call, does nothing and the callback is not
        // called; e.g. "k1" twice sends once, while "k1", "k2", "k1" sends three times.
        if(key != null && !key.equals(gLatestInviteKey)) {
            // Stored before the request is queued, so even a failed request blocks a retry with
            // the same key.
            gLatestInviteKey = key;
            ServerServiceFactory.getFamilyTreeService().preAccepted(key)
                    .enqueue(new THRetrofitCallback<ResponseBody>(callback));
        }
    }

    /**
     * 带宝宝 id 的邀请请求
     */
    public static void request2BabyFamily(String selfUserId, String inviteeBabyId, THDataCallback<MemberInvitationBean> callback) {
        // Sends null source and note with family true.
        ServerServiceFactory.getFamilyTreeService().inviteWithBabyId(selfUserId, inviteeBabyId, null, null, true)
                .enqueue(new THRetrofitCallback<MemberInvitationBean>(false, callback));
    }

    /**
     * 带宝宝 id 的邀请请求
     */
    public static void request2BabyFamily(String selfUserId, String inviteeBabyId, String source, String note, boolean isFamily, THDataCallback<MemberInvitationBean> callback) {
        // The caller chooses source, note and isFamily here; the other overload fixes them to
        // null, null and true.
        ServerServiceFactory.getFamilyTreeService().inviteWithBabyId(selfUserId, inviteeBabyId, source, note, isFamily)
                .enqueue(new THRetrofitCallback<MemberInvitationBean>(false, callback));
    }
}
