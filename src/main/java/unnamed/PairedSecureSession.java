package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

public final class PairedSecureSession extends SecureSession implements SessionCallback {

    public PairedSecureSession(EventDispatcher eventDispatcher) {
        super(eventDispatcher);
    }

    @Override // unnamed.SecureSession
    protected final ExtendedCounters performAuthentication(String sessionToken, String pushSessionId, String serverUrl, byte[] primaryProof, byte[] secondaryProof, byte[] wrappedKey, byte[] wrappedDek, byte[] wrappedPassword, Integer keyCounter) throws PersistentStorageException, CryptoException {
        if (AuthMode.AUTHENTICATION.equals(getAuthMode())) {
            return this.authService.authenticate(sessionToken, this.pushSessionId, serverUrl, primaryProof, secondaryProof, wrappedKey, wrappedDek, wrappedPassword, keyCounter);
        }
        if (AuthMode.UPDATE.equals(getAuthMode())) {
            ExtendedCounters authenticate = this.authService.authenticate(sessionToken, this.pushSessionId, serverUrl, primaryProof, secondaryProof, wrappedKey, wrappedDek, wrappedPassword, keyCounter);
            if (authenticate.status == 0) {
                char[] chars = new char[authenticate.data.length];
                for (int i = 0; i < authenticate.data.length; i++) {
                    chars[i] = (char) authenticate.data[i];
                }
                ByteWiper.wipe(authenticate.data);
                byte[] decrypt = Decryptor.getInstance().decrypt(chars, this.userRecord);
                ByteWiper.wipe(chars);
                byte[] signedSalt = this.crypto.encryptWithPrivateKey(decrypt, this.keyBundle.salt);
                ByteWiper.wipe(decrypt);
                ExtendedCounters authenticateWithKey = this.authService.authenticateWithKey(serverUrl, sessionToken, signedSalt);
                ByteWiper.wipe(signedSalt);
                return authenticateWithKey;
            }
            return authenticate;
        }
        throw new UnsupportedOperationException(new StringBuilder(NativeBridge.lookupString(6875)).append(getAuthMode())
                .append(NativeBridge.lookupString(6876)).append(AuthMode.AUTHENTICATION).append(NativeBridge.lookupString(6877)).append(AuthMode.UPDATE)
                .toString());
    }

    @Override // unnamed.SecureSession
    public final void startSession(SessionRequest sessionRequest) {
        super.startSession(sessionRequest);
    }

    @Override // unnamed.SessionCallback
    public final void startWithPairedKey(String keyLabel, byte[] key) {
        super.startWithKey(keyLabel, key);
    }
}
