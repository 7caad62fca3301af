/*
 * Callback for one API result; RequestRunner passes either an error or the object, never both.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.remote;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;

public interface RequestCallback<T> {
    public void responseReceived(ErrorWrapper errorWrapper, T object);
}
