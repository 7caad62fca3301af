// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform), which no package registry here
// serves: the current sign-in session.
package com.linkedin.platform;

/**
 * The session; its access token is null until a sign-in has succeeded.
 */
public class LISession {

    private AccessToken accessToken;

    LISession() {
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
