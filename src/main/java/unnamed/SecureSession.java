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

    public void startSession(KeyValueEntry keyValueEntry) {
        this.accountId = keyValueEntry.appId;
        this.userRecord.ownerId = keyValueEntry.ownerId;
        this.deviceId = keyValueEntry.token;
        this.authMode = keyValueEntry.authMode;
        final SecureSession securePassword = this;
        try {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    try {
                        PreferenceEntry loadSecret = SecretStore.getInstance().loadSecret(securePassword.userRecord);
                        securePassword.sessionToken = new String(loadSecret.value);
                        securePassword.config = ConfigStore.getInstance().read(securePassword.userRecord);
                        new PreferenceEntry(ClearableSecretStore.getInstance().store.read(securePassword.userRecord.ownerId.toString(), ClearableSecretStore.KEY_NAME));
                        if (securePassword.config.allowBackup || securePassword.config.allowSync) {
                            securePassword.authService.verifyServer(securePassword.deviceId, securePassword.config.allowBackup, securePassword.config.allowSync);
                        }
                        KeyHolder counter = securePassword.loadStoredKey(ClearableSecretStore.getInstance(), CounterStore.getInstance());
                        Integer keyCounter;
                        if (counter.key.value.length != 32) {
                            // bytes 32..35 of the stored key hold the key counter
                            byte[] counterSlice = new byte[4];
                            System.arraycopy(counter.key.value, 32, counterSlice, 0, 4);
                            keyCounter = Base64Codec.bytesToInteger(counterSlice);
                        } else {
                            keyCounter = null;
                        }
                        switch (securePassword.authMode) {
                            case EXTENDED_AUTHENTICATION:
                                securePassword.keyState = securePassword.authService.openSessionWithSecondary(securePassword.sessionToken, securePassword.accountId, securePassword.deviceId, securePassword.getAuthMode(), keyCounter);
                                securePassword.keyState.authMode = securePassword.authMode;
                                break;
                            case ALTERNATE_AUTHENTICATION:
                                securePassword.keyState = securePassword.authService.openSessionWithToken(securePassword.sessionToken, securePassword.accountId, securePassword.deviceId, securePassword.getAuthMode(), keyCounter);
                                securePassword.keyState.authMode = securePassword.authMode;
                                break;
                            default:
                                securePassword.keyState = securePassword.authService.openSession(securePassword.sessionToken, securePassword.accountId, securePassword.deviceId, securePassword.getAuthMode(), keyCounter);
                                break;
                        }
                        if (securePassword.keyState.status == 0) {
                            securePassword.setAuthMode(AuthMode.SECONDARY.equals(securePassword.authMode) ? securePassword.authMode : securePassword.keyState.authMode);
                            KeyState u = securePassword.keyState;
                            securePassword.keyBundle = u == null ? null : new KeyBundle(u.salt, u.remaining, u.attempts, u.limit, u.authMode);
                            securePassword.challenge = u == null ? null : new Challenge(u.keyCode, u.nonce);
                            SessionResult result = new SessionResult(securePassword, securePassword.config, securePassword.keyBundle, securePassword.challenge, u == null ? null : u.messages);
                            securePassword.listener.dispatch(result);
                        } else if (securePassword.keyState.status == 1) {
                            securePassword.dispatchState(securePassword.keyState);
                        }
                    } catch (Exception e) {
                        SessionErrorResult errorResult = new SessionErrorResult(securePassword);
                        errorResult.primary = 0;
                        errorResult.status = 1;
                        errorResult.error = e;
                        securePassword.dispatchResult(errorResult);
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
        private final SecureSession securePassword;
        private final String keyName;

        AuthTask(SecureSession securePassword, String keyName) {
            this.securePassword = securePassword;
            this.keyName = keyName;
        }

        @Override // java.lang.Runnable
        public final void run() {
            try {
                if (!CryptoProvider2.isSupported(securePassword.userRecord) && securePassword.password == null) {
                    throw new AuthenticationMethodNotAllowedException(AuthErrorCode.METHOD_NOT_ALLOWED);
                }
                ClearableSecretStore clearSecretStore = ClearableSecretStore.getInstance();
                CounterStore counterStore = CounterStore.getInstance();
                byte[] result = null;
                KeyHolder counter = securePassword.loadStoredKey(clearSecretStore, counterStore);
                if (securePassword.sessionKey == null) {
                    byte[] storedKey = new byte[32];
                    System.arraycopy(counter.key.value, 0, storedKey, 0, 32);
                    securePassword.sessionKey = securePassword.crypto.unwrap(storedKey, securePassword.keyState.encryptedSessionKey, false);
                }
                String currentPassword = null;
                if (StringOverwriter.getInstance().store.contains(securePassword.userRecord.ownerId.toString(), StringOverwriter.passwordKey)) {
                    byte[] storedPassword = StringOverwriter.getInstance().store.read(securePassword.userRecord.ownerId.toString(), StringOverwriter.passwordKey);
                    currentPassword = new String(storedPassword, 0, storedPassword.length);
                }
                byte[] passwordBytes = securePassword.crypto.encodeString(currentPassword).getBytes();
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
                        byte[] combined = securePassword.crypto.combine(DEFAULT_FLAG, passwordBytes, securePassword.sessionKey, securePassword.config.label);
                        primaryAuth = securePassword.crypto.transform(combined, securePassword.keyState.wrapKey);
                        ByteWiper.wipe(combined);
                        break;
                    default:
                        byte[] combined2 = securePassword.crypto.combine(securePassword.password, passwordBytes, securePassword.sessionKey, securePassword.config.label);
                        primaryAuth = securePassword.crypto.transform(combined2, securePassword.keyState.wrapKey);
                        ByteWiper.wipe(combined2);
                        break;
                }

                Integer pendingCounterValue = null;
                if (!(counter.key.value.length == 32)) {
                    byte[] wrappedRekey = securePassword.crypto.wrap(securePassword.sessionKey, securePassword.keyState.rekeyBlob, false);
                    KeyHolder updatedKey = new KeyHolder(wrappedRekey, securePassword.keyState.counter);
                    clearSecretStore.store.write(securePassword.userRecord.ownerId.toString(), updatedKey.key, ClearableSecretStore.KEY_NAME);

                    if (updatedKey.key.value.length == 32) {
                        pendingCounterValue = null;
                    } else {
                        byte[] counterSlice = new byte[4];
                        System.arraycopy(updatedKey.key.value, 32, counterSlice, 0, 4);
                        pendingCounterValue = Base64Codec.bytesToInteger(counterSlice);
                    }

                    ByteWiper.wipe(updatedKey.key.value);
                    securePassword.persistState();
                } else if (securePassword.keyState.rekeyBlob != null) {
                    byte[] wrappedRekey = securePassword.crypto.wrap(securePassword.sessionKey, securePassword.keyState.rekeyBlob, false);
                    KeyHolder updatedKey = new KeyHolder(wrappedRekey, securePassword.keyState.counter);
                    clearSecretStore.store.write(securePassword.userRecord.ownerId.toString(), updatedKey.key, ClearableSecretStore.KEY_NAME);

                    if (updatedKey.key.value.length == 32) {
                        pendingCounterValue = null;
                    } else {
                        byte[] counterSlice = new byte[4];
                        System.arraycopy(updatedKey.key.value, 32, counterSlice, 0, 4);
                        pendingCounterValue = Base64Codec.bytesToInteger(counterSlice);
                    }

                    ByteWiper.wipe(updatedKey.key.value);
                    securePassword.persistState();
                } else if (securePassword.keyState.encryptedSecondaryKey != null) {
                    byte[] storedKey = new byte[32];
                    System.arraycopy(counter.key.value, 0, storedKey, 0, 32);
                    securePassword.secondarySessionKey = securePassword.crypto.unwrap(storedKey, securePassword.keyState.encryptedSecondaryKey, false);
                    byte[] combined3 = securePassword.crypto.combine(securePassword.password, passwordBytes, securePassword.secondarySessionKey, securePassword.config.label);
                    result = securePassword.crypto.transform(combined3, securePassword.keyState.wrapKey);
                    ByteWiper.wipe(combined3);
                }

                ExtendedCounters output;
                switch (securePassword.authMode) {
                    case EXTENDED_AUTHENTICATION:
                        byte[] keyCombined = securePassword.crypto.combine(securePassword.secondaryKey, passwordBytes, securePassword.sessionKey, securePassword.config.label);
                        byte[] keyLabel = securePassword.crypto.transform(keyCombined, securePassword.keyState.wrapKey);
                        output = securePassword.authService.authenticateSecondary(
                                securePassword.sessionToken, securePassword.accountId, securePassword.deviceId,
                                keyCombined, primaryAuth, keyLabel, securePassword.crypto.protect(passwordBytes),
                                securePassword.crypto.protect(securePassword.sessionKey), pendingCounterValue);
                        break;
                    case ALTERNATE_AUTHENTICATION:
                        output = securePassword.authService.authenticateWithToken(securePassword.sessionToken, securePassword.accountId,
                                securePassword.deviceId, securePassword.clientToken, primaryAuth, securePassword.crypto.protect(passwordBytes),
                                securePassword.crypto.protect(securePassword.sessionKey), pendingCounterValue);
                        break;
                    default:
                        output = securePassword.performAuthentication(securePassword.sessionToken, securePassword.accountId, securePassword.deviceId,
                                primaryAuth, result, securePassword.crypto.protect(passwordBytes),
                                securePassword.crypto.protect(securePassword.sessionKey),
                                securePassword.secondarySessionKey == null ? null : securePassword.crypto.protect(securePassword.secondarySessionKey),
                                pendingCounterValue);
                        break;
                }

                if (output.status == 0) {
                    output.sentAt = securePassword.keyState.sentAt;
                    ByteWiper.wipe(securePassword.keyState.wrapKey);
                    ByteWiper.wipe(securePassword.keyState.encryptedSessionKey);
                    ByteWiper.wipe(securePassword.keyState.encryptedSecondaryKey);
                    ByteWiper.wipe(securePassword.keyState.rekeyBlob);
                    ByteWiper.wipe(passwordBytes);
                    ByteWiper.wipe(securePassword.sessionKey);
                    ByteWiper.wipe(securePassword.secondarySessionKey);
                    ByteWiper.wipe(primaryAuth);
                    ByteWiper.wipe(result);
                    ByteWiper.wipe(counter.key.value);
                    ByteWiper.wipe(securePassword.password);
                    securePassword.accountId = null;
                    securePassword.keyState = null;
                    securePassword.sessionKey = null;
                    securePassword.secondarySessionKey = null;
                    securePassword.password = null;
                    try {
                        securePassword.listener.dispatch(new AuthResultEvent(securePassword, output));
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                    System.gc();
                } else if (output.status == 4) {
                    try {
                        securePassword.challenge.keyCode = output.secondary;
                        FailedResult failed = new FailedResult(securePassword, securePassword.config, securePassword.keyBundle, securePassword.challenge, output.error);
                        securePassword.listener.dispatch(failed);
                    } catch (Exception e2) {
                        System.err.println(e2);
                    }
                } else if (output.status == 1) {
                    securePassword.dispatchState(output);
                }
            } catch (Exception ex) {
                SessionErrorResult errorResult = new SessionErrorResult(securePassword);
                errorResult.primary = 0;
                errorResult.status = 1;
                errorResult.error = ex;
                securePassword.dispatchResult(errorResult);
            }
        }
    }
}
