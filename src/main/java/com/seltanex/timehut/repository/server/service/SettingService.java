package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.repository.server.model.NotificationSettingModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/**
 * The user's notification switches.
 */
public interface SettingService {
    @GET("setting")
    Call<NotificationSettingModel> getSettings();

    /**
     * Keys are "setting[<switch>]"; the reply is the whole model after the change.
     */
    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> updateSettings(@FieldMap Map<String, String> fields);
}
