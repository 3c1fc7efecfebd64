/*
 * Builds one Retrofit request for an upload token file. The path carries a fixed query flag, and a
 * null service or accelerate value is left out.
 */
package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.moment.models.UploadTokenFile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NMomentTokenService {

	@GET("moments/new?force_aliyun=true")
	Call<UploadTokenFile> createUploadTokenFile(@Query("service") String service, @Query("accelerate") String accelerate);
}
