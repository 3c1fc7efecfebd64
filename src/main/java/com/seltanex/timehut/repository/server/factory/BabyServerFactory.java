/*
 * Static wrappers that turn plain arguments into requests on the baby, shop and normal services
 * obtained from ServerServiceFactory. Each method does one of three things: returns the service's
 * rx Observable for the caller to subscribe to, runs the call synchronously and returns its body,
 * or enqueues it so the result reaches a THDataCallback through THRetrofitCallback. Most methods
 * first convert ids to decimal strings and turn empty text into null or "". The only shared state
 * is the VIP promotion cache, which getVIPPromotion fills on success and getVIPPromotionWithCache
 * reads before falling back to a blocking request.
 */
package com.seltanex.timehut.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.BabyCount;
import com.seltanex.timehut.models.BuddySearch;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.server.helper.ServerHelper;
import com.seltanex.timehut.repository.server.model.BabyCanCreateModel;
import com.seltanex.timehut.repository.server.model.BabyQAModel;
import com.seltanex.timehut.repository.server.model.BabyRecommendModel;
import com.seltanex.timehut.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.timehut.repository.server.model.BabyVideoQuotaModel;
import com.seltanex.timehut.repository.server.model.FriendRecommendServerBean;
import com.seltanex.timehut.repository.server.model.OverseaVipStateBean;
import com.seltanex.timehut.repository.server.model.PigVipStateBean;
import com.seltanex.timehut.repository.server.model.VIPDiscountServerBean;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.timehut.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.timehut.views.VideoSpace.models.ConsumeToServerList;
import com.seltanex.timehut.views.VideoSpace.models.PayConfig;
import com.seltanex.timehut.views.VideoSpace.models.RedEnvelopeList;
import com.seltanex.timehut.views.VideoSpace.models.VIPSelectBabyServerBean;
import com.seltanex.timehut.views.baby.backup.model.Snapshot;
import com.seltanex.timehut.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Every member is static, so callers use the class directly and all of them share the single
 * promotion cache below.
 */
public class BabyServerFactory {

    public static void getBabyCount(long baby_id, THDataCallback<BabyCount> callback) {
        // The network helper is called with its tag before the request is enqueued, so its check
        // runs synchronously on the caller's thread first.
        THNetworkHelper.checkNetworkMultiRequest("C18");
            ServerServiceFactory.getBabyService().getBabyCount(String.valueOf(baby_id)).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The id is sent as its decimal string, so 42 becomes "42", and the literal "DELETE" goes
     * along as an ordinary argument next to the token.
     */
    public static void delete(long baby_id, String token, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getBabyService().delete(String.valueOf(baby_id), token, "DELETE").enqueue(new THRetrofitCallback<>(callback));
    }

    public static void deleteBuddy(long baby_id, THDataCallback<ResponseBody> callback) {
        // Same shape as delete but without a token: only the id string and the "DELETE" literal
        // are passed.
        ServerServiceFactory.getBabyService().deleteBuddy(String.valueOf(baby_id),  "DELETE").enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getBabyVip(long baby_id, THDataCallback<BabyVideoQuotaModel> callback) {
        ServerServiceFactory.getBabyService().getBabyVip(String.valueOf(baby_id)).enqueue(new THRetrofitCallback<>(callback));
    }
    /**
     * Rx counterpart of the callback overload above; it uses the separate rx endpoint method and
     * leaves threading and error handling to whoever subscribes.
     */
    public static Observable<BabyVideoQuotaModel> getBabyVip(long baby_id){
        return ServerServiceFactory.getBabyService().rxGetBabyVip(String.valueOf(baby_id));
    }

    public static Observable<BabyCanCreateModel> queryBabyCanCreate() {
        return ServerServiceFactory.getBabyService().queryBabyCanCreate();
    }

    public static void googlePayVerify(long baby_id, String signedData, List<String> sign, String product_id, String consumption_id, THDataCallback<ResponseBody> callback) {
        // The purchase is wrapped as the single item of a ConsumeToServerList, so the endpoint
        // always receives a list, here of length one.
        ConsumeToServerList csList = new ConsumeToServerList();
        csList.addItem(baby_id, signedData, sign, product_id, consumption_id);
        ServerServiceFactory.getBabyService().googlePayVerify(csList).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Keyed by baby id, holding the last successfully fetched promotion for that baby. Entries are
     * never removed in this class. With capacity 2 and load factor 2 the table first grows only
     * after four entries.
     */
    private static HashMap<Long, VipDetailStateBean> VipDetailStateCache = new HashMap<Long, VipDetailStateBean>(2, 2);

    public static void getVIPPromotion(final long baby_id, boolean is_vip_baby, boolean isGoogle, THDataCallback<VipDetailStateBean> callback) {
        // is_vip_baby picks the product type: true sends "vip_subscription", false sends
        // "vip_consumable".
        ServerServiceFactory.getBabyService().getVIPPromotion(baby_id, is_vip_baby ? "vip_subscription" : "vip_consumable").enqueue(new THRetrofitCallback<VipDetailStateBean>(callback) {
            @Override
            public void onResponse(Call<VipDetailStateBean> call, Response<VipDetailStateBean> response) {
                // Only successful responses are cached, so a failed request leaves any earlier
                // entry for the baby in place. A successful response with an empty body stores
                // null, which is why the reader checks for null as well as for the key.
                if (response.isSuccessful()) {
                    VipDetailStateCache.put(baby_id, response.body());
                }
                // The callback is reached after the cache write, so code in the callback already
                // sees the new entry.
                super.onResponse(call, response);
            }
        });
    }

    public static VipDetailStateBean getVIPPromotionWithCache(long baby_id, boolean is_vip_baby) {
        // The key ignores is_vip_baby, so an entry cached for either product type is returned
        // whatever flag is passed here.
        if (VipDetailStateCache.containsKey(baby_id) && VipDetailStateCache.get(baby_id) != null) {
            return VipDetailStateCache.get(baby_id);
        } else {
            // On a miss this falls through to a blocking request, and its result is not written
            // back to the cache.
            return getBabyVIPProductInfo(baby_id, is_vip_baby);
        }
    }

    public static VipDetailStateBean getBabyVIPProductInfo(long baby_id, boolean is_vip_baby) {
        try {
            // Runs synchronously and blocks the caller. A non-2xx response gives a null body, and
            // any thrown exception, including I/O and parsing errors, is turned into null as well.
            return ServerServiceFactory.getBabyService().getVIPPromotion(baby_id, is_vip_baby ? "vip_subscription" : "vip_consumable").execute().body();
        }catch (Exception e) {
            return null;
        }
    }

    public static void getBabyVIPProductInfo(long baby_id, boolean is_vip_baby, THDataCallback<VipDetailStateBean> callback) {
        // Asynchronous form of the same lookup. Unlike getVIPPromotion it never writes to the
        // cache.
        ServerServiceFactory.getBabyService().getVIPPromotion(baby_id, is_vip_baby ? "vip_subscription" : "vip_consumable").enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void VIPRefund(Long baby_id, String orderId, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getBabyService().refundVIP(baby_id, orderId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<PayConfig> getVIPPayConfig(long baby_id, String flag, String channel, boolean isGoogle, int cur) {
        return ServerServiceFactory.getBabyService().getVIPPayConfig(baby_id, flag, channel, isGoogle, cur);
    }

    public static Observable<VIPDiscountServerBean>getVIPDiscount(){
        return ServerServiceFactory.getBabyService().getVipDiscount();
    }

    public static Observable<VIPSelectBabyServerBean> getVIPSelectBabyInfo() {
        return ServerServiceFactory.getBabyService().getVIPSelectBabyInfo();
    }

    public static Response setVIPSelectBaby(String babyIds) {
        try {
            // Returns the whole Response so the caller can read the status as well as the body.
            // Only IOException is caught and mapped to null; other exceptions reach the caller.
            return ServerServiceFactory.getBabyService().setVIPSelectBaby(babyIds).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void getWeiPayConfig(final long baby_id, long flag, boolean isGoogle, int cur, String channel, THDataCallback<Map<String, String>> callback) {
        // The WeChat config goes through the shop service and arrives as a plain string map, while
        // the Alipay variant below gets a typed PayConfig.
        ServerServiceFactory.getShopService().getWeiPayConfig(baby_id, flag, isGoogle, cur, channel).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getAliPayConfig(long baby_id, long flag, boolean isGoogle, int cur, String channel, THDataCallback<PayConfig> callback) {
        ServerServiceFactory.getShopService().getAliPayConfig(baby_id, flag, isGoogle, cur, channel).enqueue(new THRetrofitCallback<>(callback));
    }


    public static Observable<Map<String, String>> getRedbagWeiPayConfig(String channel, String type, Float trade_amount, long bid, String touid) {
        // The caller supplies channel, type, amount, baby id and recipient, and the method adds
        // the fixed values "weipay_app" and "red_like".
        return ServerServiceFactory.getShopService().getRedbagWeipayConfig(channel, type, trade_amount, "weipay_app", bid, "red_like", touid);
    }

    public static Observable<PayConfig> getRedbagAliPayConfig(String channel, String type, Float trade_amount, long bid, String touid) {
        // Alipay twin of the method above, sending "alipay_secure" in place of "weipay_app"
        // together with the same "red_like" value.
        return ServerServiceFactory.getShopService().getRedbagAlipayConfig(channel, type, trade_amount, "alipay_secure", bid, "red_like", touid);
    }

    public static Observable<PayConfig> getRedbagConfig(String channel, String type, String good_id, Float count, String friend_id) {
        // Unlike the two red-bag methods above, this one uses the normal service and takes a good
        // id and count instead of a trade amount.
        return ServerServiceFactory.getNormalService().getRedbagConfig(channel, type, good_id, count, friend_id);
    }

    public static Observable<Baby> getBabyById(long id) {
        return ServerServiceFactory.getBabyService().rxGet(id);
    }

    public static void getBabyById(long id, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().get(id).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void listSearch(String query, String zone, THDataCallback<List<BuddySearch>> callback) {
            // The constant 2 is passed with every search, and the identifier search below passes
            // the same value.
            ServerServiceFactory.getBabyService().listSearch(query, 2, zone).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void listSearchByBaybIdentifier(String uid, THDataCallback<List<BuddySearch>> callback) {
            ServerServiceFactory.getBabyService().listSearchByBabyIdentifier(uid, 2).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void familySearch(String query, THDataCallback<List<FindChildrenServerBean>> callback) {
        ServerServiceFactory.getBabyService().familySearch(query).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<ResponseBody> uploadHint(long baby_id, String hint_key, int switch_status) {
        return ServerServiceFactory.getBabyService().upload_hint(baby_id, hint_key, switch_status);
    }

    public static List<BuddySearch> getDiscoveryList() {
        try {
            // Blocking request. Each recommendation is unwrapped to its baby field, so the result
            // holds BuddySearch items rather than the server models.
            List<BabyRecommendModel> tmp = ServerServiceFactory.getBabyService().getDiscoveryList().execute().body();
            List<BuddySearch> result = new ArrayList<>();
            // If the body is null, size() throws and this inner catch returns an empty list. If
            // some element is null, the loop stops there and returns the babies gathered before
            // it, so three entries with the second null give a one-item list.
            try {
                for (int i = 0; i < tmp.size(); i++)
                    result.add(tmp.get(i).baby);
            } catch (Exception ex) {
            }
            return result;
        }catch (Exception e) {
            // Null is reserved for exceptions from the request itself, which is how callers can
            // tell a failed call apart from an empty result.
            return null;
        }
    }

    public static void getBabies(THDataCallback<List<Baby>> callback) {
        ServerServiceFactory.getBabyService().getBabies(true).enqueue(new THRetrofitCallback<>(callback));
    }

    public static List<Baby> getBabies() {
        List<Baby> babies = null;
        try {
            Call<List<Baby>> call = ServerServiceFactory.getBabyService().getBabies(true);
            // Blocks until the response arrives. A non-2xx response leaves babies null, and an
            // exception is logged by message only and also returns null.
            Response<List<Baby>> response = call.execute();
            babies = response.body();
        } catch (Exception e) {
            LogHelper.e("retrofit", e.getMessage());
        }
        return babies;
    }

    public static Observable<FriendRecommendServerBean> getBabyFriendRecommends(long baby_id, int page) {
        return ServerServiceFactory.getBabyService().getBabyFriendRecommends(baby_id, page);
    }

    public static Observable<FriendRecommendServerBean> getFriendCricleRecommends(int page) {
        return ServerServiceFactory.getBabyService().getFriendCircleRecommends(page);
    }

    public static void create(Baby baby, THDataCallback<Baby> callback) {
        // The raw offset in milliseconds becomes seconds, so UTC+8 (28800000 ms) is sent as
        // "28800". getRawOffset leaves out daylight saving, so the value does not change with the
        // season. Every empty text field becomes null rather than an empty string.
        ServerServiceFactory.getBabyService().create(String.valueOf(TimeZone.getDefault().getRawOffset() / 1000),
                TextUtils.isEmpty(baby.getGender()) ? null : baby.getGender(),
                TextUtils.isEmpty(baby.getNickname()) ? null : baby.getNickname(),
                TextUtils.isEmpty(baby.getLastName()) ? null : baby.getLastName(),
                TextUtils.isEmpty(baby.getFirstName()) ? null : baby.getFirstName(),
                TextUtils.isEmpty(baby.getAddress()) ? null : baby.getAddress(),
                TextUtils.isEmpty(baby.relation) ? null : baby.relation,
                TextUtils.isEmpty(baby.getBirthdayString()) ? null : baby.getBirthdayString(),
                ServerHelper.getPartFromPath(baby.getLocalAvatar(), "baby[avatar]")).enqueue(new THRetrofitCallback<>(callback));
        // Recorded as soon as the request is enqueued, so the event is counted whether or not
        // creation later succeeds.
        THStatisticsUtils.recordEventOnlyToOurServer("A_create_baby", baby.relation);
    }

    public static void update(long id, String child_adjective, String last_name, String first_name, String address, String relation, String localAvatarPath, String localBgPath, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().update(String.valueOf(id),
                TextUtils.isEmpty(child_adjective) ? "" : child_adjective,
                TextUtils.isEmpty(last_name) ? "" : last_name,
                TextUtils.isEmpty(first_name) ? null : first_name,
                TextUtils.isEmpty(address) ? null : address,
                TextUtils.isEmpty(relation) ? null : relation,
                ServerHelper.getPartFromPath(localAvatarPath, "baby[avatar]"),
                ServerHelper.getPartFromPath(localBgPath, "baby[background]")
        ).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void uploadAvatarToMoment(long baby_id, String localAvatarPath, String defaultAvatarPath){
        // The chosen path is fixed immediately on the calling thread: the local avatar if it is
        // non-empty, otherwise the default path. observeOn then moves onNext onto the io
        // scheduler, so building the moment runs off the caller's thread.
        Single.just(TextUtils.isEmpty(localAvatarPath) ? defaultAvatarPath : localAvatarPath)
                .observeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        NMoment m = NMomentFactory.getInstance().createLiteImgMoment(baby_id, s);
                        // The factory can return null, and in that case nothing is marked, timed
                        // or delivered.
                        if (m != null) {
                            m.baby_avatar = true;
                            // The upload time is stored under the moment's own baby_id before the
                            // moment is handed to the post office.
                            Global.saveLastUploadPhotoTime(m.baby_id);
                            MomentPostOffice.deliverForMe(m);
                        }
                    }
                });
    }

    public static void updateAvatar(long id, String localAvatarPath, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().updateAvatar(String.valueOf(id), ServerHelper.getPartFromPath(localAvatarPath, "baby[avatar]")).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateLocation(long id, double latitude, double longitude, String address, THDataCallback<Baby> callback) {
        // Coordinates are sent as Java's double string form, so 31.2 becomes "31.2".
        ServerServiceFactory.getBabyService().updateLocation(String.valueOf(id), String.valueOf(latitude), String.valueOf(longitude), address).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateBeReRecommend(long id, boolean isReRcommend, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().updateBeRecommend(String.valueOf(id), isReRcommend).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateBackground(long id, String localBgPath, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().updateBackground(String.valueOf(id), ServerHelper.getPartFromPath(localBgPath, "baby[background]")).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void availableAddresses(Baby baby, THDataCallback<String[]> callback) {
         // The name fields and birthday are passed as read from the baby, with no empty-to-null
         // conversion, unlike create.
         ServerServiceFactory.getBabyService().availableAddresses(baby.getFirstName(), baby.getLastName(), baby.getNickname(), baby.getBirthdayString()).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void availableAddresses(String query, THDataCallback<Map<String, Boolean>> callback) {
        ServerServiceFactory.getBabyService().availableAddresses(query).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getAccessQuestionAndAnswer(long id, THDataCallback<BabyQAModel> callback) {
        ServerServiceFactory.getBabyService().getAccessQuestionAndAnswer(String.valueOf(id)).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateAddressAndQuestion(long id, boolean isPublic, String address, String question, String answer, THDataCallback<Baby> callback) {
        // isPublic is sent as the text "true" or "false", placed after the address to match the
        // service method's parameter order.
        ServerServiceFactory.getBabyService().updateAddressAndQuestion(String.valueOf(id), address, String.valueOf(isPublic), question, answer).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateAddress(long id, String address, THDataCallback callback) {
        // A null or empty address is sent as "".
        ServerServiceFactory.getBabyService().updateAddress(String.valueOf(id), TextUtils.isEmpty(address)? "" : address).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateTimelineViliblity(long id,boolean pop, int visibility_level, THDataCallback<Baby> callback) {
        // Exactly one of the two values is non-null. Family visibility is used in family-tree mode
        // or when pop is false, and recent visibility is used only outside family-tree mode when
        // pop is true. For example, outside family-tree mode with pop true and level 3, family is
        // null and recent is 3.
        Integer familyViliblity = (Global.isFamilyTree() || !pop) ? visibility_level : null;
        Integer recentViliblity = (!Global.isFamilyTree() && pop) ? visibility_level : null;
        ServerServiceFactory.getBabyService().updateTimelineVisibility(String.valueOf(id), familyViliblity, recentViliblity).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getSnapshot(long baby_id, THDataCallback<Snapshot> callback) {
        ServerServiceFactory.getBabyService().getSnapshot(String.valueOf(baby_id)).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void postSnapshot(long baby_id, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getBabyService().postSnapshot(String.valueOf(baby_id)).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getBabyCredits(long baby_id, int page, THDataCallback<RedEnvelopeList> callback) {
        // The id is concatenated into a string, and the constant 2 is passed alongside the page
        // number.
        ServerServiceFactory.getBabyService().getBabyCredits(baby_id + "", 2, page).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<BabySpaceOverflowServerBean> getBabySpaceOverflowInfo(long baby_id) {
        return ServerServiceFactory.getBabyService().getBabySpaceOverFlow(baby_id);
    }

    public static void getPigVIPState(Long baby_id, THDataCallback<PigVipStateBean> callback) {
        // Takes a boxed Long and passes it straight to the service without converting it to a
        // string.
        ServerServiceFactory.getBabyService().getPigVIPState(baby_id).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getOverseaVIPState(Long baby_id, THDataCallback<OverseaVipStateBean> callback) {
        ServerServiceFactory.getBabyService().getOverseaVIPState(baby_id).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<TimeCapsuleAccidents> getTimeCapsuleAccidents(long baby_id){
        return ServerServiceFactory.getBabyService().getTimeCapsuleAccidents(baby_id);
    }

    public static void updateAccountTurnOver(String name, String phone, String pwd, String verify_code, boolean isOldName, THDataCallback<MemberInvitationBean> callback) {
        // All arguments, including the isOldName flag, are forwarded unchanged, and the response
        // is parsed as a MemberInvitationBean.
        ServerServiceFactory.getBabyService().updateAccountTurnOver(name, phone, pwd, verify_code, isOldName).enqueue(new THRetrofitCallback<>(callback));
    }
}
