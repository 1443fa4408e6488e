/*
 * Retrofit call that fetches api2.php and decodes the JSON reply as a list of PackageLink.
 */
package com.alnorio.flashalerts.api;

import com.alnorio.flashalerts.model.PackageLink;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdsApi {
    @GET("api2.php")
    Call<List<PackageLink>> getHomeAds();
}
