/*
 * Retrofit endpoints for kids and their links to users. They create a kid under a user from a
 * ChildWithRoleDto, update, fetch and delete a kid by id, list a user's kids, and add or remove a
 * user–kid relation. Bodies are sent as JSON by the Gson converter, and each call runs when its
 * Observable is subscribed.
 */
package org.minovik.hyti.connector.cottontail.api;

import io.reactivex.Observable;

import java.util.List;

import org.minovik.hyti.connector.cottontail.model.ChildDto;
import org.minovik.hyti.connector.cottontail.model.ChildDtoBuilder;
import org.minovik.hyti.connector.cottontail.model.ChildWithRoleDto;
import org.minovik.hyti.connector.cottontail.model.KidRelation;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface KidApi {
    @POST(value = "v1.0/user/{userId}/kid")
    Observable<Void> createKidByUserId(
        @Path(value = "userId") String userId,
        @Body ChildWithRoleDto childWithRoleDto
    );

    /**
     * The body type here is ChildDtoBuilder, and Gson serializes that object's fields as they are.
     */
    @PUT(value = "v1.0/kid/{id}")
    Observable<Void> updateKidById(
            @Path (value = "id") String id,
            @Body ChildDtoBuilder childDtoBuilder
    );

    @GET(value = "v1.0/kid/{id}")
    Observable<ChildDto> findKidById (@Path (value = "id") String id);


    /**
     * Returns every kid for the user in a single list, parsed by Gson.
     */
    @GET(value = "v1.0/user/{userId}/kid")
    Observable<List<ChildDto>> findKidsByUserId (@Path (value = "userId") String userId);

    @DELETE(value = "v1.0/kid/{id}")
    Observable<Void> deleteKidById(
            @Path(value = "id") String id
    );

    /**
     * The relation endpoints share the path "user/{userId}/kid/{kidId}": POST carries a
     * KidRelation body, and DELETE has no body.
     */
    @POST(value = "v1.0/user/{userId}/kid/{kidId}")
    Observable<Void> demoCreateRelationForUserIdAndKidId(
        @Path(value = "userId") String userId,
        @Path(value = "kidId") String kidId,
        @Body KidRelation kidRelation
    );

    @DELETE(value = "v1.0/user/{userId}/kid/{kidId}")
    Observable<Void> demoDeleteRelationForUserIdAndKidId(
        @Path(value = "userId") String userId,
        @Path(value = "kidId") String kidId
    );
}
