/*
 * Retrofit endpoints to list the Android app version entries and to post a new AppVersionInfo,
 * each run when its Observable is subscribed.
 */
package org.minovik.hyti.connector.cottontail.api;

import io.reactivex.Observable;

import java.util.List;

import org.minovik.hyti.connector.cottontail.model.AppVersionInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface VersionApi {
    @GET(value = "v1.0/version-info/app-android")
    Observable<List<AppVersionInfo>> getVersionInfosForAndroid();

    /**
     * The same path serves GET and POST, and the method alone decides between reading the list and
     * adding an entry.
     */
    @POST(value = "v1.0/version-info/app-android")
    Observable<Void> createVersionInfoForAndroid(@Body AppVersionInfo info);
}
