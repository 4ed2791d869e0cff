/*
 * OkHttp interceptor that adds an OAuth bearer token to outgoing requests. It fetches a token from
 * the token endpoint when none is held, and fetches a new one once when the server answers 401.
 * The token sits in a volatile field behind synchronized accessors. refreshAccessToken is
 * synchronized and compares the current token with the one the caller sent, so concurrent 401s
 * lead to a single token request. The TokenRequestBuilder supplies the grant type and scope for
 * every token request. An optional listener is told about each token obtained.
 */
package org.minovik.hyti.connector.cottontail;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.request.OAuthBearerClientRequest;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse;
import org.apache.oltu.oauth2.common.message.types.GrantType;
import org.apache.oltu.oauth2.common.token.BasicOAuthToken;
import org.minovik.hyti.connector.cottontail.auth.OAuthFlow;
import org.minovik.hyti.connector.cottontail.oauth.OAuthHttpClient;

public class OAuthInterceptor implements Interceptor {
    /**
     * volatile, together with synchronized accessors, lets threads intercepting in parallel see a
     * token as soon as a refresh stores it.
     */
    private volatile String accessToken;

    private OAuthClientRequest.TokenRequestBuilder requestBuilder;
    private OAuthClient oauthClient;
    private OAuthClientRequest.AuthenticationRequestBuilder authorizationRequest;
    private TokenRefreshListener listener;

    public interface TokenRefreshListener {
        void onTokenRefreshed(BasicOAuthToken result);
    }

    public OAuthInterceptor(OkHttpClient okHttpClient, OAuthClientRequest.TokenRequestBuilder requestBuilder) {
        // Token requests travel through the given OkHttp client, wrapped for the OAuth library by
        // OAuthHttpClient.
        this.oauthClient = new OAuthClient(new OAuthHttpClient(okHttpClient));
        this.requestBuilder = requestBuilder;
    }

    public OAuthInterceptor(OAuthClientRequest.TokenRequestBuilder requestBuilder, OkHttpClient okHttpClient) {
        this(okHttpClient, requestBuilder);
    }


    /**
     * Sets up a token request for tokenUrl with the scope and grant type, and keeps an
     * authorization request builder for authorizationUrl.
     */
    public OAuthInterceptor(OAuthFlow grantType, String authorizationUrl, String tokenUrl, String scope, OkHttpClient okHttpClient) {
        this(OAuthClientRequest.tokenLocation(tokenUrl)
                .setScope(scope), okHttpClient);
        setGrantType(grantType);
        authorizationRequest = OAuthClientRequest.authorizationLocation(authorizationUrl);
    }

    public void setGrantType(OAuthFlow grantType) {
        // accessCode and implicit both map to the authorization-code grant; an OAuthFlow value not
        // listed leaves the grant type as it was.
        switch (grantType) {
            case accessCode:
            case implicit:
                requestBuilder.setGrantType(GrantType.AUTHORIZATION_CODE);
                break;
            case password:
                requestBuilder.setGrantType(GrantType.PASSWORD);
                break;
            case application:
                requestBuilder.setGrantType(GrantType.CLIENT_CREDENTIALS);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response;
        // When the caller already set an Authorization header, the request goes through unchanged
        // and no token is fetched.
        if (originalRequest.header("Authorization") != null) {
            response = chain.proceed(originalRequest);
        } else {
            if (getAccessToken() == null) {
                // Passing null forces a fetch, because refreshAccessToken refreshes whenever no
                // token is held.
                refreshAccessToken(null);
            }

            if (getAccessToken() == null) {
                // When the fetch produced no token, the request is still sent, just without
                // authentication.
                response = chain.proceed(chain.request());
            } else {
                Request.Builder authenticatedRequestBuilder = originalRequest.newBuilder();
                // The token actually sent is captured here so that a later 401 can be matched
                // against this token and not against one another thread stored since.
                final String accessToken = new String(getAccessToken());

                OAuthClientRequest accessTokenRequest;
                try {
                    // The OAuth library builds the bearer header for the request URL; its headers
                    // are then copied onto the outgoing request.
                    accessTokenRequest = new OAuthBearerClientRequest(originalRequest.url().toString())
                            .setAccessToken(accessToken)
                            .buildHeaderMessage();
                } catch (OAuthSystemException e) {
                    throw new IOException(e);
                }

                Set<Map.Entry<String, String>> requestHeaders = accessTokenRequest.getHeaders().entrySet();
                for (Map.Entry<String, String> header : requestHeaders) {
                    authenticatedRequestBuilder.addHeader(header.getKey(), header.getValue());
                }
                // The URL is replaced with the location URI, which was built from the original URL
                // string.
                authenticatedRequestBuilder.url(accessTokenRequest.getLocationUri());

                response = chain.proceed(
                        authenticatedRequestBuilder.build()
                );

                // On 401 refresh the token and retry with the new one
                if (response != null && response.code() == 401) {
                    // The retry is sent once with the refreshed token; a further 401 is returned
                    // to the caller. No retry happens when a refresh returns false.
                    if (refreshAccessToken(accessToken)) {
                        // OkHttp refuses a new request while the 401 response is still open.
                        response.close();
                        // The retry starts again from the original request with the header set
                        // directly; because chain.proceed passes the request on down the chain,
                        // this interceptor does not see the retry again.
                        response = chain.proceed(originalRequest.newBuilder()
                                .header("Authorization", "Bearer " + getAccessToken())
                                .build());
                    }
                }
            }
        }

        return response;
    }

    synchronized public boolean refreshAccessToken(String accessTokenBeforeRefresh) throws IOException {

        // A token is fetched only when none is held or the current one still equals the token that
        // failed. If another thread already replaced it, the method returns true without a
        // request. For example, threads A and B both send "t1" and get a 401; A fetches "t2"; B
        // then sees "t2" differs from "t1", skips the fetch and retries with "t2".
        if (getAccessToken() == null || getAccessToken().equals(accessTokenBeforeRefresh)) {
            OAuthJSONAccessTokenResponse accessTokenResponse;
            try {
                // The request body is rebuilt from requestBuilder on every refresh, so changes to
                // the builder's grant type or scope apply to later fetches.
                OAuthClientRequest req = requestBuilder.buildBodyMessage();
                accessTokenResponse = oauthClient.accessToken(req);
                if (accessTokenResponse != null && accessTokenResponse.getAccessToken() != null) {
                    setAccessToken(accessTokenResponse.getAccessToken());
                    if (listener != null) {
                        listener.onTokenRefreshed((BasicOAuthToken) accessTokenResponse.getOAuthToken());
                    }
                } else {
                    // A response without a token keeps whatever token was stored before and
                    // reports that no retry should happen.
                    return false;
                }
            } catch (OAuthSystemException e) {
                // Both OAuth exception types are wrapped in IOException so they reach the caller
                // through the OkHttp call like any other network failure.
                throw new IOException(e);
            } catch (OAuthProblemException e) {
                throw new IOException(e);
            }
            // If the server issues the same token that just failed, this returns false and
            // intercept hands the 401 to the caller without retrying.
            return !getAccessToken().equals(accessTokenBeforeRefresh);
        }

        return true;
    }

    synchronized public String getAccessToken() {
        return accessToken;
    }

    synchronized public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public OAuthClientRequest.TokenRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }
}
