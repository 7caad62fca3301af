/*
 * Declares an interface named User with no members.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.models;

public interface User {
}
