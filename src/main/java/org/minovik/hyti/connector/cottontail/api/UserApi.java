/*
 * Retrofit endpoints for user accounts: registration, update, delete and lookup by id, plus reads
 * of the current user and of its change info. JSON bodies and results go through the Gson
 * converter.
 */
package org.minovik.hyti.connector.cottontail.api;

import io.reactivex.Observable;

import org.minovik.hyti.connector.cottontail.model.EntityTypeChangeInfo;
import org.minovik.hyti.connector.cottontail.model.UserCreation;
import org.minovik.hyti.connector.cottontail.model.UserResult;
import org.minovik.hyti.connector.cottontail.model.UserUpdate;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserApi {

    /**
     * Registration is the only path here outside "user/" and "current-user", and it returns the
     * created UserResult.
     */
    @POST(value = "v1.0/registration")
    Observable<UserResult> createUser(@Body UserCreation userCreation);

    @PUT(value = "v1.0/user/{id}")
    Observable<Void> updateUserById(@Path(value = "id") String id, @Body UserUpdate userUpdate);

    @DELETE(value = "v1.0/user/{id}")
    Observable<Void> deleteUserById(@Path(value = "id") String id);

    @GET(value = "v1.0/user/{id}")
    Observable<UserResult> findUserById(@Path(value = "id") String id);

    /**
     * These current-user calls take no id, so which user they return depends only on the request
     * itself, including headers added by interceptors.
     */
    @GET(value = "v1.0/current-user")
    Observable<UserResult> findCurrentUser();

    @GET(value = "v1.0/current-user/change-info")
    Observable<EntityTypeChangeInfo> getEntityTypeChangeInfo();
}
