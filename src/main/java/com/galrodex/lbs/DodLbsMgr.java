/*
 * Keeps the device's latest location for the game and hands it out as a small JSON string. init
 * stores the activity and the system LocationManager, then startUpdates registers this object for
 * updates on each enabled provider and seeds mLastLocation from their last known fixes.
 * onLocationChanged later overwrites that value, and GetLocation reads it. onActivityResult
 * repeats the registration and onDestroy removes it. Callers reach all of this through the one
 * shared instance from getInstance.
 */
package com.galrodex.lbs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Location for the game: listens to every enabled provider while a location permission is granted
 * and keeps the last fix.
 */
public class DodLbsMgr implements LocationListener {

    private static DodLbsMgr sInstance = null;
    private Activity mActivity;
    private LocationManager mLocationMgr;
    private Location mLastLocation;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DodLbsMgr getInstance() {
        if (sInstance == null) {
            sInstance = new DodLbsMgr();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mLocationMgr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        startUpdates();
    }

    private void startUpdates() {
        // Returns before init has run, when there is no manager yet, so an early onActivityResult
        // does nothing.
        if (mLocationMgr == null) {
            return;
        }
        // Either permission is enough. The method logs and stops only when fine and coarse
        // location are both denied.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Unity", "DodLbsMgr: no location permission");
            return;
        }
        // getProviders(true) lists only enabled providers. Each one is asked for updates no more
        // often than every 60000 ms or 100 m of movement. A later provider's non-null last fix
        // replaces an earlier one, so the seed comes from the last provider in the list that has a
        // fix, not from the newest fix.
        for (String provider : mLocationMgr.getProviders(true)) {
            mLocationMgr.requestLocationUpdates(provider, 60000, 100, this);
            Location location = mLocationMgr.getLastKnownLocation(provider);
            if (location != null) {
                mLastLocation = location;
            }
        }
    }

    /**
     * The last fix as {"latitude":..,"longitude":..}, or "" while there is none.
     */
    public String GetLocation() {
        if (mLastLocation == null) {
            return "";
        }
        // With latitude 31.5 and longitude 121.25 this returns
        // {"latitude":31.5,"longitude":121.25}. The numbers use Java's default double-to-string
        // form.
        return "{\"latitude\":" + mLastLocation.getLatitude() + ",\"longitude\":" + mLastLocation.getLongitude() + "}";
    }

    /**
     * The player may come back from the location settings, so updates are started again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request code, result and data. It reruns the permission check and
        // registration.
        startUpdates();
    }

    public void onDestroy() {
        if (mLocationMgr != null) {
            // Only unregisters the listener. mLastLocation is kept, so GetLocation still returns
            // the last fix afterwards.
            mLocationMgr.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
