package org.minovik.hyti.connector.cottontail.oauth;

/**
 * Constants are lower camel case; name() and valueOf use these exact spellings.
 */
public enum GrantType {

    accessCode,

    implicit,

    password,

    application
}
