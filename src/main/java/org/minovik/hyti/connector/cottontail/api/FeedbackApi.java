/*
 * Retrofit endpoint that POSTs a UserFeedback as JSON and ignores any response body.
 */
package org.minovik.hyti.connector.cottontail.api;

import io.reactivex.Observable;

import org.minovik.hyti.connector.cottontail.model.UserFeedback;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackApi {
    @POST(value = "v1.0/user_feedback")
    Observable<Void> submitUserFeedback(@Body UserFeedback userFeedback);
}
