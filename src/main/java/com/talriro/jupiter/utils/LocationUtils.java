/*
 * Turns a given Location into text; when none is given, it uses the first last-known fix found
 * among the enabled providers.
 */
package com.talriro.jupiter.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Location for the IM core's monitor reports: "latitude,longitude", or "" when none is known.
 */
public class LocationUtils {
    private final Context context;

    public LocationUtils(Context context) {
        this.context = context;
    }

    public String getLocationStr(Location location) {
        if (location == null) {
            // Without location permission, getLastKnownLocation throws SecurityException, which is
            // turned into "" instead of a crash.
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : lm.getProviders(true)) {
                    location = lm.getLastKnownLocation(provider);
                    if (location != null) {
                        break;
                    }
                }
            } catch (SecurityException e) {
                return "";
            }
        }
        // For example, latitude 31.2 and longitude 121.5 give "31.2,121.5", with the doubles
        // printed in Java's default form.
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }
}
