/*
 * Declares Retrofit requests for growth events: creating, reading, updating and deleting them,
 * moving moments between events, and a feed of updates returned as an Observable.
 */
package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.views.milestone.bean.GrowthEvent;
import com.seltanex.timehut.views.milestone.bean.GrowthEventsPage;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface GrowthService {
	@FormUrlEncoded
	@POST("growth_events/{eventId}/batch_move")
	Call<ResponseBody> batchMoveGrowthEvent(@Path("eventId") String eventId, @Field("operation") String operation, @Field("moment_ids") String moment_ids);

	/**
	 * The taken_at_gmt field is filled from the parameter named bean. Any null argument is left
	 * out of the form.
	 */
	@FormUrlEncoded
	@POST("growth_events")
	Call<GrowthEvent> createGrowthNEvent(@Field("baby_id") String baby_id, @Field("growth_event[taken_at_gmt]") String bean, @Field("growth_event[type]") String type, @Field("growth_event[caption]") String caption, @Field("growth_event[content]") String content, @Field("growth_event[privacy]") String privacy, @Field("growth_event[moment_ids]") String moment_ids);

	/**
	 * Each map entry becomes one form field under its key. Retrofit rejects a null map or a null
	 * value in it.
	 */
	@FormUrlEncoded
	@PUT("growth_events/{eventId}")
	Call<GrowthEvent> updateGrowthEvent(@Path("eventId") String eventId, @FieldMap Map<String, String> fields);

	/**
	 * Goes out as a POST, with the intended verb carried in the _method field taken from the
	 * second argument.
	 */
	@FormUrlEncoded
	@POST("growth_events/{eventId}")
	Call<ResponseBody> deleteGrowthEvent(@Path("eventId") String eventId, @Field("_method") String deletMehtod);

	@GET("growth_events/{eventId}")
	Call<GrowthEvent> get(@Path("eventId") String eventId);

	/**
	 * The primitive flag is always sent, as "true" or "false".
	 */
	@GET("growth_events/{eventId}")
	Call<GrowthEvent> get(@Path("eventId") String eventId, @Query("ignore_permission") boolean ignorePermission);

	/**
	 * A null since leaves only baby_id in the query.
	 */
	@GET("growth_events/updates")
	Observable<GrowthEventsPage> getGrowthEventsUpdatePageAsync(@Query("baby_id") String baby_id, @Query("since") String since);
}
