/*
 * Bridges Apache Oltu's OAuth client to OkHttp. execute converts an OAuthClientRequest into an
 * OkHttp request and sends it synchronously. It then passes the body text, content type, status
 * code and headers to Oltu's response factory, which builds an instance of the requested response
 * class.
 */
package org.minovik.hyti.connector.cottontail.oauth;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.oltu.oauth2.client.HttpClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthClientResponse;
import org.apache.oltu.oauth2.client.response.OAuthClientResponseFactory;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

public class OAuthHttpClient implements HttpClient {

    private OkHttpClient httpClient;

    /**
     * Creates a private OkHttpClient with default settings.
     */
    public OAuthHttpClient() {
        this.httpClient = new OkHttpClient();
    }

    /**
     * Lets a caller pass in a configured OkHttpClient so that its connection pool and timeouts are
     * shared.
     */
    public OAuthHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public <T extends OAuthClientResponse> T execute(OAuthClientRequest request,
                                                        Map<String, String> headers,
                                                        String requestMethod,
                                                        Class<T> responseClass)
            throws OAuthSystemException, OAuthProblemException {

        // JSON is the body type unless a Content-Type header in the headers map overrides it.
        MediaType mediaType = MediaType.parse("application/json");

        Request.Builder builder = new Request.Builder()
                .url(request.getLocationUri());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Content-Type is kept out of the header list and becomes the body's media type
                // instead, because OkHttp sets that header from the RequestBody; a form-encoded
                // Content-Type header therefore ends up as the body's type.
                if (entry.getKey().equalsIgnoreCase("Content-Type")) {
                    mediaType = MediaType.parse(entry.getValue());
                } else {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        RequestBody body = null;
        // When the request has no body, null is passed to method, which OkHttp accepts for GET.
        if (request.getBody() != null) {
            body = RequestBody.create(mediaType, request.getBody());
        }
        builder.method(requestMethod, body);

        try {

            // Blocks the calling thread until the response headers arrive.
            Response response = httpClient.newCall(builder.build())
                    .execute();

            // The body is read once as a string, which consumes and closes the response stream
            // before the factory parses the content.
            return OAuthClientResponseFactory.createCustomResponse(
                    response.body().string(),
                    response.body().contentType().toString(),
                    response.code(),
                    response.headers().toMultimap(),
                    responseClass);

        } catch (IOException e) {
            // Network and read failures surface as an OAuthSystemException that wraps the
            // IOException. Problems the factory finds in the response content arrive separately as
            // an OAuthProblemException.
            throw new OAuthSystemException(e);
        }
    }

    @Override
    public void shutdown() {
        // OkHttp needs no shutdown; its pools release idle connections themselves.
    }
}
