package com.ixlevan.encap.android.client.internal.location;

import android.content.Context;

import unnamed.DefaultLocationHelper;
import unnamed.LocationHelper;

/**
 * Location helpers for devices with Play services location. Play services location is not part of this build, so
 * both hand back the platform helper.
 */
public final class AndroidGoogleLocationHelperFactory {
    private AndroidGoogleLocationHelperFactory() {
    }

    public static LocationHelper createGooglePlayServicesClientLocationHelper(Context context) {
        return new DefaultLocationHelper(context);
    }

    public static LocationHelper createGoogleApiClientLocationHelper(Context context) {
        return new DefaultLocationHelper(context);
    }
}
