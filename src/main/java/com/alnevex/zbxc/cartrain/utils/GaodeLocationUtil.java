package com.alnevex.zbxc.cartrain.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Where the device is, for the schools near the user. The location is the device's: the served
 * AMap location package positions through AMap's servers, which no run may reach here, so this
 * takes the newest fix the platform's LocationManager holds (0, 0 while there is none).
 */
public class GaodeLocationUtil {
    private static GaodeLocationUtil instance;
    private LocationManager manager;

    public static synchronized GaodeLocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GaodeLocationUtil();
        }
        instance.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return instance;
    }

    public double getLat() {
        Location location = last();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLon() {
        Location location = last();
        return location == null ? 0 : location.getLongitude();
    }

    private Location last() {
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
        return best;
    }
}
