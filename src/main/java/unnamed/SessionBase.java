package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

public class SessionBase {
    protected static final byte[] DEFAULT_FLAG = {1};
    protected String pushSessionId;
    protected AuthenticationService authService;
    protected KeyBundle keyBundle;
    protected String sessionToken;
    protected AuthMode authMode;
    protected final CryptoHelper crypto = ServiceLocator.cryptoHelper();
    protected byte[] sessionKey = null;
    protected byte[] secondarySessionKey = null;
    protected String serverUrl;
    protected StorageProperties config;
    protected StorageOwner userRecord;
    protected byte[] password;
    protected char[] passwordChars;
    protected String activationCode;
    private boolean active = false;

    EventDispatcher listener;

    public SessionBase(EventDispatcher eventDispatcher) {
        this.listener = eventDispatcher;
        this.authService = ServiceLocator.authenticationService();
    }

    final void dispatchResult(ExtendedCounters extendedCounters) {
        try {
            this.listener.dispatch(new AuthResultEvent(this, extendedCounters));
        } catch (Exception ignored) {
        }
    }

    protected final void dispatchState(BaseCounters counters) {
        int secondary;
        if (counters instanceof KeyState) {
            secondary = ((KeyState) counters).keyCode;
        } else {
            secondary = counters instanceof ExtendedCounters ? ((ExtendedCounters) counters).secondary : 0;
        }
        SessionErrorResult errorResult = new SessionErrorResult(this);
        errorResult.primary = 0;
        errorResult.status = counters.status;
        errorResult.error = counters.error;
        errorResult.secondary = secondary;
        errorResult.sentAt = counters.sentAt;
        try {
            this.listener.dispatch(new AuthResultEvent(this, errorResult));
        } catch (Exception ignored) {
        }
    }

    protected final void dispatchError(Exception exc) {
        SessionErrorResult errorResult = new SessionErrorResult(this);
        errorResult.primary = 0;
        errorResult.status = 1;
        errorResult.error = exc;
        try {
            this.listener.dispatch(new AuthResultEvent(this, errorResult));
        } catch (Exception ignored) {
        }
    }

    protected final void setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
    }

    public final AuthMode getAuthMode() {
        return this.authMode;
    }

    protected final void persistState() throws PersistentStorageException, CryptoException {
        String buildFingerprint = SecretStore.getInstance().buildFingerprint() + ClearableSecretStore.getInstance().buildFingerprint();
        String buildFingerprint2 = buildFingerprint + ConfigStore.getInstance().computeFingerprint();
        if (NativeBridge.lookupString(6897).equals(buildFingerprint2)) {
            return;
        }
        CryptoHolder.getInstance().store.write(CryptoHolder.derivedName, this.crypto.seal(buildFingerprint2.getBytes(), this.crypto.getSealingKey()), CryptoHolder.idKey);
    }
}
