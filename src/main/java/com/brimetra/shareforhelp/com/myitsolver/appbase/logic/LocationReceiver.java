/*
 * Connects to Google Play services on construction and, once connected, reports the device's last
 * known position to a HunterLocationListener. When neither location permission is granted, or the
 * connection fails or is suspended, the listener is not called. The owner must call onStop to
 * disconnect the client.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationReceiver implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "LocationReceiver";
    /**
     * Static, so the latest value is shared by every instance; volatile makes a write from the
     * callback visible to other threads.
     */
    private static volatile Location lastKnownLocation;

    private final HunterLocationListener listener;
    private GoogleApiClient mGoogleApiClient;

    private Context context;

    public LocationReceiver(@NonNull Context context, HunterLocationListener listener) {
        this.listener = listener;
        this.context = context;

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Fields are assigned before connect, so onConnected always finds the listener and context
        // set.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough; without either, getLastLocation would throw
        // a SecurityException, so the call is skipped and nothing is reported.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (lastKnownLocation != null) {
                Log.d(TAG, "LastKnownLocation: " + String.valueOf(lastKnownLocation.getLatitude()) + " " + String.valueOf(lastKnownLocation.getLongitude()));
                // City and country are passed as null because only coordinates are resolved here.
                listener.onLocationReceived(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), null, null);
            } else {
                // No last location known: fall back to a fixed default position
                listener.onLocationReceived(47.490021, 19.053318, null, null);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    protected void onStop() {
        mGoogleApiClient.disconnect();
    }
}
