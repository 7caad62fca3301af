// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform), which no package registry here
// serves: the set of permissions a sign-in asks for.
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Permissions requested at sign-in, e.g. {@code Scope.build(R_BASICPROFILE, R_EMAILADDRESS)}.
 */
public class Scope {

    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String R_EMAILADDRESS = "r_emailaddress";

    private final Set<String> permissions;

    private Scope(Set<String> permissions) {
        this.permissions = Collections.unmodifiableSet(permissions);
    }

    public static Scope build(String... permissions) {
        return new Scope(new LinkedHashSet<>(Arrays.asList(permissions)));
    }

    /**
     * The permissions separated by spaces, as an OAuth scope string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String p : permissions) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(p);
        }
        return sb.toString();
    }
}
