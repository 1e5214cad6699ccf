package unnamed.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.UnexpectedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import unnamed.AuthErrorCode;
import unnamed.AuthEvent;
import unnamed.CancellableRequest;
import unnamed.DefaultLocationHelper;
import unnamed.ExtendedAttributes;
import unnamed.FingerprintAuthenticator;
import unnamed.LocationHelper;
import unnamed.LocationHelperProvider;
import unnamed.MockLocationTracker;
import unnamed.ResultCallback;

/** Platform location with mock-fix flagging, fingerprint authentication. */
@RunWith(RobolectricTestRunner.class)
public class LocationAndFingerprintTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Location fix(double latitude, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        return location;
    }

    @Test
    public void platformHelperFeedsFixesToTheMockTracker() {
        ReflectionHelpers.setStaticField(LocationHelperProvider.class, "instance", null);
        LocationHelper helper = LocationHelperProvider.getHelper(app);
        assertTrue(helper instanceof DefaultLocationHelper);
        assertSame(helper, LocationHelperProvider.getHelper(app));
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10, false));

        helper.setInterval(0);
        helper.start();
        MockLocationTracker tracker = helper.getTracker();
        assertEquals(10, tracker.location.getLatitude(), 0);
        locations.simulateLocation(fix(20, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracker.mockDetected);
        assertEquals(20, tracker.location.getLatitude(), 0);
        for (int i = 0; i < 21; i++) {
            assertTrue(tracker.mockDetected);
            locations.simulateLocation(fix(30 + i, false));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(tracker.mockDetected); // cleared after more than 20 real fixes

        helper.stop();
        locations.simulateLocation(fix(60, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, tracker.location.getLatitude(), 0);
        assertSame(tracker, helper.getTracker());
        assertTrue(new MockLocationTracker(app).toString().startsWith("null")); // no fix yet
    }

    @Test
    public void fingerprintNeedsPermissionHardwareAndEnrolmentAndMapsEvents() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        FingerprintAuthenticator authenticator = new FingerprintAuthenticator(app);
        List<Object> results = new ArrayList<>();
        ResultCallback<ExtendedAttributes> callback = new ResultCallback<ExtendedAttributes>() {
            @Override public void onSuccess(ExtendedAttributes result) { results.add("success:" + result); }
            @Override public void onError(ErrorCodeException e) { results.add(e); }
        };
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        assertFalse(authenticator.isAvailable()); // not granted at run time
        authenticator.authenticate(new CancellableRequest(), cipher, callback);
        assertTrue(results.remove(0) instanceof UnexpectedException);

        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        assertTrue(authenticator.isAvailable());
        authenticator.authenticate(new CancellableRequest(), cipher, callback);
        fingerprints.authenticationSucceeds();
        assertEquals("success:null", results.remove(0));
        fingerprints.authenticationFails();
        FingerprintManager.AuthenticationCallback scan =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        scan.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked");
        scan.onAuthenticationError(42, "other");
        scan.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "partial");
        scan.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "too fast");
        AuthErrorCode[] expected = {AuthErrorCode.NOT_RECOGNIZED, AuthErrorCode.LOCKOUT, AuthErrorCode.OTHER_ERROR,
                AuthErrorCode.PARTIAL, AuthErrorCode.WRONG_SPEED};
        for (AuthErrorCode code : expected) {
            assertEquals(code, ((AuthEvent) results.remove(0)).errorCode);
        }
        assertTrue(results.isEmpty());

        fingerprints.setHasEnrolledFingerprints(false);
        assertFalse(authenticator.isAvailable());
    }
}
