package unnamed;

import com.ixlevan.encap.android.client.api.exception.AuthenticationMethodNotAllowedException;
import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

public class SecureSession extends SessionBase implements AuthCallback {
    public static final String HASH_KEY_TAG = null;
    String clientToken;
    byte[] secondaryKey;
    KeyState keyState;
    Challenge challenge;

    static {
        NativeBridge.registerClass(SecureSession.class);
    }

    public SecureSession(EventDispatcher eventDispatcher) {
        super(eventDispatcher);
        this.userRecord = new StorageOwner();
    }

    private KeyHolder loadStoredKey(ClearableSecretStore clearableSecretStore, CounterStore counterStore) throws PersistentStorageException {
        PreferenceEntry loadSecret = new PreferenceEntry(clearableSecretStore.store.read(this.userRecord.ownerId.toString(), ClearableSecretStore.KEY_NAME));
        Integer count = counterStore.getCount(this.userRecord);
        KeyHolder keyHolder;
        if (count != null) {
            keyHolder = new KeyHolder(loadSecret.value, count);
            clearableSecretStore.store.write(this.userRecord.ownerId.toString(), keyHolder.key, ClearableSecretStore.KEY_NAME);
            counterStore.apply(this.userRecord);
        } else {
            keyHolder = new KeyHolder(loadSecret.value);
        }
        ByteWiper.wipe(loadSecret.value);
        return keyHolder;
    }

    protected ExtendedCounters performAuthentication(String sessionToken, String pushSessionId, String serverUrl, byte[] primaryProof, byte[] secondaryProof, byte[] wrappedKey, byte[] wrappedDek, byte[] wrappedPassword, Integer keyCounter) throws PersistentStorageException, CryptoException {
        return this.authService.authenticate(sessionToken, pushSessionId, serverUrl, primaryProof, secondaryProof, wrappedKey, wrappedDek, wrappedPassword, keyCounter);
    }

    @Override // unnamed.AuthCallback
    public final synchronized void reset() {
        this.password = null;
        this.secondaryKey = null;
        this.keyState = null;
        this.sessionKey = null;
        this.secondarySessionKey = null;
        this.challenge = null;
    }

    @Override // unnamed.AuthCallback
    public final void startWithToken(final String token) {
        this.password = null;
        this.clientToken = token;
        final String tokenKeyName = NativeBridge.lookupString(6794);
        try {
            new Thread(new AuthTask(this, tokenKeyName)).start();
        } catch (Exception ex) {
            dispatchError(ex);
        }
    }

    @Override // unnamed.AuthCallback
    public final void startWithKey(final String keyLabel, final byte[] key) {
        this.password = key;
        try {
            new Thread(new AuthTask(this, keyLabel)).start();
        } catch (Exception ex) {
            dispatchError(ex);
        }
    }

    public void startSession(SessionRequest sessionRequest) {
        this.pushSessionId = sessionRequest.pushSessionId;
        this.userRecord.ownerId = sessionRequest.ownerId;
        this.serverUrl = sessionRequest.serverUrl;
        this.authMode = sessionRequest.authMode;
        final SecureSession secureSession = this;
        try {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    try {
                        PreferenceEntry loadSecret = SecretStore.getInstance().loadSecret(secureSession.userRecord);
                        secureSession.sessionToken = new String(loadSecret.value);
                        secureSession.config = ConfigStore.getInstance().read(secureSession.userRecord);
                        new PreferenceEntry(ClearableSecretStore.getInstance().store.read(secureSession.userRecord.ownerId.toString(), ClearableSecretStore.KEY_NAME));
                        if (secureSession.config.allowBackup || secureSession.config.allowSync) {
                            secureSession.authService.verifyServer(secureSession.serverUrl, secureSession.config.allowBackup, secureSession.config.allowSync);
                        }
                        KeyHolder counter = secureSession.loadStoredKey(ClearableSecretStore.getInstance(), CounterStore.getInstance());
                        Integer keyCounter;
                        if (counter.key.value.length != 32) {
                            // bytes 32..35 of the stored key hold the key counter
                            byte[] counterSlice = new byte[4];
                            System.arraycopy(counter.key.value, 32, counterSlice, 0, 4);
                            keyCounter = RequestManager.bytesToInteger(counterSlice);
                        } else {
                            keyCounter = null;
                        }
                        switch (secureSession.authMode) {
                            case EXTENDED_AUTHENTICATION:
                                secureSession.keyState = secureSession.authService.openSessionWithSecondary(secureSession.sessionToken, secureSession.pushSessionId, secureSession.serverUrl, secureSession.getAuthMode(), keyCounter);
                                secureSession.keyState.authMode = secureSession.authMode;
                                break;
                            case ALTERNATE_AUTHENTICATION:
                                secureSession.keyState = secureSession.authService.openSessionWithToken(secureSession.sessionToken, secureSession.pushSessionId, secureSession.serverUrl, secureSession.getAuthMode(), keyCounter);
                                secureSession.keyState.authMode = secureSession.authMode;
                                break;
                            default:
                                secureSession.keyState = secureSession.authService.openSession(secureSession.sessionToken, secureSession.pushSessionId, secureSession.serverUrl, secureSession.getAuthMode(), keyCounter);
                                break;
                        }
                        if (secureSession.keyState.status == 0) {
                            secureSession.setAuthMode(AuthMode.EXTENDED_AUTHENTICATION.equals(secureSession.authMode) ? secureSession.authMode : secureSession.keyState.authMode);
                            KeyState state = secureSession.keyState;
                            secureSession.keyBundle = state == null ? null : new KeyBundle(state.salt, state.remaining, state.attempts, state.limit, state.authMode);
                            secureSession.challenge = state == null ? null : new Challenge(state.keyCode, state.nonce);
                            SessionResult result = new SessionResult(secureSession, secureSession.config, secureSession.keyBundle, secureSession.challenge, state == null ? null : state.messages);
                            secureSession.listener.dispatch(result);
                        } else if (secureSession.keyState.status == 1) {
                            secureSession.dispatchState(secureSession.keyState);
                        }
                    } catch (Exception e) {
                        SessionErrorResult errorResult = new SessionErrorResult(secureSession);
                        errorResult.primary = 0;
                        errorResult.status = 1;
                        errorResult.error = e;
                        secureSession.dispatchResult(errorResult);
                    }
                }
            }).start();
        } catch (Exception e) {
            SessionErrorResult errorResult = new SessionErrorResult(this);
            errorResult.primary = 0;
            errorResult.status = 1;
            errorResult.error = e;
            super.dispatchResult(errorResult);
        }
    }

    @Override // unnamed.AuthCallback
    public final void startWithKeys(final byte[] primaryKey, final byte[] secondaryKey) {
        this.password = primaryKey;
        this.secondaryKey = secondaryKey;
        final String secondaryKeyName = NativeBridge.lookupString(6795);
        try {
            new Thread(new AuthTask(this, secondaryKeyName)).start();
        } catch (Exception ex) {
            dispatchError(ex);
        }
    }

    private static final class AuthTask implements Runnable {
        private final SecureSession secureSession;
        private final String keyName;

        AuthTask(SecureSession secureSession, String keyName) {
            this.secureSession = secureSession;
            this.keyName = keyName;
        }

        @Override // java.lang.Runnable
        public final void run() {
            try {
                if (!ServiceLocator.isSupported(secureSession.userRecord) && secureSession.password == null) {
                    throw new AuthenticationMethodNotAllowedException(AuthErrorCode.METHOD_NOT_ALLOWED);
                }
                ClearableSecretStore clearSecretStore = ClearableSecretStore.getInstance();
                CounterStore counterStore = CounterStore.getInstance();
                byte[] secondaryAuth = null;
                KeyHolder counter = secureSession.loadStoredKey(clearSecretStore, counterStore);
                if (secureSession.sessionKey == null) {
                    byte[] storedKey = new byte[32];
                    System.arraycopy(counter.key.value, 0, storedKey, 0, 32);
                    secureSession.sessionKey = secureSession.crypto.unwrap(storedKey, secureSession.keyState.encryptedSessionKey, false);
                }
                String deviceIdTypeName = null;
                if (DeviceIdTypeStore.getInstance().store.contains(secureSession.userRecord.ownerId.toString(), DeviceIdTypeStore.KEY_NAME)) {
                    byte[] deviceIdTypeBytes = DeviceIdTypeStore.getInstance().store.read(secureSession.userRecord.ownerId.toString(), DeviceIdTypeStore.KEY_NAME);
                    deviceIdTypeName = new String(deviceIdTypeBytes, 0, deviceIdTypeBytes.length);
                }
                byte[] deviceUuidBytes = secureSession.crypto.deviceUuid(deviceIdTypeName).getBytes();
                int caseIndex = -1;
                switch (keyName.hashCode()) {
                    case 1651889533:
                        if (keyName.equals(HASH_KEY_TAG)) {
                            caseIndex = 0;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                byte[] primaryAuth;
                switch (caseIndex) {
                    case 0:
                        byte[] combined = secureSession.crypto.combine(DEFAULT_FLAG, deviceUuidBytes, secureSession.sessionKey, secureSession.config.label);
                        primaryAuth = secureSession.crypto.transform(combined, secureSession.keyState.wrapKey);
                        ByteWiper.wipe(combined);
                        break;
                    default:
                        byte[] passwordCombined = secureSession.crypto.combine(secureSession.password, deviceUuidBytes, secureSession.sessionKey, secureSession.config.label);
                        primaryAuth = secureSession.crypto.transform(passwordCombined, secureSession.keyState.wrapKey);
                        ByteWiper.wipe(passwordCombined);
                        break;
                }

                Integer pendingCounterValue = null;
                if (!(counter.key.value.length == 32)) {
                    byte[] wrappedRekey = secureSession.crypto.wrap(secureSession.sessionKey, secureSession.keyState.rekeyBlob, false);
                    KeyHolder updatedKey = new KeyHolder(wrappedRekey, secureSession.keyState.counter);
                    clearSecretStore.store.write(secureSession.userRecord.ownerId.toString(), updatedKey.key, ClearableSecretStore.KEY_NAME);

                    if (updatedKey.key.value.length == 32) {
                        pendingCounterValue = null;
                    } else {
                        byte[] counterSlice = new byte[4];
                        System.arraycopy(updatedKey.key.value, 32, counterSlice, 0, 4);
                        pendingCounterValue = RequestManager.bytesToInteger(counterSlice);
                    }

                    ByteWiper.wipe(updatedKey.key.value);
                    secureSession.persistState();
                } else if (secureSession.keyState.rekeyBlob != null) {
                    byte[] wrappedRekey = secureSession.crypto.wrap(secureSession.sessionKey, secureSession.keyState.rekeyBlob, false);
                    KeyHolder updatedKey = new KeyHolder(wrappedRekey, secureSession.keyState.counter);
                    clearSecretStore.store.write(secureSession.userRecord.ownerId.toString(), updatedKey.key, ClearableSecretStore.KEY_NAME);

                    if (updatedKey.key.value.length == 32) {
                        pendingCounterValue = null;
                    } else {
                        byte[] counterSlice = new byte[4];
                        System.arraycopy(updatedKey.key.value, 32, counterSlice, 0, 4);
                        pendingCounterValue = RequestManager.bytesToInteger(counterSlice);
                    }

                    ByteWiper.wipe(updatedKey.key.value);
                    secureSession.persistState();
                } else if (secureSession.keyState.encryptedSecondaryKey != null) {
                    byte[] storedKey = new byte[32];
                    System.arraycopy(counter.key.value, 0, storedKey, 0, 32);
                    secureSession.secondarySessionKey = secureSession.crypto.unwrap(storedKey, secureSession.keyState.encryptedSecondaryKey, false);
                    byte[] secondaryCombined = secureSession.crypto.combine(secureSession.password, deviceUuidBytes, secureSession.secondarySessionKey, secureSession.config.label);
                    secondaryAuth = secureSession.crypto.transform(secondaryCombined, secureSession.keyState.wrapKey);
                    ByteWiper.wipe(secondaryCombined);
                }

                ExtendedCounters output;
                switch (secureSession.authMode) {
                    case EXTENDED_AUTHENTICATION:
                        byte[] keyCombined = secureSession.crypto.combine(secureSession.secondaryKey, deviceUuidBytes, secureSession.sessionKey, secureSession.config.label);
                        byte[] keyLabel = secureSession.crypto.transform(keyCombined, secureSession.keyState.wrapKey);
                        output = secureSession.authService.authenticateSecondary(
                                secureSession.sessionToken, secureSession.pushSessionId, secureSession.serverUrl,
                                keyCombined, primaryAuth, keyLabel, secureSession.crypto.hash(deviceUuidBytes),
                                secureSession.crypto.hash(secureSession.sessionKey), pendingCounterValue);
                        break;
                    case ALTERNATE_AUTHENTICATION:
                        output = secureSession.authService.authenticateWithToken(secureSession.sessionToken, secureSession.pushSessionId,
                                secureSession.serverUrl, secureSession.clientToken, primaryAuth, secureSession.crypto.hash(deviceUuidBytes),
                                secureSession.crypto.hash(secureSession.sessionKey), pendingCounterValue);
                        break;
                    default:
                        output = secureSession.performAuthentication(secureSession.sessionToken, secureSession.pushSessionId, secureSession.serverUrl,
                                primaryAuth, secondaryAuth, secureSession.crypto.hash(deviceUuidBytes),
                                secureSession.crypto.hash(secureSession.sessionKey),
                                secureSession.secondarySessionKey == null ? null : secureSession.crypto.hash(secureSession.secondarySessionKey),
                                pendingCounterValue);
                        break;
                }

                if (output.status == 0) {
                    output.sentAt = secureSession.keyState.sentAt;
                    ByteWiper.wipe(secureSession.keyState.wrapKey);
                    ByteWiper.wipe(secureSession.keyState.encryptedSessionKey);
                    ByteWiper.wipe(secureSession.keyState.encryptedSecondaryKey);
                    ByteWiper.wipe(secureSession.keyState.rekeyBlob);
                    ByteWiper.wipe(deviceUuidBytes);
                    ByteWiper.wipe(secureSession.sessionKey);
                    ByteWiper.wipe(secureSession.secondarySessionKey);
                    ByteWiper.wipe(primaryAuth);
                    ByteWiper.wipe(secondaryAuth);
                    ByteWiper.wipe(counter.key.value);
                    ByteWiper.wipe(secureSession.password);
                    secureSession.pushSessionId = null;
                    secureSession.keyState = null;
                    secureSession.sessionKey = null;
                    secureSession.secondarySessionKey = null;
                    secureSession.password = null;
                    try {
                        secureSession.listener.dispatch(new AuthResultEvent(secureSession, output));
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                    System.gc();
                } else if (output.status == 4) {
                    try {
                        secureSession.challenge.keyCode = output.secondary;
                        FailedResult failed = new FailedResult(secureSession, secureSession.config, secureSession.keyBundle, secureSession.challenge, output.error);
                        secureSession.listener.dispatch(failed);
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                } else if (output.status == 1) {
                    secureSession.dispatchState(output);
                }
            } catch (Exception ex) {
                SessionErrorResult errorResult = new SessionErrorResult(secureSession);
                errorResult.primary = 0;
                errorResult.status = 1;
                errorResult.error = ex;
                secureSession.dispatchResult(errorResult);
            }
        }
    }
}
