/*
 * Three group kinds, with lowercase constant names used exactly as written.
 */
package com.brimetra.shareforhelp.remote.models;

public enum GroupName {

    share4helpUser,
    ngo,
    company

}
