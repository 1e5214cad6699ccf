package unnamed.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;

import com.ixlevan.encap.android.client.api.AndroidControllerFactory;
import com.ixlevan.encap.android.client.api.exception.AuthenticationFailedException;
import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.LockedException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.keystore.AndroidKeyStoreProvider;
import unnamed.AuthErrorCode;
import unnamed.BaseMessage;
import unnamed.CancellableRequest;
import unnamed.CombinedListener;
import unnamed.CancelSessionResult;
import unnamed.DetailedMessage;
import unnamed.DeactivationResult;
import unnamed.ExtendedAttributes;
import unnamed.SessionRequest;
import unnamed.ListAttributes;
import unnamed.MapAttributes;
import unnamed.ResultCallback;
import unnamed.SimpleMessage;
import unnamed.StorageOwner;
import unnamed.TextRequest;
import unnamed.TokenItem;
import unnamed.TokenListStore;
import unnamed.TypedMessage;
import unnamed.UnexpectedFailure;

/** The controller's jobs after activation, end to end against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationFlowsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer s;
    private CombinedListener c;

    /** Runs one job and waits (idling the main looper) for its result or its error. */
    static Object await(Consumer<ResultCallback<Object>> job) throws InterruptedException {
        Object[] out = new Object[1];
        job.accept(new ResultCallback<Object>() {
            @Override public void onSuccess(Object result) { out[0] = result; }
            @Override public void onError(ErrorCodeException e) { out[0] = e; }
        });
        idleUntil(() -> out[0] != null);
        return out[0];
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> ResultCallback<T> cb(ResultCallback<Object> callback) {
        return (ResultCallback) callback;
    }

    static <T> T expect(Class<T> type, Object result) {
        assertTrue(String.valueOf(result), type.isInstance(result));
        return type.cast(result);
    }

    @Before
    public void start() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        s = StandInServer.start("12345678", "attempts=3");
        c = AndroidControllerFactory.getController(app);
        c.setInput(s.url());
        c.setPublicKey(s.publicKey);
    }

    @After
    public void stop() {
        s.close();
    }

    private void activate() throws Exception {
        expect(DetailedMessage.class, await(cb -> c.startVerify("12345678", cb(cb))));
        expect(ExtendedAttributes.class, await(cb -> c.processRequest(new TextRequest("1234"), cb(cb))));
        assertTrue(c.isInitialized());
    }

    private Object authenticate(String pin) throws Exception {
        expect(BaseMessage.class, await(cb -> c.enrollDevice("data", cb(cb))));
        return await(cb -> c.handleRecord(new TextRequest(pin), cb(cb)));
    }

    @Test
    public void authenticationWithPinAndTheSettingsTheServerSees() throws Exception {
        c.setAccountName("alice");
        activate();
        c.setLabel("api-key");
        c.setUser("apn-token");
        c.setAppId("push-1");
        c.setDebug(true);
        c.onStateChanged(1, true);
        expect(ListAttributes.class, authenticate("1234"));
        assertTrue(s.last("REGISTER").contains("\"applicationId\":[\"alice\"]"));
        String identify = s.last("IDENTIFY"), auth = s.last("AUTHENTICATE");
        for (String p : new String[] {"\"apiKey\":[\"api-key\"]", "\"pushSessionId\":[\"push-1\"]", "\"clientOnly\":[\"true\"]",
                "\"device.IsRootAvailable\":[\"true\"]", "\"purpose\":[\"1\"]", "\"clientData\":[\"data\"]"}) {
            assertTrue(p + " in " + identify, identify.contains(p));
        }
        assertTrue(auth, auth.contains("\"hexAPNToken\":[\"apn-token\"]") && auth.contains("\"usedAuthMethod\":[\"PIN\"]"));

        AuthenticationFailedException wrong = expect(AuthenticationFailedException.class, authenticate("9999"));
        assertEquals(2, wrong.attempts);
        assertFalse(wrong.isRetryable());
        assertTrue(wrong.toString(), wrong.toString().contains("server.error.incorrectResponse") && wrong.toString().contains("2"));
        expect(ListAttributes.class, await(cb -> c.handleRecord(new TextRequest("1234"), cb(cb)))); // retry
        expect(ListAttributes.class, authenticate("1234")); // next salt key

        for (int left = 2; left >= 0; left--) {
            Object r = left == 2 ? authenticate("0000") : await(cb -> c.handleRecord(new TextRequest("0000"), cb(cb)));
            assertEquals(left, expect(AuthenticationFailedException.class, r).attempts);
        }
        assertEquals(AuthErrorCode.LOCKED, expect(LockedException.class, await(cb -> c.enrollDevice("data", cb(cb)))).errorCode);
    }

    @Test
    public void pinChange() throws Exception {
        activate();
        TypedMessage m = expect(TypedMessage.class, await(cb -> c.verifyAsync("data", cb(cb))));
        assertTrue(m.activatableTypes.toString(), m.activatableTypes.contains(TokenItem.STANDARD));
        expect(ListAttributes.class, await(cb -> c.mergeRecords(new TextRequest("1234"), new TextRequest("5678"), cb(cb))));
        assertTrue(s.last("AUTH_AND_ACTIVATE").contains("\"activatedAuthMethod\":[\"PIN\"]"));
        expect(ListAttributes.class, authenticate("5678"));
        expect(AuthenticationFailedException.class, authenticate("1234"));
    }

    @Test
    public void addingTheFingerprintMethod() throws Exception {
        AndroidKeyStoreProvider.install();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        activate();
        TypedMessage m = expect(TypedMessage.class, await(cb -> c.verifyAsync("data", cb(cb))));
        assertTrue(m.activatableTypes.toString(), m.activatableTypes.contains(TokenItem.CONTEXT));
        expect(ListAttributes.class, await(cb -> {
            c.mergeRecords(new TextRequest("1234"), new CancellableRequest(), cb(cb));
            fingerprints.authenticationSucceeds();
        }));
        assertTrue(s.last("AUTH_AND_ACTIVATE").contains("\"activatedAuthMethod\":[\"FINGERPRINT\"]"));

        BaseMessage auth = expect(BaseMessage.class, await(cb -> c.enrollDevice("data", cb(cb))));
        assertTrue(auth.types.toString(), auth.types.contains(TokenItem.CONTEXT));
        expect(ListAttributes.class, await(cb -> {
            c.handleRecord(new CancellableRequest(), cb(cb));
            fingerprints.authenticationSucceeds();
        }));
        assertTrue(s.last("AUTHENTICATE").contains("\"usedAuthMethod\":[\"FINGERPRINT\"]"));

        // a new enrolment invalidates the key: the method is deactivated on the server and taken off locally
        StorageOwner owner = new StorageOwner(SessionRequest.DEFAULT_ACCOUNT);
        assertTrue(TokenListStore.containsToken("FINGERPRINT", owner));
        AndroidKeyStoreProvider.enrolmentChanged();
        expect(BaseMessage.class, await(cb -> c.enrollDevice("data", cb(cb))));
        ErrorCodeException reset = expect(ErrorCodeException.class, await(cb -> c.handleRecord(new CancellableRequest(), cb(cb))));
        assertEquals(reset.toString(), AuthErrorCode.RESET_REQUIRED, reset.errorCode);
        idleUntil(() -> !TokenListStore.containsToken("FINGERPRINT", owner));
        assertFalse(TokenListStore.containsToken("FINGERPRINT", owner));
        assertTrue(s.last("DEACTIVATE").contains("\"deactivateAuthMethod\":[\"FINGERPRINT\"]"));
        expect(ListAttributes.class, authenticate("1234"));
    }

    @Test
    public void signing() throws Exception {
        c.setReady(true);
        c.setBufferSize(1024);
        activate();
        Matcher key = Pattern.compile("\"signing.b64SigningPubKey\":\\[\"([^\"]+)").matcher(s.last("ACTIVATE"));
        assertTrue(key.find());
        RSAPublicKey pub = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key.group(1))));
        assertEquals(1024, pub.getModulus().bitLength()); // setBufferSize
        c.setReady(false);
        ErrorCodeException off = expect(ErrorCodeException.class, await(cb -> c.requestUpdate("data", cb(cb))));
        assertEquals(AuthErrorCode.CONFIGURATION, off.errorCode);
        c.setReady(true);
        expect(SimpleMessage.class, await(cb -> c.requestUpdate("to sign", cb(cb))));
        assertTrue(s.last("IDENTIFY").contains("\"purpose\":[\"2\"]"));
        expect(MapAttributes.class, await(cb -> c.handleResult(new TextRequest("1234"), cb(cb))));
        assertTrue(s.last("SIGNATURE").contains("signing.b64Signature"));
    }

    @Test
    public void deactivationAndCancel() throws Exception {
        activate();
        expect(CancelSessionResult.class, await(cb -> c.startFetch(cb(cb))));
        assertTrue(s.last("CANCEL_SESSION").contains("registrationId"));
        expect(DeactivationResult.class, await(cb -> c.fetchStatus(false, cb(cb))));
        String removed = s.last("DEACTIVATE");
        assertFalse(removed.contains("deactivateAuthMethod"));
        assertFalse(c.isInitialized());
        expect(UnexpectedFailure.class, await(cb -> c.enrollDevice("data", cb(cb))));

        activate();
        expect(DeactivationResult.class, await(cb -> c.fetchStatus(true, cb(cb))));
        assertFalse(c.isInitialized());
        assertEquals(removed, s.last("DEACTIVATE")); // local only

        s.close();
        assertTrue(expect(ErrorCodeException.class, await(cb -> c.startFetch(cb(cb)))).isRetryable());
    }
}
