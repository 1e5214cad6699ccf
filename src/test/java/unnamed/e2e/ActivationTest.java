package unnamed.e2e;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.ixlevan.encap.android.client.api.AndroidControllerFactory;
import com.ixlevan.encap.android.client.api.exception.ActivationCodeVerificationException;
import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import java.net.ServerSocket;
import java.security.cert.CertificateException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CodeCharset;
import unnamed.AuthErrorCode;
import unnamed.ClearableSecretStore;
import unnamed.CombinedListener;
import unnamed.ConfigStore;
import unnamed.Decryptor;
import unnamed.DetailedMessage;
import unnamed.ExtendedAttributes;
import unnamed.ExtendedMessage;
import unnamed.InputException;
import unnamed.Message;
import unnamed.ResultCallback;
import unnamed.SecretStore;
import unnamed.SessionResult;
import unnamed.SessionType;
import unnamed.StorageProperties;
import unnamed.StorageOwner;
import unnamed.StringKeys;
import unnamed.DeviceIdTypeStore;
import unnamed.TextRequest;
import unnamed.TokenItem;
import unnamed.TokenListStore;

/** Activation through the controller against the stand-in server, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private static final String CODE = "12345678";
    private static final StorageOwner OWNER = new StorageOwner("");
    private StandInServer server;
    private CombinedListener controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(CODE, "pinMin=4", "pinMax=6", "methods=PIN,DEVICE");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        controller = AndroidControllerFactory.getController(app);
        controller.setInput(server.url());
        controller.setPublicKey(server.publicKey);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void activationStoresWhatAuthenticationNeeds() throws Exception {
        controller.setTrustedKeys(new String[] {server.certificatePin});
        controller.setReady(true);
        ExtendedMessage init = call(controller::startInit).success();
        assertEquals(SessionType.ACTIVATION, init.info);
        assertEquals(8, init.format.minLength);
        assertEquals(CodeCharset.PRIMARY, init.format.charset);

        DetailedMessage policy = this.<DetailedMessage>call(cb -> controller.startVerify(CODE, cb)).success();
        assertEquals(Arrays.asList(TokenItem.STANDARD, TokenItem.ACCOUNT_PRIMARY), policy.types);
        assertEquals(CodeCharset.PRIMARY, policy.format.charset);
        assertEquals(4, Math.min(policy.format.minLength, policy.format.maxLength));
        assertEquals(6, Math.max(policy.format.minLength, policy.format.maxLength));
        assertFalse(controller.isInitialized());

        ExtendedAttributes done = this.<ExtendedAttributes>call(
                cb -> controller.processRequest(new TextRequest("1234"), cb)).success();
        assertNotNull(done.kind);
        assertTrue(controller.isInitialized());
        assertEquals(policy.label, new String(SecretStore.getInstance().loadSecret(OWNER).value));
        assertEquals(36, ClearableSecretStore.getInstance().store.read("", ClearableSecretStore.KEY_NAME).length);
        assertNotNull(ConfigStore.getInstance().read(OWNER));
        assertTrue(DeviceIdTypeStore.getInstance().store.contains("", DeviceIdTypeStore.KEY_NAME));
        assertEquals(Arrays.asList(TokenItem.STANDARD, TokenItem.ACCOUNT_PRIMARY), TokenListStore.getTokens(OWNER));
        assertTrue(Decryptor.getInstance().store.contains("", StringKeys.cipherKey));
        String activate = server.last("ACTIVATE");
        assertTrue(activate.contains(policy.label) && activate.contains("signing.b64SigningCSR"));
    }

    @Test
    public void settingsKeepTheirDefaultsThroughXml() throws Exception {
        StorageProperties saved = new StorageProperties().setMaxLength(6);
        assertTrue(new StorageProperties(saved.toXml()).allowRoaming);
    }

    @Test
    public void sessionResultsCompareByContentAndMessagesPrintWithoutTypes() throws Exception {
        StorageProperties four = new StorageProperties().setMaxLength(4);
        assertEquals(new SessionResult(null, four, null, null, null), new SessionResult(null, four, null, null, null));
        assertNotEquals(new SessionResult(null, four, null, null, null),
                new SessionResult(null, new StorageProperties().setMaxLength(6), null, null, null));
        assertTrue(new Message().toString().startsWith(Message.class.getName()));
    }

    @Test
    public void wrongCodeAndWrongPinLengthAreRefusedAndTheFlowGoesOn() throws Exception {
        call(controller::startInit).success();
        ErrorCodeException wrongCode = this.<DetailedMessage>call(cb -> controller.startVerify("87654321", cb)).error();
        assertEquals(ActivationCodeVerificationException.class, wrongCode.getClass());
        assertEquals(AuthErrorCode.ACTIVATION_CODE_VERIFICATION_FAILED, wrongCode.errorCode);

        this.<DetailedMessage>call(cb -> controller.startVerify(CODE, cb)).success();
        ErrorCodeException shortPin = this.<ExtendedAttributes>call(
                cb -> controller.processRequest(new TextRequest("123"), cb)).error();
        assertEquals(InputException.class, shortPin.getClass());
        assertEquals(AuthErrorCode.INVALID_LENGTH, shortPin.errorCode);
        assertFalse(controller.isInitialized());

        this.<ExtendedAttributes>call(cb -> controller.processRequest(new TextRequest("123456"), cb)).success();
        assertTrue(controller.isInitialized());
    }

    @Test
    public void callsOutOfTurnAreRefused() throws Exception {
        ErrorCodeException early = this.<ExtendedAttributes>call(
                cb -> controller.processRequest(new TextRequest("1234"), cb)).error();
        assertEquals(AuthErrorCode.ILLEGAL_STATE, early.errorCode);

        Result<ExtendedMessage> first = new Result<>();
        controller.startInit(first);
        ErrorCodeException busy = call(controller::startInit).error();
        assertEquals(AuthErrorCode.BUSY, busy.errorCode);
        first.success();
    }

    @Test
    public void transportFailuresAreMapped() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        controller.setInput("https://127.0.0.1:" + closedPort + "/");
        ErrorCodeException unreachable = call(controller::startInit).error();
        assertEquals(AuthErrorCode.NETWORK_ERROR, unreachable.errorCode);
        assertTrue(unreachable.isRetryable());
        assertFalse(new ErrorCodeException("no error code").isRetryable());

        controller.setInput(server.url());
        controller.setTrustedKeys(new String[] {"sha256/" + "A".repeat(43) + "="});
        ErrorCodeException pinned = call(controller::startInit).error();
        assertFalse(pinned.isRetryable());
        assertEquals(AuthErrorCode.SECURE_CONNECTION_ERROR, pinned.errorCode);
        Throwable cause = pinned;
        while (!(cause instanceof CertificateException)) {
            cause = cause.getCause();
        }
        assertTrue(cause.getMessage(), cause.getMessage().startsWith("No public key hash found"));
        assertEquals("{}", server.last("LOAD_CONFIG"));
    }

    private interface Call<T> {
        void run(ResultCallback<T> callback) throws Exception;
    }

    private <T> Result<T> call(Call<T> call) throws Exception {
        Result<T> result = new Result<>();
        call.run(result);
        return result;
    }

    /** Collects the one callback; waiting runs the paused main looper, where the controller posts its results. */
    private static final class Result<T> implements ResultCallback<T> {
        private boolean done;
        private T value;
        private ErrorCodeException error;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(ErrorCodeException e) {
            error = e;
            done = true;
        }

        T success() throws InterruptedException {
            await();
            if (error != null) {
                throw new AssertionError("failed: " + error, error);
            }
            return value;
        }

        ErrorCodeException error() throws InterruptedException {
            await();
            assertNull(value);
            assertNotNull(error);
            return error;
        }

        private void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no callback", done);
        }
    }
}
