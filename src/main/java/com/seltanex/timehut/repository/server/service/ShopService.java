/*
 * Each method builds a form-encoded POST whose fields and path become the order. The VIP orders
 * send the baby in the path and fix pay_type in the URL, and the caller runs the returned Call.
 * The red-envelope orders send the baby and pay_type as fields and return rx Observables. WeChat
 * replies are read as a plain string map, Alipay replies as PayConfig.
 */
package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.views.VideoSpace.models.PayConfig;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Payment orders on the shop host, for WeChat Pay (answered as the key/value map the WeChat SDK
 * takes) and Alipay.
 */
public interface ShopService {
    /**
     * The pay_type=weipay_app query is part of the route, so one VIP order needs only the variant,
     * quantity, balance use and channel.
     */
    @FormUrlEncoded
    @POST("vips/{baby_id}/pay?pay_type=weipay_app")
    Call<Map<String, String>> getWeiPayConfig(@Path("baby_id") long babyId, @Field("variant_id") long variantId,
                                              @Field("use_balance") boolean useBalance, @Field("quantity") int quantity,
                                              @Field("channel") String channel);

    /**
     * This is the same order route and fields as the WeChat one, with only the fixed pay_type
     * changed.
     */
    @FormUrlEncoded
    @POST("vips/{baby_id}/pay?pay_type=alipay_secure")
    Call<PayConfig> getAliPayConfig(@Path("baby_id") long babyId, @Field("variant_id") long variantId,
                                    @Field("use_balance") boolean useBalance, @Field("quantity") int quantity,
                                    @Field("channel") String channel);

    /**
     * A red envelope (paid like) for touid's album of baby bid.
     */
    @FormUrlEncoded
    @POST("red_likes/pay")
    Observable<Map<String, String>> getRedbagWeipayConfig(@Field("channel") String channel, @Field("type") String type,
                                                          @Field("trade_amount") Float tradeAmount, @Field("pay_type") String payType,
                                                          @Field("baby_id") long babyId, @Field("purpose") String purpose,
                                                          @Field("to_user_id") String toUserId);

    /**
     * This takes the same fields as getRedbagWeipayConfig, but the caller gives pay_type, so it
     * must match the PayConfig reply expected here. A null trade amount is left out of the form.
     */
    @FormUrlEncoded
    @POST("red_likes/pay")
    Observable<PayConfig> getRedbagAlipayConfig(@Field("channel") String channel, @Field("type") String type,
                                                @Field("trade_amount") Float tradeAmount, @Field("pay_type") String payType,
                                                @Field("baby_id") long babyId, @Field("purpose") String purpose,
                                                @Field("to_user_id") String toUserId);
}
