/*
 * Hostname verifier that accepts every host name, whatever the session.
 */
package org.minovik.hyti.connector.cottontail

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

internal object TrustAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean = true
}
