/*
 * Retrofit endpoints for kid–app relations: create one with a TagDto body, list a kid's relations,
 * and delete one. Paths are resolved against ApiClient's base URL. Each method returns an RxJava
 * Observable that sends its request when subscribed.
 */
package org.minovik.hyti.connector.cottontail.api;

import io.reactivex.Observable;

import java.util.List;

import org.minovik.hyti.connector.cottontail.model.ResultItem;
import org.minovik.hyti.connector.cottontail.model.TagDto;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AppApi {
    /**
     * Void as the result type means any response body is not converted.
     */
    @POST(value = "v1.0/kid/{kidId}/app/{appId}")
    Observable<Void> createKidAppRelation(
            @Path(value = "kidId") String kidId,
            @Path(value = "appId") String appId,
            @Body TagDto tagDto);

    /**
     * The response is parsed as a list of ResultItem by the Gson converter.
     */
    @GET(value = "v1.0/kid/{kidId}/app")
    Observable<List<ResultItem>> findKidAppRelationsByKidId(
        @Path(value = "kidId") String kidId
    );

    @DELETE(value = "v1.0/kid/{kidId}/app/{appId}")
    Observable<Void> deleteKidAppRelation(
        @Path(value = "kidId") String kidId,
        @Path(value = "appId") String appId
    );
}
