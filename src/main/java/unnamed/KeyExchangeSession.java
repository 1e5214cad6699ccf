package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.Tt8zqqeP;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

/**
 * A key exchange session authenticates against the service, derives and
 * registers the keys and persists the results for the user.
 *
 */
public final class KeyExchangeSession extends SessionBase implements StorageWriter {
    public static final String Vx3sggZK = null;
    static final byte[] seedBytes;
    AuthResponse authResponse;
    int keySize = 2048;
    boolean skipCheck = false;

    static {
        Tt8zqqeP.KfgaNwgg(KeyExchangeSession.class);
        seedBytes = new byte[]{ 11, -108, 99, -34, -4, 0, -13, 12, 10, 8 };
    }

    public KeyExchangeSession(EventDispatcher dispatcher) {
        super(dispatcher);
        userRecord = new StorageOwner();
    }

    @Override
    public final synchronized void clear() {
        accountId = null;
        password = null;
        clientLabel = null;
        authResponse = null;
    }

    @Override
    public final void putInt(int size) {
        keySize = size;
    }

    @Override
    public final void putEntry(final KeyValueEntry e) {
        clientLabel = e.clientLabel;
        accountId = e.accountId;
        userRecord.ownerId = e.ownerId;
        deviceId = e.deviceId;

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        authResponse = authService.authenticate(clientLabel, accountId, userRecord, deviceId);

                        if (authResponse.status == 0) {
                            String url = authResponse.serverUrl;
                            StorageProperties state = new StorageProperties(url);
                            config = state;

                            if (config.allowBackup || config.allowSync) {
                                authService.setDeviceFlags(deviceId, config.allowBackup, config.allowSync);
                            }

                            config.setIterations(keySize);
                            config.setAllowRoaming(skipCheck);

                            // Builds the label from the encoded table
                            byte seed = seedBytes[5];
                            byte[] table = seedBytes;
                            int value = seed * 3 + 83;
                            int length = seed * 3 + 7;
                            int index = seed * 4 + 4;
                            byte[] label = new byte[length];
                            int last = length - 1;
                            int pos;
                            if (table == null) {
                                pos = -1;
                                value = last + index - 7;
                                index++;
                            } else {
                                pos = -1;
                            }
                            while (true) {
                                pos++;
                                label[pos] = (byte) value;
                                if (pos == last) {
                                    break;
                                }
                                value = table[index] + value - 7;
                                index++;
                            }
                            config.setLabel(new String(label, 0).intern());
                            passwordChars = authResponse.passwordChars;

                            keyBundle = authResponse == null ? null : new KeyBundle(authResponse.publicKey, authResponse.privateKey, authResponse.certificate, authResponse.deviceIdHash, authResponse.deviceSalt);

                            StorageProperties properties = config;
                            KeyBundle details = keyBundle;
                            List<String> messages = authResponse.messages;
                            SessionResult result = new SessionResult(KeyExchangeSession.this, properties, details, null, messages);
                            listener.dispatch(new Event[]{result});
                            return;

                        } else if (authResponse.status == 1) {
                            handleResponse(authResponse);
                        }
                    } catch (Exception e) {
                        SessionErrorResult result = new SessionErrorResult(KeyExchangeSession.this);
                        result.state = 0;
                        result.status = 1;
                        result.cause = e;
                        dispatchResult(result);
                    }
                }
            }).start();

        } catch (Exception ex) {
            SessionErrorResult res = new SessionErrorResult(this);
            res.state = 0;
            res.status = 1;
            res.cause = ex;
            dispatchResult(res);
        }
    }

    @Override
    public final void putBoolean(boolean arg) {
        skipCheck = arg;
    }

    @Override
    public final void putBytes(final byte[] arg) {
        if (arg != null) {
            password = arg;
        }

        try {
            new Thread(new Runnable() {
                public void run() {
                    try {

                        byte[] midpoint = crypto.randomBytes(32);
                        String token = crypto.randomString();
                        StringOverwriter o = StringOverwriter.getInstance();
                        o.store.put(userRecord.ownerId.toString(), token.getBytes(), StringOverwriter.KEY_NAME);
                        byte[] gridIterations = crypto.hash(token).getBytes();
                        byte[] wrapKey = crypto.deriveKey(password, gridIterations, midpoint, config.label);
                        byte[] wrapKeyEnc = crypto.encrypt(wrapKey, authResponse.encryptKey);
                        byte[] shardKey2 = crypto.deriveKey((byte[])null, gridIterations, midpoint, config.label);
                        byte[] shardKey2Enc = crypto.encrypt(shardKey2, authResponse.encryptKey);
                        byte[] shardKey3 = crypto.deriveKey(DEFAULT_FLAG, gridIterations, midpoint, config.label);
                        byte[] shardKey3Enc = crypto.encrypt(shardKey3, authResponse.encryptKey);
                        byte[] wrappedMidPoint = crypto.wrap(midpoint, authResponse.wrapKey, false);
                        KeyHolder creds = new KeyHolder(wrappedMidPoint, authResponse.keyInfo);
                        ClearableSecretStore s = ClearableSecretStore.getInstance();
                        PreferenceEntry pref2 = creds.key;
                        StorageOwner ref = userRecord;
                        s.store.put(ref.ownerId.toString(), pref2, ClearableSecretStore.KEY_NAME);
                        CounterStore.getInstance().apply(userRecord);
                        ByteWiper.wipe(creds.key.value);

                        persistState();

                        // Wipe the client's original password from memory
                        ByteWiper.wipe(password);

                        byte[] cipherKey = null;
                        byte[] cipherKeyResponse = null;
                        KeyPair pair = null;

                        if (config.allowRoaming) {
                            pair = crypto.generateKeyPair(keySize);
                            cipherKey = crypto.encodeKeyPair(pair, authResponse.keyHint, authResponse.keyTag);
                            cipherKeyResponse = pair.getPublic().getEncoded();
                        }

                        AuthResult finalResult;
                        boolean isShard = (password == null);

                        try {
                            // Finish off the auth request
                            finalResult = authService.completeAuthentication(
                                    authResponse.token,
                                    accountId,
                                    deviceId,
                                    isShard ? null : wrapKey,
                                    isShard ? null : wrapKeyEnc,
                                    cipherKeyResponse,
                                    cipherKey,
                                    crypto.digest(gridIterations),
                                    crypto.digest(midpoint),
                                    shardKey2,
                                    shardKey2Enc,
                                    shardKey3,
                                    shardKey3Enc
                            );
                        } finally {
                            ByteWiper.wipe(wrapKey);
                            ByteWiper.wipe(shardKey2);
                            ByteWiper.wipe(shardKey3);
                            ByteWiper.wipe(wrapKeyEnc);
                            ByteWiper.wipe(shardKey2Enc);
                            ByteWiper.wipe(shardKey3Enc);
                            ByteWiper.wipe(midpoint);
                            ByteWiper.wipe(wrappedMidPoint);
                            ByteWiper.wipe(gridIterations);
                        }

                        if (finalResult.status == 0) {
                            if (config.allowRoaming) {
                                KeyCipher cr = KeyCipher.getInstance();
                                byte[] dat = pair.getPrivate().getEncoded();
                                char[] chars = passwordChars;
                                StorageOwner r = userRecord;
                                try {
                                    // Stored as salt, iv and the encrypted private key
                                    byte[] salt = cr.crypto.randomBytes(16);
                                    byte[] iv = cr.crypto.randomBytes(16);
                                    byte[] encrypted = cr.crypto.encryptWithPassword(chars, dat, salt, iv);
                                    byte[] header = new byte[salt.length + iv.length];
                                    System.arraycopy(salt, 0, header, 0, salt.length);
                                    System.arraycopy(iv, 0, header, salt.length, iv.length);
                                    byte[] payload = new byte[header.length + encrypted.length];
                                    System.arraycopy(header, 0, payload, 0, header.length);
                                    System.arraycopy(encrypted, 0, payload, header.length, encrypted.length);
                                    cr.store.put(r.ownerId.toString(), payload, StorageKeys.PRIVATE_KEY);
                                } catch (CryptoException ce) {
                                    throw new PersistentStorageException(ce);
                                }
                                ByteWiper.wipe(passwordChars);
                            }

                            // Store the token
                            SecretStore tok = SecretStore.getInstance();
                            PreferenceEntry store = new PreferenceEntry(authResponse.token.getBytes());
                            String keyName = userRecord.ownerId.toString();
                            tok.store.put(keyName, store.value, SecretStore.KEY_NAME);
                            ByteWiper.wipe(store.value);
                            persistState();

                            // Store the configuration
                            StorageFlagStore flg = StorageFlagStore.getInstance();
                            flg.store.put(userRecord.ownerId.toString(), Boolean.TRUE, StorageFlagStore.KEY_NAME);

                            // Meta store
                            MetaStore m = MetaStore.getInstance();
                            String data = KeyExchangeSession.Vx3sggZK;
                            m.store.put(userRecord.ownerId.toString(), data.getBytes(), MetaStore.KEY_NAME);

                            ConfigStore cfg = ConfigStore.getInstance();
                            config.xml = config.toXml();
                            StorageProperties state = config;
                            cfg.store.put(userRecord.ownerId.toString(), state.xml.getBytes(), ConfigStore.KEY_NAME);
                            persistState();

                            ByteWiper.wipe(authResponse.encryptKey);
                            ByteWiper.wipe(authResponse.sessionKey);
                            ByteWiper.wipe(authResponse.sessionIv);
                            ByteWiper.wipe(authResponse.wrapKey);

                            authResponse = null;
                            password = null;
                            accountId = null;

                            System.gc();
                            listener.dispatch(new Event[]{new AuthResultEvent(KeyExchangeSession.this, finalResult)});
                        } else if (finalResult.status == 4) {
                            listener.dispatch(new Event[]{new AuthResultEvent(KeyExchangeSession.this, finalResult)});

                        } else if (finalResult.status == 1) {
                            ChallengeResult result = (ChallengeResult) finalResult;
                            dispatchState(result);
                        }

                    } catch (Exception e) {
                        SessionErrorResult res = new SessionErrorResult(KeyExchangeSession.this);
                        res.state = 0;
                        res.status = 1;
                        res.cause = e;
                        dispatchResult(res);
                    }
                }
            }).start();
        } catch (Exception e) {
            SessionErrorResult res = new SessionErrorResult(this);
            res.state = 0;
            res.status = 1;
            res.cause = e;
            dispatchResult(res);
        }
    }

    @Override
    public final void removeEntry(KeyValueEntry e) {
        if (e.ownerId != null) {
            userRecord.ownerId = e.ownerId;
        }

        try {
            StorageFlagStore flg = StorageFlagStore.getInstance();
            flg.store.put(userRecord.ownerId.toString(), Boolean.FALSE, StorageFlagStore.KEY_NAME);
            ArrayList l = new ArrayList();
            l.add(SecretStore.getInstance());
            l.add(ClearableSecretStore.getInstance());
            l.add(ConfigStore.getInstance());

            for (StoreAction action : (ArrayList<StoreAction>)l) {
                try {
                    action.apply(userRecord);
                    persistState();
                } catch (PersistentStorageException x) {
                    // Ignore the exception for removal procedures
                }
            }
        } catch (Exception x) {
            // Ignore exceptions during removal
        }
    }
}
