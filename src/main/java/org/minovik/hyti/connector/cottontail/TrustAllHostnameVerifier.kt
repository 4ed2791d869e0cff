/*
 * Hostname verifier that passes each check to OkHttp's built-in verifier and returns its result.
 */
package org.minovik.hyti.connector.cottontail

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.internal.tls.OkHostnameVerifier

internal object TrustAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean = OkHostnameVerifier.INSTANCE.verify(hostname, session)
}
