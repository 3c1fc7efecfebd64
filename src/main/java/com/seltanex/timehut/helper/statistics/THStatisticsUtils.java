/*
 * Collects analytics events through the nested Builder, which fills one private THStatisticsUtils
 * instance with an event name, an optional baby id and ordered string parameters, and then post()
 * sends it. post() logs the event locally and, on a minor thread, sends it to Facebook app events
 * with a region suffix when the Facebook flag is set. The static record helpers choose the targets
 * and parameters for common events. Some of them block repeats with a static flag that lasts for
 * the process, or with a flag saved in app shared preferences. Other helpers send purchase events
 * and user properties straight to AppEventsLogger.
 */
package com.seltanex.timehut.helper.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.LocationHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import velvenor.freedom.tools.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class THStatisticsUtils {
	/**
	 * Both targets start off and change only through Builder.setPostTo.
	 */
	private boolean postToFacebook = false;
	private boolean postToOurServer = false;

	/**
	 * -1 means no baby; Builder.setBabyId keeps it when given zero or less.
	 */
	private long babyId = -1;
	private String eventName = "";
	/**
	 * Insertion order matters: post() logs the first two values in the order they were added.
	 */
	private LinkedHashMap<String, String> parameter = new LinkedHashMap<>(1);
	
	private THStatisticsUtils(){}
	
	/**
	 * Does nothing for a null or empty event name. The fields are read later on the minor thread,
	 * so the instance should not be changed through its Builder after post().
	 */
	public void post(){
		if(TextUtils.isEmpty(eventName))
			return;

		Iterator it = parameter.values().iterator();
		LogHelper.e("THStatistics", "发送事件:" + eventName + "="
				+ (parameter.size() > 0 ? (String) it.next() : null) + "="
				+ (parameter.size() > 1 ? (String) it.next() : null));
		
		ThreadHelper.runOnMinorThread(() -> {
			if(postToFacebook) {
				Bundle bundle = null;

				// bundle stays null when there are no parameters, so the logEvent overload without
				// a bundle is used.
				if (parameter.size() > 0) {
					bundle = new Bundle();
					for (String key : parameter.keySet()) {
						bundle.putString(key, parameter.get(key));
					}
				}

				AppEventsLogger logger = AppEventsLogger.newLogger(TimeHutApplication.getInstance());

				// Example: event "guide_finish" from an oversea account is sent as
				// "guide_finish_global", and otherwise as "guide_finish_cn".
				if (bundle == null)
					logger.logEvent(eventName + (Global.isOverseaAccount() ? "_global" : "_cn"));
				else
					logger.logEvent(eventName + (Global.isOverseaAccount() ? "_global" : "_cn"), bundle);
			}

			try {
				if(postToOurServer){
					parameter.values().iterator();
				}
			} catch (Throwable e){
				e.printStackTrace();
				LogForServer.e("统计出错了", "E1:" + e.getMessage());
			}
		});
	}
	
	public static void recordEventOnlyToOurServer(String event_name, String value){
		recordEventOnlyToOurServer(event_name, value, null);
	}

	/**
	 * Facebook is set off and our server on. Each value is added only when non-empty, under
	 * "reason" and "reason2", so a call with ("x", null, "y") sends only reason2.
	 */
	public static void recordEventOnlyToOurServer(String event_name, String value, String value2) {
		Builder builder = Builder.newInstance(event_name)
				.setPostTo(Builder.SHARE_FACEBOOK, false)
				.setPostTo(Builder.SHARE_UMENG, false)
				.setPostTo(Builder.SHARE_OUR_SERVER, true);

		if (!TextUtils.isEmpty(value))
			builder.addParameter("reason", value);
		if (!TextUtils.isEmpty(value2))
			builder.addParameter("reason2", value2);

		builder.build()
				.post();
	}
	
	/**
	 * Posting to the server needs both the global switch and StatisticsKeys accepting the event
	 * name.
	 */
	public static void recordEvent(String event_name){
		Builder.newInstance(event_name)
				.setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(event_name))
				.build()
				.post();
	}

	public static void recordEvent(Long babyId, String event_name) {
		// A null babyId falls back to the overload without a baby, so the id stays -1.
		if (babyId == null)
			recordEvent(event_name);
		else
			Builder.newInstance(babyId, event_name)
					.setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(event_name))
					.build()
					.post();
	}

	public static void recordEvent(Long babyId, String event_name, String key, String value) {
		recordEvent(babyId, event_name, key, value, null, null);
	}
	public static void recordEvent(Long babyId, String event_name, String key, String value, String key2, String value2){
        // A null babyId becomes -1, which setBabyId ignores. The first key and value are added
        // even when null or empty, unlike the second pair.
        Builder builder = Builder.newInstance()
                .setBabyId(babyId == null ? -1 : babyId)
                .setEventName(event_name)
                .addParameter(key, value)
                .setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(event_name));

        // The second pair is added only when both key and value are non-empty.
        if(!TextUtils.isEmpty(key2) && !TextUtils.isEmpty(value2)) {
            builder.addParameter(key2, value2);
        }

        // status is "vip" only when babyId is given, the baby is found and isVipAccount() is true;
        // every other case gives "no_vip".
        if("vip_page_global".equals(event_name) || "vip_page_cn".equals(event_name)){
            builder.addParameter("status", ((babyId != null && BabyProvider.getInstance().getBabyById(babyId) != null) ? BabyProvider.getInstance().getBabyById(babyId).isVipAccount() : false) ? "vip" : "no_vip");
        }

        builder.build()
                .post();
	}
	
	private static boolean isRecordVIPCover = false;
	public static void recordVIPCover(){
		if(isRecordVIPCover)
			return;
		
		isRecordVIPCover = true;
	}
	
	/**
	 * Each Builder owns one THStatisticsUtils, and build() returns that same instance, so later
	 * setter calls on the builder still change it.
	 */
	public static class Builder {
		public static final int SHARE_FACEBOOK = 1;
		public static final int SHARE_UMENG = 2;
		public static final int SHARE_OUR_SERVER = 3;

		private THStatisticsUtils data;

		private Builder(){
			data = new THStatisticsUtils();
		}

		private Builder(String eventName){
			data = new THStatisticsUtils();
			data.eventName = eventName;
		}

		private Builder(long babyId, String eventName){
			data = new THStatisticsUtils();
			data.babyId = babyId;
			data.eventName = eventName;
		}

		public static Builder newInstance(){
			return new Builder();
		}

		public static Builder newInstance(String eventName){
			return new Builder(eventName);
		}

		public static Builder newInstance(long babyId, String eventName){
			return new Builder(babyId, eventName);
		}

		public Builder setBabyId(long babyId){
			if(babyId > 0)
				data.babyId = babyId;
			return this;
		}

		public Builder setEventName(String eventName){
			data.eventName = eventName;
			return this;
		}

		public Builder addParameter(String key, String value){
			data.parameter.put(key, value);
			return this;
		}

		/**
		 * Only SHARE_FACEBOOK and SHARE_OUR_SERVER have cases; SHARE_UMENG or any other value
		 * leaves the object unchanged.
		 */
		public Builder setPostTo(int sharePlatFlag, boolean isShare){
			switch (sharePlatFlag){
				case SHARE_FACEBOOK:
					data.postToFacebook = isShare;
					break;
				case SHARE_OUR_SERVER:
					data.postToOurServer = isShare;
					break;
			}
			return this;
		}

		public THStatisticsUtils build(){
			return data;
		}
	}
	
	/**
	 * Lasts for the process and is reset only by clearRegisterRecord.
	 */
	private static boolean recordOnceRegister = false;
	public static void clearRegisterRecord()
	{
		recordOnceRegister=false;
	}
	/**
	 * An empty authType records nothing. A registration is sent as login_register_done at most
	 * once until clearRegisterRecord, and a repeat returns before LATEST_LOGIN_TYPE is saved.
	 * Every login sends login_done and saves it.
	 */
	public static void userLoginOrRegister(boolean isRegister, String authType){
		if(TextUtils.isEmpty(authType))
			return;

		if(isRegister){
			if(recordOnceRegister)
				return;

			recordOnceRegister = true;
			recordEvent(null, "login_register_done", "source" , authType);
		} else {
			recordEvent(null, "login_done", "source", authType);
		}
        SharedPreferenceProvider.getInstance().putAppSPString("LATEST_LOGIN_TYPE", authType);
	}

	/**
	 * The flag lives in app shared preferences, so guide_finish is sent at most once across
	 * restarts. The flag is written before the event is recorded.
	 */
	public static void recordFirstInstallGuideFinish(){
		if(SharedPreferenceProvider.getInstance().getAppSPBoolean("guide_finish_flag", false))
			return;

		SharedPreferenceProvider.getInstance().putAppSPBoolean("guide_finish_flag", true);
		recordEvent("guide_finish");
	}

	/**
	 * Same once-only guard as the guide finish, with its own flag.
	 */
	public static void recordFirstInstallGuideTouch(){
		if(SharedPreferenceProvider.getInstance().getAppSPBoolean("guide_touch_flag", false))
			return;

		SharedPreferenceProvider.getInstance().putAppSPBoolean("guide_touch_flag", true);
		recordEvent("guide_touch");
	}

	public static String getSourceByAuthType(String authType){
		if(authType == null)
			return "phone";

		// default sits above "phone" and falls into it, so any unknown value, such as "wechat",
		// maps to "phone"; both "EMAIL" and "email" give "email".
		switch (authType){
			default:
			case "phone":
				return "phone";
			case "EMAIL":
			case "email":
				return "email";
			case "facebook":
				return "facebook";
		}
	}
	/**
	 * For the Facebook event, local falls back to the country of the current resource locale when
	 * empty. babyAge is 0 when the baby is not found or the age lookup did not run.
	 */
	public static void recordBuyDone(Context context, String productID, String local, long babyId){
		JSONObject object = new JSONObject();
		Integer age = null;
		try {
			object.put("productID", productID);
			object.put("local", TextUtils.isEmpty(local) ? ResourceUtils.getResource().getConfiguration().locale.getCountry() : local);
			age=BabyProvider.getInstance().getBabyById(babyId)==null ? null : BabyProvider.getInstance().getBabyById(babyId).getAge();
			object.put("babyAge",age != null ? age:0);
			object.put("babyId", babyId);


		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		Bundle bundle = new Bundle();
		bundle.putString("productID", productID);
		bundle.putString("local", TextUtils.isEmpty(local) ? ResourceUtils.getResource().getConfiguration().locale.getCountry() : local);

		bundle.putInt("babyAge",age != null ? age:0);
		logger.logEvent("facebook_iap_purchase" , bundle);
	}

	public static void recordMomentUpload(){
	}

	public static void recordPurchase(Context context, String productID, BigDecimal value, Currency currency,
									  int quantity){

		AppEventsLogger logger = AppEventsLogger.newLogger(context);

		// Only value and currency reach Facebook.
		logger.logPurchase(value,currency);
	}

	/**
	 * Skips when there is no user (id -1). The creation time is sent in seconds, for example
	 * 1500000000000 ms becomes 1500000000.
	 */
	public static void initFBUserInfo(){
		if(UserProvider.getUserId() == -1)
			return;

		AppEventsLogger.setUserID("" + UserProvider.getUserId());

		Bundle bundle = new Bundle();

		if(UserProvider.getUser().created_at != null)
			bundle.putLong("$account_created_time", UserProvider.getUser().created_at.getTime() / 1000);

		bundle.putString("$city", LocationHelper.getLocationCity());
		bundle.putString("$country", LocationHelper.getLocationCountry());
		bundle.putString("$state", LocationHelper.getLocationCaption());
		if (DeviceUtils.isUpAsKitkat()) {
			Locale locale = Locale.getDefault();//获取应用当前的Locale
			try {
				// Currency.getInstance throws for a locale without a supported country, and then
				// the currency property is left out.
				Currency currency = Currency.getInstance(locale);
				bundle.putString("$currency", currency.getCurrencyCode());
			}catch (Exception e){}
		}

		bundle.putString("$language", ResourceUtils.getResource().getConfiguration().locale.getLanguage());
		bundle.putString("$user_type", THNetworkHelper.getAccountRegion());

		bundle.putString("$install_source", DeviceUtils.getAppChannel());
		// The callback ignores the response.
		AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {

			}
		});
	}
}
