/*
 * Lists four OAuth flow kinds as plain enum constants.
 */
package org.minovik.hyti.connector.cottontail.auth;

/**
 * Constants are lower camel case; name() and valueOf use these exact spellings.
 */
public enum OAuthFlow {

    accessCode,

    implicit,

    password,

    application
}
