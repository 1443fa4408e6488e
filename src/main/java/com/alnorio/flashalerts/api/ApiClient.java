/*
 * Lazily builds one shared Retrofit instance over an OkHttp client with long timeouts and a Gson
 * converter, and later calls reuse it; createBuilder supplies the OkHttp builder it starts from.
 */
package com.alnorio.flashalerts.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        if (retrofit == null) {
            final OkHttpClient client = createBuilder()
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // The base URL ends with a slash, which Retrofit requires so that relative paths such
            // as api2.php resolve under it.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("http://appserver.example/")
                    .build();
        }
        return retrofit;
    }

    // Uses the platform's default certificate and hostname checks
    public static OkHttpClient.Builder createBuilder() {
        return new OkHttpClient.Builder();
    }
}
