/*
 * Callback given an OkHttp request; BaseActivity logs its path to analytics.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import okhttp3.Request;

public interface EventLogger {
    void newRequest(Request request);
}
