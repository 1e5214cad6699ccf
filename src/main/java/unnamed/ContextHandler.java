package unnamed;

import android.content.Context;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.UnexpectedException;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;

/**
 * The fingerprint: its secret is a per-account block run through a keystore key that only a recognised
 * fingerprint unlocks. A key invalidated by a new enrolment requires a reset of the method.
 */
public final class ContextHandler extends MethodHandler implements Handle {
    private final StorageOwner owner;
    private final SecretSender settings;
    private final Authenticator authenticator;
    private CancellableRequest pending;

    public ContextHandler(StorageOwner owner, SecretSender settings, RequestManager manager, Context context) {
        super(TokenItem.CONTEXT);
        this.owner = owner;
        this.settings = settings;
        this.authenticator = new FingerprintAuthenticator(context);
    }

    /** A new key (activation, adding the method) or the stored one. */
    private Cipher cipher(boolean newKey) throws ErrorCodeException {
        try {
            return newKey ? KeystoreCipher.createCipher(Cipher.DECRYPT_MODE, KeystoreCipher.generateKey())
                    : KeystoreCipher.loadCipher();
        } catch (KeyPermanentlyInvalidatedException e) {
            throw new UnexpectedException(String.valueOf(e.getMessage()), e, AuthErrorCode.RESET_REQUIRED);
        } catch (Exception e) {
            throw ExceptionMapper.map(e);
        }
    }

    /** Runs the account's block through the unlocked cipher and hands the secret on. */
    private abstract class Unlocked<R, T> implements ResultCallback<R> {
        private final Cipher cipher;
        private final ResultCallback<T> callback;

        Unlocked(BaseRequest request, Cipher cipher, ResultCallback<T> callback) {
            this.cipher = cipher;
            this.callback = callback;
            pending = (CancellableRequest) request;
        }

        abstract void send(byte[] secret, ResultCallback<T> callback);

        @Override
        public void onSuccess(R unused) {
            pending = null;
            try {
                byte[] block = MessageDigest.getInstance("SHA-256")
                        .digest(owner.ownerId.toString().getBytes(Charset.forName("UTF-8")));
                send(cipher.doFinal(block), callback);
            } catch (Exception e) {
                callback.onError(ExceptionMapper.map(e));
            }
        }

        @Override
        public void onError(ErrorCodeException e) {
            callback.onError(e);
        }
    }

    @Override
    public boolean isAvailable() {
        return authenticator.isAvailable();
    }

    @Override
    public void reset() {
        if (pending != null && !pending.signal.isCanceled()) {
            pending.signal.cancel();
        }
        pending = null;
    }

    @Override
    public void processActivation(BaseRequest request, ResultCallback<ExtendedAttributes> callback)
            throws ErrorCodeException {
        Cipher cipher = cipher(true);
        authenticator.authenticate(request, cipher,
                new Unlocked<ExtendedAttributes, ExtendedAttributes>(request, cipher, callback) {
                    @Override
                    void send(byte[] secret, ResultCallback<ExtendedAttributes> cb) {
                        settings.sendWithTags(secret, type.toString(), cb);
                    }
                });
    }

    @Override
    public void processAuthentication(BaseRequest request, ResultCallback<ListAttributes> callback)
            throws ErrorCodeException {
        Cipher cipher = cipher(false);
        authenticator.authenticateWithResult(request, cipher,
                new Unlocked<ListAttributes, ListAttributes>(request, cipher, callback) {
                    @Override
                    void send(byte[] secret, ResultCallback<ListAttributes> cb) {
                        settings.sendDataPair(secret, type.toString(), cb);
                    }
                });
    }

    @Override
    public void processChange(BaseRequest current, final BaseRequest next, ResultCallback<ListAttributes> callback)
            throws ErrorCodeException {
        final byte[] currentSecret = pinSecret(current);
        Cipher cipher = cipher(true);
        authenticator.authenticateWithResult(next, cipher,
                new Unlocked<ListAttributes, ListAttributes>(next, cipher, callback) {
                    @Override
                    void send(byte[] secret, ResultCallback<ListAttributes> cb) {
                        settings.sendPair(currentSecret, secret, type.toString(), cb);
                    }
                });
    }

    @Override
    public void processUpdate(BaseRequest request, ResultCallback<MapAttributes> callback) throws ErrorCodeException {
        Cipher cipher = cipher(false);
        authenticator.authenticateWithResult(request, cipher,
                new Unlocked<ListAttributes, MapAttributes>(request, cipher, callback) {
                    @Override
                    void send(byte[] secret, ResultCallback<MapAttributes> cb) {
                        settings.sendTagged(secret, type.toString(), cb);
                    }
                });
    }

    @Override
    public void release() {
        removeFromTokenList(owner, type);
    }
}
