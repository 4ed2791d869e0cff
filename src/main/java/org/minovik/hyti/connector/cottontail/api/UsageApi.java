/*
 * Retrofit endpoints to post a UsageSession for a kid, list a kid's sessions within a from/end
 * range, and delete all of a kid's sessions. Each call runs when its Observable is subscribed.
 */
package org.minovik.hyti.connector.cottontail.api;

import io.reactivex.Observable;

import java.util.List;

import org.joda.time.DateTime;
import org.minovik.hyti.connector.cottontail.model.UsageSession;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UsageApi {
    @POST(value = "v1.0/kid/{id}/usage-session")
    Observable<Void> createUsageSessionByKidId(
            @Path(value = "id") String id,
            @Body UsageSession usageSession
    );
    /**
     * Neither converter factory supplies a string converter for DateTime, so Retrofit falls back
     * to toString, which for Joda gives ISO 8601 text; Retrofit leaves out a query parameter whose
     * value is null.
     */
    @GET(value = "v1.0/kid/{id}/usage-session")
    Observable<List<UsageSession>> findUsageSessionsByKidId(
            @Path(value = "id") String id,
            @Query(value = "from") DateTime from,
            @Query(value = "end") DateTime end
    );
    /**
     * DELETE on the collection path with only a kid id removes every session for that kid in one
     * request.
     */
    @DELETE(value = "v1.0/kid/{id}/usage-session")
    Observable<Void> testingDeleteAllUsageSessionsByKidId(
            @Path(value = "id") String id
    );
}
