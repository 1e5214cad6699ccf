/*
 * Runs a two-step device enrollment against an authentication service. putEntry authenticates with
 * the activation code on a background thread, builds the storage configuration and reports a
 * SessionResult. putBytes then derives device-bound keys from the password, the device UUID and a
 * random salt, and completes authentication. On success it writes the token, wrapped salt,
 * optional encrypted signing key and configuration to per-owner stores. The steps share state
 * through fields such as authResponse, config and userRecord, so putEntry must succeed before
 * putBytes. Outcomes reach callers only as listener events, and removeEntry clears the owner's
 * stored data.
 */
package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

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
    /**
     * Difference table read by the label builder in putEntry; assigned once in the static
     * initializer.
     */
    static final byte[] seedBytes;
    /**
     * Response from the first step, set by putEntry's worker thread and read by putBytes' worker;
     * cleared by clear() and after a successful completion.
     */
    AuthResponse authResponse;
    /**
     * Set through putInt; putEntry passes it to config.setIterations and putBytes uses it as the
     * key-pair size, so putInt must come first to take effect.
     */
    int keySize = 2048;
    /**
     * Set through putBoolean and copied into config's allowRoaming by putEntry, which later
     * decides whether putBytes generates a signing key pair.
     */
    boolean skipCheck = false;

    static {
        NativeBridge.registerClass(KeyExchangeSession.class);
        seedBytes = new byte[]{ 11, -108, 99, -34, -4, 0, -13, 12, 10, 8 };
    }

    public KeyExchangeSession(EventDispatcher dispatcher) {
        super(dispatcher);
        // Each session gets its own StorageOwner; putEntry and removeEntry fill in its ownerId,
        // which keys every store write.
        userRecord = new StorageOwner();
    }

    @Override
    public final synchronized void clear() {
        pushSessionId = null;
        password = null;
        activationCode = null;
        authResponse = null;
    }

    @Override
    public final void putInt(int size) {
        keySize = size;
    }

    @Override
    public final void putEntry(final SessionRequest e) {
        // Copies the request into session fields, then authenticates on a new thread, so results
        // arrive only through listener events and never by return.
        activationCode = e.activationCode;
        pushSessionId = e.pushSessionId;
        userRecord.ownerId = e.ownerId;
        serverUrl = e.serverUrl;

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        authResponse = authService.authenticate(activationCode, pushSessionId, userRecord, serverUrl);

                        // Status 0 builds config and reports a SessionResult; status 1 is handed
                        // to dispatchState; any other status dispatches nothing.
                        if (authResponse.status == 0) {
                            config = new StorageProperties(authResponse.configXml);

                            if (config.allowBackup || config.allowSync) {
                                // Server verification runs only when backup or sync is allowed; if
                                // it throws, the catch below reports a SessionErrorResult.
                                authService.verifyServer(serverUrl, config.allowBackup, config.allowSync);
                            }

                            // These are applied after configXml is parsed, so keySize and
                            // skipCheck replace whatever the server configuration set.
                            config.setIterations(keySize);
                            config.setAllowRoaming(skipCheck);

                            // Builds the label from the encoded table
                            byte seed = seedBytes[5];
                            byte[] table = seedBytes;
                            // Each label byte is the previous byte plus the next table entry minus
                            // 7, starting from a seed-derived value; the length and start index
                            // also come from seed.
                            int value = seed * 3 + 83;
                            int length = seed * 3 + 7;
                            int index = seed * 4 + 4;
                            byte[] label = new byte[length];
                            int last = length - 1;
                            int pos;
                            // seedBytes is assigned in the static block, so table is non-null here
                            // and only the else branch runs.
                            if (table == null) {
                                pos = -1;
                                value = last + index - 7;
                                index++;
                            } else {
                                pos = -1;
                            }
                            // pos starts at -1 so the first write lands at index 0; the check
                            // after each write stops once index last is filled, so no table entry
                            // is read after the final byte.
                            while (true) {
                                pos++;
                                label[pos] = (byte) value;
                                if (pos == last) {
                                    break;
                                }
                                value = table[index] + value - 7;
                                index++;
                            }
                            // This String constructor puts each byte in the low 8 bits of a char
                            // with 0 as the high byte; intern returns the canonical instance.
                            config.setLabel(new String(label, 0).intern());
                            passwordChars = authResponse.passwordChars;

                            // Only the server-reported mode is carried; the other KeyBundle parts
                            // are null at this stage.
                            keyBundle = authResponse == null ? null : new KeyBundle(null, null, null, null, authResponse.mode);

                            StorageProperties properties = config;
                            KeyBundle details = keyBundle;
                            List<String> messages = authResponse.messages;
                            // The result carries config, keyBundle and the server messages, with
                            // no Challenge.
                            SessionResult result = new SessionResult(KeyExchangeSession.this, properties, details, null, messages);
                            listener.dispatch(new Event[]{result});
                            return;

                        } else if (authResponse.status == 1) {
                            dispatchState(authResponse);
                        }
                    } catch (Exception e) {
                        // Failures on the worker thread are reported as a SessionErrorResult with
                        // primary 0 and status 1, never thrown to the caller.
                        SessionErrorResult result = new SessionErrorResult(KeyExchangeSession.this);
                        result.primary = 0;
                        result.status = 1;
                        result.error = e;
                        dispatchResult(result);
                    }
                }
            }).start();

        } catch (Exception ex) {
            // Covers failures in creating or starting the thread itself, reported the same way.
            SessionErrorResult res = new SessionErrorResult(this);
            res.primary = 0;
            res.status = 1;
            res.error = ex;
            dispatchResult(res);
        }
    }

    @Override
    public final void putBoolean(boolean arg) {
        skipCheck = arg;
    }

    @Override
    public final void putBytes(final byte[] arg) {
        // A null argument keeps any previously set password. The worker needs authResponse and
        // config from a successful putEntry; without them it throws, and the throw is reported as
        // a SessionErrorResult.
        if (arg != null) {
            password = arg;
        }

        try {
            new Thread(new Runnable() {
                public void run() {
                    try {

                        // A fresh 32-byte salt per call; it is stored only in wrapped form and
                        // sent to the server only as a hash.
                        byte[] keySalt = crypto.randomBytes(32);
                        String deviceIdType = crypto.deviceIdType();
                        DeviceIdTypeStore o = DeviceIdTypeStore.getInstance();
                        // The device id type is persisted per ownerId before the device UUID is
                        // derived from it.
                        o.store.write(userRecord.ownerId.toString(), deviceIdType.getBytes(), DeviceIdTypeStore.KEY_NAME);
                        byte[] deviceUuid = crypto.deviceUuid(deviceIdType).getBytes();
                        // Three keys share deviceUuid, keySalt and label and differ only in the
                        // first input (the password, null and DEFAULT_FLAG); each is then
                        // transformed with the server's encryptKey.
                        byte[] wrapKey = crypto.combine(password, deviceUuid, keySalt, config.label);
                        byte[] wrapKeyResponse = crypto.transform(wrapKey, authResponse.encryptKey);
                        byte[] deviceKey = crypto.combine((byte[])null, deviceUuid, keySalt, config.label);
                        byte[] deviceResponse = crypto.transform(deviceKey, authResponse.encryptKey);
                        byte[] secondaryDeviceKey = crypto.combine(DEFAULT_FLAG, deviceUuid, keySalt, config.label);
                        byte[] secondaryDeviceResponse = crypto.transform(secondaryDeviceKey, authResponse.encryptKey);
                        // The salt is wrapped with the server's wrapKey, and only that wrapped
                        // form is written to ClearableSecretStore under the ownerId.
                        byte[] wrappedKeySalt = crypto.wrap(keySalt, authResponse.wrapKey, false);
                        KeyHolder creds = new KeyHolder(wrappedKeySalt, authResponse.keyInfo);
                        ClearableSecretStore s = ClearableSecretStore.getInstance();
                        PreferenceEntry keySaltEntry = creds.key;
                        StorageOwner ref = userRecord;
                        s.store.write(ref.ownerId.toString(), keySaltEntry, ClearableSecretStore.KEY_NAME);
                        CounterStore.getInstance().apply(userRecord);
                        // Wipes the wrapped salt held in the entry once it has been written.
                        ByteWiper.wipe(creds.key.value);

                        persistState();

                        // Wipe the client's original password from memory
                        ByteWiper.wipe(password);

                        byte[] signingCertificate = null;
                        byte[] signingPublicKey = null;
                        KeyPair pair = null;

                        // The key pair and self-signed certificate are made only when
                        // allowRoaming, which putEntry set from skipCheck; otherwise both are sent
                        // as null.
                        if (config.allowRoaming) {
                            pair = crypto.generateKeyPair(keySize);
                            signingCertificate = crypto.createSelfSignedCertificate(pair, authResponse.certificateSubject, authResponse.certificateDigest);
                            signingPublicKey = pair.getPublic().getEncoded();
                        }

                        ExtendedCounters finalResult;
                        boolean withoutPassword = (password == null);

                        // The finally block wipes every derived key, response, salt and UUID
                        // whether completeAuthentication returns or throws; the raw salt and UUID
                        // leave only as hashes.
                        try {
                            // Finish off the auth request
                            finalResult = authService.completeAuthentication(
                                    authResponse.token,
                                    pushSessionId,
                                    serverUrl,
                                    withoutPassword ? null : wrapKey,
                                    withoutPassword ? null : wrapKeyResponse,
                                    signingPublicKey,
                                    signingCertificate,
                                    crypto.hash(deviceUuid),
                                    crypto.hash(keySalt),
                                    deviceKey,
                                    deviceResponse,
                                    secondaryDeviceKey,
                                    secondaryDeviceResponse
                            );
                        } finally {
                            ByteWiper.wipe(wrapKey);
                            ByteWiper.wipe(deviceKey);
                            ByteWiper.wipe(secondaryDeviceKey);
                            ByteWiper.wipe(wrapKeyResponse);
                            ByteWiper.wipe(deviceResponse);
                            ByteWiper.wipe(secondaryDeviceResponse);
                            ByteWiper.wipe(keySalt);
                            ByteWiper.wipe(wrappedKeySalt);
                            ByteWiper.wipe(deviceUuid);
                        }

                        // Status 0 persists everything and reports an AuthResultEvent; status 4
                        // reports the event without storing anything; status 1 goes to
                        // dispatchState; other statuses dispatch nothing.
                        if (finalResult.status == 0) {
                            if (config.allowRoaming) {
                                Decryptor cr = Decryptor.getInstance();
                                byte[] privateKeyBytes = pair.getPrivate().getEncoded();
                                char[] chars = passwordChars;
                                StorageOwner r = userRecord;
                                try {
                                    // Stored as salt, iv and the encrypted private key
                                    byte[] salt = cr.crypto.randomBytes(16);
                                    byte[] iv = cr.crypto.randomBytes(16);
                                    byte[] encrypted = cr.crypto.encryptWithPassword(chars, privateKeyBytes, salt, iv);
                                    // The record is salt, then iv, then ciphertext; for example, a
                                    // 48-byte ciphertext gives an 80-byte payload that splits at
                                    // offsets 16 and 32.
                                    byte[] header = new byte[salt.length + iv.length];
                                    System.arraycopy(salt, 0, header, 0, salt.length);
                                    System.arraycopy(iv, 0, header, salt.length, iv.length);
                                    byte[] payload = new byte[header.length + encrypted.length];
                                    System.arraycopy(header, 0, payload, 0, header.length);
                                    System.arraycopy(encrypted, 0, payload, header.length, encrypted.length);
                                    cr.store.write(r.ownerId.toString(), payload, StringKeys.cipherKey);
                                } catch (CryptoException ce) {
                                    // CryptoException is rethrown as PersistentStorageException,
                                    // which the outer catch reports as a SessionErrorResult.
                                    throw new PersistentStorageException(ce);
                                }
                                // passwordChars is wiped only on the roaming path, after it has
                                // been used for encryption.
                                ByteWiper.wipe(passwordChars);
                            }

                            // Store the token
                            SecretStore tok = SecretStore.getInstance();
                            // The token bytes are wrapped in an entry, written under the ownerId,
                            // then wiped.
                            PreferenceEntry store = new PreferenceEntry(authResponse.token.getBytes());
                            String keyName = userRecord.ownerId.toString();
                            tok.store.write(keyName, store.value, SecretStore.KEY_NAME);
                            ByteWiper.wipe(store.value);
                            persistState();

                            // Store the configuration
                            StorageFlagStore flg = StorageFlagStore.getInstance();
                            // Marks the owner as stored with TRUE; removeEntry writes FALSE under
                            // the same key.
                            flg.store.write(userRecord.ownerId.toString(), Boolean.TRUE, StorageFlagStore.STORAGE_KEY);

                            // Meta store
                            MetaStore m = MetaStore.getInstance();
                            String data = KeyExchangeSession.Vx3sggZK;
                            m.store.write(userRecord.ownerId.toString(), data.getBytes(), MetaStore.KEY_NAME);

                            ConfigStore cfg = ConfigStore.getInstance();
                            // config.xml is overwritten with toXml() before the write, so the
                            // stored bytes come from the in-memory config.
                            config.xml = config.toXml();
                            StorageProperties state = config;
                            cfg.store.write(userRecord.ownerId.toString(), state.xml.getBytes(), ConfigStore.storageKey);
                            persistState();

                            // Server key material is wiped and the references dropped only on this
                            // success path.
                            ByteWiper.wipe(authResponse.encryptKey);
                            ByteWiper.wipe(authResponse.sessionKey);
                            ByteWiper.wipe(authResponse.sessionIv);
                            ByteWiper.wipe(authResponse.wrapKey);

                            authResponse = null;
                            password = null;
                            pushSessionId = null;

                            System.gc();
                            listener.dispatch(new Event[]{new AuthResultEvent(KeyExchangeSession.this, finalResult)});
                        } else if (finalResult.status == 4) {
                            listener.dispatch(new Event[]{new AuthResultEvent(KeyExchangeSession.this, finalResult)});

                        } else if (finalResult.status == 1) {
                            dispatchState(finalResult);
                        }

                    } catch (Exception e) {
                        SessionErrorResult res = new SessionErrorResult(KeyExchangeSession.this);
                        res.primary = 0;
                        res.status = 1;
                        res.error = e;
                        dispatchResult(res);
                    }
                }
            }).start();
        } catch (Exception e) {
            SessionErrorResult res = new SessionErrorResult(this);
            res.primary = 0;
            res.status = 1;
            res.error = e;
            dispatchResult(res);
        }
    }

    @Override
    public final void removeEntry(SessionRequest e) {
        // A null ownerId keeps the owner set by an earlier call.
        if (e.ownerId != null) {
            userRecord.ownerId = e.ownerId;
        }

        try {
            StorageFlagStore flg = StorageFlagStore.getInstance();
            // The flag is set to FALSE before the per-store removals; every exception is
            // swallowed, so removal never reports an error.
            flg.store.write(userRecord.ownerId.toString(), Boolean.FALSE, StorageFlagStore.STORAGE_KEY);
            ArrayList l = new ArrayList();
            l.add(SecretStore.getInstance());
            l.add(ClearableSecretStore.getInstance());
            l.add(ConfigStore.getInstance());

            // Each store's apply(userRecord) is followed by persistState; a failure in one store
            // is skipped and the loop moves on to the next.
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
