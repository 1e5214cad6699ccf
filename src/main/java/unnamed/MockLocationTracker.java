/*
 * Keeps the latest Location and a flag saying whether fixes come from a mock source. A mock fix
 * sets the flag, and it is cleared only after more than 20 real fixes in a row.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import app.crash.NativeBridge;

public class MockLocationTracker
{
    public boolean mockDetected;
    public Location location;
    private Context context;
    private int realFixesSinceMock;
    
    public MockLocationTracker(final Context context) {
        super();
        this.context = context;
    }
    
    public final void updateLocation(final Location location) {
        // From API 18 the per-fix isFromMockProvider check is used; before that, a secure setting
        // is read and compared with a fixed value, independent of the fix.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? (location != null && location.isFromMockProvider()) : Settings.Secure.getString(this.context.getContentResolver(), NativeBridge.lookupString(5888)).equals(NativeBridge.lookupString(5889))) {
            this.mockDetected = true;
            this.realFixesSinceMock = 0;
        }
        else {
            // Capped so that a long run of real fixes cannot overflow the counter.
            this.realFixesSinceMock = Math.min(this.realFixesSinceMock + 1, 1000000);
            if (this.realFixesSinceMock > 20) {
                this.mockDetected = false;
            }
        }
        // Stored whether or not the fix was flagged, so location is always the latest fix, mock or
        // real.
        this.location = location;
    }
    
    @Override
    public String toString() {
        return String.valueOf(this.location) + NativeBridge.lookupString(5890) + this.mockDetected + NativeBridge.lookupString(5891);
    }
    
    static {
        MockLocationTracker.class.getSimpleName();
    }
}
