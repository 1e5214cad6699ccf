package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Location from the platform LocationManager: while started, fixes from the enabled providers (not the passive one,
 * which relays the others) at the set interval go to the tracker (seeded with the last known fix).
 */
public final class DefaultLocationHelper implements LocationHelper, LocationListener {
    private final LocationManager locationManager;
    private final MockLocationTracker tracker;
    private int interval;

    public DefaultLocationHelper(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.tracker = new MockLocationTracker(context);
    }

    @Override
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public void start() {
        try {
            Location last = null;
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue; // it relays the other providers' fixes: each would count twice
                }
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                locationManager.requestLocationUpdates(provider, interval, 0f, this, Looper.getMainLooper());
            }
            if (last != null && tracker.location == null) {
                tracker.updateLocation(last);
            }
        } catch (SecurityException e) {
            Logger.getLogger(DefaultLocationHelper.class.getName()).log(Level.INFO, "No location permission", e);
        }
    }

    @Override
    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public MockLocationTracker getTracker() {
        return tracker;
    }

    @Override
    public void onLocationChanged(Location location) {
        tracker.updateLocation(location);
    }
}
