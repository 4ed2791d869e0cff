/*
 * Retrofit endpoints to read a kid's CarrotsDto and to PUT a CarrotsDto back for the same kid id.
 */
package org.minovik.hyti.connector.cottontail.api;

import io.reactivex.Observable;

import org.minovik.hyti.connector.cottontail.model.CarrotsDto;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface CarrotsApi {
    @GET(value = "v1.0/kid/{id}/carrots")
    Observable<CarrotsDto> getCarrotsByKidId(@Path (value = "id") String id);

    /**
     * The body is sent as JSON by the Gson converter; any response content is not converted.
     */
    @PUT(value = "v1.0/kid/{id}/carrots")
    Observable<Void> increaseCarrotsForKidId(
            @Path(value = "id") String id,
            @Body CarrotsDto carrotsDto
    );
}
