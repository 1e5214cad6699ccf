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

    protected ExtendedCounters performAuthentication(String sessionToken, String accountId, String clientId, byte[] proof, byte[] proof2, byte[] wrappedKey, byte[] wrappedDek, byte[] wrappedPassword, Integer keyCounter) throws PersistentStorageException, CryptoException {
        return this.authService.authenticate(sessionToken, accountId, clientId, proof, proof2, wrappedKey, wrappedDek, wrappedPassword, keyCounter);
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
        this.accountId = sessionRequest.pushSessionId;
        this.userRecord.ownerId = sessionRequest.ownerId;
        this.deviceId = sessionRequest.serverUrl;
        this.authMode = sessionRequest.authMode;
        final SecureSession session = this;
        try {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    try {
                        PreferenceEntry loadSecret = SecretStore.getInstance().loadSecret(session.userRecord);
                        session.sessionToken = new String(loadSecret.value);
                        session.config = ConfigStore.getInstance().read(session.userRecord);
                        new PreferenceEntry(ClearableSecretStore.getInstance().store.read(session.userRecord.ownerId.toString(), ClearableSecretStore.KEY_NAME));
                        if (session.config.allowBackup || session.config.allowSync) {
                            session.authService.verifyServer(session.deviceId, session.config.allowBackup, session.config.allowSync);
                        }
                        KeyHolder counter = session.loadStoredKey(ClearableSecretStore.getInstance(), CounterStore.getInstance());
                        Integer keyCounter;
                        if (counter.key.value.length != 32) {
                            // bytes 32..35 of the stored key hold the key counter
                            byte[] counterSlice = new byte[4];
                            System.arraycopy(counter.key.value, 32, counterSlice, 0, 4);
                            keyCounter = RequestManager.bytesToInteger(counterSlice);
                        } else {
                            keyCounter = null;
                        }
                        switch (session.authMode) {
                            case EXTENDED_AUTHENTICATION:
                                session.keyState = session.authService.openSessionWithSecondary(session.sessionToken, session.accountId, session.deviceId, session.getAuthMode(), keyCounter);
                                session.keyState.authMode = session.authMode;
                                break;
                            case ALTERNATE_AUTHENTICATION:
                                session.keyState = session.authService.openSessionWithToken(session.sessionToken, session.accountId, session.deviceId, session.getAuthMode(), keyCounter);
                                session.keyState.authMode = session.authMode;
                                break;
                            default:
                                session.keyState = session.authService.openSession(session.sessionToken, session.accountId, session.deviceId, session.getAuthMode(), keyCounter);
                                break;
                        }
                        if (session.keyState.status == 0) {
                            session.setAuthMode(AuthMode.EXTENDED_AUTHENTICATION.equals(session.authMode) ? session.authMode : session.keyState.authMode);
                            KeyState state = session.keyState;
                            session.keyBundle = state == null ? null : new KeyBundle(state.salt, state.remaining, state.attempts, state.limit, state.authMode);
                            session.challenge = state == null ? null : new Challenge(state.keyCode, state.nonce);
                            SessionResult result = new SessionResult(session, session.config, session.keyBundle, session.challenge, state == null ? null : state.messages);
                            session.listener.dispatch(result);
                        } else if (session.keyState.status == 1) {
                            session.dispatchState(session.keyState);
                        }
                    } catch (Exception e) {
                        SessionErrorResult errorResult = new SessionErrorResult(session);
                        errorResult.primary = 0;
                        errorResult.status = 1;
                        errorResult.error = e;
                        session.dispatchResult(errorResult);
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
        private final SecureSession session;
        private final String keyName;

        AuthTask(SecureSession session, String keyName) {
            this.session = session;
            this.keyName = keyName;
        }

        @Override // java.lang.Runnable
        public final void run() {
            try {
                if (!ServiceLocator.isSupported(session.userRecord) && session.password == null) {
                    throw new AuthenticationMethodNotAllowedException(AuthErrorCode.METHOD_NOT_ALLOWED);
                }
                ClearableSecretStore clearSecretStore = ClearableSecretStore.getInstance();
                CounterStore counterStore = CounterStore.getInstance();
                byte[] result = null;
                KeyHolder counter = session.loadStoredKey(clearSecretStore, counterStore);
                if (session.sessionKey == null) {
                    byte[] storedKey = new byte[32];
                    System.arraycopy(counter.key.value, 0, storedKey, 0, 32);
                    session.sessionKey = session.crypto.unwrap(storedKey, session.keyState.encryptedSessionKey, false);
                }
                String currentPassword = null;
                if (DeviceIdTypeStore.getInstance().store.contains(session.userRecord.ownerId.toString(), DeviceIdTypeStore.KEY_NAME)) {
                    byte[] storedPassword = DeviceIdTypeStore.getInstance().store.read(session.userRecord.ownerId.toString(), DeviceIdTypeStore.KEY_NAME);
                    currentPassword = new String(storedPassword, 0, storedPassword.length);
                }
                byte[] passwordBytes = session.crypto.deviceUuid(currentPassword).getBytes();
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
                        byte[] combined = session.crypto.combine(DEFAULT_FLAG, passwordBytes, session.sessionKey, session.config.label);
                        primaryAuth = session.crypto.transform(combined, session.keyState.wrapKey);
                        ByteWiper.wipe(combined);
                        break;
                    default:
                        byte[] combined2 = session.crypto.combine(session.password, passwordBytes, session.sessionKey, session.config.label);
                        primaryAuth = session.crypto.transform(combined2, session.keyState.wrapKey);
                        ByteWiper.wipe(combined2);
                        break;
                }

                Integer pendingCounterValue = null;
                if (!(counter.key.value.length == 32)) {
                    byte[] wrappedRekey = session.crypto.wrap(session.sessionKey, session.keyState.rekeyBlob, false);
                    KeyHolder updatedKey = new KeyHolder(wrappedRekey, session.keyState.counter);
                    clearSecretStore.store.write(session.userRecord.ownerId.toString(), updatedKey.key, ClearableSecretStore.KEY_NAME);

                    if (updatedKey.key.value.length == 32) {
                        pendingCounterValue = null;
                    } else {
                        byte[] counterSlice = new byte[4];
                        System.arraycopy(updatedKey.key.value, 32, counterSlice, 0, 4);
                        pendingCounterValue = RequestManager.bytesToInteger(counterSlice);
                    }

                    ByteWiper.wipe(updatedKey.key.value);
                    session.persistState();
                } else if (session.keyState.rekeyBlob != null) {
                    byte[] wrappedRekey = session.crypto.wrap(session.sessionKey, session.keyState.rekeyBlob, false);
                    KeyHolder updatedKey = new KeyHolder(wrappedRekey, session.keyState.counter);
                    clearSecretStore.store.write(session.userRecord.ownerId.toString(), updatedKey.key, ClearableSecretStore.KEY_NAME);

                    if (updatedKey.key.value.length == 32) {
                        pendingCounterValue = null;
                    } else {
                        byte[] counterSlice = new byte[4];
                        System.arraycopy(updatedKey.key.value, 32, counterSlice, 0, 4);
                        pendingCounterValue = RequestManager.bytesToInteger(counterSlice);
                    }

                    ByteWiper.wipe(updatedKey.key.value);
                    session.persistState();
                } else if (session.keyState.encryptedSecondaryKey != null) {
                    byte[] storedKey = new byte[32];
                    System.arraycopy(counter.key.value, 0, storedKey, 0, 32);
                    session.secondarySessionKey = session.crypto.unwrap(storedKey, session.keyState.encryptedSecondaryKey, false);
                    byte[] combined3 = session.crypto.combine(session.password, passwordBytes, session.secondarySessionKey, session.config.label);
                    result = session.crypto.transform(combined3, session.keyState.wrapKey);
                    ByteWiper.wipe(combined3);
                }

                ExtendedCounters output;
                switch (session.authMode) {
                    case EXTENDED_AUTHENTICATION:
                        byte[] keyCombined = session.crypto.combine(session.secondaryKey, passwordBytes, session.sessionKey, session.config.label);
                        byte[] keyLabel = session.crypto.transform(keyCombined, session.keyState.wrapKey);
                        output = session.authService.authenticateSecondary(
                                session.sessionToken, session.accountId, session.deviceId,
                                keyCombined, primaryAuth, keyLabel, session.crypto.hash(passwordBytes),
                                session.crypto.hash(session.sessionKey), pendingCounterValue);
                        break;
                    case ALTERNATE_AUTHENTICATION:
                        output = session.authService.authenticateWithToken(session.sessionToken, session.accountId,
                                session.deviceId, session.clientToken, primaryAuth, session.crypto.hash(passwordBytes),
                                session.crypto.hash(session.sessionKey), pendingCounterValue);
                        break;
                    default:
                        output = session.performAuthentication(session.sessionToken, session.accountId, session.deviceId,
                                primaryAuth, result, session.crypto.hash(passwordBytes),
                                session.crypto.hash(session.sessionKey),
                                session.secondarySessionKey == null ? null : session.crypto.hash(session.secondarySessionKey),
                                pendingCounterValue);
                        break;
                }

                if (output.status == 0) {
                    output.sentAt = session.keyState.sentAt;
                    ByteWiper.wipe(session.keyState.wrapKey);
                    ByteWiper.wipe(session.keyState.encryptedSessionKey);
                    ByteWiper.wipe(session.keyState.encryptedSecondaryKey);
                    ByteWiper.wipe(session.keyState.rekeyBlob);
                    ByteWiper.wipe(passwordBytes);
                    ByteWiper.wipe(session.sessionKey);
                    ByteWiper.wipe(session.secondarySessionKey);
                    ByteWiper.wipe(primaryAuth);
                    ByteWiper.wipe(result);
                    ByteWiper.wipe(counter.key.value);
                    ByteWiper.wipe(session.password);
                    session.accountId = null;
                    session.keyState = null;
                    session.sessionKey = null;
                    session.secondarySessionKey = null;
                    session.password = null;
                    try {
                        session.listener.dispatch(new AuthResultEvent(session, output));
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                    System.gc();
                } else if (output.status == 4) {
                    try {
                        session.challenge.keyCode = output.secondary;
                        FailedResult failed = new FailedResult(session, session.config, session.keyBundle, session.challenge, output.error);
                        session.listener.dispatch(failed);
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                } else if (output.status == 1) {
                    session.dispatchState(output);
                }
            } catch (Exception ex) {
                SessionErrorResult errorResult = new SessionErrorResult(session);
                errorResult.primary = 0;
                errorResult.status = 1;
                errorResult.error = ex;
                session.dispatchResult(errorResult);
            }
        }
    }
}
