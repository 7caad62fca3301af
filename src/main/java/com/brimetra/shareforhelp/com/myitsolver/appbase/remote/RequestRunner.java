/*
 * Runs a Retrofit call on a new background thread, turns the outcome into either a parsed body or
 * an ErrorWrapper, and passes it to a RequestCallback on the Android main thread. Static hooks
 * shared by every instance log each request and prompt for login on authentication errors.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.remote;

import android.os.Handler;
import android.os.Looper;

import com.brimetra.shareforhelp.com.myitsolver.appbase.Controllable;
import com.brimetra.shareforhelp.com.myitsolver.appbase.EventLogger;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.logic.Logger;

import retrofit2.Call;
import retrofit2.Response;

public class RequestRunner<T> {

    /**
     * Static, so one setter call applies to every RequestRunner; if it is never set,
     * authentication failures still reach the callback but trigger no login prompt.
     */
    private static Controllable controllable;
    private static EventLogger eventLogger;

    public static void setControllable(Controllable controllable) {
        RequestRunner.controllable = controllable;
    }

    public static void setEventLogger(EventLogger eventLogger){
        RequestRunner.eventLogger = eventLogger;
    }

    public void sendRequest(final Call<T> call, final RequestCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(eventLogger != null) eventLogger.newRequest(call.request());
                    Logger.d("ApiCalls", call.request().toString());
                    // A synchronous execute is fine here because this code runs off the main
                    // thread; executing an already executed Call throws and ends in the catch
                    // below.
                    Response<T> response = call.execute();
                    // Any status other than exactly 200, even 201 or 204, is parsed as an
                    // ErrorWrapper. An empty error body parses to null and goes to the catch.
                    if (response.code() != 200) {
                        // For a 2xx status other than 200, such as 204, errorBody() is null, so
                        // this line throws and the catch reports the generic error.
                        ErrorWrapper e = RetrofitMain.getGson().fromJson(response.errorBody().string(), ErrorWrapper.class);
                        if (e == null) throw new Exception();
                        sendResponse(callback, e, null);
                        if (e.getErrorCode() == ErrorCodes.NO_AUTH_HEADER
                                || e.getErrorCode() == ErrorCodes.INVALID_TOKEN) {
                            if (controllable != null) controllable.loginRequired();
                        }
                    }else{
                        T body = response.body();
                        if (body == null) throw new Exception();
                        sendResponse(callback,  null, body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Code 0 marks a client-side failure: network errors, unparseable or missing
                    // bodies and reused Calls all end here with the same fixed message.
                    ErrorWrapper error = new ErrorWrapper(0, "Ismeretlen hiba");
                    sendResponse(callback, error, null);
                }
            }
        }).start();
    }

    // Delivers the result to the callback on the main thread
    private void sendResponse(final RequestCallback<T> callback, final ErrorWrapper errorWrapper,
                              final T object) {
        // A new Handler on the main looper queues the callback; exceptions the callback throws are
        // printed instead of crashing the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.responseReceived(errorWrapper, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
