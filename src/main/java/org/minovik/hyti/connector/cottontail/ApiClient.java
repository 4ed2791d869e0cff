/*
 * Builds Retrofit service proxies against the connector's base URL, using a Gson set up for Joda
 * DateTime and LocalDate and a scalars converter. The constructor prepares both a Retrofit builder
 * and an OkHttp builder. addAuthorization records each interceptor in a name-keyed map and also
 * adds it to the current OkHttp builder. createService builds an OkHttp client from that builder
 * each time it runs. Authorizations should be added before createService is called, because a
 * client that is already built keeps the interceptor list it was built with; setOkHttpClient
 * re-applies every recorded interceptor so they survive a client swap.
 */
package org.minovik.hyti.connector.cottontail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder okHttpBuilder;
    /**
     * Keyed by name to reject duplicates; the insertion order of the LinkedHashMap is the order in
     * which interceptors are re-applied.
     */
    private Map<String, Interceptor> authorizations;

    public ApiClient() {
        authorizations = new LinkedHashMap<>();
        // Runs after the map exists, because initRetrofit replaces okHttpBuilder, and interceptors
        // added earlier would be lost.
        initRetrofit();
    }

    public void initRetrofit() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();

        okHttpBuilder = new OkHttpClient.Builder();
        String url = CottontailConnector.getBaseUrl();
        // Retrofit resolves relative endpoint paths such as "v1.0/user/{id}" against the base URL,
        // and without a trailing slash the last base segment would be dropped; "host/api" becomes
        // "host/api/", so requests go to "host/api/v1.0/...".
        url = !url.endsWith("/") ? url + "/" : url;
        // Retrofit tries converter factories in the order they are added, so the scalars factory
        // is asked before the custom Gson factory.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create(gson));
    }

    public <S> S createService(Class<S> serviceClass) {
        // Each call builds a new OkHttpClient and a new Retrofit, so a service only sees the
        // interceptors added before it was created.
        return retrofitBuilder.client(okHttpBuilder.build()).build().create(serviceClass);
    }

    public void addAuthorization(
            String authName,
            Interceptor authorization) {
        // A duplicate name throws before anything changes, leaving both the map and the builder as
        // they were.
        if (authorizations.containsKey(authName)) {
            throw new RuntimeException("auth name \""
                    + authName + "\" already in api authorizations");
        }
        authorizations.put(authName, authorization);
        okHttpBuilder.addInterceptor(authorization);
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilder;
    }

    public void setRetrofitBuilder(Retrofit.Builder retrofitBuilder) {
        this.retrofitBuilder = retrofitBuilder;
    }

    public void applyAuthorizations(OkHttpClient.Builder builder) {

        for (Interceptor authorization : authorizations.values()) {
            builder.addInterceptor(authorization);
        }
    }

    public void setOkHttpClient(OkHttpClient okClient) {
        // newBuilder keeps the given client's settings and its own interceptors; the recorded
        // authorizations are then appended after them.
        this.okHttpBuilder = okClient.newBuilder();
        applyAuthorizations(this.okHttpBuilder);
    }
}
