// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform), which no package registry here
// serves: the error a failed sign-in reports.
package com.linkedin.platform.errors;

/**
 * A failed LinkedIn sign-in; {@link #toString()} gives its message.
 */
public class LIAuthError {

    private final String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
