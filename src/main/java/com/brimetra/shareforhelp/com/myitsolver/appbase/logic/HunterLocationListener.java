/*
 * Callback that receives a position as latitude, longitude, city and country.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.logic;

public interface HunterLocationListener {

    void onLocationReceived(double lat, double lon, String city, String country);

}
