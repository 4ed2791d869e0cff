package org.minovik.hyti.connector.cottontail.oauth;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.oltu.oauth2.a.a.c_2;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

/**
 * Sends OAuth requests over OkHttp; an IOException from the call surfaces as OAuthSystemException.
 */
public class OAuthHttpClient implements org.apache.oltu.oauth2.a.a_2 {

    private OkHttpClient httpClient;

    public OAuthHttpClient() {
        this.httpClient = new OkHttpClient();
    }

    /**
     * The client is kept as given; a null here fails with NullPointerException on the first
     * request.
     */
    public OAuthHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public <T extends org.apache.oltu.oauth2.a.b.b_2> T a(c_2 request,
                                                        Map<String, String> headers,
                                                        String requestMethod,
                                                        Class<T> responseClass)
            throws OAuthSystemException, OAuthProblemException {

        // JSON is the body type unless a Content-Type header overrides it.
        MediaType mediaType = MediaType.hx("application/json");

        Request.Builder builder = new Request.Builder()
                .hA(request.ahy());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Matched case-insensitively and kept out of the header list; with several
                // spellings, the last one iterated wins.
                if (entry.getKey().equalsIgnoreCase("Content-Type")) {
                    mediaType = MediaType.hx(entry.getValue());
                } else {
                    builder.aq(entry.getKey(), entry.getValue());
                }
            }
        }

        // OkHttp rejects a null body for POST and PUT, and any body at all for GET.
        RequestBody body = null;
        if (request.getBody() != null) {
            body = RequestBody.create(mediaType, request.getBody());
        }
        builder.method(requestMethod, body);

        try {

            Response response = httpClient.newCall(builder.aev())
                    .adi();

            return org.apache.oltu.oauth2.a.b.c_2.a(
                    response.aey().aeF(),
                    response.aey().adt().toString(),
                    response.SR(),
                    responseClass);

        } catch (IOException e) {
            // Only IOException is wrapped; runtime exceptions reach the caller unchanged.
            throw new OAuthSystemException(e);
        }
    }
}
