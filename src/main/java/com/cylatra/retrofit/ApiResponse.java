package com.cylatra.retrofit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit GET request to get app descriptions.
 */
public interface ApiResponse {
    /**
     * Path is relative to the Retrofit base URL; the response body maps to a list of
     * AppDescription.
     */
    @GET("apps.json")
    Call<List<AppDescription>> getAppDescriptionsList();
}
