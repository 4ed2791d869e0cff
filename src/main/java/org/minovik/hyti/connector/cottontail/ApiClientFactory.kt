/*
 * Builds ApiClient instances on OkHttp clients, adds password-grant OAuth, and converts timestamps
 * and dates between java.util, Joda-Time and ThreeTen types. ApiClientFactory wraps the top-level
 * functions. The usual path is createHttpClient, then createClient to attach it and set the base
 * URL, then createAuthenticatedClient to register the OAuth interceptor.
 */
package org.minovik.hyti.connector.cottontail

import java.security.KeyStore
import java.security.SecureRandom
import java.util.Date
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.minovik.hyti.connector.cottontail.auth.OAuthFlow
import org.minovik.hyti.crosscutting.persistence.model.toInstant as asInstant

/**
 * The calls the connector makes to build its clients, over the functions below.
 */
object ApiClientFactory {
    fun createHttpClient(trustAll: Boolean): OkHttpClient = if (trustAll) createTrustAllClient() else OkHttpClient()

    fun createClient(httpClient: OkHttpClient, baseUrl: String): ApiClient =
        ApiClient().apply { setOkHttpClient(httpClient) }.withBaseUrl(baseUrl)

    fun createAuthenticatedClient(
        client: ApiClient, tokenEndpointUrl: String, clientId: String, clientSecret: String,
        username: String, password: String, trustAll: Boolean
    ): ApiClient = client.withPasswordAuth(tokenEndpointUrl, clientId, clientSecret, username, password, trustAll)

    fun toApiTimestamp(date: Date): DateTime = date.toJodaDateTime()
}

/**
 * No base URL is set here; chain withBaseUrl to add one.
 */
fun newClient(trustAll: Boolean): ApiClient {
    return ApiClient().apply {
        setOkHttpClient(ApiClientFactory.createHttpClient(trustAll))
    }
}

/**
 * Mutates and returns the same client so calls can be chained.
 */
fun ApiClient.withBaseUrl(baseUrl: String): ApiClient {
    setRetrofitBuilder(retrofitBuilder.baseUrl(baseUrl))
    return this
}

fun ApiClient.withPasswordAuth(
    tokenEndpointUrl: String,
    clientId: String, clientSecret: String,
    username: String, password: String, trustAll: Boolean
): ApiClient {
    // Token requests use their own OkHttpClient, chosen by trustAll, not the client already
    // attached to this ApiClient.
    val oauth = OAuthInterceptor(
        OAuthFlow.password, "", tokenEndpointUrl, "default",
        if (trustAll) createTrustAllClient() else OkHttpClient()
    )
    // Credentials go on the interceptor's token request builder for the password flow.
    oauth.requestBuilder.setUsername(username).setPassword(password).setClientId(clientId).setClientSecret(clientSecret)
    addAuthorization("oauth2", oauth)
    return this
}

/**
 * Keeps the instant from millis and rebuilds the zone by its ID, so a Joda zone with ID "UTC" maps
 * to ThreeTen's UTC.
 */
fun DateTime.toOffsetDateTime(): OffsetDateTime = OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), zone.let { ZoneId.of(it.id) })

fun Date.toJodaDateTime(): DateTime {
    // UTC's offset is 0 seconds, so 0 * 1000 = 0 ms gives a fixed zero-offset zone; the instant is
    // unchanged.
    val offset = ZoneOffset.UTC.totalSeconds * 1000
    val zone = DateTimeZone.forOffsetMillis(offset)
    val epochMilli = this.asInstant().toEpochMilli()
    return DateTime(epochMilli, zone)
}

/**
 * Both libraries number months 1 to 12, so fields copy across unshifted.
 */
fun org.joda.time.LocalDate.toThreeTenLocalDate(): org.threeten.bp.LocalDate = org.threeten.bp.LocalDate.of(year, monthOfYear, dayOfMonth)

fun org.threeten.bp.LocalDate.toJodaLocalDate(): org.joda.time.LocalDate = org.joda.time.LocalDate(year, monthValue, dayOfMonth)

private fun createTrustAllClient(): OkHttpClient {
    // A null KeyStore makes the factory load the platform's default trust store.
    val trustManagers: Array<TrustManager> = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }.trustManagers

    val sslContext = SSLContext.getInstance("SSL").apply {
        init(null, trustManagers, SecureRandom())
    }
    val sslSocketFactory = sslContext.socketFactory
    val builder: OkHttpClient.Builder = OkHttpClient.Builder()
    // The first trust manager is cast to X509TrustManager; a ClassCastException follows if it is
    // not one.
    builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
    builder.hostnameVerifier(TrustAllHostnameVerifier)
    return builder.build()
}
