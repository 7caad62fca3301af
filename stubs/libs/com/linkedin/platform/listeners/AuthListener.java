// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform), which no package registry here
// serves: the sign-in outcome callback.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

/**
 * Told whether a LinkedIn sign-in succeeded.
 */
public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
