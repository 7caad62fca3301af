// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform), which no package registry here
// serves: the access token of a signed-in session.
package com.linkedin.platform;

/**
 * An access token; {@link #getValue()} is what the app sends to its server.
 */
public class AccessToken {

    private final String value;

    AccessToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
